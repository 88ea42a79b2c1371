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
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fz.com.fati.makeup.fragment.FragmentMenuInferiorOpcoes;
import fz.com.fati.makeup.fragment.FragmentPhotoLandmark;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.FaceView;
import fz.com.fati.makeup.view.LANDMARK_SHOW;
import fz.com.fati.makeup.view.LandmarkView;
import fz.com.fati.makeup.view.ScaleGesture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditionActivityTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private File duasFaces() throws Exception {
		return EditorTeste.salvar(EditorTeste.foto(800, 600, 100, 100, 200, 450, 120, 200), pasta.newFile("duas.jpg"));
	}

	/** Opens the two-face photo and clicks the first thumbnail, which is the last face. */
	private EditionActivity abrirDetalhes() throws Exception {
		EditionActivity ac = EditorTeste.abrirEsperar(duasFaces());
		((ViewGroup) ac.findViewById(R.id.rostos)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ac;
	}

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
		assertEquals(2, faces.size());
		assertEquals(2, ((ViewGroup) ac.findViewById(R.id.rostos)).getChildCount());
		assertSame(faces, ((FaceView) ac.findViewById(R.id.faceView)).getFaceList());
		for (FaceExtension face : faces) {
			// The drawn lips lie at 0.76 of the 375 px crop, the eyes at 0.40, the brows at 0.305.
			assertInside(face.pontosBoca, 250, 320);
			assertInside(face.pontosOlhoEsquerdo, 130, 170);
			assertInside(face.pontosOlhoDireito, 130, 170);
			assertInside(face.sobrancelhaEsquerda, 90, 135);
			assertTrue(face.pontosOlhoEsquerdo[0].x > face.pontosOlhoDireito[0].x);
		}
	}

	@Test
	public void aPhotoWithoutAFaceShowsAnAlert() throws Exception {
		File vazia = EditorTeste.salvar(EditorTeste.foto(400, 300), pasta.newFile("vazia.jpg"));
		EditorTeste.permitirArmazenamento();
		EditionActivity ac = EditorTeste.abrir(vazia);
		EditorTeste.esperar(() -> ShadowDialog.getLatestDialog() != null);

		assertTrue(ac.getFacelist().isEmpty());
		TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(ac.getString(R.string.msg_no_face), mensagem.getText().toString());
		FaceView faceView = ac.findViewById(R.id.faceView);
		faceView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The view also draws the photo itself with its empty face list.
		faceView.setListaRosto(ac.getFacelist());
		faceView.setBitmap(EditorTeste.foto(400, 300));
		faceView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		assertNull(ac.getFragmentManager().findFragmentById(R.id.containerMenu));
	}

	@Test
	public void pickingAFaceOpensItsDetailAndMenus() throws Exception {
		EditionActivity ac = abrirDetalhes();

		assertEquals(1, ac.getCurrentFaceIndex());
		assertTrue(ac.getFragmentManager().findFragmentById(R.id.containerLandmark) instanceof FragmentPhotoLandmark);
		assertTrue(ac.getFragmentManager().findFragmentById(R.id.containerMenu) instanceof FragmentMenuInferiorOpcoes);
		LandmarkView land = ac.findViewById(R.id.landmarkView);
		assertSame(ac.getFacelist().get(1), ReflectionHelpers.getField(land, "faceExtension"));
		assertEquals(View.GONE, ac.findViewById(R.id.pnlCompare).getVisibility());

		// A makeup menu takes the main buttons' place and zooms the landmarks; Done brings them back.
		ac.findViewById(R.id.containerMenu).findViewWithTag("batom").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LANDMARK_SHOW.BATOM, ac.getFacelist().get(1).getLandMarkShow());
		assertNull(ac.findViewById(R.id.btnSaveImage));
		ac.evtShowFaceDetails(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ac.findViewById(R.id.btnSaveImage));

		ac.findViewById(R.id.btnFaces).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ac.findViewById(R.id.landmarkView));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.pnlCompare).getVisibility());
	}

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
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, acao, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void draggingAMarkerMovesItsPointAndPinchZooms() throws Exception {
		EditionActivity ac = abrirDetalhes();
		ac.findViewById(R.id.containerMenu).findViewWithTag("batom").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LandmarkView land = ac.findViewById(R.id.landmarkView);
		land.draw(new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888)));
		FaceExtension face = ac.getFacelist().get(1);

		// Where the marker of the first mouth point is drawn, as LandmarkView maps it.
		Point ponto = face.pontosBoca[0];
		int xAntes = ponto.x;
		ScaleGesture gesto = ReflectionHelpers.getField(land, "canvasScale");
		double escala = (double) ReflectionHelpers.getField(land, "lastBmpScale") * gesto.getCurrentScale();
		PointF t = gesto.getTranslatePoint();
		Point offset = ReflectionHelpers.getField(land, "translateOffset");
		float x = (float) (ponto.x * escala + t.x + offset.x), y = (float) (ponto.y * escala + t.y + offset.y);
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, x, y));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, x + 20, y));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, x + 20, y));
		assertTrue(ponto.x > xAntes);
		EditorTeste.esperar(face::isFaceChanged);

		// Dragging away from the markers pans the image.
		int panAntes = offset.x;
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 5, 5));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, 35, 5));
		land.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 35, 5));
		assertEquals(panAntes + 30, ((Point) ReflectionHelpers.getField(land, "translateOffset")).x);

		// Two fingers moving apart zoom in.
		float zoomAntes = gesto.getCurrentScale();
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
		ac.findViewById(R.id.containerMenu).findViewWithTag("batom").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LandmarkView land = ac.findViewById(R.id.landmarkView);
		Canvas canvas = new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888));
		land.draw(canvas);

		Point olho = ac.getFacelist().get(1).pontosOlhoDireito[0];
		land.startZoomAnimation(ac, 100, olho, 0.8);
		land.draw(canvas);
		ScaleGesture gesto = ReflectionHelpers.getField(land, "canvasScale");
		double escala = (double) ReflectionHelpers.getField(land, "lastBmpScale") * gesto.getCurrentScale();
		PointF t = gesto.getTranslatePoint();
		Point offset = ReflectionHelpers.getField(land, "translateOffset");
		assertEquals(land.getWidth() / 2, olho.x * escala + t.x + offset.x, 2);
		assertEquals(land.getHeight() / 2, olho.y * escala + t.y + offset.y, 2);
	}

	@Test
	public void aNewPinchFocusesOnThePointUnderTheFingers() {
		// Zoomed out to 0.5 around (200, 100), so the offset is positive: (100, 50).
		ScaleGesture gesto = new ScaleGesture();
		gesto.setCurrentScale(0.5f);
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
			ac.evtShowFaceDetails(null);
			shadowOf(Looper.getMainLooper()).idle();
			ac.findViewById(R.id.containerMenu).findViewWithTag(menu).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			(menu.equals("batom") ? face.pontosBoca : face.pontosOlhoDireito)[0] = null;
			LandmarkView land = ac.findViewById(R.id.landmarkView);
			land.draw(new Canvas(Bitmap.createBitmap(land.getWidth(), land.getHeight(), Bitmap.Config.ARGB_8888)));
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
		assertFalse(botao.isEnabled());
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
		assertEquals(1, sombra.getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, sombra.getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ac.getFacelist());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ac.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		EditorTeste.esperar(() -> ac.getFacelist() != null && ac.findViewById(R.id.rostos) != null);
		assertEquals(2, ac.getFacelist().size());

		// Saving asks for writing first, then goes on to the save options once it is granted.
		ac.findViewById(R.id.btnSaveImage).performClick();
		assertEquals(2, sombra.getLastRequestedPermission().requestCode);
		assertNull(ShadowDialog.getLatestDialog());
		ac.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNext));

		EditorTeste.abrir(foto);
		assertEquals(2, ac.getSharedPreferences(ac.getPackageName(), Context.MODE_PRIVATE).getInt("RUNNING_COUNT", 0));
	}
}
