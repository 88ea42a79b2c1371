/*
 * Stand-in for Play services' FaceDetector (the device's face-detection service). It really looks
 * at the bitmap, with a plain rule instead of a trained model:
 *
 * - Skin: a pixel is skin when R > 80, G > 30, B > 15, R > G, R > B, R - G >= 15 and
 *   max(R,G,B) - min(R,G,B) > 15 (e.g. 0xE0AC8C is skin; white, grey, blue, near-black and
 *   strong reds with G <= 30 are not).
 * - The image is sampled every `step` pixels, step = max(1, round(width / 300)), so the scan is
 *   225..450 samples wide. Every 4-connected region of skin samples is a candidate; its bounding
 *   box is then refined to the exact pixel along its four extreme rows and columns. Holes (eyes,
 *   brows, lips inside the oval) do not matter: only the region's box is used.
 * - A region is a face when its box is at least 40 x 40 px, its area (box width x box height) is
 *   at least 1/400 of the image's, and its skin samples fill at least 35% of the box.
 * - The Face: position = the box's top-left (top = the region's top row), width W = box width,
 *   height H = 1.25 x W (the ratio of the app's 300x375 crop), eulerZ = 0. Faces are returned
 *   left to right, keys 0, 1, 2, ...
 * - Landmarks (only with setLandmarkType(ALL_LANDMARKS)) at fixed fractions of the box,
 *   x = left + fx * W, y = top + fy * H. LEFT_* is the subject's left, so the larger x:
 *
 *       type            fx      fy
 *       RIGHT_EYE       0.32    0.40
 *       LEFT_EYE        0.68    0.40
 *       NOSE_BASE       0.50    0.675
 *       RIGHT_MOUTH     0.39    0.745
 *       LEFT_MOUTH      0.61    0.745
 *       BOTTOM_MOUTH    0.50    0.795
 *       RIGHT_CHEEK     0.27    0.60
 *       LEFT_CHEEK      0.73    0.60
 *       RIGHT_EAR       0.02    0.45
 *       LEFT_EAR        0.98    0.45
 *       RIGHT_EAR_TIP   0.01    0.33
 *       LEFT_EAR_TIP    0.99    0.33
 *
 * A drawn test face that the app's processors read well at these fractions (box W x 1.25W; a
 * skin ellipse filling the box, e.g. 0xE0AC8C on a non-skin background, W >= 100 px):
 * - eyes: dark ellipses centred on the eye landmarks, 0.13 W wide, 0.05 H tall (Olhos looks in a
 *   box 0.55 d wide, 0.33 d tall round each eye, d = eye distance = 0.36 W);
 * - brows: dark bars or ellipses centred at x = the eye's x, y = 0.305 H, 0.20 W wide, 0.025 H
 *   thick (Sobrancelhas looks in a box 0.75 d wide, 0.33 d tall centred 0.33 d above the eye);
 * - lips: a red ellipse (e.g. 0xC02838) centred at (0.50 W, 0.76 H), half-width 0.12..0.14 W,
 *   half-height 0.035..0.045 H; the corners then lie on the lips a little above its middle line
 *   and BOTTOM_MOUTH on the lower lip. Boca's box (from the corners, BOTTOM_MOUTH and NOSE_BASE)
 *   spans x 0.335..0.665 W and y 0.71..0.8265 H, so it holds such lips whole and MouthDetector's
 *   outline method succeeds (checked for W = 100..330 px). On smaller faces the landmark
 *   rounding in FaceExtension.executeCrop can cut the lower lip off the box; then, as with
 *   wider lips or lips centred on the corner line (0.745 H), the app falls back to ShapeDetector.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceDetector extends Detector<Face> {

	public static final int ALL_LANDMARKS = 1;

	/**
	 * Landmark type, fraction of the box width, fraction of the box height.
	 */
	private static final float[][] PROPORCOES = {
			{Landmark.RIGHT_EYE, 0.32f, 0.40f},
			{Landmark.LEFT_EYE, 0.68f, 0.40f},
			{Landmark.NOSE_BASE, 0.50f, 0.675f},
			{Landmark.RIGHT_MOUTH, 0.39f, 0.745f},
			{Landmark.LEFT_MOUTH, 0.61f, 0.745f},
			{Landmark.BOTTOM_MOUTH, 0.50f, 0.795f},
			{Landmark.RIGHT_CHEEK, 0.27f, 0.60f},
			{Landmark.LEFT_CHEEK, 0.73f, 0.60f},
			{Landmark.RIGHT_EAR, 0.02f, 0.45f},
			{Landmark.LEFT_EAR, 0.98f, 0.45f},
			{Landmark.RIGHT_EAR_TIP, 0.01f, 0.33f},
			{Landmark.LEFT_EAR_TIP, 0.99f, 0.33f},
	};

	private static final int MIN_LADO = 40;
	private static final int AREA_DIVISOR = 400;
	private static final float MIN_PREENCHIMENTO = 0.35f;

	private final int landmarkType;

	private FaceDetector(int landmarkType) {
		this.landmarkType = landmarkType;
	}

	@Override
	public SparseArray<Face> detect(Frame frame) {
		SparseArray<Face> faces = new SparseArray<Face>();
		Bitmap bitmap = frame.getBitmap();
		if (bitmap == null) {
			return faces;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		List<int[]> caixas = encontrarCaixas(pixels, w, h);

		for (int i = 0; i < caixas.size(); i++) {
			int[] c = caixas.get(i);
			float left = c[0];
			float top = c[1];
			float width = c[2] - c[0] + 1;
			float height = 1.25f * width;
			List<Landmark> landmarks = new ArrayList<Landmark>();
			if (landmarkType == ALL_LANDMARKS) {
				for (float[] p : PROPORCOES) {
					landmarks.add(new Landmark(new PointF(left + p[1] * width, top + p[2] * height), (int) p[0]));
				}
			}
			faces.append(i, new Face(new PointF(left, top), width, height, 0f, landmarks));
		}
		// Every call prints to standard output, which the Play services detector does not do.
		System.out.println("FaceDetector.detect " + w + " x " + h + " : " + faces.size() + " face(s)");
		return faces;
	}

	/**
	 * Face boxes {left, top, right, bottom} (inclusive, image pixels), ordered left to right.
	 */
	private static List<int[]> encontrarCaixas(int[] pixels, int w, int h) {
		List<int[]> caixas = new ArrayList<int[]>();
		int step = Math.max(1, Math.round(w / 300f));
		int gw = (w - 1) / step + 1;
		int gh = (h - 1) / step + 1;

		boolean[] pele = new boolean[gw * gh];
		for (int gy = 0; gy < gh; gy++) {
			for (int gx = 0; gx < gw; gx++) {
				pele[gy * gw + gx] = isPele(pixels[gy * step * w + gx * step]);
			}
		}

		int[] rotulo = new int[gw * gh];
		int[] pilha = new int[gw * gh];
		int proximo = 0;
		for (int inicio = 0; inicio < pele.length; inicio++) {
			if (!pele[inicio] || rotulo[inicio] != 0) {
				continue;
			}
			int id = ++proximo;
			int minX = gw, minY = gh, maxX = -1, maxY = -1, total = 0;
			int topo = 0;
			pilha[topo++] = inicio;
			rotulo[inicio] = id;
			while (topo > 0) {
				int pos = pilha[--topo];
				int x = pos % gw;
				int y = pos / gw;
				total++;
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				if (x > 0 && pele[pos - 1] && rotulo[pos - 1] == 0) {
					rotulo[pos - 1] = id;
					pilha[topo++] = pos - 1;
				}
				if (x < gw - 1 && pele[pos + 1] && rotulo[pos + 1] == 0) {
					rotulo[pos + 1] = id;
					pilha[topo++] = pos + 1;
				}
				if (y > 0 && pele[pos - gw] && rotulo[pos - gw] == 0) {
					rotulo[pos - gw] = id;
					pilha[topo++] = pos - gw;
				}
				if (y < gh - 1 && pele[pos + gw] && rotulo[pos + gw] == 0) {
					rotulo[pos + gw] = id;
					pilha[topo++] = pos + gw;
				}
			}

			int celulas = (maxX - minX + 1) * (maxY - minY + 1);
			if (total < MIN_PREENCHIMENTO * celulas) {
				continue;
			}

			// Refines each side to the pixel: from the extreme samples, walk outward while skin,
			// up to the next sample.
			int left = minX * step;
			int right = maxX * step;
			int top = minY * step;
			int bottom = maxY * step;
			for (int gy = minY; gy <= maxY; gy++) {
				int y = gy * step;
				if (rotulo[gy * gw + minX] == id) {
					int x = minX * step;
					while (x - 1 >= 0 && x - 1 > (minX - 1) * step && isPele(pixels[y * w + x - 1])) {
						x--;
					}
					left = Math.min(left, x);
				}
				if (rotulo[gy * gw + maxX] == id) {
					int x = maxX * step;
					while (x + 1 < w && x + 1 < (maxX + 1) * step && isPele(pixels[y * w + x + 1])) {
						x++;
					}
					right = Math.max(right, x);
				}
			}
			for (int gx = minX; gx <= maxX; gx++) {
				int x = gx * step;
				if (rotulo[minY * gw + gx] == id) {
					int y = minY * step;
					while (y - 1 >= 0 && y - 1 > (minY - 1) * step && isPele(pixels[(y - 1) * w + x])) {
						y--;
					}
					top = Math.min(top, y);
				}
				if (rotulo[maxY * gw + gx] == id) {
					int y = maxY * step;
					while (y + 1 < h && y + 1 < (maxY + 1) * step && isPele(pixels[(y + 1) * w + x])) {
						y++;
					}
					bottom = Math.max(bottom, y);
				}
			}

			int largura = right - left + 1;
			int altura = bottom - top + 1;
			if (largura >= MIN_LADO && altura >= MIN_LADO
					&& (long) largura * altura * AREA_DIVISOR >= (long) w * h) {
				caixas.add(new int[]{left, top, right, bottom});
			}
		}

		Collections.sort(caixas, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
			}
		});
		return caixas;
	}

	private static boolean isPele(int argb) {
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;
		int max = Math.max(r, Math.max(g, b));
		int min = Math.min(r, Math.min(g, b));
		return r > 80 && g > 30 && b > 15 && r > g && r > b && r - g >= 15 && max - min > 15;
	}

	/**
	 * Unlike the Play services builder, this one has no mode, tracking, classification or minimum
	 * face size setters; MIN_LADO and AREA_DIVISOR fix the size limits instead.
	 */
	public static class Builder {

		private int landmarkType = 0;

		public Builder(Context context) {
		}

		/**
		 * ALL_LANDMARKS gives every face its twelve landmarks; any other value gives none.
		 */
		public Builder setLandmarkType(int landmarkType) {
			this.landmarkType = landmarkType;
			return this;
		}

		public FaceDetector build() {
			return new FaceDetector(landmarkType);
		}
	}
}
