// Stand-in for the legacy AdMob SDK's AdView: a plain grey banner of the ad's size; no ad is
// fetched, loadAd only logs.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
		setBackgroundColor(Color.GRAY);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + adUnitId);
	}
}
