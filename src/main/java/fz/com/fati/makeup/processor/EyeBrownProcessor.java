/*
 * Finds three points for each eyebrow and samples the nearby skin color. Sobrancelhas.calcular
 * gives one search box per side. The crop's pixels then go through a convolution, two marking
 * steps and point extraction on a mask copy, with ShapeDetector as the fallback when extraction
 * fails. From the eight points found, the leftmost, the centroid and the rightmost go into
 * faceExtension's eyebrow arrays, and each box's skin color goes into its color field. The right
 * side runs first, then the left repeats the same steps.
 */
package fz.com.fati.makeup.processor;

import android.graphics.Bitmap;
import android.graphics.Point;

import fz.com.fati.makeup.processor.detector.ShapeDetector;
import fz.com.fati.makeup.processor.detector.SobrancelhaDetector;
import fz.com.fati.makeup.processor.faceparts.Sobrancelhas;
import fz.com.fati.makeup.processor.pixel.Convolution;
import fz.com.fati.makeup.util.MathUtil;
import fz.com.fati.makeup.view.FaceExtension;

public class EyeBrownProcessor {
	/**
	 * Calcula o conjunto de pontos para as duas sobrancelhas da face
	 * 
	 * @param faceExtension
	 */
	public static void execute(FaceExtension faceExtension) {

		Sobrancelhas.ParametroSobrancelhas sobrancelhas = Sobrancelhas.calcular(faceExtension, 1.0, 1.0);

		Bitmap crop = faceExtension.getCrop();

		int w = crop.getWidth();
		int h = crop.getHeight();
		
		int[] inPixels = new int[w * h];
		crop.getPixels(inPixels, 0, w, 0, 0, w, h);

		// mask is created once and never reset, so the left pass works on the same array the right
		// pass has already processed.
		int[] mask = new int[inPixels.length];
		System.arraycopy(inPixels, 0, mask, 0, inPixels.length);

		Sobrancelhas.Sobrancelha s = sobrancelhas.direita;
		
		// resultado is the FaceExtension's own array, so writing its entries updates faceExtension
		// directly.
		Point[] resultado = faceExtension.sobrancelhaDireita;
		Point[] pontos = new Point[8];

		// ------------------
		Convolution.executar(inPixels, mask, ((int) s.x), ((int) (s.x + s.largura)), ((int) (s.y)), ((int) (s.y + s.altura)), w, Convolution.MATRIX_BRILHO);

		// ------------------

		// Marca porções de cor
		SobrancelhaDetector.marcarPixels((int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), mask, w, h);
		SobrancelhaDetector.marcarApenasSobrancelha(mask, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), w, h);

		boolean obtevePontos = SobrancelhaDetector.obterPontos(mask, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), w, h, pontos);

		if(!obtevePontos){
			// The fallback takes x, y, width and height instead of start and end bounds. With
			// x=10.7 and largura=20.5, the other calls get 10 and 31, while this one gets 10 and
			// 20.
			ShapeDetector.detectarPontosSobrancelha((int) (s.x), ((int) (s.y)), (int) (s.largura), ((int) (s.altura)), mask, w, h, pontos);
		}

		// Only three of the eight points are kept: the one with the smallest x, the centroid, and
		// the one with the largest x.
		resultado[0] = MathUtil.obterMinX(pontos);
		resultado[1] = MathUtil.calculateCentroid(pontos);
		resultado[2] = MathUtil.obterMaxX(pontos);

		// Apenas guardando a cor da pele
		int rgb = SkinDetector.getSkinColor(inPixels, w, h, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)));
		System.out.println("FaceProcessor.doInBackground SKIN COLOR RIGHT > " + rgb);

		faceExtension.rightEyeBrowSkinColor = rgb;
		// ------------------------------------------------------------------------------------------------------------------------------------------------------------------

		s = sobrancelhas.esquerda;
		resultado = faceExtension.sobrancelhaEsquerda;
		pontos = new Point[8];

		// ------------------
		Convolution.executar(inPixels, mask, ((int) s.x), ((int) (s.x + s.largura)), ((int) (s.y)), ((int) (s.y + s.altura)), w, Convolution.MATRIX_BRILHO);

		// ------------------

		// Marca porções de cor
		SobrancelhaDetector.marcarPixels((int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), mask, w, h);
		SobrancelhaDetector.marcarApenasSobrancelha(mask, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), w, h);

		obtevePontos = SobrancelhaDetector.obterPontos(mask, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)), w, h, pontos);

		if(!obtevePontos){
			ShapeDetector.detectarPontosSobrancelha((int) (s.x), ((int) (s.y)), (int) (s.largura), ((int) (s.altura)), mask, w, h, pontos);
		}

		resultado[0] = MathUtil.obterMinX(pontos);
		resultado[1] = MathUtil.calculateCentroid(pontos);
		resultado[2] = MathUtil.obterMaxX(pontos);

		rgb = SkinDetector.getSkinColor(inPixels, w, h, (int) (s.x), (int) (s.x + s.largura), ((int) (s.y)), ((int) (s.y + s.altura)));
		System.out.println("FaceProcessor.doInBackground SKIN COLOR LEFT > " + rgb);

		faceExtension.leftEyeBrowSkinColor = rgb;
	}
}
