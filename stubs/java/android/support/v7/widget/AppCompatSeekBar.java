/*
 * Stand-in for the Android support library's AppCompatSeekBar: a plain framework SeekBar, so
 * layouts can declare it and the fragments can cast to it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AppCompatSeekBar extends SeekBar {

	/**
	 * This is the only constructor, while the support class also takes a Context alone.
	 */
	public AppCompatSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
