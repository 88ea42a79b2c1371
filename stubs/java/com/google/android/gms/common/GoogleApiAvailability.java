/*
 * Stand-in for Play services' GoogleApiAvailability: the services always count as available
 * (ConnectionResult.SUCCESS), so AnalyticsUtil goes on to log its events.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored here, whereas the real check looks at the device's Play services.
		return ConnectionResult.SUCCESS;
	}
}
