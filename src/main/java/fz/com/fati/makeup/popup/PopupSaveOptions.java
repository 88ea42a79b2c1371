/*
 * Shows the save-options dialog. It renders two thumbnails at scale 0.3 from the FaceView: one
 * cross-faded by a FinalThumbAnimation and one static. Two radios choose static or animated
 * saving, and the choice goes to SaveDialog as a GIF_SaveMode. A background thread drives the
 * animation by invalidating the view every 50 ms until the next button or a dismissal interrupts
 * it.
 */
package fz.com.fati.makeup.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.util.AnalyticsUtil;
import fz.com.fati.makeup.view.FaceView;
import fz.com.fati.makeup.view.GRadioGroup;
import fz.com.fati.makeup.view.SaveDialog;

public class PopupSaveOptions {

	public static void showSaveOptions(final EditionActivity ac, final FaceView draw) {
		final Dialog openedPopup = new Dialog(ac);

		openedPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_save_options, null);
		openedPopup.setContentView(view);
		openedPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		openedPopup.show();

		// GERAR AS IMAGENS DE THUMB ANTES DE EXECUTAR A MAQUILAGEM E DEPOIS
		draw.setAnimationPaintAlpha(0);
		final Bitmap thumbBefore = draw.generateThumb(0.3);

		draw.setAnimationPaintAlpha(255);
		final Bitmap thumbAfter = draw.generateThumb(0.3);

		// PARA ANIMAR ESSA NOVA IMAGEM
		final FinalThumbAnimation photoViewThumb = openedPopup.findViewById(R.id.photoViewThumb);
		// With after null, this view draws thumbAfter alone, opaque and without a fade.
		photoViewThumb.setBeforeAfterImage(thumbAfter, null);

		final FinalThumbAnimation imgBeforeAfter = openedPopup.findViewById(R.id.photoViewBeforeAfter);
		imgBeforeAfter.setBeforeAfterImage(thumbBefore, thumbAfter);

		imgBeforeAfter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCompatRadioButton radio = openedPopup.findViewById(R.id.radioBeforeAfterSave);
				radio.setChecked(true);
			}
		});
		
		photoViewThumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCompatRadioButton radio = openedPopup.findViewById(R.id.radioNormalSave);
				radio.setChecked(true);
			}
		});

		TextView txtView = openedPopup.findViewById(R.id.txtStaticImage);

		txtView.append(" (JPG)");

		txtView = openedPopup.findViewById(R.id.txtAnimation);

		txtView.append(" (GIF)");

		final GRadioGroup gr = new GRadioGroup(openedPopup, R.id.radioNormalSave, R.id.radioBeforeAfterSave);

		// invalidate has to run on the UI thread, so the loop posts it through runOnUiThread, and
		// each post advances the fade by one step. The loop has no exit of its own: only an
		// interrupt, which makes sleep throw, ends it.
		final Thread invalidateThread = new Thread() {
			public void run() {
				System.out.println("PopupSaveOptions.showSaveOptions.run() INICIO DA THREAD INVALIDATE");

				try {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							imgBeforeAfter.invalidate();
						}
					};

					while (true) {
						Thread.sleep(50);
						ac.runOnUiThread(runnable);
					}

				} catch (Exception e) {
					System.out.println("PopupSaveOptions.showSaveOptions.run() interrupcao da thread " + e.getMessage());
				}

				System.out.println("PopupSaveOptions.showSaveOptions.run() MORTE NATURAL DA THREAD");
			}
		};

		invalidateThread.start();

		openedPopup.findViewById(R.id.btnNext).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// mode stays null if getSelectedRadio returns neither id, and that null is
						// passed on to SaveDialog.
						GIF_SaveMode mode = null;

						if (gr.getSelectedRadio() == R.id.radioBeforeAfterSave) {
							// Inside this anonymous listener, getClass() gives the listener's own
							// class, not PopupSaveOptions.
							AnalyticsUtil.registerEvent(ac,
									getClass().toString(), "ui_action",
									"popup_save", "GIF_SaveMode.BEFORE_AFTER",
									null);

							mode = GIF_SaveMode.BEFORE_AFTER;
						} else if (gr.getSelectedRadio() == R.id.radioNormalSave) {
							AnalyticsUtil.registerEvent(ac,
									getClass().toString(), "ui_action",
									"popup_save", "GIF_SaveMode.STATIC_FILE",
									null);

							mode = GIF_SaveMode.STATIC_FILE;
						}

						ac.setImageSaved(true);

						invalidateThread.interrupt();
						new SaveDialog().configure(openedPopup, ac, draw, mode);
					}
				});

		openedPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				System.out.println("ActivityEdition.onDismiss");

				draw.setAnimationPaintAlpha(255);

				// Interrupting a thread that has already ended has no effect, so it is fine for
				// both btnNext and dismissal to call this.
				invalidateThread.interrupt();
			}
		});
	}

}
