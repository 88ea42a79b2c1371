package fz.com.fati.makeup.processor.pixel;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Bresenham {

	/**
	 * Pixels of the line from (x0, y0) to (x1, y1), in that order and with both ends included;
	 * a single point when the ends coincide. Works in every octant.
	 */
	public static List<Point> BresenhamAlgorithm(int x0, int y0, int x1, int y1) {
		List<Point> pontos = new ArrayList<Point>();

		int dx = Math.abs(x1 - x0);
		// dy is kept negative, so erro covers both axes: e2 >= dy steps x, e2 <= dx steps y, and
		// both step on a diagonal. (0,0) to (2,1) gives (0,0), (1,1), (2,1).
		int dy = -Math.abs(y1 - y0);
		int sx = x0 < x1 ? 1 : -1;
		int sy = y0 < y1 ? 1 : -1;
		int erro = dx + dy;

		int x = x0;
		int y = y0;
		while (true) {
			pontos.add(new Point(x, y));
			if (x == x1 && y == y1) {
				break;
			}
			int e2 = 2 * erro;
			if (e2 >= dy) {
				erro += dy;
				x += sx;
			}
			if (e2 <= dx) {
				erro += dx;
				y += sy;
			}
		}
		return pontos;
	}
}
