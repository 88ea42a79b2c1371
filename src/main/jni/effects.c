/*
 * Photo effects of NativeFilter: apply (one filter per EFFECT id), the coloured
 * shineColor / vintage / sugarColor, and renderPunch (bulge around a point).
 * Pixels are ARGB ints; every effect keeps each pixel's alpha.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "blur.h"

#define R(p) (((p) >> 16) & 0xFF)
#define G(p) (((p) >> 8) & 0xFF)
#define B(p) ((p) & 0xFF)
#define CL(v, lo, hi) ((v) < (lo) ? (lo) : (v) > (hi) ? (hi) : (v))

/* EFFECT ids handled here */
enum {
	PUNCH = -3, SOFT_GLOW = 0, OLD_PHOTO = 1, HDR = 2, ULTRA_SHARP = 4, SUNSHINE = 5,
	SMART_COLOR = 6, VIOLET = 7, CHOCOLATE = 8, COLOR_SKETCH = 9, COLOR_DRAW = 10,
	BLACK_WHITE_EDGE = 13, FAST_CARTOONIZE = 14, COLOR_VINTAGE = 15, COLOR_SHINE = 16,
	BRONZE_SKETCH = 17, OIL_CARTOON = 18, COLOR_SUGAR = 19, MAGAZINE_CARTOON = 20,
	CARTOONIZE = 25, VINTAGE = 30
};

/* default tones of the coloured effects when apply() gets them without a colour */
#define DEFAULT_VINTAGE 0xE8C07A
#define DEFAULT_SHINE 0xFFE082
#define DEFAULT_SUGAR 0xF8BBD0

/* ---- pixel helpers ---- */

static int c8(double v) { return v <= 0 ? 0 : v >= 255 ? 255 : (int)(v + 0.5); }

static jint rgb(double r, double g, double b)
{
	return (jint)(0xFF000000u | (unsigned)c8(r) << 16 | (unsigned)c8(g) << 8 | (unsigned)c8(b));
}

static int grey(jint p) { return (R(p) * 299 + G(p) * 587 + B(p) * 114) / 1000; }

static double lerp(double a, double b, double t) { return a + (b - a) * t; }

/* blend c over p at t */
static jint mix(jint p, jint c, double t)
{
	return rgb(lerp(R(p), R(c), t), lerp(G(p), G(c), t), lerp(B(p), B(c), t));
}

/* scale every channel: out = ch * k + add */
static jint lin(jint p, double k, double add)
{
	return rgb(R(p) * k + add, G(p) * k + add, B(p) * k + add);
}

/* colourise: hue of c at the luminance of p, blended at t */
static jint tint(jint p, jint c, double t)
{
	double k = (grey(p) + 1.0) / (grey(c) + 1.0);
	return mix(p, rgb(R(c) * k, G(c) * k, B(c) * k), t);
}

/* saturation: 0 grey, 1 unchanged, >1 more vivid */
static jint sat(jint p, double s)
{
	double g = grey(p);
	return rgb(g + (R(p) - g) * s, g + (G(p) - g) * s, g + (B(p) - g) * s);
}

static jint contrast(jint p, double k) { return lin(p, k, 128 * (1 - k)); }

static int scr(int a, int b) { return 255 - (255 - a) * (255 - b) / 255; }

static jint screen(jint p, jint c) { return rgb(scr(R(p), R(c)), scr(G(p), G(c)), scr(B(p), B(c))); }

/* p + (p - b) * k: unsharp mask against the blurred b */
static jint sharpen(jint p, jint b, double k)
{
	return rgb(R(p) + (R(p) - R(b)) * k, G(p) + (G(p) - G(b)) * k, B(p) + (B(p) - B(b)) * k);
}

static int post(int v, int levels) { return v * levels / 256 * 255 / (levels - 1); }

static jint posterize(jint p, int levels)
{
	return rgb(post(R(p), levels), post(G(p), levels), post(B(p), levels));
}

/* darkening toward the corners: 1 at the centre, 1 - k at a corner */
static double vignette(int x, int y, int w, int h, double k)
{
	double dx = (2.0 * x - w) / w, dy = (2.0 * y - h) / h;
	return 1 - k * (dx * dx + dy * dy) / 2;
}

/* deterministic film grain in -16..15 */
static int grain(int i)
{
	unsigned u = (unsigned)i * 2654435761u;
	u ^= u >> 15;
	return (int)(u & 31) - 16;
}

/* ---- neighbourhood helpers ---- */

/* Sobel gradient magnitude of the grey image at (x, y), 0..255 */
static int edge(const jint *s, int w, int h, int x, int y)
{
#define GP(dx, dy) grey(s[CL(y + (dy), 0, h - 1) * w + CL(x + (dx), 0, w - 1)])
	int gx = GP(1, -1) + 2 * GP(1, 0) + GP(1, 1) - GP(-1, -1) - 2 * GP(-1, 0) - GP(-1, 1);
	int gy = GP(-1, 1) + 2 * GP(0, 1) + GP(1, 1) - GP(-1, -1) - 2 * GP(0, -1) - GP(1, -1);
#undef GP
	return c8(sqrt((double)gx * gx + (double)gy * gy) / 4);
}

/* bilinear sample of all four channels (alpha too), coordinates clamped */
static jint sample(const jint *s, int w, int h, double fx, double fy)
{
	int x, y, x1, y1, sh;
	double ax, ay;
	unsigned out = 0;
	fx = CL(fx, 0, w - 1); fy = CL(fy, 0, h - 1);
	x = (int)fx; y = (int)fy;
	x1 = x + 1 < w ? x + 1 : x; y1 = y + 1 < h ? y + 1 : y;
	ax = fx - x; ay = fy - y;
	for (sh = 0; sh < 32; sh += 8) {
#define CH(i) (((unsigned)s[i] >> sh) & 0xFF)
		double top = lerp(CH(y * w + x), CH(y * w + x1), ax);
		double bot = lerp(CH(y1 * w + x), CH(y1 * w + x1), ax);
#undef CH
		out |= (unsigned)c8(lerp(top, bot, ay)) << sh;
	}
	return (jint)out;
}

/* d = s, with the disc of radius rad around (cx, cy) inside the box bulged by k (k < 0 pinches) */
static void bulge(const jint *s, jint *d, int w, int h, int cx, int cy, int rad, double k,
		int x0, int x1, int y0, int y1)
{
	int x, y;
	memcpy(d, s, sizeof(jint) * w * h);
	if (rad <= 0) return;
	x0 = CL(x0, 0, w - 1); x1 = CL(x1, 0, w - 1); y0 = CL(y0, 0, h - 1); y1 = CL(y1, 0, h - 1);
	for (y = y0; y <= y1; y++)
		for (x = x0; x <= x1; x++) {
			double dx = x - cx, dy = y - cy, r = sqrt(dx * dx + dy * dy) / rad, f;
			if (r >= 1) continue;
			f = 1 - k * (1 - r) * (1 - r);
			f = CL(f, 0.05, 4.0);
			d[y * w + x] = sample(s, w, h, cx + dx * f, cy + dy * f);
		}
}

/* pencil sketch lightness in d: grey dodged by its blurred negative */
static void sketch(const jint *s, jint *d, int w, int h, int r)
{
	int i, n = w * h;
	for (i = 0; i < n; i++) d[i] = lin(s[i], -1, 255);
	box_blur(d, d, w, h, r);
	for (i = 0; i < n; i++) {
		int v = c8(grey(s[i]) * 256.0 / (256 - G(d[i])));
		d[i] = rgb(v, v, v);
	}
}

/* oil paint: mean colour of the most common of 12 grey bins in a window of radius r,
   sampled at most 7 x 7 times so the cost does not grow with r */
static void oil(const jint *s, jint *d, int w, int h, int r)
{
	int x, y, i, j, st = r / 3 + 1;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			int cnt[12] = { 0 }, best = 0, dx, dy;
			double sum[12][3] = { { 0 } };
			for (dy = -r; dy <= r; dy += st)
				for (dx = -r; dx <= r; dx += st) {
					jint p = s[CL(y + dy, 0, h - 1) * w + CL(x + dx, 0, w - 1)];
					j = grey(p) * 12 / 256;
					cnt[j]++; sum[j][0] += R(p); sum[j][1] += G(p); sum[j][2] += B(p);
				}
			for (i = 1; i < 12; i++) if (cnt[i] > cnt[best]) best = i;
			d[y * w + x] = rgb(sum[best][0] / cnt[best], sum[best][1] / cnt[best], sum[best][2] / cnt[best]);
		}
}

/* auto levels: stretch each channel from its 1st to its 99th percentile */
static void levels(jint *d, int n)
{
	int hist[3][256] = { { 0 } }, lo[3], hi[3], c, i, acc;
	for (i = 0; i < n; i++) { hist[0][R(d[i])]++; hist[1][G(d[i])]++; hist[2][B(d[i])]++; }
	for (c = 0; c < 3; c++) {
		for (lo[c] = 0, acc = 0; lo[c] < 255 && (acc += hist[c][lo[c]]) <= n / 100; lo[c]++);
		for (hi[c] = 255, acc = 0; hi[c] > 0 && (acc += hist[c][hi[c]]) <= n / 100; hi[c]--);
		if (hi[c] <= lo[c]) { lo[c] = 0; hi[c] = 255; }
	}
	for (i = 0; i < n; i++)
		d[i] = rgb((R(d[i]) - lo[0]) * 255.0 / (hi[0] - lo[0]), (G(d[i]) - lo[1]) * 255.0 / (hi[1] - lo[1]),
				(B(d[i]) - lo[2]) * 255.0 / (hi[2] - lo[2]));
}

/* ---- the effects: o is the original, d the result, t scratch; 0 for an unknown id ---- */
static int effect(int id, jint c, jint *d, const jint *o, jint *t, int w, int h)
{
	int x, y, i, n = w * h, m = w < h ? w : h, r = m / 60 > 1 ? m / 60 : 1;
	switch (id) {
	case PUNCH: /* fixed bulge in the middle */
		bulge(o, d, w, h, w / 2, h / 2, m * 9 / 20, 0.6, 0, w - 1, 0, h - 1);
		break;
	case SOFT_GLOW: /* blurred copy screened over the photo, softened */
		box_blur(o, t, w, h, 2 * r);
		for (i = 0; i < n; i++) d[i] = mix(screen(o[i], t[i]), t[i], 0.3);
		break;
	case OLD_PHOTO: /* sepia, faded to paper, grain and dark corners */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++) {
				jint p = o[i], s = rgb(.393 * R(p) + .769 * G(p) + .189 * B(p),
						.349 * R(p) + .686 * G(p) + .168 * B(p), .272 * R(p) + .534 * G(p) + .131 * B(p));
				d[i] = lin(mix(s, 0xF0E0C0, 0.15), vignette(x, y, w, h, 0.6), grain(i));
			}
		break;
	case HDR: /* strong local contrast against a wide blur, richer colour */
		box_blur(o, t, w, h, 4 * r);
		for (i = 0; i < n; i++) d[i] = sat(sharpen(o[i], t[i], 1.2), 1.2);
		break;
	case ULTRA_SHARP: /* strong unsharp mask of radius 1 */
		box_blur(o, t, w, h, 1);
		for (i = 0; i < n; i++) d[i] = sharpen(o[i], t[i], 2.5);
		break;
	case SUNSHINE: /* warm and bright */
		for (i = 0; i < n; i++) {
			jint p = sat(o[i], 1.1);
			d[i] = rgb(R(p) * 1.08 + 25, G(p) * 1.04 + 12, B(p) * 0.85);
		}
		break;
	case SMART_COLOR: /* auto levels, then more saturation */
		memcpy(d, o, sizeof(jint) * n);
		levels(d, n);
		for (i = 0; i < n; i++) d[i] = sat(d[i], 1.3);
		break;
	case VIOLET: /* violet colourise */
		for (i = 0; i < n; i++) d[i] = tint(o[i], 0x9B59B6, 0.5);
		break;
	case CHOCOLATE: /* brown colourise with more contrast */
		for (i = 0; i < n; i++) d[i] = contrast(tint(o[i], 0x8B4513, 0.6), 1.15);
		break;
	case COLOR_SKETCH: /* pencil strokes over pastel colour */
		sketch(o, t, w, h, r);
		for (i = 0; i < n; i++) d[i] = lin(lin(o[i], 0.5, 128), G(t[i]) / 255.0, 0);
		break;
	case BRONZE_SKETCH: /* pencil strokes in bronze on bronze paper */
		sketch(o, t, w, h, r);
		for (i = 0; i < n; i++) d[i] = mix(0x4A2A10, 0xE8C39E, G(t[i]) / 255.0);
		break;
	case COLOR_DRAW: /* coloured outlines on white */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++)
				d[i] = mix(0xFFFFFF, sat(o[i], 1.4), CL(edge(o, w, h, x, y) * 3 / 255.0, 0, 1));
		break;
	case BLACK_WHITE_EDGE: /* black edges on white */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++)
				d[i] = edge(o, w, h, x, y) > 25 ? (jint)0xFF000000 : (jint)0xFFFFFFFF;
		break;
	case FAST_CARTOONIZE: /* 4 flat levels per channel, black edges */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++)
				d[i] = edge(o, w, h, x, y) > 60 ? (jint)0xFF000000 : posterize(o[i], 4);
		break;
	case CARTOONIZE: /* smoothed, 6 vivid levels, outlines of the smoothed image */
		box_blur(o, t, w, h, r);
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++)
				d[i] = edge(t, w, h, x, y) > 30 ? (jint)0xFF202020 : sat(posterize(t[i], 6), 1.3);
		break;
	case OIL_CARTOON: /* oil paint strokes darkened along their edges */
		oil(o, t, w, h, r + 2);
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++)
				d[i] = mix(sat(t[i], 1.4), 0, CL(edge(t, w, h, x, y) / 96.0, 0, 1));
		break;
	case MAGAZINE_CARTOON: /* pop-art print: 3 levels, halftone dots in the shadows, ink edges */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++) {
				int cell = r + 3;
				double dx = x % cell - cell / 2.0, dy = y % cell - cell / 2.0;
				double dot = cell * 0.75 * (1 - grey(o[i]) / 255.0);
				jint p = sat(posterize(o[i], 3), 1.5);
				if (dx * dx + dy * dy < dot * dot) p = lin(p, 0.55, 0);
				d[i] = edge(o, w, h, x, y) > 80 ? (jint)0xFF000000 : p;
			}
		break;
	case COLOR_VINTAGE: /* faded, desaturated, toned by c, dark corners */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++) {
				jint p = lin(sat(o[i], 0.6), 0.75, 35);
				p = rgb(R(p) * (0.7 + 0.3 * R(c) / 255), G(p) * (0.7 + 0.3 * G(c) / 255),
						B(p) * (0.7 + 0.3 * B(c) / 255));
				d[i] = lin(mix(p, c, 0.12), vignette(x, y, w, h, 0.4), 0);
			}
		break;
	case COLOR_SHINE: /* glow of colour c from the bright parts */
		for (i = 0; i < n; i++) t[i] = lin(o[i], 2, -255);
		box_blur(t, t, w, h, 2 * r);
		for (i = 0; i < n; i++) d[i] = contrast(screen(o[i], lin(c, 0.25 + 0.75 * grey(t[i]) / 255, 0)), 1.1);
		break;
	case COLOR_SUGAR: /* soft pastel lifted toward colour c */
		box_blur(o, t, w, h, r);
		for (i = 0; i < n; i++) d[i] = mix(lin(sat(mix(o[i], t[i], 0.3), 0.7), 0.85, 40), c, 0.2);
		break;
	case VINTAGE: /* cross-processed film: punchy red, green lift, yellowed blues, corners */
		for (i = 0, y = 0; y < h; y++)
			for (x = 0; x < w; x++, i++) {
				jint p = contrast(o[i], 1.2);
				d[i] = lin(rgb(R(p) + 10, G(p) * 1.05, B(p) * 0.7 + 45), vignette(x, y, w, h, 0.35), 0);
			}
		break;
	default:
		return 0;
	}
	return 1;
}

/* runs effect id on arr (w x h, at most len pixels if len >= 0), keeping each pixel's alpha */
static void run(JNIEnv *env, jintArray arr, int w, int h, int len, int id, jint c)
{
	jint *d, *o;
	int i, n, mode = JNI_ABORT;
	if (!arr || w <= 0 || h <= 0) return;
	n = (*env)->GetArrayLength(env, arr);
	if (len >= 0 && len < n) n = len;
	if (h > n / w) h = n / w;
	if (h <= 0) return;
	n = w * h;
	o = malloc(sizeof(jint) * 2 * n);
	d = (*env)->GetIntArrayElements(env, arr, NULL);
	if (o && d) {
		memcpy(o, d, sizeof(jint) * n);
		if (effect(id, c, d, o, o + n, w, h)) {
			for (i = 0; i < n; i++) d[i] = (jint)(((unsigned)o[i] & 0xFF000000u) | ((unsigned)d[i] & 0xFFFFFFu));
			mode = 0;
		}
	}
	if (d) (*env)->ReleaseIntArrayElements(env, arr, d, mode);
	free(o);
}

/* ---- JNI entry points ---- */

JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_apply(JNIEnv *env, jclass cls,
		jintArray data, jint w, jint h, jint len, jint eff)
{
	jint c = eff == COLOR_VINTAGE ? DEFAULT_VINTAGE : eff == COLOR_SHINE ? DEFAULT_SHINE : DEFAULT_SUGAR;
	(void)cls;
	run(env, data, w, h, len, eff, c);
}

JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_shineColor(JNIEnv *env, jclass cls,
		jint w, jint h, jintArray data, jint color)
{
	(void)cls;
	run(env, data, w, h, -1, COLOR_SHINE, color);
}

JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_vintage(JNIEnv *env, jclass cls,
		jint w, jint h, jintArray data, jint color)
{
	(void)cls;
	run(env, data, w, h, -1, COLOR_VINTAGE, color);
}

JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_sugarColor(JNIEnv *env, jclass cls,
		jint w, jint h, jintArray data, jint color)
{
	(void)cls;
	run(env, data, w, h, -1, COLOR_SUGAR, color);
}

/*
 * Bulges the disc of `radius` around (xClique, yClique) by `strength` (0..1 magnifies,
 * negative pinches), reading src and writing dst, only inside the box x0..x1, y0..y1
 * (inclusive); every other pixel of dst is copied from src. The image is
 * larguraBitmap x alturaBitmap, cut to sizeOfArray and both array lengths.
 * radius2, xInicial, yInicial, altura and largura are not needed.
 */
JNIEXPORT void JNICALL Java_br_com_jalsavex_util_filters_NativeFilter_renderPunch(JNIEnv *env, jclass cls,
		jint xClique, jint yClique, jint radius, jdouble strength, jint x0, jint x1, jint y0, jint y1,
		jint radius2, jint xInicial, jint yInicial, jint altura, jint largura,
		jintArray srcArray, jintArray dstArray, jint larguraBitmap, jint alturaBitmap, jint sizeOfArray)
{
	int w = larguraBitmap, h = alturaBitmap, n;
	jint *d, *copy;
	(void)cls; (void)radius2; (void)xInicial; (void)yInicial; (void)altura; (void)largura;
	if (!srcArray || !dstArray || w <= 0 || h <= 0) return;
	n = (*env)->GetArrayLength(env, srcArray);
	if ((*env)->GetArrayLength(env, dstArray) < n) n = (*env)->GetArrayLength(env, dstArray);
	if (sizeOfArray < n) n = sizeOfArray;
	if (h > n / w) h = n / w;
	if (h <= 0) return;
	copy = malloc(sizeof(jint) * w * h);
	if (!copy) return;
	(*env)->GetIntArrayRegion(env, srcArray, 0, w * h, copy);
	d = (*env)->GetIntArrayElements(env, dstArray, NULL);
	if (d) {
		bulge(copy, d, w, h, xClique, yClique, radius, strength, x0, x1, y0, y1);
		(*env)->ReleaseIntArrayElements(env, dstArray, d, 0);
	}
	free(copy);
}
