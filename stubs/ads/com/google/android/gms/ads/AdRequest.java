/*
 * Stand-in for the ad service's request, which this build cannot have. It holds nothing: the
 * AdView stand-in loads no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * Unlike the real builder, it has no targeting setters.
	 */
	public static class Builder {

		/** The request to hand to AdView.loadAd. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
