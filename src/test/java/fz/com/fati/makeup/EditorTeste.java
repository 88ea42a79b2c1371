package fz.com.fati.makeup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import fz.com.fati.makeup.view.FaceExtension;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a photo of drawn faces where the face-detection stand-in puts its landmarks
 * (see FaceDetector's comment), the editor opened on it, and waiting for its background work.
 */
public final class EditorTeste {

	/**
	 * Skin and background colours of the drawn photos. Some tests compare crop pixels with PELE
	 * exactly.
	 */
	public static final int PELE = 0xFFE0AC8C;
	public static final int FUNDO = 0xFF4070A0;

	private EditorTeste() {
	}

	/** A photo of width x height with one face per (left, top, width) triple. */
	public static Bitmap foto(int width, int height, int... rostos) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(FUNDO);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < rostos.length; i += 3) {
			// Faces are 1.25 times as tall as wide, the same shape as the 300x375 crop. A 200 px
			// face is 250 px tall.
			float l = rostos[i], t = rostos[i + 1], w = rostos[i + 2], h = w * 1.25f;
			p.setColor(PELE);
			c.drawOval(new RectF(l, t, l + w, t + h), p);
			p.setColor(0xFF281810);
			// The two eyes and brows sit at 0.32 and 0.68 of the face's width.
			for (float fx : new float[]{0.32f, 0.68f}) {
				oval(c, p, l + fx * w, t + 0.40f * h, 0.065f * w, 0.025f * h);
				// Each brow is wider and much thinner than its eye, 0.305 of the height down.
				oval(c, p, l + fx * w, t + 0.305f * h, 0.10f * w, 0.0125f * h);
			}
			p.setColor(0xFFC02838);
			// The lips are centred at 0.76 of the height.
			oval(c, p, l + 0.5f * w, t + 0.76f * h, 0.13f * w, 0.04f * h);
		}
		return bmp;
	}

	private static void oval(Canvas c, Paint p, float cx, float cy, float rx, float ry) {
		c.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), p);
	}

	/**
	 * A face whose box is a whole skin-coloured 300x375 photo, so its crop keeps the landmarks'
	 * coordinates: each (type, x, y) triple is a landmark.
	 */
	public static FaceExtension rosto(int... marcos) {
		List<Landmark> lista = new ArrayList<>();
		for (int i = 0; i < marcos.length; i += 3) {
			lista.add(new Landmark(new PointF(marcos[i + 1], marcos[i + 2]), marcos[i]));
		}
		Bitmap bmp = Bitmap.createBitmap(FaceExtension.BITMAP_WIDTH, FaceExtension.BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(PELE);
		// A face box at (0, 0) the size of the photo makes crop coordinates equal to the landmark
		// coordinates.
		FaceExtension rosto = new FaceExtension(new Face(new PointF(0, 0), bmp.getWidth(), bmp.getHeight(), 0, lista));
		rosto.executeCrop(bmp);
		return rosto;
	}

	public static File salvar(Bitmap bmp, File arquivo) throws Exception {
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			// Quality 95 JPEG is lossy, so decoded pixels only come close to the drawn colours.
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return arquivo;
	}

	public static void permitirArmazenamento() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Starts the editor on the photo file, as a VIEW intent with its Uri. */
	public static EditionActivity abrir(File foto) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(foto));
		// setup() runs create, start and resume before returning.
		return Robolectric.buildActivity(EditionActivity.class, intent).setup().get();
	}

	/** Opens the photo and waits until the faces are processed and their thumbnails shown. */
	public static EditionActivity abrirEsperar(File foto) {
		permitirArmazenamento();
		EditionActivity ac = abrir(foto);
		esperar(() -> ac.findViewById(R.id.rostos) != null
				&& ((ViewGroup) ac.findViewById(R.id.rostos)).getChildCount() > 0);
		return ac;
	}

	/** Runs the main looper, letting background tasks go on, until the condition holds. */
	public static void esperar(BooleanSupplier condicao) {
		// The wait gives up after 60 s and fails with "timed out".
		long fim = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < fim) {
			// Idling the main looper delivers the posted results of background work. The sleep
			// gives the worker threads time to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condicao.getAsBoolean());
	}

	/**
	 * What the window shows, drawn at its laid-out size. Each view draws into a layer of its own
	 * size, as on a device, since FaceView and LandmarkView fit the photo to their canvas.
	 */
	public static Bitmap tela(View raiz) {
		camadas(raiz);
		Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		raiz.draw(c);
		return bmp;
	}

	private static void camadas(View v) {
		// A software layer gives each view its own buffer of its size.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				camadas(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
