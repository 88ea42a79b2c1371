/*
 * Sends one Google Analytics event hit, tagged with a screen name, but only when the device is
 * above the Froyo API level and Google Play services report success; otherwise it does nothing. A
 * new tracker is built on every call. Any exception along the way is printed and swallowed, so
 * callers never see a failure.
 */
package fz.com.fati.makeup.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AnalyticsUtil {
	

	public static void registerEvent(Context ctx, String screen, String category, String action,
			String label, Long value) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO
					&& GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS) {
				System.out.println("AnalyticsUtil.registerEvent() " + screen + " - " + category + " - "
						+ action + " - " + label);
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
				Tracker t = analytics.newTracker("UA-XXXXXXXX-X");
				// Set screen name.
				t.setScreenName(screen);
				// Send an event.
				t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
						.setLabel(label).build());
			}
		} catch (Exception e) {
			// Catching Exception here lets registerEvent return normally even when analytics setup
			// or sending throws.
			e.printStackTrace();
		}

	}

}
