/*
 * Eyelash menu: it inflates its layout and reports CILIOS as the landmark style to
 * AbstractFragmentMenuInferior. Its onActivityCreated adds only a log line to the superclass call,
 * so it builds no swatches and no slider.
 */
package fz.com.fati.makeup.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fz.com.fati.makeup.R;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

public class FragmentMenuInferiorCilios extends AbstractFragmentMenuInferior {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_cilios, container, false);
    }

    @Override
    public LANDMARK_SHOW getLandMarkStyle() {
        return LANDMARK_SHOW.CILIOS;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorCilios.onActivityCreated");
        super.onActivityCreated( savedInstanceState );
    }
}
