/*
 * Fills a given dialog with a save-and-share panel, saves the edited picture in the background,
 * and then connects the share and rate buttons to the saved file. configure shows the progress bar
 * that suits the save mode and reveals share options for four known app packages found by
 * CameraUtil. The save starts on a new thread, and the result panels are switched on back on the
 * UI thread. saveFile writes one JPEG through FaceView.saveToFile, while generateGIF builds a
 * before-and-after animation from frames that capturarQuadro draws at stepped makeup alpha. On
 * failure the dialog closes and an alert shows the error message.
 */
package fz.com.fati.makeup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.gif.GIFEncoderJava;
import fz.com.fati.makeup.popup.GIF_SaveMode;
import fz.com.fati.makeup.util.CameraUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SaveDialog {

	public SaveDialog() {}
	
	public void configure(final Dialog openedPopup, final EditionActivity ac, final FaceView drawView, final GIF_SaveMode saveMode) {
		LayoutInflater inflater = (LayoutInflater) ac.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View view = inflater.inflate(R.layout.popup_save, null);

		final ProgressBar progressHorizontal = view.findViewById(R.id.progressHorizontal);
		final ProgressBar progressIndeterminado = view.findViewById(R.id.progressIndeterminado);
		
		view.findViewById(R.id.btnRateApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ac.evtRateApp(view);
			}
		});
		
		// STATIC_FILE keeps the indeterminate spinner; every other mode keeps the horizontal bar,
		// which generateGIF moves forward.
		if (saveMode==GIF_SaveMode.STATIC_FILE) {
			progressHorizontal.setVisibility(View.GONE);
		} else {
			progressIndeterminado.setVisibility(View.GONE);
		}

		openedPopup.setContentView(view);
		openedPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		final CameraUtil util = new CameraUtil();
		// The same list is walked twice: now to show the icons, and after the save to attach click
		// handlers that need the file name.
		final List<CameraUtil.InformacaoApp> appsCompartilhar = util.getAppsCompartilhar(ac);
		for(CameraUtil.InformacaoApp app : appsCompartilhar) {
			if (app.appPackage.equals("com.facebook.katana")) {
				updateIcon(ac, view, R.id.optionFacebook, R.id.imgFacebook, app);
			} else if (app.appPackage.equals("com.instagram.android")) {
				updateIcon(ac, view, R.id.optionInstagram, R.id.imgInstagram, app);
			} else if (app.appPackage.equals("com.whatsapp")) {
				updateIcon(ac, view, R.id.optionWhatsApp, R.id.imgWhatsApp, app);
			} else if (app.appPackage.equals("com.google.android.apps.plus")) {
				updateIcon(ac, view, R.id.optionGooglePlus, R.id.imgGooglePlus, app);
			}
		}

		System.out.println("EditionActivity.evtSaveAndShare() popup criado");
		// Cleared in the failure path, so closing the dialog because of an error does not trigger
		// the interstitial.
		openedPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("ActivityEdition.evtSaveAndShare(...).new OnDismissListener lembrar de mostrar intersticial");
				ac.showIntersticial();
			}
		});
		System.out.println("EditionActivity.evtSaveAndShare() show popup");
		// View.post queues the start on the UI thread, so it runs after this method has returned
		// and the dialog has been shown.
		view.findViewById(R.id.pnlWait).post(new Runnable() {
			@Override
			public void run() {
				System.out.println("EditionActivity.evtSaveAndShare() thread ok");
				// The save runs off the UI thread, which must stay free to draw the frames that
				// capturarQuadro asks it for.
				new Thread() {
					@Override
					public void run() {						
						try {
							
							String file;
							if (saveMode==GIF_SaveMode.BEFORE_AFTER) {
								//retornar o caminho completo do GIF
								file = generateGIF(progressHorizontal, drawView, ac).toString();
							} else {
								//método que tira a foto do FaceView imagem. o rosto já estará com a maquiagem e recortes finalizados.
								file = saveFile(ac, drawView, true);
							}
							
							// Copied into a final local so the anonymous listeners below can
							// capture it.
							final String fileName = file;
							for(CameraUtil.InformacaoApp app : appsCompartilhar) {
								if (app.appPackage.equals("com.facebook.katana")) {
									updateActionButton(ac, view, R.id.optionFacebook, app, util, fileName);
								} else if (app.appPackage.equals("com.instagram.android")) {
									updateActionButton(ac, view, R.id.optionInstagram, app, util, fileName);
								} else if (app.appPackage.equals("com.whatsapp")) {
									updateActionButton(ac, view, R.id.optionWhatsApp, app, util, fileName);
								} else if (app.appPackage.equals("com.google.android.apps.plus")) {
									updateActionButton(ac, view, R.id.optionGooglePlus, app, util, fileName);
								}
							}
							
							view.findViewById(R.id.optionOther).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									util.shareJpeg(ac, fileName);
								}
							});

							view.findViewById(R.id.pnlRate).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									evtRateUs(v, ac);
								}
							});
							
							// Panel visibility is changed on the UI thread, since the views belong
							// to it.
							ac.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									TextView txt = view.findViewById(R.id.txtFilePath);
									txt.setText(fileName);
									
									view.findViewById(R.id.pnlWait).setVisibility(View.GONE);
									view.findViewById(R.id.pnlSaved).setVisibility(View.VISIBLE);
									view.findViewById(R.id.pnlShare).setVisibility(View.VISIBLE);
									view.findViewById(R.id.pnlRate).setVisibility(View.VISIBLE);
								}
							});

						} catch (final Exception e) {
							// Any exception from saving ends up here: the image is marked as not
							// saved, and the dialog is then closed with the message shown.
							openedPopup.setOnDismissListener(null);
							ac.setImageSaved(false);
							e.printStackTrace();

							ac.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									openedPopup.dismiss();
									ac.showAlertDialog(e.getMessage());
								}
							});	
						}
					}
				}.start();
			}
		});
		
		openedPopup.show();
	}

	/**
	 * Shares the saved file straight to the given app package when its option is tapped.
	 */
	private void updateActionButton(final Activity ac, final View view, final int controlId, 
				final CameraUtil.InformacaoApp app, final CameraUtil util, final String fileName) {
		view.findViewById(controlId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("EditionActivity.updateActionButton(...).new OnClickListener() {...}.onClick() "+app.appPackage);				
				util.shareByPackage(ac, app.appPackage, fileName);
			}
		});
	}

	private void updateIcon(final Activity ac, View view, int controlId, int imgId, CameraUtil.InformacaoApp app) {
		try {
			// If the package manager cannot resolve the package, the exception skips the
			// visibility change, so that option stays as the layout left it.
			Drawable icon = ac.getPackageManager().getApplicationIcon(app.appPackage);
			ImageView img = view.findViewById(imgId);
			img.setImageDrawable(icon);
			
			view.findViewById(controlId).setVisibility(View.VISIBLE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Salva a imagem em JPEG e retorna o caminho do arquivo.
	 * @param ac Activity usada na base da notificação
	 * @param draw View base que sera usada para obter a imagem que sera salva
	 * @param showToast não utilizado
	 * **/
	public String saveFile(Activity ac, FaceView draw, boolean showToast) throws Exception {
		CameraUtil util = new CameraUtil();
		String name = util.generateName();

		// The path is CameraUtil's folder, then a generated name, then .jpg.
		String finalFile = util.getFinalPathFolder()+File.separator+name+".jpg";

		// mkdirs returns false when the folder already exists, so its result is only logged.
		boolean criou = new File(finalFile).getParentFile().mkdirs();
		System.out.println("SaveDialog.saveFile pasta criada : "+criou+" , arquivo : "+finalFile);
		draw.saveToFile(finalFile);
		// Tells the system gallery about the new file so it appears in the media lists.
		util.notifyGallery(ac, new File(finalFile));

		return finalFile;
	}

	/**
	 * Opens this app's store page through the market scheme; if no app handles that intent, it
	 * falls back to the web page for the same package.
	 */
	public void evtRateUs(View v, Activity ac) {
		Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			ac.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ac.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + ac.getPackageName())));
		}
	}
	
	/**
	 * Builds an 18-frame loop. Frames 0 to 9 raise alpha by (int)(i*28.33), from 0 to 254, and the
	 * first and last of these are held 400 ms while the rest last 30 ms. Frames for i = 8 down to
	 * 1 lower alpha by (int)(31.87*i), from 254 to 31, so the loop returns smoothly to frame 0.
	 * Progress runs from 0 to 94.
	 */
	private File generateGIF(final ProgressBar progressHorizontal, final FaceView draw, final EditionActivity ac) throws Exception {
		CameraUtil util = new CameraUtil();
		String name = util.generateName();
		System.out.println("ActivityEdition.saveFile name : |"+name+"| getFinalPathFolder : |"+util.getFinalPathFolder()+"|");

		File finalFileGif = new File(util.getFinalPathFolder(), name+".gif"); //.gif
		finalFileGif.getParentFile().mkdirs();
		
		// The GIF is encoded in memory and copied to the file only once it is complete.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final GIFEncoderJava encoder = new GIFEncoderJava();
		int delayMs = 30;
		int quantidadeImagens = 10;
		encoder.start(bos);
		encoder.setDelay(delayMs);
		// Frames come from the view's drawing cache, so the GIF uses the view's measured size.
		encoder.setSize(draw.getMeasuredWidth(), draw.getMeasuredHeight());
		
		int i;
		for (i = 0; i < quantidadeImagens; i++) {
			int progress = (int)(i*5.55);
			progressHorizontal.setProgress(progress);			
			
			Bitmap b = capturarQuadro(ac, draw, (int)(i*28.33));
			if (i==9) {
				encoder.setDelay(400); //pausa maior no último quadro					
			}
			if (i==0) {
				encoder.setDelay(400); //pausa maior no primeiro quadro
			}
			encoder.addFrame(b);
			encoder.setDelay(delayMs); //volta ao intervalo normal, deixar GIF fluido
		}

		for (i=8; i >= 1; i--) {
			int progress = (int)((9-i+9)*5.55);
			progressHorizontal.setProgress(progress);
									
			Bitmap b = capturarQuadro(ac, draw, (int)(31.87*i));
			encoder.addFrame(b);
		}
		
		
		encoder.finish();
		try (FileOutputStream fos = new FileOutputStream(finalFileGif)) {
			bos.writeTo(fos);
		}
		bos.close();
								
		//enviar mensagem ao sistema para atualizar lista de imagens
		util.notifyGallery(ac, finalFileGif);
		System.out.println("ActivityEdition.saveFile GIF gerado : "+finalFileGif);

		return finalFileGif;
	}

	/**
	 * Draws one frame at the given alpha on the UI thread, where the view is also drawn, and
	 * returns a copy of it; the view is left with the cache off and its makeup fully shown.
	 */
	private Bitmap capturarQuadro(final Activity ac, final FaceView draw, final int alpha) throws Exception {
		// The view is touched only on the UI thread through runOnUiThread, while get blocks the
		// saving thread until the frame is ready and rethrows any failure. The cache is destroyed
		// and rebuilt so the frame is rendered fresh at the new alpha, and it is copied because
		// the cache bitmap goes away when the cache is disabled.
		FutureTask<Bitmap> quadro = new FutureTask<Bitmap>(new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				draw.setDrawingCacheEnabled(true);
				draw.setAnimationPaintAlpha(alpha);
				draw.destroyDrawingCache();
				draw.buildDrawingCache();
				Bitmap b = draw.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
				draw.setAnimationPaintAlpha(255);
				draw.setDrawingCacheEnabled(false);
				return b;
			}
		});
		ac.runOnUiThread(quadro);
		return quadro.get();
	}
}
