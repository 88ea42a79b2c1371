/*
 * Two image routines edit an int pixel array of width w in place. The first draws a quadratic
 * curve through three points onto a scratch copy and maps every nearby pixel to its distance from
 * that curve. It then stitches skin-tinted rows from beyond that zone into a second copy, blurs
 * that copy and blends it back with an alpha that grows with distance. aplicarRadiusEraser fills
 * the distance grid, which must be built from the same box the caller loops over. The second
 * routine chains native skin detection, blurs and a skin overlay over the whole image.
 */
package fz.com.fati.makeup.processor.pixel;

import android.graphics.Color;
import android.graphics.Point;

import br.com.jalsavex.util.filters.NativeFilter;
import br.com.jalsavex.util.filters.OverlayAction;

import fz.com.fati.makeup.util.MathUtil;

public class PlotMakeup {
	
	public static void removerSobrancelha(int[] inPixels, Point[] pontosSobrancelha, int w, int h, int RAIO, int skinColor) {
		
		System.out.println("PlotMakeup.removerSobrancelha skinColor hexa "+ Integer.toHexString(skinColor));
	
		long t = System.currentTimeMillis();
	
	
		
		int[] 	inblured = new int[inPixels.length];
		int[] 	incopy = new int[inPixels.length];
		System.arraycopy(inPixels, 0, inblured, 0, inblured.length);
		System.arraycopy(inPixels, 0, incopy, 0, incopy.length);
		
		int indiceMenorPontoX = 0;
		int indiceMaiorPontoX = 1;
		int indiceCentralPontoX = 2;
		
		// Orders the points by x; if two share the smallest x, no branch matches and the indices
		// stay 0, 1, 2.
		if(pontosSobrancelha[0].x < pontosSobrancelha[1].x && pontosSobrancelha[0].x < pontosSobrancelha[2].x) {
			indiceMenorPontoX = 0;
			if(pontosSobrancelha[1].x < pontosSobrancelha[2].x) {
				indiceCentralPontoX = 1;
				indiceMaiorPontoX = 2;
			}else {
				indiceCentralPontoX = 2;
				indiceMaiorPontoX = 1;
			}
		}else if(pontosSobrancelha[1].x < pontosSobrancelha[0].x && pontosSobrancelha[1].x < pontosSobrancelha[2].x) {
			indiceMenorPontoX = 1;
			if(pontosSobrancelha[0].x < pontosSobrancelha[2].x) {
				indiceCentralPontoX = 0;
				indiceMaiorPontoX = 2;
			}else {
				indiceCentralPontoX = 2;
				indiceMaiorPontoX = 0;
			}
		}else if(pontosSobrancelha[2].x < pontosSobrancelha[0].x && pontosSobrancelha[2].x < pontosSobrancelha[1].x) {
			indiceMenorPontoX = 2;
			if(pontosSobrancelha[0].x < pontosSobrancelha[1].x) {
				indiceCentralPontoX = 0;
				indiceMaiorPontoX = 1;
			}else {
				indiceCentralPontoX = 1;
				indiceMaiorPontoX = 0;
			}
		}
		
		
		// The curve ends sit RAIO pixels from each outer point, along the angle MathUtil gives
		// toward the middle point, which is also the control point.
		double anguloInicial  = MathUtil.angleBetween2Points(pontosSobrancelha[indiceMenorPontoX], pontosSobrancelha[indiceCentralPontoX]);
	 	Point pInicial = MathUtil.obterPontoConsiderandoDistanciaAngulo(pontosSobrancelha[indiceMenorPontoX], anguloInicial, RAIO);
		
	 	double anguloFinal =  MathUtil.angleBetween2Points(pontosSobrancelha[indiceMaiorPontoX], pontosSobrancelha[indiceCentralPontoX]);
	 	Point pFinal = MathUtil.obterPontoConsiderandoDistanciaAngulo(pontosSobrancelha[indiceMaiorPontoX] , anguloFinal, RAIO);
		 
		// Drawing only into incopy lets the later comparison with inPixels find exactly the curve
		// pixels, apart from any that were already Color.RED.
		PlotShape.plotQuadBezier(pInicial.x, pInicial.y, pontosSobrancelha[indiceCentralPontoX].x, pontosSobrancelha[indiceCentralPontoX].y, pFinal.x, pFinal.y, incopy, w , Color.RED);

		
		
		int raioInc = 2 + RAIO;
		
		
		// The box spans the three points plus RAIO + 2 on each side; with RAIO 10 and x 40, 60, 90
		// the loops cover x 28 to 101.
		int minX = Math.min(pontosSobrancelha[0].x, Math.min(pontosSobrancelha[1].x , pontosSobrancelha[2].x)) - raioInc;
		int minY = Math.min(pontosSobrancelha[0].y, Math.min(pontosSobrancelha[1].y , pontosSobrancelha[2].y)) - raioInc;
		int maxX = Math.max(pontosSobrancelha[0].x, Math.max(pontosSobrancelha[1].x , pontosSobrancelha[2].x)) + raioInc;
		int maxY = Math.max(pontosSobrancelha[0].y, Math.max(pontosSobrancelha[1].y , pontosSobrancelha[2].y)) + raioInc;
		
		int blurWidth = maxX - minX;
		int blurHeight = maxY - minY;
		
		// Indexed [x - minX][y - minY] and filled with 0, which every later pass treats as not
		// reached.
		double blur[][] = new double[blurWidth + raioInc][blurHeight + raioInc];
		
		
		System.out.println("PlotMakeup.removerSobrancelha parte inicial, tempo: " + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis();
	
		
		for (int x = minX; x < maxX ; x++) {
			for (int y = minY; y < maxY ; y++) {
				int pos = ColorUtil.getPosition(x, y, w);
				//se for a area que foi modificada por carregarSobrancelhaDaTela
				if(pos >=0 && pos < incopy.length && incopy[pos] != inPixels[pos]) {
					aplicarRadiusEraser(incopy, inPixels, w, minX, minY, blur, RAIO, x, y);
				}
				
				
			}
		}
	
	
		System.out.println("PlotMakeup.removerSobrancelha radiusEraser, tempo : " + (System.currentTimeMillis() - t));
	
	
		
		double minimo_raio = RAIO * 0.5;

		
		t = System.currentTimeMillis();

		
		for (int x = minX; x < maxX ; x++) {
			for (int y = minY; y < maxY ; y++) {
				double distanciaPixel = blur[x-minX][y - minY];
				int pos = ColorUtil.getPosition(x, y , w);
				// This pass only handles a thin ring at distance RAIO/2 to RAIO/2 + 1 from the
				// curve, 5 to 6 for RAIO 10.
				if(distanciaPixel != -100 && distanciaPixel >= 0) {
					// pegar centro do pontofinal;
					int menor = RAIO / 2;
					int maior = RAIO / 2 + 1;
					if((distanciaPixel >= menor) && (distanciaPixel <= maior)) {
						
						// se encostou em cima ou embaixo, deixar false
						boolean superior = false;
						boolean inferior = false;
							
						// A side is open when the pixel raioInc rows that way is past the box edge
						// or has a grid value of 0 or less.
						if((y - minY - raioInc) <= 0 ) { // tocando no superior da area calculada
							superior = true;
						}
						if(y - minY + raioInc >= blurHeight) { // tocando no inferior. 
							inferior = true;
						}
							
						if(!superior && !inferior) {
							if(blur[x-minX][y - minY - raioInc] <= 0) {
								superior = true;
							}
							if(blur[x-minX][y - minY + raioInc] <= 0) {
								inferior = true;
							}
						}
							
							
							
						// Only a ring pixel open on exactly one side is stitched; offset is always
						// 2 and widens the copied run.
						int offset = raioInc - RAIO;
							
						// only if is a wide area 
						if((superior && inferior) || (!superior && !inferior)) {
							
						}else{
							// Open below: each row takes the pixel RAIO rows lower, blended with
							// skinColor at 0.9; for RAIO 10, i runs from -2 to 9, so rows y - 7 to
							// y + 4 take rows y + 3 to y + 14.
							if(inferior) {
								for(int i =-offset; i < RAIO ; i+=1) {
									int posCentro = ColorUtil.getPosition(x, y - (RAIO/2) + i, w);
									int posBorda = ColorUtil.getPosition(x, (RAIO/2) + y + i, w);
									inblured[posCentro] = Overlay.overlay(skinColor, inPixels[posBorda], 0.9, Overlay.OVERLAY_MODE_NORMAL);
										
								}
								
							}else if(superior) {
								// Open above, mirrored: for RAIO 10, rows y + 5 up to y - 6 take
								// rows y - 5 up to y - 16.
								for(int i =0; i < RAIO + offset ; i+=1) {
									int posCentro = ColorUtil.getPosition(x, (RAIO/2) + y - i, w);
									int posBorda = ColorUtil.getPosition(x, y -(RAIO/2) - i, w);
									inblured[posCentro] = Overlay.overlay(skinColor, inPixels[posBorda], 0.9, Overlay.OVERLAY_MODE_NORMAL);
								}
										
							}
						}
					
						
					}
						
					}	
				}
			}
		
		
		
		System.out.println("PlotMakeup.removerSobrancelha tempo da costura : " + (System.currentTimeMillis() - t));
	
		t = System.currentTimeMillis();
	
		
		// Blurring all of inblured with radius 10 softens the stitched rows before they are
		// blended back.
		NativeFilter.fastBlur(w, h, inblured, 10);
		System.out.println("PlotMakeup.removerSobrancelha fastBlur, tempo : " + (System.currentTimeMillis() - t));

		
			
		t = System.currentTimeMillis();
		
		
		for (int x = minX; x < maxX ; x++) {
			for (int y = minY; y < maxY ; y++) {
					double distanciaPixel = blur[x-minX][y - minY];
				
					int pos = ColorUtil.getPosition(x, y , w);
				
					// Any reached pixel qualifies here, including curve pixels at 0.001.
					if(distanciaPixel != -100 && distanciaPixel > 0) {
						
						double startAlpha = 0.15;
						
						double endAlpha = 1D - startAlpha;

						 if(distanciaPixel <= minimo_raio) {                           
                             inPixels[pos] = Overlay.overlay(inPixels[pos], inblured[pos],  startAlpha,Overlay.OVERLAY_MODE_NORMAL);
                             
						}else {
                             // Alpha rises linearly from 0.15 at RAIO/2 to 1.0 at RAIO; for RAIO
                             // 10 a distance of 7.5 gives 0.15 + 2.5 / 5 * 0.85 = 0.575.
                             double alpha = startAlpha +(((distanciaPixel-minimo_raio))/minimo_raio * endAlpha);
                             
                             inPixels[pos] = Overlay.overlay(inPixels[pos], inblured[pos],  alpha,Overlay.OVERLAY_MODE_NORMAL);
                                                     
                         }
					}
				
				}
			}
		
		
		System.out.println("PlotMakeup.removerSobrancelha trazendo do inblur para a imagem final, tempo : " + (System.currentTimeMillis() - t));
		
		
	}
	
	

	
	/**
	 * Two full-size copies feed skinOverlay along with inPixels: overlay, blurred with radius 15,
	 * and blackWhite, which is first run through skinDetect in place and then blurred with the
	 * same radius, so detection has to come before its blur.
	 */
	public static void fillBase(int w, int h, int[] inPixels, OverlayAction baseAction) {
		long t = System.currentTimeMillis();
		
		int[] overlay = new int[inPixels.length];
		int[] blackWhite = new int[inPixels.length];
		
		
		
		
		System.arraycopy(inPixels, 0, blackWhite, 0, blackWhite.length);
		System.arraycopy(inPixels, 0, overlay, 0, overlay.length);
		
		System.out.println("PlotMakeup.fillBase copyArray 888 tempo : " + (System.currentTimeMillis() - t));
		
		System.out.println("PlotMakeup.fillBase blackWhite[0] " + blackWhite[0]);

		t = System.currentTimeMillis();
		NativeFilter.skinDetect(w, h, blackWhite);
		System.out.println("PlotMakeup.fillBase SkinDetector.detect() 2 tempo : " + (System.currentTimeMillis() - t));
		
		t = System.currentTimeMillis();
		NativeFilter.fastBlur(w, h, overlay, 15);
		System.out.println("PlotMakeup.fillBase Blur.fastblur native 3 tempo : " + (System.currentTimeMillis() - t));
		
		
		
		t = System.currentTimeMillis();
		NativeFilter.fastBlur(w, h, blackWhite, 15);
		System.out.println("PlotMakeup.fillBase Blur.fastblur native 4 tempo : " + (System.currentTimeMillis() - t));
		
		
		t = System.currentTimeMillis();
		NativeFilter.skinOverlay(w, h, inPixels, overlay, blackWhite, baseAction);
		System.out.println("PlotMakeup.fillBase OVERLAY 5 tempo : " + (System.currentTimeMillis() - t));
		
	
		
	}
	
	
	
	/**
	 * For one curve pixel, visits the square of side 2 * raio + 1 and updates each grid cell
	 * within distance raio; an unchanged pixel keeps the smallest distance seen over all calls,
	 * with 0 or -100 treated as unset.
	 */
	public static void aplicarRadiusEraser(int [] incopy, int[] inReferencia, int imageWidth, int xStart, int yStart,double blur[][], int raio, int x, int y

			) {

		for(int ix= -raio;ix <= raio;ix++) {
			for(int iy= -raio;iy <= raio;iy++) {

			
				double distance = MathUtil.distance(x, y, x + ix,  y+ iy);
				if(distance <= raio) {
					int xPos = x + ix - xStart ;
					int yPos = y + iy - yStart;
					// The low bounds keep inside the grid, whose margin covers the high side for
					// points inside the box; the high bounds keep inside the image.
					if(xPos >= 0 && yPos >=0 && x + ix < imageWidth && (y + iy) * imageWidth < incopy.length) {
						double currentDistance = blur[xPos][yPos];
						int pos = ColorUtil.getPosition(x + ix, y + iy, imageWidth);
						if(incopy[pos] == inReferencia[pos]) { // NÃO MODIFICADO POR CARREGARSOBRANCELHADATELA
							if(currentDistance == 0 || currentDistance== -100) {
								blur[x +ix - xStart][y + iy - yStart] = distance;
							}else if(distance < currentDistance){
								blur[x +ix - xStart][y + iy - yStart] = distance;
							}
						}else {
							// Curve pixels get 0.001 rather than 0 so the later passes, which skip
							// 0, still count them inside the zone.
							blur[x +ix - xStart][y + iy- yStart] = 0.001D;
						}
				
							
							
							
							
						
					}
								
				}
							
				
			}
		
		}
				
		
		
		
	}
	
	
}
