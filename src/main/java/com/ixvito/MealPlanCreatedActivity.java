/*
 * Shows the recipes of one category, named by the "cat_name" intent extra, and lets the user add a
 * recipe's ingredients to the shopping list or remove them, open the recipe, or share it by
 * Facebook, email or a Twitter screen. onCreate turns the category's recipe ids into a selection
 * string, a loader turns that into a recipe cursor, and the inner ListBuilder adapter binds each
 * row and wires its click handlers. When the native Facebook share dialog cannot be shown, a web
 * feed dialog is used; if no session is open, one is opened first and the post is replayed from
 * stored preferences. onStart and onUserLeaveHint share a tab name and start time kept on the
 * application object to time tab visits for analytics events, and the static homeflag tells
 * onUserLeaveHint whether to send one.
 */
package com.ixvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevia.IngredientDetails;
import com.dravevia.RecipeCategoryDetails;
import com.dravevia.RecipeDetails;
import com.dravevia.ShoppingListDetails;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.twitter.TwitterActivity;
import com.utility.BetterActivity;
import com.utility.ImageLoader;
import com.utility.Utils;

import java.util.Calendar;
import java.util.List;

public class MealPlanCreatedActivity extends BetterActivity implements
		LoaderManager.LoaderCallbacks<Cursor>,
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	private String tab;
	private static final int LOADER_ID = 1;
	private static final int REAUTH_ACTIVITY_CODE = 500;
	/**
	 * Static, so every instance of this activity shares it. It is set true just before starting
	 * the meal planner home or the Twitter screen and false before the other screens, and a true
	 * value stops onUserLeaveHint from sending a tab-time event.
	 */
	private static boolean homeflag = false;
	/**
	 * Read by the add-to-list handler: index 1 is the ingredient title, 2 the quantity as text and
	 * 3 the units; index 4 is not read here.
	 */
	private static final String[] INGREDIENT_PROJECTION = new String[] {
			"_id", "title", // 1
			"quantity", // 2
			"units", // 3
			"notes", // 4

	};

	private static final String[] PROJECTION = new String[] {
			"_id", // 0
			"id", // 1
			"title", // 2
			"images", // 3
			"imagesurl", // 4
			"servingpeople", // 5
			"url", // 6

	};
	/**
	 * Only index 3 is read: the recipe id linked to a category title, which onCreate collects into
	 * the recipe selection.
	 */
	private static final String[] CAT_PROJECTION = new String[] {
			"_id", // 0
			"id", // 1
			"title", // 2
			"recipeid", // 3

	};
	ListView recipeList;
	Dialog alertDialog;
	public ImageLoader imageLoader;

	IxviTo app;
	private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;
	/**
	 * Row image size in pixels, 90 density-independent pixels for each side, computed in onCreate
	 * and passed to imageLoader for every row.
	 */
	int width, height;
	/**
	 * Set by the ListBuilder constructor and reused by newView and the share dialog, so it stays
	 * null until the first load finishes.
	 */
	LayoutInflater mInflater = null;
	private UiLifecycleHelper uiHelper;
	private SharedPreferences prefs;
	AlertDialog.Builder builder;

	/**
	 * Handed to openActiveSession; once a session carrying it reaches an opened state,
	 * onSessionStateChange replays the pending feed post.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 1);

		// Created with no status callback, so session changes reach this activity only through
		// callback, added in openActiveSession; the lifecycle methods below forward to it.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Example: on a screen with density 2.0 this gives 180 pixels for both width and height.
		width = (int) (90 * getResources().getDisplayMetrics().density);
		height = (int) (90 * getResources().getDisplayMetrics().density);
		app = (IxviTo) getApplicationContext();

		ImageView bk = (ImageView) findViewById(R.id.background);
		recipeList = (ListView) findViewById(R.id.list);

		// The stored bitmap from app is applied only when the "background_image_main" preference
		// is non-empty; otherwise the layout's own background stays.
		if (!prefs.getString("background_image_main", "").equals("")) {
			bk.setImageBitmap(app.getBck());
		}

		Intent i = getIntent();

		// The intent must carry extras with "cat_name": getExtras() returns null when there are
		// none, and a null name throws at the replace call in the category query.
		String cat_text = i.getExtras().getString("cat_name");
		// One dialog is reused by every row's share action; each click replaces its content view.
		alertDialog = new Dialog(this, R.style.ThemeDialog1);

		TextView ixvito = (TextView) findViewById(R.id.ixvito);
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		ixvito.setTypeface(tf1);

		TextView cat_name = (TextView) findViewById(R.id.cat_header);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
		cat_name.setTypeface(tf);
		cat_name.setText(cat_text);

		ImageView search = (ImageView) findViewById(R.id.search_action);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(MealPlanCreatedActivity.this,
						RecipeFinderActivity.class);
				homeflag = false;
				startActivity(i);

			}
		});

		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();

			}
		});

		String recipe_no = "";

		// Single quotes in the title are doubled to keep the SQL string literal intact, so Kid's
		// Meals becomes Kid''s Meals.
		Cursor categorycursor = managedQuery(
				RecipeCategoryDetails.RecipeCategory.CONTENT_URI, CAT_PROJECTION,
				"title='" + cat_text.replace("'", "''") + "'", null, null);
		// A cursor from managedQuery may come back closed; requery reopens it before it is read.
		if (categorycursor.isClosed()) {
			categorycursor.requery();
		}

		// Each category row appends its quoted recipe id and a comma, so rows with ids 7 and 9
		// give '7','9',.
		while (categorycursor.moveToNext()) {
			recipe_no = recipe_no + "'" + categorycursor.getString(3) + "',";

		}

		// Management is stopped before closing so the activity does not requery or close this
		// cursor again later.
		stopManagingCursor(categorycursor);
		categorycursor.close();

		String projection_criteria;
		// "All Recipes", matched without regard to case, ignores the category rows and selects
		// every recipe whose viewflag is Y.
		if (cat_text.equalsIgnoreCase("All Recipes")) {
			projection_criteria = "viewflag='Y'";

		} else {

			if (recipe_no.length() > 0) {

				// Drops the trailing comma: '7','9', becomes '7','9', giving id in ('7','9') and
				// viewflag='Y'.
				recipe_no = recipe_no.substring(0, recipe_no.length() - 1);
				projection_criteria = "id in (" + recipe_no + ") and "
						+ "viewflag='Y'";
			} else {
				// Reached with no category rows, so recipe_no is empty and the clause reads id in
				// () and viewflag='Y'.
				projection_criteria = "id in (" + recipe_no + ") and "
						+ "viewflag='Y'";

			}

		}

		imageLoader = new ImageLoader(getApplicationContext());

		// The selection reaches onCreateLoader in the args bundle under the key "proj".
		Bundle b = new Bundle();
		b.putString("proj", projection_criteria);
		mCallbacks = this;
		// onLoadFinished acts only on LOADER_ID, so this is the only load whose result reaches the
		// list.
		getSupportLoaderManager().initLoader(LOADER_ID, b, mCallbacks);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets uiHelper save its own state, such as the share-dialog call tracked in the row's
		// Facebook handler.
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through uiHelper, including the login started with
		// REAUTH_ACTIVITY_CODE and the native share dialog tracked by trackPendingDialogCall; the
		// share outcome is only logged.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.e("Activity",
								String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i("Activity", "Success!");

					}
				});
	}

	@Override
	protected void onResume() {

		super.onResume();
		uiHelper.onResume();
		// Passes drawer position 1, the position that onNavigationDrawerItemSelected maps to the
		// meal planner home.
		mNavigationDrawerFragment.selectItem1(1);

	}

	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * When a Facebook session is open, this posts through the web feed dialog, and it tries the
	 * cached session first if none is active. Otherwise it saves the image, link and name to
	 * preferences and opens a session with the login UI; onSessionStateChange then reads them back
	 * and calls this method again. The message argument becomes the post's message field and
	 * recipename its description.
	 */
	private void publishFeedDialog(final Activity act, String message,
			String imageurl, String recipeurl, String recipename) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", recipename);
		parameters.putString("link", recipeurl);
		parameters.putString("caption", "freshtableapp");
		parameters.putString("name", "Fresh Table");
		parameters.putString("picture", imageurl);

		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.openActiveSessionFromCache(act);
		}

		if (session != null && session.isOpened()) {
			WebDialog feedDialog = new WebDialog.FeedDialogBuilder(act,
					Session.getActiveSession(), parameters)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							// A post id means the post went through. A cancel by the user arrives
							// as FacebookOperationCanceledException and shows nothing, while any
							// other error shows a failure toast.
							if (error == null) {
								final String postId = values
										.getString("post_id");
								if (postId != null) {
									Toast.makeText(act,
											"Successfully Posted to Facebook",
											Toast.LENGTH_SHORT).show();
								}
							} else if (!(error instanceof FacebookOperationCanceledException)) {

								Toast.makeText(act.getApplicationContext(),
										"Error Posting to Facebook",
										Toast.LENGTH_SHORT).show();
							}
						}

					}).build();
			feedDialog.show();
		} else {
			// These three keys carry the share details across the login, since the session
			// callback receives only the session, its state and an exception.
			prefs.edit().putString("shareimageurl", imageurl).commit();
			prefs.edit().putString("sharerecipeurl", recipeurl).commit();
			prefs.edit().putString("sharerecipename", recipename).commit();
			openActiveSession(this, true, null, callback);

		}
	}

	/**
	 * Runs on each state change of a session that carries callback. It acts only when both the
	 * session and the new state are open, and then posts with the stored values, which default to
	 * empty strings.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		if (session != null && session.isOpened() && state.isOpened()) {
			publishFeedDialog(this,"Testing",prefs.getString("shareimageurl", ""), prefs.getString("sharerecipeurl", ""), prefs.getString("sharerecipename", ""));

		}
	}

	/**
	 * Always builds a new session instead of reusing one. It gets callback, becomes active and is
	 * opened for read only when a token was loaded from cache or allowLoginUI is true; otherwise
	 * null is returned and nothing opens. The only caller passes true, and permissions is not
	 * read.
	 */
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, List permissions, Session.StatusCallback callback) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setRequestCode(REAUTH_ACTIVITY_CODE).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		session.removeCallback(callback);

		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			session.addCallback(callback);
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		// Positions 0 to 4 start the home, meal planner home, shopping list, offers and more
		// screens, and any other position does nothing; only position 1 sets homeflag to true.
		switch (position) {
		case 0:
			Intent i = new Intent(this, HomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;

		case 1:
			i = new Intent(this, MealPlannerHomeEmptyActivity.class);
			homeflag = true;
			startActivity(i);
			break;

		case 2:
			i = new Intent(this, ShoppingListHomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;

		case 3:
			Intent offers = new Intent(this, OffersActivity.class);
			offers.putExtra("offername", 0);
			offers.putExtra("group_title", "dummy");
			homeflag = false;
			startActivity(offers);
			break;

		case 4:
			i = new Intent(this, MoreActivity.class);
			homeflag = false;
			startActivity(i);
			break;

		}
	}

	public void dismiss(AlertDialog alert) {
		alert.dismiss();
	}

	/**
	 * Sets addlistflag on every recipe whose title matches exactly. The title goes into the SQL
	 * unchanged, so callers must double its single quotes first, as both callers here do.
	 */
	public void updateRecipeFlag(String recipename, String flag) {
		ContentValues cvplan = new ContentValues();
		cvplan.put("addlistflag", flag);

		getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan,
				"title='" + recipename + "'", null);
	}

	/**
	 * Scales by 10 to the power Rpl, rounds to a whole number and scales back: Round(1.256f, 2)
	 * gives 125.6, then 126, then 1.26. The result keeps float precision limits.
	 */
	public static float Round(float Rval, int Rpl) {
		float p = (float) Math.pow(10, Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return (float) tmp / p;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.w("State", "Meal Plan Created Start");

		// The tab and millis on app hold the last tab name and the time it was entered; a millis
		// of -1 means no timing is running.
		tab = app.getTab();
		if (tab != null) {
			// While timing is running and a different tab is recorded, the time spent there is
			// sent as an event and timing restarts on the planner tab: a tab entered at 10000 ms
			// and left by this start at 15000 ms sends the value 5000. If the planner tab is
			// already recorded, nothing changes.
			if (app.getMillis() != -1) {
				if (!tab.equals(getResources().getString(R.string.planner))) {

					long millis = app.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();

					app.setMillis(newmillis);

					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(IxviTo.TrackerName.APP_TRACKER);

					// Build and send an Event.
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(tab).setAction(tab + " Tab Clicked")
							.setLabel("").setValue(newmillis - millis).build());
					app.setTab(getResources().getString(R.string.planner));

				}

			} else {
				// No timing is running, so it starts now on the planner tab without sending an
				// event.
				app.setTab(getResources().getString(R.string.planner));
				long newmillis = Calendar.getInstance().getTimeInMillis();

				app.setMillis(newmillis);

			}

		} else {

			// No tab has been recorded yet, so timing starts on the planner tab.
			app.setTab(getResources().getString(R.string.planner));
			long newmillis = Calendar.getInstance().getTimeInMillis();

			app.setMillis(newmillis);
		}

	}

	/**
	 * Time of the last user interaction, read by onUserLeaveHint.
	 */
	long userInteractionTime = 0;

	@Override
	public void onUserInteraction() {
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}

	@Override
	public void onUserLeaveHint() {
		// A leave hint within 100 ms of the last interaction counts as the user leaving by a key
		// or tap; later hints are only logged.
		long uiDelta = System.currentTimeMillis() - userInteractionTime;
		super.onUserLeaveHint();
		if (uiDelta < 100) {
			tab = app.getTab();

			// When homeflag is false, the time on the current tab is sent and millis becomes -1,
			// so the next onStart restarts timing without sending a second event; homeflag is
			// cleared either way.
			if (!homeflag) {

				Log.i("appname", "Home Key Pressed");
				long millis = app.getMillis();
				long newmillis = Calendar.getInstance().getTimeInMillis();

				Tracker tracker = ((IxviTo) getApplication())
						.getTracker(IxviTo.TrackerName.APP_TRACKER);

				// Build and send an Event.
				tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
						.setAction(tab + " Tab Clicked").setLabel("")
						.setValue(newmillis - millis).build());
				app.setMillis(-1);

			}
			homeflag = false;

		} else {

			Log.i("appname", "We are leaving, but will probably be back shortly!");
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The selection built in onCreate; initLoader always passes this bundle, so args is not
		// null here.
		String proj = args.getString("proj");

		CursorLoader loader = new CursorLoader(this, RecipeDetails.Recipe.CONTENT_URI,
				PROJECTION, proj, null, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		switch (loader.getId()) {

		case LOADER_ID:
			// Each finished load gets a new adapter over the returned cursor.
			recipeList.setAdapter(new ListBuilder(getApplicationContext(), data));
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Binds each recipe row and attaches its add or remove, open and share handlers, reading the
	 * cursor by the column positions of PROJECTION.
	 */
	class ListBuilder extends CursorAdapter {

		public ListBuilder(Context context, Cursor c) {
			super(context, c);
			Log.d("TAG", "CursorAdapter Constr..");
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without a parent; bindView then fills the row.
			View view = mInflater.inflate(R.layout.category_selected, null);
			return view;
		}

		class ViewHolder {
			ImageView img1, img2, shareimg;
			TextView txt1;

		}

		@Override
		public void bindView(View convertView, final Context context,
				final Cursor cursor) {

			try {

				// A new holder for every bind, used only as local references and never stored on
				// the view.
				ViewHolder holder = new ViewHolder();
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.cat_sel_main_img);
				// Tagged with the image URL at index 4, the same URL that is passed to
				// imageLoader.
				holder.img1.setTag(cursor.getString(4));

				imageLoader.DisplayImage(cursor.getString(4),
						MealPlanCreatedActivity.this, holder.img1, width, height);

				// recipe_id is the id at index 1 as an integer, passed to the detail screen;
				// recipeid is the same column as text, used for the ingredient query.
				final int recipe_id = cursor.getInt(1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.add_img);

				holder.txt1 = (TextView) convertView
						.findViewById(R.id.cat_sel_main_txt);
				holder.txt1.setText(cursor.getString(2));
				final String recipename = cursor.getString(2);
				final String recipeid = cursor.getString(1);
				final int serving_people;

				// servingpeople fallback. A value that is not a whole number gives 2. A range such
				// as "10-12" uses its first number, giving 10.
				if (!cursor.getString(5).matches("\\d+")) {

					// An empty value also gives 2. A range whose first part is not a number, such
					// as "a-b", makes parseInt throw, and the catch below ends the bind.
					if (cursor.getString(5).contains("-")) {

						serving_people = Integer.parseInt(cursor.getString(5)
								.substring(0, cursor.getString(5).indexOf("-")).trim());

					} else {

						serving_people = 2;

					}

				} else {

					serving_people = Integer.parseInt(cursor.getString(5));

				}
				final String recipeurl = cursor.getString(6);
				final String imageurl = cursor.getString(4);
				// Check whether this recipe is already on the shopping list

				Cursor addlistcursor = managedQuery(
						ShoppingListDetails.ShoppingList.CONTENT_URI,
						new String[] { "_id" },
						"recipename='" + recipename.replace("'", "''") + "'",
						null, null);
				if (addlistcursor.isClosed()) {
					addlistcursor.requery();

				}

				// Any shopping list row with this recipe name shows the added state; with none,
				// the add state is shown.
				if (addlistcursor.getCount() == 0) {
					holder.img2.setImageResource(R.drawable.add_to_list);
					// The click handler compares this tag by reference, so it must only be set
					// from these same string literals, which Java interns to one object each.
					holder.img2.setTag("add_to_list");
				} else {

					holder.img2.setImageResource(R.drawable.added_to_list);
					holder.img2.setTag("added_to_list");
				}
				stopManagingCursor(addlistcursor);
				addlistcursor.close();

				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/Formata-Medium.ttf");
				holder.txt1.setTypeface(tf);

				holder.shareimg = (ImageView) convertView
						.findViewById(R.id.cat_sel_share);

				// Fills the shared dialog with the share layout, shows it, and attaches Facebook,
				// email, Twitter and cancel actions built from this row's name, image and link.
				holder.shareimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = mInflater.inflate(
								R.layout.recipe_share_dialog, null);
						alertDialog.setContentView(layout);
						ImageView close = (ImageView) layout
								.findViewById(R.id.close);
						close.setOnClickListener(Utils.close_click(alertDialog));

						alertDialog.show();
						Typeface tf1 = Typeface.createFromAsset(
								context.getAssets(),
								"fonts/Sassoon Infant-Bold.ttf");

						TextView tv = (TextView) layout
								.findViewById(R.id.share_this);
						tv.setTypeface(tf1);

						Typeface tf = Typeface.createFromAsset(
								context.getAssets(),
								"fonts/Formata-Regular.ttf");

						TextView tv1 = (TextView) layout
								.findViewById(R.id.twit_share_text);
						tv1.setTypeface(tf);

						TextView tv2 = (TextView) layout
								.findViewById(R.id.email_share_text);
						tv2.setTypeface(tf);

						TextView tv3 = (TextView) layout
								.findViewById(R.id.share_text);
						tv3.setTypeface(tf);

						LinearLayout fbimg = (LinearLayout) layout
								.findViewById(R.id.fb_share_lin);

						fbimg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								// The native share dialog is used when it can be shown, and its
								// pending call goes to uiHelper so the result reaches
								// onActivityResult. Otherwise the web feed dialog is used, with
								// its login path.
								if (FacebookDialog
										.canPresentShareDialog(
												MealPlanCreatedActivity.this,
												FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
									FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
											MealPlanCreatedActivity.this)
											.setName("Fresh Table")
											.setDescription(
													recipename
															+ "- Just saw this recipe on the Fresh Table App - looks tasty!")
											.setCaption("freshtableapp")
											.setPicture(imageurl)
											.setLink(recipeurl).build();
									uiHelper.trackPendingDialogCall(shareDialog
											.present());
								} else {
									publishFeedDialog(
											MealPlanCreatedActivity.this,
											"Testing",imageurl, recipeurl,
											recipename
													+ "- Just saw this recipe on the Fresh Table App - looks tasty!");

								}
							}
						});

						// HTML body for the email share, holding the recipe name and link and the
						// app download links from preferences, which are empty when unset.
						final String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
								+ "<head></head>"
								+ "<body>"
								+ "<p></p>"
								+ "I just saw this recipe on the Fresh Table App and thought you'd like it!"
								+ "<p></p>"
								+ "<table width=286 border=0 cellpadding=5 cellspacing=0>"
								+ "<tr valign=top>"
								+ "<td style=\"background-color:#ececec;width:40px;\" height=94 align=center valign=top>"
								+ "</td>"
								+ "<td align=left style=\"background-color:#ececec;height:94px;width:226px; font:"
								+ "Helvetica, Arial, sans-serif"
								+ "; text-transform:uppercase; font-style:normal; font-weight:50; font-size:"
								+ "15px"
								+ "\">"
								+ recipename
								+ "<br/>"
								+ " <br/><a href=\""
								+ recipeurl
								+ "\">View Recipe</a>&nbsp;&nbsp;"
								+ "<a href=\"http://freshtable.example/real-food/recipe-finder/\">Find Recipe</a>"

								+ "</td></tr></table>"
								+ "<p style=\"font:"
								+ "Helvetica, Arial, sans-serif"
								+ "; font-style:normal; font-size:"
								+ "15px"
								+ "\"></p>"
								+ "<h2 style=\"font:"
								+ "Helvetica, Arial, sans-serif"
								+ "; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:"
								+ "15px"
								+ "; font-weight: bold;margin-bottom:0;\"> FREE FRESH TABLE APP "
								+ "</h2><p style=\"font:"
								+ "Helvetica, Arial, sans-serif"
								+ "; font-style:normal; font-size:"
								+ "15px"
								+ "; margin-top:0;;\">Why not download the Fresh Table App for yourself!</p>"
								+ "<table width=286 border=0 cellpadding=0 cellspacing=0>"
								+ "<tr valign=top>"
								+ "<td style=\"width:69px;\" height=92 align=center valign=top>"
								+ "</td>"
								+ "<td align=left style=\"padding:15px; font:"
								+ "Helvetica, Arial, sans-serif"
								+ "; font-style:normal; font-size:"
								+ "15px"
								+ "; font-weight: bold; color:#000\">"
								+ "<a href=\""
								+ prefs.getString("iphone_download_url", "")
								+ "\">Download iPhone App</a>"
								+ "<br />"
								+ "<br />"
								+ "<a href=\""
								+ prefs.getString("android_download_url", "")
								+ "\">Download Android App</font></a>"
								+ "<br />" + "<br />" + "</td></tr></table>"
								+ "</body>" + "</html>";

						LinearLayout emailimg = (LinearLayout) layout
								.findViewById(R.id.email_share_lin);

						emailimg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Utils.email_post(MealPlanCreatedActivity.this, body,imageurl,  recipeurl,
										 recipename,
										"I saw this recipe for you on the Fresh Table App");
							}
						});

						LinearLayout twitimg = (LinearLayout) layout
								.findViewById(R.id.twit_share_lin);
						twitimg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent i = new Intent(
										MealPlanCreatedActivity.this,
										TwitterActivity.class);
								Log.e("TWIT", "TWIT");
								// The dialog is closed first, and homeflag is set true so the
								// leave hint from this start sends no tab event.
								alertDialog.dismiss();
								i.putExtra("type", "recipe");
								i.putExtra("recipeurl",recipeurl);
							    homeflag=true;
								startActivity(i);

							}
						});

						ImageView cancel = (ImageView) layout
								.findViewById(R.id.cancel_button);

						cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});

					}
				});
				// A tap elsewhere on the row opens the recipe details for recipe_id.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(
								MealPlanCreatedActivity.this,
								RecipeDetailsHomeActivity.class);
						i.putExtra("recipeid", recipe_id);
						homeflag = false;
						startActivity(i);

					}
				});

				holder.img2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// In the "add_to_list" state, each ingredient of this recipe is copied
						// into the shopping list and the recipe flag becomes Y. Otherwise every
						// shopping row with this recipe name is deleted and the flag becomes N.
						if (v.getTag() == "add_to_list") {

							((ImageView) v)
									.setImageResource(R.drawable.added_to_list);
							Cursor ingredientcursor = managedQuery(
									IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,
									"recipeid='" + recipeid + "'", null, null);

							if (ingredientcursor.isClosed()) {
								ingredientcursor.requery();

							}

							ContentResolver cr = getContentResolver();

							while (ingredientcursor.moveToNext()) {

								// Ingredients whose title is the text "null" are skipped.
								if (!ingredientcursor.getString(1).equals("null")) {
									ContentValues cv = new ContentValues();
									cv.put("recipename", recipename);
									// A quantity of "0" writes only title and units, so Salt with
									// units pinch gives "Salt pinch". Any other quantity gives
									// title, " - ", amount and units with no space before the
									// units: Flour, "1.5", cups gives "Flour - 1.5cups".
									if (ingredientcursor.getString(2).equals("0")) {

										cv.put("ingredienttext",
												ingredientcursor.getString(1)
														+ " "
														+ ingredientcursor
																.getString(3));

									} else {
										// The amount is the quantity scaled by serving_people
										// divided by serving_people, rounded to 2 places, and then
										// a trailing ".0" is removed. "3" becomes 3.0, which becomes
										// "3"; "1.5" and "1.05" stay as they are.
										cv.put("ingredienttext",
												ingredientcursor.getString(1)
														+ " - "
														+ (MealPlanCreatedActivity
																.Round(
																		serving_people
																				* (Float.parseFloat(ingredientcursor
																						.getString(2)) / serving_people),
																		2) + "")
																.replaceAll("\\.0$", "")
														+ ingredientcursor
																.getString(3));

									}
									// Each inserted row starts unstruck and records the serving
									// count; the recipe flag update runs again for every inserted
									// ingredient.
									cv.put("strikebit", 0);
									cv.put("no_of_people", serving_people);
									cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
									updateRecipeFlag(recipename.replace("'", "''"), "Y");
								}
							}

							stopManagingCursor(ingredientcursor);
							ingredientcursor.close();
							// The tag changes even when no ingredient was inserted, so the next
							// tap deletes instead of adding.
							v.setTag("added_to_list");

						} else {

							// Delete Item
							getContentResolver()
									.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
											"recipename='"
													+ recipename.replace("'", "''")
													+ "'", null);
							((ImageView) v).setImageResource(R.drawable.add_to_list);
							// Clears the recipe flag after the delete so it matches the emptied
							// shopping list.
							updateRecipeFlag(recipename.replace("'", "''"),
									"N");
							v.setTag("add_to_list");
						}

					}
				});

			} catch (Exception e) {
				// Any exception while binding is printed, and the row keeps whatever was bound
				// before it, without the handlers that follow.
				e.printStackTrace();
			}

		}

	}
}
