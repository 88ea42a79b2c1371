/*
 * Holds the color, mode and opacity that the native overlay routines receive, and builds an opaque
 * color from a hex string.
 */
package br.com.jalsavex.util.filters;

public class OverlayAction {

	public int getRgb() {
		return rgb;
	}

	public void setRgb(int rgb) {
		this.rgb = rgb;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public int rgb;

	public int mode;

	public double opacity;
	public double startOpacity;

	public int lastProgress = 50;

	public OverlayAction() {

	}

	/**
	 * color must be plain hex without '#': "FF0000" becomes 0xFFFF0000 once alpha is forced to
	 * 0xFF; any given alpha is dropped, and eight digits above 7FFFFFFF make parseInt throw
	 * NumberFormatException.
	 */
	public OverlayAction(String color, int mode, double opacity) {

		this.opacity = opacity;
		// startOpacity keeps the initial value, while opacity can later change through setOpacity.
		startOpacity = opacity;
		rgb = Integer.parseInt(color, 16);

		rgb = colorFromARGB(0xFF, getRed(rgb), getGreen(rgb), getBlue(rgb));

		this.mode = mode;

	}

	int colorFromARGB(int a, int r, int g, int b) {

		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8
				| (b & 0xFF);
	}

	int getGreen(int rgb) {

		return (0x0000ff00 & rgb) >> 8;
	}

	int getBlue(int rgb) {

		return 0x000000ff & rgb;
	}

	int getRed(int rgb) {

		return (0x00ff0000 & rgb) >> 16;
	}
}
