/*
 * Stand-in for Google Analytics' Tracker: send logs the hit with System.out.println instead of
 * sending it anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		System.out.println("Tracker.send " + trackingId + " screen : " + screenName + " hit : " + hit);
	}
}
