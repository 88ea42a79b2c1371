/*
 * Geometry helpers for integer points and polygons held as Point arrays, which several methods
 * treat as closed, so the last vertex joins the first. Angles are in degrees from the +x axis via
 * atan2, and most results are truncated to int. obterPontosReduzidos combines
 * calcularPerimetroPoligono, distance and obterPontoDistancia to resample an outline into evenly
 * spaced points.
 */
package fz.com.fati.makeup.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MathUtil {

    public static double limitar(double valor, double min, double max) {
        // If min is greater than max, min wins because it is applied last.
        return Math.max(Math.min(max, valor), min);
    }

    public static double angleBetween2Points(Point p1, Point p2) {
        return angleBetween2Points(p1.x, p1.y, p2.x, p2.y);
    }

    public static double angleBetween2Points(double firstX, double firstY,
                                             double secondX, double secondY) {
        double xDiff = secondX - firstX;
        double yDiff = secondY - firstY;
        double angle = Math.atan2(yDiff, xDiff) * (180 / Math.PI);

        // atan2 yields (-180, 180], so adding 360 maps the angle into [0, 360): from (0,0) to
        // (0,-5) gives -90, then 270. Equal points give 0.
        if (angle < 0) {
            angle = angle + 360;
        }

        return angle;
    }

    public static Point obterPontoConsiderandoDistanciaAngulo(Point currentPoint, double angulo, double distance) {
        // Unlike obterPontoDistancia, this rounds to the nearest pixel instead of truncating.
        double x = Math.round((Math.cos(Math.PI * angulo / 180) * distance) + currentPoint.x);
        double y = Math.round((Math.sin(Math.PI * angulo / 180) * distance) + currentPoint.y);

        return new Point((int) x, (int) y);
    }

    public static double distance(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;

        return Math.abs(Math.sqrt(dx * dx + dy * dy));
    }

    public static double distanceToLine(double l1x, double l1y, double l2x, double l2y, Point p) {
        // Perpendicular distance to the infinite line through both points, via slope-intercept
        // form; it needs l1x != l2x, since a vertical line has no finite slope.
        double m = (l1y - l2y) / (l1x - l2x);
        double b = l1y - m * l1x;

        return Math.abs(p.y - m * p.x - b) / Math.sqrt(Math.pow(m, 2) + 1);
    }

    public static Point obterPontoDistancia(Point pOrigem, Point pDestino, double distance) {
        // The step may pass beyond pDestino; when both points are equal atan2 gives 0, so the move
        // runs along +x.
        double angle = angleBetween2Points(pOrigem.x, pOrigem.y, pDestino.x, pDestino.y);

        double radians = GrausParaRadians(angle);
        int new_x = (int) (pOrigem.x + Math.cos(radians) * distance);
        int new_y = (int) (pOrigem.y + Math.sin(radians) * distance);

        return new Point(new_x, new_y);
    }


    public static double GrausParaRadians(double angulo) {
        return (Math.PI * angulo) / 180.0;
    }

    public static double calcularPerimetroPoligono(Point[] points) {
        double distanciaTotal = 0;

        for (int i = 0; i < points.length - 1; i++) {

            Point p0,p1;

            p0 = points[i];
            p1 = points[i + 1];

            double distancia = distance(p0.x, p0.y, p1.x, p1.y);
            distanciaTotal += distancia;
        }

        // Adds the closing edge from the last vertex back to the first; an empty array throws here
        // on points[0], and a single point gives 0.
        Point p0 = points[0];
        Point p1 = points[points.length - 1];
        double distancia = distance(p0.x, p0.y, p1.x, p1.y);
        distanciaTotal += distancia;

        return distanciaTotal;
    }

    public static void moverPontosDirecao(Point[] pontos, Point direcao, double distancia) {

        for (int i = 0; i < pontos.length; i++) {
            Point p0 = pontos[i];
            // Each entry is replaced in the caller's array by a new point moved distancia toward
            // direcao.
            pontos[i] = obterPontoDistancia(p0, direcao, distancia);
        }

    }

    public static Point[] obterPontosReduzidos(Point[] points, int quantidadePontosDesejados) {
        Point[] retorno = new Point[quantidadePontosDesejados];

        double distanciaTotal = calcularPerimetroPoligono(points);
        // The outline is split into equal spacings, and the first sample lies one spacing past
        // points[0].
        double distanciaAPercorrer = distanciaTotal / quantidadePontosDesejados;
        double proximoPonto = distanciaAPercorrer;
        double ultimaDistanciaPercorrida = 0;
        double distanciaPercorrida = 0;

        int indice = 0;
        for (int i = 0; i < points.length; i++) {

            Point p0, p1;

            if (i == points.length - 1) {
                p0 = points[i];
                p1 = points[0];
            } else {
                p0 = points[i];
                p1 = points[i + 1];
            }

            double distance = distance(p0.x, p0.y, p1.x, p1.y);

            distanciaPercorrida += distance;
            System.out.println("MathUtil.obterPontosReduzidos distanciaPercorrida : " + distanciaPercorrida + " ; proximoPonto : " + proximoPonto);
            // An edge longer than the spacing gets as many points as fall on it.
            while (distanciaPercorrida > proximoPonto) {
                System.out.println("MathUtil.obterPontosReduzidos criando ponto " + indice);
                // The sample sits on the current edge at the leftover distance from p0: a 10x10
                // square resampled to 4 has spacing 10, and on the second edge the total 20 passes
                // 10, so 10 - 10 = 0 puts it at points[1].
                double distancia = proximoPonto - ultimaDistanciaPercorrida;

                Point p = obterPontoDistancia(p0, p1, distancia);

                proximoPonto += distanciaAPercorrer;
                retorno[indice] = p;
                indice++;
            }

            ultimaDistanciaPercorrida = distanciaPercorrida;
        }

        // Because the loop test is strict, a sample landing exactly at the perimeter's end is
        // never made; in the square example the loop gives three points and the fourth is
        // points[0]. Only one slot is filled here, so any further gaps stay null.
        if(indice < retorno.length){
            System.out.println("MathUtil.obterPontosReduzidos PRECISAVA DE MAIS UM PONTO. evitando crash");
            retorno[indice] = points[0];
            indice++;
        }

        System.out.println("MathUtil.obterPontosReduzidos tamanho do array : " + indice);

        return retorno;
    }

    public static Point obterMinX(Point... points) {
        Point retorno = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

        for (Point point : points) {
            // Ties keep the earliest point, and the caller's own instance is returned; empty input
            // returns the sentinel (MAX_VALUE, MAX_VALUE).
            if (point.x < retorno.x) {
                retorno = point;
            }
        }

        return retorno;
    }

    public static Point obterMaxX(Point... points) {
        Point retorno = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        for (Point point : points) {
            // Same tie rule as obterMinX; empty input returns (MIN_VALUE, MIN_VALUE).
            if (point.x > retorno.x) {
                retorno = point;
            }
        }

        return retorno;
    }
    public static Point[] mergeArray(Point [] a, Point[] b){
        Point[] r = new Point[a.length+b.length];
        // a's points come first; the Point references are shared, not copied.
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static int obterLargura(Point[] points) {
        int pointCount = points.length;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;

        for (int i = 0; i < pointCount; i++) {
            Point point = points[i];
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
        }

        // Horizontal extent only: x values 3, 9 and 5 give 6.
        return maxX - minX;
    }

    public static Point[] sortPointsClockWise(Point[] pontos) {
        Point[] ordenados = new Point[pontos.length];

        List<PointOrder> ordem = new ArrayList<>();

        Point centroid = calculateCentroid(pontos);

        for (int i = 0; i < pontos.length; i++) {
            PointOrder p = new PointOrder();
            // On a y-down screen these angles grow clockwise, so the ascending sort orders points
            // clockwise starting from the +x direction; Collections.sort is stable, so equal
            // angles keep input order.
            p.angulo = angleBetween2Points(centroid.x, centroid.y, pontos[i].x, pontos[i].y);
            p.point = new Point(pontos[i].x, pontos[i].y);

            ordem.add(p);
        }

        Collections.sort(ordem, new Comparator<PointOrder>() {
            @Override
            public int compare(PointOrder lhs, PointOrder rhs) {
                return Double.compare(lhs.angulo, rhs.angulo);
            }
        });

        for (int i = 0; i < ordem.size(); i++) {
            ordenados[i] = ordem.get(i).point;
        }

        return ordenados;
    }

    /**
     * Pairs each copied point with its angle so both move together through the sort.
     */
    static class PointOrder {
        double angulo;
        Point point;
    }

    public static Point calculateCentroid(Point[] points) {
        double x = 0;
        double y = 0;

        int pointCount = points.length;

        for (int i = 0; i < pointCount; i++) {
            Point point = points[i];
            x += point.x;
            y += point.y;
        }

        // This is the mean of the vertices, not the area centroid; an empty array gives (0,0)
        // because 0/0 is NaN and casting NaN to int yields 0.
        x /= pointCount;
        y /= pointCount;

        return new Point((int) x, (int) y);
    }

    public static Point[] obterPontoMedio(Point[] pontos) {
        Point[] retorno = new Point[pontos.length];

        for (int i = 0; i < pontos.length; i++) {
            Point p0,p1;

            if (i == pontos.length - 1) {
                p0 = pontos[i];
                p1 = pontos[0];
            } else {
                p0 = pontos[i];
                p1 = pontos[i + 1];
            }
            // Entry i is the midpoint of the edge from i to i+1, and the last entry lies on the
            // closing edge.
            retorno[i] = obterPontoMedio(p0,p1);
        }

        return retorno;
    }

    private static Point obterPontoMedio(Point p0, Point p1) {
        // Integer division truncates toward zero, so x values 1 and 2 give 1.
        int x = (p0.x + p1.x) / 2;
        int y = (p0.y + p1.y) / 2;

        return new Point(x, y);
    }

}
