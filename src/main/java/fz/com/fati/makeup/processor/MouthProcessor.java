/*
 * Finds the mouth outline points on a face crop and stores them in faceExtension.pontosBoca. The
 * crop's pixels are read into an array and MouthDetector.desenharBocaMetodo3 is tried first. Only
 * when it reports failure does ShapeDetector search the rectangle estimated by Boca.calcular.
 */
package fz.com.fati.makeup.processor;

import android.graphics.Bitmap;

import fz.com.fati.makeup.processor.detector.MouthDetector;
import fz.com.fati.makeup.processor.detector.ShapeDetector;
import fz.com.fati.makeup.processor.faceparts.Boca;
import fz.com.fati.makeup.view.FaceExtension;

public class MouthProcessor {
    public static void execute(FaceExtension faceExtension) {
        Bitmap bitmap = faceExtension.getCrop();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int [] incopy = new int[w * h];
        bitmap.getPixels(incopy, 0, w, 0, 0, w, h);

        // The estimate is computed before detection but is used only on the fallback path.
        Boca.ParametrosBoca p = Boca.calcular(faceExtension);

        boolean bocaObtida = MouthDetector.desenharBocaMetodo3(faceExtension, faceExtension.pontosBoca, incopy, w, h);

        System.out.println("MouthProcessor.execute boca obtida : " + bocaObtida);
        if (!bocaObtida) {
            int bocaX = (int)p.x;
            int bocaY = (int)p.y;
            int bocaW = (int)p.largura;
            int bocaH = (int)p.altura;
            // encontrando pontos da boca
            ShapeDetector.detectarPontosBoca(bocaX, bocaY, bocaW, bocaH, incopy, w, h, faceExtension.pontosBoca);
        }


    }
}
