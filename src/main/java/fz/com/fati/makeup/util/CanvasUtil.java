/*
 * Draws on an Android Canvas using image coordinates multiplied by scale, and computes or applies
 * the translation that centres a scaled bitmap. Coordinates are truncated to int before drawing.
 */
package fz.com.fati.makeup.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class CanvasUtil {

    /**
     * Returns the offset that centres a bitmap scaled by scale on the canvas. E.g. a 1080 canvas
     * and a 500 image at scale 2 give (1080-1000)/2 = 40. An image larger than the canvas gets a
     * negative offset, so its overflow is split evenly on both sides.
     */
    public static PointF obterPontosCentralizar(Canvas canvas, Bitmap bitmap, double scale, boolean aplicarScaleFinal) {
        double viewWidth = canvas.getWidth();
        double viewHeight = canvas.getHeight();

        double imageWidth = bitmap.getWidth();
        double imageHeight = bitmap.getHeight();

        float tx = (float) ((viewWidth - imageWidth * scale) / 2);
        float ty = (float) ((viewHeight - imageHeight * scale) / 2);

        PointF retorno;

        // With aplicarScaleFinal the offset is divided by scale into image units, so the Javadoc
        // case gives 40/2 = 20; a zero scale then yields infinite or NaN coordinates.
        if (aplicarScaleFinal) {
            retorno = new PointF((float) (tx / scale), (float) (ty / scale));
        } else {
            retorno = new PointF(tx, ty);
        }

        return retorno;
    }

    public static void centralizarMatrix(Canvas canvas, Matrix m, Bitmap bitmap, double scale,boolean aplicarScaleFinal) {
        PointF p = obterPontosCentralizar(canvas, bitmap, scale,aplicarScaleFinal);
        // postTranslate acts after whatever m already holds, so a scale already in m does not
        // stretch this offset.
        m.postTranslate(p.x, p.y);
    }

    /**
     * strokeWidth is half the side of a filled square, not the paint stroke: (10, 20) at scale 2
     * with strokeWidth 3 fills (17, 37) to (23, 43).
     */
    public static void drawPoint(Canvas c, double x, double y, int color, double scale, int strokeWidth, int alpha) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(color);
        p.setStrokeWidth(1);
        p.setAlpha(alpha);

        x = x * scale;
        y = y * scale;

        c.drawRect((int) x - strokeWidth, (int) y - strokeWidth, (int) x + strokeWidth, (int) y + strokeWidth, p);
    }

    public static void drawImage(Canvas c, double cx, double cy, Bitmap bmp, double scale, Paint p) {
        // Only the centre is scaled; the bitmap keeps its own pixel size.
        int dx = (int) (cx * scale - bmp.getWidth() / 2);
        int dy = (int) (cy * scale - bmp.getHeight() / 2);

        c.drawBitmap(bmp, dx, dy, p);
    }

    public static void drawRect(Canvas c, double x, double y, double width, double height, int color, double scale, int strokeWidth) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(strokeWidth);

        x = x * scale;
        y = y * scale;

        c.drawRect((int) x, (int) y, (int) (x + (width * scale)), (int) (y + (height * scale)), p);
    }
}
