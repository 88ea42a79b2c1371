package fz.com.fati.makeup;

/**
 * One eye-shadow layer: a colour painted above the upper lid within radius pixels of it. An option
 * of the palette makes two of these (inner colour with the smaller radius, outer colour with the
 * larger one), stored together in FaceExtension.setSombraAction(SombraAction[]).
 * The sliders scale radius and opacity from startRadius and startOpacity, so moves never compound;
 * lastIntensity and lastHeight (read from element 0) restore the sliders' positions.
 */
public class SombraAction {

	/** Cor da sombra (ARGB). */
	public int rgb;

	/** Raio atual em pixels do recorte do rosto. */
	public int radius;
	/**
	 * This is the base from which the sliders scale the radius; only the constructor sets it here.
	 */
	public int startRadius;

	/** Intensidade atual, 0..1. */
	public double opacity;
	public double startOpacity;

	/** Ultimas posicoes (0..100) das barras de intensidade e altura; 50 e o valor neutro. */
	public int lastIntensity = 50;
	public int lastHeight = 50;

	/**
	 * Current and start values begin equal, so the layer's first look is the one given here.
	 */
	public SombraAction(int rgb, int radius, double opacity) {
		this.rgb = rgb;
		this.radius = radius;
		this.startRadius = radius;
		this.opacity = opacity;
		this.startOpacity = opacity;
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}
}
