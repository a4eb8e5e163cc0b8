/*
 * Sets up the empty-plan screen in onCreate and then only reacts to taps: the drawer, the search
 * icon and the add button each start another activity. The plan name read from the intent is kept
 * in plan_name and used twice, as the heading text and, when Add Recipes is tapped, both as an
 * extra and as the key that looks up the plan's row id in the Plan provider. onResume puts the
 * drawer highlight back on entry 1.
 */
package com.ixvito;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevia.Plan;
import com.utility.BetterActivity;

/**
 * Shown for a plan that has no recipes yet. It names the plan and leads to the recipe list to
 * add recipes to it. The extra "plan_name" names the plan.
 */
public class MealPlannerPlanEmptyActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;
	String plan_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mean_planner_empty);
		// Some callers pass the name as a TextView's text, which need not be a String.
		CharSequence name = getIntent().getCharSequenceExtra("plan_name");
		// A missing extra becomes an empty string, so setText and the replace call in the click
		// handler never get null.
		plan_name = name == null ? "" : name.toString();

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Position 1 is the planner entry in the drawer's list, so the drawer opens with that
		// entry highlighted.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 1);

		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});

		ImageView search = (ImageView) findViewById(R.id.search_action);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MealPlannerPlanEmptyActivity.this,
						RecipeFinderActivity.class);
				startActivity(i);
			}
		});

		TextView t = (TextView) findViewById(R.id.meal_planner_text);
		t.setText(plan_name);
		TextView t1 = (TextView) findViewById(R.id.meal_planner_desc);
		t1.setText("This plan has no recipes yet.");

		Button add = (Button) findViewById(R.id.meal_planner_create);
		add.setText("Add Recipes");
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MealPlannerPlanEmptyActivity.this,
						AddRecipePlanActivity.class);
				i.putExtra("plan_name", plan_name);
				// Found by name with quotes doubled; with several plans of that name the last
				// row's id is used.
				int plan_id = -1;
				Cursor c = getContentResolver().query(Plan.plan.CONTENT_URI,
						new String[] { "_id" },
						"planname" + "='" + plan_name.replace("'", "''") + "'",
						null, null);
				// The loop keeps overwriting plan_id, so it ends with the last row's id, or stays
				// -1 when no row matches and -1 is passed on as the extra.
				while (c.moveToNext()) {
					plan_id = c.getInt(0);
				}
				c.close();
				i.putExtra("plan_id", plan_id);
				startActivity(i);
			}
		});
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Positions follow the drawer's order of recipes, planner, list, offers and more; position
		// 1 opens the planner home rather than staying on this screen.
		switch (position) {
		case 0: {
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
			break;
		}
		case 1: {
			Intent i = new Intent(this, MealPlannerHomeEmptyActivity.class);
			startActivity(i);
			break;
		}
		case 2: {
			Intent i = new Intent(this, ShoppingListHomeActivity.class);
			startActivity(i);
			break;
		}
		case 3: {
			Intent i = new Intent(this, OffersActivity.class);
			i.putExtra("offername", 0);
			i.putExtra("group_title", "dummy");
			startActivity(i);
			break;
		}
		case 4: {
			Intent i = new Intent(this, MoreActivity.class);
			startActivity(i);
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tapping a drawer entry moves the highlight before navigating away, so returning here
		// sets it back to the planner without calling onNavigationDrawerItemSelected again.
		mNavigationDrawerFragment.selectItem1(1);
	}
}
