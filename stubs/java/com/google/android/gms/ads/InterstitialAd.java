/*
 * Stand-in for the Google Mobile Ads InterstitialAd that EditionActivity.showIntersticial shows:
 * nothing is loaded or displayed, show() only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void show() {
		System.out.println("InterstitialAd.show " + adUnitId);
	}
}
