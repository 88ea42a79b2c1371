/*
 * Wraps the native Effects library: it is loaded once when the class initializes, and its pixel
 * routines work on packed ARGB int arrays. The Bitmap overload of apply copies the pixels out,
 * picks a native routine from the EFFECT's color, drawable or plain id, and writes the result
 * back. renderWrap is the only entry that checks the load result first; other native methods
 * called without the library fail with UnsatisfiedLinkError.
 */
package br.com.jalsavex.util.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class NativeFilter {
	
	/**
	 * Set only by the static initializer and read only by renderWrap.
	 */
	private static boolean loaded = false;
	static 
	{
		try 
		{
			// A failed load leaves loaded false, so renderWrap reports it with its checked
			// exception.
			System.loadLibrary("Effects");
			loaded = true;
		} 
		catch (Exception | UnsatisfiedLinkError e) 
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Receives the pixel array, its width, height and length, and the effect id; the Bitmap
	 * overload copies the same array back afterwards, so results are written into it.
	 */
	public static native void apply(int[] data, int w, int h, int len, int eff );
	public static native void patternFill(int w, int h, int[] data, int ww, int hh, int[] pat, int eff );
	public static native void shineColor(int w, int h, int[] data, int inColor );
	public static native void vintage(int w, int h, int[] data, int inColor );
	public static native void sugarColor(int w, int h, int[] data, int inColor );
	
	private native static void renderPunch(int xClique, int yClique, int radius, double strength, int x0, int x1, int y0, int y1, int radius2, int xInicial, int yInicial, int altura, int largura, int[] srcArray, int[] dstArray, int larguraBitmap, int alturaBitmap, int sizeOfArray);
	public native static void finalizeEyeShadow(int x0, int x1, int y0, int y1, double intensity,int[] pixels, int[] painted, int[] plain, int w, int h,Point[] pontosEsquerda, Point[] pontosDireita);
	public native static void fillBatom(Point[] pontos, int width, int height, int offsetX, int offsetY, int[] pixels, int areaWidth, int areaHeight,OverlayAction action);
	public native static void fillBatomOld(Point[] pontos, int width, int height, int offsetX, int offsetY, int[] pixels, int areaWidth, int areaHeight,OverlayAction action);
	public native static void fillBatomV3(Point[] pontos, int left, int top, int right, int bottom, int[] pixels, int w, int h,OverlayAction action);
	public static native void alphaFill(int ww, int hh, int[] pixels,int maxAbs, int maxOrd, int a, int r, int g, int b);
	public static native void fullOverlayAction(int x0, int y0,int x1, int y1,int[] pixels, int width,OverlayAction action);
	public native static void skinDetect(int w, int h,int[] pixels);
	public native static void skinOverlay(int w, int h,int[] pixels,int[] blurred,int[] mask,OverlayAction action);
	public native static void fastBlur(int w,int h,int[] pixels,int radius);
	public native static void adaptiveThresholdMedian(int x0, int x1, int y0, int y1, int w, int h,int[] pixels, int region, int offset);
	public native static int GIFAddFrame(int[] pixels, int width, int height,byte[] colorTable,byte[] buffer);
	
	public native static void medianFilterOffset(int x0, int x1, int y0, int y1,int[] pixels, int w,int h); 
	
	public native static void apagarPixels(int raioArco, int w, int h, int left, int top, int right, int bottom,int[] pixels,Point[] pontos); 
	public native static void marcarPixelsBoca(int x0, int x1, int y0, int y1,int[] pixels, int length,int width); 
	
	public native static void plotLeftEyeShadow(int x, int y, int medidaEixoAbsissa, int medidaEixoOrdenada,int[] pixels, int w,int h,Point[] pontos,int radius,int rgb); 
	public native static void plotRightEyeShadow(int x, int y, int medidaEixoAbsissa, int medidaEixoOrdenada,int[] pixels, int w,int h,Point[] pontos,int radius,int rgb); 	
	public static native void sprayReset(int[] pixels, int[] cenario_original, int optionGrossuraBase);
	public static native void sprayApply(int ww, int hh,int[] pixels, int[] spray, int cenario, int x, int y,int sx, int sy, double strength); 
	public static native void sprayErase(int ww, int hh,int[] pixels, int[] spray,int cenario, int x, int y, int sx, int sy); 
	public static native void plotBlush(Point p1,Point p2,double eyesDistance, int[] pixels,int w,int h,OverlayAction action);
	
	/**
	 * RESET leaves the bitmap untouched; for every other effect the bitmap must be mutable,
	 * because setPixels writes the processed pixels back into it.
	 */
	public static void apply( Bitmap bmp, final EFFECT eff, final Resources res ){
 
		 
		 final int w = bmp.getWidth();
		 final int h = bmp.getHeight();
		 if( eff == EFFECT.RESET )
			 return;
		 
		 // Row-major copy with stride w, so pixel (x, y) sits at index y*w + x.
		 final int[] data = new int[w*h];
		 bmp.getPixels(data, 0, w, 0, 0, w, h);
		 // A set color wins over a drawable, and the id then picks the routine, e.g. BLUEBERRY (id
		 // 15, color 0x2196F3) runs vintage with that color; a color whose id matches none of the
		 // three only logs, and the unchanged pixels are still written back.
		 if( eff.getEffectColor() != null ){
			 if( eff.getId() == EFFECT.COLOR_SHINE.getId() )
				 NativeFilter.shineColor( w, h, data, eff.getEffectColor() );
			 else if( eff.getId() == EFFECT.COLOR_VINTAGE.getId() )
				 NativeFilter.vintage( w, h, data, eff.getEffectColor() );
			 else if( eff.getId() == EFFECT.COLOR_SUGAR.getId() )
				NativeFilter.sugarColor( w, h, data, eff.getEffectColor() );
			 else
				 System.out.println("NativeFilter.apply ERRO nenhum efeito foi aplicado");
		 }
		 else if( eff.getDrawable() != null ){
			 // The pattern is decoded from the resource id on every call, and its pixels go to the
			 // native call with the pattern's own width and height next to the bitmap's.
			 Bitmap pattern = BitmapFactory.decodeResource(res, eff.getDrawable());
			 int[] patt = new int[pattern.getWidth()*pattern.getHeight()];
			 pattern.getPixels(patt, 0, pattern.getWidth(), 0, 0, pattern.getWidth(), pattern.getHeight());
			 NativeFilter.patternFill(w, h, data,
					 pattern.getWidth(), pattern.getHeight(), patt, eff.getId() );
		 }
		 else
			 NativeFilter.apply( data, w, h, data.length, eff.getId() );
		 bmp.setPixels(data, 0, w, 0, 0, w, h);
		 
	 }
	/**
	 * Resolves the effect to its id and calls the native apply directly, skipping the color and
	 * drawable dispatch, so a colored constant such as TOM_COLLIS is handled by its id alone.
	 */
	public static void apply(final int[] srcArrayData,final int larguraBitmap,final int alturaBitmap,final int sizeOfArray,final EFFECT effect ){
		 
		apply( srcArrayData,  larguraBitmap, alturaBitmap, sizeOfArray, effect.getId() );

	 }

	/**
	 * Forwards every argument unchanged to renderPunch only when the library loaded; otherwise
	 * callers get a checked Exception rather than an UnsatisfiedLinkError.
	 */
	public static void renderWrap(int xClique, int yClique, int radius, double strength, int x0, int x1, int y0, int y1, int radius2, int xInicial, int yInicial, int altura, int largura, int[] srcArray, int[] dstArray, int larguraBitmap, int alturaBitmap, int sizeOfArray) throws Exception{
		if(loaded){
			renderPunch(xClique, yClique, radius, strength, x0, x1, y0, y1, radius2, xInicial, yInicial, altura, largura, 
					srcArray, dstArray, larguraBitmap, alturaBitmap, sizeOfArray); 
		}
		else{throw new Exception("Effects library not loaded");} 
	}

}
