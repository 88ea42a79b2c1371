/*
 * Loads an eyebrow image from a drawable resource, keeps it as the right-side bitmap and builds a
 * mirrored copy for the left side, then draws a chosen bitmap so that it spans a row of landmark
 * points. create must run before lado_direito or lado_esquerdo are read, since only it assigns
 * them. draw sizes the bitmap from the outermost points, shifts it by yOffset, anchors it at the
 * first point, tilts it to the points' angle and tints it by adding the hue field to each colour
 * channel, with alpha as opacity.
 */
package fz.com.fati.makeup.processor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import fz.com.fati.makeup.util.MathUtil;

public class SobrancelhaOverlay {

	public int drawableDireita;
	public int yOffset;
	
	public SobrancelhaOverlay(int drawable, int yOffset){
		this.drawableDireita = drawable;
		this.yOffset = yOffset;
	}
	

	public int alturaSobrancelha = 15;
	public int alpha = 220;
	public int hue;
	
	public void create(Resources res){
		Bitmap original = BitmapFactory.decodeResource(res, drawableDireita);
		lado_direito = original;
		
		// A scale of -1 mirrors around x = 0, which moves the image into negative x; translating
		// by the width brings it back, so a 200-pixel-wide image covers 0 to 200 again.
		Matrix flip = new Matrix();
		flip.setScale(-1, 1);
		flip.postTranslate(original.getWidth(), 0);
		lado_esquerdo = Bitmap.createBitmap(original,  
				0, 0, original.getWidth(), original.getHeight(),
				flip, true);
	}
	
	public Bitmap lado_direito;
	public Bitmap lado_esquerdo;
	
	public void draw(Canvas canvas, Bitmap bmp, Point[] pontos, float escalaAppFace, PointF translate){
		
		//ler do bitmap
		float larguraSobrancelha = bmp.getWidth();
		
		Point minX = MathUtil.obterMinX(pontos);
		Point maxX = MathUtil.obterMaxX(pontos);
		// Target width is the straight distance between the leftmost and rightmost points, so a
		// tilted brow is measured along its slope.
		float larguraDesejada = (float) MathUtil.distance(minX.x, minX.y, maxX.x, maxX.y);
		
		// For example a 200-pixel-wide bitmap and points 100 apart give a scale of 0.5.
		float escalaSobrancelha = larguraDesejada / larguraSobrancelha;
		
		double angle = MathUtil.angleBetween2Points(minX.x, minX.y, maxX.x, maxX.y);
		
		Matrix m = new Matrix();
		
		// The first point, mapped from face coordinates into canvas coordinates, becomes the
		// anchor for the bitmap's top-left corner.
		float x = pontos[0].x * escalaAppFace + translate.x;
		float y = pontos[0].y * escalaAppFace + translate.y;
		
		// Order matters: the offset is applied in bitmap pixels before scaling, so it grows and
		// shrinks with the brow, and rotating last about the anchor keeps the anchor in place.
		m.postTranslate(0, yOffset);
		m.postScale(escalaSobrancelha * escalaAppFace,  
					escalaSobrancelha * escalaAppFace );
		m.postTranslate(x,y);
		
		m.postRotate((float) angle, x, y);
		
		Paint p = new Paint();
		
		ColorMatrix matrix = new ColorMatrix();
        
        adjustBrightness(matrix, hue);		
        
        
        p.setColorFilter(new ColorMatrixColorFilter(matrix));
        p.setAlpha(alpha);
        
        canvas.drawBitmap(bmp, m, p);
		
	}
	
	
	protected static float cleanValue(float p_val, float p_limit)
	{
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}
	
	public static void adjustBrightness(ColorMatrix cm, float value)
	{
		// Clamped to -100..100; zero leaves the matrix untouched.
		value = cleanValue(value, 100);
		if (value == 0)
		{
			return;
		}
		
		// The last column adds value to red, green and blue, e.g. 30 lifts every channel by 30
		// while alpha is unchanged.
		float[] mat = new float[]
		{
			1,0,0,0,value,
			0,1,0,0,value,
			0,0,1,0,value,
			0,0,0,1,0,
			0,0,0,0,1,
		};
		
		cm.postConcat(new ColorMatrix(mat));
	}
	

	public ColorFilter adjustHue(float value)
	{
		ColorMatrix cm = new ColorMatrix();
		adjustHue(cm, value);
		return(new ColorMatrixColorFilter(cm));
	}
	
	public void adjustHue(ColorMatrix cm, float value)
	{
		// Degrees are reduced modulo 360 and turned into radians, so 0 or 360 leaves the matrix
		// unchanged.
		value = value % 360f * (float)Math.PI / 180f;
		if (value == 0)
		{
			return;
		}
		
		float cosVal = (float)Math.cos(value);
		float sinVal = (float)Math.sin(value);
		// Luminance weights; the matrix below rotates colours around the gray axis.
		float lumR = 0.213f;
		float lumG = 0.715f;
		float lumB = 0.072f;
		
		float[] mat = new float[]
		{
			lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
			lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
			lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
			0, 0, 0, 1, 0,
			0, 0, 0, 0, 1,
		};
		
		cm.postConcat(new ColorMatrix(mat));
	}	
	
	
}
