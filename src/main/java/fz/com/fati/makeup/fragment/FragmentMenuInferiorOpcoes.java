/*
 * Options menu, built as a plain Fragment instead of on AbstractFragmentMenuInferior. After the
 * activity is created, it asks the activity to show the main screen buttons only when no
 * btnSaveImage view is found. If that view is already there, it only logs. The lookup result
 * therefore decides whether evtShowMainScreenButtons runs.
 */
package fz.com.fati.makeup.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;

public class FragmentMenuInferiorOpcoes extends Fragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu_inferior_opcoes, container, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		System.out.println("FragmentMenuInferiorOpcoes.onActivityCreated");
		super.onActivityCreated( savedInstanceState );
		EditionActivity ac = (EditionActivity) getActivity();
		if(ac != null){
			if( ac.findViewById(R.id.btnSaveImage) == null ) {
				ac.evtShowMainScreenButtons();
			}else{
				System.out.println("FragmentMenuInferiorOpcoes.onActivityCreated PRIMEIRA VEZ, J\u00c1 TINHA O BOT\u00c3O" );
			}
		}
	}
	
}
