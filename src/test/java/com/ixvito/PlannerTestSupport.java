package com.ixvito;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.Plan;
import com.dravevia.PlanRecipe;
import com.dravevia.RecipeDetails;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Stored plans and the planner's screens for the meal planner tests. */
final class PlannerTestSupport {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private PlannerTestSupport() {
	}

	/** Opens the planner from the home screen's drawer, as a user would. */
	static MealPlannerHomeEmptyActivity openPlanner(HomeActivity home) throws Exception {
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Drawer entry 1 starts the planner. Robolectric only records the started intent, so the
		// screen is built from that intent here.
		drawer.selectItem(1);
		return AppTestSupport.start(AppTestSupport.nextStarted(home));
	}

	/** Stores a plan as the planner's create dialog does and answers its row id. */
	static int addPlan(String name) {
		ContentValues cv = new ContentValues();
		cv.put("planname", name);
		// The insert answers a content URI that ends in the new row id. The cast assumes the id
		// fits in an int.
		return (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Plan.plan.CONTENT_URI, cv));
	}

	/** Puts a recipe on a day of a plan as the app's day buttons do. */
	static void plan(int planid, int recipeid, String day) {
		ContentValues cv = new ContentValues();
		cv.put("planid", planid);
		cv.put("recipeid", recipeid);
		cv.put("day", day);
		RuntimeEnvironment.getApplication().getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
		// The day buttons also mark the recipe as planned, so tests reading addplanflag see the
		// same state as after a real tap.
		ContentValues flag = new ContentValues();
		flag.put("addplanflag", "Y");
		RuntimeEnvironment.getApplication().getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, flag,
				"id='" + recipeid + "'", null);
	}

	/** One column of a recipe row, e.g. its addplanflag. */
	static String recipeColumn(int recipeid, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RecipeDetails.Recipe.CONTENT_URI,
				new String[] { column }, "id='" + recipeid + "'", null, null);
		c.moveToFirst();
		String v = c.getString(0);
		c.close();
		return v;
	}

	/** The row id of the last plan of that name, or -1. */
	static int planId(String name) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Plan.plan.CONTENT_URI,
				new String[] { "_id" }, "planname='" + name + "'", null, null);
		// Names may repeat. moveToLast picks the most recent insert, and no match gives -1.
		int v = c.moveToLast() ? c.getInt(0) : -1;
		c.close();
		return v;
	}

	/** The name stored for a plan, or null when the plan is gone. */
	static String planName(int planid) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Plan.plan.CONTENT_URI,
				new String[] { "planname" }, "_id=" + planid, null, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/** The row of a list whose text view shows the given text. */
	static View row(ListView list, int textId, String text) {
		// Only rows laid out on screen are children of the list, so a row scrolled out of view is
		// not found.
		for (int k = 0; k < list.getChildCount(); k++) {
			View child = list.getChildAt(k);
			if (text.equals(((TextView) child.findViewById(textId)).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The view of the dialog shown last. */
	static View inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails the test when no dialog has been shown yet.
		assertNotNull(d);
		return d.findViewById(id);
	}

	/** Taps a view and answers the screen that this started, as the framework would show it. */
	static <T extends Activity> T follow(Activity from, View tap) throws Exception {
		tap.performClick();
		Intent i = AppTestSupport.nextStarted(from);
		assertNotNull(i);
		return AppTestSupport.start(i);
	}
}
