/*
 * Fits a fixed point template of an eye, eyebrow or mouth to a search box in a packed pixel array,
 * and writes the fitted outline points to a caller-supplied array. Each public detector sets a
 * template and its reference size and passes them to detectarPontos. detectarPontos scales the
 * template to the box, then tries smaller scales and small offsets. gerarShape scores each
 * placement by how many template points land near a pixel of exactly the wanted colour. The best
 * placement is replayed to fill the output, so the pixels must already be marked in that colour.
 */
package fz.com.fati.makeup.processor.detector;

import android.graphics.Color;
import android.graphics.Point;

import fz.com.fati.makeup.processor.pixel.ColorUtil;

public class ShapeDetector {

    static class ShapeParams {

        Point[] pontos;
        int alturaShape;
        int larguraShape;
    }

    /**
     * Template outlines in reference coordinates, listed around the shape. The reference width and
     * height each detector sets equal the largest x and y in its template, so dividing the box
     * size by them stretches the template across the box.
     */
    public static Point[] SOBRANCELHA_PARAMS = new Point[]{
            new Point(1, 15),
            new Point(12, 4), new Point(32, 1), new Point(54, 5), new Point(71, 17),
            new Point(53, 17), new Point(31, 12), new Point(12, 11)
    };
    public static Point[] BOCA_PARAMS = new Point[]{
            new Point(1, 10),
            new Point(25, 1), new Point(47, 4), new Point(74, 1), new Point(95, 10),
            new Point(72, 25), new Point(46, 32), new Point(19, 27)
    };
    public static Point[] OLHOS_PARAMS = new Point[]{
            new Point(1, 11),
            new Point(6, 6),
            new Point(12, 2), new Point(19, 1), new Point(28, 3), new Point(35, 7),
            new Point(40, 13), new Point(35, 15), new Point(27, 17), new Point(19, 18),
            new Point(12, 17), new Point(5, 15)
    };

    /**
     * Fits the 12-point eye template (reference 40 by 18) against BLACK into a local array. It
     * then copies entries 0, 2, 4, 6, 8 and 10, so pontos needs at least six slots.
     */
    public static void detectarPontosolhos(int x, int y, int largura, int altura, int inCopy[], int imageWidth,
                                           int imageHeight, Point[] pontos) {
        System.out.println("ShapeDetector.detectarPontosolhos()");
        ShapeParams olhosShapeParam = new ShapeParams();
        olhosShapeParam.larguraShape = 40;
        olhosShapeParam.alturaShape = 18;
        olhosShapeParam.pontos = OLHOS_PARAMS;
        Point[] pOlho = new Point[olhosShapeParam.pontos.length];
        detectarPontos(olhosShapeParam, x, y, largura, altura, inCopy, imageWidth,
                imageHeight, pOlho, Color.BLACK);
        int index = 0;
        for (int i = 0; i < pOlho.length; i++) {
            if (i == 0 || i == 2 || i == 4 || i == 6 || i == 8 || i == 10) {
                Point p = pOlho[i];
                pontos[index++] = new Point(p.x, p.y);
            }
        }
    }

    /**
     * Eight-point eyebrow template, 71 by 17 reference, matched against BLACK; pontos needs eight
     * slots.
     */
    public static void detectarPontosSobrancelha(int x, int y, int largura, int altura, int inCopy[], int imageWidth,
                                                 int imageHeight, Point[] pontos) {
        System.out.println("ShapeDetector.detectarPontosSobrancelha()");
        ShapeParams sobrancelhaParams = new ShapeParams();
        sobrancelhaParams.larguraShape = 71;
        sobrancelhaParams.alturaShape = 17;
        sobrancelhaParams.pontos = SOBRANCELHA_PARAMS;
        detectarPontos(sobrancelhaParams, x, y, largura, altura, inCopy, imageWidth,
                imageHeight, pontos, Color.BLACK);
    }

    /**
     * Eight-point mouth template, 95 by 32 reference, matched against BLUE rather than BLACK;
     * pontos needs eight slots.
     */
    public static void detectarPontosBoca(int x, int y, int largura, int altura, int inCopy[], int imageWidth,
                                          int imageHeight, Point[] pontos) {
        System.out.println("ShapeDetector.detectarPontosBoca()");
        ShapeParams params = new ShapeParams();
        params.larguraShape = 95;
        params.alturaShape = 32;
        params.pontos = BOCA_PARAMS;
        detectarPontos(params, x, y, largura, altura, inCopy, imageWidth,
                imageHeight, pontos, Color.BLUE);
    }

    public static void detectarPontos(ShapeParams shapeParams, int x, int y, int largura, int altura, int inCopy[], int imageWidth,
                                      int imageHeight, Point[] pontos, int corProcurada) {
        double percentualLarguraShape = largura / (double) shapeParams.larguraShape;
        double percentualAlturaShape = altura / (double) shapeParams.alturaShape;
        Point[] pontosAjustados = new Point[shapeParams.pontos.length];
        for (int i = 0; i < pontosAjustados.length; i++) {
            Point p = shapeParams.pontos[i];
            pontosAjustados[i] = new Point((int) (p.x * percentualLarguraShape), (int) (p.y * percentualAlturaShape));
        }
        // The scaled copy replaces the template only in this fresh ShapeParams, so the static
        // arrays keep their values while later gerarShape calls here use box-sized coordinates.
        shapeParams.pontos = pontosAjustados;

        // passo, em pixels, entre as posicoes testadas
        int passo = 2;

        // Scaling back by the same ratio gives about the box height and width, so the differences
        // below are roughly box size times one minus the current scale.
        double alturaShapeAjustado = shapeParams.alturaShape * percentualAlturaShape;
        double larguraShapeAjustado = shapeParams.larguraShape * percentualLarguraShape;

        /**
         * testa todas as opcoes possiveis  variando altura / largura + nas posicoes
         * retornando a posicao que atende mais pontos.
         */
        int contador = -1;
        int melhorX = 0;
        int melhorY = 0;
        double melhorLargura = 0;
        double melhorAltura = 0;
        // Scales start at 0.85 and drop by 0.05 while they stay at or above 0.65, with width and
        // height varied independently.
        double incrementoVariacao = 0.05;
        double larguraMinima = 0.65;
        double alturaMinima = 0.65;
        double startLargura = 0.85;
        double startAltura = 0.85;
        double variacaoLargura = startLargura;
        while (variacaoLargura >= larguraMinima) {
            double variacaoAltura = startAltura;
            while (variacaoAltura >= alturaMinima) {
                double novaAltura = altura * variacaoAltura;
                double novaLargura = largura * variacaoLargura;

                double diferencaY = alturaShapeAjustado - novaAltura;
                double diferencaX = larguraShapeAjustado - novaLargura;
                // Half the leftover space is the number of offsets tried, each passo pixels apart.
                // For example, largura 100 and variacaoLargura 0.85 leave about 15, so variacoesX
                // is 7 and x offsets 0, 2, … 14 are tried.
                int variacoesY = (int) (diferencaY / 2);
                int variacoesX = (int) (diferencaX / 2);

                int xValueStart = 0;
                int xValueEnd = variacoesX;
                int yValueStart = 0;
                int yValueEnd = variacoesY;
                for (int yValue = yValueStart; yValue <= yValueEnd; yValue++) {
                    for (int xValue = xValueStart; xValue <= xValueEnd; xValue++) {
                        int resultado = gerarShape(shapeParams, x + xValue * passo, y + yValue * passo, variacaoLargura,
                                variacaoAltura, inCopy, imageWidth, imageHeight, null, corProcurada);
                        // Only a strictly higher count replaces the best, so on ties the earliest
                        // placement wins. Because contador starts at -1, the first placement is
                        // kept even when no point matches.
                        if (resultado > contador) {
                            melhorX = x + xValue * passo;
                            melhorY = y + yValue * passo;
                            melhorLargura = variacaoLargura;
                            melhorAltura = variacaoAltura;
                            contador = resultado;
                        }
                    }
                }
                variacaoAltura -= incrementoVariacao;
            }
            variacaoLargura -= incrementoVariacao;
        }

        gerarShape(shapeParams, melhorX, melhorY, melhorLargura, melhorAltura, inCopy, imageWidth,
                imageHeight, pontos, corProcurada);
    }

    /**
     * Places each template point at (x + p.x*sx, y + p.y*sy), truncated, and returns how many have
     * corProcurada within one pixel. For example, point (12, 4) at x 50, y 30 with sx 0.8 and sy
     * 0.75 lands at (59, 33). A non-null resultado needs one slot per template point.
     */
    public static int gerarShape(ShapeParams params, int x, int y, double sx, double sy, int[] inPixels, int imageWidth,
                                 int imageHeight, Point[] resultado, int corProcurada) {
        Point[] pontos = params.pontos;
        int contadorPixels = 0;
        int indice = 0;

        for (int i = 0; i < pontos.length; i++) {
            Point p1 = pontos[i];

            int x1 = (int) (x + p1.x * sx);
            int y1 = (int) (y + p1.y * sy);

            // The score uses the coordinates from before the clamp below, which changes only the
            // written points.
            Point p = isPontoCorProcurada(x1, y1, 1, inPixels, imageWidth, corProcurada);
            if (p != null) {
                contadorPixels++;
            }
            if (resultado != null) {
                // Points past the right or bottom edge are moved 10 pixels inside it, so every
                // output slot is set.
                if (x1 >= imageWidth) {
                    System.out.println("ShapeDetector.gerarShape() evitando futuro crash");
                    x1 = imageWidth - 10;
                }
                if (y1 >= imageHeight) {
                    System.out.println("ShapeDetector.gerarShape() evitando futuro crash");
                    y1 = imageHeight - 10;
                }
                resultado[indice++] = new Point(x1, y1);
            }
        }
        return contadorPixels;
    }

    /**
     * Checks each pixel in the square of side 2*espessura+1 around (x, y) and returns the first
     * one equal to rgb, or null. With espessura 1 that is nine pixels; positions outside the array
     * are skipped.
     */
    public static Point isPontoCorProcurada(int x, int y, int espessura, int[] inPixels, int imageWidth, int rgb) {
        for (int i = -espessura; i <= espessura; i++) {
            for (int j = -espessura; j <= espessura; j++) {
                int pos = ColorUtil.getPosition(x + i, y + j, imageWidth);
                if (pos >= 0 && pos < inPixels.length && inPixels[pos] == rgb) {
                    return new Point(x + i, y + j);
                }
            }
        }
        return null;
    }
}
