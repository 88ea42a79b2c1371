/*
 * Save format picked in the save popup and handed to the save dialog.
 */
package fz.com.fati.makeup.popup;

public enum GIF_SaveMode {
	BEFORE_AFTER, STATIC_FILE
}
