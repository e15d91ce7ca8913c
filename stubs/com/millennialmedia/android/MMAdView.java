// Stand-in for the Millennial Media SDK's ad view. callForAd shows and fetches no interstitial.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	/**
	 * Every argument but context is ignored here, unlike the SDK.
	 */
	public MMAdView(Activity context, String apid, String adType, boolean testMode,
			Hashtable<String, String> metaData) {
		super(context);
	}

	public void callForAd() {
	}
}
