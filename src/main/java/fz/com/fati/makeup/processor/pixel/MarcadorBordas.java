/*
 * Draws an outline around areas of the searched colour: marcarBordas scans a rectangle and, for
 * each pixel of corProcurada, marcarVizinhanca paints its four side neighbours with corMarcacao.
 * Pixels of the searched colour are never overwritten. If corMarcacao differs from corProcurada,
 * no mark can create a new match, so the scan order does not change the result.
 */
package fz.com.fati.makeup.processor.pixel;

public class MarcadorBordas {



    public static void marcarBordas(int[] inPixels, int xStart, int xEnd, int yStart, int yEnd, int imageWidth, int corProcurada, int corBackground, int corMarcacao) {
        for (int x = xStart; x < xEnd; x++) {
            for (int y = yStart; y < yEnd; y++) {



                int pos = ColorUtil.getPosition(x, y, imageWidth);
                // An out-of-array position ends the whole scan, so the remaining columns of the
                // rectangle are left unmarked.
                if (pos >= inPixels.length || pos < 0) {
                    System.out.println("MarcadorBordas.marcarBordas() evitando crash");
                    return;
                }

                if (inPixels[pos] == corProcurada) {
                    marcarVizinhanca(inPixels, x, y, corProcurada, corBackground, corMarcacao, imageWidth);
                }
            }
        }
    }

    /**
     * Diagonal neighbours are left alone, so the outline is one pixel wide and 4-connected.
     */
    private static void marcarVizinhanca(int[] inPixels, int x, int y, int corProcurada, int corBackground, int corMarcacao, int width) {

        int pos;

        pos = ColorUtil.getPosition(x + 1, y, width);
        if (pos > 0 && pos < inPixels.length) {
            if (inPixels[pos] != corProcurada) {
                inPixels[pos] = corMarcacao;
            }

        }

        pos = ColorUtil.getPosition(x, y - 1, width);
        if (pos > 0 && pos < inPixels.length) {
            if (inPixels[pos] != corProcurada) {
                inPixels[pos] = corMarcacao;
            }

        }

        pos = ColorUtil.getPosition(x, y + 1, width);
        if (pos > 0 && pos < inPixels.length) {
            if (inPixels[pos] != corProcurada) {
                inPixels[pos] = corMarcacao;
            }
        }

        pos = ColorUtil.getPosition(x - 1, y, width);
        if (pos > 0 && pos < inPixels.length) {
            if (inPixels[pos] != corProcurada) {
                inPixels[pos] = corMarcacao;
            }

        }



    }
}
