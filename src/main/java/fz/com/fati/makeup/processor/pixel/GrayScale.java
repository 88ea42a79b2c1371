/*
 * Turns an RGB triple into a gray pixel, so (100, 200, 50) gives 168.
 */
package fz.com.fati.makeup.processor.pixel;

public class GrayScale {


    public static int pixelLuminosity(double red, double green, double blue){

            int newColor = (int) ((0.21 * red) + (0.72 * green) + (0.07 * blue));
            return ColorUtil.colorFromRGB(newColor, newColor, newColor);

    }

}
