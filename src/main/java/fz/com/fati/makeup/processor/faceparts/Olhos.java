/*
 * Builds a box centered on each eye landmark, sized from the horizontal distance between the two
 * eyes, and scales it into view coordinates. Both eye landmarks must be non-null. centroX and
 * centroY keep the landmark point itself, and Sobrancelhas uses the same proportions so its boxes
 * stack above these.
 */
package fz.com.fati.makeup.processor.faceparts;

import fz.com.fati.makeup.view.FaceExtension;

public class Olhos {

	public static class Olho{

		public String nome;
		public double x;
		public double y;
		public double largura;
		public double altura;

		//ajudar visualizar graficamente por código
		public int color;

		public  double centroX;
		public  double centroY;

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


	public static class ParametroOlhos{
		public Olho esquerdo;
		public Olho direito;
	}

	public static ParametroOlhos calcular(FaceExtension ex, double scaleX, double scaleY){

		ParametroOlhos	retorno = new ParametroOlhos();

		 double distEntreOlhos = getDistanciaOlhos(ex);

		// Example: an eye distance of 100 gives a box 55 wide and 33 tall, spanning eyeX-27.5 to
		// eyeX+27.5 and eyeY-16.5 to eyeY+16.5.
		double alturaOlho = 0.33f*distEntreOlhos;
		double larguraOlho = 0.55f*distEntreOlhos;

		Olho olhoE = new Olho();
		olhoE.nome = "olho esquerdo";
		olhoE.centroX = ex.getLEFT_EYE().x;
		olhoE.centroY = ex.getLEFT_EYE().y;
		olhoE.x = ex.getLEFT_EYE().x - larguraOlho/2;
		olhoE.y = ex.getLEFT_EYE().y -  alturaOlho/2;
		olhoE.largura = larguraOlho;
		olhoE.altura = alturaOlho;

		Olho olhoD = new Olho();
		olhoD.nome = "olho direito";
		olhoD.centroX = ex.getRIGHT_EYE().x;
		olhoD.centroY = ex.getRIGHT_EYE().y;

		olhoD.x = ex.getRIGHT_EYE().x - larguraOlho/2;
		olhoD.y = ex.getRIGHT_EYE().y -  alturaOlho/2;
		olhoD.largura = larguraOlho;
		olhoD.altura = alturaOlho;

		olhoE.centroX *= scaleX;
		olhoE.centroY *= scaleY;
		olhoE.x *= scaleX;
		olhoE.y *= scaleY;
		olhoE.largura *= scaleX;
		olhoE.altura *= scaleY;

		olhoD.centroX *= scaleX;
		olhoD.centroY *= scaleY;
		olhoD.x *= scaleX;
		olhoD.y *= scaleY;
		olhoD.largura *= scaleX;
		olhoD.altura *= scaleY;

		retorno.esquerdo = olhoE;
		retorno.direito = olhoD;

		return retorno;

	}

	public static double getDistanciaOlhos(FaceExtension ex){
		// The distance is signed: it is positive only when LEFT_EYE has the larger x, and a
		// negative value gives the boxes negative width and height.
		return (ex.getLEFT_EYE().x - ex.getRIGHT_EYE().x);
	}

}
