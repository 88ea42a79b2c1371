/*
 * Estimates a rectangle around the mouth from the mouth and nose landmarks held in a
 * FaceExtension, then scales it into view coordinates. calcular tries three estimators in a fixed
 * order (metodoGREEN, then metodoYELLOW, then metodoRED) and keeps the first box that is not null.
 * calculoArrojado is a separate single-formula estimate with the same scaling. The color stored in
 * each box records which estimator produced it, so boxes can be told apart when drawn, and every
 * method returns null when its landmarks are missing.
 */
package fz.com.fati.makeup.processor.faceparts;

import android.graphics.Color;
import android.graphics.PointF;

import fz.com.fati.makeup.view.FaceExtension;

public class Boca {

	/**
	 * Box in landmark coordinates until scaled, with x,y as the top-left corner, so getXEnd and
	 * getYEnd give the right and bottom edges.
	 */
	public static class ParametrosBoca {
		public double x;
		public double y;
		public double largura;
		public double altura;

		public int color;

		public double getXEnd() {
			return x + largura;
		}

		public double getYEnd() {
			return y + altura;
		}

		@Override
		public String toString() {
			return "ParametrosBoca{" +
					"x=" + x +
					", y=" + y +
					", largura=" + largura +
					", altura=" + altura +
					", color=" + color +
					'}';
		}
	}

	public static ParametrosBoca  calcular( FaceExtension ex){
		// Scale factors of 1 leave the box in the FaceExtension's own coordinates.
		return calcular(ex, 1, 1);
	}

	public static ParametrosBoca   calcular(FaceExtension ex,  double scaleX, double scaleY){
		ParametrosBoca parametros = null;

		//TENTANDO ACHAR O MELHOR CUSTO X BENEFICIO

		parametros = metodoGREEN(ex);
		// Each fallback needs different landmarks: GREEN needs both corners and the bottom, YELLOW
		// both corners and the nose base, and RED the bottom plus one corner.
		if( parametros == null ) parametros = metodoYELLOW(ex);
		if( parametros == null ) parametros = metodoRED(ex);

		if( parametros != null ){
			// Horizontal values use scaleX and vertical values use scaleY, so a non-uniform view
			// scale keeps the box on the mouth.
			parametros.x *= scaleX;
			parametros.largura *= scaleX;
			parametros.altura *= scaleY;
			parametros.y *= scaleY;
		}

		return parametros;
	}

	public static ParametrosBoca   calculoArrojado(FaceExtension ex,  double scaleX, double scaleY){

		ParametrosBoca parametros = null;

		if( ex.getRIGHT_MOUTH() != null && ex.getLEFT_MOUTH() != null && ex.getBOTTOM_MOUTH() != null){

			// The box is 1.2 times the corner span wide and starts 0.1 span left of RIGHT_MOUTH,
			// leaving 10% on each side; this holds only when LEFT_MOUTH.x is larger than
			// RIGHT_MOUTH.x.
			double width   = (ex.getLEFT_MOUTH().x - ex.getRIGHT_MOUTH().x) * 1.2f;
			double ifix    = (ex.getLEFT_MOUTH().x - ex.getRIGHT_MOUTH().x) * 0.1f;

			double height = 0;
			// The larger difference belongs to the higher corner, so height is 1.4 times the
			// taller corner-to-bottom gap, and the box ends exactly at BOTTOM_MOUTH.y.
			if( ex.getBOTTOM_MOUTH().y - ex.getLEFT_MOUTH().y > ex.getBOTTOM_MOUTH().y - ex.getRIGHT_MOUTH().y){
				height   = (ex.getBOTTOM_MOUTH().y - ex.getLEFT_MOUTH().y)* 1.4;
			}else{
				height   = (ex.getBOTTOM_MOUTH().y - ex.getRIGHT_MOUTH().y) * 1.4;
			}

			parametros = new ParametrosBoca();
			parametros.x = ex.getRIGHT_MOUTH().x - ifix;
			parametros.y = ex.getBOTTOM_MOUTH().y - height;
			parametros.largura = width;
			parametros.altura = height;

			parametros.color = 0xff92ff92;
		}

		if( parametros != null ){
			parametros.x *= scaleX;
			parametros.largura *= scaleX;
			parametros.altura *= scaleY;
			parametros.y *= scaleY;
		}

		return parametros;
	}

	private static ParametrosBoca metodoGREEN(FaceExtension ex){
		ParametrosBoca	parametros = null;
		if( ex.getRIGHT_MOUTH() != null && ex.getLEFT_MOUTH() != null && ex.getBOTTOM_MOUTH() != null) {

			// Example: left (200,300), right (100,310) and bottom (150,340) give width 150, ifix
			// 25 and x 75, with height 40*2.33≈93.2 and y 310-27.96≈282.
			double width = (ex.getLEFT_MOUTH().x - ex.getRIGHT_MOUTH().x) * 1.5f;
			double ifix = (ex.getLEFT_MOUTH().x - ex.getRIGHT_MOUTH().x) * 0.25f;

			double height = Math.max(ex.getBOTTOM_MOUTH().y - ex.getLEFT_MOUTH().y, ex.getBOTTOM_MOUTH().y - ex.getRIGHT_MOUTH().y) * (double) 2.33f;

			//deloca proporcionalmente para encaixar melhor na área interna da boca
			double y = Math.max(ex.getRIGHT_MOUTH().y, ex.getLEFT_MOUTH().y);
			y -= height * 0.3f;

			parametros = new ParametrosBoca();
			parametros.x = ex.getRIGHT_MOUTH().x - ifix;
			parametros.y = y;

			parametros.largura = width;
			parametros.altura = height;
			parametros.color = 0xff92ff92;

			//se a média entre o topo da boca e a base do nariz fica acima do topo calculado, sobe o topo até ela
			if( ex.getNOSE_BASE() != null ){
				double topoBoca = Math.min(ex.getRIGHT_MOUTH().y, ex.getLEFT_MOUTH().y );
				double	mediaTopo = (topoBoca + ex.getNOSE_BASE().y)/2;

				// Only y moves and altura is unchanged, so the box shifts upward instead of
				// growing. In the example, a nose base at 250 gives an average of 275, which is
				// above 282, so y becomes 275 and the darker green marks the change.
				if( mediaTopo < parametros.y ) {
					parametros.y = mediaTopo;
					parametros.color = 0xff00a200;
				}
			}
		}
		return parametros;
	}

	private static ParametrosBoca   metodoYELLOW(FaceExtension ex){

		ParametrosBoca parametros = null;

		if( ex.getLEFT_MOUTH() != null && ex.getRIGHT_MOUTH() != null && ex.getNOSE_BASE()!= null){

			PointF left = ex.getLEFT_MOUTH();
			PointF right = ex.getRIGHT_MOUTH();

			double height;
			if( left.y > right.y) {
				// The lower corner (larger y) is used, so height is twice its gap to the nose
				// base. Corners at 300 and 310 with the nose at 250 give height 120 and a top at
				// 250+24=274.
				height   = Math.abs(ex.getLEFT_MOUTH().y  - ex.getNOSE_BASE().y)*2;
			}else{
				height   = Math.abs(ex.getRIGHT_MOUTH().y  - ex.getNOSE_BASE().y)*2;
			}

			double width = Math.abs( left.x - right.x);

			parametros = new ParametrosBoca();

			// Widening by 10% and shifting left by 5% of width centers the margin on both corners.
			parametros.x = Math.min(left.x, right.x) - (0.1f/2)*width;
			parametros.y = ex.getNOSE_BASE().y + height*.2f;
			parametros.largura = width*(1 + 0.1f);
			parametros.altura = height;

			parametros.color = Color.YELLOW;
		}

		return parametros;
	}

	private static ParametrosBoca metodoRED(FaceExtension ex){

		ParametrosBoca result = null;

		if( ex.getBOTTOM_MOUTH() != null && ( ex.getLEFT_MOUTH()!= null || ex.getRIGHT_MOUTH()!= null)){

			double height = 0;
			double width = 0;

			double menorX = 0;
			double yQueTentar = 0;

			if( ex.getLEFT_MOUTH() != null) {
				yQueTentar = ex.getLEFT_MOUTH().y;
				height = Math.abs(ex.getLEFT_MOUTH().y - ex.getBOTTOM_MOUTH().y) * 2;
				width = Math.abs(ex.getBOTTOM_MOUTH().x - ex.getLEFT_MOUTH().x) * 2;
				// The left-corner branch centers the box on BOTTOM_MOUTH.x, while the right-corner
				// branch starts at the smaller x of the bottom and the corner.
				menorX = ex.getBOTTOM_MOUTH().x - width / 2;
			}else if( ex.getRIGHT_MOUTH() != null) {
				yQueTentar = ex.getRIGHT_MOUTH().y;
				height = Math.abs(ex.getRIGHT_MOUTH().y - ex.getBOTTOM_MOUTH().y) * 2;
				width = Math.abs(ex.getBOTTOM_MOUTH().x - ex.getRIGHT_MOUTH().x) * 2;
				menorX = Math.min(ex.getBOTTOM_MOUTH().x, ex.getRIGHT_MOUTH().x);
			}

			// Height is doubled from an absolute value, so it is zero only when the corner and the
			// bottom share y; 7% of the crop height then stands in.
			if( height <= 0  ){
				height = ex.getCropHeight()*0.07;
			}

			result = new ParametrosBoca();

			result.x = menorX;
			result.y = yQueTentar - (height)/2f;
			result.largura = width;
			result.altura = height;

			if( result.y + result.altura < ex.getBOTTOM_MOUTH().y){
				result.altura = Math.abs(ex.getBOTTOM_MOUTH().y - yQueTentar);
			}

			result.color = Color.RED;
		}

		return result;
	}
}
