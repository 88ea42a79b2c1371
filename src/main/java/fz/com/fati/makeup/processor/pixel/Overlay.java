/*
 * Mixes two packed ARGB colours channel by channel, weighting color1 by opacity and color2 by the
 * rest; every mode value other than OVERLAY_MODE_NORMAL throws a RuntimeException.
 */
package fz.com.fati.makeup.processor.pixel;

public class Overlay {

	public static int OVERLAY_MODE_NORMAL = 1;
	public static int OVERLAY_MODE_SOFT_LIGHT = 2;
	public static int OVERLAY_DODGE = 3;
	public static int OVERLAY_MODE_HARD_LIGHT = 4;
	public static int OVERLAY_MODE_DODGE = 5;
	public static int OVERLAY_MODE_VALUE = 6;
	public static int OVERLAY_MODE_COLOR = 7;
	public static int OVERLAY_MODE_GRAIN_EXTRACT = 8;
	public static int OVERLAY_MODE_LUMINOSITY = 9;
	public static int OVERLAY_MODE_MULTIPLY = 10;
	public static int OVERLAY_MODE_SCREEN = 11;
	public static int OVERLAY_MODE_COLOR_BURN = 12;
	public static int OVERLAY_MODE_VIVID_LIGHT = 13;


	public static int overlay(int color1, int color2, double opacity, int mode){

		int a1 = ColorUtil.getAlpha(color1);
		int r1 = ColorUtil.getRed(color1);
		int g1 = ColorUtil.getGreen(color1);
		int b1 = ColorUtil.getBlue(color1);

		int a2 = ColorUtil.getAlpha(color2);
		int r2 = ColorUtil.getRed(color2);
		int g2 = ColorUtil.getGreen(color2);
		int b2 = ColorUtil.getBlue(color2);

		// only the normal mode is implemented
		if (mode == OVERLAY_MODE_NORMAL) {
			// The alpha channel is mixed like the colour channels, so opacity 1.0 returns color1
			// and 0.0 returns color2.
			return ColorUtil.colorFromARGB(ChannelBlend_Alpha(a1, a2, opacity), ChannelBlend_Alpha(r1, r2, opacity), ChannelBlend_Alpha(g1, g2, opacity), ChannelBlend_Alpha(b1, b2, opacity));
		}

		throw new RuntimeException("blend mode desconhecido");
	}

	/**
	 * Linear mix truncated to int: a = 200, b = 100 and opacity 0.25 give 50 + 75 = 125. Opacity
	 * is not bounded, so values outside 0 to 1 can give results outside 0 to 255.
	 */
	public static int ChannelBlend_Alpha(int a, int b, double opacity){
		return (int)((a * opacity) + ((1.0 - opacity) * b));
	}

}
