/*
 * Each UI test calls abrirMenu, which stores the activity, the selected face and a snapshot of its
 * crop before any makeup. Options and sliders then run through mudar, which polls until the crop
 * differs from before and has stopped changing, so the background processing has finished. Effects
 * are measured with dif, which is the RGB distance of one pixel from that snapshot, and with
 * mudados, which counts the pixels that changed. Points come from the face's landmarks. The last
 * tests skip the activity: they call FaceProcessor and Bochechas on synthetic faces built by
 * EditorTeste.rosto, and call the fragments' static slider maps with fixed values.
 */
package fz.com.fati.makeup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Landmark;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import br.com.jalsavex.util.filters.OverlayAction;

import fz.com.fati.makeup.fragment.FragmentMenuInferiorBatom;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorBlush;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorSombra;
import fz.com.fati.makeup.processor.FaceProcessor;
import fz.com.fati.makeup.processor.faceparts.Bochechas;
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Foundation, blush, lipstick and eye shadow through EditionActivity on a drawn one-face photo:
 * each option paints only its part of the face crop, the sliders make it stronger or weaker,
 * reset restores the crop.
 * Then the slider maps as rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupTest {

	/**
	 * Each test gets its own folder for the saved photo.
	 */
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private EditionActivity ac;
	private FaceExtension rosto;
	/**
	 * Crop pixels right after the face was picked; dif and mudados compare against it.
	 */
	private int[] original;

	/** Opens the photo, picks its face from the thumbnail and opens the menu with that tag. */
	private void abrirMenu(String menu) throws Exception {
		// One 200 px wide face at (80, 60) on a 360x450 photo.
		ac = EditorTeste.abrirEsperar(EditorTeste.salvar(EditorTeste.foto(360, 450, 80, 60, 200), pasta.newFile("rosto.jpg")));
		((ViewGroup) ac.findViewById(R.id.rostos)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		rosto = ac.getFacelist().get(ac.getCurrentFaceIndex());
		original = pixels();
		// null opens no menu, for tests that only need the face.
		if (menu != null) {
			View v = new View(ac);
			v.setTag(menu);
			// evtShowMenu picks the menu by the view's tag, so any view carrying the tag works.
			ac.evtShowMenu(v);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Row-major ARGB copy of the current crop.
	 */
	private int[] pixels() {
		Bitmap b = rosto.getCrop();
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** Runs the action, then waits until the crop has changed and holds still; returns it. */
	private int[] mudar(Runnable acao) {
		// The one-slot array lets the lambda keep the previous poll. The wait ends when the crop
		// differs from before and matches the last poll, that is, two equal polls in a row. An
		// action that leaves the crop unchanged fails after the 60 s limit.
		int[] antes = pixels();
		int[][] ultimo = {antes};
		acao.run();
		EditorTeste.esperar(() -> {
			int[] agora = pixels();
			boolean pronto = !Arrays.equals(agora, antes) && Arrays.equals(agora, ultimo[0]);
			ultimo[0] = agora;
			return pronto;
		});
		return ultimo[0];
	}

	/**
	 * Options are looked up by tag anywhere under rootContent.
	 */
	private int[] opcao(String tag) {
		return mudar(() -> ac.findViewById(R.id.rootContent).findViewWithTag(tag).performClick());
	}

	private int[] slider(int id, int progresso) {
		return mudar(() -> ((SeekBar) ac.findViewById(id)).setProgress(progresso));
	}

	/** How far the pixel at p moved from the original crop: the sum of its RGB differences. */
	private int dif(int[] px, Point p) {
		// Index p.y × width + p.x in both arrays.
		int a = px[p.y * rosto.getCrop().getWidth() + p.x], b = original[p.y * rosto.getCrop().getWidth() + p.x];
		int d = 0;
		// Shifts 0, 8 and 16 take blue, green and red, and alpha is ignored. For example,
		// 0xFF102030 against 0xFF102040 gives 16; the maximum is 765.
		for (int s = 0; s <= 16; s += 8) {
			d += Math.abs(((a >> s) & 0xFF) - ((b >> s) & 0xFF));
		}
		return d;
	}

	private int mudados(int[] px) {
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			// Compares whole ARGB values, alpha included.
			n += px[i] != original[i] ? 1 : 0;
		}
		return n;
	}

	private static Point entre(Point a, Point b, double t) {
		// Linear interpolation, truncated toward zero by the int casts.
		return new Point((int) (a.x + (b.x - a.x) * t), (int) (a.y + (b.y - a.y) * t));
	}

	private static Point ponto(PointF p) {
		return new Point((int) p.x, (int) p.y);
	}

	private Point testa() {
		// Midway between the eyes in x, and 0.9 eye distances above the left eye: a forehead
		// point.
		return new Point((int) (rosto.getLEFT_EYE().x + rosto.getRIGHT_EYE().x) / 2, (int) (rosto.getLEFT_EYE().y - 0.9 * rosto.getEyesDistance()));
	}

	/** dy pixels below the middle of the upper lid (eye points 1 and 2); negative is above. */
	private static Point palpebra(Point[] olho, int dy) {
		Point p = entre(olho[1], olho[2], 0.5);
		p.y += dy;
		return p;
	}

	@Test
	public void baseTingeAPeleSuavementeEResetRestaura() throws Exception {
		abrirMenu("base");
		int[] px = opcao("op1");
		int bochecha = dif(px, rosto.getLEFT_CHEEK());
		// Foundation must change the skin, but only lightly: between 3 and 90.
		assertTrue("cheek skin tinted: " + bochecha, bochecha > 3 && bochecha < 90);
		assertTrue("other cheek and forehead tinted", dif(px, rosto.getRIGHT_CHEEK()) > 3 && dif(px, testa()) > 3);
		// The crop's corner lies outside the drawn oval, on the background.
		assertEquals("background outside the face untouched", 0, dif(px, new Point(2, 2)));
		// Reset must bring back the exact original pixels.
		assertArrayEquals(original, opcao("reset"));
	}

	@Test
	public void blushPintaAsBochechasComIntensidadeEReset() throws Exception {
		abrirMenu("blush");
		Point boca = FaceExtension.centroid(rosto.pontosBoca);
		int[] px = opcao("op2");
		int media = dif(px, rosto.getLEFT_CHEEK());
		assertTrue("both cheeks painted", media > 20 && dif(px, rosto.getRIGHT_CHEEK()) > 20);
		assertEquals("lips untouched", 0, dif(px, boca));
		assertEquals("eyes untouched", 0, dif(px, ponto(rosto.getLEFT_EYE())));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.linearIntensidade).getVisibility());
		// Full intensity, then zero; the default option's change must lie between the two.
		int forte = dif(slider(R.id.seekIntesity, 100), rosto.getLEFT_CHEEK());
		int fraco = dif(slider(R.id.seekIntesity, 0), rosto.getLEFT_CHEEK());
		assertTrue(fraco + " < " + media + " < " + forte, fraco > 0 && fraco < media && media < forte);
		assertArrayEquals(original, opcao("reset"));
	}

	@Test
	public void batomPintaOsLabiosIntensidadeEBocaAberta() throws Exception {
		abrirMenu("batom");
		Point centro = FaceExtension.centroid(rosto.pontosBoca);
		// 20% of the way from the leftmost lip point to the lip centre, which lies on the lip
		// band.
		Point labio = entre(MathUtil.obterMinX(rosto.pontosBoca), centro, 0.2);
		int[] px = opcao("op2");
		int medio = dif(px, labio);
		assertTrue("lips painted", medio > 20 && dif(px, centro) > 20);
		assertEquals("forehead untouched", 0, dif(px, testa()));
		Point acima = Arrays.stream(rosto.pontosBoca).min((a, b) -> a.y - b.y).get();
		// 4 px above the topmost lip outline point, on skin.
		acima = new Point(acima.x, acima.y - 4);
		assertEquals("skin above the lip outline untouched", 0, dif(px, acima));
		int forte = dif(slider(R.id.seekIntesity, 100), labio);
		assertTrue(medio + " < " + forte, forte > medio);
		// Opening the mouth restores the inner mouth, while the lip band keeps its colour.
		px = mudar(() -> ac.findViewById(R.id.bocaAberta).performClick());
		// the app feathers the restored inner mouth with a blur at ~0.0003, truncating a unit off
		assertTrue("inner mouth back to the photo", dif(px, centro) <= 3);
		assertEquals("lips still painted", forte, dif(px, labio));
		// Closing it paints the inner mouth again.
		px = mudar(() -> ac.findViewById(R.id.bocaFechada).performClick());
		assertTrue("inner mouth painted again", dif(px, centro) > 20);
		// The inner outline is spaced along the lip midpoints, several points on an edge longer than the spacing.
		Point[] quadrado = {new Point(0, 0), new Point(40, 0), new Point(40, 40), new Point(0, 40)};
		assertArrayEquals(new Point[]{new Point(20, 0), new Point(40, 0), new Point(40, 20), new Point(40, 40),
				new Point(20, 40), new Point(0, 40), new Point(0, 20), new Point(0, 0)}, MathUtil.obterPontosReduzidos(quadrado, 8));
	}

	@Test
	public void sombraPintaAsPalpebrasComIntensidadeTamanhoEReset() throws Exception {
		abrirMenu("sombra");
		Point esquerda = palpebra(rosto.pontosOlhoEsquerdo, -4), direita = palpebra(rosto.pontosOlhoDireito, -4);
		int[] px = opcao("op1");
		int media = dif(px, esquerda), area = mudados(px);
		assertTrue("both upper lids painted", media > 20 && dif(px, direita) > 20);
		assertEquals("eyes untouched, centre and just under the lid", 0, dif(px, ponto(rosto.getLEFT_EYE())) + dif(px, ponto(rosto.getRIGHT_EYE()))
				+ dif(px, palpebra(rosto.pontosOlhoEsquerdo, 4)) + dif(px, palpebra(rosto.pontosOlhoDireito, 4)));
		assertEquals("mouth untouched", 0, dif(px, FaceExtension.centroid(rosto.pontosBoca)));
		assertEquals("cheek untouched", 0, dif(px, rosto.getLEFT_CHEEK()));
		int forte = dif(slider(R.id.seekIntesity, 100), esquerda);
		assertTrue(media + " < " + forte, forte > media);
		int maior = mudados(slider(R.id.seekAltura, 100));
		assertTrue(area + " < " + maior, maior > area);
		assertArrayEquals(original, opcao("reset"));
	}

	@Test
	public void regrasDosSliders() throws Exception {
		OverlayAction blush = new OverlayAction("e75480", Overlay.OVERLAY_MODE_NORMAL, 0.4);
		// Blush opacity is the base × (0.5 + progress / 100): 0.4 gives 0.2, 0.4 and 0.6, and
		// progress 100 is stored back on the action.
		assertEquals(0.2, FragmentMenuInferiorBlush.calcularBlushOpacity(blush, 0), 1e-9);
		assertEquals(0.4, FragmentMenuInferiorBlush.calcularBlushOpacity(blush, 50), 1e-9);
		assertEquals(0.6, FragmentMenuInferiorBlush.calcularBlushOpacity(blush, 100), 1e-9);
		assertEquals("progress kept for the slider", 100, blush.lastProgress);
		// 0.08 × 0.5 = 0.04 is raised to the 0.05 floor, and 0.9 × 1.5 = 1.35 is capped at 1.
		assertEquals(0.05, FragmentMenuInferiorBlush.calcularBlushOpacity(new OverlayAction("e75480", 0, 0.08), 0), 1e-9);
		assertEquals(1.0, FragmentMenuInferiorBlush.calcularBlushOpacity(new OverlayAction("e75480", 0, 0.9), 100), 1e-9);

		// 60% is the float 0.6f, so these hold to 1e-7
		OverlayAction batom = new OverlayAction("c0392b", Overlay.OVERLAY_MODE_NORMAL, 0.5);
		// Lipstick scales the base by 0.4 at 0, 1 at 50 and 1.6 at 100: 0.5 gives 0.2 and 0.8.
		// 0.02 × 0.4 = 0.008 rises to 0.025, and 0.8 × 1.6 = 1.28 caps at 1.
		assertEquals(0.2, FragmentMenuInferiorBatom.calculateBatomOpacity(batom, 0), 1e-6);
		assertEquals(0.5, FragmentMenuInferiorBatom.calculateBatomOpacity(batom, 50), 1e-6);
		assertEquals(0.8, FragmentMenuInferiorBatom.calculateBatomOpacity(batom, 100), 1e-6);
		assertEquals(0.025, FragmentMenuInferiorBatom.calculateBatomOpacity(new OverlayAction("c0392b", 0, 0.02), 0), 1e-6);
		assertEquals(1.0, FragmentMenuInferiorBatom.calculateBatomOpacity(new OverlayAction("c0392b", 0, 0.8), 100), 1e-6);

		abrirMenu(null);
		SombraAction[] s = {new SombraAction(0xFF8E44AD, 14, 0.6), new SombraAction(0xFF4A235A, 7, 0.08), new SombraAction(0xFF4A235A, 10, 0.8)};
		rosto.setSombraAction(s);
		// Shadow intensity 0 halves each opacity (0.6 to 0.3) and 100 multiplies it by 1.5 (0.08
		// to 0.12). The 0.9 at 100 shows it starts from 0.6, not from the 0.3 left by the first
		// call.
		FragmentMenuInferiorSombra.applyIntensity(0, ac);
		assertArrayEquals("0.08 clamps to 0.05", new double[]{0.3, 0.05, 0.4}, opacidades(s), 1e-9);
		FragmentMenuInferiorSombra.applyIntensity(100, ac);
		assertArrayEquals("0.8 clamps to 1", new double[]{0.9, 0.12, 1.0}, opacidades(s), 1e-9);
		assertEquals(100, s[0].lastIntensity);
		FragmentMenuInferiorSombra.applyEyeShadowSize(0, ac);
		// Size 0 halves the radii and 100 multiplies them by 1.5, truncated: 7 × 1.5 = 10.5 gives
		// 10, and 7 / 2 = 3.5 gives 3.
		assertEquals("[7, 3, 5]", raios(s));
		FragmentMenuInferiorSombra.applyEyeShadowSize(100, ac);
		assertEquals("[21, 10, 15]", raios(s));
		FragmentMenuInferiorSombra.applyEyeShadowSize(50, ac);
		assertEquals("from startRadius, not compounded", "[14, 7, 10]", raios(s));
		assertEquals(50, s[0].lastHeight);
	}

	/**
	 * The opacity of each action, in array order.
	 */
	private static double[] opacidades(SombraAction[] s) {
		return Arrays.stream(s).mapToDouble(a -> a.opacity).toArray();
	}

	private static String raios(SombraAction[] s) {
		return Arrays.toString(Arrays.stream(s).mapToInt(a -> a.radius).toArray());
	}

	/**
	 * Eight points at 45° steps around the centre, rounded to pixels.
	 */
	private static Point[] elipse(int cx, int cy, int rx, int ry) {
		Point[] p = new Point[8];
		for (int i = 0; i < p.length; i++) {
			p[i] = new Point((int) Math.round(cx + rx * Math.cos(i * Math.PI / 4)), (int) Math.round(cy + ry * Math.sin(i * Math.PI / 4)));
		}
		return p;
	}

	/** Corner, upper lid, upper lid, corner, lower lid, lower lid. */
	private static Point[] olho(int x, int y) {
		// The corners are ±25 px from the centre, and the lid points ±8 px above and below at ±10
		// px.
		return new Point[]{new Point(x - 25, y), new Point(x - 10, y - 8), new Point(x + 10, y - 8),
				new Point(x + 25, y), new Point(x + 10, y + 8), new Point(x - 10, y + 8)};
	}

	@Test
	public void batomEOlhosNasBordasDoRecorteEDoRostoInclinado() {
		// The mouth sits near the bottom of the 300x375 crop; the outer ellipse reaches y 380 and
		// the inner one 378, past the last row at 374.
		FaceExtension r = EditorTeste.rosto(Landmark.RIGHT_MOUTH, 100, 360, Landmark.LEFT_MOUTH, 200, 360, Landmark.BOTTOM_MOUTH, 150, 372);
		r.pontosBoca = elipse(150, 360, 60, 20);
		r.pontosBocaInterno = elipse(150, 366, 35, 12);
		int[] px = r.createCropClone();
		FaceProcessor.executeBatomAction(px, r, new OverlayAction("c0392b", Overlay.OVERLAY_MODE_NORMAL, 0.8));
		// Row 345 is on the lip band: inside the outer outline (340 to 380) and above the inner
		// one, which starts at 354.
		assertNotEquals("lips at the crop's bottom edge painted", EditorTeste.PELE, px[345 * 300 + 150]);
		// Row 374 is inside the inner mouth, so it keeps the skin colour.
		assertEquals("inner mouth on the last row kept", EditorTeste.PELE, px[374 * 300 + 150]);

		// A tilted face: one eye at y 120 and the other at y 160.
		r = EditorTeste.rosto(Landmark.LEFT_EYE, 200, 120, Landmark.RIGHT_EYE, 100, 160);
		r.pontosOlhoEsquerdo = olho(200, 120);
		r.pontosOlhoDireito = olho(100, 160);
		px = r.createCropClone();
		FaceProcessor.executeEyeShadow(px, r, new SombraAction(0xFF8E44AD, 10, 0.8));
		// 12 px above each eye centre, which is 4 px above the upper lid points at −8; both lids
		// are painted despite the height difference.
		assertNotEquals("higher lid painted", EditorTeste.PELE, px[(120 - 12) * 300 + 200]);
		assertNotEquals("lower lid painted", EditorTeste.PELE, px[(160 - 12) * 300 + 100]);
	}

	@Test
	public void bochechasIguaisComOuSemCantosDaBoca() {
		int[] marcos = {Landmark.LEFT_CHEEK, 210, 230, Landmark.RIGHT_CHEEK, 90, 230, Landmark.LEFT_EYE, 200, 150, Landmark.RIGHT_EYE, 100, 150};
		Bochechas.ParametroBochecha b = Bochechas.calcular(EditorTeste.rosto(marcos), 1, 1);
		// Without mouth corners, both cheeks get a radius of 56 from the eyes.
		assertEquals("from the eyes alone", 56, b.esquerda.raio, 1e-3);
		assertEquals(b.esquerda.raio, b.direita.raio, 1e-9);
		// Adds six slots and copies the two mouth corners into them, starting at index 12.
		marcos = Arrays.copyOf(marcos, marcos.length + 6);
		System.arraycopy(new int[]{Landmark.LEFT_MOUTH, 180, 280, Landmark.RIGHT_MOUTH, 120, 280}, 0, marcos, 12, 6);
		b = Bochechas.calcular(EditorTeste.rosto(marcos), 1, 1);
		// With mouth corners present, the radius comes from the nearer corner: 35, the same on
		// both sides.
		assertEquals("the nearer mouth corner", 35, b.esquerda.raio, 1e-3);
		assertEquals(b.esquerda.raio, b.direita.raio, 1e-9);
	}
}
