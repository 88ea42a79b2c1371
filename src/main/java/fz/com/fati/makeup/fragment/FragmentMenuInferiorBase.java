/*
 * Builds the foundation colour picker: one swatch per entry in the activity's base action map,
 * followed by a reset item. Each swatch paints the base_cor drawable with that entry's colour
 * through the native overlay filter, then shows it above base_base. The items are told apart only
 * by the tag on their rootBase view: "op1" to "opN" for swatches, "reset" for the last item.
 */
package fz.com.fati.makeup.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

import java.util.Map;

public class FragmentMenuInferiorBase extends AbstractFragmentMenuInferior {

	@Override
	public LANDMARK_SHOW getLandMarkStyle() {
		return LANDMARK_SHOW.BASE;
	}

	/**
	 * Copies every pixel of base_cor into an int array, runs the overlay over the whole array in
	 * place, and writes the array back. Only the rgb is taken from the given action; mode is
	 * normal and opacity is fixed at 0.7, so the swatch does not show the action's own opacity.
	 */
	private void paintBase(View root, OverlayAction action ){

		BitmapFactory.Options op = new BitmapFactory.Options();
		// The bitmap must be mutable, because setPixels on an immutable bitmap throws
		// IllegalStateException.
		op.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.base_cor,op) ;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One int per pixel with a stride of w holds the whole image row by row; a 100 by 80 image
		// needs 8000 entries.
		int[] cropBackup = new int[w * h];
		bitmap.getPixels(cropBackup,  /* array dos pixels */
				0, /* offset pra comecar a colocar*/
				w, /* stride: pixels por linha */
				0,0, /* x,y inicial */
				w,h /* largura e altura */ );

		OverlayAction previewAction = new OverlayAction("f5d9cb", Overlay.OVERLAY_MODE_NORMAL, 0.7);
		previewAction.setRgb(action.getRgb());
		NativeFilter.fullOverlayAction(0, 0, w, h, cropBackup, w, previewAction);
		bitmap.setPixels(cropBackup,   /* array dos pixels */
				0, /* offset pra comecar a editar*/
				w, /* stride: pixels por linha */
				0,0, /* x,y inicial */
				w,h /* largura e altura */);
		ImageView imageBase = root.findViewById(R.id.base);
		Bitmap bitmapBase = BitmapFactory.decodeResource(getResources(),R.drawable.base_base,op) ;
		imageBase.setImageBitmap(bitmapBase);
		ImageView image = root.findViewById(R.id.baseCor);
		image.setImageBitmap(bitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_inferior_base, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		System.out.println("FragmentMenuInferiorBase.onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		final EditionActivity ac = (EditionActivity) getActivity();
		if(ac != null){
			createBaseOptions(ac);

		}
	}

	private void createBaseOptions(EditionActivity ac) {
		ViewGroup vg = ac.findViewById(R.id.rootContent);
		Map<String,OverlayAction> actionMap = ac.getBaseActions();
		final int sizeWidth = getDpInt(80f);
		// The map keys must be exactly "op1" through "opN", where N is the map size; a key outside
		// that range is never read, and a missing one hands a null action to paintBase.
		for (int i = 1; i <= actionMap.size(); i++){
			// The item is inflated with no parent, so it gets no layout params from a parent; they
			// are set next to 80 dp wide and full height.
			View part = ac.getLayoutInflater().inflate(R.layout.base_item,null);
			String tag = "op" + i;
			part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			part.findViewById(R.id.rootBase).setTag(tag);
			paintBase(part, actionMap.get(tag));
			vg.addView(part);
		}

		// The trailing reset item is not painted; only its reset image is made visible.
		View part = ac.getLayoutInflater().inflate(R.layout.base_item,null);
		part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		part.findViewById(R.id.rootBase).setTag("reset");
		part.findViewById(R.id.imgReset).setVisibility(View.VISIBLE);

		vg.addView(part);
	}


}
