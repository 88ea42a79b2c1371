/*
 * Estimates a skin colour from a rectangle of pixels. getSkinColor averages the pixels that isSkin
 * accepts, then brightens or darkens that average according to its channel sum. isSkin gathers
 * votes from four colour tests (YCbCr, HSV, chromaticity hue and RGB rules) and accepts a pixel
 * when any one passes.
 */
package fz.com.fati.makeup.processor;

import fz.com.fati.makeup.processor.pixel.ColorUtil;

public class SkinDetector {

    /**
     * Scans columns left..right-1 and rows top..bottom-1; note the argument order is left, right,
     * top, bottom. When no pixel passes isSkin, a fixed fallback colour is returned without
     * adjustment.
     */
    public static int getSkinColor(int[] bitmapPixels, int w, int h, int left, int right, int top, int bottom) {
        int r = 0;
        int g = 0;
        int b = 0;
        int contador = 0;
        int skinColor = 0;

        for (int i = left; i < right; ++i) {
            for (int j = top; j < bottom; ++j) {
                int pixelPos = ColorUtil.getPosition(i, j, w);
                int pixel = bitmapPixels[pixelPos];
                if (isSkin(pixel)) {
                    r += ColorUtil.getRed(pixel);
                    g += ColorUtil.getGreen(pixel);
                    b += ColorUtil.getBlue(pixel);
                    contador++;
                }
            }
        }
        if (contador == 0) {
            skinColor = 0xC5845C;
        } else {
            // pega color media dos pixels
            r /= contador;
            g /= contador;
            b /= contador;
            System.out.println("FaceProcessor.getSkinColor r : " + r + " ; g : " + g + " ; b : " + b);
            // vamos ajustar
            int LIMITE_CLARO = 300;
            int LIMITE_ESCURO = 250;
            // By channel sum: above 450 multiply by 1.1, from 301 to 450 by 1.3, below 250 by 0.8,
            // otherwise leave unchanged. Compound assignment truncates back to int, and brightened
            // channels are capped at 255. Example: averages 120,100,90 (sum 310) become
            // 156,130,117; averages 90,60,50 (sum 200) become 72,48,40.
            if ((r + g + b) > LIMITE_CLARO) {
                double multiplicador = 1.3;
                if ((r + g + b) > 450) {
                    multiplicador = 1.1;
                }
                r *= multiplicador;
                g *= multiplicador;
                b *= multiplicador;
                r = Math.min(255, r);
                g = Math.min(255, g);
                b = Math.min(255, b);
                System.out.println("SkinDetector.getSkinColor ajuste para pele clara multiplicador : " + multiplicador);
            } else if ((r + g + b) < LIMITE_ESCURO) {
                r *= .8;
                g *= .8;
                b *= .8;
                System.out.println("SkinDetector.getSkinColor ajuste para pele escura");
            }
            skinColor = ColorUtil.colorFromARGB(0, r, g, b);
            System.out.println("FaceProcessor.getSkinColor AJUSTADO r : " + r + " ; g : " + g + " ; b : " + b + " ; hexa " + Integer.toHexString(skinColor));
        }
        return skinColor;
    }
    private static boolean isSkin(int pixel) {
        int red = ColorUtil.getRed(pixel);
        int green = ColorUtil.getGreen(pixel);
        int blue = ColorUtil.getBlue(pixel);
        int skinScore = 0;
        ColorUtil.YCbCr ycbcr = ColorUtil.YCbCrFromRGB(pixel);
        if (ycbcr.isSkin()) {
            skinScore++;
        }
        if (isSkinHSV(pixel)) {
            skinScore++;
        }
        if (isSkinHSI(red, green, blue)) {
            skinScore++;
        }
        if (isSkinRGB(red, green, blue)) {
            skinScore++;
        }
        // A single passing test is enough, so the four tests act as an OR.
        return skinScore >= 1;
    }

    public static boolean isSkinRGB(int red, int green, int blue) {
        // A pixel fails if any rule fails. The rules are: red at least 95, green at least 40, blue
        // at least 20, a channel spread of at least 15, red not below green or blue, and red and
        // green at least 15 apart.
        return !(red < 95 | green < 40 | blue < 20 | Math.max(Math.max(red, green), blue) - Math.min(Math.min(red, green), blue) < 15 | red < green | red < blue | Math.abs(red - green) < 15);
    }

    public static boolean isSkinHSV(int pixel) {
        ColorUtil.HSV hsv = new ColorUtil.HSV(pixel);
        // Accepts a hue in [224,360) or (0,32); a hue of exactly 0 is excluded.
        return (hsv.H >= 224 && hsv.H < 360) || (hsv.H > 0 && hsv.H < 32);
    }

    public static boolean isSkinHSI(int red, int green, int blue) {

        return getHue(red, green, blue) < 25.0D;
    }

    /**
     * Returns a hue in degrees computed from the chromaticities, each channel divided by the
     * channel sum. Equal chromaticities give 255, which isSkinHSI rejects. An all-zero pixel makes
     * every chromaticity NaN, so the result is NaN and isSkinHSI returns false.
     */
    public static double getHue(int R, int G, int B) {

        double r = getNormalizedRed(R, G, B);
        double g = getNormalizedGreen(R ,G, B);
        double b = getNormalizedBlue(R, G, B);


        double h;

        if (r == g && r == b) {

            h = 255.0D;

        } else {

            h = ((r - g) + (r - b)) / (2 * Math.sqrt((r - g) * (r - g) + (r - b) * (g - b)));

            h = Math.acos(h);

            if (h < 0) h += 2 * Math.PI;

            // acos yields 0..180 degrees, and when blue exceeds green the angle is reflected into
            // 180..360.
            if (b > g) h = 2 * Math.PI - h;

            h *= (180 / Math.PI);

        }

        return h;

    }

    private static double getNormalizedRed(int R, int G, int B)

    {

        return R / (double) (R + G + B);

    }

    private static double getNormalizedGreen(int R, int G, int B)

    {

        return G / (double) (R + G + B);

    }

    private static double getNormalizedBlue(int R, int G, int B)

    {

        return B / (double) (R + G + B);

    }
}
