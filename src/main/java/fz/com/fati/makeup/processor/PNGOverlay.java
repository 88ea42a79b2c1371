/*
 * Draws a pair of eye overlay bitmaps onto a Canvas, one per eye, scaled to the eye width and
 * placed by a per-side anchor offset. create decodes both bitmaps from resource ids, given
 * directly or bundled in CiliosReference, and stores each side's offset and multiplier. draw then
 * picks the side and builds the transform for a single drawBitmap call.
 */
package fz.com.fati.makeup.processor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class PNGOverlay {
    /**
     * Right-side bitmap; offsetXDireita and offsetYDireita are its anchor point in the bitmap's
     * own pixel coordinates.
     */
    private Bitmap lado_direito;
    private int offsetXDireita, offsetYDireita;
    /**
     * Kept public for callers; draw uses its multiplicador argument rather than these fields.
     */
    public double multiplicadorDireita;

    private Bitmap lado_esquerdo;
    private int offsetXEsquerda, offsetYEsquerda;
    public double multiplicadorEsquerda;

    private PNGOverlay(){
    }

    /**
     * x and y are unscaled coordinates and are multiplied by canvasScale. offsetTranslate is then
     * added in canvas pixels, and null means no shift.
     */
    public void draw(Canvas canvas, float canvasScale, int x, int y, double larguraOlhos, boolean isOlhoEsquerdo, double multiplicador, PointF offsetTranslate){
        if (offsetTranslate == null) {
            offsetTranslate = new PointF(0,0);
        }
        final Bitmap img;
        final int offsetX, offsetY;

        if (isOlhoEsquerdo) {
            img = this.lado_esquerdo;
            offsetX = this.offsetXEsquerda;
            offsetY = this.offsetYEsquerda;
        } else {
            img = this.lado_direito;
            offsetX = this.offsetXDireita;
            offsetY = this.offsetYDireita;
        }

        //Achar escala  necessária de bitmap
        double larguraImage = img.getWidth();
        // The scale makes the drawn width larguraOlhos*canvasScale*multiplicador. Example: a
        // 200-pixel-wide image with larguraOlhos 50, canvasScale 2 and multiplicador 1.2 gives
        // 50*2/200*1.2 = 0.6.
        float bmpScale = (float) (larguraOlhos * canvasScale / larguraImage * multiplicador);
        final Matrix m = new Matrix();
        m.postScale(bmpScale, bmpScale);
        m.postTranslate(x * canvasScale + offsetTranslate.x , y * canvasScale + offsetTranslate.y);
        // preTranslate applies before the scale, so the bitmap's anchor (offsetX, offsetY) lands
        // exactly on the translated point at any scale.
        m.preTranslate(-offsetX, -offsetY);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(img, m, paint);
    }

    public static PNGOverlay create(Resources resources, CiliosReference ciliosReference){
        return create(resources, ciliosReference.lado_direito, ciliosReference.offsetXDireita, ciliosReference.offsetYDireita, ciliosReference.multiplicadorDireita,
                ciliosReference.lado_esquerdo, ciliosReference.offsetXEsquerda, ciliosReference.offsetYEsquerda, ciliosReference.multiplicadorEsquerda);
    }

    public static PNGOverlay create(Resources resources, int lado_direito, int offsetXDireita, int offsetYDireita, double multiDireita, int lado_esquerdo, int offsetXEsquerda, int offsetYEsquerda, double multiEsquerda){
        PNGOverlay png = new PNGOverlay();

        // Both resources are decoded once here, and draw reuses the stored bitmaps on every call.
        Bitmap img = BitmapFactory.decodeResource(resources, lado_direito);
        int imgLarguraOriginal = img.getWidth();
        int imgAlturaOriginal = img.getHeight();

        png.offsetXDireita = offsetXDireita;
        png.offsetYDireita = offsetYDireita;
        png.multiplicadorDireita = multiDireita;
        png.lado_direito = img;

        img = BitmapFactory.decodeResource(resources, lado_esquerdo);
        imgLarguraOriginal = img.getWidth();
        imgAlturaOriginal = img.getHeight();

        png.offsetXEsquerda = offsetXEsquerda;
        png.offsetYEsquerda = offsetYEsquerda;
        png.multiplicadorEsquerda = multiEsquerda;
        png.lado_esquerdo = img;

        return png;
    }

    /**
     * Returns a new bitmap that is borderSize larger on every side, filled with borderColor, with
     * bmp drawn at its centre; bmp itself is left unchanged.
     */
    private static Bitmap addWhiteBorder(Bitmap bmp, int borderSize, int borderColor) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Bundles the resource ids, anchor offsets and multipliers for both sides, so create can take
     * them as one argument.
     */
    public static class CiliosReference {
        public int lado_direito, offsetXDireita, offsetYDireita;
        public double multiplicadorDireita;
        public int lado_esquerdo, offsetXEsquerda, offsetYEsquerda;
        public double multiplicadorEsquerda;

        public CiliosReference(int lado_direito, int offsetXDireita, int offsetYDireita, double multiplicadorDireita,
                 int lado_esquerdo, int offsetXEsquerda, int offsetYEsquerda, double multiplicadorEsquerda) {
            this.lado_direito = lado_direito;
            this.multiplicadorDireita = multiplicadorDireita;
            this.lado_esquerdo = lado_esquerdo;
            this.offsetXDireita = offsetXDireita;
            this.offsetYDireita = offsetYDireita;
            this.offsetXEsquerda = offsetXEsquerda;
            this.offsetYEsquerda = offsetYEsquerda;
            this.multiplicadorEsquerda = multiplicadorEsquerda;
        }
    }
}
