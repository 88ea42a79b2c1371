package fz.com.fati.makeup.processor.faceparts;

import fz.com.fati.makeup.view.FaceExtension;

/**
 * Eyebrow boxes placed one box-height above eye boxes of the same height.
 */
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

		double embaixoOlho = 0.33f*distEntreOlhos;

		double alturaOlho = embaixoOlho;
		// Wider than the eye box (0.75 against 0.55 of the eye distance) so the brow extends past
		// the eye corners.
		double larguraOlho = 0.75f*distEntreOlhos;

		Sobrancelha olhoE = new Sobrancelha();
		olhoE.nome = "Sobrancelha esquerda";
		olhoE.x = ex.getLEFT_EYE().x - larguraOlho/2;
		// Box centre sits 1.5 heights above the eye centre. With eyes 100 apart, height 33, the
		// top is about 49.5 above the eye.
		olhoE.y = ex.getLEFT_EYE().y -  alturaOlho/2 - alturaOlho;
		olhoE.largura = larguraOlho;
		olhoE.altura = alturaOlho;

		Sobrancelha olhoD = new Sobrancelha();
		olhoD.nome= "Sobrancelha direita";
		olhoD.x = ex.getRIGHT_EYE().x - larguraOlho/2;
		olhoD.y = ex.getRIGHT_EYE().y -  alturaOlho/2  - alturaOlho;
		olhoD.largura = larguraOlho;
		olhoD.altura = alturaOlho;

		olhoE.x *= scaleX;
		olhoE.y *= scaleY;
		olhoE.largura *= scaleX;
		olhoE.altura *= scaleY;

		olhoD.x *= scaleX;
		olhoD.y *= scaleY;
		olhoD.largura *= scaleX;
		olhoD.altura *= scaleY;

		retorno.esquerda = olhoE;
		retorno.direita = olhoD;

		return retorno;
	}


	/**
	 * Duplicates Olhos.getDistanciaOlhos, with the same sign rule.
	 */
	public static double getDistanciaOlhos(FaceExtension ex){
		return (ex.getLEFT_EYE().x - ex.getRIGHT_EYE().x);
	}
}
