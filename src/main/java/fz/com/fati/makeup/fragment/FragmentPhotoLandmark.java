/*
 * Shows LandmarkView for a single face, chosen by an index passed through the fragment arguments,
 * and then animates a zoom onto the region that matches the face's LANDMARK_SHOW value. After the
 * activity is created it hides the compare panel, gives the face to the view and posts the zoom.
 * The posted zoom targets the eyes for CILIOS and SOMBRA, the mouth for BATOM and the eyebrows for
 * SOBRANCELHA. For BLUSH it targets the space between the cheeks, or the whole crop when a cheek
 * is missing. BASE and NONE zoom to the whole crop. The host activity must implement IFMainData.
 */
package fz.com.fati.makeup.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fz.com.fati.makeup.IFMainData;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;
import fz.com.fati.makeup.view.LANDMARK_SHOW;
import fz.com.fati.makeup.view.LandmarkView;

public class FragmentPhotoLandmark extends Fragment
{

    /**
     * Storing the index in the arguments bundle lets the framework restore it when the fragment is
     * recreated.
     */
    public static FragmentPhotoLandmark  newInstance(int faceIndex)
    {
        FragmentPhotoLandmark myFragment = new FragmentPhotoLandmark();

        Bundle args = new Bundle();

        args.putInt("faceIndex", faceIndex);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_photo_landmark, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException when the host activity does not implement IFMainData.
        IFMainData ac = (IFMainData) getActivity();

        // Falls back to face 0 when no index was supplied.
        int faceIndex = getArguments().getInt("faceIndex", 0);

        if (ac!=null) {

            // evitando crash
            if (ac.getFacelist() == null) {
                System.out.println("FragmentPhotoLandmark.onActivityCreated evitando crash v1");
                return;
            }
            // This check only catches a null entry; faceIndex must still be within the list's
            // bounds.
            if (ac.getFacelist().get(faceIndex) == null) {
                System.out.println("FragmentPhotoLandmark.onActivityCreated evitando crash v2");
                return;
            }


            ac.findViewById(R.id.pnlCompare).setVisibility(View.GONE);

            final LandmarkView land = ac.findViewById(R.id.landmarkView);

            final FaceExtension faceExtension = ac.getFacelist().get(faceIndex);

            land.setFace(faceExtension);



            System.out.println("FragmentPhotoLandmark.onActivityCreated landmark : "  + faceExtension.getLandMarkShow());

            // The value is read once here, so a later change to the face's landmark style does not
            // affect this zoom.
            final LANDMARK_SHOW landmark = faceExtension.getLandMarkShow() ;

            // Posting defers the zoom to a later turn of the UI thread's message queue, by which
            // time the view has normally been laid out.
            land.post(new Runnable()
            {

                @Override
                public void run() {

                    switch (landmark) {
                        // CILIOS falls through to SOMBRA, so both zoom onto the eyes in the same
                        // way.
                        case CILIOS:
                        case SOMBRA: {

                            // obtendo centro de cada olho
                            Point centroOlhoDireito = MathUtil.calculateCentroid(faceExtension.pontosOlhoDireito);
                            Point centroOlhoEsquerdo = MathUtil.calculateCentroid(faceExtension.pontosOlhoEsquerdo);

                            // obtendo todos os pontos
                            Point[] allPoints = MathUtil.mergeArray(faceExtension.pontosOlhoDireito, faceExtension.pontosOlhoEsquerdo);
                            // obtendo a largura total
                            int largura = MathUtil.obterLargura(allPoints);

                            // The center is the midpoint of the two eye centroids, the width spans
                            // every point of both eyes, and the final argument is 0.8.
                            Point centroOlhos = MathUtil.calculateCentroid(new Point[]{centroOlhoDireito, centroOlhoEsquerdo});

                            land.startZoomAnimation(getActivity(), largura, centroOlhos, 0.8d);

                            break;

                        }
                        case BATOM: {
                            Point centroBoca = MathUtil.calculateCentroid(faceExtension.pontosBoca);
                            int larguraBoca = MathUtil.obterLargura(faceExtension.pontosBoca);
                            land.startZoomAnimation(getActivity(), larguraBoca, centroBoca, 0.8d);
                            break;

                        }
                        case SOBRANCELHA: {

                            // Uses the right eyebrow's point with the smallest x and the left
                            // eyebrow's point with the largest x; their centroid is the center.
                            Point pontaSobrancelhaDireita =MathUtil.obterMinX(faceExtension.sobrancelhaDireita) ;
                            Point pontaSobrancelhaEsquerda = MathUtil.obterMaxX(faceExtension.sobrancelhaEsquerda);
                            Point[] allPoints = MathUtil.mergeArray(faceExtension.sobrancelhaEsquerda, faceExtension.sobrancelhaDireita);
                            // obtendo a largura total
                            int largura = MathUtil.obterLargura(allPoints);

                            Point centroSobrancelhas = MathUtil.calculateCentroid(new Point[]{pontaSobrancelhaDireita, pontaSobrancelhaEsquerda});

                            land.startZoomAnimation(getActivity(), largura, centroSobrancelhas, 0.75d);
                            break;

                        }

                        case BLUSH: {
                            if (faceExtension.getLEFT_CHEEK()!=null &&
                                    faceExtension.getRIGHT_CHEEK()!=null)
                            {

                                // obtendo a largura entre as bochechas
                                int largura = faceExtension.getLEFT_CHEEK().x - faceExtension.getRIGHT_CHEEK().x ;

                                int x =
                                        Math.abs((faceExtension.getLEFT_CHEEK().x +
                                        faceExtension.getRIGHT_CHEEK().x)/2) ;

                                int y =  Math.abs(( faceExtension.getLEFT_CHEEK().y +
                                        faceExtension.getRIGHT_CHEEK().y)/2) ;



                                Point centro =new Point(x,y);

                                land.startZoomAnimation(getActivity(), largura, centro, 0.5d);

                            }
                            else
                            {
                                // sem bochechas: centraliza na imagem
                                Point centro = new Point((int) (faceExtension.getCropWidth() / 2d),
                                        (int) (faceExtension.getCropHeight() / 2d));

                                // Without both cheeks, the zoom uses the crop center, the full
                                // crop width and a factor of 1.
                                land.startZoomAnimation(getActivity(), (int) faceExtension.getCropWidth(), centro, 1d);
                            }
                            break;
                        }

                        // Same target as NONE: the center of the crop, using its full width.
                        case BASE: {

                            // calculando o centro da imagem

                            Point centro = new Point((int) (faceExtension.getCropWidth() / 2d),
                                    (int) (faceExtension.getCropHeight() / 2d));

                            land.startZoomAnimation(getActivity(), (int) faceExtension.getCropWidth(), centro, 1d);
                            break;
                        }
                        case NONE: {

                            // calculando o centro da imagem

                            Point centro = new Point((int) (faceExtension.getCropWidth() / 2d),
                                    (int) (faceExtension.getCropHeight() / 2d));

                            land.startZoomAnimation(getActivity(), (int) faceExtension.getCropWidth(), centro, 1d);
                            break;
                        }
                        // Any other value leaves the view without a zoom animation.
                        default:
                            break;
                    }
                }
            });


        }
    }

}
