/*
 * Stand-in for the Android support library's AppCompatRadioButton: a plain framework RadioButton,
 * so layouts can declare it and the fragments and popup can cast to it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AppCompatRadioButton extends RadioButton {

	/**
	 * This is the only constructor, while the support class also takes a Context alone.
	 */
	public AppCompatRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
