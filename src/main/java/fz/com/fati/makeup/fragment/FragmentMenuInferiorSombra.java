/*
 * Builds the bottom menu for the SOMBRA style. It adds a row of preset items, one for each entry
 * of the activity's sombra action summary plus a final reset item. Each preset is drawn by tinting
 * two shadow drawables with that preset's two colors and placing them over an untinted base image.
 * The intensity and height bars write into the current face's SombraAction array through the
 * static applyIntensity and applyEyeShadowSize, then request an asynchronous face update. The last
 * slider positions are stored on the first array element, so reopening the menu restores them.
 */
package fz.com.fati.makeup.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.SombraAction;
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

import java.util.Map;

public class FragmentMenuInferiorSombra extends AbstractFragmentMenuInferior
{


	@Override
    public LANDMARK_SHOW getLandMarkStyle() {
        return LANDMARK_SHOW.SOMBRA;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_menu_inferior_sombra, container, false);
	}

	/**
	 * colorAction must hold at least two colors: index 0 tints primeraCorSombra and index 1 tints
	 * segundaCorSombra.
	 */
	private void paintSombra(View root, Integer[] colorAction)
	{


		BitmapFactory.Options op = new BitmapFactory.Options();
		// A mutable bitmap is required because setPixels on an immutable bitmap throws
		// IllegalStateException.
		op.inMutable = true;

		// One OverlayAction is reused for both tints; between the two passes only the color
		// changes and the opacity is set again to 0.7.
		OverlayAction action = new OverlayAction("ffffff", Overlay.OVERLAY_MODE_NORMAL, 0.4);
		action.setOpacity(0.7);
		action.setRgb(colorAction[0]);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_colo01, op);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] cropBackup = new int[w * h];

		// Pixels are copied row-major with stride w, filtered in place by NativeFilter over the
		// whole w by h area, then written back.
		bitmap.getPixels(cropBackup, 0, w, 0, 0, w, h);

		NativeFilter.fullOverlayAction(0, 0, w, h, cropBackup, w, action);

		bitmap.setPixels(cropBackup, 0, w, 0, 0, w, h);

		ImageView image = root.findViewById(R.id.primeraCorSombra);

		image.setImageBitmap(bitmap);

		// 2 color
		action.setOpacity(0.7);
		action.setRgb(colorAction[1]);

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_colo02, op);
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		cropBackup = new int[w * h];

		bitmap.getPixels(cropBackup, 0, w, 0, 0, w, h);

		NativeFilter.fullOverlayAction(0, 0, w, h, cropBackup, w, action);
		bitmap.setPixels(cropBackup, 0, w, 0, 0, w, h);

		image = root.findViewById(R.id.segundaCorSombra);
		image.setImageBitmap(bitmap);

		// desenhando base

		ImageView imageBase = root.findViewById(R.id.sombra);
		// The base layer is decoded and shown without any tint.
		Bitmap bitmapBase = BitmapFactory.decodeResource(getResources(), R.drawable.eye_shadow_base, op);
		imageBase.setImageBitmap(bitmapBase);

	}
	
	/**
	 * Presets are looked up by the keys "op1" to "opN", where N is the map size, so the summary
	 * map must use exactly those keys.
	 */
	private void createSombraOptions(final EditionActivity ac)
	{
	
		ViewGroup vg = ac.findViewById(R.id.rootContent);

		Map<String, Integer[]> actionMap = ac.getSombraActionsResumo();

		int sizeWidth = getDpInt(80);

		for (int i = 1; i <= actionMap.size(); i++)
		{

			// The item is inflated with no parent, so its XML layout params are dropped; that is
			// why fixed params are set on the next line.
			View child = ac.getLayoutInflater().inflate(R.layout.sombra_item, null);

			child.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));

			// The same tag string is both the view tag and the key used to fetch the preset's
			// colors.
			String tag = "op" + i;
			child.findViewById(R.id.rootSombra).setTag(tag);

			System.out.println("FragmentMenuInferiorBatom.onActivityCreated |" + tag + "|");

			paintSombra(child, actionMap.get(tag));

			vg.addView(child);

		}

		// adicionando reset

		View child = ac.getLayoutInflater().inflate(R.layout.sombra_item, null);

		child.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));

		// The reset item gets the tag "reset", has no colors painted and only shows imgReset.
		child.findViewById(R.id.rootSombra).setTag("reset");
		child.findViewById(R.id.imgReset).setVisibility(View.VISIBLE);

		vg.addView(child);


	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		System.out.println("FragmentMenuInferiorSombra.onActivityCreated") ;
		super.onActivityCreated(savedInstanceState);
		final EditionActivity ac = (EditionActivity) getActivity();
		if (ac != null)
		{

			FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

			// Sliders and presets are still built when the face has no shadow actions; only the
			// options panel is hidden.
			if (faceExtension.getSombraAction() != null)
			{
				ac.findViewById(R.id.linearSombraOptions)
						.setVisibility(View.VISIBLE);
			}
			else
			{
				ac.findViewById(R.id.linearSombraOptions)
						.setVisibility(View.GONE);

			}
			createSombraOptions(ac);

			// Setting progress before the listener is attached avoids re-applying the stored
			// intensity on open.
			AppCompatSeekBar seekMaquiagem = ac.findViewById(R.id.seekIntesity);
			if (faceExtension.getSombraAction() != null)
			{
				// apenas se existir alguma sombra é que vamos atualizar a intensidade para a ultima da sombra

				seekMaquiagem.setProgress(faceExtension.getSombraAction()[0].lastIntensity);
			}
			seekMaquiagem.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser)
				{

					// Unlike a release-only commit, every step of the drag applies the intensity
					// and requests an update.
					applyIntensity(progress, ac);
					ac.executeAsyncFaceUpate();

				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				public void onStopTrackingTouch(SeekBar seekBar)
				{


				}

			});

			AppCompatSeekBar seekAltura = ac.findViewById(R.id.seekAltura);

			if (faceExtension.getSombraAction() != null)
			{
				// apenas se existir alguma sombra é que vamos atualizar a altura para a ultima da sombra
				seekAltura.setProgress(faceExtension.getSombraAction()[0].lastHeight);
			}
			seekAltura.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser)
				{

					applyEyeShadowSize(progress, ac);

					ac.executeAsyncFaceUpate();

				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				public void onStopTrackingTouch(SeekBar seekBar)
				{

				}

			});
		}
	}

	/**
	 * Each radius is scaled from startRadius, not from the current radius, so repeated calls do
	 * not compound. The factor is 0.5 + progress*0.01: progress 80 with startRadius 40 gives 1.3 *
	 * 40 = 52.
	 */
	public static void applyEyeShadowSize(int progress, EditionActivity ac) {

		FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());


		if (faceExtension.getSombraAction() == null)
		{
			System.out.println("FragmentMenuInferiorSombra.applyEyeShadowSize nao tinha sombra") ;
		}
		else
		{
			double eyeShadowHeight = 0.5 + progress*0.01 ;
			SombraAction[] sombras = faceExtension.getSombraAction();

			// Only the first element records the slider position that onActivityCreated reads
			// back.
			faceExtension.getSombraAction()[0].lastHeight = progress ;
			System.out.println("FragmentMenuInferiorSombra.applyEyeShadowSize novo raio : "+eyeShadowHeight) ;
			for (SombraAction sombraAction : sombras)
			{
				sombraAction.radius = (int) (sombraAction.startRadius * eyeShadowHeight);
			}

			System.out.println("FragmentMenuInferiorSombra.onProgressChanged atualizando sombra") ;
		}


	}

	public static void applyIntensity(int progress, EditionActivity ac) {
		FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());


		if (faceExtension.getSombraAction() == null)
		{
			System.out.println("FragmentMenuInferiorSombra.applyIntensity nao tinha sombra") ;
		}
		else
		{
			// As with height, the slider position is kept only on the first element.
			faceExtension.getSombraAction()[0].lastIntensity = progress ;

			// seekValue vai de -1 (progress 0) a 1 (progress 100); a opacidade varia entre 0.5x e 1.5x da opacidade inicial
			double seekValue = ((progress*2d)-100d)/100d;
			SombraAction[] sombras = faceExtension.getSombraAction();
			for (SombraAction sombraAction : sombras)
			{
				double rangeOpacity = (sombraAction.startOpacity*0.5d) ; // range de opacidade 0.5 da opacidade inicial
				// Example: startOpacity 0.6 at progress 75 gives seekValue 0.5, range 0.3, and 0.6
				// + 0.15 = 0.75. startOpacity 0.8 at progress 100 would give 1.2, which is clamped
				// to 1.
				double atual = MathUtil.limitar(sombraAction.startOpacity+(rangeOpacity*seekValue),0.05d,1d);
				sombraAction.setOpacity(atual );

			}

			System.out.println("FragmentMenuInferiorSombra.onProgressChanged atualizando sombra") ;
		}
	}
}
