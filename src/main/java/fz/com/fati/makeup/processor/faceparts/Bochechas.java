/*
 * Places a circle on each cheek landmark, sized from the vertical gaps to the same side's mouth
 * corner and eye, and scales it into view coordinates. LEFT_CHEEK and RIGHT_CHEEK are read without
 * null checks, so both must exist.
 */
package fz.com.fati.makeup.processor.faceparts;

import fz.com.fati.makeup.view.FaceExtension;

public class Bochechas {

	public static class Bochecha {
		public String nome;
		public double centroX;
		public double centroY;
		public double raio;

	}

	public static class ParametroBochecha{

		public Bochecha esquerda;
		public Bochecha direita;
	}

	public static ParametroBochecha calcular(FaceExtension ex, double scaleX, double scaleY) {

		ParametroBochecha retorno = new ParametroBochecha();

		Bochecha bEsquerda = new Bochecha();
		bEsquerda.nome = "bochecha esquerda";
		bEsquerda.centroX = ex.getLEFT_CHEEK().x;
		bEsquerda.centroY = ex.getLEFT_CHEEK().y;

		// calculando raio menor de distancia
		double distancia = 0;

		if(ex.getLEFT_MOUTH() != null) {
			distancia = Math.abs(ex.getLEFT_MOUTH().y - ex.getLEFT_CHEEK().y);
		}

		if(ex.getLEFT_EYE() != null){
			double distanciaMenorOlho =  Math.abs(ex.getLEFT_EYE().y - ex.getLEFT_CHEEK().y);
			distancia = ex.getLEFT_MOUTH() != null ? Math.min(distancia, distanciaMenorOlho) : distanciaMenorOlho;
		}

		bEsquerda.raio =  distancia* 0.7f;

		//ajeitando o X da bochecha
		bEsquerda.centroX += (0.1f)*bEsquerda.raio;

		retorno.esquerda = bEsquerda;

		Bochecha bDireita = new Bochecha();
		bDireita.nome = "bochecha direita";
		bDireita.centroX = ex.getRIGHT_CHEEK().x;
		bDireita.centroY = ex.getRIGHT_CHEEK().y;

		distancia = 0;

		if(ex.getRIGHT_MOUTH() != null) {
			distancia = Math.abs(ex.getRIGHT_MOUTH().y - ex.getRIGHT_CHEEK().y);
		}
		if(ex.getRIGHT_EYE() != null){
			double distanciaMenorOlho =  Math.abs(ex.getRIGHT_EYE().y - ex.getRIGHT_CHEEK().y);
			distancia = ex.getRIGHT_MOUTH() != null ? Math.min(distancia, distanciaMenorOlho) : distanciaMenorOlho;
		}

		bDireita.raio =   distancia*0.7f;

		bDireita.centroX -= (0.1f)*bDireita.raio;

		retorno.direita = bDireita;

		//amplificando os centros e raio da circunferencia para coordenadas visuais coorretas na visualização
		retorno.direita.centroX *= scaleX;
		retorno.direita.centroY *= scaleY;
		// The radius uses scaleX only, so the shape stays a circle even when scaleY differs.
		retorno.direita.raio *= scaleX;

		retorno.esquerda.centroX *= scaleX;
		retorno.esquerda.centroY *= scaleY;
		retorno.esquerda.raio *= scaleX;

		return retorno;
	}
}
