/*
 * Pixel drawing helpers write colors into an int array addressed through an image width.
 * plotQuadBezier splits a quadratic curve into pieces that each move one way in x and y, and draws
 * them with plotQuadBezierSeg, which ends with a straight plotLine; plotRoundedPolygon uses it for
 * one rounded arc per corner. gerarPontos finds the leftmost and rightmost pixels of one color in
 * a box, links them with two path searches, recolors both paths and samples a requested number of
 * points from the resulting loop.
 */
package fz.com.fati.makeup.processor.pixel;

import android.graphics.Point;

import fz.com.fati.makeup.processor.pixel.astar.BufferedGridRecursivo;

import java.util.ArrayList;
import java.util.List;

public class PlotShape {

	
	
	/**
	 * Each pass draws one corner arc from three consecutive points; the window starts at indices
	 * 1, 2, 3 and wraps through inc, so at least four points are needed. After length passes each
	 * point has served as the corner once. The straight edges between arcs are not drawn.
	 */
	public static void plotRoundedPolygon(Point[] pontos, int color, int[] inPixels, int imageWidth, int RAIO_ARCO) {
		
		
		  int t1 = 1;
		  int t2 = 2;
		  int t3 = 3;
		  int length = pontos.length;
		
		int arcSize = RAIO_ARCO;
	    for (int i = 0; i < length; i++) {
	      
	
	    	Point p1 = pontos[t1]; Point p2 = pontos[t2]; Point p3 = pontos[t3];
	        
	        Point startPoint = calculatePoint(p1, p2, arcSize);
	        Point endPoint = calculatePoint(p2, p3, arcSize);
	    
	        plotQuadBezier(startPoint.x, startPoint.y, p2.x, p2.y, endPoint.x, endPoint.y, inPixels, imageWidth, color);
	      
	      
	      t1 = inc(t1, length); t2 = inc(t2, length); t3 = inc(t3, length);
	    } 
	  }
	  
	  private static int inc(int n, int length) {
	    // Wraps to 0 at length, so 3 with length 4 gives 0.
	    return ((++n >= length) ? 0 : n);
	  }
	  
	  private static Point calculatePoint(Point p1, Point p2, int arcSize) {
	    // Gives the point arcSize pixels from p2 toward p1, truncated to int: p1 (0, 0), p2 (10,
	    // 0) and arcSize 3 give per 0.3 and (7, 0).
	    double d1 = Math.sqrt(Math.pow((p1.x - p2.x), 2.0D) + Math.pow((p1.y - p2.y), 2.0D));
	    double per = arcSize / d1;
	    double d_x = per * (p1.x - p2.x);
	    double d_y = per * (p1.y - p2.y);
	    int xx = (int)(p2.x + d_x);
	    int yy = (int)(p2.y + d_y);
	    return new Point(xx, yy);
	  }
	  
	  
	  
	/**
	 * Each cut point becomes the start of what remains, so every piece passed to plotQuadBezierSeg
	 * moves one way in both x and y; the long casts keep the sign tests from overflowing int.
	 */
	public static void plotQuadBezier(int x0, int y0, int x1, int y1, int x2, int y2, int[] inPixels, int width,  int color) { /* plot any quadratic Bezier curve */
	    int x = x0 - x1; int y = y0 - y1;
	    double t = x0 - x1 * 2 + x2, r;
	    // The same sign for x0 - x1 and x2 - x1 puts the control point beyond both ends in x, so
	    // the curve turns back in x; for x 0, 10, 0, t = (0 - 10) / -20 = 0.5 and the cut lies at
	    // x 5.
	    if ((long)x * (x2 - x1) > 0) {          /* horizontal cut at P4? */
	      if ((long)y * (y2 - y1) > 0)          /* vertical cut at P6 too? */
	        if (Math.abs((y0 - y1 * 2 + y2) / t * x) > Math.abs(y)) {            /* which first? */
	          x0 = x2;
	          x2 = x + x1;
	          y0 = y2;
	          y2 = y + y1;       /* swap points */
	        }                                                 /* now horizontal cut at P4 comes first */
	      t = (x0 - x1) / t;
	      r = (1 - t) * ((1 - t) * y0 + 2.0 * t * y1) + t * t * y2;            /* By(t=P4) */
	      t = (x0 * x2 - x1 * x1) * t / (x0 - x1);                       /* Gradient dP4/dx=0 */
	      x = (int)Math.floor(t + 0.5); y = (int)Math.floor(r + 0.5);
	      r = (y1 - y0) * (t - x0) / (x1 - x0) + y0;                      /* intersect P3 | P0 P1 */
	      plotQuadBezierSeg(x0, y0, x, (int)Math.floor(r + 0.5), x, y, inPixels, width, color);
	      r = (y1 - y2) * (t - x2) / (x1 - x2) + y2;                      /* intersect P4 | P1 P2 */
	      x0 = x1 = x; y0 = y; y1 = (int)Math.floor(r + 0.5);             /* P0 = P4, P1 = P8 */
	    }
	    // The y test runs on what is left after any x cut, so both cuts can apply to one curve.
	    if ((long)(y0 - y1) * (y2 - y1) > 0) {                     /* vertical cut at P6? */
	      t = y0 - 2 * y1 + y2;
	      t = (y0 - y1) / t;
	      r = (1 - t) * ((1 - t) * x0 + 2.0 * t * x1) + t * t * x2;            /* Bx(t=P6) */
	      t = (y0 * y2 - y1 * y1) * t / (y0 - y1);                       /* Gradient dP6/dy=0 */
	      x = (int)Math.floor(r + 0.5); y = (int)Math.floor(t + 0.5);
	      r = (x1 - x0) * (t - y0) / (y1 - y0) + x0;                      /* intersect P6 | P0 P1 */
	      plotQuadBezierSeg(x0, y0, (int)Math.floor(r + 0.5), y, x, y, inPixels, width, color );
	      r = (x1 - x2) * (t - y2) / (y1 - y2) + x2;                      /* intersect P7 | P1 P2 */
	      x0 = x; x1 = (int)Math.floor(r + 0.5); y0 = y1 = y;              /* P0 = P6, P1 = P7 */
	    }
	    plotQuadBezierSeg(x0, y0, x1, y1, x2, y2, inPixels, width, color);                  /* remaining part */
	  }

	  /**
	   * Expects a segment that does not turn back in x or y. It steps pixel by pixel, moving in x,
	   * y or both according to an error term kept up with first and second differences. It stops
	   * at the end point or when the gradient changes sign; the rest, or the whole segment when
	   * cur is 0, goes to plotLine.
	   */
	  private static void plotQuadBezierSeg(int x0, int y0, int x1, int y1, int x2, int y2, int[] inPixels, int imageWidth,  int color) { /* plot a limited quadratic Bezier segment */
		    int sx = x2 - x1, sy = y2 - y1;
		    long xx = x0 - x1, yy = y0 - y1, xy; /* relative values for checks */
		    double dx, dy, err, cur = xx * sy - yy * sx;                    /* curvature */

		    if (sx * (long)sx + sy * (long)sy > xx * xx + yy * yy) { /* begin with shorter part */
		      // Swapping the ends reverses the direction of travel, so the curvature sign is
		      // flipped to match.
		      x2 = x0; x0 = sx + x1; y2 = y0; y0 = sy + y1; cur = -cur;  /* swap P0 P2 */
		    }
		    if (cur != 0) {                    /* no straight line */
		      xx += sx; xx *= sx = x0 < x2 ? 1 : -1;           /* x step direction */
		      yy += sy; yy *= sy = y0 < y2 ? 1 : -1;           /* y step direction */
		      xy = 2 * xx * yy; xx *= xx; yy *= yy;               /* differences 2nd degree */
		      if (cur * sx * sy < 0) {                            /* negated curvature? */
		        xx = -xx; yy = -yy; xy = -xy; cur = -cur;
		      }
		      dx = 4.0 * sy * cur * (x1 - x0) + xx - xy;          /* differences 1st degree */
		      dy = 4.0 * sx * cur * (y0 - y1) + yy - xy;
		      xx += xx; yy += yy; err = dx + dy + xy;             /* error of 1st step */

		      do {               				
		    	marcarPonto(x0, y0, inPixels, imageWidth,color);
		         /* plot curve */
		        if (x0 == x2 && y0 == y2) return;  /* last pixel -> curve finished */
		        // y1 is no longer used as a control point and now stores the y-step decision,
		        // taken from dx before the x step changes it.
		        y1 = 2 * err < dx ? 0 : 1;                       /* save value for test of y step */
		        if (2 * err > dy) { x0 += sx; dx -= xy; err += dy += yy; } /* x step */
		        if (y1 == 0){ y0 += sy; dy -= xy; err += dx += xx; } /* y step */
		      } while (dy < 0 && dx > 0);                /* gradient negates -> algorithm fails */
		    }
		    plotLine(inPixels, imageWidth, new Point(x0, y0), new Point(x2, y2), color);                /* plot remaining part to end */
		  
	  }
	  
	  



	  
	/**
	 * Returns false when a box pixel lies outside inPixels or a search gives null, otherwise true,
	 * and fills pontosRetorno only when it has more than two slots. inPixels keeps the paths
	 * painted in 0xffff00ff and 0xffcccccc.
	 */
	public static boolean gerarPontos(int[] inPixels, int xStart, int xEnd, int yStart, int yEnd, int imageWidth, Point pontosRetorno[], int COR_PATH) {
		 
		 Point  pontoExtremaEsquerda = null;
		 Point  pontoExtremaDireita = null;
	       
	       
	    
	      int menorX = Integer.MAX_VALUE;
	      int maiorX = Integer.MIN_VALUE;
	      
	     
	      // With x outer, y inner and strict comparisons, the first matching pixel in the lowest
	      // and in the highest matching column is kept, which is the topmost one in each.
	      for (int x = xStart; x < xEnd; x++) {
	          for (int y = yStart; y < yEnd; y++) {
	        	  int pos =  ColorUtil.getPosition(x, y, imageWidth);

	        	  if(pos >= inPixels.length || pos < 0) {
	        		  
	        		  System.out.println("MarcadorBordas.marcarBordas() evitando crash");
	        		  return false;
	        		  
	        	  }else {

	        	  
	        	  int color = inPixels[pos];
	        			  if(color == COR_PATH) {
	        				  Point novoPonto = new Point(x ,  y);

	        				  if(novoPonto.x < menorX) {
		        					menorX = novoPonto.x;
		        					pontoExtremaEsquerda = novoPonto;
		        				}
		        			
	        				  if(novoPonto.x > maiorX) {
	        					
	        					 maiorX = novoPonto.x;
	        					 pontoExtremaDireita = novoPonto;
	        					}
	        			  	
	        			  	
	        	  }
	          
	          }
	          
	        }
	        
	      }
	      
	    
	      int HEURISTICA = 1;
	      List<Point> pontosOrdenas = new ArrayList<>();
	      // PRIMEIRA PESQUISA
	      BufferedGridRecursivo grid = new BufferedGridRecursivo(inPixels, xStart, xEnd, yStart, yEnd, imageWidth);
	   	   grid.setStart(pontoExtremaEsquerda);
	      grid.setEnd(pontoExtremaDireita);
	      grid.setPathColor(COR_PATH);
	      List<Point> primeiraLista = grid.calcShortestPath(HEURISTICA);
	      if(primeiraLista == null) {
	    	  
	    	  System.out.println("GeradorShape.gerarPontos() evitando crash. primeiraLista == null");
	    	  return false;
	      }else {
	      
	    	  // Repainting the first path away from COR_PATH takes its pixels out of the color the
	    	  // second search follows.
	    	  for(Point p: primeiraLista) {
	    		  
	    		  marcarPonto(p, imageWidth,0xffff00ff, inPixels);
	    	  }
	    	  
	    	  
	      
	      marcarPonto(primeiraLista.get(0), imageWidth,COR_PATH, inPixels);
	      marcarPonto(primeiraLista.get(primeiraLista.size()-1), imageWidth,COR_PATH, inPixels);
	 	 // Here and for the second list, the end entries are dropped because each extreme is added
	 	 // once when the loop is assembled.
	 	 primeiraLista.remove(0);
	 	 primeiraLista.remove(primeiraLista.size()-1);
	 	 
	 	// SEGUNDA PESQUISA
	 	 BufferedGridRecursivo segundaPesquisa = new BufferedGridRecursivo(inPixels, xStart, xEnd, yStart, yEnd, imageWidth);
	 	segundaPesquisa.setStart(pontoExtremaDireita);
	 	segundaPesquisa.setEnd(pontoExtremaEsquerda);
	 	// The second search follows the remaining COR_PATH pixels, which include the two end
	 	// points painted back just above.
	 	segundaPesquisa.setPathColor(COR_PATH);
		   List<Point> segundaLista = segundaPesquisa.calcShortestPath(HEURISTICA);
		   if(segundaLista == null) {
		    	  
		    	  System.out.println("GeradorShape.gerarPontos() evitando crash. segundalista == null");
		    	  return false;
		   }else {
		   
		   
		   
		   	  for(Point p: segundaLista) {
		    		  
		    		  marcarPonto(p, imageWidth,0xffcccccc, inPixels);
		    	  }


		      segundaLista.remove(0);
		      segundaLista.remove(segundaLista.size()-1);
		       
		      
		      
		       // The loop order is left extreme, first path, right extreme, second path, so the
		       // right extreme sits at index primeiraLista.size() + 1.
		       pontosOrdenas.add(pontoExtremaEsquerda);
		       pontosOrdenas.addAll(primeiraLista);
		       pontosOrdenas.add(pontoExtremaDireita);
		       pontosOrdenas.addAll(segundaLista);
		       
		       int qtdPontosOrdenados = pontosOrdenas.size();
		       Point[] ordenados = new Point[qtdPontosOrdenados];
		       
		       
		       pontosOrdenas.toArray(ordenados);
		    
		       
		       qtdPontosOrdenados = pontosOrdenas.size();
		       int posicaoExtremaDireita = primeiraLista.size()+1;
		       
		       
		       
		       // Slot 0 takes the left extreme, then come evenly spaced first-half points, the
		       // right extreme and evenly spaced second-half points. An odd count of extra slots
		       // gives the spare one to the second half when the right extreme lies before the
		       // loop's middle. With 7 slots, 40 points and the right extreme at 15, the halves
		       // get 2 and 3: spacing 15 / 3 = 5 picks 5 and 10, and 25 / 4 = 6 picks 21, 27 and
		       // 33.
		       if(pontosRetorno.length > 2) {
		    	   int indiceRetorno = 0;
		    	   
		    	   pontosRetorno[indiceRetorno++] = pontoExtremaEsquerda;
		    	   
		    	   int pontosAlemSuperior = (pontosRetorno.length - 2) / 2;
		    	   int pontosAlemInferior = (pontosRetorno.length - 2) / 2;
		    	   if((pontosRetorno.length % 2) != 0) {
		    		   if(posicaoExtremaDireita < qtdPontosOrdenados/2) {
		    			   pontosAlemInferior +=1;
		    		   }else {
		    			   pontosAlemSuperior +=1;
		    			   
		    		   }
		    	   }
		    	   int pontosRestante = qtdPontosOrdenados - posicaoExtremaDireita;
		    	   int distribuicaoSuperior =  (posicaoExtremaDireita / (pontosAlemSuperior + 1));
		    	   int distribuicaoInferior = (pontosRestante / (pontosAlemInferior + 1));
		    	   
		    	   for(int i =1; i <= pontosAlemSuperior;i++) {
		    		   Point p = ordenados[distribuicaoSuperior * i];
		    		   pontosRetorno[indiceRetorno++] = p;
		    	   }
		    	   
		    	   pontosRetorno[indiceRetorno++] = pontoExtremaDireita;
		    	   
		    	   for(int i =1; i <= pontosAlemInferior;i++) {
		    		   Point p = ordenados[distribuicaoInferior * i + posicaoExtremaDireita];
		    		   pontosRetorno[indiceRetorno++] = p;
		    	   }
		       }
		       
		       return true;
		   }
	      }
	      
	      
		
		
	

		
	}

	  /**
	   * Unlike the private overload, this writes without a bounds check, so the point has to lie
	   * inside the image.
	   */
	  public static void marcarPonto(Point pontoSelecionado, int imageWidth, int color, int[] inPixels) {
		  int pos = ColorUtil.getPosition(pontoSelecionado.x, pontoSelecionado.y , imageWidth);
		  inPixels[pos] = color;
	   }
	  
	  private static void marcarPonto(int x, int y, int[] inPixels, int imageWidth, int color) {
		  int pos = ColorUtil.getPosition(x, y , imageWidth);
		  if(pos >=0 && pos < inPixels.length) {
			  inPixels[pos] = color;
			
		  }
	  }
	 
	  
	  
	  /**
	   * Lines come from the Bresenham helper; points outside the array are skipped and logged.
	   */
	  private static void plotLine(int[] inPixels, int imageWidth, Point ultimoPonto, Point point, int color) {
		  
		
		
		  List<Point> linha = Bresenham.BresenhamAlgorithm(ultimoPonto.x, ultimoPonto.y, point.x, point.y);
		  
			for (Point point2 : linha) {
				int pos  = ColorUtil.getPosition(point2.x, point2.y , imageWidth);
				if(pos >= 0 && pos < inPixels.length) {
					inPixels[pos] = color;
					
				}else {
					System.out.println("GeradorShape.gerarLinha evitando crash " + point2.x + " , " + point2.y);
					
				}
			}
		  
		  
		  
	  }
	  
	  
}
