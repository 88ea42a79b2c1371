/*
 * Stand-in for the Google Mobile Ads InterstitialAd that EditionActivity.showIntersticial shows:
 * nothing is loaded or displayed, show() only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void show() {
		System.out.println("InterstitialAd.show");
	}
}
