/*
 * Rotates integer points about a pivot by an angle in radians; the float overload truncates its
 * input and its result to whole pixels.
 */
package fz.com.fati.makeup.util;

import android.graphics.Point;
import android.graphics.PointF;

public class GeometryUtil {

    private static Point rotate(Point pivot, PointF point, double angle) {
        Point p = new Point((int) point.x, (int) point.y);
        return rotate(pivot, p, angle);
    }

    public static PointF rotatef(Point pivot, PointF point, double angle) {
        Point p = rotate(pivot, point, angle);
        return new PointF(p.x, p.y);
    }

    public static Point rotate(Point pivot, Point point, double angle) {
        int x = point.x;
        int y = point.y;

        int cx = pivot.x;
        int cy = pivot.y;

        double cosseno = Math.cos(angle);
        double seno = Math.sin(angle);

        // With y pointing down this turns counter-clockwise on screen: pivot (0,0), point (10,0)
        // and angle π/2 give (0,-10).
        int new_x = (int) ((x - cx) * cosseno + (y - cy) * seno + cx);
        int new_y = (int) ((y - cy) * cosseno - (x - cx) * seno + cy);

        return new Point(new_x, new_y);
    }
}
