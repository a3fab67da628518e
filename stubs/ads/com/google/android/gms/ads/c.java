/*
 * Stand-in for the ad service's request builder, which this build cannot have. It holds nothing:
 * the AdView stand-in loads no ad.
 */
package com.google.android.gms.ads;

public class c {

	/** The request to hand to AdView.a. */
	public c a() {
		return this;
	}
}
