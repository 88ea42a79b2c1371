/*
 * Fills a connected region in place using an explicit Stack of Points instead of recursion. Each
 * variant paints the seed and pushes it, then pops points and tests neighbours. checkPoint and
 * checkPointV2 paint a neighbour before pushing it, so a painted pixel no longer passes the test.
 * getpixel keeps every read inside the row and the array. checkPoint spreads only into pixels
 * equal to srcColor; checkPointV2 spreads into any pixel not already dstColor.
 */
package fz.com.fati.makeup.processor.pixel;

import android.graphics.Point;

import java.util.Stack;

public class FloodFill {

    /**
     * Sentinel returned by getpixel for positions outside the image; a real pixel equal to
     * Integer.MIN_VALUE is treated the same way.
     */
    private static int OUT_ARRAY = Integer.MIN_VALUE;
    

    /**
     * Pushes and paints any in-image neighbour not yet dstColor, whatever its colour; because it
     * is painted at once, it passes this test only once.
     */
    private static void checkPointV2(int[] inPixels, int imageWidth, int imageHeight, int dstColor, Stack<Point> pontos, Point testPoint) {
        int pixel = FloodFill.getpixel(inPixels, testPoint.x, testPoint.y, imageWidth, imageHeight);
        if (pixel != dstColor && pixel != OUT_ARRAY) {
            pontos.push(testPoint);
            int pos = ColorUtil.getPosition(testPoint.x, testPoint.y, imageWidth);
            inPixels[pos] = dstColor;
        }
    }

    /**
     * Tests all eight neighbours of each popped point, so regions touching only at a corner are
     * joined.
     */
    public static void floodfill8nonrec(int inPixels[], int imageWidth, int imageHeight, int x, int y, int srcColor, int dstColor, int xStartLimit, int xEndLimit, int yStartLimit, int yEndLimit) {

        int pos = ColorUtil.getPosition(x, y, imageWidth);
        int pixel = FloodFill.getpixel(inPixels, x, y, imageWidth, imageHeight);
        Stack<Point> pontos = new Stack<Point>();

        // The seed only has to be inside the image and differ from dstColor; it is painted even if
        // it is not srcColor.
        if (pixel == dstColor || pixel == OUT_ARRAY) return;

        {
            pontos.push(new Point(x, y));
            // The seed is painted before the loop so that no neighbour can push it again.
            inPixels[pos] = (dstColor);

            // Points are popped last in first out, so the fill runs depth first; the stack can
            // hold about as many points as there are painted pixels.
            while (pontos.size() > 0) {

                Point p = pontos.pop();
                int x1 = p.x;
                int y1 = p.y;

                Point testPoint = new Point(x1 + 1, y1); //direita
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint);

                Point testPoint1 = new Point(x1 - 1, y1); //esquerda
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint1);


                Point testPoint2 = new Point(x1, y1 + 1); //baixo
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint2);


                Point testPoint3 = new Point(x1, y1 - 1); //cima
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint3);

                Point testPoint4 = new Point(x1 + 1, y1 + 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint4);

                Point testPoint5 = new Point(x1 - 1, y1 - 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint5);

                Point testPoint6 = new Point(x1 - 1, y1 + 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint6);

                Point testPoint7 = new Point(x1 + 1, y1 - 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint7);
            }
        }
    }


    /**
     * Checks the four side neighbours through checkPointV2, so the fill stops only at pixels
     * already dstColor and at the image's border.
     */
    public static void floodfill4nonrecV2(int inPixels[], int imageWidth, int imageHeight, int x, int y, int dstColor, int xStartLimit, int xEndLimit, int yStartLimit, int yEndLimit) {

        int pos = ColorUtil.getPosition(x, y, imageWidth);
        int pixel = FloodFill.getpixel(inPixels, x, y, imageWidth, imageHeight);
        Stack<Point> pontos = new Stack<Point>();

        if (pixel == dstColor || pixel == OUT_ARRAY) return;

        {
            pontos.push(new Point(x, y));
            inPixels[pos] = (dstColor);

            while (pontos.size() > 0) {

                Point p = pontos.pop();
                int x1 = p.x;
                int y1 = p.y;

                Point testPoint = new Point(x1 + 1, y1); //direita
                checkPointV2(inPixels, imageWidth, imageHeight, dstColor, pontos, testPoint);

                Point testPoint1 = new Point(x1 - 1, y1); //esquerda
                checkPointV2(inPixels, imageWidth, imageHeight, dstColor, pontos, testPoint1);


                Point testPoint2 = new Point(x1, y1 + 1); //baixo
                checkPointV2(inPixels, imageWidth, imageHeight, dstColor, pontos, testPoint2);


                Point testPoint3 = new Point(x1, y1 - 1); //cima
                checkPointV2(inPixels, imageWidth, imageHeight, dstColor, pontos, testPoint3);

            }
        }
    }


    /**
     * Tests the same eight neighbours as floodfill8nonrec, in a different order, so it paints the
     * same pixels.
     */
    public static void floodfill4nonrec(int inPixels[], int imageWidth, int imageHeight, int x, int y, int srcColor, int dstColor, int xStartLimit, int xEndLimit, int yStartLimit, int yEndLimit) {

        int pos = ColorUtil.getPosition(x, y, imageWidth);
        int pixel = FloodFill.getpixel(inPixels, x, y, imageWidth, imageHeight);
        Stack<Point> pontos = new Stack<Point>();

        if (pixel == dstColor || pixel == OUT_ARRAY) return;

        {
            pontos.push(new Point(x, y));
            inPixels[pos] = (dstColor);

            while (pontos.size() > 0) {

                Point p = pontos.pop();
                int x1 = p.x;
                int y1 = p.y;

                Point testPoint = new Point(x1 + 1, y1); //direita
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint);

                Point testPoint1 = new Point(x1 - 1, y1); //esquerda
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint1);


                Point testPoint2 = new Point(x1, y1 + 1); //baixo
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint2);


                Point testPoint3 = new Point(x1, y1 - 1); //cima
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint3);

                Point testPoint4 = new Point(x1 - 1, y1 - 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint4);

                Point testPoint5 = new Point(x1 + 1, y1 - 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint5);

                Point testPoint6 = new Point(x1 + 1, y1 + 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint6);

                Point testPoint7 = new Point(x1 - 1, y1 + 1);
                FloodFill.checkPoint(inPixels, imageWidth, imageHeight, srcColor, dstColor, pontos, testPoint7);
            }
        }


    }

    /**
     * Returns OUT_ARRAY for x outside the row as well as for indexes outside the array.
     */
    private static int getpixel(int[] pixels, int x, int y, int img_width, int img_height) {

        int i = ColorUtil.getPosition(x, y, img_width);
        int max = img_width * img_height;

        // The x test catches positions beside the row, and the index tests catch rows above or
        // below the image.
        if (x < 0 || x >= img_width || i > max || i < 0) return OUT_ARRAY;
        // Guards arrays shorter than imageWidth * imageHeight.
        if (i >= pixels.length) return OUT_ARRAY;

        return pixels[i];
    }

    /**
     * Spreads only into pixels exactly equal to srcColor; painting before pushing keeps the pixel
     * from being pushed twice when dstColor differs from srcColor.
     */
    private static void checkPoint(int[] inPixels, int imageWidth, int imageHeight, int srcColor, int dstColor, Stack<Point> pontos, Point testPoint) {
        int pixel = FloodFill.getpixel(inPixels, testPoint.x, testPoint.y, imageWidth, imageHeight);
        if (pixel == srcColor) {
            pontos.push(testPoint);
            int pos = ColorUtil.getPosition(testPoint.x, testPoint.y, imageWidth);
            inPixels[pos] = (dstColor);
        }
    }


}
