/*
 * Shows all recipes from the recipe content provider in a list and lets the user open a recipe,
 * share it, or put it into a meal plan on chosen weekdays. A support-library cursor loader
 * supplies the recipe cursor to the inner cursor adapter, and the adapter's row listeners build
 * the share and add-to-plan dialogs. The plan dialogs read and write plan and plan-recipe rows
 * through the content resolver, and updateRecipeFlag keeps the recipe's addplanflag column in step
 * with them. Facebook sharing depends on the SDK lifecycle helper receiving this activity's
 * lifecycle and result calls, and a feed post that first needs a login is held in shared
 * preferences until the session callback replays it. The static homeflag and the application
 * object's tab name and timestamp drive analytics timing: onStart opens or closes a timing span
 * for the planner tab, and onUserLeaveHint closes it when a leave hint follows a user interaction
 * almost at once.
 */
package com.ixvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevia.Plan;
import com.dravevia.PlanRecipe;
import com.dravevia.RecipeDetails;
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

/**
 * Activity behind the recipe list screen. It is its own loader callback, so the single loader
 * hands the recipe cursor straight to onLoadFinished. It is also its own drawer callback, so
 * drawer taps arrive in onNavigationDrawerItemSelected.
 */
public class AddRecipePlanActivity extends BetterActivity implements
		LoaderManager.LoaderCallbacks<Cursor>,
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	/**
	 * Created in onCreate from the application context. Every bound row uses it to fetch its
	 * thumbnail at width by height pixels.
	 */
	public ImageLoader imageLoader;
	/**
	 * Thumbnail size in pixels, derived in onCreate from 90 dp; width and height always hold the
	 * same value.
	 */
	int width;
	int height;
	/**
	 * Found in the main layout in onCreate and set up with entry 1. onResume selects entry 1
	 * again, so the drawer marks this screen whenever it returns to the front.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	/**
	 * Facebook SDK lifecycle helper. It receives the create, resume, pause, destroy, save-state
	 * and activity-result calls below, which lets the SDK follow session changes and pending share
	 * dialogs across those events.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Default shared preferences. They hold the background-image switch, the app download links
	 * placed in share emails, and the three pending-share values written by publishFeedDialog.
	 */
	private SharedPreferences prefs;
	/**
	 * Application object, cast from the application context. It holds the current analytics tab
	 * name and its start time across activities, and also the cached background bitmap.
	 */
	IxviTo ixviTo;
	/**
	 * Tab name last read from the application object in onStart or onUserLeaveHint.
	 */
	private String tab;
	/**
	 * Static, so every instance of this activity shares it. Listeners set it to true before they
	 * start a planner or Twitter screen, which stops onUserLeaveHint from sending a timing event
	 * for that departure; it is cleared again after each quick leave hint.
	 */
	private static boolean homeflag = false;
	/**
	 * Request code of the Facebook login request. The login result comes back through
	 * onActivityResult, which forwards it to uiHelper.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 500;
	/**
	 * Kept as one instance so that openActiveSession can remove it before adding it again; this
	 * way a session never holds it twice.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Plan id resolved by name each time an assign-to-day dialog opens. It is a field, not a
	 * local, because the day listeners read it later at click time. Whichever assign dialog opened
	 * last decides the value they use.
	 */
	int planid = 0;
	/**
	 * Column order matters: bindView reads by index, with 1 as the recipe id, 2 the title, 4 the
	 * image URL and 5 the recipe URL. Reordering these names would feed the wrong values into
	 * every row.
	 */
	private static final String[] PROJECTION = new String[] { "_id",
			"id", "title", "images", "imagesurl",
			"url" };
	/**
	 * Index 0 is the plan row id and index 1 its name; the plan list adapter reads both by
	 * position.
	 */
	private static final String[] PLAN_PROJECTION = new String[] {
			"_id", "planname" };
	/**
	 * Shared by the share dialog and the add-to-plan dialog. Each click replaces its content view,
	 * so a row's listeners always rebind the close and action buttons on the new layout.
	 */
	Dialog alertDialog;
	Dialog newplanDialog;
	/**
	 * Reused by both ways of reaching the assign-to-day screen: creating a new plan, or tapping an
	 * existing plan in the list.
	 */
	Dialog assignDialog;
	ListView recipeList;
	AlertDialog.Builder builder;
	/**
	 * Id of the one loader this activity starts; onLoadFinished checks it before building the
	 * adapter.
	 */
	private static final int LOADER_ID = 1;
	/**
	 * Set by the adapter's constructor and again in newView. Dialog-building click listeners
	 * inflate their layouts from it; those listeners are only attached in bindView, after the
	 * adapter has set it.
	 */
	LayoutInflater mInflater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The fragment must be declared in the main layout under this id, or setUp below fails on
		// a null reference. The last argument, 1, is this screen's drawer entry.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 1);

		// The helper is created with no status callback and then given the saved state, so it can
		// restore whatever it wrote in onSaveInstanceState.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		recipeList = (ListView) findViewById(R.id.list);
		// The application class must be IxviTo, or this cast throws a ClassCastException on
		// launch.
		ixviTo = (IxviTo) (getApplicationContext());

		// Converts 90 dp to pixels, cutting off any fraction: density 1.5 gives 135, density 2.0
		// gives 180.
		width = (int) (90 * getResources().getDisplayMetrics().density);
		height = (int) (90 * getResources().getDisplayMetrics().density);

		ImageView bk = (ImageView) findViewById(R.id.background);
		// The stock background stays unless the preference holds a non-empty value. In that case
		// the bitmap cached on the application object replaces it.
		if (!prefs.getString("background_image_main", "").equals(""))
			bk.setImageBitmap(ixviTo.getBck());

		// All three dialogs are built once here with the same theme. Later clicks only swap their
		// content views and show or dismiss them.
		alertDialog = new Dialog(this, R.style.ThemeDialog1);
		newplanDialog = new Dialog(this, R.style.ThemeDialog1);
		assignDialog = new Dialog(this, R.style.ThemeDialog1);

		TextView ixvito = (TextView) findViewById(R.id.ixvito);
		Typeface tf1 = Typeface
				.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
		ixvito.setTypeface(tf1);

		TextView cat_name = (TextView) findViewById(R.id.cat_header);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
		cat_name.setTypeface(tf);
		cat_name.setText("All Recipes");

		ImageView search = (ImageView) this.findViewById(R.id.search_action);
		// Clearing homeflag before leaving means that, if a leave hint arrives within 100 ms of
		// this tap, onUserLeaveHint sends a tab-timing event.
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(AddRecipePlanActivity.this,
						RecipeFinderActivity.class);
				homeflag = false;
				startActivity(i);
			}
		});

		// for navigation

		ImageView navicon = (ImageView) this.findViewById(R.id.nav_icon);

		navicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The menu icon opens the drawer by code, in addition to the usual swipe.
				mNavigationDrawerFragment.openSideMenu();

			}
		});

		imageLoader = new ImageLoader(getApplicationContext());

		// Starts loader 1, or reattaches to it after a configuration change. onCreateLoader builds
		// the recipe query and onLoadFinished attaches the adapter when rows arrive.
		getSupportLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the Facebook helper save its pending-call state next to the activity's own state,
		// so onCreate can hand it back.
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results must reach uiHelper so the Facebook login started with request code 500 and any
		// tracked native share dialog can complete. The callback below only logs the outcome.
		super.onActivityResult(requestCode, resultCode, data);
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
		// Forwarded so the Facebook helper can resume tracking the active session.
		uiHelper.onResume();
		// Selects this screen's drawer entry again, which keeps the drawer correct after coming
		// back from another screen.
		mNavigationDrawerFragment.selectItem1(1);

	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Posts a recipe to Facebook through the web feed dialog when an opened session exists.
	 * Otherwise it stores the image URL, recipe URL and recipe name in preferences and starts a
	 * login. When the login opens the session, onSessionStateChange calls this method again with
	 * the stored values.
	 */
	private void publishFeedDialog(final Activity act, String message,
			String imageurl, final String recipeurl, final String recipename) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", recipename);
		parameters.putString("link", recipeurl);
		parameters.putString("caption", "harvesttable");
		parameters.putString("name", "Harvest Table");
		parameters.putString("picture", imageurl);
		// Uses the current active session, or a session loaded from the token cache if none is
		// active.
		Session session = Session.getActiveSession();

		if (session == null) {
			session = Session.openActiveSessionFromCache(act);
		}
		if (session != null && session.isOpened()) {

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(act,
					Session.getActiveSession(), parameters))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							// Success is reported only when the dialog returns a post id. A user
							// cancel ends quietly, and any other error shows a short toast.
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
		}

		else {
			// Each value is committed on its own, so all three are on disk before the login UI
			// takes over. onSessionStateChange reads them back after the session opens.
			prefs.edit().putString("shareimageurl", imageurl).commit();
			prefs.edit().putString("sharerecipeurl", recipeurl).commit();
			prefs.edit().putString("sharerecipename", recipename).commit();

			// The call passes allowLoginUI as true, so a login is attempted even when no cached
			// token exists.
			openActiveSession(this, true, null, callback);
		}
	}

	/**
	 * Runs on every state change of a session that carries the callback. Only an opened session
	 * and state replays the pending share from preferences; missing keys fall back to empty
	 * strings.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		if (session != null && session.isOpened() && state.isOpened()) {
			publishFeedDialog(this, "Testing",
					prefs.getString("shareimageurl", ""),
					prefs.getString("sharerecipeurl", ""),
					prefs.getString("sharerecipename", ""));

		}

	}

	/**
	 * Builds a fresh session for the activity and opens it for reading with the given callback and
	 * request code 500. It returns null only when there is no cached token and login UI is not
	 * allowed. The single caller here passes true, so it always returns the opened session.
	 */
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, List permissions,
			Session.StatusCallback callback) {

		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setRequestCode(REAUTH_ACTIVITY_CODE).setCallback(callback);

		// A newly built session reports CREATED_TOKEN_LOADED when the SDK finds a cached token for
		// it.
		Session session = new Session.Builder(activity).build();

		// Removing first means that adding the callback below leaves exactly one registration,
		// even if this session object already held it.
		session.removeCallback(callback);
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			session.addCallback(callback);
			// Made the active session before opening, so Session.getActiveSession() in
			// publishFeedDialog finds it once the callback fires.
			Session.setActiveSession(session);
			session.openForRead(openRequest);
		} else {

			session = null;
		}

		return session;
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		// Positions 0 to 4 map to home, meal planner, shopping list, offers and more. Only the
		// meal planner entry sets homeflag, so leaving for it sends no Home timing event. Any
		// other position does nothing.
		switch (position) {
		case 0:

			Intent i = new Intent(AddRecipePlanActivity.this,
					HomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;
		case 1:

			Intent i1 = new Intent(AddRecipePlanActivity.this,
					MealPlannerHomeEmptyActivity.class);
			homeflag = true;
			startActivity(i1);
			break;
		case 2:
			Intent i2 = new Intent(AddRecipePlanActivity.this,
					ShoppingListHomeActivity.class);
			homeflag = false;
			startActivity(i2);
			break;
		case 3:

			Intent i3 = new Intent(AddRecipePlanActivity.this,
					OffersActivity.class);
			// The offers screen receives offer index 0 and a fixed group title.
			i3.putExtra("offername", 0);
			i3.putExtra("group_title", "dummy");
			homeflag = false;
			startActivity(i3);
			break;
		case 4:
			Intent i4 = new Intent(AddRecipePlanActivity.this,
					MoreActivity.class);
			homeflag = false;
			startActivity(i4);
			break;
		}

	}

	/**
	 * Closes the given dialog; none of this class's own dialogs go through it.
	 */
	public void dismiss(AlertDialog dialog) {
		dialog.dismiss();
	}

	// Clears the recipe's plan flag once it is no longer in any plan.
	public void updateRecipeFlag(String recipeid) {
		// Counts plan-recipe links for this recipe across all plans, not only the plan being
		// edited. So the flag turns to N only when no plan at all still holds the recipe.
		Cursor cc = managedQuery(PlanRecipe.planRecipe.CONTENT_URI,
				new String[] { "_id" },
				"recipeid" + "=" + recipeid, null, null);
		// A managed cursor may come back closed; requery reopens it before it is counted.
		if (cc.isClosed()) {
			cc.requery();
		}
		if (cc.getCount() == 0) {
			ContentValues cvplan = new ContentValues();
			cvplan.put("addplanflag", "N");
			// The recipe table keys on its id column, matched here as a quoted string.
			getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan,
					"id" + "='" + recipeid + "'", null);
		}
		// The cursor is released from activity management before closing, so the activity will not
		// try to requery a cursor this method has already closed.
		stopManagingCursor(cc);
		cc.close();
	}

	@Override
	protected void onStart() {
		// Timing logic for the planner tab. The application object holds the name of the tab being
		// timed and the time that span began. A start time of -1 means the span was closed by a
		// Home press.
		super.onStart();
		Log.w("State", "Add Recipe Start");
		tab = ixviTo.getTab();
		// A null tab means no span exists yet, so the last branch starts one for the planner.
		if (tab != null) {

			if (ixviTo.getMillis() != -1) {

				// The span is closed only when it belongs to a different tab. If the tab is
				// already the planner, nothing changes and the running span simply continues.
				if (!tab.equals(getResources().getString(R.string.planner))) {
					long millis = ixviTo.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();

					ixviTo.setMillis(newmillis);
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(IxviTo.TrackerName.APP_TRACKER);
					// The event value is the time spent on the previous tab in milliseconds. For
					// example, a span that began at 10,000 and ends now at 25,000 is sent with
					// value 15,000.
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(tab)
							.setAction(tab + " Tab Clicked")
							.setLabel("")
							.setValue(newmillis - millis).build());

					// The planner tab then owns the new span, which began at newmillis.
					ixviTo.setTab(getResources().getString(
							R.string.planner));
				}

			} else {
				// After a Home press the start time is -1. Returning here opens a new planner span
				// from now, and no event is sent because the Home handler already sent one.
				ixviTo.setTab(getResources().getString(R.string.planner));

				long newmillis = Calendar.getInstance().getTimeInMillis();

				ixviTo.setMillis(newmillis);

			}

		} else {
			ixviTo.setTab(getResources().getString(R.string.planner));

			long newmillis = Calendar.getInstance().getTimeInMillis();

			ixviTo.setMillis(newmillis);
		}

	}

	/**
	 * Starts at 0, so a leave hint with no earlier interaction gives a very large delta and takes
	 * the slow-departure branch.
	 */
	long userInteractionTime = 0;

	@Override
	public void onUserInteraction() {
		// Recorded for every touch, key or trackball event, so onUserLeaveHint can tell how long
		// ago the user last acted.
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}

	// A leave hint right after a user interaction is taken as the Home key.
	@Override
	public void onUserLeaveHint() {
		// Example: an interaction at 5,000 ms and a leave hint at 5,060 ms give 60, which is below
		// the 100 ms threshold.
		long uiDelta = System.currentTimeMillis() - userInteractionTime;
		super.onUserLeaveHint();
		if (uiDelta < 100) {
			// The tab is read again because another activity may have changed it since onStart.
			tab = ixviTo.getTab();
			if (!homeflag) {
				Log.i("appname", "Home Key Pressed");

				long millis = ixviTo.getMillis();
				long newmillis = Calendar.getInstance().getTimeInMillis();

				Tracker tracker = ((IxviTo) getApplication())
						.getTracker(IxviTo.TrackerName.APP_TRACKER);
				// Closes the current tab's span with its elapsed milliseconds, as onStart does.
				tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
						.setAction(tab + " Tab Clicked").setLabel("")
						.setValue(newmillis - millis).build());

				// -1 marks the span as closed, so onStart opens a fresh planner span without
				// sending a second event.
				ixviTo.setMillis(-1);
			}

			// The flag covers one departure only, so it is cleared whether or not an event was
			// sent.
			homeflag = false;
		} else {

			// A leave hint long after the last interaction sends no event and leaves the span
			// open.
			Log.i("appname", "We are leaving, but will probably be back shortly!");

		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Ignores the id and args: it queries every recipe row with the fixed projection and no
		// selection, so rows come in the provider's default order.
		CursorLoader loader = new CursorLoader(this, RecipeDetails.Recipe.CONTENT_URI,
				PROJECTION, null, null, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only loader 1 exists. Each finished load builds a new adapter over the delivered cursor
		// instead of swapping the cursor into the old one.
		switch (loader.getId()) {

		case LOADER_ID:

			recipeList.setAdapter(new ListBuilder(getApplicationContext(), data));
			break;

		}

	}

	/**
	 * Nothing is detached here, so the list keeps its adapter and that adapter's cursor after a
	 * reset.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Adapter for the recipe rows. Each row shows a thumbnail and title and carries three actions:
	 * tap to open the recipe, share, and add to a plan. All of them read the bound cursor's
	 * columns by PROJECTION index.
	 */
	class ListBuilder extends CursorAdapter {
		public ListBuilder(Context context, Cursor c) {
			super(context, c);
			Log.d("TAG", "CursorAdapter Constr..");

			// Writes the activity's shared inflater, which the row click listeners later use to
			// build dialog layouts.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(final Context context, Cursor cursor,
				ViewGroup parent) {
			mInflater = LayoutInflater.from(context);

			// Rows are inflated with no parent. Any layout parameters on the row's root come from
			// the list view when it adds the row.
			View convertView = mInflater.inflate(R.layout.category_selected,
					null);

			return convertView;
		}

		/**
		 * Built fresh on every bind and never stored as the row's tag, so it only groups the
		 * lookups within one bindView call.
		 */
		class ViewHolder {
			ImageView img1;
			ImageView img2;
			ImageView shareimg;
			TextView txt1;
		}

		@Override
		public void bindView(View convertView, final Context context,
				Cursor cursor) {
			ViewHolder holder = new ViewHolder();
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.cat_sel_main_img);
			// The image view is tagged with this row's image URL before the loader is asked to
			// fill it, so a reused row always carries the URL of the recipe now bound to it.
			holder.img1.setTag(cursor.getString(4));
			imageLoader.DisplayImage(cursor.getString(4),
					AddRecipePlanActivity.this, holder.img1, width, height);
			// Column 1 is read twice. The int form goes into the details intent, and the string
			// form is placed straight into SQL selections and content values.
			final int recipe_id = cursor.getInt(1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.add_img);

			holder.txt1 = (TextView) convertView
					.findViewById(R.id.cat_sel_main_txt);
			holder.txt1.setText(cursor.getString(2));
			final String recipename = cursor.getString(2);
			final String recipeurl = cursor.getString(5);

			final String imageurl = cursor.getString(4);
			final String recipeid = cursor.getString(1);

			// Resets the add button image on every bind, because reused rows may carry an old
			// state.
			holder.img2.setImageResource(R.drawable.add_to_plan_btn_switch);
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Formata-Bold.ttf");
			holder.txt1.setTypeface(tf);

			holder.shareimg = (ImageView) convertView
					.findViewById(R.id.cat_sel_share);
			// Builds the share dialog on each tap. It offers Facebook, email and Twitter for this
			// row's recipe, and every option captures the row's values as final locals.
			holder.shareimg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = mInflater.inflate(
							R.layout.recipe_share_dialog, null);
					// Replaces whatever the shared dialog last showed, including the add-to-plan
					// layout.
					alertDialog.setContentView(layout);
					ImageView close = (ImageView) layout
							.findViewById(R.id.close);
					close.setOnClickListener(Utils.close_click(alertDialog));
					alertDialog.show();

					Typeface tf = Typeface.createFromAsset(context.getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					TextView tv = (TextView) layout.findViewById(R.id.share_this);
					tv.setTypeface(tf);

					Typeface tf2 = Typeface.createFromAsset(context.getAssets(),
							"fonts/Formata-Regular.ttf");
					TextView tv1 = (TextView) layout
							.findViewById(R.id.twit_share_text);
					tv1.setTypeface(tf2);

					TextView tv2 = (TextView) layout
							.findViewById(R.id.email_share_text);
					tv2.setTypeface(tf2);

					TextView tv3 = (TextView) layout
							.findViewById(R.id.share_text);
					tv3.setTypeface(tf2);

					LinearLayout fbimg = (LinearLayout) layout
							.findViewById(R.id.fb_share_lin);

					fbimg.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							// Uses the native Facebook share dialog when the installed app
							// supports it. Otherwise it falls back to publishFeedDialog, which may
							// first need a login.
							if (FacebookDialog
									.canPresentShareDialog(
											AddRecipePlanActivity.this,
											FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
								FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
										AddRecipePlanActivity.this)
										.setName("Harvest Table")
										.setDescription(
												recipename
														+ "- Just saw this recipe on the Harvest Table App - looks tasty!")
										.setCaption("harvesttable")
										.setPicture(imageurl)
										.setLink(recipeurl).build();
								// Tracking the pending call lets uiHelper match the share result
								// when it returns through onActivityResult.
								uiHelper.trackPendingDialogCall(shareDialog
										.present());
							} else {

								publishFeedDialog(
										AddRecipePlanActivity.this,
										"Testing",
										imageurl,
										recipeurl,
										recipename
												+ "- Just saw this recipe on the Harvest Table App - looks tasty!");
							}
						}
					});

					// HTML email body built at tap time. It contains the recipe name and link, a
					// fixed promotional block, and the two download links from preferences; a link
					// with no stored value gets an empty href.
					String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><p></p>"
							+ "I just saw this recipe on the Harvest Table App and thought you'd like it!<p></p>"
							+ "<table width=286 border=0 cellpadding=5 cellspacing=0><tr valign=top>"
							+ "<td style=\"background-color:#ececec;width:40px;\" height=94 align=center valign=top>"
							+ "</td>"
							+ "<td align=left style=\"background-color:#ececec;height:94px;width:226px; font:Helvetica, Arial, sans-serif; text-transform:uppercase; font-style:normal; font-weight:50; font-size:15px\">"
							+ recipename
							+ "<br/> "
							+ "<br/>"
							+ "<a href=\""
							+ recipeurl
							+ "\">View Recipe</a>"
							+ "&nbsp;&nbsp;"
							+ "<a href=\"http://harvesttable.example/real-food/recipe-finder/\">Find Recipe</a>"
							+ "</td>"
							+ "</tr>"
							+ "</table>"

							+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>"

							+ "<h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> "
							+ "FREE HARVEST TABLE APP "
							+ "</h2>"
							+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">"
							+ "Why not download the Harvest Table App for yourself!</p>"
							+ "<table width=286 border=0 cellpadding=0 cellspacing=0>"
							+ "<tr valign=top>"
							+ "<td style=\"width:69px;\" height=92 align=center valign=top>"
							+ "</td>"
							+ "<td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\">"
							+ "<a href=\""
							+ prefs.getString("iphone_download_url", "")
							+ "\">"
							+ "Download iPhone App</a>"
							+ "<br />"
							+ "<br />" + "<a href=\""
							+ prefs.getString("android_download_url", "")
							+ "\">" + "Download Android App</font></a><br /><br />"
							+ "</td>"
							+ "</tr>"
							+ "</table>"

							+ "</body>" + "</html>";

					LinearLayout emailimg = (LinearLayout) layout
							.findViewById(R.id.email_share_lin);

					emailimg.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							// The email helper receives the HTML body together with the image URL,
							// recipe URL, name and a fixed subject line.
							Utils.email_post(
									AddRecipePlanActivity.this,
									body,
									imageurl,
									recipeurl,recipename,"I saw this recipe for you on the Harvest Table App");
						}
					});

					LinearLayout twitimg = (LinearLayout) layout
							.findViewById(R.id.twit_share_lin);

					twitimg.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							// The dialog is dismissed before the Twitter screen starts. homeflag
							// is set so that leaving for it sends no Home timing event.
							Intent i = new Intent(AddRecipePlanActivity.this,
									TwitterActivity.class);
							alertDialog.dismiss();
							i.putExtra("recipeurl", recipeurl);
							i.putExtra("type", "recipe");
							homeflag = true;

							startActivity(i);
						}
					});

					ImageView cancel = (ImageView) layout
							.findViewById(R.id.cancel_button);

					cancel.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							alertDialog.dismiss();
						}
					});

				}
			});

			// Tapping anywhere else on the row opens the recipe details, keyed by the int recipe
			// id.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(context,
							RecipeDetailsHomeActivity.class);
					i.putExtra("recipeid", recipe_id);

					homeflag = false;

					startActivity(i);

				}
			});

			// Starts the add-to-plan flow. The first dialog lists existing plans, where a tap
			// leads to the assign-to-day dialog, and also offers a button to create a new plan
			// first.
			holder.img2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					View layout = mInflater.inflate(
							R.layout.add_to_plan_dialog, null);
					// Reuses the shared dialog, replacing any share layout it held.
					alertDialog.setContentView(layout);
					ImageView close = (ImageView) layout
							.findViewById(R.id.close);
					TextView t = (TextView) layout
							.findViewById(R.id.rename_plan);
					Typeface tf = Typeface.createFromAsset(getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					t.setTypeface(tf);
					close.setOnClickListener(Utils.close_click(alertDialog));
					alertDialog.show();
					ListView planList = (ListView) layout
							.findViewById(R.id.plan_list);
					// This button opens the new-plan dialog on top of the plan list.
					Button b = (Button) layout.findViewById(R.id.submit_button);
					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							View layout = mInflater.inflate(
									R.layout.plan_dialog, null);
							// The new-plan dialog's content is rebuilt on each tap, so the name
							// field always starts empty.
							newplanDialog.setContentView(layout);
							ImageView close = (ImageView) layout
									.findViewById(R.id.close);

							close.setOnClickListener(Utils
									.close_click(newplanDialog));

							newplanDialog.show();

							final Button nxt_button = (Button) layout
									.findViewById(R.id.next_button);

							Button back_button = (Button) layout
									.findViewById(R.id.back_button);
							final EditText plan_name = (EditText) layout
									.findViewById(R.id.plan_name);

							back_button
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											newplanDialog.dismiss();
										}
									});
							nxt_button
									.setOnClickListener(new View.OnClickListener() {
										// Inserts a plan under whatever was typed, including an
										// empty name. It then closes both earlier dialogs and
										// shows the assign-to-day dialog for that plan.
										public void onClick(View v) {
											String pname = plan_name
													.getEditableText()
													.toString();

											ContentValues cv = new ContentValues();

											cv.put("planname", plan_name
													.getEditableText()
													.toString());
											getContentResolver().insert(
													Plan.plan.CONTENT_URI, cv);
											View layout = mInflater.inflate(
													R.layout.assign_recipe_to_day_dialog,
													null);
											assignDialog.setContentView(layout);
											ImageView close = (ImageView) layout
													.findViewById(R.id.close);

											close.setOnClickListener(Utils
													.close_click(assignDialog));
											Log.w("aa", pname);
											Log.w("aa", recipeid + "");
											assignDialog.show();
											// The assign dialog is shown before the other two
											// close, so at least one dialog is on screen during
											// the switch.
											newplanDialog.cancel();
											alertDialog.dismiss();

											// This local reuses the name plan_name but refers to
											// the dialog's title text view, not the EditText
											// captured above.
											TextView plan_name = (TextView) layout
													.findViewById(R.id.recipe_name);
											plan_name.setText(pname);

											Typeface tf = Typeface
													.createFromAsset(
															getAssets(),
															"fonts/Sassoon Infant-Bold.ttf");
											plan_name.setTypeface(tf);

											Button back = (Button) layout
													.findViewById(R.id.back_button);
											Button submit = (Button) layout
													.findViewById(R.id.submit_button);
											// Sends a planner view event with value 1 and opens
											// the meal planner for this plan, passing both its
											// name and its id.
											submit.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													Tracker tracker = ((IxviTo) AddRecipePlanActivity.this
															.getApplication())
															.getTracker(IxviTo.TrackerName.APP_TRACKER);
													tracker.send(new HitBuilders.EventBuilder()
															.setCategory(
																	getResources()
																			.getString(
																					R.string.planner))
															.setAction(
																	getResources()
																			.getString(
																					R.string.plan_view))
															.setLabel("")
															.setValue(1)
															.build());
													Log.i("analytics",
															getResources()
																	.getString(
																			R.string.planner)
																	+ " "
																	+ getResources()
																			.getString(
																					R.string.plan_view));
													Intent i = new Intent(
															AddRecipePlanActivity.this,
															MealPlannerHomeActivity.class);
													i.putExtra("plan_name",
															pname);
													// Finds the plan's id by name. Doubling single
													// quotes keeps the SQL literal intact: Mum's becomes
													// 'Mum''s'. If several plans share the name, the
													// loop leaves the last row's id in the extra; if
													// none match, the intent carries no plan_id.
													Cursor c = managedQuery(
															Plan.plan.CONTENT_URI,
															new String[] { "_id" },
															"planname"
																	+ "='"
																	+ pname.replace(
																			"'",
																			"''")
																	+ "'", null,
															null);
													if (c.isClosed()) {
														c.requery();
													}
													while (c.moveToNext()) {
														i.putExtra("plan_id",
																c.getInt(0));

													}
													
													assignDialog.dismiss();
													stopManagingCursor(c);
													c.close();
													// Set just before leaving, so this navigation sends
													// no Home timing event.
													homeflag = true;
													startActivity(i);

												}
											});
											back.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {

													assignDialog.dismiss();
												}
											});

											// The seven day buttons and the all button share the
											// heading typeface. Their tags, Added or NotAdded,
											// hold the selected state that every click listener
											// tests.
											TextView mon = (TextView) layout
													.findViewById(R.id.mon);
											mon.setTypeface(tf);

											TextView tue = (TextView) layout
													.findViewById(R.id.tues);
											tue.setTypeface(tf);

											TextView wed = (TextView) layout
													.findViewById(R.id.wed);
											wed.setTypeface(tf);

											TextView thur = (TextView) layout
													.findViewById(R.id.thur);
											thur.setTypeface(tf);

											TextView fri = (TextView) layout
													.findViewById(R.id.fri);
											fri.setTypeface(tf);

											TextView sat = (TextView) layout
													.findViewById(R.id.sat);
											sat.setTypeface(tf);

											TextView sun = (TextView) layout
													.findViewById(R.id.sun);
											sun.setTypeface(tf);

											TextView all = (TextView) layout
													.findViewById(R.id.all);
											all.setTypeface(tf);

											// Resolves the newly inserted plan's id into the
											// planid field, which the day listeners read when
											// clicked. With duplicate names, the last matching row
											// wins.
											Cursor c = managedQuery(
													Plan.plan.CONTENT_URI,
													new String[] { "_id" },
													"planname"
															+ "='"
															+ pname.replace(
																	"'", "''")
															+ "'", null, null);
											if (c.isClosed()) {
												c.requery();
											}
											while (c.moveToNext()) {
												planid = c.getInt(0);
											}
											stopManagingCursor(c);
											c.close();

											// Lists the days this recipe already has in this plan.
											// The result sets the buttons' starting state.
											Cursor dayadded = managedQuery(
													PlanRecipe.planRecipe.CONTENT_URI,
													new String[] {
															"_id",
															"day" },
													"planid"
															+ "="
															+ planid
															+ " and "
															+ "recipeid"
															+ "=" + recipeid,
													null, null);
											if (dayadded.isClosed()) {
												dayadded.requery();
											}
											// Seven or more rows means the all option was used,
											// because it inserts one row per weekday. Fewer rows
											// are shown day by day.
											if (dayadded.getCount() < 7) {
												// Day names are joined with spaces. For example,
												// rows for Monday and Friday give "Monday Friday ",
												// which marks mon and fri as Added.
												String days = "";
												all.setTag("NotAdded");
												while (dayadded.moveToNext()) {

													days += dayadded
															.getString(1) + " ";
												}
												stopManagingCursor(dayadded);
												dayadded.close();

												// A plain substring test is enough, because no
												// weekday name contains another.
												if (!days.contains("Monday")) {
													mon.setTag("NotAdded");

												} else {
													mon.setTag("Added");
													mon.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Tuesday")) {
													tue.setTag("NotAdded");

												} else {
													tue.setTag("Added");
													tue.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Wednesday")) {
													wed.setTag("NotAdded");

												} else {
													wed.setTag("Added");
													wed.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Thursday")) {
													thur.setTag("NotAdded");

												} else {
													thur.setTag("Added");
													thur.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Friday")) {
													fri.setTag("NotAdded");

												} else {
													fri.setTag("Added");
													fri.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Saturday")) {
													sat.setTag("NotAdded");

												} else {
													sat.setTag("Added");
													sat.setBackgroundResource(R.drawable.day_btn_on);
												}
												if (!days.contains("Sunday")) {
													sun.setTag("NotAdded");

												} else {
													sun.setTag("Added");
													sun.setBackgroundResource(R.drawable.day_btn_on);
												}

											} else {
												// When every day is present, only the all button is
												// switched on.
												all.setTag("Added");
												all.setBackgroundResource(R.drawable.day_btn_on);
											}
											// Toggles Monday for this recipe in the plan whose id
											// is in planid at click time.
											mon.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													// The tags are only ever set from these string
													// literals, which Java interns. That is why an
													// identity comparison matches them.
													if (v.getTag() == "NotAdded") {

														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														// Moving from all days to a single day first removes
														// all of this recipe's rows for the plan. Otherwise
														// the Monday insert below would add to the existing
														// seven.
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															// May briefly set the flag to N if no other plan
															// holds the recipe. The insert and update below set
															// it back to Y.
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Monday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														// The recipe is now in at least one plan, so its
														// flag becomes Y.
														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														// Turning a day off deletes only that day's row,
														// then clears the recipe flag if no plan at all
														// still holds the recipe.
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Monday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Monday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Same toggle as Monday, for the Tuesday row. Choosing
											// Tuesday while all is on first clears the full set of
											// seven rows.
											tue.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Tuesday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Tuesday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Tuesday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Wednesday toggle. Its insert and delete target only
											// rows whose day column is the exact string Wednesday.
											wed.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Wednesday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Wednesday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Wednesday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Thursday toggle. Turning it off calls
											// updateRecipeFlag, which can set the recipe flag to
											// N.
											thur.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Thursday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Thursday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Thursday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Friday toggle. Turning it on always sets the recipe
											// flag to Y, whatever it held before.
											fri.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Friday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Friday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Friday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Saturday toggle, with the same order of steps: clear
											// all, then insert, then flag.
											sat.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Saturday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Saturday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Saturday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Sunday toggle, the last of the seven day listeners
											// for the new-plan path.
											sun.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");
														if (all.getTag() == "Added") {

															all.setBackgroundResource(R.drawable.day_btn);
															all.setTag("NotAdded");
															getContentResolver()
																	.delete(PlanRecipe.planRecipe.CONTENT_URI,
																			"planid"
																					+ "="
																					+ planid
																					+ " and "
																					+ "recipeid"
																					+ "="
																					+ recipeid,
																			null);
															updateRecipeFlag(recipeid);
														}
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Sunday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Sunday");

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid
																				+ " and "
																				+ "day"
																				+ "='Sunday'",
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});
											// Switching all on clears the single-day state first.
											// It turns off every day button and deletes every row
											// for this plan and recipe, then inserts one row for
											// each weekday from Monday to Sunday.
											all.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													if (v.getTag() == "NotAdded") {
														mon.setTag("NotAdded");
														mon.setBackgroundResource(R.drawable.day_btn);

														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid,
																		null);
														// Runs between the delete and the inserts, so the
														// flag can pass through N before the update below
														// sets it to Y.
														updateRecipeFlag(recipeid);

														tue.setTag("NotAdded");
														tue.setBackgroundResource(R.drawable.day_btn);
														wed.setTag("NotAdded");
														wed.setBackgroundResource(R.drawable.day_btn);
														thur.setTag("NotAdded");
														thur.setBackgroundResource(R.drawable.day_btn);
														fri.setTag("NotAdded");
														fri.setBackgroundResource(R.drawable.day_btn);
														sat.setTag("NotAdded");
														sat.setBackgroundResource(R.drawable.day_btn);
														sun.setTag("NotAdded");
														sun.setBackgroundResource(R.drawable.day_btn);

														v.setBackgroundResource(R.drawable.day_btn_on);
														v.setTag("Added");

														ContentValues cv = new ContentValues();
														cv.put("planid",
																planid);
														cv.put("recipeid",
																recipeid);
														cv.put("day",
																"Monday");

														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														// The same values object is reused: planid and
														// recipeid stay, and only the day changes between
														// inserts.
														cv.remove("day");

														cv.put("day",
																"Tuesday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														cv.remove("day");

														cv.put("day",
																"Wednesday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														cv.remove("day");

														cv.put("day",
																"Thursday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														cv.remove("day");

														cv.put("day",
																"Friday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														cv.remove("day");

														cv.put("day",
																"Saturday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														cv.remove("day");

														cv.put("day",
																"Sunday");
														getContentResolver()
																.insert(PlanRecipe.planRecipe.CONTENT_URI,
																		cv);

														// Seven rows now exist, so the next time this dialog
														// opens the count check shows the all button as on.
														ContentValues cvplan = new ContentValues();
														cvplan.put(
																"addplanflag",
																"Y");
														getContentResolver()
																.update(RecipeDetails.Recipe.CONTENT_URI,
																		cvplan,
																		"id"
																				+ "='"
																				+ recipeid
																				+ "'",
																		null);
													} else {

														// Switching all off deletes every row for this plan
														// and recipe. The recipe flag then follows whatever
														// other plans still hold it.
														v.setBackgroundResource(R.drawable.day_btn);
														v.setTag("NotAdded");
														getContentResolver()
																.delete(PlanRecipe.planRecipe.CONTENT_URI,
																		"planid"
																				+ "="
																				+ planid
																				+ " and "
																				+ "recipeid"
																				+ "="
																				+ recipeid,
																		null);
														updateRecipeFlag(recipeid);
													}
												}
											});

										}
									});

								}
							});

							// Every plan, in the provider's default order. The cursor stays
							// managed by the activity and is not closed here.
							Cursor c = managedQuery(Plan.plan.CONTENT_URI,
									PLAN_PROJECTION, null, null, null);
							// Plan list adapter for the add-to-plan dialog. Each row shows a plan
							// name and is marked when this recipe already sits in that plan.
							CursorAdapter mAdapter = new CursorAdapter(context,
									c) {

								@Override
								public View newView(Context context,
										Cursor cursor, ViewGroup parent) {
									View convertView = mInflater.inflate(
											R.layout.plan_list_item, null);
									return convertView;
								}

								@Override
								public void bindView(View view, Context context,
										Cursor cursor) {
									// Fixes each row at 30 dp; at density 3.0 that is 90 pixels.
									view.findViewById(R.id.plan_list_root)
											.setLayoutParams(
													new AbsListView.LayoutParams(
															AbsListView.LayoutParams.MATCH_PARENT,
															(int) (30 * getResources()
																	.getDisplayMetrics().density)));
									((TextView) view
											.findViewById(R.id.plan_name))
											.setText(cursor.getString(1));

									// Column 0 of PLAN_PROJECTION, the plan's row id.
									int plan_id = cursor.getInt(0);
									// A plan is ticked and shown in dark red when it already holds
									// at least one day row for this recipe; a recycled row is reset
									// otherwise.
									Cursor pcursor = managedQuery(
											PlanRecipe.planRecipe.CONTENT_URI,
											new String[] { "planid" },
											"planid"
													+ "="
													+ plan_id
													+ " and "
													+ "recipeid"
													+ "='" + recipeid + "'",
											null, null);
									if (pcursor.isClosed()) {
										pcursor.requery();
									}
									if (pcursor.getCount() > 0) {
										((ImageView) view
												.findViewById(R.id.red_tick))
												.setVisibility(View.VISIBLE);
										((TextView) view
												.findViewById(R.id.plan_name))
												.setTextColor(Color.rgb(80, 0,
														0));
									} else {
										((ImageView) view
												.findViewById(R.id.red_tick))
												.setVisibility(View.INVISIBLE);
										((TextView) view
												.findViewById(R.id.plan_name))
												.setTextColor(Color.BLACK);
									}
									// One query is opened and closed per bound row, so the list
									// costs one extra query for each plan shown.
									stopManagingCursor(pcursor);
									pcursor.close();

								}

							};
							planList.setAdapter(mAdapter);

							// Opens the assign-to-day dialog for the tapped plan. The plan is
							// found by the name shown in the row, not by the adapter's row id.
							planList.setOnItemClickListener(new ListView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View clickedView, int position,
										long id) {
									View cview = clickedView;
									final TextView t = (TextView) cview
											.findViewById(R.id.plan_name);
									// Kept final so the back button below can update this row's
									// tick and colour once the user leaves the dialog.
									final ImageView img = (ImageView) cview
											.findViewById(R.id.red_tick);
									final String pname = t.getText()
											.toString();

									View layout = mInflater.inflate(
											R.layout.assign_recipe_to_day_dialog,
											null);
									assignDialog.setContentView(layout);
									ImageView close = (ImageView) layout
											.findViewById(R.id.close);

									close.setOnClickListener(Utils
											.close_click(assignDialog));
									Log.w("aa", pname);
									Log.w("aa", recipeid + "");
									// The add-to-plan dialog stays open under this one, so back
									// returns the user to the plan list.
									assignDialog.show();

									TextView plan_name = (TextView) layout
											.findViewById(R.id.recipe_name);
									plan_name.setText(pname);

									Typeface tf = Typeface
											.createFromAsset(
													getAssets(),
													"fonts/Sassoon Infant-Bold.ttf");
									plan_name.setTypeface(tf);

									Button back = (Button) layout
											.findViewById(R.id.back_button);
									Button submit = (Button) layout
											.findViewById(R.id.submit_button);
									// Same analytics event and navigation as the new-plan path.
									// The plan id is looked up again from the tapped name.
									submit.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Tracker tracker = ((IxviTo) AddRecipePlanActivity.this
													.getApplication())
													.getTracker(IxviTo.TrackerName.APP_TRACKER);
											tracker.send(new HitBuilders.EventBuilder()
													.setCategory(
															getResources()
																	.getString(
																			R.string.planner))
													.setAction(
															getResources()
																	.getString(
																			R.string.plan_view))
													.setLabel("")
													.setValue(1).build());
											Log.i("analytics",
													getResources()
															.getString(
																	R.string.planner)
															+ " "
															+ getResources()
																	.getString(
																			R.string.plan_view));
											Intent i = new Intent(
													AddRecipePlanActivity.this,
													MealPlannerHomeActivity.class);
											i.putExtra("plan_name", pname);
											Cursor c = managedQuery(
													Plan.plan.CONTENT_URI,
													new String[] { "_id" },
													"planname"
															+ "='"
															+ pname.replace(
																	"'", "''")
															+ "'", null, null);
											if (c.isClosed()) {
												c.requery();
											}
											while (c.moveToNext()) {
												i.putExtra("plan_id",
														c.getInt(0));

											}
											stopManagingCursor(c);
											c.close();
											assignDialog.dismiss();
											homeflag = true;
											startActivity(i);

										}
									});
									// Recomputes whether the tapped plan now holds this recipe and
									// updates that row's tick and colour, because day changes in
									// the dialog do not rebind the list.
									back.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// Starts at -1, so if no plan has this name, the count
											// below finds no rows and the tick is hidden.
											int plan_id = -1;
											Cursor c1 = managedQuery(
													Plan.plan.CONTENT_URI,
													new String[] { "_id" },
													"planname"
															+ "='"
															+ pname.replace(
																	"'", "''")
															+ "'", null, null);
											if (c1.isClosed()) {
												c1.requery();
											}
											while (c1.moveToNext()) {

												plan_id = c1.getInt(0);
											}
											stopManagingCursor(c1);
											c1.close();
											Cursor pc = managedQuery(
													PlanRecipe.planRecipe.CONTENT_URI,
													new String[] { "planid" },
													"planid"
															+ "="
															+ plan_id
															+ " and "
															+ "recipeid"
															+ "='" + recipeid
															+ "'", null, null);

											// Any remaining day row for this plan and recipe means
											// the plan still holds it, so the row keeps its tick
											// and dark red text.
											if (pc.getCount() > 0) {
												img.setVisibility(View.VISIBLE);
												t.setTextColor(Color.rgb(80, 0,
														0));
											}

											else {
												img.setVisibility(View.INVISIBLE);
												t.setTextColor(Color.BLACK);

											}
											stopManagingCursor(pc);
											pc.close();
											assignDialog.dismiss();
										}
									});

									TextView mon = (TextView) layout
											.findViewById(R.id.mon);
									mon.setTypeface(tf);

									TextView tue = (TextView) layout
											.findViewById(R.id.tues);
									tue.setTypeface(tf);

									TextView wed = (TextView) layout
											.findViewById(R.id.wed);
									wed.setTypeface(tf);

									TextView thur = (TextView) layout
											.findViewById(R.id.thur);
									thur.setTypeface(tf);

									TextView fri = (TextView) layout
											.findViewById(R.id.fri);
									fri.setTypeface(tf);

									TextView sat = (TextView) layout
											.findViewById(R.id.sat);
									sat.setTypeface(tf);

									TextView sun = (TextView) layout
											.findViewById(R.id.sun);
									sun.setTypeface(tf);

									TextView all = (TextView) layout
											.findViewById(R.id.all);
									all.setTypeface(tf);

									// Resolves planid from the tapped row's text, using the same
									// quote doubling as the other name lookups.
									Cursor c = managedQuery(
											Plan.plan.CONTENT_URI,
											new String[] { "_id" },
											"planname"
													+ "='"
													+ t.getText()
															.toString()
															.replace("'", "''")
													+ "'", null, null);
									if (c.isClosed()) {
										c.requery();
									}
									while (c.moveToNext()) {
										planid = c.getInt(0);
									}
									stopManagingCursor(c);
									c.close();

									// Days this recipe already occupies in the tapped plan; they
									// set the starting button state, as in the new-plan path.
									Cursor dayadded = managedQuery(
											PlanRecipe.planRecipe.CONTENT_URI,
											new String[] {
													"_id",
													"day" },
											"planid" + "="
													+ planid + " and "
													+ "recipeid"
													+ "=" + recipeid, null,
											null);
									if (dayadded.isClosed()) {
										dayadded.requery();
									}
									// The same threshold applies: fewer than seven rows are shown
									// per day, and seven or more light the all button.
									if (dayadded.getCount() < 7) {
										String days = "";
										all.setTag("NotAdded");
										while (dayadded.moveToNext()) {

											days += dayadded.getString(1) + " ";
										}
										stopManagingCursor(dayadded);
										dayadded.close();

										if (!days.contains("Monday")) {
											mon.setTag("NotAdded");

										} else {
											mon.setTag("Added");
											mon.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Tuesday")) {
											tue.setTag("NotAdded");

										} else {
											tue.setTag("Added");
											tue.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Wednesday")) {
											wed.setTag("NotAdded");

										} else {
											wed.setTag("Added");
											wed.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Thursday")) {
											thur.setTag("NotAdded");

										} else {
											thur.setTag("Added");
											thur.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Friday")) {
											fri.setTag("NotAdded");

										} else {
											fri.setTag("Added");
											fri.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Saturday")) {
											sat.setTag("NotAdded");

										} else {
											sat.setTag("Added");
											sat.setBackgroundResource(R.drawable.day_btn_on);
										}
										if (!days.contains("Sunday")) {
											sun.setTag("NotAdded");

										} else {
											sun.setTag("Added");
											sun.setBackgroundResource(R.drawable.day_btn_on);
										}

									} else {
										// In the all-days case every day tag is set to NotAdded. A
										// day click then takes the add path, which clears the
										// seven rows first.
										stopManagingCursor(dayadded);
										dayadded.close();
										all.setTag("Added");
										mon.setTag("NotAdded");
										tue.setTag("NotAdded");
										wed.setTag("NotAdded");
										thur.setTag("NotAdded");
										fri.setTag("NotAdded");
										sat.setTag("NotAdded");
										sun.setTag("NotAdded");
										all.setBackgroundResource(R.drawable.day_btn_on);
									}
									// Monday toggle for the tapped plan, built the same way as in
									// the new-plan path and reading planid at click time.
									mon.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {

												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Monday");

												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Monday");

												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Monday'",
																null);

												updateRecipeFlag(recipeid);
											}
										}
									});
									// Tuesday toggle for the tapped plan. Choosing it while all is
									// on first deletes the seven rows.
									tue.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {

												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);

													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Tuesday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Tuesday");
												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Tuesday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Wednesday toggle for the tapped plan; the row is matched by
									// plan, recipe and the exact day name.
									wed.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Wednesday");

												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Wednesday");

												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Wednesday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Thursday toggle for the tapped plan; removing it may clear
									// the recipe's plan flag.
									thur.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Thursday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Thursday");
												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Thursday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Friday toggle for the tapped plan; adding it sets the recipe
									// flag to Y.
									fri.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Friday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Friday");
												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Friday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Saturday toggle for the tapped plan.
									sat.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Saturday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Saturday");

												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Saturday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Sunday toggle for the tapped plan, the last of the day
									// listeners.
									sun.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");
												if (all.getTag() == "Added") {

													all.setBackgroundResource(R.drawable.day_btn);
													all.setTag("NotAdded");
													getContentResolver()
															.delete(PlanRecipe.planRecipe.CONTENT_URI,
																	"planid"
																			+ "="
																			+ planid
																			+ " and "
																			+ "recipeid"
																			+ "="
																			+ recipeid,
																	null);
													updateRecipeFlag(recipeid);
												}
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Sunday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Sunday");

												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid
																		+ " and "
																		+ "day"
																		+ "='Sunday'",
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});
									// Toggles all days for the tapped plan. Turning it on replaces
									// any single-day rows with exactly seven rows; turning it off
									// deletes them all and updates the flag.
									all.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if (v.getTag() == "NotAdded") {
												mon.setTag("NotAdded");
												mon.setBackgroundResource(R.drawable.day_btn);

												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid,
																null);
												// Called between the delete and the seven inserts,
												// so the flag may pass through N before the final
												// update sets it to Y.
												updateRecipeFlag(recipeid);

												tue.setTag("NotAdded");
												tue.setBackgroundResource(R.drawable.day_btn);
												wed.setTag("NotAdded");
												wed.setBackgroundResource(R.drawable.day_btn);
												thur.setTag("NotAdded");
												thur.setBackgroundResource(R.drawable.day_btn);
												fri.setTag("NotAdded");
												fri.setBackgroundResource(R.drawable.day_btn);
												sat.setTag("NotAdded");
												sat.setBackgroundResource(R.drawable.day_btn);
												sun.setTag("NotAdded");
												sun.setBackgroundResource(R.drawable.day_btn);

												v.setBackgroundResource(R.drawable.day_btn_on);
												v.setTag("Added");

												ContentValues cv = new ContentValues();
												cv.put("planid",
														planid);
												cv.put("recipeid",
														recipeid);
												cv.put("day",
														"Monday");

												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												// Only the day value changes between inserts; planid
												// and recipeid carry over in the same object.
												cv.remove("day");

												cv.put("day",
														"Tuesday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												cv.remove("day");

												cv.put("day",
														"Wednesday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												cv.remove("day");

												cv.put("day",
														"Thursday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												cv.remove("day");

												cv.put("day",
														"Friday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												cv.remove("day");

												cv.put("day",
														"Saturday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												cv.remove("day");

												cv.put("day",
														"Sunday");
												getContentResolver()
														.insert(PlanRecipe.planRecipe.CONTENT_URI,
																cv);

												// After the seventh insert the recipe is marked as
												// planned.
												ContentValues cvplan = new ContentValues();
												cvplan.put("addplanflag",
														"Y");
												getContentResolver().update(
														RecipeDetails.Recipe.CONTENT_URI,
														cvplan,
														"id" + "='"
																+ recipeid + "'",
														null);
											} else {

												// Deleting every row for this plan and recipe leaves
												// the flag decision to updateRecipeFlag, which
												// checks all plans.
												v.setBackgroundResource(R.drawable.day_btn);
												v.setTag("NotAdded");
												getContentResolver()
														.delete(PlanRecipe.planRecipe.CONTENT_URI,
																"planid"
																		+ "="
																		+ planid
																		+ " and "
																		+ "recipeid"
																		+ "="
																		+ recipeid,
																null);
												updateRecipeFlag(recipeid);
											}
										}
									});

								}

							});
						}
					});

		}
	}

}
