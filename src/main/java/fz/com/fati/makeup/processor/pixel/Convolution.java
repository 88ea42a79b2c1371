/*
 * Runs a weight matrix over each pixel of a rectangle: executar visits the rectangle and
 * OnePixelConvolution sums each neighbour's channels times its weight, then passes the sums
 * through MathUtil.limitar with bounds 0 and 255 and truncates them to int.
 */
package fz.com.fati.makeup.processor.pixel;

import fz.com.fati.makeup.util.MathUtil;

public class Convolution {


    /**
     * Only the centre weight is set, so each channel is multiplied by 1.7: red 100 becomes 170.
     */
    public static double[][] MATRIX_BRILHO = {
            {0, 0, 0},
            {0, 1.7, 0},
            {0, 0, 0}
    };

    /**
     * The weights add up to 1.0 (4 x 0.073235 + 4 x 0.176765) and the centre is 0, so a pixel
     * becomes the weighted mean of its eight neighbours.
     */
    public static double[][] MATRIX_BLUR = {
            {0.073235, 0.176765, .073235},
            {0.176765, 0, 0.176765},
            {0.073235, 0.176765, 0.073235}
    };

    /**
     * Rows are y offsets, so only the pixels two rows and one row above contribute, with weights
     * summing to 0.9.
     */
    public static double[][] MATRIX_DESCER = {
            {0.1, 0.1, .5, .1, .1},
            {0, 0, 0.1, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0}

    };


    /**
     * Fills only the rectangle [xStart,xEnd) x [yStart,yEnd) of dstPixels; neighbours past the
     * image's edge repeat the edge pixel.
     */
    public static void executar(int[] inPixels, int[] dstPixels, int xStart, int xEnd, int yStart, int yEnd, int imageWidth, double[][] matrix){
        for (int x = xStart; x < xEnd; x++) {
            for (int y = yStart; y < yEnd; y++) {

                // If dstPixels is the same array as inPixels, pixels already written here are read
                // as neighbours by later ones.
                int color = OnePixelConvolution(inPixels, imageWidth, x, y, matrix);
                int loc = ColorUtil.getPosition(x, y, imageWidth);
                dstPixels[loc] = color;
            }
        }
    }

    public static int OnePixelConvolution(int[] inPixels, int width, int x, int y, double[][] matrix) {

        // Only the first row's length is read, so the matrix is taken as square; size 3 gives
        // offset 1 and size 5 gives offset 2, centring it on (x, y).
        int matrixsize = matrix[0].length;
        double rtotal = 0.0;
        double gtotal = 0.0;
        double btotal = 0.0;
        int offset = matrixsize / 2;
        int height = inPixels.length / width;
        for (int i = 0; i < matrixsize; i++) {
            for (int j = 0; j < matrixsize; j++) {
                // Past the image's edge the edge pixel is repeated.
                int xloc = Math.min(Math.max(x+i-offset, 0), width - 1);
                int yloc = Math.min(Math.max(y+j-offset, 0), height - 1);
                int loc = ColorUtil.getPosition(xloc, yloc, width);
                rtotal += ColorUtil.getRed(inPixels[loc]) * matrix[j][i];
                gtotal += ColorUtil.getGreen(inPixels[loc]) * matrix[j][i];
                btotal += ColorUtil.getBlue(inPixels[loc]) * matrix[j][i];
            }
        }
        rtotal = MathUtil.limitar(rtotal, 0.0, 255.0);
        gtotal = MathUtil.limitar(gtotal, 0.0, 255.0);
        btotal = MathUtil.limitar(btotal, 0.0, 255.0);

        return ColorUtil.colorFromRGB((int)rtotal, (int)gtotal, (int)btotal);
    }
}
