/*
 * Robolectric tests that open the editor on a generated photo, drive the save popup, and check the
 * file it writes to the public Pictures folder along with the share and rate actions. salvar runs
 * the popup from the save button to the saved panel. salvo then reads the path the popup shows and
 * checks its folder and extension. Each test calls abrir first, so the activity has its photo
 * loaded from the temporary folder.
 */
package fz.com.fati.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import fz.com.fati.makeup.preferences.Persistencia;
import fz.com.fati.makeup.util.CameraUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	/**
	 * Each test gets a fresh directory that is deleted afterwards; abrir writes the source photo
	 * there as f.jpg.
	 */
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Saves in the chosen format and waits for the saved panel; all the while, and after, the
	 * photo on screen keeps its makeup fully shown.
	 */
	private Dialog salvar(EditionActivity ac, int formato) {
		ac.findViewById(R.id.btnSaveImage).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(formato).performClick();
		popup.findViewById(R.id.btnNext).performClick();
		// The same Paint object is held across polls, so each poll reads its current alpha.
		Paint paint = ReflectionHelpers.getField(ac.findViewById(R.id.faceView), "animationPaint");
		EditorTeste.esperar(() -> {
			assertEquals(255, paint.getAlpha());
			return popup.findViewById(R.id.pnlSaved).getVisibility() == View.VISIBLE;
		});
		return popup;
	}

	private EditionActivity abrir() throws Exception {
		return EditorTeste.abrirEsperar(EditorTeste.salvar(EditorTeste.foto(400, 400, 100, 80, 200), pasta.newFile("f.jpg")));
	}

	private static File salvo(Dialog popup, String extensao) {
		// The path is taken from the text the user sees, so the test checks what the popup
		// reports.
		File arquivo = new File(((TextView) popup.findViewById(R.id.txtFilePath)).getText().toString());
		// The expected parent is the public Pictures directory plus CameraUtil.final_folder.
		File pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CameraUtil.final_folder);
		assertEquals(pasta, arquivo.getParentFile());
		assertTrue(arquivo.getName().endsWith(extensao));
		return arquivo;
	}

	@Test
	public void staticSaveWritesTheEditedPhotoAsJpeg() throws Exception {
		Dialog popup = salvar(abrir(), R.id.radioNormalSave);

		Bitmap jpeg = BitmapFactory.decodeFile(salvo(popup, ".jpg").getPath());
		// The saved JPEG keeps the source photo's 400 x 400 size.
		assertEquals(400, jpeg.getWidth());
		assertEquals(400, jpeg.getHeight());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.pnlShare).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.pnlRate).getVisibility());
	}

	@Test
	public void beforeAfterSaveWritesALoopingGif() throws Exception {
		EditionActivity ac = abrir();
		Dialog popup = salvar(ac, R.id.radioBeforeAfterSave);

		byte[] gif = Files.readAllBytes(salvo(popup, ".gif").toPath());
		// A GIF89a header plus the NETSCAPE2.0 application extension is what makes a GIF loop;
		// ISO-8859-1 maps each byte to one char, so contains can search the binary data.
		assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
		assertTrue(new String(gif, "ISO-8859-1").contains("NETSCAPE2.0"));
		ImageReader leitor = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif))) {
			leitor.setInput(in);
			// Passing true makes the reader scan the whole stream to count the frames. The frames
			// take the face view's on-screen width, not the photo's.
			assertEquals(18, leitor.getNumImages(true));
			assertEquals(ac.findViewById(R.id.faceView).getWidth(), leitor.read(0).getWidth());
		}
	}

	@Test
	public void shareAndRateStartTheirIntents() throws Exception {
		IntentFilter envio = new IntentFilter(Intent.ACTION_SEND);
		envio.addDataType("image/jpeg");
		// A fake sharing activity with an icon and a SEND image/jpeg filter lets the popup find it
		// and show its option.
		ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(whatsApp);
		pm.setApplicationIcon(whatsApp.getPackageName(), new ColorDrawable(Color.GREEN));
		pm.addIntentFilterForActivity(whatsApp, envio);
		EditionActivity ac = abrir();
		Dialog popup = salvar(ac, R.id.radioNormalSave);
		String arquivo = salvo(popup, ".jpg").getPath();

		assertEquals(View.VISIBLE, popup.findViewById(R.id.optionWhatsApp).getVisibility());
		popup.findViewById(R.id.optionWhatsApp).performClick();
		// The started intent wraps the real send intent in EXTRA_INTENT. getNextStartedActivity
		// returns started activities in order, so each click is matched to its own intent.
		Intent envioApp = shadowOf(ac).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envioApp.getAction());
		assertEquals("com.whatsapp", envioApp.getPackage());
		assertEquals(Uri.fromFile(new File(arquivo)), envioApp.getParcelableExtra(Intent.EXTRA_STREAM));

		popup.findViewById(R.id.optionOther).performClick();
		Intent envioOutro = shadowOf(ac).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", envioOutro.getType());
		// With no package set, any app that accepts JPEGs can take the share.
		assertNull(envioOutro.getPackage());

		popup.findViewById(R.id.btnRateApp).performClick();
		Intent loja = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("market://details?id=fz.com.fati.makeup", loja.getDataString());
		// Once the user has rated, the preference stops asking for the rate panel.
		assertFalse(Persistencia.mostrarPainelAvaliacao(ac));
	}
}
