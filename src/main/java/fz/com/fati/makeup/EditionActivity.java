/*
 * Runs the photo editor. Three paths reach loadImage: a photo in the intent, one picked through
 * the content picker, or one allowed after the read-permission prompt. Face detection hands the
 * faces to FaceProcessor, which calls back doneLodeImage. From then on, facelist and
 * currentFaceIndex are shared by every menu handler and by the fragments. Each makeup click stores
 * an action on the current face, rebuilds that face off the UI thread and repaints both views. The
 * palettes are keyed "op1".."op4", matching the tags of the option controls.
 */
package fz.com.fati.makeup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.FaceDetector;

import fz.com.fati.makeup.fragment.FragmentMenuInferior;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorBase;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorBatom;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorBlush;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorCilios;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorOpcoes;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorSobrancelha;
import fz.com.fati.makeup.fragment.FragmentMenuInferiorSombra;
import fz.com.fati.makeup.fragment.FragmentPhotoLandmark;
import fz.com.fati.makeup.popup.PopupSaveOptions;
import fz.com.fati.makeup.preferences.Persistencia;
import fz.com.fati.makeup.processor.FaceProcessor;
import fz.com.fati.makeup.processor.PNGOverlay;
import fz.com.fati.makeup.processor.SobrancelhaOverlay;
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.util.CameraUtil;
import fz.com.fati.makeup.util.PermissionRequest;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.FaceView;
import fz.com.fati.makeup.view.LANDMARK_SHOW;
import fz.com.fati.makeup.view.SaveDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor: opens the photo in the intent's data, finds its faces, and hosts the face list, the
 * landmark view and the makeup menus of the chosen face.
 */
public class EditionActivity extends Activity implements IFMainData {

	/**
	 * Request codes tell apart the read-permission, write-permission and photo-picker results that
	 * come back through the two result callbacks.
	 */
	private static final int REQUEST_LEITURA = 1;
	private static final int REQUEST_ESCRITA = 2;
	private static final int REQUEST_FOTO = 3;
	/** Longest side of the loaded photo, in pixels. */
	private static final int TAMANHO_MAXIMO = 1024;

	private Uri photoUri;
	private Bitmap bitmap;
	private List<FaceExtension> facelist;
	private int currentFaceIndex = 0;
	private boolean imageSaved = false;
	private FaceView faceView;
	private InterstitialAd intersticial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edition);
		faceView = findViewById(R.id.faceView);
		intersticial = new InterstitialAd(this);
		System.out.println("EditionActivity.onCreate execucao : " + Persistencia.incrementarContadorExecucoes(this));

		// With no data in the intent, the picker is opened instead, and the photo is loaded later
		// from onActivityResult.
		photoUri = getIntent().getData();
		if (photoUri == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_FOTO);
		} else {
			abrirFoto();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves the screen without a photo, and nothing is
		// loaded.
		if (requestCode == REQUEST_FOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			photoUri = data.getData();
			abrirFoto();
		}
	}

	/**
	 * Loads the photo now when reading is allowed; otherwise the permission result goes on.
	 */
	private void abrirFoto() {
		// When permission is not yet held, the request goes out with REQUEST_LEITURA, and
		// onRequestPermissionsResult calls loadImage if it is granted.
		if (PermissionRequest.verifyPermissaoLeitura(this, REQUEST_LEITURA)) {
			loadImage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is read, since each request asks for a single permission; a
		// denial does nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == REQUEST_LEITURA) {
				loadImage();
			} else if (requestCode == REQUEST_ESCRITA) {
				PopupSaveOptions.showSaveOptions(this, faceView);
			}
		}
	}

	/**
	 * Decodes the photo, detects the faces and hands them to FaceProcessor, which calls
	 * doneLodeImage once their points are found.
	 */
	private void loadImage() {
		try {
			CameraUtil util = new CameraUtil();
			// Content URIs go through the orientation-aware loader, and anything else is read as a
			// file path; both are bounded to TAMANHO_MAXIMO on each side.
			Bitmap foto = "content".equals(photoUri.getScheme())
					? util.getCorrectlyOrientedImage(this, photoUri, TAMANHO_MAXIMO, TAMANHO_MAXIMO)
					: util.loadSample(photoUri.getPath(), TAMANHO_MAXIMO, TAMANHO_MAXIMO);
			// The copy is a mutable ARGB_8888 bitmap, so makeup can later be painted into its
			// pixels.
			bitmap = foto.copy(Bitmap.Config.ARGB_8888, true);
			// ALL_LANDMARKS is needed because the makeup is placed from the eye, mouth and cheek
			// landmarks of each face.
			FaceDetector detector = new FaceDetector.Builder(this)
					.setLandmarkType(FaceDetector.ALL_LANDMARKS)
					.build();
			facelist = FaceProcessor.execute(bitmap, detector.detect(new Frame.Builder().setBitmap(bitmap).build()), detector, this);
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog(e.getMessage());
		}
	}

	/**
	 * The photo and its faces are shown only when a face was found; otherwise the alert says so.
	 */
	public void doneLodeImage() {
		System.out.println("EditionActivity.doneLodeImage rostos : " + facelist.size());
		// With no face there is nothing to edit, so the views are left unset and only the alert
		// appears.
		if (facelist.isEmpty()) {
			showAlertDialog(getString(R.string.msg_no_face));
			return;
		}
		faceView.setListaRosto(facelist);
		faceView.setBitmap(bitmap);
		// The argument is not read, so null is passed here.
		evtShowFaces(null);
	}

	@Override
	public List<FaceExtension> getFacelist() {
		return facelist;
	}

	public int getCurrentFaceIndex() {
		return currentFaceIndex;
	}

	public void setCurrentFaceIndex(int currentFaceIndex) {
		this.currentFaceIndex = currentFaceIndex;
	}

	/**
	 * Precondition: facelist is set and currentFaceIndex is within it, or get throws.
	 */
	private FaceExtension getCurrentFace() {
		return facelist.get(currentFaceIndex);
	}

	/** Back to the photo with one thumbnail per face. */
	public void evtShowFaces(View v) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.replace(R.id.containerMenu, new FragmentMenuInferior());
		// On the first call there is no landmark fragment yet, hence the null check.
		Fragment landmark = getFragmentManager().findFragmentById(R.id.containerLandmark);
		if (landmark != null) {
			transaction.remove(landmark);
		}
		transaction.commit();
		// The compare panel is shown again here because it belongs to the face-list screen.
		findViewById(R.id.pnlCompare).setVisibility(View.VISIBLE);
		repaintEditionView();
	}

	/** The current face's landmarks, whole, with the makeup menus below. */
	public void evtShowFaceDetails(View v) {
		// NONE is set before the fragment is created, so the new landmark view draws the face
		// without a highlighted part.
		getCurrentFace().setLandMarkShow(LANDMARK_SHOW.NONE);
		getFragmentManager().beginTransaction()
				.replace(R.id.containerLandmark, FragmentPhotoLandmark.newInstance(currentFaceIndex))
				.replace(R.id.containerMenu, new FragmentMenuInferiorOpcoes())
				.commit();
	}

	/** Opens the makeup menu named by the control's tag, in place of the main buttons. */
	public void evtShowMenu(View v) {
		Fragment menu;
		// The tag must be a non-null String, or the cast or switch throws. Any tag not listed
		// opens the eyelash menu.
		switch ((String) v.getTag()) {
			case "base": menu = new FragmentMenuInferiorBase(); break;
			case "blush": menu = new FragmentMenuInferiorBlush(); break;
			case "batom": menu = new FragmentMenuInferiorBatom(); break;
			case "sombra": menu = new FragmentMenuInferiorSombra(); break;
			case "sobrancelha": menu = new FragmentMenuInferiorSobrancelha(); break;
			default: menu = new FragmentMenuInferiorCilios(); break;
		}
		((ViewGroup) findViewById(R.id.pnlMainButtons)).removeAllViews();
		getFragmentManager().beginTransaction().replace(R.id.containerMenu, menu).commit();
	}

	public void evtShowMainScreenButtons() {
		getLayoutInflater().inflate(R.layout.main_buttons, (ViewGroup) findViewById(R.id.pnlMainButtons), true);
	}

	public void evtCompare(View v) {
		faceView.startCompareTransition(v);
	}

	public void evtSaveImage(View v) {
		if (facelist == null || facelist.isEmpty()) {
			return;
		}
		if (PermissionRequest.verifyPermissaoEscrita(this, REQUEST_ESCRITA)) {
			PopupSaveOptions.showSaveOptions(this, faceView);
		}
	}

	/** Rebuilds the current face's makeup off the UI thread, then repaints. */
	public void executeAsyncFaceUpate() {
		// The face is captured on the UI thread, so changing the index while the task runs does
		// not redirect the update.
		final FaceExtension face = getCurrentFace();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				face.updateFaceMakeup();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// onPostExecute runs on the UI thread, which is why the repaint happens here and
				// not in doInBackground.
				repaintEditionView();
			}
		}.execute();
	}

	public void repaintEditionView() {
		faceView.invalidate();
		// landmarkView exists only while a landmark fragment is shown, hence the null check.
		View landmark = findViewById(R.id.landmarkView);
		if (landmark != null) {
			landmark.invalidate();
		}
	}

	/**
	 * Keys follow the order of the colours: criarAcoes(0.5, "a", "b") gives op1→a and op2→b, both
	 * with opacity 0.5. A new map is built on each call.
	 */
	private static Map<String, OverlayAction> criarAcoes(double opacidade, String... cores) {
		Map<String, OverlayAction> acoes = new HashMap<>();
		for (int i = 0; i < cores.length; i++) {
			acoes.put("op" + (i + 1), new OverlayAction(cores[i], Overlay.OVERLAY_MODE_NORMAL, opacidade));
		}
		return acoes;
	}

	public Map<String, OverlayAction> getBaseActions() {
		return criarAcoes(0.5, "f5d9cb", "e8b896", "c68642", "8d5524");
	}

	public Map<String, OverlayAction> getBlushActions() {
		return criarAcoes(0.4, "f4a6b6", "e75480", "ff7f50", "c04060");
	}

	public Map<String, OverlayAction> getBatomActions() {
		return criarAcoes(0.6, "c0392b", "e91e63", "8e2443", "ff6f61");
	}

	/** Each eye-shadow option as its two colours. */
	public Map<String, Integer[]> getSombraActionsResumo() {
		Map<String, Integer[]> acoes = new HashMap<>();
		// The 0xFF top byte makes each colour opaque.
		acoes.put("op1", new Integer[]{0xFF8E44AD, 0xFF4A235A});
		acoes.put("op2", new Integer[]{0xFF2E86C1, 0xFF1B4F72});
		acoes.put("op3", new Integer[]{0xFFD4AC0D, 0xFF7D6608});
		acoes.put("op4", new Integer[]{0xFFA04000, 0xFF3B1700});
		return acoes;
	}

	private static boolean isReset(View v) {
		return "reset".equals(v.getTag());
	}

	private void mostrar(int id, boolean visivel) {
		findViewById(id).setVisibility(visivel ? View.VISIBLE : View.GONE);
	}

	public void evtBaseClick(View v) {
		// Tag "reset" clears the base. Any other tag is looked up, so a tag outside op1..op4 also
		// gives null.
		getCurrentFace().setBaseAction(isReset(v) ? null : getBaseActions().get(v.getTag()));
		executeAsyncFaceUpate();
	}

	public void evtBlushClick(View v) {
		getCurrentFace().setBlushAction(isReset(v) ? null : getBlushActions().get(v.getTag()));
		// The intensity panel is visible only while a blush is applied.
		mostrar(R.id.linearIntensidade, !isReset(v));
		executeAsyncFaceUpate();
	}

	public void evtBatomClick(View v) {
		getCurrentFace().setBatomAction(isReset(v) ? null : getBatomActions().get(v.getTag()));
		// The mouth options are shown only while a lipstick is chosen.
		mostrar(R.id.linearOpcaoBoca, !isReset(v));
		executeAsyncFaceUpate();
	}

	/** An option's two colours become two shadows: the first colour wide, the second inner. */
	public void evtSombraClick(View v) {
		SombraAction[] sombras = null;
		if (!isReset(v)) {
			Integer[] cores = getSombraActionsResumo().get(v.getTag());
			// Both layers start at opacity 0.6, with radii 14 and 7, so the option "op1" yields
			// purple at radius 14 and dark purple at radius 7.
			sombras = new SombraAction[]{new SombraAction(cores[0], 14, 0.6), new SombraAction(cores[1], 7, 0.6)};
		}
		// A null array clears the eye shadow.
		getCurrentFace().setSombraAction(sombras);
		mostrar(R.id.linearSombraOptions, sombras != null);
		executeAsyncFaceUpate();
	}

	public void evtEditOpenMouth(View v) {
		// The choice is made by the view's id, not its tag: bocaAberta creates the open mouth, and
		// any other control removes it.
		if (v.getId() == R.id.bocaAberta) {
			getCurrentFace().createOpenMouth();
		} else {
			getCurrentFace().destroyOpenMouth();
		}
		executeAsyncFaceUpate();
	}

	public void evtSobrancelhaClick(View v) {
		SobrancelhaOverlay sobrancelha = null;
		// Tags "1" and "2" pick an eyebrow, and any other tag passes null, which removes it.
		if ("1".equals(v.getTag())) {
			sobrancelha = new SobrancelhaOverlay(R.drawable.sobrancelha_1, -15);
		} else if ("2".equals(v.getTag())) {
			sobrancelha = new SobrancelhaOverlay(R.drawable.sobrancelha_2, -10);
		}
		// Resources are passed so the face can load the chosen drawable.
		getCurrentFace().setSobrancelha(getResources(), sobrancelha);
		mostrar(R.id.linearOpcoesSobrancelha, sobrancelha != null);
		executeAsyncFaceUpate();
	}

	public void evtCiliosClick(View v) {
		PNGOverlay.CiliosReference cilios = null;
		if ("1".equals(v.getTag())) {
			cilios = new PNGOverlay.CiliosReference(R.drawable.cilios_1_direito, 50, 30, 1.2,
					R.drawable.cilios_1_esquerdo, 50, 30, 1.2);
		} else if ("2".equals(v.getTag())) {
			cilios = new PNGOverlay.CiliosReference(R.drawable.cilios_2_direito, 50, 30, 1.3,
					R.drawable.cilios_2_esquerdo, 50, 30, 1.3);
		}
		// This handler only repaints and does not start executeAsyncFaceUpate like the other
		// handlers do.
		getCurrentFace().setCilios(getResources(), cilios);
		repaintEditionView();
	}

	public void setImageSaved(boolean imageSaved) {
		this.imageSaved = imageSaved;
	}

	public void evtRateApp(View v) {
		// The rating panel is marked as never to be shown again before the rating dialog opens.
		Persistencia.naoMostrarMaisPainelAvaliacao(this);
		new SaveDialog().evtRateUs(v, this);
	}

	public void showIntersticial() {
		intersticial.show();
	}

	public void showAlertDialog(String mensagem) {
		new AlertDialog.Builder(this)
				.setMessage(mensagem)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
