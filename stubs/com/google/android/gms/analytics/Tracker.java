/*
 * Stand-in for a Google Analytics tracker: each hit is logged under the tag "Analytics" with the
 * screen name set before it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", "hit " + screenName + " " + hit);
	}
}
