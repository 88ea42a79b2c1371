/*
 * Robolectric tests of the eyebrow and eyelash menus through EditionActivity on a 400x400 photo
 * holding one drawn face. Each test first calls abrirMenu, which opens the photo, selects the face
 * and opens a menu, and stores the activity and face in fields for the later steps. The checks
 * compare brightness at landmark centroids in two bitmaps. The crop, where the drawn brow is
 * covered by skin, is read with getCrop, and the rendered result with the style on top is read
 * with getFinalCropFace. Changes made in the background are awaited with EditorTeste.esperar.
 */
package fz.com.fati.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.FaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a fresh activity and face from abrirMenu.
 */
@RunWith(RobolectricTestRunner.class)
public class EyebrowEyelashTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Set by abrirMenu; null until a test calls it.
	 */
	private EditionActivity ac;
	private FaceExtension face;

	/** Opens a one-face photo, picks the face and opens the named menu. */
	private void abrirMenu(String menu) throws Exception {
		// One 200 px wide face at (100, 80), 250 px tall.
		ac = EditorTeste.abrirEsperar(EditorTeste.salvar(EditorTeste.foto(400, 400, 100, 80, 200), pasta.newFile("f.jpg")));
		((ViewGroup) ac.findViewById(R.id.rostos)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ac.findViewById(R.id.containerMenu).findViewWithTag(menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With one face, index 0 is the only one.
		face = ac.getFacelist().get(0);
	}

	/**
	 * Style buttons are found by tag inside the menu container, then the looper runs their click
	 * work.
	 */
	private void clicar(String estilo) {
		ac.findViewById(R.id.containerMenu).findViewWithTag(estilo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Brightness as R + G + B, from 0 to 765; the tests compare differences of over 150.
	 */
	private static int luz(int pixel) {
		return ColorUtil.getRed(pixel) + ColorUtil.getGreen(pixel) + ColorUtil.getBlue(pixel);
	}

	@Test
	public void eyebrowStylesRemovalAndBrightness() throws Exception {
		abrirMenu("sobrancelha");
		Point sobrancelha = MathUtil.calculateCentroid(face.sobrancelhaEsquerda);
		Point boca = MathUtil.calculateCentroid(face.pontosBoca);
		// The dark drawn brow, and below it the lips, before any style is applied.
		int original = face.getCrop().getPixel(sobrancelha.x, sobrancelha.y);
		int labios = face.getCrop().getPixel(boca.x, boca.y);
		// The brow options stay hidden until a style is chosen.
		assertEquals(View.GONE, ac.findViewById(R.id.linearOpcoesSobrancelha).getVisibility());

		// A style hides the drawn brow under skin and draws its own over it.
		clicar("1");
		assertNotNull(face.getSobrancelha());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.linearOpcoesSobrancelha).getVisibility());
		// The removal runs in the background: the brow centre brightens by over 150 once skin
		// covers it.
		EditorTeste.esperar(() -> luz(face.getCrop().getPixel(sobrancelha.x, sobrancelha.y)) > luz(original) + 150);
		// The lips must be left exactly as they were.
		assertEquals(labios, face.getCrop().getPixel(boca.x, boca.y));
		// The rendered image has the style's dark brow where the crop now has skin.
		assertTrue(luz(face.getFinalCropFace().getPixel(sobrancelha.x, sobrancelha.y)) < luz(face.getCrop().getPixel(sobrancelha.x, sobrancelha.y)) - 150);

		// Removal height 0 leaves the drawn brow as it was.
		SeekBar remocao = ac.findViewById(R.id.seekEyeBrowBackground);
		// setProgress does not fire onStopTrackingTouch, so the listener is called by hand to
		// apply a removal height of 0.
		remocao.setProgress(0);
		shadowOf(remocao).getOnSeekBarChangeListener().onStopTrackingTouch(remocao);
		EditorTeste.esperar(() -> face.getCrop().getPixel(sobrancelha.x, sobrancelha.y) == original);

		// The brightness slider lightens the style's brow.
		SeekBar brilho = ac.findViewById(R.id.seekHue);
		// A baseline brightness at 40, then a brighter brow at 80.
		brilho.setProgress(40);
		int normal = luz(face.getFinalCropFace().getPixel(sobrancelha.x, sobrancelha.y));
		brilho.setProgress(80);
		// At progress 80 the style's hue field reads 40.
		assertEquals(40, face.getSobrancelha().hue);
		assertTrue(luz(face.getFinalCropFace().getPixel(sobrancelha.x, sobrancelha.y)) > normal);

		// "none" drops the style and hides its options again.
		clicar("none");
		assertNull(face.getSobrancelha());
		assertEquals(View.GONE, ac.findViewById(R.id.linearOpcoesSobrancelha).getVisibility());
	}

	/**
	 * Draws the view at its laid-out size.
	 */
	private static Bitmap desenhar(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	@Test
	public void eyelashStylesShowOnTheLandmarksAndTheSavedImage() throws Exception {
		abrirMenu("cilios");
		FaceView faceView = ac.findViewById(R.id.faceView);
		View landmark = ac.findViewById(R.id.landmarkView);
		// The saved-image rendering and the landmark drawing before any lashes, for comparison.
		Bitmap salvaAntes = faceView.generateThumb(1);
		Bitmap telaAntes = desenhar(landmark);

		clicar("1");
		assertNotNull(face.getCilios());
		Point cilio = face.getCilioEsquerdo();
		Bitmap comCilios = face.getFinalCropFace();
		int escuros = 0;
		// Scans the 16 rows from 15 above the left lash point down to it, counting pixels over 150
		// darker than the crop.
		for (int y = cilio.y - 15; y <= cilio.y; y++) {
			escuros += luz(comCilios.getPixel(cilio.x, y)) < luz(face.getCrop().getPixel(cilio.x, y)) - 150 ? 1 : 0;
		}
		assertTrue(escuros > 2);
		// The lashes show both on the landmark view and in the saved image.
		assertFalse(desenhar(landmark).sameAs(telaAntes));
		assertFalse(faceView.generateThumb(1).sameAs(salvaAntes));

		clicar("none");
		assertNull(face.getCilios());
		// Removing the lashes restores the saved image exactly.
		assertTrue(faceView.generateThumb(1).sameAs(salvaAntes));
	}
}
