/*
 * Cross-fades two bitmaps. After setBeforeAfterImage sets the mode, draw fits the first bitmap to
 * the view height and centers it. It paints the second bitmap opaque underneath and the first on
 * top, with an alpha that steps once per draw. The fade only advances while something keeps
 * invalidating the view, and with no mode set the view draws as a plain View.
 */
package fz.com.fati.makeup.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FinalThumbAnimation extends View {
	private Bitmap before;


	private Paint animationPaint;


	private Bitmap after;

	GIF_SaveMode mode = null;

	public FinalThumbAnimation(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FinalThumbAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinalThumbAnimation(Context context) {
		super(context);
	}

	public void setBeforeAfterImage(Bitmap before, Bitmap after) {
		this.before = before;
		this.after = after;

		mode = GIF_SaveMode.BEFORE_AFTER;

		animationPaint = new Paint();
		animationPaint.setAlpha(255);
	}

	@Override
	public void draw(Canvas canvas) {
		// Any mode other than BEFORE_AFTER, such as STATIC_FILE, draws nothing.
		if (mode != null) {
			if (mode == GIF_SaveMode.BEFORE_AFTER) {
				drawBeforeAfter(canvas);
			}
		} else {
			super.draw(canvas);
		}
	}

	private void drawBeforeAfter(Canvas canvas) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		/***********************	REDIMENSIONA A IMAGEM PARA O MESMO TAMANHO **********************/

		float ratio = (float) getMeasuredHeight() / before.getHeight();
		// Padding is divided by ratio because the translation comes before postScale, which scales
		// it too. Example: a 300x200 view and a 100x100 bitmap give ratio 2 and padding 50, then
		// 25, which the scale turns back into 50.
		float padding = (getMeasuredWidth() - before.getWidth() * ratio) / 2;
		padding = padding / ratio;
		Matrix matrix = new Matrix();
		matrix.postTranslate(padding, 0); // move the image to the center
		matrix.postScale(ratio, ratio);

		if (after != null) {
			paint.setAlpha(255);
			canvas.drawBitmap(after, matrix, paint);
		}
	  
		if (after == null) {
			canvas.drawBitmap(before, matrix, null);
		} else {
			paint.setAlpha(alpha);
			canvas.drawBitmap(before, matrix, paint);
		}
		
		// fade the "before" image in and out, pausing at each end
		  if(delay > 0){ delay--; } else { if(incrementar){ alpha+=25; } else{
		  alpha-=25; }
		  
		  // Alpha steps 0, 25, …, 250, then 275 flips direction, clamps to 255 and holds for 15
		  // draws. On the way down it ends at -20, which is clamped to 0.
		  if(alpha > 255 || alpha < 0){ incrementar = !incrementar;
		  alpha = Math.max(0, Math.min(255, alpha)); delay = 15; } }
		 
	}

	private int alpha = 0;
	private boolean incrementar = true;

	private int delay = 0;

	public void setImageBitmap(Bitmap imageBitmap) {
		before = imageBitmap;
	}
}
