/*
 * Builds the blush menu: a row of colour swatches plus an intensity slider for the current face's
 * blush action. Each swatch paints blush_cor with the action's colour at a fixed 0.5 opacity,
 * shown above blush_base. The slider row is visible only when the current face has a blush action.
 * calcularBlushOpacity turns slider changes into opacity, and then the activity's asynchronous
 * face update runs.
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
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.LANDMARK_SHOW;

import java.util.Map;

public class FragmentMenuInferiorBlush extends AbstractFragmentMenuInferior {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_blush, container, false);
    }

    @Override
    public LANDMARK_SHOW getLandMarkStyle() {
        return LANDMARK_SHOW.BLUSH;
    }

    private void paintBlush( View root, OverlayAction action ){

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.blush_cor,op) ;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] cropBackup = new int[w*h];
        bitmap.getPixels(cropBackup,  /* array dos pixels */
                0, /* offset pra comecar a colocar*/
                w, /* stride: pixels por linha */
                0,0, /* x,y inicial */
                w,h /* largura e altura */ );

        // The preview uses normal mode at 0.5 opacity, lighter than the 0.7 of the base preview;
        // only the rgb comes from the given action.
        OverlayAction previewAction = new OverlayAction("f5d9cb", Overlay.OVERLAY_MODE_NORMAL, 0.5);
        previewAction.setRgb(action.getRgb());
        NativeFilter.fullOverlayAction(0,0,w,h, cropBackup,w,previewAction);
        bitmap.setPixels(cropBackup,   /* array dos pixels */
                0, /* offset pra comecar a editar*/
                w, /* stride: pixels por linha */
                0,0, /* x,y inicial */
                w,h /* largura e altura */);
        ImageView imageBase = root.findViewById(R.id.blushBase);
        Bitmap bitmapBase = BitmapFactory.decodeResource(getResources(),R.drawable.blush_base,op) ;
        imageBase.setImageBitmap(bitmapBase);
        ImageView image = root.findViewById(R.id.blushCor);
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorBlush.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        final EditionActivity ac = (EditionActivity) getActivity();
        if(ac != null){
            // The swatches are built before the face list check, so they appear even when the face
            // list is null.
            createBlushOptions(ac);
            FaceExtension faceExtension;
            final AppCompatSeekBar seek = ac.findViewById(R.id.seekIntesity);
            // With a null face list the slider is neither restored nor wired, so moving it does
            // nothing here.
            if( ac.getFacelist() != null){
                faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());
                if (faceExtension.getBlushAction() == null) {
                    ac.findViewById(R.id.linearIntensidade).setVisibility(View.GONE);
                } else {
                    // The slider goes back to the blush action's last progress, so its position
                    // matches the stored opacity.
                    seek.setProgress(faceExtension.getBlushAction().lastProgress);
                    ac.findViewById(R.id.linearIntensidade).setVisibility(View.VISIBLE);
                }
                seek.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                // The current face is looked up again on every change, so the
                                // slider always edits whichever face is current now.
                                FaceExtension faceExtension = ac.getFacelist().get(ac.getCurrentFaceIndex());
                                if (faceExtension.getBlushAction() == null) {
                                    System.out.println("FragmentMenuInferiorBlush.onProgressChanged nao tinha batom");
                                } else {
                                    OverlayAction blushAction = faceExtension.getBlushAction();
                                    // Progress is read from the captured seek bar, the same bar
                                    // this listener is set on, so it matches the progress
                                    // argument.
                                    double finalOpacity = calcularBlushOpacity(blushAction, seek.getProgress());
                                    blushAction.setOpacity(finalOpacity);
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

    /**
     * Maps progress 0..100 onto startOpacity plus or minus 50 percent, then passes it to
     * MathUtil.limitar with bounds 0.05 and 1.0. With startOpacity 0.4, progress 20 gives step
     * -0.6, interval 0.2, offset -0.12, result 0.28; progress 0 gives 0.2 and 100 gives 0.6. It
     * also writes lastProgress onto the action, so each call changes the stored slider position.
     */
    public static double calcularBlushOpacity(OverlayAction blushAction, int progress) {
        double seek = progress; // 0-100
        double passo = ((seek*2) - 100.0)/100.0;
        // -1.0    ...  +  1.0

        blushAction.lastProgress = progress;

        double intervaloOpacidade = blushAction.startOpacity * 0.5f; // metade da opacidade inicial
        double opacidadeRelativa = (intervaloOpacidade * passo);
        double novaOpacidade = blushAction.startOpacity + opacidadeRelativa;

        System.out.println( "FragmentMenuInferiorBlush.onProgressChanged startOpacity: " + blushAction.startOpacity );

        return MathUtil.limitar(novaOpacidade, 0.05, 1.0 );
    }

    private void createBlushOptions(EditionActivity ac) {
        ViewGroup vg = ac.findViewById(R.id.rootContent);
        Map<String, OverlayAction> actionMap = ac.getBlushActions() ;
            // Blush items are 80 dp wide and fill the row's height.
            final int sizeWidth = getDpInt(80f);
        // The action map's keys must be "op1" through "opN", N being the map size, for each get
        // below to find an action.
        for (int i = 1; i <= actionMap.size(); i++){
            View part = ac.getLayoutInflater().inflate(R.layout.blush_item,null);
            part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            String tag = "op" + i;
            part.findViewById(R.id.rootBlush).setTag(tag);
            paintBlush(part, actionMap.get(tag));
            vg.addView(part);
        }

        // The final item carries the "reset" tag and is not painted; only its reset image is made
        // visible.
        View part = ac.getLayoutInflater().inflate(R.layout.blush_item,null);
        part.setLayoutParams(new ViewGroup.LayoutParams(sizeWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        part.findViewById(R.id.rootBlush).setTag("reset");
        part.findViewById(R.id.imgReset).setVisibility(View.VISIBLE);

        vg.addView(part);
    }


}
