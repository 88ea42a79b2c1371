/*
 * Turns detected faces into per-face makeup state, then draws makeup effects into a face crop's
 * pixel array. execute keeps only the valid faces and crops each one on the calling thread. It
 * then runs the mouth, eye and eyebrow processors in a background task and returns the list before
 * that task finishes. When the task ends, the detector is released and the activity is notified.
 * The execute*Action methods take an int array holding the crop's pixels, with width and height
 * read from getCrop(). Each draws lipstick, base, blush or eye shadow into that array in place and
 * logs how long it took.
 */
package fz.com.fati.makeup.processor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.SparseArray;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.face.Face;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.SombraAction;
import fz.com.fati.makeup.processor.faceparts.Boca;
import fz.com.fati.makeup.processor.faceparts.Olhos;
import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.processor.pixel.Convolution;
import fz.com.fati.makeup.processor.pixel.Overlay;
import fz.com.fati.makeup.processor.pixel.PlotMakeup;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;

import java.util.ArrayList;
import java.util.List;

public class FaceProcessor {


    /**
     * Returns the valid faces at once, but their mouth, eye and eyebrow points are filled in later
     * on a background thread. Callers should treat the faces as complete only after
     * ac.doneLodeImage() has been called. An empty sparseArray yields an empty list, yet the task
     * still runs, releasing the detector and notifying the activity.
     */
    public static List<FaceExtension> execute(final Bitmap mutableBitmap, SparseArray<Face> sparseArray, final Detector<Face> safeDetector, final EditionActivity ac) {
        final List<FaceExtension> listaRosto = new ArrayList<FaceExtension>();

        for (int i = 0; i < sparseArray.size(); ++i) {
            Face face = sparseArray.valueAt(i);

            FaceExtension faceExtension = new FaceExtension(face);

            // Faces rejected by isFaceValida are dropped here and are never cropped or processed.
            if (faceExtension.isFaceValida()) {
                listaRosto.add(faceExtension);
            }
        }
        // Cropping happens synchronously, before the task starts, because every processor reads
        // faceExtension.getCrop().
        for (FaceExtension faceExtension : listaRosto) {
            System.out.println("FaceProcessor.doInBackground executeCrop START");
            long time = System.currentTimeMillis();
            faceExtension.executeCrop(mutableBitmap);
            System.out.println("FaceProcessor.doInBackground executeCrop END tempo : " + (System.currentTimeMillis() - time));
        }
        // AsyncTask runs doInBackground off the UI thread and onPostExecute back on it. So the
        // FaceExtension objects in listaRosto are still being changed in the background while the
        // caller already holds the list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // For each face the mouth processor runs first, then the eye processor, then the
                // eyebrow processor, all on the same FaceExtension.
                for (FaceExtension faceExtension : listaRosto) {
                    long tTotal = System.currentTimeMillis();
                    System.out.println("FaceProcessor.doInBackground MouthProcessor START");
                    long time = System.currentTimeMillis();
                    MouthProcessor.execute(faceExtension);
                    System.out.println("FaceProcessor.doInBackground MouthProcessor END tempo : " + (System.currentTimeMillis() - time));

                    System.out.println("FaceProcessor.doInBackground EyeProcessor START");
                    time = System.currentTimeMillis();
                    EyeProcessor.execute(faceExtension);
                    System.out.println("FaceProcessor.doInBackground EyeProcessor END tempo : " + (System.currentTimeMillis() - time));

                    System.out.println("FaceProcessor.doInBackground EyeBrownProcessor START");
                    time = System.currentTimeMillis();
                    EyeBrownProcessor.execute(faceExtension);

                    System.out.println("FaceProcessor.doInBackground EyeBrownProcessor END tempo : " + (System.currentTimeMillis() - time));

                    System.out.println("FaceProcessor.doInBackground ----- FIM ----- " + (System.currentTimeMillis() - tTotal));
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The detector is released only after every face has been processed.
                safeDetector.release();

                ac.doneLodeImage();
            }
        }.execute();

        return listaRosto;
    }

    /**
     * Draws lipstick into inPixels, the crop's w*h pixels, inside a box that covers both the
     * estimated mouth rectangle and every detected mouth point, clamped to the crop. Example:
     * p.x=40, p.y=80, largura=60, altura=20 give 40..100 by 80..100. A mouth point at (35,105)
     * widens this to 35..100 by 80..105.
     */
    public static void executeBatomAction(int[] inPixels, FaceExtension faceExtension, OverlayAction batomAction) {
        long time = System.currentTimeMillis();
        int w = faceExtension.getCrop().getWidth();
        int h = faceExtension.getCrop().getHeight();

        Boca.ParametrosBoca p = Boca.calcular(faceExtension);

        // em relacao ao crop
        int left = (int)p.x;
        int top = (int)p.y;
        int right = (int)(p.x + p.largura);
        int bottom = (int)(p.y + p.altura);

        // Detected points may lie outside Boca's estimated rectangle, so the box is grown to
        // include each one.
        for (Point point : faceExtension.pontosBoca) {
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }

        // Clamping keeps the native fill and the later loops inside the array; right and bottom
        // act as exclusive bounds in those loops.
        left = Math.max( 0, left);
        top = Math.max( 0, top);
        right = Math.min( w, right);
        bottom = Math.min( h, bottom);

        System.out.println("FaceProcessor.executeBatomAction batomv3");
        // incopy keeps the pixels as they were before the lipstick, so the inner mouth can later
        // be restored from it.
        int[] incopy = new int[w * h];
        System.arraycopy( inPixels, 0, incopy, 0, incopy.length);
        // The points are sorted clockwise so the native fill receives them in polygon order.
        Point[] ordenados = MathUtil.sortPointsClockWise(faceExtension.pontosBoca);
        NativeFilter.fillBatomV3(ordenados, left, top, right, bottom, inPixels, w, h, batomAction);
        System.out.println("FaceProcessor.executeBatomAction v2 native tempo : " + (System.currentTimeMillis() - time));
        // The inner-mouth pass runs only when inner mouth points exist.
        if (faceExtension.pontosBocaInterno != null) {
            apagarPixelsInternoBoca( inPixels, faceExtension, w, h, left, top, right, bottom, incopy, 5);
        }


    }

    /**
     * Restores the pre-lipstick pixels inside the inner mouth polygon and softens its edge.
     * tagCopy, a copy of the original, is marked by NativeFilter.apagarPixels, and any pixel where
     * it then differs from incopy counts as inner mouth. The first pass fills blur weights around
     * those pixels. The second pass copies the originals back and blends a blurred original over
     * the weighted pixels.
     */
    private static void apagarPixelsInternoBoca(int[] inPixels, FaceExtension faceExtension, int w, int h, int left, int top, int right, int bottom, int[] incopy, int radius) {
        long time = System.currentTimeMillis();
        int [] tagCopy;
        tagCopy = new int[w * h];
        System.arraycopy( incopy, 0, tagCopy, 0, tagCopy.length);

        Point[] ordenados = MathUtil.sortPointsClockWise(faceExtension.pontosBocaInterno);

        int raioArco = 5;

        // After this call, the box pixels where tagCopy differs from incopy are what both loops
        // below treat as inner mouth.
        NativeFilter.apagarPixels(raioArco, w, h, left, top, right, bottom, tagCopy, ordenados);

        // raio fixo da suavizacao da borda interna
        int raio = 3;
        // Indexed by offset from left and top; each dimension is padded by raio beyond the box.
        double[][] blur = new double[right - left + raio][bottom - top + raio];

        System.out.println("FaceProcessor.apagarPixelsInternoBoca LIMPANDO v78");

        for (int px = left; px < right; px++) {
            for (int py = top; py < bottom; py++) {
                int pixelPos = ColorUtil.getPosition(px, py, w);
                // Only inner-mouth pixels are examined here; all others keep a weight of 0 unless
                // the eraser writes to them.
                if (incopy[pixelPos] != tagCopy[pixelPos]) {
                    boolean desenhado = false;

                    // If any 4-neighbour inside the crop is also inside, this pixel triggers the
                    // radius eraser.
                    int posPx1 = ColorUtil.getPosition(px + 1, py, w);
                    if (px + 1 < w && incopy[posPx1] != tagCopy[posPx1]) {
                        // seta pixel para ser pintado com base no original
                        PlotMakeup.aplicarRadiusEraser(incopy, tagCopy, w, left, top, blur, raio, px, py);
                        desenhado = true;
                    }

                    int posPx2 = ColorUtil.getPosition(px, py + 1, w);
                    if (py + 1 < h && incopy[posPx2] != tagCopy[posPx2]) {
                        PlotMakeup.aplicarRadiusEraser(incopy, tagCopy, w, left, top, blur, raio, px, py);
                        desenhado = true;
                    }

                    int posPx3 = ColorUtil.getPosition(px - 1, py, w);
                    if (px > 0 && incopy[posPx3] != tagCopy[posPx3]) {
                        PlotMakeup.aplicarRadiusEraser(incopy, tagCopy, w, left, top, blur, raio, px, py);
                        desenhado = true;
                    }
                    int posPx4 = ColorUtil.getPosition(px, py - 1, w);
                    if (py > 0 && incopy[posPx4] != tagCopy[posPx4]) {
                        PlotMakeup.aplicarRadiusEraser(incopy, tagCopy, w, left, top, blur, raio, px, py);
                        desenhado = true;
                    }
                    // marca o blur array row-col posicoes que nao sera aplicado
                    if (!desenhado && blur[px - left][py - top] == 0) {
                        blur[px - left][py - top] = -100.0;
                    }
                }
            }
        }

        for (int px = left; px < right; px++) {
            for (int py = top; py < bottom; py++) {
                double blurFactor = blur[px - left][py - top];
                int pixelPos = ColorUtil.getPosition(px, py, w);
                // Inner-mouth pixels get their pre-lipstick colour back, undoing the fill from
                // fillBatomV3.
                if (incopy[pixelPos] != tagCopy[pixelPos]) {
                    inPixels[pixelPos] = incopy[pixelPos];
                }
                // Weights above 0 blend a blurred original over the pixel at weight/raio; for
                // example, a weight of 1.5 with raio 3 blends at 0.5. A weight of 0 or the -100
                // tag leaves the pixel as set above.
                if ( blurFactor != -100.0 && blurFactor > 0.0 ) {
                    double multiplicadorBlur = blurFactor / raio;
                    int drawColor = Convolution.OnePixelConvolution(incopy, w, px, py, Convolution.MATRIX_BLUR);
                    inPixels[pixelPos] = Overlay.overlay(inPixels[pixelPos], drawColor, multiplicadorBlur, Overlay.OVERLAY_MODE_NORMAL);
                }
            }
        }

        System.out.println("FaceProcessor.apagarPixelsInternoBoca v2 tempo : " + (System.currentTimeMillis() - time));
    }

    /**
     * Applies foundation over the whole crop, since PlotMakeup.fillBase gets the full width and
     * height with no mouth or eye box.
     */
    public static void executeBaseAction(int[] inPixels, FaceExtension faceExtension, OverlayAction baseAction) {
        long time = System.currentTimeMillis();
        int w = faceExtension.getCrop().getWidth();
        int h = faceExtension.getCrop().getHeight();
        System.out.println("FaceProcessor.executeBaseAction skin.c pixel[0] entrou " + inPixels[0]);

        PlotMakeup.fillBase(w, h, inPixels, baseAction);
        System.out.println("FaceProcessor.executeBaseAction skin.c pixel[0] saiu " + inPixels[0]);
        System.out.println("FaceProcessor.executeBaseAction tempo : " + (System.currentTimeMillis() - time));
    }

    /**
     * Blush is plotted natively around the two cheek positions, with the eye distance passed
     * along.
     */
    public static void executeBlushAction(int[] inPixels, FaceExtension faceExtension, OverlayAction blushAction) {
        long time = System.currentTimeMillis();
        int w = faceExtension.getCrop().getWidth();
        int h = faceExtension.getCrop().getHeight();

        System.out.println("FaceProcessor.executeBlushAction " + faceExtension.getLEFT_CHEEKInt() + " ; " + faceExtension.getRIGHT_CHEEKInt() + " face : " + faceExtension.getCropWidth() + " x " + faceExtension.getCropHeight());
        NativeFilter.plotBlush(faceExtension.getLEFT_CHEEKInt(), faceExtension.getRIGHT_CHEEKInt(), faceExtension.getEyesDistance(), inPixels, w, h, blushAction);

        System.out.println("FaceProcessor.executeBlushAction v2 tempo : " + (System.currentTimeMillis() - time));
    }


    /**
     * Eye shadow works in three steps. Colour is plotted onto blurCopy around each eye. Both
     * copies are then blurred. Finally, finalizeEyeShadow blends them into inPixels within the box
     * from minX/minY to lastX/lastY. The box runs from the smaller start to the larger end of
     * the two eyes, padded by the radius.
     */
    private static void delinearOlhos(int[] inPixels, FaceExtension faceExtension, int raio, double intensidade, int rgb) {

        int w = faceExtension.getCrop().getWidth();
        int h = faceExtension.getCrop().getHeight();

        Point p1 = faceExtension.pontosOlhoEsquerdo[0];
        int x = p1.x;
        int y = p1.y;

        int radius = raio;

        // blurCopy receives the shadow colour, while sombraCopy stays an unmodified copy of the
        // original. After both are blurred, finalizeEyeShadow has a shadow layer and a blurred
        // base to blend.
        int [] blurCopy = new int[w * h];
        int [] sombraCopy = new int[w * h];
        System.arraycopy( inPixels, 0, blurCopy, 0, blurCopy.length);
        System.arraycopy( inPixels, 0, sombraCopy, 0, blurCopy.length);

        Olhos.ParametroOlhos olho = Olhos.calcular(faceExtension, 1.0, 1.0);

        int startX = (int)olho.esquerdo.x;
        int startY = (int)olho.esquerdo.y;
        int lastX = (int)(startX + olho.esquerdo.largura);
        int lastY = (int)(startY + olho.esquerdo.altura);

        // This is the left eye's end, padded by the radius and clamped to the crop; the right eye
        // can only extend it below.
        lastX = Math.min( w, lastX + radius);
        lastY = Math.min( h, lastY + radius);

        Point[] pontosOlho = faceExtension.pontosOlhoEsquerdo;
        NativeFilter.plotLeftEyeShadow(startX, startY, (int)olho.esquerdo.largura, (int)olho.esquerdo.altura, blurCopy, w, h, pontosOlho, radius, rgb);

        startX = (int)olho.direito.x;
        startY = (int)olho.direito.y;
        int newLastX = (int)(startX + olho.direito.largura);
        int newLastY = (int)(startY + olho.direito.altura);
        // Example: a left eye at x=50 with width 40, a right eye at x=120 with width 40 and radius
        // 10 give lastX=max(100,170)=170 and minX=max(0,50-10)=40, in a crop wider than 170.
        lastX = Math.max( lastX, Math.min( w, newLastX + radius));
        lastY = Math.max( lastY, Math.min( h, newLastY + radius));
        int minX = Math.max( 0, Math.min( startX, (int)olho.esquerdo.x) - radius);
        int minY = Math.max( 0, Math.min( startY, (int)olho.esquerdo.y) - radius);
        pontosOlho = faceExtension.pontosOlhoDireito;

        NativeFilter.plotRightEyeShadow(startX, startY, (int)olho.direito.largura, (int)olho.direito.altura, blurCopy, w, h, pontosOlho, radius, rgb);

        // Both layers are blurred with radius 5 over the whole crop, not just the eye box.
        NativeFilter.fastBlur( w, h, blurCopy, 5);
        NativeFilter.fastBlur( w, h, sombraCopy, 5);

        NativeFilter.finalizeEyeShadow(minX, lastX, minY, lastY, intensidade, inPixels, blurCopy, sombraCopy, w, h, faceExtension.pontosOlhoEsquerdo, faceExtension.pontosOlhoDireito);
    }

    /**
     * Passes the SombraAction's radius, opacity and rgb on as the plotting radius, blend intensity
     * and colour.
     */
    public static void executeEyeShadow(int[] inPixels, FaceExtension faceExtension, SombraAction sombra) {
        delinearOlhos(inPixels, faceExtension, sombra.radius, sombra.opacity, sombra.rgb);
    }
}
