package fz.com.fati.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView que desenha o bitmap recortado num circulo (miniaturas dos rostos). The bitmap is
 * scaled to cover the view (centre crop) and painted through a BitmapShader with drawCircle. A
 * drawable that is not a bitmap is drawn as a plain ImageView would.
 */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}

		// escala para cobrir a area, centralizando o excesso
		float escala = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		float dx = getPaddingLeft() + (w - bitmap.getWidth() * escala) / 2f;
		float dy = getPaddingTop() + (h - bitmap.getHeight() * escala) / 2f;
		// setScale resets the reused matrix, so nothing carries over from the previous draw.
		matrix.setScale(escala, escala);
		matrix.postTranslate(dx, dy);

		// A new shader is made on each draw, so a changed drawable is picked up.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		// The diameter is the shorter side, and the rest of a non-square area stays unpainted.
		float raio = Math.min(w, h) / 2f;
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, raio, paint);
	}
}
