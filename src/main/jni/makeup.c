/*
 * Makeup natives of NativeFilter (library Effects): segmentation helpers for the eye and mouth
 * detectors and the makeup painters. Pixels are Android ARGB ints, row-major; every native
 * works in place and clamps its indices to the image.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "blur.h"

#define CA(c) (((c) >> 24) & 0xFF)
#define CR(c) (((c) >> 16) & 0xFF)
#define CG(c) (((c) >> 8) & 0xFF)
#define CB(c) ((c) & 0xFF)
#define BLACK ((jint)0xFF000000)
#define WHITE ((jint)0xFFFFFFFF)

static jint argb(int a, int r, int g, int b)
{
    return (jint)(((unsigned)a << 24) | ((unsigned)r << 16) | ((unsigned)g << 8) | (unsigned)b);
}

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* A double clamped to [lo, hi] before it becomes an int (NaN gives lo). */
static int clampd(double v, int lo, int hi) { return v > hi ? hi : v >= lo ? (int)v : lo; }

/* Each RGB channel c*a + p*(1-a); p's alpha is kept. */
static jint blend(jint c, jint p, double a)
{
    if (!(a > 0)) return p;
    if (a > 1) a = 1;
    return argb(CA(p), (int)(CR(c) * a + CR(p) * (1 - a)), (int)(CG(c) * a + CG(p) * (1 - a)),
                (int)(CB(c) * a + CB(p) * (1 - a)));
}

/* ---- JNI access ---------------------------------------------------------------------------- */

/* Elements of an int[] (NULL for a null array); *len gets its length. */
static jint *pix_get(JNIEnv *env, jintArray arr, int *len)
{
    *len = arr ? (*env)->GetArrayLength(env, arr) : 0;
    return arr ? (*env)->GetIntArrayElements(env, arr, NULL) : NULL;
}

/* Releases elements; changed != 0 copies them back to Java. */
static void pix_put(JNIEnv *env, jintArray arr, jint *p, int changed)
{
    if (p) (*env)->ReleaseIntArrayElements(env, arr, p, changed ? 0 : JNI_ABORT);
}

/* Checks w x h against the array length, shortening h if the array is too small. */
static int dims(int len, int w, int *h)
{
    if (w <= 0 || *h <= 0) return 0;
    if ((long long)w * *h > len) *h = len / w;
    return *h > 0;
}

/* Orders and clamps the half-open box [x0,x1) x [y0,y1) to a w x h image; 0 if empty. */
static int clip_box(int *x0, int *x1, int *y0, int *y1, int w, int h)
{
    int t;
    if (*x0 > *x1) { t = *x0; *x0 = *x1; *x1 = t; }
    if (*y0 > *y1) { t = *y0; *y0 = *y1; *y1 = t; }
    *x0 = clampi(*x0, 0, w); *x1 = clampi(*x1, 0, w);
    *y0 = clampi(*y0, 0, h); *y1 = clampi(*y1, 0, h);
    return *x0 < *x1 && *y0 < *y1;
}

/* OverlayAction.rgb (int) and .opacity (double); 0 if the action is null. */
static int read_action(JNIEnv *env, jobject action, jint *rgb, double *opacity)
{
    if (!action) return 0;
    jclass c = (*env)->GetObjectClass(env, action);
    jfieldID fr = (*env)->GetFieldID(env, c, "rgb", "I");
    jfieldID fo = fr ? (*env)->GetFieldID(env, c, "opacity", "D") : NULL;
    (*env)->DeleteLocalRef(env, c);
    if (!fo) return 0; /* NoSuchFieldError stays pending for Java */
    *rgb = (*env)->GetIntField(env, action, fr);
    *opacity = (*env)->GetDoubleField(env, action, fo);
    return 1;
}

/* android.graphics.Point x, y; 0 if the point is null. */
static int read_point(JNIEnv *env, jobject p, double *x, double *y)
{
    if (!p) return 0;
    jclass c = (*env)->GetObjectClass(env, p);
    jfieldID fx = (*env)->GetFieldID(env, c, "x", "I");
    jfieldID fy = fx ? (*env)->GetFieldID(env, c, "y", "I") : NULL;
    (*env)->DeleteLocalRef(env, c);
    if (!fy) return 0;
    *x = (*env)->GetIntField(env, p, fx);
    *y = (*env)->GetIntField(env, p, fy);
    return 1;
}

typedef struct { int n; double *x, *y; } Poly;

/* The non-null points among elements [from, to) of a Point[] (to < 0: up to the end). */
static Poly read_points(JNIEnv *env, jobjectArray arr, int from, int to)
{
    Poly p = {0, NULL, NULL};
    int len = arr ? (*env)->GetArrayLength(env, arr) : 0;
    if (to < 0 || to > len) to = len;
    if (from >= to) return p;
    p.x = malloc(sizeof(double) * (to - from));
    p.y = malloc(sizeof(double) * (to - from));
    if (!p.x || !p.y) { free(p.x); free(p.y); p.x = p.y = NULL; return p; }
    for (int i = from; i < to; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, arr, i);
        if (read_point(env, o, &p.x[p.n], &p.y[p.n])) p.n++;
        (*env)->DeleteLocalRef(env, o);
        if ((*env)->ExceptionCheck(env)) break;
    }
    return p;
}

static void poly_free(Poly *p) { free(p->x); free(p->y); p->n = 0; p->x = p->y = NULL; }

/* ---- geometry ------------------------------------------------------------------------------ */

/* Even-odd test of (px, py) against the closed polygon. */
static int inside(const Poly *p, double px, double py)
{
    int in = 0;
    for (int i = 0, j = p->n - 1; i < p->n; j = i++)
        if ((p->y[i] > py) != (p->y[j] > py) &&
            px < p->x[j] + (p->x[i] - p->x[j]) * (py - p->y[j]) / (p->y[i] - p->y[j]))
            in = !in;
    return in;
}

static double seg_dist(double px, double py, double ax, double ay, double bx, double by)
{
    double dx = bx - ax, dy = by - ay, l2 = dx * dx + dy * dy;
    double t = l2 > 0 ? ((px - ax) * dx + (py - ay) * dy) / l2 : 0;
    t = t < 0 ? 0 : t > 1 ? 1 : t;
    return hypot(px - ax - t * dx, py - ay - t * dy);
}

/* Distance to the polyline of the points; closed adds the last-to-first edge. */
static double line_dist(const Poly *p, double px, double py, int closed)
{
    double d = p->n ? hypot(px - p->x[0], py - p->y[0]) : INFINITY;
    for (int i = 1; i < p->n + (closed ? 1 : 0); i++) {
        int a = i - 1, b = i % p->n;
        double s = seg_dist(px, py, p->x[a], p->y[a], p->x[b], p->y[b]);
        if (s < d) d = s;
    }
    return d;
}

/* Height of the polyline at px (first segment spanning px; beyond the ends, the nearer end's y). */
static double line_y(const Poly *p, double px)
{
    for (int i = 1; i < p->n; i++) {
        double ax = p->x[i - 1], bx = p->x[i];
        if ((px - ax) * (px - bx) <= 0)
            return ax == bx ? fmin(p->y[i - 1], p->y[i])
                            : p->y[i - 1] + (p->y[i] - p->y[i - 1]) * (px - ax) / (bx - ax);
    }
    return fabs(px - p->x[0]) < fabs(px - p->x[p->n - 1]) ? p->y[0] : p->y[p->n - 1];
}

/* The polygon with every corner cut by a quadratic arc starting r before it (as Android's
 * CornerPathEffect); r is capped at half of each edge. */
static Poly round_corners(const Poly *p, double r)
{
    enum { SEG = 4 };
    Poly q = {0, malloc(sizeof(double) * p->n * (SEG + 1)), malloc(sizeof(double) * p->n * (SEG + 1))};
    if (!q.x || !q.y) { poly_free(&q); return q; }
    for (int i = 0; i < p->n; i++) {
        int a = (i + p->n - 1) % p->n, b = (i + 1) % p->n;
        double vx = p->x[i], vy = p->y[i];
        double da = hypot(p->x[a] - vx, p->y[a] - vy), db = hypot(p->x[b] - vx, p->y[b] - vy);
        double ta = da > 0 ? fmin(r, da / 2) / da : 0, tb = db > 0 ? fmin(r, db / 2) / db : 0;
        double ax = vx + (p->x[a] - vx) * ta, ay = vy + (p->y[a] - vy) * ta;
        double bx = vx + (p->x[b] - vx) * tb, by = vy + (p->y[b] - vy) * tb;
        for (int k = 0; k <= SEG; k++, q.n++) {
            double t = (double)k / SEG, u = 1 - t;
            q.x[q.n] = u * u * ax + 2 * u * t * vx + t * t * bx;
            q.y[q.n] = u * u * ay + 2 * u * t * vy + t * t * by;
        }
    }
    return q;
}

/* ---- colour helpers ------------------------------------------------------------------------ */

/* GrayScale.pixelLuminosity's grey. */
static int grey(jint c) { return (int)(0.21 * CR(c) + 0.72 * CG(c) + 0.07 * CB(c)); }

/* SkinDetector.isSkinRGB. */
static int skin_rgb(int r, int g, int b)
{
    int mx = r > g ? (r > b ? r : b) : (g > b ? g : b);
    int mn = r < g ? (r < b ? r : b) : (g < b ? g : b);
    return !(r < 95 || g < 40 || b < 20 || mx - mn < 15 || r < g || r < b || abs(r - g) < 15);
}

/* Java's Math.round(double) as a double (NaN gives 0, infinities saturate to the long range). */
static double java_round(double v)
{
    if (isnan(v)) return 0;
    if (v >= 9223372036854775807.0) return 9223372036854775807.0;
    if (v <= -9223372036854775808.0) return -9223372036854775808.0;
    return (double)(long long)floor(v + 0.5);
}

/* The mouth features of MouthDetector: obterHI, obterH, obterBlue, obterQ. Fused multiply-adds
 * are kept off here, so the rounding (and the mask) matches Java's. */
#pragma GCC push_options
#pragma GCC optimize("fp-contract=off")
static void mouth_features(jint c, double *hi, double *h, double *blue, int *q)
{
    double r = CR(c), g = CG(c), b = CB(c);
    *hi = java_round(log(g / b) * 10000.0) / 10000.0;
    *h = r / (r + g);
    *blue = (2 * g - r - 0.5 * b) / 4;
    double yq = 0.211456 * (r / 255) - 0.522591 * (g / 255) + 0.311135 * (b / 255); /* ColorUtil.YIQ q */
    *q = (int)((0.5226 + yq) * 243.97f);
}
#pragma GCC pop_options

/* ---- detection natives --------------------------------------------------------------------- */

/* EyeProcessor: (x0, x1, y0, y1, pixels, w, h). 3x3 median of R, G, B inside the box. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_medianFilterOffset(
    JNIEnv *env, jclass cls, jint x0, jint x1, jint y0, jint y1, jintArray arr, jint w, jint h)
{
    (void)cls;
    int len;
    jint *px = pix_get(env, arr, &len);
    jint *src = NULL;
    if (!px || !dims(len, w, &h) || !clip_box(&x0, &x1, &y0, &y1, w, h) ||
        !(src = malloc(sizeof(jint) * w * h))) {
        free(src);
        pix_put(env, arr, px, 0);
        return;
    }
    memcpy(src, px, sizeof(jint) * w * h);
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++) {
            int med[3];
            for (int ch = 0; ch < 3; ch++) {
                int v[9], n = 0, shift = 16 - 8 * ch;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = (src[clampi(y + dy, 0, h - 1) * w + clampi(x + dx, 0, w - 1)] >> shift) & 0xFF;
                        int k = n++;
                        for (; k > 0 && v[k - 1] > c; k--) v[k] = v[k - 1];
                        v[k] = c;
                    }
                med[ch] = v[4];
            }
            px[y * w + x] = argb(CA(src[y * w + x]), med[0], med[1], med[2]);
        }
    free(src);
    pix_put(env, arr, px, 1);
}


/* Adds (delta 1) or removes (delta -1) the greys of column cx, rows [ya, yb), of a grey map
 * gw wide to a histogram. */
static void hist_column(int *hist, int *n, const unsigned char *g, int gw, int cx, int ya, int yb,
                        int delta)
{
    for (int y = ya; y < yb; y++) hist[g[y * gw + cx]] += delta;
    *n += delta * (yb - ya);
}

/* EyeProcessor: (x0, x1, y0, y1, w, h, pixels, region, offset). Inside the box, BLACK where the
 * grey is below the median grey of its region x region window (clipped to the image) minus
 * offset, else WHITE. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_adaptiveThresholdMedian(
    JNIEnv *env, jclass cls, jint x0, jint x1, jint y0, jint y1, jint w, jint h, jintArray arr,
    jint region, jint offset)
{
    (void)cls;
    int len, half = region > 1 ? region / 2 : 0;
    jint *px = pix_get(env, arr, &len);
    unsigned char *g = NULL;
    if (!px || !dims(len, w, &h) || !clip_box(&x0, &x1, &y0, &y1, w, h)) {
        pix_put(env, arr, px, 0);
        return;
    }
    /* greys of the box grown by the window, taken before any pixel is written */
    int gx0 = clampi(x0 - half, 0, w), gx1 = clampi(x1 + half, 0, w);
    int gy0 = clampi(y0 - half, 0, h), gy1 = clampi(y1 + half, 0, h), gw = gx1 - gx0;
    if (!(g = malloc((size_t)gw * (gy1 - gy0)))) {
        pix_put(env, arr, px, 0);
        return;
    }
    for (int y = gy0; y < gy1; y++)
        for (int x = gx0; x < gx1; x++) g[(y - gy0) * gw + x - gx0] = (unsigned char)grey(px[y * w + x]);

    for (int y = y0; y < y1; y++) {
        int hist[256] = {0}, n = 0;
        int ya = (y - half > gy0 ? y - half : gy0) - gy0, yb = (y + half + 1 < gy1 ? y + half + 1 : gy1) - gy0;
        for (int cx = (x0 - half > gx0 ? x0 - half : gx0); cx <= x0 + half && cx < gx1; cx++)
            hist_column(hist, &n, g, gw, cx - gx0, ya, yb, 1);
        for (int x = x0; x < x1; x++) {
            if (x > x0) { /* slide the window one column right */
                if (x - half - 1 >= gx0) hist_column(hist, &n, g, gw, x - half - 1 - gx0, ya, yb, -1);
                if (x + half < gx1) hist_column(hist, &n, g, gw, x + half - gx0, ya, yb, 1);
            }
            int med = 0;
            for (int seen = hist[0]; seen <= (n - 1) / 2; seen += hist[++med]) {}
            px[y * w + x] = g[(y - gy0) * gw + x - gx0] < med - offset ? BLACK : WHITE;
        }
    }
    free(g);
    pix_put(env, arr, px, 1);
}

/* MouthDetector: (x0, x1, y0, y1, pixels, length, width). MouthDetector.marcarPixels: averages
 * four lip features over the box (each within its band), then marks BLACK the pixels whose
 * score (hi 1, h 1, blue 2, q 2) reaches 2, WHITE the others. Same x-major order as Java, so
 * the sums match. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_marcarPixelsBoca(
    JNIEnv *env, jclass cls, jint x0, jint x1, jint y0, jint y1, jintArray arr, jint length, jint width)
{
    (void)cls;
    int len;
    jint *px = pix_get(env, arr, &len);
    if (length >= 0 && length < len) len = length;
    if (!px || width <= 0 || !clip_box(&x0, &x1, &y0, &y1, width, len / width)) {
        pix_put(env, arr, px, 0);
        return;
    }
    double sHi = 0, nHi = 0, sH = 0, nH = 0, sBlue = 0, nBlue = 0, sQ = 0, nQ = 0, hi, hh, blue;
    int q;
    for (int x = x0; x < x1; x++)
        for (int y = y0; y < y1; y++) {
            mouth_features(px[y * width + x], &hi, &hh, &blue, &q);
            if (q > 50) { sQ += q; nQ++; }
            if (hh > 0.55 && hh < 0.65) { sH += hh; nH++; }
            if (hi <= 0.05 && hi >= -0.15) { sHi += hi; nHi++; }
            if (blue < 5 && blue > -40) { sBlue += blue; nBlue++; }
        }
    /* an empty band gives NaN, which then never passes */
    double mHi = sHi / nHi * 1.1, mH = sH / nH * 1.01, mBlue = sBlue / nBlue * 1.15, mQ = sQ / nQ * 1.02;
    for (int x = x0; x < x1; x++)
        for (int y = y0; y < y1; y++) {
            jint *p = &px[y * width + x];
            mouth_features(*p, &hi, &hh, &blue, &q);
            int score = (hi < mHi) + (hh > mH) + 2 * (blue < mBlue) + 2 * (q > mQ);
            *p = score >= 2 ? BLACK : WHITE;
        }
    pix_put(env, arr, px, 1);
}

/* ---- makeup natives ------------------------------------------------------------------------ */

/* Option swatches: (x0, y0, x1, y1, pixels, width, action). Blends action.rgb over the box
 * [x0,x1) x [y0,y1) at action.opacity; the height is the array length / width. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_fullOverlayAction(
    JNIEnv *env, jclass cls, jint x0, jint y0, jint x1, jint y1, jintArray arr, jint width, jobject action)
{
    (void)cls;
    int len;
    jint rgb;
    double op;
    jint *px = pix_get(env, arr, &len);
    int ok = px && width > 0 && read_action(env, action, &rgb, &op) &&
             clip_box(&x0, &x1, &y0, &y1, width, len / width);
    for (int y = y0; ok && y < y1; y++)
        for (int x = x0; x < x1; x++) px[y * width + x] = blend(rgb, px[y * width + x], op);
    pix_put(env, arr, px, ok);
}

/* PlotMakeup, FaceProcessor: (w, h, pixels, radius). Separable box blur of A, R, G, B. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_fastBlur(
    JNIEnv *env, jclass cls, jint w, jint h, jintArray arr, jint radius)
{
    (void)cls;
    int len;
    jint *px = pix_get(env, arr, &len);
    int ok = px && radius > 0 && dims(len, w, &h);
    if (ok) box_blur(px, px, w, h, radius > w + h ? w + h : radius);
    pix_put(env, arr, px, ok);
}

/* PlotMakeup.fillBase: (w, h, pixels). Opaque WHITE where SkinDetector.isSkinRGB holds, else
 * opaque BLACK. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_skinDetect(
    JNIEnv *env, jclass cls, jint w, jint h, jintArray arr)
{
    (void)cls;
    int len;
    jint *px = pix_get(env, arr, &len);
    int ok = px && dims(len, w, &h);
    for (int i = 0; ok && i < w * h; i++) px[i] = skin_rgb(CR(px[i]), CG(px[i]), CB(px[i])) ? WHITE : BLACK;
    pix_put(env, arr, px, ok);
}

/* PlotMakeup.fillBase: (w, h, src, blurred, mask, action). The base is action.rgb blended over
 * the blurred image at action.opacity; it goes over src weighted by red(mask)/255. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_skinOverlay(
    JNIEnv *env, jclass cls, jint w, jint h, jintArray srcArr, jintArray blurArr, jintArray maskArr,
    jobject action)
{
    (void)cls;
    int ls, lb, lm;
    jint rgb;
    double op;
    jint *src = pix_get(env, srcArr, &ls), *bl = pix_get(env, blurArr, &lb), *mk = pix_get(env, maskArr, &lm);
    int n = ls < lb ? ls : lb;
    n = n < lm ? n : lm;
    int ok = src && bl && mk && dims(n, w, &h) && read_action(env, action, &rgb, &op);
    for (int i = 0; ok && i < w * h; i++)
        src[i] = blend(blend(rgb, bl[i], op), src[i], CR(mk[i]) / 255.0);
    pix_put(env, maskArr, mk, 0);
    pix_put(env, blurArr, bl, 0);
    pix_put(env, srcArr, src, ok);
}

/* Blends rgb at op around (cx, cy), fading with a cosine to 0 at distance rad. */
static void blush_disc(jint *px, int w, int h, double cx, double cy, double rad, jint rgb, double op)
{
    if (!(rad > 0) || rad > w + h) return;
    int x0 = clampd(floor(cx - rad), 0, w), x1 = clampd(ceil(cx + rad) + 1, 0, w);
    int y0 = clampd(floor(cy - rad), 0, h), y1 = clampd(ceil(cy + rad) + 1, 0, h);
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++) {
            double d = hypot(x - cx, y - cy);
            if (d < rad) px[y * w + x] = blend(rgb, px[y * w + x], op * 0.5 * (1 + cos(3.14159265358979 * d / rad)));
        }
}

/* FaceProcessor.executeBlushAction: (leftCheek, rightCheek, eyesDistance, pixels, w, h, action).
 * A soft disc of radius 0.4 x eyesDistance around each (non-null) cheek. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_plotBlush(
    JNIEnv *env, jclass cls, jobject left, jobject right, jdouble eyesDistance, jintArray arr, jint w,
    jint h, jobject action)
{
    (void)cls;
    int len;
    jint rgb;
    double op, cx, cy;
    jint *px = pix_get(env, arr, &len);
    int ok = px && dims(len, w, &h) && read_action(env, action, &rgb, &op);
    if (ok && read_point(env, left, &cx, &cy)) blush_disc(px, w, h, cx, cy, 0.4 * eyesDistance, rgb, op);
    if (ok && read_point(env, right, &cx, &cy)) blush_disc(px, w, h, cx, cy, 0.4 * eyesDistance, rgb, op);
    pix_put(env, arr, px, ok);
}

/* FaceProcessor.executeBatomAction: (points clockwise, left, top, right, bottom, pixels, w, h,
 * action). Inside the polygon and the box (edges included), blends action.rgb at
 * action.opacity, ramping from a quarter to full over the 1.5 pixels nearest the outline. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_fillBatomV3(
    JNIEnv *env, jclass cls, jobjectArray pts, jint left, jint top, jint right, jint bottom,
    jintArray arr, jint w, jint h, jobject action)
{
    (void)cls;
    int len, x0 = left, x1 = right + 1, y0 = top, y1 = bottom + 1;
    jint rgb;
    double op;
    Poly p = read_points(env, pts, 0, -1);
    jint *px = pix_get(env, arr, &len);
    int ok = px && p.n >= 3 && dims(len, w, &h) && read_action(env, action, &rgb, &op) &&
             clip_box(&x0, &x1, &y0, &y1, w, h);
    for (int y = y0; ok && y < y1; y++)
        for (int x = x0; x < x1; x++)
            if (inside(&p, x, y))
                px[y * w + x] = blend(rgb, px[y * w + x], op * fmin(1, (line_dist(&p, x, y, 1) + 0.5) / 2));
    poly_free(&p);
    pix_put(env, arr, px, ok);
}

/* FaceProcessor.apagarPixelsInternoBoca: (arcRadius, w, h, left, top, right, bottom, pixels,
 * points clockwise). Inverts R, G, B (so every pixel changes) inside the polygon whose corners
 * are rounded by arcRadius, within the box; nothing else changes. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_apagarPixels(
    JNIEnv *env, jclass cls, jint arcRadius, jint w, jint h, jint left, jint top, jint right,
    jint bottom, jintArray arr, jobjectArray pts)
{
    (void)cls;
    int len, x0 = left, x1 = right + 1, y0 = top, y1 = bottom + 1;
    Poly p = read_points(env, pts, 0, -1), q = {0, NULL, NULL};
    jint *px = pix_get(env, arr, &len);
    int ok = px && p.n >= 3 && dims(len, w, &h) && clip_box(&x0, &x1, &y0, &y1, w, h);
    if (ok) q = round_corners(&p, arcRadius > 0 ? arcRadius : 0);
    for (int y = y0; q.n && y < y1; y++)
        for (int x = x0; x < x1; x++)
            if (inside(&q, x, y)) px[y * w + x] ^= 0x00FFFFFF;
    poly_free(&p);
    poly_free(&q);
    pix_put(env, arr, px, ok);
}

/* Paints rgb above the lid line through eye points 0..3, within a reach that grows from
 * 0.6 x radius at the inner corner to 1.2 x radius at the outer corner and past it (outerRight:
 * the outer corner is the end with the larger x). Full colour near the line, fading over the
 * outer half of the reach. */
static void eye_shadow(JNIEnv *env, jintArray arr, int w, int h, jobjectArray pts, int radius,
                       jint rgb, int outerRight)
{
    int len;
    Poly lid = read_points(env, pts, 0, 4);
    jint *px = pix_get(env, arr, &len);
    int ok = px && lid.n >= 2 && radius > 0 && dims(len, w, &h);
    if (ok) {
        int o = (lid.x[lid.n - 1] > lid.x[0]) == outerRight ? lid.n - 1 : 0;
        double ix = lid.x[lid.n - 1 - o], span = lid.x[o] - ix;
        if (radius > w + h) radius = w + h;
        double reach = ceil(1.2 * radius), lx0 = INFINITY, lx1 = -INFINITY, ly0 = INFINITY, ly1 = -INFINITY;
        for (int i = 0; i < lid.n; i++) {
            lx0 = fmin(lx0, lid.x[i]); lx1 = fmax(lx1, lid.x[i]);
            ly0 = fmin(ly0, lid.y[i]); ly1 = fmax(ly1, lid.y[i]);
        }
        int x0 = clampd(lx0 - reach, 0, w), x1 = clampd(lx1 + reach + 1, 0, w);
        int y0 = clampd(ly0 - reach, 0, h), y1 = clampd(ly1 + 1, 0, h);
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                double u = fabs(span) >= 1 ? (x - ix) / span : 0.5;
                if (u < 0 || y >= line_y(&lid, x)) continue;
                double r = radius * (0.6 + 0.6 * fmin(u, 1)), d = line_dist(&lid, x, y, 0);
                if (d < r) px[y * w + x] = blend(rgb, px[y * w + x], fmin(1, 2 * (1 - d / r)));
            }
    }
    poly_free(&lid);
    pix_put(env, arr, px, ok);
}

/* FaceProcessor.delinearOlhos: (x, y, width, height, pixels, w, h, eyePoints, radius, rgb). The
 * eye box (x, y, width, height) is not needed: the lid points place the shadow. The left eye
 * lies at the larger x, so its outer corner is at the larger x. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_plotLeftEyeShadow(
    JNIEnv *env, jclass cls, jint x, jint y, jint width, jint height, jintArray arr, jint w, jint h,
    jobjectArray pts, jint radius, jint rgb)
{
    (void)cls; (void)x; (void)y; (void)width; (void)height;
    eye_shadow(env, arr, w, h, pts, radius, rgb, 1);
}

/* As plotLeftEyeShadow; the right eye's outer corner is at the smaller x. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_plotRightEyeShadow(
    JNIEnv *env, jclass cls, jint x, jint y, jint width, jint height, jintArray arr, jint w, jint h,
    jobjectArray pts, jint radius, jint rgb)
{
    (void)cls; (void)x; (void)y; (void)width; (void)height;
    eye_shadow(env, arr, w, h, pts, radius, rgb, 0);
}

/* FaceProcessor.delinearOlhos: (x0, x1, y0, y1, intensity, pixels, painted, plain, w, h,
 * leftEye, rightEye). In the box [x0,x1) x [y0,y1) each channel becomes
 * pixels + (painted - plain) x intensity, clamped; pixels inside either eye outline (all its
 * non-null points) and the alpha stay as they are. */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_finalizeEyeShadow(
    JNIEnv *env, jclass cls, jint x0, jint x1, jint y0, jint y1, jdouble intensity, jintArray arr,
    jintArray paintedArr, jintArray plainArr, jint w, jint h, jobjectArray leftEye, jobjectArray rightEye)
{
    (void)cls;
    int lp, la, lb;
    Poly le = read_points(env, leftEye, 0, -1), re = read_points(env, rightEye, 0, -1);
    jint *px = pix_get(env, arr, &lp), *pa = pix_get(env, paintedArr, &la), *pb = pix_get(env, plainArr, &lb);
    int n = lp < la ? lp : la;
    n = n < lb ? n : lb;
    int ok = px && pa && pb && isfinite(intensity) && dims(n, w, &h) && clip_box(&x0, &x1, &y0, &y1, w, h);
    for (int y = y0; ok && y < y1; y++)
        for (int x = x0; x < x1; x++) {
            if ((le.n >= 3 && inside(&le, x, y)) || (re.n >= 3 && inside(&re, x, y))) continue;
            int i = y * w + x, c[3];
            for (int ch = 0; ch < 3; ch++) {
                int s = 16 - 8 * ch, v = (px[i] >> s) & 0xFF;
                c[ch] = clampi((int)lround(v + (((pa[i] >> s) & 0xFF) - ((pb[i] >> s) & 0xFF)) * intensity), 0, 255);
            }
            px[i] = argb(CA(px[i]), c[0], c[1], c[2]);
        }
    poly_free(&le);
    poly_free(&re);
    pix_put(env, plainArr, pb, 0);
    pix_put(env, paintedArr, pa, 0);
    pix_put(env, arr, px, ok);
}
