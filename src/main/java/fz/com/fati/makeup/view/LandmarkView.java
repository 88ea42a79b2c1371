/*
 * Draws a face crop scaled to fit the view, with eyelash and eyebrow overlays and markers for the
 * landmarks of the current editing mode, and lets the user drag a marker or pan the image. A
 * bitmap point p reaches the screen as p * (fit scale * gesture scale) + ScaleGesture translate +
 * translateOffset; drawing, hit-testing and dragging all share this mapping and the fields
 * translateOffset, lastBmpScale and centroid. setFace must come first, and startZoomAnimation
 * supplies the centroid; until centroid or translateOffset exists, onDraw draws nothing. On finger
 * release after a drag, the moved point is clamped inside the crop and EditionActivity is asked
 * for an async face update, except in CILIOS mode.
 */
package fz.com.fati.makeup.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import fz.com.fati.makeup.EditionActivity;
import fz.com.fati.makeup.R;
import fz.com.fati.makeup.util.CanvasUtil;
import fz.com.fati.makeup.util.MathUtil;

import java.util.Timer;

public class LandmarkView extends View {

    /**
     * Landmark picked on ACTION_DOWN. It is the same Point object held in the FaceExtension arrays
     * or getters, so dragging changes the face data in place.
     */
    private Point pontoMovido = null;
    /**
     * Set once a drag has moved pontoMovido by at least one bitmap pixel; only then does ACTION_UP
     * clamp the point and request the face update.
     */
    private boolean pontoAlterado = false;
    /**
     * Screen position where the last applied move started. Each axis is reset only when that axis
     * actually moved, so small finger steps add up until they reach a whole bitmap pixel.
     */
    private Point touchPoint = null;
    /**
     * Previous finger position while panning; non-null only when ACTION_DOWN hit no landmark.
     */
    private Point moveImagePoint = null;
    /**
     * Extra screen offset added after the ScaleGesture translate; first computed by
     * updateTranslate, then shifted by panning.
     */
    private Point translateOffset = null;
    /**
     * Hit radius in pixels for picking a landmark. Field initializers run after the View
     * constructor, so getResources is available here.
     */
    private final int LIMITE_DISTANCIA = getDpInt(40);
    /**
     * Bitmap coordinate to be placed at the view centre; set by startZoomAnimation. While it is
     * null, updateTranslate returns false.
     */
    private PointF centroid = null;
    private FaceExtension faceExtension;
    /**
     * Fit scale of the crop in the view, refreshed on every draw; used to turn finger movement
     * into bitmap pixels.
     */
    private double lastBmpScale;
    /**
     * Margin, in bitmap pixels, that a released point is kept away from each crop edge.
     */
    private final int LIMITE_MOVIMENTACAO = 10;
    /**
     * Set when ScaleGesture reports a zoom; blocks drag and pan moves until the next ACTION_DOWN
     * or ACTION_UP.
     */
    boolean zoomExecutado = false;

    /**
     * Marker icons are static, shared by every instance and decoded lazily on the first landmark
     * draw.
     */
    private static Bitmap bmpMaior;
    private static Bitmap bmpMedio;
    private static Bitmap bmpMenor;

    private ScaleGesture canvasScale;

    public LandmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        canvasScale = new ScaleGesture();

        // A minimum of 1 keeps the user from zooming out past the fit size.
        canvasScale.setMinScale(1);
    }

    public void zoomMore(){
        canvasScale.zoomMore();
    }

    public void zoomLess(){
        canvasScale.zoomLess();
    }

    public void zoomOriginal(){
        canvasScale.zoomOriginal();
    }

    /**
     * Focuses the view on bitmap point p and zooms so that an item larguraItem bitmap pixels wide
     * spans percentualLargura of the view width. Needs setFace to have been called, since it reads
     * the crop.
     */
    public void startZoomAnimation(Activity ac, final int larguraItem, final Point p, final double percentualLargura){
        centroid = new PointF();
        centroid.x = p.x;
        centroid.y = p.y;

        lastBmpScale = getBitmapScale(faceExtension.getCrop(), getMeasuredWidth(), getMeasuredHeight());

        // Example: view 1080 wide, crop fitted at scale 2, item 90 wide, 0.5 of the width: 1080 *
        // 0.5 / (2 * 90) = 3, so the item covers 90 * 2 * 3 = 540 screen pixels.
        float zoomLimit = (float) (getMeasuredWidth() * percentualLargura /(lastBmpScale * larguraItem));

        canvasScale.setCurrentScale(zoomLimit);

        System.out.println("LandmarkView.run measured size : " + getMeasuredWidth() + " x " + getMeasuredHeight()
        +" centroid : "+ centroid +" ; bmpScale : "+ lastBmpScale + " canvasScale : "+ canvasScale.getCurrentScale());

        // The first draw centres on the first point; a later call recentres on its new point here.
        if (translateOffset != null) {
            updateTranslate(getMeasuredWidth(), getMeasuredHeight(), true);
        }

        // If translateOffset was still null, this redraw calls updateTranslate from onDraw, which
        // does the first centring.
        invalidate();

        // The zoom is set at once, so the timer is not used and its thread is ended.
        new Timer().cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing starts only once translateOffset exists or can be built from the centroid; after
        // that, updateTranslate is not called again from here, so panning changes are kept.
        if (translateOffset != null || updateTranslate(canvas.getWidth(), canvas.getHeight(), false)) {
            if (faceExtension != null) {

                Bitmap mBitmap = faceExtension.getCrop();

                // The photo goes first, then eyelashes, eyebrows and markers, so each later layer
                // is painted on top.
                drawBitmap(canvas, mBitmap);

                // Same fit scale that drawBitmap used; stored so touch handling can convert screen
                // distances back to bitmap units.
                lastBmpScale = getBitmapScale(mBitmap, getMeasuredWidth(), getMeasuredHeight());
                //renderiza cilios

                double totalScale = lastBmpScale * canvasScale.getCurrentScale();
                if (faceExtension.getCilios() != null) {

                    PointF translate = canvasScale.getTranslatePoint();
                    // Overlays get the same translate as the bitmap matrix in drawBitmap, so they
                    // stay aligned with the photo.
                    PointF finalTranslate = new PointF(translateOffset.x + translate.x, translateOffset.y + translate.y);

                    Point[] pontos = faceExtension.pontosOlhoDireito;
                    int middleX = faceExtension.getCilioDireito().x;
                    int middleY = faceExtension.getCilioDireito().y;
                    // Eye width in bitmap pixels, taken from eye points 0 and 3; the array must
                    // hold at least four points.
                    int larguraItem = pontos[3].x - pontos[0].x;
                    // The right eye is drawn with flag false and its right multiplier; the left
                    // eye below uses true and its left multiplier.
                    faceExtension.getCilios().draw(canvas, (float) totalScale, middleX, middleY, larguraItem, false, faceExtension.getCilios().multiplicadorDireita, finalTranslate);

                    pontos = faceExtension.pontosOlhoEsquerdo;

                    middleX = faceExtension.getCilioEsquerdo().x;
                    middleY = faceExtension.getCilioEsquerdo().y;
                    larguraItem = pontos[3].x - pontos[0].x;

                    faceExtension.getCilios().draw(canvas, (float) totalScale, middleX, middleY, larguraItem, true, faceExtension.getCilios().multiplicadorEsquerda, finalTranslate);
                }
                //renderiza sobrancelha
                if(faceExtension.getSobrancelha() != null){
                    PointF translate = canvasScale.getTranslatePoint();
                    PointF finalTranslate = new PointF(translateOffset.x + translate.x, translateOffset.y + translate.y);
                    // Both eyebrows share one drawable and differ only in the side value and the
                    // point array passed.
                    faceExtension.getSobrancelha().draw(canvas, faceExtension.getSobrancelha().lado_direito, faceExtension.sobrancelhaDireita, (float) totalScale, finalTranslate);
                    faceExtension.getSobrancelha().draw(canvas, faceExtension.getSobrancelha().lado_esquerdo, faceExtension.sobrancelhaEsquerda, (float) totalScale, finalTranslate);
                }

                // Markers use the fit scale just computed, multiplied by the gesture scale inside.
                drawLandMarks(faceExtension, mBitmap, canvas, lastBmpScale);
            }
        }
    }

    /**
     * The mode from getLandMarkShow picks what is drawn. ALL shows every group as coloured dots,
     * while each editing mode shows icons only for the points it lets the user drag; any other
     * mode draws nothing.
     */
    private void drawLandMarks(FaceExtension faceExtension, Bitmap mBitmap, Canvas canvas, double bmScale) {

        Paint paint = new Paint();

        // Decoded once and then reused by all instances; any missing icon makes all three reload.
        if(bmpMaior == null || bmpMedio == null || bmpMenor == null){
            bmpMaior = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_48dp);
            bmpMedio = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_24dp);
            bmpMenor = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_white_12dp);
        }

        double gestureScale = canvasScale.getCurrentScale();
        double totalScale = gestureScale * bmScale;

        // Gesture translate passed to the icon helpers; the ALL case below places its dots with
        // translateOffset only.
        PointF t = canvasScale.getTranslatePoint();

        switch (faceExtension.getLandMarkShow()) {

            // Colours: mouth cyan, eyebrows yellow, eyes red, and cheek and eye centres green;
            // null getters are skipped.
            case ALL: {

                drawPoints(faceExtension.pontosBoca, canvas, totalScale, Color.CYAN, "boca", 255);
                drawPoints(faceExtension.sobrancelhaDireita, canvas, totalScale, Color.YELLOW, "sobrancelha direita", 255);
                drawPoints(faceExtension.sobrancelhaEsquerda, canvas, totalScale, Color.YELLOW, "sobrancelha esquerda", 255);

                drawPoints(faceExtension.pontosOlhoDireito, canvas, totalScale, Color.RED, "olho direito", 255);
                drawPoints( faceExtension.pontosOlhoEsquerdo, canvas, totalScale, Color.RED, "olho esquerdo", 255);

                //mostra pontos das bochechas e dos olhos
                if(faceExtension.getLEFT_CHEEK() != null)
                    CanvasUtil.drawPoint(canvas, faceExtension.getLEFT_CHEEK().x * totalScale + translateOffset.x, faceExtension.getLEFT_CHEEK().y * totalScale + translateOffset.y, Color.GREEN, 1, 5, 255);

                if(faceExtension.getLEFT_EYE() != null)
                    CanvasUtil.drawPoint(canvas, faceExtension.getLEFT_EYE().x * totalScale + translateOffset.x, faceExtension.getLEFT_EYE().y * totalScale + translateOffset.y, Color.GREEN, 1, 5, 255);

                if(faceExtension.getRIGHT_EYE() != null)
                    CanvasUtil.drawPoint(canvas, faceExtension.getRIGHT_EYE().x * totalScale + translateOffset.x, faceExtension.getRIGHT_EYE().y * totalScale + translateOffset.y, Color.GREEN, 1, 5, 255);

                if(faceExtension.getRIGHT_CHEEK() != null)
                    CanvasUtil.drawPoint(canvas, faceExtension.getRIGHT_CHEEK().x * totalScale + translateOffset.x, faceExtension.getRIGHT_CHEEK().y * totalScale + translateOffset.y, Color.GREEN, 1, 5, 255);

                if(faceExtension.pontosBocaInterno != null){
                    drawPoints(faceExtension.pontosBocaInterno, canvas, totalScale, Color.YELLOW, "pontos interno da boca", 255);
                }
            }
            break;
            // Blush edits the two cheek points, shown with the largest icon.
            case BLUSH:
            {
                if(faceExtension.getLEFT_CHEEK() != null)
                    drawImagePoint(t, faceExtension.getLEFT_CHEEK(), canvas, totalScale, bmpMaior, paint);
                if(faceExtension.getRIGHT_CHEEK() != null)
                    drawImagePoint(t,faceExtension.getRIGHT_CHEEK(), canvas, totalScale, bmpMaior, paint);
            }
            break;
            // Outer lip points get icons; inner lip points, when present, are yellow dots at alpha
            // 127, about half opacity.
            case BATOM:
            {
                drawImagePoints(t, faceExtension.pontosBoca, canvas, totalScale, bmpMedio, paint);

                if(faceExtension.pontosBocaInterno != null){
                    drawPoints(t, faceExtension.pontosBocaInterno, canvas, totalScale, Color.YELLOW, "pontos interno da boca", 127);
                }
            }
            break;
            // Shadow mode shows every point of both eyes as medium icons.
            case SOMBRA:
            {
                drawImagePoints(t,faceExtension.pontosOlhoDireito, canvas, totalScale, bmpMedio, paint);
                drawImagePoints(t,faceExtension.pontosOlhoEsquerdo, canvas, totalScale, bmpMedio, paint);
            }
            break;
            case SOBRANCELHA:
            {
                drawImagePoints(t, faceExtension.sobrancelhaDireita, canvas, totalScale, bmpMedio, paint);
                drawImagePoints(t, faceExtension.sobrancelhaEsquerda, canvas, totalScale, bmpMedio, paint);
            }
            break;
            // Eyelash mode shows only the two eyelash anchor points, the same ones onDraw uses to
            // place the lashes.
            case CILIOS:
            {
                drawImagePoint(t, faceExtension.getCilioDireito(), canvas, totalScale, bmpMedio, paint);
                drawImagePoint(t, faceExtension.getCilioEsquerdo(), canvas, totalScale, bmpMedio, paint);
            }
            break;
            default:break;
        }
    }

    private void drawPoly(Canvas canvas, int color, Point[] points, double scale) {
        if(points.length >= 2){
            Paint polyPaint = new Paint();
            polyPaint.setStyle(Paint.Style.FILL);
            polyPaint.setColor(color);
            polyPaint.setAlpha(30);

            System.out.println("LandmarkView.drawPoly com alpha " + polyPaint.getAlpha());

            Path polyPath = new Path();
            polyPath.moveTo((int) (points[0].x * scale), (int) (points[0].y * scale));

            for (int i = 0, len = points.length; i < len; i++) {
                polyPath.lineTo((int) (points[i].x * scale), (int) (points[i].y * scale));
            }

            polyPath.lineTo((int) (points[0].x * scale), (int) (points[0].y * scale));

            canvas.drawPath(polyPath, polyPaint);
        }
    }

    /**
     * Maps each bitmap point to the screen and draws a dot with a 3dp radius; null entries are
     * skipped. Example: p (100, 50), totalScale 3, offset (-20, 10), translateOffset (40, 0) gives
     * (320, 160).
     */
    private void drawPoints(PointF offset, Point[] points, Canvas canvas, double totalScale, int color, String nome, int alpha) {

        for (Point p : points) {

            if(p != null){
                CanvasUtil.drawPoint(canvas, (p.x * totalScale + offset.x + translateOffset.x),
                        p.y * totalScale + offset.y + translateOffset.y, color, 1, getDpInt(3), alpha);
            }
        }
    }

    private void drawPoints(Point [] points, Canvas canvas, double totalScale, int color, String nome, int alpha) {

        // A zero offset means only translateOffset is added to the scaled point.
        drawPoints(new PointF(0,0), points, canvas, totalScale, color, nome, alpha);
    }

    /**
     * Same mapping as drawPoints, for a single icon. There is no null check here, so callers test
     * the point first where it can be null.
     */
    private void drawImagePoint(PointF offset, Point p, Canvas canvas, double totalScale, Bitmap bmp, Paint paint) {
        CanvasUtil.drawImage(canvas, p.x * totalScale + offset.x + translateOffset.x,
                p.y * totalScale + offset.y+ translateOffset.y, bmp, 1, paint );
    }

    /**
     * Icon version of drawPoints; null entries are logged and skipped, not drawn.
     */
    private void drawImagePoints(PointF offset, Point [] points, Canvas canvas, double totalScale, Bitmap bmp, Paint paint) {

        for (Point p : points) {

            if(p != null){
                CanvasUtil.drawImage(canvas, p.x * totalScale + offset.x + translateOffset.x,
                        p.y * totalScale + offset.y+ translateOffset.y, bmp, 1, paint );
            }else{
                System.out.println("LandmarkView.drawPoints EVITANDO CRASH");
            }
        }
    }

    /**
     * Largest scale that fits the whole bitmap in the view. Example: view 1080x1920, bitmap
     * 540x720 gives min(2, 2.67) = 2, so width is the limiting side.
     */
    private double getBitmapScale(Bitmap bitmap, int viewWidth, int viewHeight) {
        double imageWidth = bitmap.getWidth();
        double imageHeight = bitmap.getHeight();
        return Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        System.out.println("LandmarkView.onSizeChanged atualizando valores para centralizar imagem "+ w + " x " + h + " ; " + centroid);
        // A zero width or missing centroid means there is nothing to centre yet; otherwise
        // centring is redone for the new size.
        if(w != 0 && centroid != null){
            if(updateTranslate(w, h, true))
                invalidate();
        }
    }

    /**
     * Returns false while centroid is null. Otherwise translateOffset first letterboxes the fitted
     * bitmap at the view centre. On the first call, or when forced, the focus is handed to
     * ScaleGesture and translateOffset is replaced so that the centroid lands at the view centre
     * after the gesture translate. When neither holds, translateOffset stays the plain letterbox
     * offset.
     */
    private boolean updateTranslate(int canvasW, int canvasH, boolean forceUpdate) {

        if(centroid != null){
            Bitmap mBitmap = faceExtension.getCrop();
            double bmpScale = getBitmapScale(mBitmap, canvasW, canvasH);
            float cScale = canvasScale.getCurrentScale();
            // Example: view 1080x1920, crop 540x720, scale 2 gives offset (0, 240), the empty band
            // left above and below the image.
            translateOffset = new Point((int) ((( canvasW - mBitmap.getWidth()*bmpScale))/2), (int) ((canvasH - mBitmap.getHeight()*bmpScale)/2));

            // Screen position of the centroid at gesture scale 1, with only the letterbox offset
            // applied.
            int focusX = (int) (centroid.x * bmpScale + translateOffset.x);
            int focusY = (int) (centroid.y * bmpScale + translateOffset.y);

            // Passing the focus again resets the gesture state, so it is only done the first time
            // or when a new centroid or size demands it.
            if(canvasScale.getFirstFocus() == null || forceUpdate){
                canvasScale.setAutoZoom(new Point(focusX, focusY));
                PointF translateAtual = canvasScale.getTranslatePoint();

                System.out.println("LandmarkView.updateTranslate translateAtual "+ translateAtual
                        +" , posicao ideal para o ponto : " + focusX + " , "+ focusY+ " = "+ (getMeasuredWidth()/2) +" x "+ (getMeasuredHeight()/2));

                //atualizando translate offset
                double centroY = getMeasuredHeight()/2;
                double centroYBitmap = centroid.y * bmpScale * cScale;
                double posicaoYAtual = centroYBitmap + translateAtual.y;
                double distanciaCentroY = posicaoYAtual - centroY;
                // Example: centroid y 360, bmpScale 2, cScale 3 gives 2160; translate y -900
                // leaves 1260; minus centre 960 gives 300, so offset y is -300 and the point is
                // drawn at 2160 - 900 - 300 = 960.
                translateOffset.y = (int)-distanciaCentroY;

                //atualizando translate offset x
                double centroX = getMeasuredWidth()/2;
                double centroXBitmap = centroid.x * bmpScale * cScale;
                double posicaoXAtual = centroXBitmap + translateAtual.x;
                double distanciaCentroX = posicaoXAtual - centroX;
                translateOffset.x = (int)-distanciaCentroX;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one matrix, scaled by fit scale times gesture scale and then translated by gesture
     * translate plus translateOffset. Nothing is drawn until ScaleGesture has a first focus.
     * Returns the combined scale, or 1 when there is no bitmap.
     */
    private double drawBitmap(Canvas canvas, Bitmap mBitmap) {

        double bmpScale = 1;
        if (mBitmap != null) {

            bmpScale = getBitmapScale(mBitmap, getMeasuredWidth(), getMeasuredHeight());

            Matrix m = new Matrix();

            double gestureScale = canvasScale.getCurrentScale();
            bmpScale *= gestureScale;

            m.postScale((float) (bmpScale), (float) (bmpScale));

            if (canvasScale.getFirstFocus() != null) {

                PointF t = canvasScale.getTranslatePoint();
                System.out.println("LandmarkView.drawBitmap translateP\u00f2int : " + t
                        + " first Focus : " + canvasScale.getFirstFocus()
                        + " second focus : " + canvasScale.getSecondFocus()
                        + "; translateOffset : " + translateOffset);
                m.postTranslate(t.x + translateOffset.x, t.y + translateOffset.y);
                canvas.drawBitmap(mBitmap, m, null);
            }
        }
        return bmpScale;
    }

    /**
     * retorna o ponto de acordo com a escala
     */
    private Point computeCanvasScale(float x, float y) {

        float bmpScale = (float) lastBmpScale;
        PointF translate = canvasScale.getTranslatePoint();

        float dx = x - translate.x;
        float dy = y - translate.y;

        float bmpX = dx / bmpScale / (canvasScale.getCurrentScale());
        float bmpY = dy / bmpScale / (canvasScale.getCurrentScale());

        System.out.println("LandmarkView.computeCanvasScale scaleFactor : " + canvasScale.getCurrentScale() + " ; "
                + "lastBmpScale : " + lastBmpScale);

        return new Point((int) bmpX, (int) bmpY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event goes to ScaleGesture first; when it reports a zoom, the landmark and pan
        // logic below are skipped for that event.
        ScaleGesture.SCALE_TYPE type = canvasScale.onTouchEvent(event);

        if(type == ScaleGesture.SCALE_TYPE.ZOOM_LESS || type == ScaleGesture.SCALE_TYPE.ZOOM_MORE){
            zoomExecutado = true;

        }else if (event.getAction() == MotionEvent.ACTION_UP) {

            zoomExecutado = false;

            if (pontoAlterado) {

                // Keeps the point at least 10 bitmap pixels inside the crop. Example: crop width
                // 500, x 495 becomes 490, and x 3 becomes 10.
                if(pontoMovido.x <= LIMITE_MOVIMENTACAO){
                    pontoMovido.x = LIMITE_MOVIMENTACAO;
                }else if (pontoMovido.x >= faceExtension.getCropWidth() - LIMITE_MOVIMENTACAO){
                    pontoMovido.x = (int) (faceExtension.getCropWidth()- LIMITE_MOVIMENTACAO);

                }
                if (pontoMovido.y <= LIMITE_MOVIMENTACAO){
                    pontoMovido.y = LIMITE_MOVIMENTACAO;
                }else if(pontoMovido.y >= faceExtension.getCropHeight() - LIMITE_MOVIMENTACAO){
                    pontoMovido.y = (int) (faceExtension.getCropHeight()- LIMITE_MOVIMENTACAO);
                }

                //1.: atualiza o bitmap
                System.out.println("LandmarkView.onTouchEvent novo : "+ faceExtension.getLandMarkShow());

                // The view must be hosted by an EditionActivity; eyelash edits do not trigger the
                // async face update.
                EditionActivity ac = (EditionActivity) getContext();
                if (ac != null && faceExtension.getLandMarkShow() != LANDMARK_SHOW.CILIOS) {
                    ac.executeAsyncFaceUpate();
                }
            }
            // Ends any pan so that a later move without a new ACTION_DOWN does nothing.
            moveImagePoint = null;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // A new gesture clears the last drag, so pontoAlterado only reflects moves made in
            // this gesture.
            zoomExecutado = false;
            pontoMovido = null;
            pontoAlterado = false;

            executeMoveLandmarks(event);
            // A touch far from every landmark starts a pan from this position instead of a drag.
            if(pontoMovido == null){
                System.out.println("LandmarkView.onTouchEvent mover imagem");
                moveImagePoint = new Point((int) event.getX(), (int) event.getY());
            } else {
                moveImagePoint = null;
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (type.equals(ScaleGesture.SCALE_TYPE.NONE) && !zoomExecutado) {

                //MOVENDO VALORES
                if (pontoMovido != null){

                    // Screen distance from where the last applied move started, not from the
                    // previous event.
                    double newX = event.getX() - touchPoint.x;
                    double newY = event.getY() - touchPoint.y;

                    // converte o deslocamento da tela para coordenadas do bitmap
                    int movX = (int)(newX / lastBmpScale / canvasScale.getCurrentScale());
                    int movY = (int)(newY / lastBmpScale / canvasScale.getCurrentScale());

                    // Example: total scale 3 and a finger move of 2 pixels gives (int)(2/3) = 0,
                    // so touchPoint stays put; at 4 pixels the move becomes 1 bitmap pixel and
                    // touchPoint resets.
                    if(movX != 0){
                        pontoAlterado = true;
                        pontoMovido.x += movX;
                        touchPoint.x = (int) event.getX();
                    }

                    if(movY != 0){
                        pontoAlterado = true;
                        pontoMovido.y += movY;
                        touchPoint.y = (int) event.getY();
                    }

                }else if(moveImagePoint != null && !zoomExecutado){

                    //scroll
                    double newX = event.getX() - moveImagePoint.x;
                    double newY = event.getY() - moveImagePoint.y;
                    // Panning adds raw screen pixels to translateOffset, which both the bitmap and
                    // the markers use, so everything moves together.
                    translateOffset.x += newX;
                    translateOffset.y += newY;

                    moveImagePoint.x = (int) event.getX();
                    moveImagePoint.y = (int) event.getY();
                }
            }
        }

        // Redraws after every event and returns true, so the view keeps receiving the rest of the
        // gesture.
        invalidate();

        return true;
    }

    /**
     * Hit test that uses the same screen mapping as drawing. In the current mode, it picks the
     * candidate nearest the touch that lies under LIMITE_DISTANCIA and stores it in pontoMovido;
     * on a tie, the first candidate found wins. Modes with no candidates, such as ALL, leave
     * pontoMovido null.
     */
    private void executeMoveLandmarks(MotionEvent event) {
        touchPoint = new Point((int) event.getX(), (int) event.getY());

        // Product of the fit scale from the last draw and the current gesture scale, so a touch
        // before any draw sees a fit scale of 0.
        double scaleTotal = lastBmpScale * canvasScale.getCurrentScale();


        // encontra ponto que está mais proximo do local do touch

        PointF offset = canvasScale.getTranslatePoint();

        double menorDistancia = Double.MAX_VALUE;
        System.out.println("LandmarkView.executeMoveLandmarks definindo touchpoint : "+ touchPoint
                +" limite de movimentacao : "+ LIMITE_DISTANCIA+" ; tela atual "+ faceExtension.getLandMarkShow());

        // Lipstick mode searches the outer lip points, then the inner ones when present, keeping
        // one nearest point across both.
        if(faceExtension.getLandMarkShow() == LANDMARK_SHOW.BATOM){
            for (Point pBoca : faceExtension.pontosBoca) {
                if (pBoca == null) continue;
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }

            if(faceExtension.pontosBocaInterno != null){
                for (Point pBoca : faceExtension.pontosBocaInterno) {
                    if (pBoca == null) continue;
                    Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                    double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                    if (distancia < LIMITE_DISTANCIA) {
                        if (distancia < menorDistancia) {
                            menorDistancia = distancia;
                            pontoMovido = pBoca;
                        }
                    }
                }
            }
        }else if(faceExtension.getLandMarkShow() == LANDMARK_SHOW.SOMBRA){
            // Shadow mode searches both eyes as one pool of candidates.
            for (Point pBoca : faceExtension.pontosOlhoDireito) {
                if (pBoca == null) continue;
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }

            for (Point pBoca : faceExtension.pontosOlhoEsquerdo) {
                if (pBoca == null) continue;
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }
        }else if(faceExtension.getLandMarkShow() == LANDMARK_SHOW.BLUSH){

            // Blush mode compares the two cheek points, either of which may be null.
            Point pBoca = faceExtension.getLEFT_CHEEK();
            if(pBoca != null){
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }

            pBoca = faceExtension.getRIGHT_CHEEK();
            if(pBoca != null){
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        pontoMovido = pBoca;

                    }
                }
            }

        }else if(faceExtension.getLandMarkShow() == LANDMARK_SHOW.CILIOS){

            // Eyelash mode compares the two eyelash anchor points.
            Point pBoca = faceExtension.getCilioDireito();

            Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
            double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
            if (distancia < LIMITE_DISTANCIA) {
                if (distancia < menorDistancia) {
                    menorDistancia = distancia;
                    pontoMovido = pBoca;

                }
            }

            pBoca = faceExtension.getCilioEsquerdo();

            Point p1 = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
            distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p1.x, p1.y);
            if (distancia < LIMITE_DISTANCIA) {
                if (distancia < menorDistancia) {
                    pontoMovido = pBoca;

                }
            }

        }else if(faceExtension.getLandMarkShow() == LANDMARK_SHOW.SOBRANCELHA){
            // Eyebrow mode searches both eyebrows as one pool of candidates.
            for (Point pBoca : faceExtension.sobrancelhaDireita) {
                if (pBoca == null) continue;
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }

            for (Point pBoca : faceExtension.sobrancelhaEsquerda) {
                if (pBoca == null) continue;
                Point p = new Point((int) (pBoca.x * scaleTotal + offset.x +translateOffset.x), (int) (pBoca.y * scaleTotal + offset.y + translateOffset.y));
                double distancia = MathUtil.distance(touchPoint.x, touchPoint.y, p.x, p.y);
                if (distancia < LIMITE_DISTANCIA) {
                    if (distancia < menorDistancia) {
                        menorDistancia = distancia;
                        pontoMovido = pBoca;

                    }
                }
            }
        }

        System.out.println("LandmarkView.onTouchEvent pontoMovido final : "+ pontoMovido);
    }

    /**
     * Must be called before startZoomAnimation or any touch, since those paths read the face
     * without a null check.
     */
    public void setFace(FaceExtension faceExtension) {
        this.faceExtension = faceExtension;
    }

    /**
     * Converts dp to pixels using the display density. Example: density 2.625 turns 40 dp into 105
     * pixels, and the cast truncates any fraction.
     */
    public int getDpInt(float valor) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
    }

}
