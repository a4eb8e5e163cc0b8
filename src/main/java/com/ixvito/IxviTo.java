/*
 * Holds app-wide state that activities share by casting the application context to this class. It
 * keeps a recipe number, a tab name with a start time used to time tab visits, and two background
 * bitmaps. Each bitmap is decoded once from a Base64 string in the default shared preferences and
 * then kept. It also keeps a cache of analytics trackers, one per tracker name.
 */
package com.ixvito;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class IxviTo extends Application 
{
	
	private static final String PROPERTY_ID = "UA-XXXXX-Y"; // place your own id's
	public static int GENERAL_TRACKER = 0;
	
int recipenumber;

/**
 * Each flag stays true until its getter has decoded once. A setter called before that first get is
 * overwritten by the decode; a setter called after it replaces what later gets return.
 */
private Boolean flag = true;
private Boolean flag1 = true;

	private SharedPreferences prefs;

	Bitmap bck;
	Bitmap sh_bck;
	
	
	public int getRecipenumber() {
		return recipenumber;
	}

	public void setRecipenumber(int recipenumber) {
		this.recipenumber = recipenumber;
	}
	
	/**
	 * Epoch milliseconds at which the current tab started being timed. StoreLocatorMain stores -1
	 * after a home-key leave to mean no timer is running.
	 */
	long millis;
	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}
	
	public Bitmap getBck()
	{
	   // The preference is read and decoded only on the first call; later calls return the kept
	   // bitmap without touching preferences.
	   if(flag== true){
		   prefs=PreferenceManager.getDefaultSharedPreferences(this);
		   byte[] b = Base64.decode(prefs.getString("background_image_main", ""), Base64.DEFAULT);
		   bck = BitmapFactory.decodeByteArray(b, 0, b.length); 
		   Log.w("Bmp created", "yes");
		   flag = false;
		   }
	   return bck;
	}
	
	public void setBck(Bitmap bck)
	{
		this.bck=bck;
	}

	public Bitmap getSh_bck()
	{
	   // Same one-time decode as getBck, from its own preference key and with its own flag.
	   if(flag1== true){
		   prefs=PreferenceManager.getDefaultSharedPreferences(this);
		   byte[] b = Base64.decode(prefs.getString("background_empty_shopping_list_image", ""), Base64.DEFAULT);
		   sh_bck = BitmapFactory.decodeByteArray(b, 0, b.length); 
		   Log.w("Bmp created shopping", "yes");
		   flag1 = false;
		   }
	   return sh_bck;
	}
	
	public void setSh_bck(Bitmap bck)
	{
		this.sh_bck=bck;
	}
	
	String tab;
	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}
	
	
	public void Cleanup()
	//Making Memory Free
	{
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
		// roll-up tracking.
		ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
		// company.
	}

	/**
	 * Filled lazily by getTracker and only read or written inside that synchronized method.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two callers asking for the same name at once cannot create two trackers
	 * for it.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			// Every tracker name gets a tracker for the same analytics id from resources, so the
			// name only picks the cache entry.
			Tracker t = analytics.newTracker(this.getString(R.string.analytics_id));
			t.enableAdvertisingIdCollection(true);
					
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	
	
	
	
	
}
