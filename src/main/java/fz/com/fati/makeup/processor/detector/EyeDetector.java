/*
 * Derives colour features from packed RGB pixels and darkens the darkest part of an eye rectangle.
 * marcarPixels reads the rectangle twice: first it averages a gray level over every in-range
 * pixel, then it takes 65% of that mean as a cut-off and sets to black in dstData each pixel whose
 * red channel falls below it. Pixels at or above the cut-off keep whatever dstData already held,
 * and inPixels is never written.
 */
package fz.com.fati.makeup.processor.detector;

import android.graphics.Color;

import fz.com.fati.makeup.processor.faceparts.Olhos;
import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.processor.pixel.GrayScale;

public class EyeDetector {
	

	public static double obterH(int rgb){
		// (r, g, b) → r / (r + g)
		double r = ColorUtil.getRed(rgb);
		double g = ColorUtil.getGreen(rgb);
		
		// When red and green are both zero this divides 0 by 0 and yields NaN.
		return (r/(r+g));
	}
	
	public static double obterHI(int rgb){
		// (r, g, b) → ln(g/b)
		double g = ColorUtil.getGreen(rgb);
		double b = ColorUtil.getBlue(rgb);
		
		// A blue of zero makes g/b infinite, or NaN if green is also zero; the result is rounded
		// to four decimals.
		double hi = Math.log(g/b);
		
		return Math.round(hi*10000d) / 10000d;
	}
	
	public static double obterBlue(int rgb){
		// (r, g, b) → (2g-r-0.5b)/4
		double r = ColorUtil.getRed(rgb);
		double g = ColorUtil.getGreen(rgb);
		double b = ColorUtil.getBlue(rgb);
		
		return (2 * g - r - 0.5d*b ) / 4;
		
	}
	
	public static int obterQ(int rgb){
		// componente Q do YIQ deslocada para uma escala de 0 a 255
		 double q  = ColorUtil.RGBtoYIQ(rgb).q;
		// q = 0 maps to (int)(0.5226 * 243.97) = 127, the middle of the range.
		return (int) ((0.5226 + q) * 243.97f);
	}
	
	public static void marcarPixels(Olhos.Olho olho, int[] inPixels, int[] dstData, int width){
		// Float bounds are truncated to int; the end values are exclusive in the loops.
		marcarPixels((int)olho.x, (int)(olho.x + olho.largura), (int)olho.y, (int)(olho.y + olho.altura), inPixels, dstData, width);
	}
	
	public static void marcarPixels(int xStart, int xEnd, int yStart, int yEnd, int[] inPixels, int[] dstData, int width) {
		
		double somatorioPixel = 0;
		double contadorPixels = 0;
		
		for (int x = xStart; x < xEnd; x++) {
			for (int y = yStart; y < yEnd; y++) {
				
				int i = ColorUtil.getPosition(x, y, width);
				
				// Only the upper end of the array is checked.
				if (i < inPixels.length) {
					
					int rgb = inPixels[i];

					int r = ColorUtil.getRed(rgb);
					int g = ColorUtil.getGreen(rgb);
					int b = ColorUtil.getBlue(rgb);
					
					int lum = GrayScale.pixelLuminosity(r, g, b);
					
					// The red channel of the returned value is used as the gray level.
					int cinza = ColorUtil.getRed(lum);
					
					somatorioPixel += cinza;
					
					contadorPixels++;
				}
			}
			
		}
		
		// E.g. a mean gray of 100 gives a cut-off of 65; an empty rectangle gives 0/0 = NaN, so no
		// comparison passes and nothing is marked.
		double mediaPixel = (somatorioPixel / contadorPixels) * 0.65;
		
		
		for (int x = xStart; x < xEnd; x++) {
			for (int y = yStart; y < yEnd; y++) {
				
				int i = ColorUtil.getPosition(x, y, width);
				
				if (i < inPixels.length) {
					
					int rgb = inPixels[i];

					// Compares the original pixel's red channel, not the gray level averaged
					// above.
					int lumin = ColorUtil.getRed(rgb);
					
					if (lumin < mediaPixel) {
						
						dstData[i] = Color.BLACK;
						
					}
				}
			}
		}
	}
	
	
	
}
