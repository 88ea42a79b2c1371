/*
 * Builds the lipstick menu. It adds a row of colour swatches and links the open/closed mouth radio
 * buttons and the intensity seek bar to the current face. onActivityCreated calls configurarBatom
 * before createBatomOptions. A slider move turns progress into an opacity around the action's
 * starting opacity and stores it on the face's lipstick action. It then starts the activity's
 * asynchronous face update.
 */
package fz.com.fati.makeup.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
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
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

import java.util.Map;

public class FragmentMenuInferiorBatom extends AbstractFragmentMenuInferior {
    @Override
    public LANDMARK_SHOW getLandMarkStyle() {
        return LANDMARK_SHOW.BATOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_batom, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorBatom.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // configurarBatom reads the face list with get(currentFaceIndex) and never checks it for
        // null. So the activity must already hold a face list and a valid current index when this
        // runs.
        configurarBatom();
        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null) {
            createBatomOptions(ac);
        }

    }

    /**
     * Unlike the base and blush previews, the action itself goes to the filter, so the swatch
     * shows its real colour, mode and opacity.
     */
    private void paintBatom(View root, OverlayAction action) {

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batom_cor, op);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] cropBackup = new int[w * h];
        bitmap.getPixels(cropBackup,  /* array dos pixels */
                0, /* offset pra comecar a colocar*/
                w, /* stride: pixels por linha */
                0, 0, /* x,y inicial */
                w, h /* largura e altura */);

        NativeFilter.fullOverlayAction(0, 0, w, h, cropBackup, w, action);
        bitmap.setPixels(cropBackup,   /* array dos pixels */
                0, /* offset pra comecar a editar*/
                w, /* stride: pixels por linha */
                0, 0, /* x,y inicial */
                w, h /* largura e altura */);
        ImageView imageBase = root.findViewById(R.id.batomBase);
        Bitmap bitmapBase = BitmapFactory.decodeResource(getResources(), R.drawable.batom_base, op);
        imageBase.setImageBitmap(bitmapBase);
        ImageView image = root.findViewById(R.id.batomCor);
        image.setImageBitmap(bitmap);
    }

    private void createBatomOptions(EditionActivity ac) {
        ViewGroup vg = ac.findViewById(R.id.rootContent);
        Map<String, OverlayAction> actionMap = ac.getBatomActions();
        // Lipstick items are 70 dp wide, while base and blush items are 80 dp.
        final int sizeWidth = getDpInt(70f);
        // As in the other menus, the map keys must run from "op1" to "opN", N being the map size.
        for (int i = 1; i <= actionMap.size(); i++) {
            View part = ac.getLayoutInflater().inflate(R.layout.batom_item, null);
            part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            String tag = "op" + i;
            part.findViewById(R.id.rootBatom).setTag(tag);
            paintBatom(part, actionMap.get(tag));
            vg.addView(part);
        }

        // The trailing item is tagged "reset" and is not painted; only its reset image is shown.
        View part = ac.getLayoutInflater().inflate(R.layout.batom_item, null);
        part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        part.findViewById(R.id.rootBatom).setTag("reset");
        part.findViewById(R.id.imgReset).setVisibility(View.VISIBLE);

        vg.addView(part);
    }


    /**
     * Maps progress 0..100 linearly onto startOpacity plus or minus 60 percent, and progress 50
     * keeps startOpacity. With startOpacity 0.5, progress 75 gives step 0.5, interval 0.3, offset
     * 0.15, result 0.65; progress 0 gives 0.2 and 100 gives 0.8. The sum then goes through
     * MathUtil.limitar with bounds 0.025 and 1.0. 0.6f is a float literal, so the factor is not
     * exactly 0.6.
     */
    public static double calculateBatomOpacity(OverlayAction batomAction, int progress) {
        double seek = progress; // 0-100
        double passo = ((seek * 2) - 100.0) / 100.0; //  -1.0    ...  +  1.0

        double intervaloOpacidade = batomAction.startOpacity * 0.6f; // 60% da opacidade inicial
        double opacidadeRelativa = (intervaloOpacidade * passo);
        double novaOpacidade = batomAction.startOpacity + opacidadeRelativa;
        return MathUtil.limitar(novaOpacidade, 0.025, 1.0 );
    }

    private void configurarBatom() {
        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null) {
            // The current face is picked by the activity's current index; the face's fields decide
            // the radio buttons and the slider below.
            FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());
            final AppCompatSeekBar seek = ac.findViewById(R.id.seekIntesity);
            View opcaoBoca = ac.findViewById(R.id.linearOpcaoBoca);

            // Both radio buttons share one listener, which passes the clicked view on to
            // evtEditOpenMouth.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ac.evtEditOpenMouth(v);
                }
            };



            ac.findViewById(R.id.bocaAberta).setOnClickListener(click);

            ac.findViewById(R.id.bocaFechada).setOnClickListener(click);

            // "Open mouth" is checked when the face has inner-mouth points, and "closed mouth"
            // when pontosBocaInterno is null.
            if (faceExtension.pontosBocaInterno != null) {
                ((AppCompatRadioButton) ac.findViewById(R.id.bocaAberta)).setChecked(true);
                ((AppCompatRadioButton) ac.findViewById(R.id.bocaFechada)).setChecked(false);
            } else {
                ((AppCompatRadioButton) ac.findViewById(R.id.bocaAberta)).setChecked(false);
                ((AppCompatRadioButton) ac.findViewById(R.id.bocaFechada)).setChecked(true);
            }

            // The mouth options are shown only when the face already has a lipstick action. The
            // slider goes back to the progress stored last time, so its position matches the
            // opacity already applied.
            if (faceExtension.getBatomAction() != null) {
                opcaoBoca.setVisibility(View.VISIBLE);
                ac.findViewById(R.id.linearOpcaoBoca).setVisibility(View.VISIBLE);
                // This is set before this fragment attaches its listener below, so restoring the
                // position does not pass through this fragment's onProgressChanged.
                seek.setProgress(faceExtension.getBatomAction().lastProgress);
            } else {
                ac.findViewById(R.id.linearOpcaoBoca).setVisibility(View.GONE);
                opcaoBoca.setVisibility(View.GONE);
            }


            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The current face is looked up again on every change, so if the current index
                    // changes, the slider edits the new face.
                    FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());
                    if (faceExtension.getBatomAction() == null) {
                        System.out.println("FragmentMenuInferiorBatom.onProgressChanged nao tinha batom");
                    } else {
                        OverlayAction batomAction = faceExtension.getBatomAction();
                        double finalOpacity = calculateBatomOpacity(batomAction, progress);
                        // lastProgress is stored so that configurarBatom can restore the slider
                        // position next time.
                        batomAction.lastProgress = progress;
                        batomAction.setOpacity(finalOpacity);
                        // fromUser is not checked, so any progress change, including one made in
                        // code, starts an asynchronous update.
                        ac.executeAsyncFaceUpate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // DUMMY
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // DUMMY
                }
            });

        }

    }


}
