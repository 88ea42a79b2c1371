/*
 * Stand-in for Play services' vision Detector: turns a Frame into the items found in it, keyed
 * by id. FaceDetector is the one the app uses.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

	public abstract SparseArray<T> detect(Frame frame);

	public void release() {
	}
}
