/*
 * Stand-in for the Android support library's ActivityCompat: the two permission calls that
 * PermissionRequest makes, handed on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

	/**
	 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as the context answers it.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	/**
	 * The answer comes back later through activity.onRequestPermissionsResult with requestCode.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
