package fz.com.fati.makeup.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

/**
 * Base of the makeup menus. Opening a menu tells the current face which landmarks to show and
 * brings a new landmark fragment, which zooms to the part that the menu edits.
 */
public abstract class AbstractFragmentMenuInferior extends Fragment {

	public abstract LANDMARK_SHOW getLandMarkStyle();

	public int getDpInt(float valor) {
		return FragmentMenuInferior.dipToPixels(getActivity(), valor);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EditionActivity ac = (EditionActivity) getActivity();
		// Nothing happens before the faces are found. A host that is not an EditionActivity fails
		// at the cast above.
		if (ac != null && ac.getFacelist() != null) {
			// The style is set before the new landmark fragment is created, so that fragment can
			// zoom to the menu's part. The index is not checked.
			ac.getFacelist().get(ac.getCurrentFaceIndex()).setLandMarkShow(getLandMarkStyle());
			// This uses the activity's framework FragmentManager, the same one EditionActivity
			// uses for containerLandmark.
			ac.getFragmentManager().beginTransaction()
					.replace(R.id.containerLandmark, FragmentPhotoLandmark.newInstance(ac.getCurrentFaceIndex()))
					.commit();
		}
	}
}
