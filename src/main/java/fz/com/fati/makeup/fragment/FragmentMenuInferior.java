/*
 * Shows one round thumbnail for each face in the activity's face list, in the activity's row of
 * faces. Tapping a thumbnail makes that face the current one and opens its details. The layout is
 * inflated in onCreateView. onActivityCreated then empties the row and rebuilds it from the list,
 * from the last index down to zero. Thumbnail sizes are given in dp and turned into pixels by
 * dipToPixels.
 */
package fz.com.fati.makeup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.RoundImageView;

import java.util.List;

public class FragmentMenuInferior extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_inferior, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		System.out.println("FragmentMenuInferior.onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		final EditionActivity ac = (EditionActivity) getActivity();
		if(ac != null){
			ViewGroup vg = ac.findViewById(R.id.rostos);
			if(vg == null){
				System.out.println("EditionActivity.updateBitmap view nao encontrada");
			}else{
				// The row is emptied first, so a fragment created again does not add a second set
				// of thumbnails next to the old ones.
				vg.removeAllViews();
				List<FaceExtension> facelist = ac.getFacelist();
				if(facelist != null && facelist.size() > 0 ){
					System.out.println("FragmentMenuInferior.onActivityCreated ROSTOS IDENTIFICADOS : " + facelist.size() );
					// The loop runs backwards, so the last face in the list becomes the first
					// child of the row.
					for( int x=facelist.size()-1; x>=0; x-- ) {
						// The index is copied into a final local because the anonymous listener
						// captures it, and each thumbnail keeps its own index.
						final int faceIndex = x;
						FaceExtension face = facelist.get(x);
						final RoundImageView imageView  = new RoundImageView( ac );
                        imageView.setImageBitmap( face.getCrop() );
                        // Each thumbnail is an 80 dp square with 3 dp on each side; at density 2.0
                        // that is 160 by 160 px with 6 px margins.
                        int dp80 = dipToPixels(getContext(), 80);
                        int dp3 = dipToPixels(getContext(), 3);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp80, dp80);
                        layoutParams.leftMargin = dp3;
                        layoutParams.rightMargin = dp3;
                        imageView.setLayoutParams(layoutParams);


                        imageView.setOnClickListener(new View.OnClickListener() {

									 @Override
									 public void onClick(View v) {
										 ac.setCurrentFaceIndex(faceIndex);
										 ac.evtShowFaceDetails(v);
									 }
								 }
                        );

                        System.out.println("FragmentMenuInferior.onActivityCreated adicionando rosto "
                                            + face.getCrop().getWidth() + " x " + face.getCrop().getHeight() );

                        vg.addView(imageView);
					}
				}
			}
		}
	}

	/**
	 * Scales the dp value by the screen density, then the cast truncates the result; for example,
	 * 3 dp at density 1.5 gives 4.5, which becomes 4.
	 */
	public static int dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

}
