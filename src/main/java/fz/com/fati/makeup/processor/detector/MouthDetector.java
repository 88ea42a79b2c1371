/*
 * Computes the same colour features as the eye detector and uses them to isolate the mouth in a
 * pixel array. desenharBocaMetodo3 scales face landmarks from crop space to image space, gets a
 * mouth rectangle from Boca.calcular, runs the native marker over it, draws black lines from each
 * mouth corner to the bottom point, flood-fills from the landmarks inside the rectangle, marks
 * borders, and finally asks PlotShape to fill pontosEsperados from yellow pixels. Every step
 * writes into inPixelsDetalhes2 in place, so each one works on the output of the step before.
 * marcarPixels is a separate classifier that turns each pixel of a rectangle black or white by
 * feature votes.
 */
package fz.com.fati.makeup.processor.detector;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import br.com.jalsavex.util.filters.NativeFilter;

import fz.com.fati.makeup.processor.faceparts.Boca;
import fz.com.fati.makeup.processor.pixel.Bresenham;
import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.processor.pixel.FloodFill;
import fz.com.fati.makeup.processor.pixel.MarcadorBordas;
import fz.com.fati.makeup.processor.pixel.PlotShape;
import fz.com.fati.makeup.view.FaceExtension;

import java.util.List;

public class MouthDetector {
	
	
	public static double obterH(int rgb){
		// (r, g, b) → r / (r + g)
		double r = ColorUtil.getRed(rgb);
		double g = ColorUtil.getGreen(rgb);
		
		return (r/(r+g));
	}
	
	public static double obterHI(int rgb){
		// (r, g, b) → ln(g/b)
		double g = ColorUtil.getGreen(rgb);
		double b = ColorUtil.getBlue(rgb);
		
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
		return (int) ((0.5226 + q) * 243.97f);
	}
	
	public static boolean desenharBocaMetodo3(FaceExtension faceExtension, Point[] pontosEsperados, int[] inPixelsDetalhes2, int imageWidth, int imageHeight){
		// Ratios that map landmark coordinates from the face crop to the pixel array.
		double sx = imageWidth / faceExtension.getCropWidth();
		double sy = imageHeight / faceExtension.getCropHeight();
		
		System.out.println("MouthDetector.desenharBocaMetodo3() sx " + sx +" , sy " + sy);
		
		boolean pontosGerados = false;
		
		//bom, aqui temos que pegar a boca
		//primeiro, calcular a proporcao da boca
		
		
		Boca.ParametrosBoca boca = Boca.calcular(faceExtension, sx, sy);
		
		// Without a mouth rectangle, return false before any pixel is changed.
		if(boca == null){
			return false;
		}
		
		System.out.println("MouthDetector.desenharBocaMetodo3 boca : " + boca.x +" , " + boca.y);
		
		//fazer a selecao da regiao
		NativeFilter.marcarPixelsBoca((int)boca.x, (int)(boca.getXEnd()) , (int) (boca.y), (int) (boca.getYEnd()), inPixelsDetalhes2, inPixelsDetalhes2.length, imageWidth);
		
		int COR_MARCACAO = Color.BLUE;
		
		if(faceExtension.getLEFT_MOUTH() != null && faceExtension.getBOTTOM_MOUTH() != null){
			// Line from the left corner to the bottom point, drawn two pixels wide by also
			// painting the pixel to its left; it uses black, the same colour passed to the flood
			// fills below.
			List<Point> pontos = Bresenham.BresenhamAlgorithm((int)(faceExtension.getLEFT_MOUTH().x * sx),(int)(faceExtension.getLEFT_MOUTH().y * sy),(int)(faceExtension.getBOTTOM_MOUTH().x * sx),(int)(faceExtension.getBOTTOM_MOUTH().y * sy) );
			
			for (Point p : pontos) {
				
				int pos = ColorUtil.getPosition(p.x, p.y, imageWidth);
				
				// Index 0 and indices past the end are skipped.
				if(pos > 0 && pos < inPixelsDetalhes2.length){
					inPixelsDetalhes2[pos] = Color.BLACK;
				}
				
				pos = ColorUtil.getPosition(p.x - 1, p.y, imageWidth);
				
				if(pos > 0 && pos < inPixelsDetalhes2.length){
					inPixelsDetalhes2[pos] = Color.BLACK;
				}
			}
		}
		
		
		if(faceExtension.getRIGHT_MOUTH() != null && faceExtension.getBOTTOM_MOUTH() != null){
			List<Point> pontos = Bresenham.BresenhamAlgorithm((int)(faceExtension.getRIGHT_MOUTH().x * sx),(int)(faceExtension.getRIGHT_MOUTH().y * sy),(int)(faceExtension.getBOTTOM_MOUTH().x * sx),(int)(faceExtension.getBOTTOM_MOUTH().y * sy) );
			
			for (Point p : pontos) {
				int pos = ColorUtil.getPosition(p.x, p.y, imageWidth);
				
				if(pos > 0 && pos < inPixelsDetalhes2.length){
					inPixelsDetalhes2[pos] = Color.BLACK;
				}
				
				// The right-hand line is thickened toward the right instead.
				pos = ColorUtil.getPosition(p.x + 1, p.y, imageWidth);
				
				if(pos > 0 && pos < inPixelsDetalhes2.length){
					inPixelsDetalhes2[pos] = Color.BLACK;
				}
			}
		}
		
		// This fill needs all three landmarks but starts at the left corner only; the right and
		// bottom fills below need only their own point.
		if(faceExtension.getLEFT_MOUTH() != null && faceExtension.getRIGHT_MOUTH() != null && faceExtension.getBOTTOM_MOUTH() != null){
			
			//floodfill
			int startPointX = (int)(faceExtension.getLEFT_MOUTH().x * sx);
			int startPointY = (int)(faceExtension.getLEFT_MOUTH().y * sy);
			
			FloodFill.floodfill4nonrec(inPixelsDetalhes2,
							 imageWidth,
							 imageHeight,
							 startPointX,
							 startPointY,
					Color.BLACK,
							COR_MARCACAO,
							(int) (boca.x + 1),
							(int) (boca.getXEnd() - 1),
							(int) (boca.y + 1),
							(int) (boca.getYEnd() - 1));
			
		}
		if(faceExtension.getRIGHT_MOUTH() != null){
			//floodfill
			int startPointX = (int)(faceExtension.getRIGHT_MOUTH().x * sx);
			int startPointY = (int)(faceExtension.getRIGHT_MOUTH().y * sy);
			
			FloodFill.floodfill4nonrec(inPixelsDetalhes2,
							 imageWidth,
							 imageHeight,
							 startPointX,
							 startPointY,
							 Color.BLACK,
							COR_MARCACAO,
							(int) (boca.x + 1),
							(int) (boca.getXEnd() - 1),
							(int) (boca.y + 1),
							(int) (boca.getYEnd() - 1));
		}
		if(faceExtension.getBOTTOM_MOUTH() != null){
			//floodfill
			int startPointX = (int)(faceExtension.getBOTTOM_MOUTH().x * sx);
			int startPointY = (int)(faceExtension.getBOTTOM_MOUTH().y * sy);
			
			FloodFill.floodfill4nonrec(inPixelsDetalhes2,
							 imageWidth,
							 imageHeight,
							 startPointX,
							 startPointY,
							 Color.BLACK,
							COR_MARCACAO,
							(int) (boca.x + 1),
							(int) (boca.getXEnd() - 1),
							(int) (boca.y + 1),
							(int) (boca.getYEnd() - 1));
		}
		
		
		int xStart = (int)(boca.x);
		int yStart = (int)(boca.y);
		int xEnd = (int)(boca.getXEnd());
		int yEnd = (int)(boca.getYEnd());
		
		// Border pass over the full rectangle with blue, white and yellow; gerarPontos then
		// searches the same rectangle for yellow.
		MarcadorBordas.marcarBordas( inPixelsDetalhes2, xStart, xEnd, yStart, yEnd, imageWidth, COR_MARCACAO, Color.WHITE, Color.YELLOW);
		
		System.out.println("MouthDetector.desenharBocaMetodo3 xStart " + xStart + " , xEnd " + xEnd + " ; yStart " + yStart + " ; yEnd " + yEnd);
		
		//O processo para isolar uma regiao eh este.
		//usar o flood fill para colorir apenas a regiao da boca
		//pegar a sua borda
		//e entao, gerar outra mascara para ela
		try {
			// Any exception here is printed and reported as false instead of being thrown.
			pontosGerados = PlotShape.gerarPontos(inPixelsDetalhes2, xStart, xEnd, yStart, yEnd, imageWidth, pontosEsperados, Color.YELLOW);
			
			System.out.println("MouthDetector.desenharBocaMetodo3() pontosGerados ? " + pontosGerados);
		} catch (Exception e) {
			pontosGerados = false;
			e.printStackTrace();
		}
		
		return pontosGerados;
	}
	
	
	/**
	 * Two passes over a rectangle. The first averages each feature only over pixels inside its
	 * band (q above 50, h between 0.55 and 0.65, hi between -0.15 and 0.05, blue between -40 and
	 * 5). The second votes per pixel against those averages and overwrites the pixel with black or
	 * white.
	 */
	public static void marcarPixels(int xStart, int xEnd, int yStart, int yEnd, int[] inPixels, int width) {
		
		double contadorHi = 0;
		double somatorioHi = 0;
		
		double contadorH = 0;
		double somatorioH = 0;
		
		double contadorBlue = 0;
		double somatorioBlue = 0;
		
		double contadorQ = 0;
		double somatorioQ = 0;
		
		for (int x = xStart; x < xEnd; x++) {
			for (int y = yStart; y < yEnd; y++) {
				
				int i = ColorUtil.getPosition(x, y, width);
				
				if (i < inPixels.length) {
					
					int rgb = inPixels[i];

					double hi = obterHI(rgb);
					double h = obterH(rgb);
					double blue = obterBlue(rgb);
					
					int q = obterQ(rgb);
					
					if(q > 50){
						somatorioQ += q;
						contadorQ++;
					}
					
					if(h > 0.55 && h < 0.65){	
						somatorioH += h;
						contadorH++;
					}
					if(hi <= 0.05 && hi >= -0.15){
						contadorHi++;
						somatorioHi += hi;
					}
					
					if(blue < 5 && blue > -40){
						contadorBlue++;
						somatorioBlue += blue;
					}
					
				}
			}
			
		}
		
		// A band with no pixels gives 0/0 = NaN; every comparison with NaN is false, so that
		// feature never votes.
		double mediaFinalHi = somatorioHi / contadorHi;
		double mediaFinalH = somatorioH / contadorH;
		double mediaFinalBlue = somatorioBlue / contadorBlue;
		double mediaFinalQ = somatorioQ / contadorQ;
		
		// The h and q thresholds rise by 1% and 2%; hi and blue are scaled away from zero by 10%
		// and 15%.
		mediaFinalH = mediaFinalH * 1.01;
		mediaFinalHi = mediaFinalHi * 1.1;
		mediaFinalBlue = mediaFinalBlue * 1.15;
		mediaFinalQ = mediaFinalQ * 1.02;
		
		System.out.println("MouthDetector.marcarPixels() media q : " + mediaFinalQ);
		
		for (int x = xStart; x < xEnd; x++) {
			for (int y = yStart; y < yEnd; y++) {
				
				int i = ColorUtil.getPosition(x, y, width);
				
				if (i < inPixels.length) {
					
					// Each pixel is read before it is overwritten and written only once, so
					// features always come from the original colours.
					int rgb = inPixels[i];
					
					// (r, g, b) → (2g-r-0.5b)/4
					// (r, g, b) → ln(g/b)
					// (r, g, b) → r / (r + g)
					
					double hi = obterHI(rgb);
					double h = obterH(rgb);
					double blue = obterBlue(rgb);
					
					int q = obterQ(rgb);
					
					// hi and h count 1, blue and q count 2, so blue or q alone reaches 2; e.g.
					// only h passing gives 1 and white, while hi and h together give 2 and black.
					int contador = 0;
							
					boolean passouHi  = hi < mediaFinalHi;
					boolean passouH = h > mediaFinalH;
					boolean passouBlue = blue < mediaFinalBlue;
					boolean passouQ = q > mediaFinalQ;
					
					if(passouHi)
						contador++;
					
					if(passouH)
						contador++;
					
					if(passouBlue)
						contador+=2;
					
					
					if(passouQ)
						contador+=2;
					
					
					if(contador >= 2){
						
						inPixels[i] = Color.BLACK;
					}else{
						inPixels[i] = Color.WHITE;
					}
					
					
				}
			}
			
		}
	}
}
