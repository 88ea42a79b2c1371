package fz.com.fati.makeup.processor.pixel;

/**
 * Helpers for packed ARGB pixels (0xAARRGGBB, as Bitmap.getPixels gives them) and the colour
 * spaces the detectors use: YCbCr, HSV and YIQ.
 */
public class ColorUtil {

	/**
	 * Index of (x, y) in a row-major pixel array of width w. No bounds check: the callers test the
	 * result against the array length.
	 */
	public static int getPosition(int x, int y, int w) {
		// (3, 2) in a width of 10 gives 23.
		return y * w + x;
	}

	public static int getAlpha(int argb) {
		return (argb >>> 24) & 0xFF;
	}

	public static int getRed(int argb) {
		return (argb >> 16) & 0xFF;
	}

	public static int getGreen(int argb) {
		return (argb >> 8) & 0xFF;
	}

	public static int getBlue(int argb) {
		return argb & 0xFF;
	}

	/**
	 * Each channel is masked to 8 bits, so an out-of-range value wraps instead of spilling into
	 * its neighbour.
	 */
	public static int colorFromARGB(int a, int r, int g, int b) {
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	/** Opaque colour (alpha 255). */
	public static int colorFromRGB(int r, int g, int b) {
		return colorFromARGB(0xFF, r, g, b);
	}

	/** ITU-R BT.601 YCbCr of the pixel, each component on the 0..255 scale. */
	public static YCbCr YCbCrFromRGB(int argb) {
		return new YCbCr(getRed(argb), getGreen(argb), getBlue(argb));
	}

	/** YIQ of the pixel, computed from R, G and B scaled to 0..1 (q lies in -0.5226..0.5226). */
	public static YIQ RGBtoYIQ(int argb) {
		return new YIQ(getRed(argb), getGreen(argb), getBlue(argb));
	}

	public static class YCbCr {

		public double Cb;
		public double Cr;

		public YCbCr(int r, int g, int b) {
			// A grey (r = g = b) gives Cb = Cr = 128 exactly, since each row's colour weights sum
			// to zero.
			Cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
			Cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
		}

		/** The usual chrominance box for skin: Cb in 77..127 and Cr in 133..173. */
		public boolean isSkin() {
			// The bounds are inclusive. Greys fall outside, as their Cr of 128 is below 133.
			return Cb >= 77 && Cb <= 127 && Cr >= 133 && Cr <= 173;
		}
	}

	public static class HSV {

		/** Matiz em graus, 0 <= H < 360 (0 para cinzas). */
		public double H;

		public HSV(int argb) {
			double r = getRed(argb) / 255d;
			double g = getGreen(argb) / 255d;
			double b = getBlue(argb) / 255d;
			double max = Math.max(r, Math.max(g, b));
			double min = Math.min(r, Math.min(g, b));
			double delta = max - min;

			// A grey has no hue, and this branch also avoids dividing by zero.
			if (delta == 0) {
				H = 0;
			} else if (max == r) {
				H = 60 * ((g - b) / delta);
			} else if (max == g) {
				H = 60 * ((b - r) / delta + 2);
			} else {
				H = 60 * ((r - g) / delta + 4);
			}
			// The red branch goes negative when b > g: magenta (255, 0, 255) gives -60, which is
			// stored as 300.
			if (H < 0) {
				H += 360;
			}
		}
	}

	public static class YIQ {

		public double q;

		public YIQ(int r, int g, int b) {
			// The extremes come from (255, 0, 255): 0.211456 + 0.311135 = 0.522591.
			q = 0.211456 * (r / 255d) - 0.522591 * (g / 255d) + 0.311135 * (b / 255d);
		}
	}
}
