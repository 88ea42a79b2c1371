/*
 * Builds the bottom menu for the SOBRANCELHA landmark style and binds its seek bars to the
 * SobrancelhaOverlay of the face currently selected in EditionActivity. Each bar is first
 * positioned from the overlay's current value and then writes back through the inverse mapping.
 * The height bar commits only when a touch ends and requests an asynchronous face update. The hue
 * bar writes on every change and only repaints. Listeners fetch the overlay again from the
 * activity each time, so they act on whichever face is current then, and the options panel is
 * hidden when that face has no overlay.
 */
package fz.com.fati.makeup.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.processor.SobrancelhaOverlay;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

public class FragmentMenuInferiorSobrancelha extends AbstractFragmentMenuInferior
{

    @Override
    public LANDMARK_SHOW getLandMarkStyle() {
        return LANDMARK_SHOW.SOBRANCELHA;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_menu_inferior_sobrancelha, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        System.out.println("FragmentMenuInferiorSobrancelha.onActivityCreated") ;
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than a fragment root, so this setup must
        // run after onCreateView has produced the layout.
        configurarSeekBackground() ;
        configurarSeekHue();
    }

    private void configurarSeekBackground() {


        // getActivity can be null while the fragment is detached; in that case no bar is
        // configured.
        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null)
        {

            // The current face index must be valid for getFacelist; there is no bounds check here.
            FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

            AppCompatSeekBar seek = ac.findViewById(R.id.seekEyeBrowBackground);

            if (faceExtension.getSobrancelha() != null) {
                // Maps a height of 0..30 onto progress 0..100 in double arithmetic before
                // truncating, e.g. height 15 gives 15/30*100 = 50.
                int seekProgress = (int)((faceExtension.getSobrancelha().alturaSobrancelha/30d)*100d);

                seek.setProgress(seekProgress);
            }


            // The listener is registered after setProgress, so the initial positioning does not
            // write anything back.
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Committing only on release means a whole drag triggers a single asynchronous
                // update instead of one per step.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

                    SobrancelhaOverlay overlay =  faceExtension.getSobrancelha();
                    System.out.println("FragmentMenuInferiorBatom.onProgressChanged progress transparency" + seekBar.getProgress()+" overlay : "+overlay) ;
                    if (overlay!=null) {
                        // Inverse mapping with truncation: progress 50 gives 15, and progress 51
                        // gives 15.3, which is stored as 15.
                        overlay.alturaSobrancelha = (int)(( seekBar.getProgress()) * (30d / 100d));
                        ac.executeAsyncFaceUpate() ;
                    }
                }

            });


        }
    }

    private void configurarSeekHue() {


        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null)
        {

            FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

            AppCompatSeekBar seek = ac.findViewById(R.id.seekHue);

            if (faceExtension.getSobrancelha() != null) {

                // Hue is shifted by 40 so that negative hues fit the bar: hue -40 is progress 0
                // and hue 0 is progress 40.
                seek.setProgress(faceExtension.getSobrancelha().hue+40);
            }


            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

                    SobrancelhaOverlay overlay =  faceExtension.getSobrancelha();
                    System.out.println("FragmentMenuInferiorBatom.onProgressChanged progress transparency " + seekBar.getProgress()+" overlay : "+overlay) ;
                    if (overlay!=null) {
                        // Inverse of the offset, e.g. progress 70 gives hue 30.
                        overlay.hue = seekBar.getProgress()-40;
                        ac.repaintEditionView();
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {


                }

            });

            // The options panel is shown only when the current face has an overlay; the listeners
            // above stay registered either way.
            if ( faceExtension.getSobrancelha() == null)
            {
                ac.findViewById(R.id.linearOpcoesSobrancelha)
                        .setVisibility(View.GONE);
            }
            else {
                ac.findViewById(R.id.linearOpcoesSobrancelha)
                        .setVisibility(View.VISIBLE);

            }


        }
    }

    private void configurarSeekTransparencia() {


        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null)
        {

            FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

            AppCompatSeekBar seek = ac.findViewById(R.id.seekTransparency);

            if (faceExtension.getSobrancelha() != null) {
                // Alpha is offset by 140, e.g. alpha 200 gives progress 60; SeekBar clamps any
                // result below its minimum.
                int seekProgress = faceExtension.getSobrancelha().alpha -140;

                seek.setProgress(seekProgress);
            }


            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());

                    SobrancelhaOverlay overlay =  faceExtension.getSobrancelha();
                    System.out.println("FragmentMenuInferiorBatom.onProgressChanged progress transparency" + seekBar.getProgress()+" overlay : "+overlay) ;
                    if (overlay!=null) {
                        // Inverse of the offset: progress 0 gives alpha 140.
                        overlay.alpha = seekBar.getProgress() + 140;
                        ac.repaintEditionView();
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });

        }
    }
}
