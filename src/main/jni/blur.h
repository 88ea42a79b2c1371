/*
 * Separable box blur of A, R, G, B with running sums (edges repeated), shared by the makeup
 * natives (fastBlur) and the photo effects. in and out may be the same array.
 */
#ifndef EFFECTS_BLUR_H
#define EFFECTS_BLUR_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Box average over [i-r, i+r] along one line of n pixels, stride apart. */
static void box_line(const jint *in, jint *out, int n, int stride, int r)
{
    int s[4] = {0, 0, 0, 0}, d = 2 * r + 1;
    for (int k = -r; k <= r; k++) {
        int i = k < 0 ? 0 : k > n - 1 ? n - 1 : k;
        for (int ch = 0; ch < 4; ch++) s[ch] += (in[i * stride] >> (24 - 8 * ch)) & 0xFF;
    }
    for (int i = 0; i < n; i++) {
        unsigned v = 0;
        for (int ch = 0; ch < 4; ch++) v |= (unsigned)((s[ch] + d / 2) / d) << (24 - 8 * ch);
        out[i * stride] = (jint)v;
        int io = i - r < 0 ? 0 : i - r, ia = i + r + 1 > n - 1 ? n - 1 : i + r + 1;
        for (int ch = 0; ch < 4; ch++)
            s[ch] += ((in[ia * stride] >> (24 - 8 * ch)) & 0xFF) - ((in[io * stride] >> (24 - 8 * ch)) & 0xFF);
    }
}

static void box_blur(const jint *in, jint *out, int w, int h, int r)
{
    jint *tmp = malloc(sizeof(jint) * w * h);
    if (!tmp) {
        memmove(out, in, sizeof(jint) * w * h);
        return;
    }
    for (int y = 0; y < h; y++) box_line(in + y * w, tmp + y * w, w, 1, r);
    for (int x = 0; x < w; x++) box_line(tmp + x, out + x, h, w, r);
    free(tmp);
}

#endif
