/*
 * Builds the recipe search screen. Two spinners (cook time and course) and a text field are
 * combined into a SQL selection that queries the recipe provider. Each matching row is inflated
 * into the results list with its title, an image handed to ImageLoader, and a click that opens the
 * recipe details. Around that, onStart, onUserInteraction and onUserLeaveHint share the tab and
 * millis values kept on the application context to report how long each tab was used. The static
 * homeflag separates a leave caused by this screen's own navigation from one that should be logged
 * as a Home key press.
 */
package com.ixvito;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravevia.RecipeDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utility.BetterActivity;
import com.utility.ImageLoader;

import java.util.Calendar;

public class RecipeFinderActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	Context context;
	/**
	 * Time of the last user interaction in milliseconds; onUserLeaveHint compares against it to
	 * decide whether a leave immediately followed a key press.
	 */
	long userInteractionTime = 0;
	IxviTo sv;
	private String tab;
	private CharSequence mTitle;
	private LayoutInflater mInflater;
	public static final int DIALOG_PAUSED_ID = 0;
	public static final int DIALOG_GAMEOVER_ID = 1;
	/**
	 * Column order matters: the result loop reads id at index 1, title at 2 and imagesurl at 4 by
	 * position, so reordering this array breaks those reads.
	 */
	private static final String[] PROJECTION = new String[] {
			"_id", "id", "title", "images", "imagesurl" };

	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * False while results are scrolled into view after a non-empty search; the search icon uses it
	 * to scroll back to the top once and then reset it.
	 */
	Boolean flag = true;
	public ImageLoader imageLoader;
	/**
	 * Static so it outlives one instance. It is set true just before this screen starts recipe
	 * details or Home, so the next quick leave hint does not report tab time, and it is cleared
	 * after each such leave hint.
	 */
	private static boolean homeflag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_add_search);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
	
		  mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
		  ((DrawerLayout) findViewById(R.id.drawer_layout)), 0);

		// 48 dp converted to pixels, e.g. density 2.0 gives 96; both values are passed to
		// ImageLoader.DisplayImage for every result row.
		final int horizontalSpacing = (int) (48 * getResources()
				.getDisplayMetrics().density);
		final int verticalSpacing = (int) (48 * getResources()
				.getDisplayMetrics().density);
		sv = (IxviTo) getApplicationContext();
		final TextView cat_name = (TextView) findViewById(R.id.recipe_finder);
		final EditText searchText = (EditText) findViewById(R.id.search_query);

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");

		cat_name.setTypeface(tf);

		final TextView cat_name2 = (TextView) findViewById(R.id.search_above_text);
		Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Medium.ttf");
		cat_name2.setTypeface(tf2);

		context = this;

		imageLoader = new ImageLoader(context);
		final TextView cat_name1 = (TextView) findViewById(R.id.results_text);
		cat_name1.setTypeface(tf2);
		mInflater = LayoutInflater.from(this);

		final Spinner cooktimespinner = (Spinner) findViewById(R.id.cooktme_spinner);
		ArrayAdapter<CharSequence> ctadapter = ArrayAdapter
				.createFromResource(this, R.array.cooktime_array,
						android.R.layout.simple_spinner_item);
		ctadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cooktimespinner.setAdapter(ctadapter);

		final Spinner coursespinner = (Spinner) findViewById(R.id.course_spinner);
		ArrayAdapter<CharSequence> cadapter = ArrayAdapter
				.createFromResource(this, R.array.course_array,
						android.R.layout.simple_spinner_item);
		cadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		coursespinner.setAdapter(cadapter);
		findViewById(R.id.search_root);

		findViewById(R.id.search_lin);
		final ScrollView bk = (ScrollView) findViewById(R.id.bk);

		final ImageView search = (ImageView) findViewById(R.id.search_action);
		// Acts only after a non-empty search has scrolled down; posting the scroll defers it to
		// the ScrollView's message queue.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!flag) {
					bk.post(new Runnable() {
						public void run() {
							bk.scrollTo(0, 0);
						}
					});
					flag = true;
				}

			}
		});

		final ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mNavigationDrawerFragment.openSideMenu();

			}
		});

		final LinearLayout l = (LinearLayout) findViewById(R.id.list_search_results);
		Button ok_button = (Button) this.findViewById(R.id.button_go1);
		ok_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				Cursor cursor;
				// The selection is built from up to three clauses joined with and; the title
				// clause is always added, so with no search text the pattern is just the two
				// wildcards and matches every non-null title.
				String final_query = "";
				// Old results are cleared first so each press shows only the new query's rows.
				l.removeAllViews();

				if (!cooktimespinner.getSelectedItem().toString()
						.contains("Any")) {

					// Takes the first two characters of the chosen label as the upper bound, so a
					// label such as "30 minutes" yields cast(cooktime as integer)<30; a label
					// containing Any adds no clause.
					final_query = "cast(cooktime as integer)<"
							+ cooktimespinner.getSelectedItem().toString()
									.substring(0, 2);

				}

				if (!coursespinner.getSelectedItem().toString()
						.contains("Any")) {

					// The presence of cast tells whether a cook-time clause is already there,
					// which decides whether the course clause needs a leading and.
					if (final_query.contains("cast")) {
						final_query = final_query + " and mealtype like '%"
								+ coursespinner.getSelectedItem().toString()
								+ "%' ";
					} else {

						final_query = final_query + "  mealtype like '%"
								+ coursespinner.getSelectedItem().toString()
								+ "%' ";
					}
				}
				// final_query still holds its initial value only when neither spinner added a
				// clause; in that case the title clause starts the selection without and.
				if (final_query == "") {
					// Search text is upper-cased to match UPPER(title), and each apostrophe is
					// doubled so it stays inside the SQL string literal, e.g. don't becomes
					// DON''T.
					final_query = final_query
							+ "  UPPER(title) like '%"
							+ searchText.getEditableText().toString()
									.toUpperCase().replace("'", "''") + "%'";
				} else {
					final_query = final_query
							+ " and UPPER(title) like '%"
							+ searchText.getEditableText().toString()
									.toUpperCase().replace("'", "''") + "%'";
				}
				Log.w("a", final_query);
				cursor = managedQuery(RecipeDetails.Recipe.CONTENT_URI,
						PROJECTION, final_query, null, null);
				// An empty result shows a placeholder image in the list and leaves flag unchanged,
				// so no scroll happens.
				if (cursor.getCount() == 0) {

					cat_name1.setVisibility(View.VISIBLE);
					ImageView convertView = new ImageView(context);
					convertView.setImageResource(R.drawable.empty_restults);
					ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(param);
					l.addView(convertView);

				} else {

					cat_name1.setVisibility(View.VISIBLE);
					// Marks the screen as scrolled so the search icon can return it to the top.
					flag=false;
					// Posted so the scroll runs after the new rows are laid out; getBottom then
					// gives the results label's final position, and the view scrolls 3 px past it.
					bk.post(new Runnable() {
						public void run() {
							int h=cat_name1.getBottom();
							bk.scrollTo(0,h+3);
						}
					});
					
				

				}

				// One inflated row per cursor row, with no adapter or view recycling, so every
				// result is a separate child of the LinearLayout.
				while (cursor.moveToNext()) {
					View convertView = mInflater.inflate(
							R.layout.recipe_list_item, null);
					ViewHolder holder = new ViewHolder();
					holder.img1 = (ImageView) convertView
							.findViewById(R.id.search_logo);
					holder.txt1 = (TextView) convertView
							.findViewById(R.id.search_text);
					holder.txt1.setText(cursor.getString(2));
				
					// The image URL is stored as the view's tag before the load is requested.
					holder.img1.setTag(cursor.getString(4));
					imageLoader.DisplayImage(cursor.getString(4),
							RecipeFinderActivity.this, holder.img1,
							horizontalSpacing, verticalSpacing);
					holder.txt1.setTypeface(tf);

					holder.shareimg = (ImageView) convertView
							.findViewById(R.id.search_icon);
					// Copied into a final local so each row's click listener keeps its own recipe
					// id.
					final int recipe_id = cursor.getInt(1);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(RecipeFinderActivity.this,
									RecipeDetailsHomeActivity.class);
							i.putExtra("recipeid", recipe_id);
							// Set before starting details so the leave hint that follows is not
							// reported as a Home key press.
							homeflag = true;
							startActivity(i);

						}
					});
					l.addView(convertView);

				}
				// The cursor came from managedQuery, so it is detached from the activity's
				// management before being closed here.
				stopManagingCursor(cursor);
				cursor.close();
				 // Every submitted search sends one analytics event labeled with the search text
				 // and value 1, even when nothing matched.
				 Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                	
              
        
          tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.recipes))
                .setAction(getResources().getString(R.string.recipe_search_query_submitted))
                .setLabel(searchText.getText().toString())
                        .setValue(1)
                .build());
          Log.i("SearchLog", getResources().getString(R.string.recipes) + " " + getResources().getString(R.string.recipe_search_query_submitted)+ " " +searchText.getText().toString());
				
				

			}

		});

	}

	/**
	 * Groups the views looked up for one inflated result row; a new holder is created for every
	 * row.
	 */
	static class ViewHolder {
		ImageView img1, shareimg;
		TextView txt1;

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Positions 0 to 4 each start one screen and any other position does nothing; only
		// position 0 sets homeflag to true, and the others clear it.
		switch (position) {
		case 0:
			Intent i = new Intent(this, HomeActivity.class);
			homeflag=true;
			startActivity(i);
			break;
		case 1:
			i = new Intent(this, MealPlannerHomeEmptyActivity.class);
			homeflag=false;
			startActivity(i);
			break;
		case 2:
			i = new Intent(this, ShoppingListHomeActivity.class);
			homeflag=false;
			startActivity(i);

			break;
		case 3:
			i = new Intent(this, OffersActivity.class);
			i.putExtra("offername", 0);
			i.putExtra("group_title", "dummy");
			homeflag=false;
			startActivity(i);
			break;

		case 4:
			i = new Intent(this, MoreActivity.class);
			homeflag=false;
			startActivity(i);
			break;

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.w("State", "Recipe Start");
		tab = sv.getTab();

		if (tab != null) {
			// A millis of -1 marks timing stopped by a Home key press, so no elapsed time is
			// reported and timing restarts from now.
			if (sv.getMillis() != -1) {
				// Returning to the recipes tab itself leaves the running start time untouched.
				if (!tab.equals(getResources().getString(R.string.recipes))) {
					long millis = sv.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();
					sv.setMillis(newmillis);
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(tab).setAction(tab + " Tab Clicked")
							.setLabel("").setValue(newmillis - millis).build());
					Log.w("Time", "Time spent on tab " + tab + " "
							+ (newmillis - millis));
					sv.setTab(getResources().getString(R.string.recipes));
				}

			} else {
				sv.setTab(getResources().getString(R.string.recipes));
				long newmillis = Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);

			}

		} else {

			// No tab recorded yet: start timing recipes from now.
			sv.setTab(getResources().getString(R.string.recipes));

			long newmillis = Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);

		}

	}

	public void onUserInteraction() {
		// Runs for every key, touch or trackball interaction, giving onUserLeaveHint its reference
		// time.
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}

	@Override
	public void onUserLeaveHint() {
		// A leave within 100 ms of the last interaction counts as caused by a key press, e.g. an
		// interaction at 5,000 and a leave at 5,040 gives 40; slower leaves only log.
		long uiDelta = System.currentTimeMillis() - userInteractionTime;
		super.onUserLeaveHint();
		if (uiDelta < 100) {
			tab = sv.getTab();
			// Unless this screen's own navigation set homeflag, the time on the current tab is
			// reported and millis is set to -1, so the next onStart restarts timing without
			// reporting it a second time.
			if (!homeflag) {
				// User pressed the HOME Key
				Log.i("appname", "Home Key Pressed");
				long millis = sv.getMillis();
				long newmillis = Calendar.getInstance().getTimeInMillis();
				Tracker tracker = ((IxviTo) getApplication())
						.getTracker(IxviTo.TrackerName.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
						.setAction(tab + " Tab Clicked").setLabel("")
						.setValue(newmillis - millis).build());
				Log.w("Time", "Time spent on tab " + tab + " "
						+ (newmillis - millis));
				sv.setMillis(-1);
			}
			// Cleared after each quick leave, so a homeflag set for one navigation covers only one
			// leave hint.
			homeflag=false;
		} else {
			// Leaving, but not due to a home button press
			Log.i("appname", "We are leaving, but will probably be back shortly!");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including coming back from recipe details.
		mNavigationDrawerFragment.selectItem1(0);
	}

}
