/*
 * Locates the points of both eyes. A single box covering the two eye regions from Olhos.calcular
 * is median filtered and then adaptively thresholded in one pixel copy. EyeDetector then marks
 * each eye region, using the unfiltered copy alongside the processed one, and ShapeDetector writes
 * the points into faceExtension's eye arrays.
 */
package fz.com.fati.makeup.processor;

import android.graphics.Bitmap;

import br.com.jalsavex.util.filters.NativeFilter;

import fz.com.fati.makeup.processor.detector.EyeDetector;
import fz.com.fati.makeup.processor.detector.ShapeDetector;
import fz.com.fati.makeup.processor.faceparts.Olhos;
import fz.com.fati.makeup.view.FaceExtension;

public class EyeProcessor {
	public static void execute(FaceExtension faceExtension) {

		Bitmap crop = faceExtension.getCrop();

		int w = crop.getWidth();
		int h = crop.getHeight();

		int[] inPixelsTmp = new int[w * h];
		int[] inPixels = new int[w * h];

		crop.getPixels(inPixelsTmp, 0, w, 0, 0, w, h);
		crop.getPixels(inPixels, 0, w, 0, 0, w, h);

		Olhos.ParametroOlhos olhos = Olhos.calcular(faceExtension, 1.0, 1.0);

		// The box spans both eyes and the gap between them, so each native filter runs only once.
		// Example: a left eye at x=40 with width 30 and a right eye at x=100 with width 30 give
		// xStart 40 and xEnd 130.
		int xStart = (int) Math.min(olhos.esquerdo.x, olhos.direito.x);
		int xEnd = (int) Math.max(olhos.esquerdo.x + olhos.esquerdo.largura, olhos.direito.x + olhos.direito.largura);

		int yStart = (int) Math.min(olhos.esquerdo.y, olhos.direito.y);
		int yEnd = (int) Math.max(olhos.esquerdo.y + olhos.esquerdo.altura, olhos.direito.y + olhos.direito.altura);

		// ------------------
		long t = System.currentTimeMillis();

		NativeFilter.medianFilterOffset(xStart, xEnd, yStart, yEnd, inPixelsTmp, w, h);

		System.out.println("EyeProcessor.execute tempo : native median_filter " + (System.currentTimeMillis() - t));

		// ------------------
		t = System.currentTimeMillis();

		// This reads the median-filtered inPixelsTmp, so the two native calls must keep this
		// order.
		NativeFilter.adaptiveThresholdMedian(xStart, xEnd, yStart, yEnd, w, h, inPixelsTmp, 15, 15);

		System.out.println("EyeProcessor.execute tempo : adaptiveThreshold_Median " + (System.currentTimeMillis() - t));

		// Marca quais pixels passam na segmentação
		Olhos.Olho olho = olhos.esquerdo;
		EyeDetector.marcarPixels((int) (olho.x), (int) (olho.x + olho.largura), ((int) (olho.y)), ((int) (olho.y + olho.altura)), inPixels, inPixelsTmp, w);

		olho = olhos.direito;
		EyeDetector.marcarPixels((int) (olho.x), (int) (olho.x + olho.largura), ((int) (olho.y)), ((int) (olho.y + olho.altura)), inPixels, inPixelsTmp, w);

		ShapeDetector.detectarPontosolhos((int) (olhos.esquerdo.x), ((int) (olhos.esquerdo.y)), (int) (olhos.esquerdo.largura), ((int) (olhos.esquerdo.altura)), inPixelsTmp, w, h, faceExtension.pontosOlhoEsquerdo);
		ShapeDetector.detectarPontosolhos((int) (olhos.direito.x), ((int) (olhos.direito.y)), (int) (olhos.direito.largura), ((int) (olhos.direito.altura)), inPixelsTmp, w, h, faceExtension.pontosOlhoDireito);
	}
}
