/*
 * Builds the More screen, whose only link opens the store locator, and times how long the user
 * stays on each module. The timing state is a tab name and a start time in milliseconds kept on
 * the IxviTo application object, so every screen that uses it reads and updates the same values.
 * onStart settles the previous tab's time before this screen takes over, and onResume restores the
 * drawer highlight to entry 4.
 */
package com.ixvito;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.IxviTo.TrackerName;
import com.utility.BetterActivity;

import java.util.Calendar;

/**
 * The "More" module, drawer entry 4. It leads to the store locator.
 */
public class MoreActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private String tab;
	IxviTo sv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// The application object is shared by all activities, which is what lets the tab name and
		// start time survive moving between screens.
		sv = (IxviTo) getApplicationContext();

		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 4);

		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});

		TextView store = (TextView) findViewById(R.id.store_locator);
		store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, StoreLocatorMain.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch (position) {
		case 0:
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
			break;
		case 1:
			Intent i1 = new Intent(this, MealPlannerHomeEmptyActivity.class);
			startActivity(i1);
			break;
		case 2:
			Intent i2 = new Intent(this, ShoppingListHomeActivity.class);
			startActivity(i2);
			break;
		case 3:
			Intent i3 = new Intent(this, OffersActivity.class);
			i3.putExtra("offername", 0);
			i3.putExtra("group_title", "dummy");
			startActivity(i3);
			break;
		default:
			// 4 is this screen.
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Arriving from another tab sends the time spent there and starts timing this tab. A
		// millis of -1 means timing was stopped, so it only restarts.
		tab = sv.getTab();
		// With no tab recorded yet there is nothing to report, so this screen just becomes the
		// timed tab.
		if (tab != null) {
			if (sv.getMillis() != -1) {
				// Coming back to More from More, such as after the store locator, sends nothing
				// and keeps the old start time, so that stay keeps counting.
				if (!tab.equals(getResources().getString(R.string.more))) {
					long millis = sv.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();
					// For example, a start of 10000 and a current time of 25000 sends 15000 ms
					// under the previous tab's name, and 25000 becomes the start time for More.
					sv.setMillis(newmillis);
					Tracker t = ((IxviTo) getApplication()).getTracker(
							TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory(tab)
							.setAction(tab + " Tab Clicked")
							.setLabel("")
							.setValue(newmillis - millis)
							.build());
					Log.w("Time", "Time spent on tab " + tab + " " + (newmillis - millis));
					sv.setTab(getResources().getString(R.string.more));
				}
			} else {
				sv.setTab(getResources().getString(R.string.more));
				long newmillis = Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
			}
		} else {
			sv.setTab(getResources().getString(R.string.more));
			long newmillis = Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Position 4 is the last drawer entry, More; this resets a highlight that was moved by a
		// tap which navigated away.
		mNavigationDrawerFragment.selectItem1(4);
	}
}
