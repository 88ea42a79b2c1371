/*
 * Places a box above each eye for the eyebrow, using the same eye distance and 0.33 height ratio
 * as Olhos, so each eyebrow box sits directly on the matching eye box. Both eye landmarks must be
 * non-null, and the result is scaled into view coordinates.
 */
package fz.com.fati.makeup.processor.faceparts;

import fz.com.fati.makeup.view.FaceExtension;

public class Sobrancelhas {
	public static class Sobrancelha{
		public String nome;
		public double x;
		public double y;
		public double largura;
		public double altura;
		//ajudar visualizar graficamente por código
		public int color;

		public double getXEnd() {
			return x + largura;
		}

		public double getYEnd() {
			return y + altura;
		}

		@Override
		public String toString() {
			return "ParametrosBoca{" +
					"x=" + x +
					", y=" + y +
					", largura=" + largura +
					", altura=" + altura +
					", color=" + color +
					'}';
		}
	}

	public static class ParametroSobrancelhas{
		public Sobrancelha esquerda;
		public Sobrancelha direita;
	}

	public static ParametroSobrancelhas calcular(FaceExtension ex, double scaleX, double scaleY){

		ParametroSobrancelhas retorno = new ParametroSobrancelhas();

		double distEntreOlhos = getDistanciaOlhos(ex);

		// This is the eye box height from Olhos; the eyebrow box takes the same height and offsets
		// by it.
		double alturaOlho = 0.33f*distEntreOlhos;
		double larguraSobrancelha = 0.75f*distEntreOlhos;

		Sobrancelha sobrancelhaE = new Sobrancelha();
		sobrancelhaE.nome = "Sobrancelha esquerda";
		sobrancelhaE.x = ex.getLEFT_EYE().x - larguraSobrancelha/2;
		// Example: a distance of 100 gives height 33, so the box spans eyeY-49.5 to eyeY-16.5,
		// ending where the Olhos eye box begins, and is 75 wide, centered on the eye.
		sobrancelhaE.y = ex.getLEFT_EYE().y -  alturaOlho/2 - alturaOlho;
		sobrancelhaE.largura = larguraSobrancelha;
		sobrancelhaE.altura = alturaOlho;

		Sobrancelha sobrancelhaD = new Sobrancelha();
		sobrancelhaD.nome= "Sobrancelha direita";
		sobrancelhaD.x = ex.getRIGHT_EYE().x - larguraSobrancelha/2;
		sobrancelhaD.y = ex.getRIGHT_EYE().y -  alturaOlho/2  - alturaOlho;
		sobrancelhaD.largura = larguraSobrancelha;
		sobrancelhaD.altura = alturaOlho;

		sobrancelhaE.x *= scaleX;
		sobrancelhaE.y *= scaleY;
		sobrancelhaE.largura *= scaleX;
		sobrancelhaE.altura *= scaleY;

		sobrancelhaD.x *= scaleX;
		sobrancelhaD.y *= scaleY;
		sobrancelhaD.largura *= scaleX;
		sobrancelhaD.altura *= scaleY;

		retorno.esquerda = sobrancelhaE;
		retorno.direita = sobrancelhaD;

		return retorno;
	}


	/**
	 * This uses the same formula as Olhos.getDistanciaOlhos; if only one of them changes, the
	 * eyebrow boxes no longer line up with the eye boxes.
	 */
	public static double getDistanciaOlhos(FaceExtension ex){
		return (ex.getLEFT_EYE().x - ex.getRIGHT_EYE().x);
	}
}
