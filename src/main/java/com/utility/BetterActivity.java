package com.utility;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base class of the app's screens. It is a support FragmentActivity and sets no content view
 * itself, so a subclass may still request window features after calling super.onCreate.
 */
public class BetterActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses call this before setContentView, as MoreActivity and the planner screen do.
		super.onCreate(savedInstanceState);
	}
}
