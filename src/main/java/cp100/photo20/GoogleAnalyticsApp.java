/*
 * Application that creates each Analytics tracker on first request and caches it per TrackerName.
 * getTracker is synchronized, so concurrent first calls, such as one from a background task, build
 * one tracker per name.
 */
package cp100.photo20;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	
	public  static int GENERAL_TRACKER = 0;
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!mTrackers.containsKey(trackerName)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// APP_TRACKER uses the ua_tracker string, GLOBAL_TRACKER the app_tracker XML, and any
			// other name the ecommerce_tracker XML.
			Tracker t = trackerName == TrackerName.APP_TRACKER ? analytics.newTracker(getString(R.string.ua_tracker)) : trackerName == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.app_tracker) : analytics.newTracker(R.xml.ecommerce_tracker);
			mTrackers.put(trackerName, t);
			
		}
		return mTrackers.get(trackerName);
	}
}
