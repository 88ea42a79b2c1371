/*
 * Turns touch events into a pinch-zoom scale and a matching translation so that zooming stays
 * anchored on the point between the fingers. onTouchEvent classifies each event and updates
 * currentScale from the change in finger spacing. actionDown records focus points in content
 * coordinates. getTranslatePoint turns the scale change since its last call into an offset, then
 * stores the result in lastTranslation and lastScale. Because each call to getTranslatePoint
 * consumes that change, it should be called once per scale update, after onTouchEvent.
 */
package fz.com.fati.makeup.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

public class ScaleGesture {

    private double distBetweenFingers;
    private boolean firstEvent = true;
    private boolean scaleBegin = false;
    /**
     * Ratio of the newest finger spacing to the previous one; getScaleFactor reads it.
     */
    private double lastZooming = 1d;

    private PointF firstFocus = null;
    private PointF secondFocus = null;
    private PointF lastTranslation;
    private float lastScale = 1.0f;
    private float currentScale = 1.0f;
    private float minScale = 0.2f;
    private float AJUSTE_ZOOM_OUT = 0.001f;
    private float SCALE_STEP = 0.15f;
    private SCALE_TYPE lastScaleType = SCALE_TYPE.NONE;
    private boolean actionDownRequested = false;

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * Anchors zoom on a given point and clears secondFocus. The getTranslatePoint call is made
     * only to store lastTranslation and lastScale; its return value is dropped.
     */
    public void setAutoZoom(Point focoAmpliacao) {
        System.out.println("ScaleGesture.setAutoZoom : firstFocus : " + focoAmpliacao + " , secondFocus : " + secondFocus);
        this.firstFocus = new PointF(focoAmpliacao.x, focoAmpliacao.y);
        secondFocus = null;
        getTranslatePoint();
    }

    public void setFirstFocus(PointF firstFocus) {
        this.firstFocus = firstFocus;
    }

    public PointF getFirstFocus() {
        return firstFocus;
    }

    public PointF getSecondFocus() {
        return secondFocus;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
    }

    public void zoomMore() {
        lastScale = currentScale;
        currentScale += SCALE_STEP;
    }

    /**
     * With minScale 0.2, a scale of 0.3 drops to 0.15, which is below the minimum, so the scale
     * resets to 1.0 and the translation to zero.
     */
    public void zoomLess() {
        lastScale = currentScale;
        currentScale -= SCALE_STEP;
        if (currentScale < minScale) {
            zoomOriginal();
        }
    }

    public void zoomOriginal() {
        currentScale = 1.0f;
        lastScale = 1.0f;
        lastTranslation = new PointF(0, 0);
    }

    /**
     * The branch is chosen by the type returned from the last onTouchEvent call.
     */
    public PointF getTranslatePoint() {
        PointF translate = null;
        if (firstFocus == null) {
            translate = new PointF(0, 0);
        } else if (lastScaleType == SCALE_TYPE.ZOOM_LESS) {
            float difEscalaRevertida = lastTranslation.x * AJUSTE_ZOOM_OUT;
            float difEscala = lastTranslation.y * AJUSTE_ZOOM_OUT;

            // val is diff/total, the share of the remaining way to minScale that this step covers.
            // Going from 1.0 to 0.8 with min 0.2 gives 0.2/0.8 = 0.25, so the offset shrinks by a
            // quarter; reaching minScale gives 1 and a zero offset.
            float total = lastScale - minScale;
            float diff = lastScale - currentScale;
            float val = total / diff;
            val = 1 / val;

            lastTranslation.x = lastTranslation.x - (lastTranslation.x * val);
            lastTranslation.y = lastTranslation.y - (lastTranslation.y * val);

            // When lastScale and currentScale both equal minScale, 0/0 makes val NaN, so the
            // offset is reset instead.
            if (Float.isNaN(lastTranslation.x) || Float.isNaN(lastTranslation.y)) {
                System.out.println("ScaleGesture.getTranslatePoint evitando transformar translate em NAN");
                lastTranslation.x = 0;
                lastTranslation.y = 0;
            }
            lastScale = currentScale;
            translate = lastTranslation;

        } else {
            translate = new PointF(0, 0);
            if (secondFocus != null) {
                translate.x = lastTranslation.x;
                translate.y = lastTranslation.y;
                // Only the scale change since the last call is applied on top of the stored
                // offset. Going from 1.0 to 1.1 with focus (100,50) adds (-10,-5).
                float escala = 1 + (currentScale - lastScale);
                float novoX = secondFocus.x - (secondFocus.x * escala);
                float novoY = secondFocus.y - (secondFocus.y * escala);
                translate.x += novoX;
                translate.y += novoY;
                System.out.println("ScaleGesture.getTranslatePoint firstFocus : " + firstFocus + " ; secondFocus : " + secondFocus + " ; translatePoint : " + translate + " lastTranslation :  " + lastTranslation);
            } else {
                // Keeps the focus fixed on screen: focus (100,100) at scale 2 gives (-100,-100),
                // and 100*2-100 = 100.
                translate.x = firstFocus.x - (firstFocus.x * currentScale);
                translate.y = firstFocus.y - (firstFocus.y * currentScale);
            }
            lastTranslation = new PointF(translate.x, translate.y);
            lastScale = currentScale;

        }
        return translate;
    }

    private void actionDown(MotionEvent event) {
        scaleBegin = true;
        // The focus is the midpoint of the first two pointers.
        float focusX = (event.getX(1) + event.getX(0)) / 2;
        float focusY = (event.getY(1) + event.getY(0)) / 2;
        if (firstFocus == null) {
            firstFocus = new PointF(focusX, focusY);
        } else {
            if (secondFocus != null) {
                firstFocus = secondFocus;
            }
            PointF translate = getTranslatePoint();
            // Undoes the current translation and scale, so the new focus is stored in content
            // coordinates rather than screen coordinates.
            focusX = (focusX - translate.x) / currentScale;
            focusY = (focusY - translate.y) / currentScale;
            secondFocus = new PointF(focusX, focusY);
        }
    }

    public SCALE_TYPE onTouchEvent(MotionEvent event) {
        lastScaleType = getTouchEvent(event);
        return lastScaleType;
    }


    private SCALE_TYPE getTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only sets a flag; focus capture waits for a move with two pointers, because getX(1)
            // needs a second pointer. A pinch can begin only once per ACTION_DOWN.
            actionDownRequested = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!scaleBegin && event.getPointerCount() > 1) {
                if (actionDownRequested) {
                    System.out.println("ScaleGesture.onTouchEvent tratando action_dowm");
                    actionDown(event);
                    actionDownRequested = false;
                }
                return SCALE_TYPE.ZOOM_EQUAL; //evento de scrool
            } else if (scaleBegin && event.getPointerCount() != 2) {
                return SCALE_TYPE.ZOOM_EQUAL; //evento de scrool
            } else if (scaleBegin && event.getPointerCount() == 2) {
                // The first two-finger move after a gesture starts returns ZOOM_EQUAL without
                // touching currentScale; it records the spacing the next move is measured from.
                if (firstEvent) {
                    firstEvent = false;
                    distBetweenFingers = spacing(event);
                    return SCALE_TYPE.ZOOM_EQUAL; //evento de scrool
                }
                double oldDist = distBetweenFingers;
                distBetweenFingers = spacing(event);
                lastZooming = (distBetweenFingers / oldDist);
                // The ratio is capped by getScaleFactor. Spacing 200 to 210 scales by 1.05, while
                // 200 to 250 (ratio 1.25) leaves the scale unchanged.
                currentScale *= getScaleFactor();
                if (currentScale < minScale) {
                    currentScale = minScale;
                    return (SCALE_TYPE.NONE);
                }

                return ((oldDist < distBetweenFingers) ? SCALE_TYPE.ZOOM_MORE : SCALE_TYPE.ZOOM_LESS);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting firstEvent makes the next pinch record a new baseline spacing.
            if (scaleBegin) {
                scaleBegin = false;
                firstEvent = true;
                return SCALE_TYPE.NONE;
            }
        }
        return SCALE_TYPE.NONE;
    }


    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private double spacing(MotionEvent event) {
        double x = event.getX(1) - event.getX(0);
        double y = event.getY(1) - event.getY(0);
        return Math.sqrt((x * x + y * y));
    }

    /**
     * Pega a escala.
     *
     * @return o fator de escala
     */
    public double getScaleFactor() {
        // Ratios in (0.9, 1.1] pass through; any larger jump counts as 1, so one move never
        // changes the scale by more than about 10%.
        if (lastZooming > 0.9F && lastZooming <= 1.1F) return lastZooming;
        return 1d;
    }

    public enum SCALE_TYPE {NONE, ZOOM_EQUAL, ZOOM_MORE, ZOOM_LESS}
}
