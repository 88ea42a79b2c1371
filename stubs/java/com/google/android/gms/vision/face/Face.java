/*
 * Stand-in for Play services' face Face: one detected face, its box (top-left position, width,
 * height, in image pixels), head angles in degrees and its landmarks.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * This class lacks getId and getEulerY, both of which the Play services Face has.
 */
public class Face {

	private final PointF position;
	private final float width;
	private final float height;
	private final float eulerZ;
	private final List<Landmark> landmarks;

	public Face(PointF position, float width, float height, float eulerZ, List<Landmark> landmarks) {
		this.position = position;
		this.width = width;
		this.height = height;
		this.eulerZ = eulerZ;
		this.landmarks = landmarks;
	}

	/**
	 * Top-left corner of the face box.
	 */
	public PointF getPosition() {
		return position;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getEulerZ() {
		return eulerZ;
	}

	public List<Landmark> getLandmarks() {
		return landmarks;
	}
}
