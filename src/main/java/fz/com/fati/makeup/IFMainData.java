package fz.com.fati.makeup;

import android.view.View;

import fz.com.fati.makeup.view.FaceExtension;

import java.util.List;

/**
 * What a fragment needs from the screen that hosts it: the detected faces and its views.
 */
public interface IFMainData {

	/**
	 * In EditionActivity this is null until a photo has been loaded, and empty when no face was
	 * found.
	 */
	List<FaceExtension> getFacelist();

	<T extends View> T findViewById(int id);
}
