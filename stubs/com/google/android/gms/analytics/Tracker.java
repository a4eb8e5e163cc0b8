/* Stand-in for Google Analytics' Tracker: send() writes the hit to the log (tag "Tracker")
   instead of sending it over the network. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void send(Map<String, String> params) {
		Log.i("Tracker", trackingId + " hit " + params);
	}
}
