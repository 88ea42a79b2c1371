/*
 * Robolectric tests that drive EditionActivity on JPEG photos of faces drawn by EditorTeste, plus
 * direct checks of the pixel helpers, the mouth box and the photo loader. Most tests follow one
 * order: grant storage, open the file, wait with EditorTeste.esperar until the background face
 * work shows thumbnails, click, then idle the main looper before reading views. The idle step is
 * needed because fragment changes and posted work only run when the looper is idled. LandmarkView
 * tests read its private scale and offset fields by reflection to turn a landmark into a screen
 * position before sending touches. Every photo file goes into the per-test TemporaryFolder.
 */
package fz.com.fati.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fz.com.fati.makeup.fragment.FragmentMenuInferiorOpcoes;
import fz.com.fati.makeup.fragment.FragmentPhotoLandmark;
import fz.com.fati.makeup.processor.detector.ShapeDetector;
import fz.com.fati.makeup.processor.detector.SobrancelhaDetector;
import fz.com.fati.makeup.processor.faceparts.Boca;
import fz.com.fati.makeup.processor.pixel.Bresenham;
import fz.com.fati.makeup.processor.pixel.FloodFill;
import fz.com.fati.makeup.processor.pixel.PlotShape;
import fz.com.fati.makeup.util.CameraUtil;
import fz.com.fati.makeup.util.CanvasUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.FaceView;
import fz.com.fati.makeup.view.LANDMARK_SHOW;
import fz.com.fati.makeup.view.LandmarkView;
import fz.com.fati.makeup.view.ScaleGesture;

import com.google.android.gms.vision.face.Landmark;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The runner gives each test a fresh simulated application, so permissions, dialogs and shared
 * preferences do not carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionActivityTest {

	/**
	 * A new folder for each test, deleted after it; every photo saved here lives only for that
	 * test.
	 */
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Two 200 px wide faces, each 1.25 × 200 = 250 px tall, at (100, 100) and (450, 120) on an
	 * 800x600 background, saved as a quality 95 JPEG.
	 */
	private File duasFaces() throws Exception {
		return EditorTeste.salvar(EditorTeste.foto(800, 600, 100, 100, 200, 450, 120, 200), pasta.newFile("duas.jpg"));
	}

	/** Opens the two-face photo and clicks the first thumbnail, which is the last face. */
	private EditionActivity abrirDetalhes() throws Exception {
		// Grants both storage permissions and returns only once the face strip has children.
		EditionActivity ac = EditorTeste.abrirEsperar(duasFaces());
		((ViewGroup) ac.findViewById(R.id.rostos)).getChildAt(0).performClick();
		// Lets the click's fragment transactions run before the caller looks up the detail views.
		shadowOf(Looper.getMainLooper()).idle();
		return ac;
	}

	/**
	 * Checks crop coordinates: x must lie in [0, BITMAP_WIDTH) and y in the inclusive yMin..yMax;
	 * a null point fails with a NullPointerException.
	 */
	private static void assertInside(Point[] pontos, int yMin, int yMax) {
		for (Point p : pontos) {
			assertTrue("x " + p.x, p.x >= 0 && p.x < FaceExtension.BITMAP_WIDTH);
			assertTrue("y " + p.y + " not in " + yMin + ".." + yMax, p.y >= yMin && p.y <= yMax);
		}
	}

	@Test
	public void openingAPhotoFindsEachFaceAndItsPoints() throws Exception {
		EditionActivity ac = EditorTeste.abrirEsperar(duasFaces());

		List<FaceExtension> faces = ac.getFacelist();
		// One thumbnail per face, and FaceView must hold the very same list object, not a copy.
		assertEquals(2, faces.size());
		assertEquals(2, ((ViewGroup) ac.findViewById(R.id.rostos)).getChildCount());
		assertSame(faces, ((FaceView) ac.findViewById(R.id.faceView)).getFaceList());
		for (FaceExtension face : faces) {
			// The drawn lips lie at 0.76 of the 375 px crop, the eyes at 0.40, the brows at 0.305.
			assertInside(face.pontosBoca, 250, 320);
			assertInside(face.pontosOlhoEsquerdo, 130, 170);
			assertInside(face.pontosOlhoDireito, 130, 170);
			assertInside(face.sobrancelhaEsquerda, 90, 135);
			// The subject's left eye is on the image's right, so its first point has the larger x.
			assertTrue(face.pontosOlhoEsquerdo[0].x > face.pontosOlhoDireito[0].x);
		}
	}

	@Test
	public void aPhotoWithoutAFaceShowsAnAlert() throws Exception {
		// Only background is drawn, since no (left, top, width) triples are given.
		File vazia = EditorTeste.salvar(EditorTeste.foto(400, 300), pasta.newFile("vazia.jpg"));
		EditorTeste.permitirArmazenamento();
		// abrir rather than abrirEsperar, because no thumbnail will ever appear; the wait is on
		// the alert dialog instead.
		EditionActivity ac = EditorTeste.abrir(vazia);
		EditorTeste.esperar(() -> ShadowDialog.getLatestDialog() != null);

		assertTrue(ac.getFacelist().isEmpty());
		TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(ac.getString(R.string.msg_no_face), mensagem.getText().toString());
		FaceView faceView = ac.findViewById(R.id.faceView);
		// These draws pass only if they finish without throwing, first as the view stands and then
		// with the empty list and a bitmap set.
		faceView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The view also draws the photo itself with its empty face list.
		faceView.setListaRosto(ac.getFacelist());
		faceView.setBitmap(EditorTeste.foto(400, 300));
		faceView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// No face means no options menu is added.
		assertNull(ac.getFragmentManager().findFragmentById(R.id.containerMenu));
	}

	@Test
	public void pickingAFaceOpensItsDetailAndMenus() throws Exception {
		EditionActivity ac = abrirDetalhes();

		// The first thumbnail selects index 1, the last face.
		assertEquals(1, ac.getCurrentFaceIndex());
		assertTrue(ac.getFragmentManager().findFragmentById(R.id.containerLandmark) instanceof FragmentPhotoLandmark);
		assertTrue(ac.getFragmentManager().findFragmentById(R.id.containerMenu) instanceof FragmentMenuInferiorOpcoes);
		LandmarkView land = ac.findViewById(R.id.landmarkView);
		// The landmark view must edit the selected face object itself.
		assertSame(ac.getFacelist().get(1), ReflectionHelpers.getField(land, "faceExtension"));
		assertEquals(View.GONE, ac.findViewById(R.id.pnlCompare).getVisibility());

		// A makeup menu takes the main buttons' place and zooms the landmarks; Done brings them back.
		ac.findViewById(R.id.containerMenu).findViewWithTag("batom").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening lipstick switches the face to lip markers and removes the save button with the
		// main buttons.
		assertEquals(LANDMARK_SHOW.BATOM, ac.getFacelist().get(1).getLandMarkShow());
		assertNull(ac.findViewById(R.id.btnSaveImage));
		// A null view acts as Done and restores the main buttons.
		ac.evtShowFaceDetails(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ac.findViewById(R.id.btnSaveImage));

		// Back to the face list: the landmark view leaves the layout and the compare panel shows
		// again.
		ac.findViewById(R.id.btnFaces).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ac.findViewById(R.id.landmarkView));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.pnlCompare).getVisibility());
	}

	/**
	 * Builds an event with one pointer per (x, y) pair, ids 0 to n-1; a trailing odd value is
	 * dropped by the integer division. For example, four values give two pointers for a pinch.
	 */
	private static MotionEvent toque(int acao, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are the same instant; the remaining arguments are zero flags
		// with precision 1.
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, acao, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Opens the lipstick menu of the face shown and draws its landmark view once. */
	private static LandmarkView landmarksDoBatom(EditionActivity ac) {
		ac.findViewById(R.id.containerMenu).findViewWithTag("batom").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LandmarkView land = ac.findViewById(R.id.landmarkView);
		// The canvas matches the view's laid-out size; the tests that follow read the scale and
		// offset fields after this draw.
		land.draw(new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888)));
		return land;
	}

	@Test
	public void draggingAMarkerMovesItsPointAndPinchZooms() throws Exception {
		EditionActivity ac = abrirDetalhes();
		LandmarkView land = landmarksDoBatom(ac);
		FaceExtension face = ac.getFacelist().get(1);

		// Where the marker of the first mouth point is drawn, as LandmarkView maps it.
		Point ponto = face.pontosBoca[0];
		int xAntes = ponto.x;
		ScaleGesture gesto = ReflectionHelpers.getField(land, "canvasScale");
		// Screen position = point × (bitmap scale × gesture scale) + gesture translation +
		// translateOffset. For example, with a combined scale of 2, t.x 10 and offset.x 5, a point
		// at x 100 lands at 215.
		double escala = (double) ReflectionHelpers.getField(land, "lastBmpScale") * gesto.getCurrentScale();
		PointF t = gesto.getTranslatePoint();
		Point offset = ReflectionHelpers.getField(land, "translateOffset");
		float x = (float) (ponto.x * escala + t.x + offset.x), y = (float) (ponto.y * escala + t.y + offset.y);
		// Pressing on the marker and moving 20 px right drags that point, so its x grows.
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, x, y));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, x + 20, y));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, x + 20, y));
		assertTrue(ponto.x > xAntes);
		// The face is reprocessed off the main thread, so the changed flag is polled.
		EditorTeste.esperar(face::isFaceChanged);

		// Dragging away from the markers pans the image.
		int panAntes = offset.x;
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 5, 5));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 35, 5));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 35, 5));
		// A 30 px drag from (5, 5) to (35, 5) moves the offset by exactly 30.
		assertEquals(panAntes + 30, ((Point) ReflectionHelpers.getField(land, "translateOffset")).x);

		// Two fingers moving apart zoom in.
		float zoomAntes = gesto.getCurrentScale();
		// One finger goes down, then two pointers spread from 80 to 120 px apart in eleven moves.
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 100, 100));
		for (int d = 40; d <= 60; d += 2) {
			land.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 100 - d, 100, 100 + d, 100));
		}
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 100, 100));
		assertTrue(gesto.getCurrentScale() > zoomAntes);
	}

	@Test
	public void zoomingAgainCentresTheNewPoint() throws Exception {
		EditionActivity ac = abrirDetalhes();
		LandmarkView land = landmarksDoBatom(ac);
		Canvas canvas = new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888));

		Point olho = ac.getFacelist().get(1).pontosOlhoDireito[0];
		// The draw after the call applies the zoom, so the mapping below uses the updated fields.
		land.startZoomAnimation(ac, 100, olho, 0.8);
		land.draw(canvas);
		ScaleGesture gesto = ReflectionHelpers.getField(land, "canvasScale");
		double escala = (double) ReflectionHelpers.getField(land, "lastBmpScale") * gesto.getCurrentScale();
		PointF t = gesto.getTranslatePoint();
		Point offset = ReflectionHelpers.getField(land, "translateOffset");
		// The right eye's first point must map to the view centre within 2 px, using the same
		// formula as the drag test.
		assertEquals(land.getWidth() / 2, olho.x * escala + t.x + offset.x, 2);
		assertEquals(land.getHeight() / 2, olho.y * escala + t.y + offset.y, 2);
	}

	@Test
	public void aNewPinchFocusesOnThePointUnderTheFingers() {
		// Zoomed out to 0.5 around (200, 100), so the offset is positive: (100, 50).
		ScaleGesture gesto = new ScaleGesture();
		gesto.setCurrentScale(0.5f);
		// An offset of (100, 50) is (200, 100) × (1 − 0.5).
		gesto.setAutoZoom(new Point(200, 100));
		gesto.onTouchEvent(toque(MotionEvent.ACTION_DOWN, 100, 100));
		gesto.onTouchEvent(toque(MotionEvent.ACTION_MOVE, 80, 100, 120, 100));
		// The fingers' midpoint (100, 100) shows the content point (0, 100).
		assertEquals(0, gesto.getSecondFocus().x, 1e-3);
		assertEquals(100, gesto.getSecondFocus().y, 1e-3);
	}

	@Test
	public void touchingSkipsAMissingLipOrEyePointAsDrawingDoes() throws Exception {
		EditionActivity ac = abrirDetalhes();
		FaceExtension face = ac.getFacelist().get(1);
		for (String menu : new String[]{"batom", "sombra"}) {
			// Done first brings back the main buttons, so the next menu tag can be found.
			ac.evtShowFaceDetails(null);
			shadowOf(Looper.getMainLooper()).idle();
			ac.findViewById(R.id.containerMenu).findViewWithTag(menu).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			(menu.equals("batom") ? face.pontosBoca : face.pontosOlhoDireito)[0] = null;
			LandmarkView land = ac.findViewById(R.id.landmarkView);
			land.draw(new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888)));
			// A tap at (5, 5) on a face missing that point must not throw, and neither must the
			// draw before it.
			land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 5, 5));
			land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 5, 5));
		}
	}

	@Test
	public void compareFadesTheMakeupOutAndBack() throws Exception {
		EditionActivity ac = EditorTeste.abrirEsperar(duasFaces());
		View botao = ac.findViewById(R.id.btnCompare);
		Paint paint = ReflectionHelpers.getField(ac.findViewById(R.id.faceView), "animationPaint");

		botao.performClick();
		// The button stays disabled while the fade runs.
		assertFalse(botao.isEnabled());
		// idleFor moves the simulated clock: after 600 ms the makeup paint is fully transparent,
		// and 2 s later it is opaque again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0, paint.getAlpha());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(255, paint.getAlpha());
		assertTrue(botao.isEnabled());
	}

	@Test
	public void launchesAreCountedAndStorageIsAskedForBeforeUse() throws Exception {
		File foto = duasFaces();
		EditionActivity ac = EditorTeste.abrir(foto);
		ShadowActivity sombra = shadowOf(ac);
		// Without a grant the activity asks for read access with request code 1 and loads no
		// faces.
		assertEquals(1, sombra.getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, sombra.getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ac.getFacelist());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The grant is forwarded by hand, as the system would do, which starts the loading.
		ac.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		EditorTeste.esperar(() -> ac.getFacelist() != null && ac.findViewById(R.id.rostos) != null);
		assertEquals(2, ac.getFacelist().size());

		// Saving asks for writing first, then goes on to the save options once it is granted.
		ac.findViewById(R.id.btnSaveImage).performClick();
		// Saving asks for write access with code 2 and opens no dialog until that is answered.
		assertEquals(2, sombra.getLastRequestedPermission().requestCode);
		assertNull(ShadowDialog.getLatestDialog());
		ac.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		// Once write access is granted, the save-options dialog opens.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNext));

		EditorTeste.abrir(foto);
		// A second launch brings RUNNING_COUNT in the package-named preferences to 2, one per
		// launch.
		assertEquals(2, ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE).getInt("RUNNING_COUNT", 0));
	}

	/**
	 * A row-major white image of w × h pixels for the pixel helpers.
	 */
	private static int[] branco(int w, int h) {
		int[] px = new int[w * h];
		Arrays.fill(px, Color.WHITE);
		return px;
	}

	@Test
	public void facePartsAreLocatedUpToTheImageEdges() {
		// the eye template fitted against the right edge sets every point, inside the image
		Point[] olho = new Point[6];
		// If any of the six eye points stays null, the loop below fails with a
		// NullPointerException.
		ShapeDetector.detectarPontosolhos(70, 10, 40, 18, branco(100, 60), 100, 60, olho);
		for (Point p : olho) {
			assertTrue(p.x < 100);
		}
		// a wide, short eyebrow box flush with the image: the probes go on to the far brow
		int[] mascara = branco(100, 20);
		// Row 10, column 95: one dark brow pixel near the image's right edge.
		mascara[10 * 100 + 95] = Color.BLACK;
		SobrancelhaDetector.marcarApenasSobrancelha(mascara, 0, 100, 0, 20, 100, 20);
		// Magenta marks a pixel found as brow.
		assertEquals(Color.MAGENTA, mascara[10 * 100 + 95]);
		// a fill at the right edge does not go on at the left of the next row
		int[] px = branco(10, 3);
		// px[9] ends row 0 and px[10] starts row 1: they are next to each other in the array but
		// not in the image.
		px[9] = px[10] = Color.BLACK;
		FloodFill.floodfill8nonrec(px, 10, 3, 9, 0, Color.BLACK, Color.MAGENTA, 0, 10, 0, 3);
		assertEquals(Color.MAGENTA, px[9]);
		// With 8-neighbours, (9, 0) and (0, 1) are not adjacent, so the second black pixel keeps
		// its colour.
		assertEquals(Color.BLACK, px[10]);
	}

	@Test
	public void outlineOfAnyColourIsOrderedAndOneMouthCornerIsMirrored() {
		int[] px = branco(40, 30);
		// An octagon, traced edge by edge in red with Bresenham lines.
		Point[] contorno = {new Point(5, 15), new Point(12, 8), new Point(20, 5), new Point(28, 8),
				new Point(35, 15), new Point(28, 22), new Point(20, 25), new Point(12, 22)};
		for (int i = 0; i < contorno.length; i++) {
			Point a = contorno[i], b = contorno[(i + 1) % contorno.length];
			for (Point p : Bresenham.BresenhamAlgorithm(a.x, a.y, b.x, b.y)) {
				// Row-major index in the 40-wide image.
				px[p.y * 40 + p.x] = Color.RED;
			}
		}
		Point[] pontos = new Point[8];
		// Asks for eight points on the red outline; the call must report success and fill every
		// slot.
		assertTrue(PlotShape.gerarPontos(px, 0, 40, 0, 30, 40, pontos, Color.RED));
		assertFalse(Arrays.asList(pontos).contains(null));

		// only the left corner (larger x) and the bottom lip: the box spans both halves
		Boca.ParametrosBoca boca = Boca.calcular(EditorTeste.rosto(Landmark.LEFT_MOUTH, 190, 290, Landmark.BOTTOM_MOUTH, 150, 300));
		// With no right corner, it is mirrored across the bottom lip's x: 150 − (190 − 150) = 110,
		// so the box runs from 110 to the left corner at 190.
		assertEquals(110, boca.x, 1e-3);
		assertEquals(190, boca.getXEnd(), 1e-3);
	}

	@Test
	public void aPhotoLargerThanTheCanvasIsCentredOverIt() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
		PointF p = CanvasUtil.obterPontosCentralizar(canvas, Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), 2, false);
		// At factor 2 the photo is 200x160, so centring gives (100 − 200) / 2 = −50 and (80 − 160)
		// / 2 = −40.
		assertEquals(new PointF(-50, -40), p);
	}

	private static boolean vermelho(int pixel) {
		// Loose bounds, because JPEG compression shifts the stored red and blue.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	@Test
	public void loadingTurnsAPhotoUprightOnlyByItsKnownOrientation() throws Exception {
		// 40x20, red on the left half; the EXIF says it is to be turned 90 degrees clockwise.
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		Paint tinta = new Paint();
		tinta.setColor(Color.RED);
		new Canvas(bmp).drawRect(0, 0, 20, 20, tinta);
		File arquivo = EditorTeste.salvar(bmp, pasta.newFile("girada.jpg"));
		ExifInterface exif = new ExifInterface(arquivo.getPath());
		// ROTATE_90 tells a reader to turn the photo 90° clockwise to show it upright.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		CameraUtil util = new CameraUtil();
		// Unturned, a photo already of the thumbnail's size is the thumbnail itself.
		File reta = EditorTeste.salvar(bmp, pasta.newFile("reta.jpg"));
		// With no orientation tag, the pixel at (2, 10) stays in the red left half.
		assertTrue(vermelho(util.loadThumb(reta.getPath(), 40, 20).getPixel(2, 10)));
		// Upright, the red half is on top; the thumbnail turns the same way as the full image.
		assertTrue(vermelho(util.loadSample(arquivo.getPath(), 100, 100).getPixel(10, 2)));
		assertTrue(vermelho(util.loadThumb(arquivo.getPath(), 20, 40).getPixel(10, 2)));

		// A content Uri whose provider gives no orientation row is left as decoded.
		Uri uri = Uri.parse("content://fotos/1");
		byte[] dados = Files.readAllBytes(arquivo.toPath());
		// The stream carries the same bytes as the rotated file, EXIF tag included.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(dados));
		Bitmap carregada = util.loadStream(RuntimeEnvironment.getApplication().getContentResolver(), uri, 100, 100);
		// The size stays 40x20, so no rotation was applied to the stream.
		assertEquals(40, carregada.getWidth());
		assertEquals(20, carregada.getHeight());
	}
}
