/*
 * Stand-in for the ad service's banner view, which this build cannot have. It loads no ad: asked
 * to load one, it shows a plain placeholder band instead.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * The ad size and unit attributes go unread, unlike the real AdView.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the placeholder band where the ad would be. */
	public void loadAd(AdRequest request) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("Ad");
	}
}
