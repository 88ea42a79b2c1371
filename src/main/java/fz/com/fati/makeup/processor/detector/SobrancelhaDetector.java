/*
 * Turns an eyebrow search box into an eight-point outline in three stages over packed pixel
 * arrays. marcarPixels converts the box to gray, then to BLACK or WHITE against a threshold just
 * under its mean brightness. marcarApenasSobrancelha flood-fills the BLACK region at or nearest
 * the box centre with MAGENTA. obterPontos reads that MAGENTA region column by column, paints BLUE
 * and RED marks, and picks top and bottom edge points. Each stage looks for the colour the stage
 * before it writes.
 */
package fz.com.fati.makeup.processor.detector;

import android.graphics.Color;
import android.graphics.Point;

import fz.com.fati.makeup.processor.pixel.ColorUtil;
import fz.com.fati.makeup.processor.pixel.FloodFill;
import fz.com.fati.makeup.processor.pixel.GrayScale;

public class SobrancelhaDetector {

    /**
     * Works in place on columns [xStart, xEnd) and rows [yStart, yEnd). Pixels whose position lies
     * past the array end are skipped in both passes.
     */
    public static void marcarPixels(int xStart, int xEnd, int yStart, int yEnd, int[] inPixels, int width, int height) {
        double somatorioPixel = 0;
        double contadorPixels = 0;
        //montando matriz
        double matrizLargura = 2;
        double matrizAltura = 2;

        double[][] mediaMatriz = new double[(int) matrizLargura][(int) matrizAltura];
        int[][] quantidadeMatriz = new int[(int) matrizLargura][(int) matrizAltura];
        // Each grid cell spans ceil(span/2) pixels. A span of 31 columns gives 16, so offsets 0 to
        // 15 fall in cell 0 and 16 to 30 in cell 1, keeping the index within the two cells.
        double divisorLargura = Math.ceil((xEnd - xStart) / matrizLargura);
        double divisorAltura = Math.ceil((yEnd - yStart) / matrizAltura);

        for (int x = xStart; x < xEnd; x++) {
            for (int y = yStart; y < yEnd; y++) {
                int i = ColorUtil.getPosition(x, y, width);
                int posX = (int) ((x - xStart) / divisorLargura);
                int posY = (int) ((y - yStart) / divisorAltura);
                if (i < inPixels.length) {
                    int rgb = inPixels[i];
                    int r = ColorUtil.getRed(rgb);
                    int g = ColorUtil.getGreen(rgb);
                    int b = ColorUtil.getBlue(rgb);

                    // The gray is stored back because the second pass reads the red channel of
                    // what is stored, not the original colour.
                    rgb = GrayScale.pixelLuminosity(r, g, b);
                    inPixels[i] = rgb;
                    rgb = ColorUtil.getRed(rgb);
                    mediaMatriz[posX][posY] += rgb;
                    quantidadeMatriz[posX][posY] += 1;
                    somatorioPixel += rgb;
                    contadorPixels++;
                }
            }
        }

        // The threshold is 95% of the mean gray. A mean of 120 gives 114, so a pixel of 113
        // becomes BLACK and one of 114 becomes WHITE.
        double mediaPixel = somatorioPixel / contadorPixels * 0.95;

        for (int i = 0; i < mediaMatriz.length; i++) {
            for (int j = 0; j < mediaMatriz[0].length; j++) {
                mediaMatriz[i][j] = mediaMatriz[i][j] / quantidadeMatriz[i][j];
            }
        }

        for (int x = xStart; x < xEnd; x++) {
            for (int y = yStart; y < yEnd; y++) {
                int i = ColorUtil.getPosition(x, y, width);
                if (i < inPixels.length) {
                    int d = inPixels[i];
                    d = ColorUtil.getRed(d);
                    if (d < mediaPixel) {
                        inPixels[i] = Color.BLACK;
                    } else {
                        inPixels[i] = Color.WHITE;
                    }

                }
            }
        }
    }

    /**
     * Flood-fills BLACK to MAGENTA, bounded by the box. The fill starts at the centre if it is
     * BLACK, otherwise at the first BLACK probe on growing rings around it. If no probe is BLACK,
     * the mask is left unchanged.
     */
    public static void marcarApenasSobrancelha(int[] mask, int xStart, int xEnd, int yStart, int yEnd, int w, int h){
        int centroX = (xStart + xEnd)/2;
        int centroY = (yStart + yEnd)/2;
        int x = centroX;
        int y = centroY;
        int colorF = Color.MAGENTA;
        int pos = ColorUtil.getPosition(x,y ,w);
        if(mask[pos] == Color.BLACK){
            FloodFill.floodfill8nonrec(mask, w, h, x, y, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
            System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao 000");
            return;
        }

        // The radius is limited by half the box width only, so vertical probes can leave the box
        // when it is wider than tall; probes that leave the image are skipped.
        for(int i = 1; i < (centroX - xStart); i++){
            // For each radius i, probes go +x, -x, +y, -y, then (-x,-y), (+x,-y), (-x,+y),
            // (+x,+y). The nearest ring wins, and this order breaks ties. With xStart 10 and xEnd
            // 50 the centre is x 30 and i runs from 1 to 19.
            int cx = x+i;
            int cy = y;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (direita) : "+i);
                break;
            }

            cx = x-i;
            cy = y;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (esquerda): "+i);
                break;
            }

            cx = x;
            cy = y + i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (em cima): "+i);
                break;
            }

            cx = x;
            cy = y - i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (em baixo): "+i);
                break;
            }

            cx = x - i;
            cy = y - i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal superior esquerda): "+i);
                break;
            }

            cx = x + i;
            cy = y - i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal superior direita): "+i);
                break;
            }

            cx = x - i;
            cy = y + i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal inferior esquerda): "+i);
                break;
            }

            cy = y + i;
            cx = x + i;
            pos = ColorUtil.getPosition(cx,cy ,w);
            if(pos >= 0 && pos < mask.length && mask[pos] == Color.BLACK){
                FloodFill.floodfill8nonrec(mask, w, h, cx, cy, Color.BLACK,  colorF, xStart, xEnd, yStart, yEnd);
                System.out.println("SobrancelhaDetector.obterPontos() saiu na iteracao (diagonal inferior direita): "+i);
                break;
            }
        }
    }

    /**
     * Needs eight slots in pontos and returns true after filling them. With fewer than 20 MAGENTA
     * columns it returns false and leaves pontos untouched, though the BLUE midpoints are already
     * painted.
     */
    public static boolean obterPontos(int[] mask,int xStart, int xEnd, int yStart, int yEnd, int w, int h, Point[] pontos){
        int cp = Color.MAGENTA;
        int centroY = (yStart + yEnd)/2;
        // Each array has one entry per box column. Only columns containing MAGENTA advance c, so
        // the first c entries hold those columns packed together.
        int[] maxY = new int[xEnd - xStart];
        int[] minY = new int[xEnd - xStart];
        int[] posX = new int[xEnd - xStart];
        int c = 0;
        for (int x = xStart; x < xEnd; x++) {
            int menorY = Integer.MAX_VALUE;
            int maiorY = Integer.MIN_VALUE;
            for (int y = yStart; y < yEnd; y++) {
                int pos = ColorUtil.getPosition(x, y, w);
                int d = mask[pos];
                if (d == cp) {
                    if (y < menorY) {
                        menorY = y;
                        minY[c] = menorY;
                    }
                    if (y > maiorY) {
                        maiorY = y;
                        maxY[c] = maiorY;
                    }
                }else if(menorY != Integer.MAX_VALUE && d != cp && y > centroY){
                    break;
                }
            }

            if(menorY != Integer.MAX_VALUE){
                int pos = ColorUtil.getPosition(x, (menorY + maiorY)/2, w);
                // Paints the vertical midpoint of this column's span BLUE.
                mask[pos] = Color.BLUE;
            }

            if (menorY != Integer.MAX_VALUE && maiorY!= Integer.MIN_VALUE){
                posX[c] = x;
                c++;
            }
        }
        if(c < 20){
            return false;
        }
        // Paints each kept column's top and bottom pixels RED.
        for (int i = 0; i < c; i++) {
            int x = posX[i];
            int min = ColorUtil.getPosition(x, minY[i], w);
            int max = ColorUtil.getPosition(x, maxY[i], w);
            if(min > 0 && min < mask.length)
                mask[min] = Color.RED;
            if(max > 0 && max < mask.length)
                mask[max] = Color.RED;
        }

        // The top edge is taken left to right at the first column, one third, two thirds and the
        // last column, then the bottom edge back at the same columns. With c 30, terco is 10 and
        // entries 0, 10, 20 and 29 are used.
        int terco = c/3;
        pontos[0] = new Point(posX[0], minY[0]);
        pontos[1] = new Point(posX[terco], minY[terco]);
        pontos[2] = new Point(posX[terco*2], minY[terco*2]);
        pontos[3] = new Point(posX[c - 1], minY[c - 1]);
        pontos[4] = new Point(posX[c - 1], maxY[c - 1]);
        pontos[5] = new Point(posX[terco*2], maxY[terco*2]);
        pontos[6] = new Point(posX[terco*1], maxY[terco*1]);
        pontos[7] = new Point(posX[0], maxY[0]);
        return true;
    }
}
