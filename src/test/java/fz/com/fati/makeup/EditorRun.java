package fz.com.fati.makeup;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test: mvn test skips it):
 * mvn -q test -Dtest=EditorRun -Dphoto=face.jpg
 * Opens the editor on the photo, waits for its faces, prints what it found and writes a
 * screenshot of the window to target/editor-run.png.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRun {

	@Test
	public void run() throws Exception {
		// The photo's path comes from the -Dphoto system property. A relative path is resolved
		// against the working directory.
		String photo = System.getProperty("photo");
		assertNotNull("give the photo with -Dphoto=FILE", photo);
		EditorTeste.permitirArmazenamento();
		EditionActivity ac = EditorTeste.abrir(new File(photo).getAbsoluteFile());
		// Loading ends either with the no-face alert or with the menu of a processed photo.
		EditorTeste.esperar(() -> ShadowDialog.getLatestDialog() != null
				|| ac.getFragmentManager().findFragmentById(R.id.containerMenu) != null);
		// The face list is still null if loading never finished.
		int faces = ac.getFacelist() == null ? 0 : ac.getFacelist().size();
		System.out.println("Faces found: " + faces);
		for (int i = 0; i < faces; i++) {
			System.out.println("Face " + (i + 1) + ": " + ac.getFacelist().get(i));
		}
		// The path is relative to the directory the build runs in.
		File out = new File("target/editor-run.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			EditorTeste.tela(ac.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
