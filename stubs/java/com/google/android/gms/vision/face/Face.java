/*
 * Stand-in for Play services' face Face: one detected face, its box (top-left position, width,
 * height, in image pixels), head angles in degrees and its landmarks.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

public class Face {

	private final int id;
	private final PointF position;
	private final float width;
	private final float height;
	private final float eulerY;
	private final float eulerZ;
	private final List<Landmark> landmarks;

	public Face(int id, PointF position, float width, float height, float eulerY, float eulerZ, List<Landmark> landmarks) {
		this.id = id;
		this.position = position;
		this.width = width;
		this.height = height;
		this.eulerY = eulerY;
		this.eulerZ = eulerZ;
		this.landmarks = landmarks;
	}

	public int getId() {
		return id;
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

	public float getEulerY() {
		return eulerY;
	}

	public float getEulerZ() {
		return eulerZ;
	}

	public List<Landmark> getLandmarks() {
		return landmarks;
	}
}
