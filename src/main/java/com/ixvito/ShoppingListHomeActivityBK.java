/*
 * Shows the shopping-list rows stored at ShoppingListDetails.ShoppingList.CONTENT_URI in one of
 * two layouts. With no rows it shows an empty screen with shortcuts to recipes, offers and meal
 * plans; otherwise it shows collapsible headers, one per recipename, whose rows can be struck
 * through or deleted. onCreate picks the layout from the row count, and onResume repeats that
 * choice whenever the "initial" preference reads "true", which the shortcut and restart handlers
 * store before leaving. Adding, striking, deleting and clearing write straight to the provider,
 * and deletes call updateRecipeFlag so a recipe's addlistflag resets once its last row is gone.
 * onStart, onUserInteraction and onUserLeaveHint share a tab name and a start time through the
 * application object to send analytics timing events.
 */
package com.ixvito;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevia.RecipeDetails;
import com.dravevia.ShoppingListDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.IxviTo.TrackerName;
import com.utility.BetterActivity;
import com.utility.Utils;

import java.util.Calendar;

/**
 * Drawer selections arrive through NavigationDrawerCallbacks in onNavigationDrawerItemSelected;
 * every screen build passes the fragment the drawer_layout found in the layout it has just set.
 */
public class ShoppingListHomeActivityBK extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Application context, set in onCreate and again in onResume; the add-item dialogs load their
	 * title typeface from its assets.
	 */
	Context context;
	/**
	 * Inflates the dialog, header and item layouts. It is set during each screen build and read
	 * later inside click handlers, so a build must assign it before any of those handlers can run.
	 */
	LayoutInflater mInflater = null;
	/**
	 * One add-item dialog shared by the add buttons of the current screen; each open replaces its
	 * content view with a newly inflated layout, and onResume replaces the dialog object itself
	 * before rebuilding.
	 */
	Dialog alertDialog;
	/**
	 * Names that already have a header, each wrapped as newline, name, newline, e.g.
	 * "\nSoup\n\nYour Items\n"; the wrapping stops "Pie" from matching inside "Apple Pie", because
	 * "\nPie\n" is not a substring of "\nApple Pie\n".
	 */
	String recipeList = "";
	/**
	 * Default shared preferences, assigned in both onCreate branches before onResume first reads
	 * them; they hold the "initial" rebuild flag, the two background keys and the download links
	 * placed in the email.
	 */
	private SharedPreferences prefs;
	/**
	 * The column order fixes the cursor indices used everywhere: getInt(0) is the row id used in
	 * strike updates, getString(1) the header name, getString(2) the item text and getInt(3) the
	 * strike state.
	 */
	private static final String[] PROJECTION = new String[] {
		"_id", // 0
		"recipename", // 1
		"ingredienttext", // 2
		"strikebit" // 3
	};
	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	/**
	 * Static, so every instance of this activity sees the same value. It is set true before this
	 * screen restarts itself or when the drawer picks position 2, and false before any other
	 * screen is opened; onUserLeaveHint reads it and clears it on a quick leave.
	 */
	private static boolean homeflag = false;
	/**
	 * The application object cast from getApplicationContext. It supplies the cached background
	 * bitmaps plus the tab name and start time shared between screens, and onStart reads it, so
	 * onCreate must assign it first, which both branches do.
	 */
	IxviTo sv;
	/**
	 * Tab name last read from sv in onStart or onUserLeaveHint; it is the analytics category and
	 * part of the action text of the timing events.
	 */
	private String tab;
	/**
	 * Wall-clock time of the last touch or key event, written by onUserInteraction; it stays 0
	 * until the first interaction, so a leave before any touch never passes the 100 ms test.
	 */
	long userInteractionTime = 0;

	/**
	 * Queries every shopping-list row once and chooses the layout from the count: zero rows builds
	 * the empty screen, any rows build the grouped list. The cursor comes from managedQuery, so
	 * the activity keeps managing it; its rows are only walked by the loop at the end of the
	 * non-empty branch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		// Built before either layout is chosen because the add-item handlers of both screens,
		// including the list screen rebuilt after a first item is saved, use this same dialog.
		alertDialog = new Dialog(this, R.style.ThemeDialog1);

		// No selection or sort order, so rows come back in the provider's default order; that
		// order decides the order of the headers on screen.
		Cursor cursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,
				PROJECTION, null, null, null);

		// Zero rows: the empty screen is shown, and saving a first item from its dialog swaps the
		// whole activity to the list layout without starting a new instance.
		if (cursor.getCount() == 0) {

			setContentView(R.layout.shopping_list_empty);
			// The drawer fragment is found in the layout just set, so this lookup must follow
			// setContentView; every rebuild in this class repeats the lookup for the same reason.
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);

			mTitle = getTitle();

			// Set up the drawer.
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), 2);

			// The layout's own nav icon opens the drawer through the fragment instead of relying
			// on a drawer swipe.
			ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
			navicon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mNavigationDrawerFragment.openSideMenu();
				}
			});
			// Stores "false" so the onResume that follows this onCreate does not rebuild the
			// screen that was just built.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putString("initial", "false").commit();

			// On the empty layout the shopping_list id is a title TextView; on the list layout the
			// same id is the LinearLayout that holds the headers.
			TextView cat_name = (TextView) findViewById(R.id.shopping_list);

			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Bold.ttf");

			cat_name.setTypeface(tf);

			ImageView bk = (ImageView) findViewById(R.id.background);
			sv = (IxviTo) getApplicationContext();
			// An empty stored value means no custom image, so the layout's own background stays;
			// otherwise the bitmap cached on the application object is shown.
			if (!prefs.getString("background_empty_shopping_list_image", "").equals("")) {

				bk.setImageBitmap(sv.getSh_bck());
			}

			mInflater = LayoutInflater.from(this);

			ImageView add_item = (ImageView) findViewById(R.id.add_item);

			// Add button of the empty screen. Its dialog close restarts this activity, and its
			// submit rebuilds the whole activity as the list screen in place once an item is
			// saved.
			add_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Logs the add-button click as an analytics event with value 1 and an empty
					// label before the dialog is built.
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(TrackerName.APP_TRACKER);

					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(getResources().getString(R.string.shopping_list))
							.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
							.setLabel("").setValue(1).build());

					Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));

					// Inflated with no parent, so the dialog's content view becomes its only
					// owner.
					View layout = mInflater.inflate(R.layout.add_item_dialog, null);

					alertDialog.setContentView(layout);

					FrameLayout f = (FrameLayout) layout.findViewById(R.id.dialog_root);
					final TextView plan_text = (TextView) layout.findViewById(R.id.item_text);
					ImageView close = (ImageView) layout.findViewById(R.id.close);

					// Closing dismisses the dialog and starts a new instance of this activity;
					// "initial" is stored as "true" so that instance's onResume rebuilds, and
					// homeflag is set so a quick leave sends no Home-key event.
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							Intent i = new Intent(ShoppingListHomeActivityBK.this,
									ShoppingListHomeActivityBK.class);
							prefs.edit().putString("initial", "true").commit();

							ShoppingListHomeActivityBK.homeflag = true;
							startActivity(i);
						}
					});

					alertDialog.show();

					Log.w("lll", "" + f.getWidth());
					TextView tv = (TextView) layout.findViewById(R.id.rename_plan);

					// The typeface is loaded from the application context's assets each time the
					// dialog opens.
					Typeface tf = Typeface.createFromAsset(context.getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					tv.setTypeface(tf);
					Button submit = (Button) layout
							.findViewById(R.id.submit_button);
					final EditText plan_name_new = (EditText) layout
							.findViewById(R.id.item_name);
					// Submit sends the added-item event with the typed text as its label even when
					// the field is empty; only non-empty text reaches the insert below.
					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Tracker tracker = ((IxviTo) getApplication())
									.getTracker(TrackerName.APP_TRACKER);

							tracker.send(new HitBuilders.EventBuilder()
									.setCategory(getResources().getString(R.string.shopping_list))
									.setAction(getResources().getString(R.string.shoppinglist_item_added))
									.setLabel(plan_name_new.getText().toString()).setValue(1).build());

							Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
									" "+plan_name_new.getText().toString());
							
							// Only the length is checked, so text made of spaces still counts as
							// an item.
							if (plan_name_new.getEditableText().toString().length() > 0) {
								ContentResolver cr = getContentResolver();

								ContentValues cv = new ContentValues();
								cv.put("ingredienttext",
										plan_name_new.getEditableText().toString());

								// Typed items all share the header name "Your Items" and start
								// unstruck. This empty-screen path also stores no_of_people as 2,
								// which the list-screen add paths do not set.
								cv.put("recipename", "Your Items");

								cv.put("strikebit", 0);
								cv.put("no_of_people", 2);

								// After this insert the table holds at least one row, so the code
								// below builds the list layout directly instead of counting again.
								cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
								// The dialog is not dismissed here; it stays open over the new
								// layout with this confirmation and an emptied field.
								plan_text.setText("Item Added Successfully");
								plan_name_new.setText("");

								// Cleared so that every name in the fresh query gets a header in
								// the loop at the end of this handler.
								recipeList = "";

								// Queried before the layout swap; its rows are walked only after
								// all buttons of the new layout are wired.
								Cursor cursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,
												PROJECTION, null, null, null);
								// From here to the end of this handler the steps follow onCreate's
								// non-empty branch: drawer, background, email, clear, search and
								// add buttons, then one header per distinct recipename.
								setContentView(R.layout.shopping_list_main);
								mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
										.findFragmentById(R.id.navigation_drawer);

								mTitle = getTitle();

								// Set up the drawer.
								mNavigationDrawerFragment.setUp(
										R.id.navigation_drawer,
										(DrawerLayout) findViewById(R.id.drawer_layout), 2);

								ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
								navicon.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										mNavigationDrawerFragment.openSideMenu();
									}
								});
								// Stores "false" because the list screen is now current and needs
								// no rebuild on resume.
								prefs.edit().putString("initial", "false").commit();

								// A separate dialog for the clear confirmation, kept apart from
								// alertDialog, which is still showing at this point.
								final Dialog clearDialog = new Dialog(ShoppingListHomeActivityBK.this,
										R.style.ThemeDialog1);
								// Container that receives one header view per recipename; delete
								// handlers also remove emptied headers from it.
								final LinearLayout l = (LinearLayout) findViewById(R.id.shopping_list);
								mInflater = LayoutInflater.from(ShoppingListHomeActivityBK.this);
								TextView clear_action = (TextView) findViewById(R.id.clear_action);
								TextView email_action = (TextView) findViewById(R.id.email_action);
								TextView title= (TextView)findViewById(R.id.shp_list);

								Typeface tf1 = Typeface.createFromAsset(getAssets(),
									"fonts/Sassoon Infant-Bold.ttf");
								title.setTypeface(tf1);

								ImageView bk = (ImageView) findViewById(R.id.background);
								// The list layout uses its own background key and bitmap, distinct
								// from the empty screen's pair.
								if (!prefs.getString("background_image_main", "").equals("")) {

									bk.setImageBitmap(sv.getBck());
								}

								Typeface tf2 = Typeface.createFromAsset(getAssets(),
										"fonts/Formata-Bold.ttf");
								clear_action.setTypeface(tf2);
								email_action.setTypeface(tf2);

								// Builds an HTML message from createEmail's lists, wrapped in a
								// fixed intro and two download links read from preferences (empty
								// when unset), and hands it to Utils.email_post with a fixed
								// subject.
								email_action
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												String hugeString = createEmail();
												String subject = "My Grocerly Shopping List";
												String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
														+"<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest items on my Grocerly Food Karma App shopping list!</p>"
														+ hugeString
														+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>" 
														+"<p></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE GROCERLY FOOD KARMA APP </h2>"
														+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Grocerly Food Karma App for yourself!</p>"
														+"<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
														+ prefs.getString("iphone_download_url","")
														+ "\">Download iPhone App</a><br /><br /><a href=\""
														+ prefs.getString("android_download_url","")
														+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";
												String images = "";
												Utils.email_post(
														ShoppingListHomeActivityBK.this, body,
														"", "", images, subject);
											}
										});
								// Clear asks for confirmation in clearDialog before anything is
								// deleted; closing or cancelling leaves the rows untouched.
								clear_action
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												final View layout = mInflater
														.inflate(
																R.layout.clearplan_dialog,
																null);

												TextView tv = (TextView) layout
														.findViewById(R.id.rename_plan);
												Typeface tf = Typeface.createFromAsset(getAssets(),
														"fonts/Sassoon Infant-Bold.ttf");
												tv.setText("Clear Shopping List");
												tv.setTypeface(tf);
												clearDialog
														.setContentView(layout);
												ImageView close = (ImageView) layout
														.findViewById(R.id.close);

												// The close icon uses the shared close handler from
												// Utils; the cancel button dismisses the dialog
												// directly.
												close.setOnClickListener(Utils.close_click(clearDialog));
												clearDialog.show();
												ImageView back = (ImageView) layout
														.findViewById(R.id.cancel_button);

												back.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														clearDialog.dismiss();
													}
												});

												TextView clear_text = (TextView) layout
														.findViewById(R.id.clear_text);

												clear_text.setText("Are you sure you want to clear the shopping list");
												ImageView ok = (ImageView) layout
														.findViewById(R.id.ok_button);

												// Confirming deletes the rows, resets the recipe
												// flags and restarts this activity so the empty
												// screen is built from scratch.
												ok.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {

														// Only names are fetched because they are all
														// updateRecipeFlag needs once the rows are gone.
														Cursor c = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,new String[] {"recipename"},null,null,null);
														// Reading the count fills the cursor while the rows
														// still exist, so the names survive the delete
														// below.
														c.getCount();
														// LIKE '%' matches any non-null ingredienttext, so
														// every row is deleted except rows whose text is
														// null.
														getContentResolver()
																.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																		"ingredienttext like '%'",
																		null);
														// After the delete each lookup in updateRecipeFlag
														// finds zero rows, so every listed recipe is reset;
														// a name held by several rows is reset once per row
														// with the same update.
														while(c.moveToNext()){
														updateRecipeFlag(c.getString(0).toString().replace("'", "''"));
														}
														 // The new instance starts with homeflag set and
														 // finds an empty table, so its onCreate takes the
														 // empty-screen branch.
														 Intent i = new Intent(ShoppingListHomeActivityBK.this,ShoppingListHomeActivityBK.class);

														clearDialog.dismiss();
														ShoppingListHomeActivityBK.homeflag = true;
														startActivity(i);
													}
												});

											}
										});

								// Opens the recipe finder; homeflag is cleared because this leaves
								// the shopping list.
								ImageView search = (ImageView) findViewById(R.id.search_action);
								search.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(
												ShoppingListHomeActivityBK.this,
												RecipeFinderActivity.class);
										ShoppingListHomeActivityBK.homeflag = false;
										startActivity(i);
									}
								});

								// On the list layout add_item is a LinearLayout, not the empty
								// screen's ImageView, and its dialog closes through the Utils
								// handler instead of restarting the activity.
								LinearLayout add_item = (LinearLayout) findViewById(R.id.add_item);
								add_item.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										
										Tracker tracker = ((IxviTo) getApplication())
												.getTracker(TrackerName.APP_TRACKER);

										tracker.send(new HitBuilders.EventBuilder()
												.setCategory(getResources().getString(R.string.shopping_list))
												.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
												.setLabel("").setValue(1).build());

										Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));

										View layout = mInflater
												.inflate(
														R.layout.add_item_dialog,
														null);
										alertDialog.setContentView(layout);
										ImageView close = (ImageView) layout
												.findViewById(R.id.close);

										// Only dismisses, leaving the current list as it is.
										close.setOnClickListener(Utils.close_click(alertDialog));
										alertDialog.show();

										TextView tv = (TextView) layout
												.findViewById(R.id.rename_plan);

										Typeface tf = Typeface.createFromAsset(context.getAssets(),
												"fonts/Sassoon Infant-Bold.ttf");
										tv.setTypeface(tf);
										Button submit = (Button) layout
												.findViewById(R.id.submit_button);
										final EditText plan_name_new = (EditText) layout
												.findViewById(R.id.item_name);
										final TextView plan_text = (TextView) layout
												.findViewById(R.id.item_text);
										// Saving from the list screen rebuilds only the children
										// of l; the layout, the drawer and the other buttons stay
										// as they are.
										submit.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												
												Tracker tracker = ((IxviTo) getApplication())
														.getTracker(TrackerName.APP_TRACKER);

												tracker.send(new HitBuilders.EventBuilder()
														.setCategory(getResources().getString(R.string.shopping_list))
														.setAction(getResources().getString(R.string.shoppinglist_item_added))
														.setLabel(plan_name_new.getText().toString()).setValue(1).build());

												Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
														" "+plan_name_new.getText().toString());
												
												// Empty text inserts nothing and leaves the list
												// unchanged; this path does not set no_of_people.
												if (plan_name_new.getEditableText().toString().length() > 0) {
													ContentResolver cr = getContentResolver();

													ContentValues cv = new ContentValues();
													cv.put("ingredienttext",
															plan_name_new.getEditableText().toString());

													cv.put("recipename", "Your Items");

													cv.put("strikebit", 0);

													cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
													plan_text.setText("Item Added Successfully");
													plan_name_new.setText("");
													Log.w("fff", "ffff");
													// Every header is dropped and rebuilt from a new
													// query, so headers expanded before the save come
													// back collapsed.
													l.removeAllViews();

													Cursor cursor = managedQuery(
															ShoppingListDetails.ShoppingList.CONTENT_URI,
															PROJECTION, null,
															null, null);
													// Reset before the loop so each name gets a header
													// again.
													recipeList = "";
													while (cursor.moveToNext()) {

														// A header view is inflated for every row, but only
														// the first row of each name attaches it to l; later
														// rows with that name discard theirs.
														final View layout = mInflater
																.inflate(
																		R.layout.shopping_list_header,
																		null);
														final LinearLayout list_item = (LinearLayout) layout
																.findViewById(R.id.list_item);
														final LinearLayout header_root = (LinearLayout) layout
																.findViewById(R.id.root);
														// A name already present in recipeList skips the
														// whole header setup.
														if (!recipeList
																.contains("\n" + cursor
																		.getString(1) + "\n")) {
															final TextView t = (TextView) layout
																	.findViewById(R.id.list_name);
															Typeface tf = Typeface.createFromAsset(getAssets(),
																	"fonts/Sassoon Infant-Bold.ttf");
															t.setTypeface(tf);
															t.setText(cursor.getString(1));

															final ImageView img = (ImageView) layout
																	.findViewById(R.id.list_icon);
															// The icon's tag holds the expand state: "down"
															// means collapsed with no item views, "up" means
															// expanded.
															img.setTag("down");
															img.setImageResource(R.drawable.down);
															img.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(View v) {

																	// The tag was stored from the literal "up", and
																	// equal string literals are the same interned
																	// object, so the == test matches.
																	if (v.getTag() == "up") {
																		list_item
																				.removeAllViews();
																		// Collapsing removes the item views instead of
																		// hiding them; the next expand reads the rows again,
																		// so strike and delete changes made meanwhile show
																		// up.
																		header_root.setBackgroundColor(Color.TRANSPARENT);
																		img.setImageResource(R.drawable.down);

																		img.setTag("down");

																	} else {
																		header_root.setBackgroundColor(Color.WHITE);
																		// Selects only this header's rows; single quotes in
																		// the name are doubled, e.g. Chef's Salad becomes
																		// 'Chef''s Salad' inside the selection.
																		Cursor c = managedQuery(
																				ShoppingListDetails.ShoppingList.CONTENT_URI,
																				PROJECTION,
																				"recipename='"+ t.getText().toString().replace("'", "''")+ "'",
																				null,
																				null);

																		while (c.moveToNext()) {

																			// One item view per row, appended to this header's
																			// list_item container in cursor order.
																			View layout2 = mInflater
																					.inflate(
																							R.layout.shopping_list_item,
																							null);
																			final TextView ing_text = (TextView) layout2
																					.findViewById(R.id.cat_text);
																			final ImageView ing_icon = (ImageView) layout2
																					.findViewById(R.id.icon);
																			ing_icon.setImageResource(R.drawable.x_switch);
																			// The stored text is rendered as HTML for display,
																			// while text keeps the raw string that the delete
																			// selection must match.
																			ing_text.setText(Html
																					.fromHtml(c.getString(2)));
																			final String text = c.getString(2);

																			Typeface tf = Typeface.createFromAsset(getAssets(),
																					"fonts/Formata-Regular.ttf");
																			ing_text.setTypeface(tf);
																			// The header name rides on the text view's tag so
																			// the delete handler can rebuild its selection and
																			// pass the name to updateRecipeFlag.
																			ing_text.setTag(t.getText());
																			final int id = c.getInt(0);
																			int bit = c
																					.getInt(3);
																			// A stored 0 shows plain text; any other value shows
																			// the strike-through.
																			if (bit == 0) {
																				ing_icon.setTag("notstrike");
																				ing_text.setPaintFlags(ing_text
																						.getPaintFlags()
																						& ~Paint.STRIKE_THRU_TEXT_FLAG);
																			} else {
																				ing_icon.setTag("strike");
																				ing_text.setPaintFlags(ing_text
																						.getPaintFlags()
																						| Paint.STRIKE_THRU_TEXT_FLAG);

																			}

																			// Tapping the text flips the strike state. The
																			// current state lives in ing_icon's tag, not in the
																			// text view, and the row is updated by its _id with
																			// 1 or 0.
																			ing_text.setOnClickListener(new OnClickListener() {
																				@Override
																				public void onClick(
																						View v) {
																					if (ing_icon
																							.getTag()
																							.equals("notstrike")) {
																						ing_text.setPaintFlags(ing_text
																								.getPaintFlags()
																								| Paint.STRIKE_THRU_TEXT_FLAG);
																						ing_icon.setTag("strike");
																						ContentValues cv = new ContentValues();
																						cv.put("strikebit",
																										1);

																						getContentResolver()
																								.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																										cv,
																										"_id="
																												+ id,
																										null);
																					} else {

																						ing_text.setPaintFlags(ing_text
																								.getPaintFlags()
																								& ~Paint.STRIKE_THRU_TEXT_FLAG);

																						ContentValues cv = new ContentValues();
																						cv.put("strikebit",
																										0);

																						getContentResolver()
																								.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																										cv,
																										"_id="
																												+ id,
																										null);

																						ing_icon.setTag("notstrike");

																					}
																				}
																			});
																			list_item
																					.addView(layout2);

																			// Tapping the icon deletes by name and raw text, so
																			// every row with the same text under the same name
																			// is deleted while only this one view is removed.
																			ing_icon.setOnClickListener(new OnClickListener() {
																				@Override
																				public void onClick(
																						View v) {

																					getContentResolver()
																							.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																									"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																											+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
																					// Resets the recipe's flag if this was the last row
																					// under its name.
																					updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																					list_item.removeView(layout2);

																					// When the header has no item views left, the header
																					// itself is removed from l.
																					if (list_item.getChildCount() == 0) {
																						Log.w("ada", "there");
																						l.removeView(layout);
																					}

																				}
																			});

																		}
																		// Releases the cursor from activity management
																		// before closing it, so the activity does not later
																		// act on a closed cursor.
																		stopManagingCursor(c);
																		c.close();
																		// The expanded state is set only after every item
																		// view has been built.
																		img.setImageResource(R.drawable.up);
																		img.setTag("up");

																	}

																}
															});
															// Recording the name makes later rows with the same
															// name skip the header.
															recipeList = recipeList+ "\n" + cursor.getString(1) + "\n";
															l.addView(layout);

														}
													}
												}

											}
										});

									}
								});

								// Walks the cursor queried before the layout swap, building one
								// collapsed header per distinct name; the item views load only
								// when a header is expanded.
								while (cursor.moveToNext()) {
									View layout = mInflater
											.inflate(
													R.layout.shopping_list_header,
													null);
									final LinearLayout list_item = (LinearLayout) layout
											.findViewById(R.id.list_item);
									final LinearLayout header_root = (LinearLayout) layout
											.findViewById(R.id.root);
									if (!recipeList.contains("\n" + cursor
											.getString(1) + "\n")) {
										final TextView t = (TextView) layout
												.findViewById(R.id.list_name);
										
										Typeface tf = Typeface.createFromAsset(getAssets(),
												"fonts/Sassoon Infant-Bold.ttf");
										t.setTypeface(tf);
										t.setText(cursor.getString(1));

										final ImageView img = (ImageView) layout
												.findViewById(R.id.list_icon);
										img.setTag("down");
										img.setImageResource(R.drawable.down);
										// Same expand and collapse rules as the headers built
										// during an item save: the tag toggles between "down" and
										// "up", and expanding re-reads this name's rows.
										img.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {

												if (v.getTag() == "up") {
													list_item
															.removeAllViews();
													header_root.setBackgroundColor(Color.TRANSPARENT);
													img.setImageResource(R.drawable.down);

													img.setTag("down");

												} else {
													header_root.setBackgroundColor(Color.WHITE);
													// The name is read back from the header's text, so
													// its quotes are doubled here before it goes into
													// the selection.
													Cursor c = managedQuery(
															ShoppingListDetails.ShoppingList.CONTENT_URI,
															PROJECTION,
															"recipename='"
																	+ t.getText()
																			.toString().replace("'", "''")
																	+ "'",
															null, null);

													while (c.moveToNext()) {

														View layout2 = mInflater
																.inflate(
																		R.layout.shopping_list_item,
																		null);
														final TextView ing_text = (TextView) layout2
																.findViewById(R.id.cat_text);
														final ImageView ing_icon = (ImageView) layout2
																.findViewById(R.id.icon);
														ing_icon.setImageResource(R.drawable.x_switch);
														ing_text.setText(Html
																.fromHtml(c.getString(2)));
														final String text = c.getString(2);

														Typeface tf = Typeface.createFromAsset(getAssets(),
																"fonts/Formata-Regular.ttf");
														ing_text.setTypeface(tf);
														// Each item keeps its header name for the delete
														// handler, because the row is matched by name and
														// raw text instead of by _id.
														ing_text.setTag(t.getText());
														final int id = c.getInt(0);
														int bit = c.getInt(3);
														if (bit == 0) {
															ing_icon.setTag("notstrike");
															ing_text.setPaintFlags(ing_text
																	.getPaintFlags()
																	& ~Paint.STRIKE_THRU_TEXT_FLAG);
														} else {
															ing_icon.setTag("strike");
															ing_text.setPaintFlags(ing_text
																	.getPaintFlags()
																	| Paint.STRIKE_THRU_TEXT_FLAG);

														}

														// Strike toggling writes to the single row matched
														// by its _id, so rows with the same text under one
														// header keep separate strike states.
														ing_text.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																if (ing_icon
																		.getTag()
																		.equals("notstrike")) {
																	ing_text.setPaintFlags(ing_text
																			.getPaintFlags()
																			| Paint.STRIKE_THRU_TEXT_FLAG);
																	ing_icon.setTag("strike");
																	ContentValues cv = new ContentValues();
																	cv.put("strikebit",
																					1);

																	getContentResolver()
																			.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					cv,
																					"_id="
																							+ id,
																					null);
																} else {

																	ing_text.setPaintFlags(ing_text
																			.getPaintFlags()
																			& ~Paint.STRIKE_THRU_TEXT_FLAG);

																	ContentValues cv = new ContentValues();
																	cv.put("strikebit",
																					0);

																	getContentResolver()
																			.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					cv,
																					"_id="
																							+ id,
																					null);

																	ing_icon.setTag("notstrike");

																}
															}
														});
														list_item
																.addView(layout2);

														// Deleting the last item of a header also removes
														// that header from l; the name stays in recipeList
														// until the next rebuild resets it.
														ing_icon.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {

																getContentResolver()
																		.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																				"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																						+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
																updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																list_item.removeView(layout2);
																if (list_item.getChildCount() == 0) {
																	Log.w("ada", "there");
																	l.removeView(layout);
																}

															}
														});

													}
													// The expand cursor is released and closed before
													// the icon flips, so it is never kept between taps.
													stopManagingCursor(c);
													c.close();
													img.setImageResource(R.drawable.up);
													img.setTag("up");

												}

											}
										});

										// Appended only after the header is wired, so the next row
										// with this name is skipped.
										recipeList = recipeList+ "\n" + cursor.getString(1) + "\n";
										l.addView(layout);

									}
								}
							}

						}
					});

				}
			});

			// Shortcut to recipes. It stores "initial" as "true" so that onResume rebuilds on
			// return and picks up items added on the other screen.
			ImageView add_recipe = (ImageView) findViewById(R.id.add_recipe);
			add_recipe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ShoppingListHomeActivityBK.this,
							MealPlanCreatedActivity.class);
					i.putExtra("cat_name", "All Recipes");

					prefs.edit().putString("initial", "true").commit();

					ShoppingListHomeActivityBK.homeflag = false;
					startActivity(i);
				}
			});

			// Opens offers with offername 0 and group_title "dummy" as extras; the drawer's
			// position 3 sends the same extras.
			ImageView add_offer = (ImageView) findViewById(R.id.add_offer);
			add_offer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(ShoppingListHomeActivityBK.this,
							OffersActivity.class);
					i.putExtra("offername", 0);
					i.putExtra("group_title", "dummy");

					prefs.edit().putString("initial", "true").commit();

					ShoppingListHomeActivityBK.homeflag = false;
					startActivity(i);

				}
			});

			// Opens the meal planner; like the other shortcuts it stores "initial" as "true" and
			// clears homeflag.
			ImageView add_plan = (ImageView) findViewById(R.id.add_plan);

			add_plan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ShoppingListHomeActivityBK.this,
							MealPlannerHomeEmptyActivity.class);
					prefs.edit().putString("initial", "true").commit();

					ShoppingListHomeActivityBK.homeflag = false;
					startActivity(i);

				}
			});

		} else {

			// Non-empty: build the list screen directly. This branch leaves "initial" unchanged,
			// so onResume acts on whatever value is stored.
			setContentView(R.layout.shopping_list_main);
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);

			mTitle = getTitle();

			// Set up the drawer.
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), 2);

			ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
			navicon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mNavigationDrawerFragment.openSideMenu();
				}
			});
			// Assigned here because onResume reads prefs, and this branch is the only assignment
			// on this path.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Clear confirmation dialog; it is final so the clear and confirm handlers below can
			// reach it.
			final Dialog clearDialog = new Dialog(this, R.style.ThemeDialog1);
			final LinearLayout l = (LinearLayout) findViewById(R.id.shopping_list);
			mInflater = LayoutInflater.from(this);
			TextView clear_action = (TextView) findViewById(R.id.clear_action);
			TextView email_action = (TextView) findViewById(R.id.email_action);
			TextView title= (TextView)findViewById(R.id.shp_list);

			Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
			title.setTypeface(tf1);

			ImageView bk = (ImageView) findViewById(R.id.background);
			sv = (IxviTo) getApplicationContext();
			if (!prefs.getString("background_image_main", "").equals("")) {

				bk.setImageBitmap(sv.getBck());
			}

			Typeface tf2 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Bold.ttf");
			clear_action.setTypeface(tf2);
			email_action.setTypeface(tf2);

			// The body is built by createEmail at click time, so it reflects the rows as they
			// stand then, including strikes and deletes made since the screen was built.
			email_action.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createEmail();
					String subject = "My Grocerly Shopping List";
					String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
							+"<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest items on my Grocerly Food Karma App shopping list!</p>"
							+ createEmail()
							+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>" 
							+"<p></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE GROCERLY FOOD KARMA APP </h2>"
							+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Grocerly Food Karma App for yourself!</p>"
							+"<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
							+ prefs.getString("iphone_download_url","")
							+ "\">Download iPhone App</a><br /><br /><a href=\""
							+ prefs.getString("android_download_url","")
							+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";
					String images = "";
					Utils.email_post(ShoppingListHomeActivityBK.this, body,
							"", "", images, subject);
				}
			});
			// Clear handler of the list screen; the steps match the clear handler wired during an
			// item save on the empty screen.
			clear_action.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final View layout = mInflater.inflate(
							R.layout.clearplan_dialog, null);

					TextView tv = (TextView) layout
							.findViewById(R.id.rename_plan);
					Typeface tf = Typeface.createFromAsset(getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					tv.setText("Clear Shopping List");
					tv.setTypeface(tf);
					clearDialog.setContentView(layout);
					ImageView close = (ImageView) layout
							.findViewById(R.id.close);

					close.setOnClickListener(Utils.close_click(clearDialog));
					clearDialog.show();
					ImageView back = (ImageView) layout
							.findViewById(R.id.cancel_button);

					back.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							clearDialog.dismiss();
						}
					});

					TextView clear_text = (TextView) layout
							.findViewById(R.id.clear_text);

					clear_text
							.setText("Are you sure you want to clear the shopping list");
					ImageView ok = (ImageView) layout
							.findViewById(R.id.ok_button);

					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Cursor c = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,new String[] {"recipename"},null,null,null);
							// The query runs at its first read, so it is read here, before the delete.
							c.getCount();
							// Deletes every row whose ingredienttext is not null, after the names
							// were read.
							getContentResolver()
									.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
											"ingredienttext like '%'", null);
							// Names repeat once per row, so a recipe can be reset more than once;
							// each reset writes the same "N".
							while(c.moveToNext()){
							updateRecipeFlag(c.getString(0).toString().replace("'", "''"));
							}
							// Restarting with homeflag set rebuilds from the now empty table and
							// sends no Home-key event for this leave.
							Intent i = new Intent(ShoppingListHomeActivityBK.this,
									ShoppingListHomeActivityBK.class);

							clearDialog.dismiss();
							ShoppingListHomeActivityBK.homeflag = true;
							startActivity(i);
						}
					});

				}
			});

			// Opens the recipe finder with homeflag cleared.
			ImageView search = (ImageView) findViewById(R.id.search_action);
			search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ShoppingListHomeActivityBK.this,
							RecipeFinderActivity.class);
					ShoppingListHomeActivityBK.homeflag = false;
					startActivity(i);
				}
			});

			// List-screen add button; the dialog stays open after each save so more items can be
			// typed, and each save rebuilds the headers.
			LinearLayout add_item = (LinearLayout) findViewById(R.id.add_item);
			add_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(TrackerName.APP_TRACKER);

					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(getResources().getString(R.string.shopping_list))
							.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
							.setLabel("").setValue(1).build());

					Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));

					View layout = mInflater
							.inflate(R.layout.add_item_dialog, null);
					alertDialog.setContentView(layout);
					ImageView close = (ImageView) layout
							.findViewById(R.id.close);

					close.setOnClickListener(Utils.close_click(alertDialog));
					alertDialog.show();

					TextView tv = (TextView) layout
							.findViewById(R.id.rename_plan);

					Typeface tf = Typeface.createFromAsset(context.getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					tv.setTypeface(tf);
					Button submit = (Button) layout
							.findViewById(R.id.submit_button);
					final EditText plan_name_new = (EditText) layout
							.findViewById(R.id.item_name);
					final TextView plan_text = (TextView) layout
							.findViewById(R.id.item_text);
					// Sends the added-item event first, then inserts only when the field holds
					// text.
					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Tracker tracker = ((IxviTo) getApplication())
									.getTracker(TrackerName.APP_TRACKER);

							tracker.send(new HitBuilders.EventBuilder()
									.setCategory(getResources().getString(R.string.shopping_list))
									.setAction(getResources().getString(R.string.shoppinglist_item_added))
									.setLabel(plan_name_new.getText().toString()).setValue(1).build());

							Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
									" "+plan_name_new.getText().toString());
							
							if (plan_name_new.getEditableText().toString()
									.length() > 0) {
								ContentResolver cr = getContentResolver();

								ContentValues cv = new ContentValues();
								cv.put("ingredienttext",
										plan_name_new.getEditableText()
												.toString());

								// Rows added by hand all land under the "Your Items" header.
								cv.put("recipename", "Your Items");

								cv.put("strikebit", 0);

								cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
								plan_text.setText("Item Added Successfully");
								plan_name_new.setText("");
								Log.w("fff", "ffff");
								// Clears the headers before re-reading, so the fresh query alone
								// decides what is shown.
								l.removeAllViews();

								Cursor cursor = managedQuery(
										ShoppingListDetails.ShoppingList.CONTENT_URI,
										PROJECTION, null, null, null);
								recipeList = "";
								// Rebuild loop over the fresh query: the first row of each name
								// creates a collapsed header, and later rows with that name are
								// skipped.
								while (cursor.moveToNext()) {

									View layout = mInflater.inflate(
											R.layout.shopping_list_header,
											null);
									final LinearLayout list_item = (LinearLayout) layout
											.findViewById(R.id.list_item);
									final LinearLayout header_root = (LinearLayout) layout.findViewById(R.id.root);
									if (!recipeList.contains("\n" + cursor
											.getString(1) + "\n")) {
										final TextView t = (TextView) layout
												.findViewById(R.id.list_name);
										Typeface tf = Typeface.createFromAsset(getAssets(),
												"fonts/Sassoon Infant-Bold.ttf");
										t.setTypeface(tf);
										t.setText(cursor.getString(1));

										final ImageView img = (ImageView) layout
												.findViewById(R.id.list_icon);
										img.setTag("down");
										img.setImageResource(R.drawable.down);
										img.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {

												// Second tap collapses: item views are removed and
												// the background returns to transparent.
												if (v.getTag() == "up") {
													list_item.removeAllViews();
													header_root.setBackgroundColor(Color.TRANSPARENT);
													img.setImageResource(R.drawable.down);

													img.setTag("down");

												} else {
													// Expanding paints the header white and loads this
													// name's rows from the provider.
													header_root.setBackgroundColor(Color.WHITE);
													
													Cursor c = managedQuery(
															ShoppingListDetails.ShoppingList.CONTENT_URI,
															PROJECTION,
															"recipename='"
																	+ t.getText()
																			.toString().replace("'", "''")
																	+ "'",
															null, null);

													while (c.moveToNext()) {

														View layout2 = mInflater.inflate(R.layout.shopping_list_item,null);
														final TextView ing_text = (TextView) layout2
																.findViewById(R.id.cat_text);
														final ImageView ing_icon = (ImageView) layout2
																.findViewById(R.id.icon);
														ing_icon.setImageResource(R.drawable.x_switch);
														ing_text.setText(Html
																.fromHtml(c.getString(2)));
														final String text = c.getString(2);

														Typeface tf = Typeface.createFromAsset(getAssets(),
																"fonts/Formata-Regular.ttf");
														ing_text.setTypeface(tf);
														// The tag holds a CharSequence; the delete handler
														// turns it back into a String before doubling its
														// quotes.
														ing_text.setTag(t.getText());
														final int id = c.getInt(0);
														int bit = c.getInt(3);
														if (bit == 0) {
															ing_icon.setTag("notstrike");
															ing_text.setPaintFlags(ing_text.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
														} else {
															ing_icon.setTag("strike");
															ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

														}

														// Toggles strike state in both the paint flags and
														// the stored strikebit, keeping the icon's tag as
														// the source of truth for the next tap.
														ing_text.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																if (ing_icon
																		.getTag()
																		.equals("notstrike")) {
																	ing_text.setPaintFlags(ing_text.getPaintFlags()
																			| Paint.STRIKE_THRU_TEXT_FLAG);
																	ing_icon.setTag("strike");
																	ContentValues cv = new ContentValues();
																	cv.put("strikebit",1);

																	getContentResolver().update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					cv,"_id="+ id,null);
																} else {

																	ing_text.setPaintFlags(ing_text
																			.getPaintFlags()
																			& ~Paint.STRIKE_THRU_TEXT_FLAG);

																	ContentValues cv = new ContentValues();
																	cv.put("strikebit",0);

																	getContentResolver()
																			.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					cv,
																					"_id="
																							+ id,
																					null);

																	ing_icon.setTag("notstrike");

																}
															}
														});
														list_item
																.addView(layout2);

														// Deletes matching rows, resets the recipe flag if
														// no rows remain, then removes the view, and the
														// header too once its list is empty.
														ing_icon.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(
																	View v) {

																getContentResolver()
																		.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																		"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																		+ " and ingredienttext='"+ text.replace("'", "''")+ "'",null);
																updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																list_item.removeView(layout2);

																if (list_item
																		.getChildCount() == 0) {
																	Log.w("ada",
																			"there");
																	l.removeView(layout);
																}
															}
														});

													}
													// Stops management before closing so the activity
													// never works with this closed cursor.
													stopManagingCursor(c);
													c.close();
													img.setImageResource(R.drawable.up);
													img.setTag("up");

												}

											}
										});

										// The name is recorded after the header is built so the
										// same name is not headed twice in this rebuild.
										recipeList = recipeList
												+ "\n" + cursor.getString(1) + "\n";
										l.addView(layout);

									}
								}
							}

						}
					});

				}
			});

			// Builds the first list from the cursor queried at the top of onCreate; each header
			// starts collapsed and loads its items only when expanded.
			while (cursor.moveToNext()) {
				View layout = mInflater.inflate(R.layout.shopping_list_header,
						null);
				// Container for this header's item views; it stays empty until the icon is tapped.
				final LinearLayout list_item = (LinearLayout) layout.findViewById(R.id.list_item);
				final LinearLayout header_root = (LinearLayout) layout.findViewById(R.id.root);

				// recipeList holds the recipe names already shown, each between line breaks, so only
				// the first row of each recipename adds a header.
				if (!recipeList.contains("\n" + cursor.getString(1) + "\n")) {

					final TextView t = (TextView) layout
							.findViewById(R.id.list_name);

					Typeface tf = Typeface.createFromAsset(getAssets(),
							"fonts/Sassoon Infant-Bold.ttf");
					t.setTypeface(tf);
					t.setText(cursor.getString(1));

					final ImageView img = (ImageView) layout
							.findViewById(R.id.list_icon);
					img.setTag("down");
					img.setImageResource(R.drawable.down);
					// Expand and collapse handler: the tag says which way to go, and expanding
					// re-queries so the items always reflect the stored rows.
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (v.getTag() == "up") {
								list_item.removeAllViews();
								header_root.setBackgroundColor(Color.TRANSPARENT);
								img.setImageResource(R.drawable.down);

								img.setTag("down");

							} else {
								header_root.setBackgroundColor(Color.WHITE);
								// Selection by the header name, with single quotes doubled so a
								// name containing an apostrophe still forms valid SQL.
								Cursor c = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,PROJECTION,
										"recipename='"+ t.getText().toString().replace("'", "''") + "'",
										null, null);

								// One item view per row of this name, in provider order.
								while (c.moveToNext()) {

									View layout2 = mInflater
											.inflate(R.layout.shopping_list_item,
													null);
									final TextView ing_text = (TextView) layout2
											.findViewById(R.id.cat_text);
									final ImageView ing_icon = (ImageView) layout2
											.findViewById(R.id.icon);
									ing_icon.setImageResource(R.drawable.x_switch);
									ing_text.setText(Html.fromHtml(c
											.getString(2)));
									final String text = c.getString(2);

									Typeface tf = Typeface.createFromAsset(getAssets(),
											"fonts/Formata-Regular.ttf");
									ing_text.setTypeface(tf);
									// Carries the header name so the delete below can match rows
									// by name and text.
									ing_text.setTag(t.getText());
									final int id = c.getInt(0);
									// Column 3 of PROJECTION; 0 shows plain text, anything else a
									// strike-through.
									int bit = c.getInt(3);
									if (bit == 0) {
										ing_icon.setTag("notstrike");
										ing_text.setPaintFlags(ing_text
												.getPaintFlags()
												& ~Paint.STRIKE_THRU_TEXT_FLAG);
									} else {
										ing_icon.setTag("strike");
										ing_text.setPaintFlags(ing_text
												.getPaintFlags()
												| Paint.STRIKE_THRU_TEXT_FLAG);

									}

									// A tap flips both the paint flag and strikebit for this row's
									// _id; the icon's tag keeps the current state between taps.
									ing_text.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (ing_icon.getTag().equals("notstrike")) {
												ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
												ing_icon.setTag("strike");
												ContentValues cv = new ContentValues();
												cv.put("strikebit",1);

												getContentResolver().update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																cv,"_id="+ id,null);
											} else {

												ing_text.setPaintFlags(ing_text
														.getPaintFlags()
														& ~Paint.STRIKE_THRU_TEXT_FLAG);

												ContentValues cv = new ContentValues();
												cv.put("strikebit",0);

												getContentResolver().update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																cv,"_id="+ id,null);

												ing_icon.setTag("notstrike");

											}
										}
									});
									list_item.addView(layout2);

									// Delete by name and raw text: every row with this text under
									// this name goes, then the recipe flag is checked, then the
									// view and possibly the header are removed.
									ing_icon.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											getContentResolver()
													.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
													"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
													+ " and ingredienttext='"+ text.replace("'", "''")+ "'",null);

											updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
											list_item.removeView(layout2);

											// Removing the last item removes the header; a later
											// rebuild would not show it either, since no rows
											// remain under that name.
											if (list_item.getChildCount() == 0) {
												Log.w("ada", "there");
												l.removeView(layout);
											}
										}
									});

								}
								// Released and closed before the icon flips to expanded.
								stopManagingCursor(c);
								c.close();
								img.setImageResource(R.drawable.up);
								img.setTag("up");

							}

						}
					});

					// Recording the name makes later rows with the same name skip the header
					// block.
					recipeList = recipeList + "\n" + cursor.getString(1) + "\n";
					l.addView(layout);

				}
			}

		}
	}
	

	@Override
	public void onBackPressed() {

		// Default back handling runs first, then a log line is written.
		super.onBackPressed();
		Log.w("dd", "dd");

	}

	/**
	 * Maps drawer positions to screens: 0 home, 1 meal planner, 3 offers, 4 more. Position 2 is
	 * this screen, so it only sets homeflag and starts nothing; any other position does nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

		switch (position) {
		case 0:

			Intent i = new Intent(ShoppingListHomeActivityBK.this,
					HomeActivity.class);

			ShoppingListHomeActivityBK.homeflag = false;
			startActivity(i);

			break;
		case 1:

			Intent j = new Intent(ShoppingListHomeActivityBK.this,
					MealPlannerHomeEmptyActivity.class);

			ShoppingListHomeActivityBK.homeflag = false;
			startActivity(j);

			break;

		case 2:

			ShoppingListHomeActivityBK.homeflag = true;
			break;

		case 3:

			Intent l = new Intent(ShoppingListHomeActivityBK.this,
					OffersActivity.class);
			// Same extras as the empty screen's offer shortcut.
			l.putExtra("offername", 0);
			l.putExtra("group_title", "dummy");

			ShoppingListHomeActivityBK.homeflag = false;
			startActivity(l);

			break;

		case 4:

			Intent m = new Intent(ShoppingListHomeActivityBK.this,
					MoreActivity.class);

			ShoppingListHomeActivityBK.homeflag = false;
			startActivity(m);

			break;

		}
	}

	/**
	 * Sets the recipe's addlistflag to "N" only when the shopping list holds no rows with this
	 * recipename. Callers pass the name with its single quotes already doubled.
	 */
	public void updateRecipeFlag(String recipename) {
		// Only _id is fetched; the row count alone decides whether the flag is reset.
		Cursor cc = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,
				new String[] { "_id" },
				"recipename='"
						+ recipename + "'", null, null);

		// Any remaining row under this name keeps the recipe's flag as it is.
		if (cc.getCount() == 0) {
			ContentValues cvplan = new ContentValues();
			cvplan.put("addlistflag", "N");
			// The recipe table is matched on its title column against the same name, so the flag
			// resets only when the recipe's title equals the list's recipename exactly.
			getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan,
					"title='"
							+ recipename + "'", null);
		}
		// The cursor is released and closed whether or not the update ran.
		stopManagingCursor(cc);
		cc.close();
	}

	/**
	 * Builds an HTML fragment: a bold paragraph per recipename followed by a bulleted list of its
	 * item texts, in query order. For rows (Soup, leeks), (Soup, stock), (Your Items, bread) it
	 * yields a closing pair, the Soup heading and list with two items, another closing pair, the
	 * Your Items heading and list, and a final closing pair. With no rows it returns just
	 * "</ul></p>". Names and texts are inserted as stored, without escaping.
	 */
	public String createEmail() {

		String op = "";

		// Names already given a heading, wrapped in newlines the same way as recipeList.
		String exists = "";

		Cursor recipeidcur = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,new String[] {"recipename","ingredienttext"}, null, null, null);
		// A name seen earlier but not on the previous row starts no new list; its row is added to
		// whichever list is open at that point.
		while(recipeidcur.moveToNext()){
			// The same rule as the on-screen headers applies: a name not yet seen opens its own list.
			if(!exists.contains("\n"+recipeidcur.getString(0)+"\n")){
				// Closes the previous list before each new heading; before the first heading no
				// list is open yet.
				op+= "</ul></p>";
				op+= "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8; margin-bottom:0;\">"+recipeidcur.getString(0)+"</p>";
				op+= "<p style=\"margin-top:0;\"><ul>";
				op+="<li style=\"color: #A7192F\"><font color=#000000>"+recipeidcur.getString(1)+"</font></li><br/>";
				Log.w("List-header:"+recipeidcur.getString(0),"List-line"+recipeidcur.getString(1));
				exists+= "\n"+recipeidcur.getString(0)+"\n";
			}else
			{
				op+="<li style=\"color: #A7192F\"><font color=#000000>"+recipeidcur.getString(1)+"</font></li><br/>";
				Log.w("List-header:"+recipeidcur.getString(0),"List-line"+recipeidcur.getString(1));
			}
		}
		
		// Released from management before closing, like the other cursors in this class.
		stopManagingCursor(recipeidcur);
		recipeidcur.close();
				
		// Closes the last list that was opened.
		op +="</ul></p>";

		return op;
	}

	/**
	 * Runs after onCreate and on every return. It rebuilds only when "initial" reads "true",
	 * repeating onCreate's choice between the empty and list screens with a fresh dialog. On the
	 * empty screen "initial" is left at "true", so each later resume rebuilds again; the list
	 * screen stores "false".
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.w("ddd", "dddd");

		// The flag is stored as a string; a missing key yields "" and no rebuild.
		if (prefs.getString("initial", "").equals("true")) {

			context = getApplicationContext();

			// A new dialog replaces the one from onCreate, so every handler built below uses this
			// one.
			alertDialog = new Dialog(this, R.style.ThemeDialog1);
			Log.w("ddd", "dddd1");
			// A fresh count decides the screen, so rows added or removed on other screens are
			// picked up here.
			Cursor cursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,PROJECTION, null, null, null);

			if (cursor.getCount() == 0) {

				setContentView(R.layout.shopping_list_empty);
				mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
						.findFragmentById(R.id.navigation_drawer);

				mTitle = getTitle();

				// Set up the drawer.
				mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
						(DrawerLayout) findViewById(R.id.drawer_layout), 2);

				ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
				navicon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mNavigationDrawerFragment.openSideMenu();
					}
				});
				// Reassigns the same default preferences that onCreate set.
				prefs = PreferenceManager.getDefaultSharedPreferences(this);

				TextView cat_name = (TextView) findViewById(R.id.shopping_list);

				Typeface tf = Typeface.createFromAsset(getAssets(),
						"fonts/Formata-Bold.ttf");

				cat_name.setTypeface(tf);

				ImageView bk = (ImageView) findViewById(R.id.background);
				sv = (IxviTo) getApplicationContext();
				// An empty key leaves the layout's own background; otherwise the cached bitmap is
				// shown.
				if (prefs.getString("background_empty_shopping_list_image", "")
						.equals("")) {

				} else {
					bk.setImageBitmap(sv.getSh_bck());
				}

				mInflater = LayoutInflater.from(this);

				ImageView add_item = (ImageView) findViewById(R.id.add_item);

				// Empty-screen add button as in onCreate; a save turns this instance into the list
				// screen in place.
				add_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Tracker tracker = ((IxviTo) getApplication())
								.getTracker(TrackerName.APP_TRACKER);

						tracker.send(new HitBuilders.EventBuilder()
								.setCategory(getResources().getString(R.string.shopping_list))
								.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
								.setLabel("").setValue(1).build());

						Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));

						View layout = mInflater.inflate(
								R.layout.add_item_dialog, null);

						alertDialog.setContentView(layout);

						FrameLayout f = (FrameLayout) layout.findViewById(R.id.dialog_root);
						final TextView plan_text = (TextView) layout.findViewById(R.id.item_text);
						ImageView close = (ImageView) layout.findViewById(R.id.close);

						// Close dismisses and restarts this activity with homeflag set; it does
						// not write "initial", which read "true" when this rebuild began.
						close.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								Intent i = new Intent(ShoppingListHomeActivityBK.this,
										ShoppingListHomeActivityBK.class);

								ShoppingListHomeActivityBK.homeflag = true;
								startActivity(i);
							}
						});

						alertDialog.show();

						Log.w("lll", "" + f.getWidth());
						TextView tv = (TextView) layout.findViewById(R.id.rename_plan);

						Typeface tf = Typeface.createFromAsset(context.getAssets(),
								"fonts/Sassoon Infant-Bold.ttf");
						tv.setTypeface(tf);
						Button submit = (Button) layout
								.findViewById(R.id.submit_button);
						final EditText plan_name_new = (EditText) layout
								.findViewById(R.id.item_name);
						submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								Tracker tracker = ((IxviTo) getApplication())
										.getTracker(TrackerName.APP_TRACKER);

								tracker.send(new HitBuilders.EventBuilder()
										.setCategory(getResources().getString(R.string.shopping_list))
										.setAction(getResources().getString(R.string.shoppinglist_item_added))
										.setLabel(plan_name_new.getText().toString()).setValue(1).build());

								Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
										" "+plan_name_new.getText().toString());
								
								// Tracking runs for every submit; the insert and rebuild run only
								// for non-empty text.
								if (plan_name_new.getEditableText().toString().length() > 0) {
									ContentResolver cr = getContentResolver();

									ContentValues cv = new ContentValues();
									cv.put("ingredienttext", plan_name_new.getEditableText().toString());
									cv.put("recipename","Your Items");
									cv.put("strikebit",0);
									// The empty-screen add paths store no_of_people as 2, unlike
									// the list-screen paths.
									cv.put("no_of_people", 2);

									cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI,cv);
									plan_text.setText("Item Added Successfully");
									plan_name_new.setText("");

									// Reset so the loop at the end of this handler gives every
									// name a header.
									recipeList ="";
									Cursor cursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,PROJECTION,
																null, null, null);

									// Swaps the whole activity to the list layout; the drawer is
									// looked up and set up again in the new views.
									setContentView(R.layout.shopping_list_main);
									mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
											.findFragmentById(R.id.navigation_drawer);

									mTitle = getTitle();

									// Set up the drawer.
									mNavigationDrawerFragment.setUp(
											R.id.navigation_drawer,
											(DrawerLayout) findViewById(R.id.drawer_layout), 2);

									ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
									navicon.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											mNavigationDrawerFragment.openSideMenu();
										}
									});

									// Clear dialog for the rebuilt list screen, separate from
									// alertDialog, which is still open.
									final Dialog clearDialog = new Dialog(ShoppingListHomeActivityBK.this,
											R.style.ThemeDialog1);
									final LinearLayout l = (LinearLayout) findViewById(R.id.shopping_list);
									mInflater = LayoutInflater.from(ShoppingListHomeActivityBK.this);
									TextView clear_action = (TextView) findViewById(R.id.clear_action);
									TextView email_action = (TextView) findViewById(R.id.email_action);
									TextView title= (TextView)findViewById(R.id.shp_list);

									Typeface tf1 = Typeface.createFromAsset(getAssets(),
										"fonts/Sassoon Infant-Bold.ttf");
									title.setTypeface(tf1);

									ImageView bk = (ImageView) findViewById(R.id.background);
									sv = (IxviTo) getApplicationContext();
									if (prefs.getString("background_image_main", "")
											.equals("")) {

									} else {
										bk.setImageBitmap(sv.getBck());
									}

									Typeface tf2 = Typeface.createFromAsset(getAssets(),
											"fonts/Formata-Bold.ttf");
									clear_action.setTypeface(tf2);
									email_action.setTypeface(tf2);

									// Email built from createEmail at click time and sent through
									// Utils.email_post with a fixed subject.
									email_action.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String hugeString = createEmail();
											String subject = "My Grocerly Shopping List";
											String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
													+"<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest items on my Grocerly Food Karma App shopping list!</p>"
													+ hugeString
													+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>" 
													+"<p></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE GROCERLY FOOD KARMA APP </h2>"
													+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Grocerly Food Karma App for yourself!</p>"
													+"<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
													+ prefs.getString("iphone_download_url","")
													+ "\">Download iPhone App</a><br /><br /><a href=\""
													+ prefs.getString("android_download_url","")
													+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";
											String images = "";
											Utils.email_post(
													ShoppingListHomeActivityBK.this, body,
													"", "", images, subject);
										}
									});
									// Clear handler; nothing is deleted until the confirm button
									// is tapped.
									clear_action
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													final View layout = mInflater
															.inflate(
																	R.layout.clearplan_dialog,
																	null);

													TextView tv = (TextView) layout
															.findViewById(R.id.rename_plan);
													Typeface tf = Typeface.createFromAsset(getAssets(),
															"fonts/Sassoon Infant-Bold.ttf");
													tv.setText("Clear Shopping List");
													tv.setTypeface(tf);
													clearDialog
															.setContentView(layout);
													ImageView close = (ImageView) layout
															.findViewById(R.id.close);

													close.setOnClickListener(Utils.close_click(clearDialog));
													clearDialog.show();
													ImageView back = (ImageView) layout
															.findViewById(R.id.cancel_button);

													back.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {
															clearDialog.dismiss();
														}
													});

													TextView clear_text = (TextView) layout
															.findViewById(R.id.clear_text);

													clear_text.setText("Are you sure you want to clear the shopping list");
													ImageView ok = (ImageView) layout
															.findViewById(R.id.ok_button);

													// Confirm: read names, delete rows, reset flags,
													// then restart this activity with homeflag set.
													ok.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {

															Cursor c = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,new String[] {"recipename"},null,null,null);
															// Fills the cursor before the delete so the names
															// are still there to pass to updateRecipeFlag.
															c.getCount();
															// Matches every non-null ingredienttext, so every
															// row with text is removed.
															getContentResolver()
																	.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																			"ingredienttext like '%'",
																			null);
															while(c.moveToNext()){
															updateRecipeFlag(c.getString(0).toString().replace("'", "''"));
															}
															 Intent i = new Intent(ShoppingListHomeActivityBK.this,ShoppingListHomeActivityBK.class);

															clearDialog.dismiss();
															ShoppingListHomeActivityBK.homeflag = true;
															startActivity(i);
														}
													});

												}
											});

									// Leaves for the recipe finder with homeflag cleared.
									ImageView search = (ImageView) findViewById(R.id.search_action);
									search.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													ShoppingListHomeActivityBK.this,
													RecipeFinderActivity.class);
											ShoppingListHomeActivityBK.homeflag = false;
											startActivity(i);
										}
									});

									// List-screen add button inside the rebuilt layout; its save
									// only rebuilds the children of l.
									LinearLayout add_item = (LinearLayout) findViewById(R.id.add_item);
									add_item.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											
											Tracker tracker = ((IxviTo) getApplication())
													.getTracker(TrackerName.APP_TRACKER);

											tracker.send(new HitBuilders.EventBuilder()
													.setCategory(getResources().getString(R.string.shopping_list))
													.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
													.setLabel("").setValue(1).build());

											Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));

											View layout = mInflater
													.inflate(
															R.layout.add_item_dialog,
															null);
											alertDialog.setContentView(layout);
											ImageView close = (ImageView) layout
													.findViewById(R.id.close);

											close.setOnClickListener(Utils.close_click(alertDialog));
											alertDialog.show();

											TextView tv = (TextView) layout
													.findViewById(R.id.rename_plan);

											Typeface tf = Typeface.createFromAsset(context.getAssets(),
													"fonts/Sassoon Infant-Bold.ttf");
											tv.setTypeface(tf);
											Button submit = (Button) layout
													.findViewById(R.id.submit_button);
											final EditText plan_name_new = (EditText) layout
													.findViewById(R.id.item_name);
											final TextView plan_text = (TextView) layout
													.findViewById(R.id.item_text);
											// Sends the event, then inserts a "Your Items" row
											// only when the field holds text.
											submit.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													
													Tracker tracker = ((IxviTo) getApplication())
															.getTracker(TrackerName.APP_TRACKER);

													tracker.send(new HitBuilders.EventBuilder()
															.setCategory(getResources().getString(R.string.shopping_list))
															.setAction(getResources().getString(R.string.shoppinglist_item_added))
															.setLabel(plan_name_new.getText().toString()).setValue(1).build());

													Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
															" "+plan_name_new.getText().toString());
													
													if (plan_name_new.getEditableText().toString().length() > 0) {
														ContentResolver cr = getContentResolver();

														ContentValues cv = new ContentValues();
														cv.put("ingredienttext",
																plan_name_new.getEditableText().toString());

														cv.put("recipename", "Your Items");

														cv.put("strikebit", 0);

														cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
														plan_text.setText("Item Added Successfully");
														plan_name_new.setText("");
														Log.w("fff", "ffff");
														// All headers are removed before the fresh query, so
														// expanded headers come back collapsed.
														l.removeAllViews();

														Cursor cursor = managedQuery(
																ShoppingListDetails.ShoppingList.CONTENT_URI,
																PROJECTION, null,
																null, null);
														recipeList = "";
														// First row of each name builds a collapsed header;
														// later rows with that name skip it.
														while (cursor.moveToNext()) {

															View layout = mInflater
																	.inflate(
																			R.layout.shopping_list_header,
																			null);
															final LinearLayout list_item = (LinearLayout) layout
																	.findViewById(R.id.list_item);
															final LinearLayout header_root = (LinearLayout) layout
																	.findViewById(R.id.root);
															if (!recipeList
																	.contains("\n" + cursor
																			.getString(1) + "\n")) {
																final TextView t = (TextView) layout
																		.findViewById(R.id.list_name);
																Typeface tf = Typeface.createFromAsset(getAssets(),
																		"fonts/Sassoon Infant-Bold.ttf");
																t.setTypeface(tf);
																t.setText(cursor
																		.getString(1));

																final ImageView img = (ImageView) layout
																		.findViewById(R.id.list_icon);
																img.setTag("down");
																img.setImageResource(R.drawable.down);
																img.setOnClickListener(new OnClickListener() {
																	@Override
																	public void onClick(View v) {

																		// The literal "up" stored by setTag is the same
																		// interned object, so == finds it.
																		if (v.getTag() == "up") {
																			list_item
																					.removeAllViews();
																			header_root.setBackgroundColor(Color.TRANSPARENT);
																			img.setImageResource(R.drawable.down);

																			img.setTag("down");

																		} else {
																			header_root.setBackgroundColor(Color.WHITE);
																			// Loads this header's rows on each expand, with the
																			// name's quotes doubled for the selection.
																			Cursor c = managedQuery(
																					ShoppingListDetails.ShoppingList.CONTENT_URI,
																					PROJECTION,
																					"recipename='"+ t.getText().toString().replace("'", "''")+ "'",
																					null,
																					null);

																			while (c.moveToNext()) {

																				View layout2 = mInflater
																						.inflate(
																								R.layout.shopping_list_item,
																								null);
																				final TextView ing_text = (TextView) layout2
																						.findViewById(R.id.cat_text);
																				final ImageView ing_icon = (ImageView) layout2
																						.findViewById(R.id.icon);
																				ing_icon.setImageResource(R.drawable.x_switch);
																				ing_text.setText(Html.fromHtml(c.getString(2)));
																				final String text = c.getString(2);

																				Typeface tf = Typeface.createFromAsset(getAssets(),
																						"fonts/Formata-Regular.ttf");
																				ing_text.setTypeface(tf);
																				ing_text.setTag(t
																						.getText());
																				final int id = c
																						.getInt(0);
																				int bit = c
																						.getInt(3);
																				if (bit == 0) {
																					ing_icon.setTag("notstrike");
																					ing_text.setPaintFlags(ing_text
																							.getPaintFlags()
																							& ~Paint.STRIKE_THRU_TEXT_FLAG);
																				} else {
																					ing_icon.setTag("strike");
																					ing_text.setPaintFlags(ing_text.getPaintFlags()
																								| Paint.STRIKE_THRU_TEXT_FLAG);

																				}

																				// The strike toggle keeps the icon's tag, the paint
																				// flag and the stored strikebit in step for this
																				// row's _id.
																				ing_text.setOnClickListener(new OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																						if (ing_icon
																								.getTag()
																								.equals("notstrike")) {
																							ing_text.setPaintFlags(ing_text
																									.getPaintFlags()
																									| Paint.STRIKE_THRU_TEXT_FLAG);
																							ing_icon.setTag("strike");
																							ContentValues cv = new ContentValues();
																							cv.put("strikebit",
																											1);

																							getContentResolver()
																									.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																											cv,
																											"_id="
																													+ id,
																											null);
																						} else {

																							ing_text.setPaintFlags(ing_text
																									.getPaintFlags()
																									& ~Paint.STRIKE_THRU_TEXT_FLAG);

																							ContentValues cv = new ContentValues();
																							cv.put("strikebit",
																											0);

																							getContentResolver()
																									.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																											cv,
																											"_id="
																													+ id,
																											null);

																							ing_icon.setTag("notstrike");

																						}
																					}
																				});
																				list_item
																						.addView(layout2);

																				// Deleting removes every row with this name and
																				// text, resets the recipe flag when none remain, and
																				// drops the header once its last item view is gone.
																				ing_icon.setOnClickListener(new OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {

																						getContentResolver()
																								.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																										"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																												+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
																						updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																						list_item.removeView(layout2);

																						if (list_item.getChildCount() == 0) {
																							Log.w("ada",
																									"there");
																							l.removeView(layout);
																						}

																					}
																				});

																			}
																			// The cursor is released and closed before the
																			// header shows as expanded.
																			stopManagingCursor(c);
																			c.close();
																			img.setImageResource(R.drawable.up);
																			img.setTag("up");

																		}

																	}
																});
																// Recorded after wiring so the name is headed once
																// per rebuild.
																recipeList = recipeList
																		+ "\n" + cursor.getString(1) + "\n";
																l.addView(layout);

															}
														}
													}

												}
											});

										}
									});

									// Walks the query made before the layout swap and builds the
									// initial headers of the rebuilt screen.
									while (cursor.moveToNext()) {
										View layout = mInflater
												.inflate(
														R.layout.shopping_list_header,
														null);
										final LinearLayout list_item = (LinearLayout) layout
												.findViewById(R.id.list_item);
										final LinearLayout header_root = (LinearLayout) layout
												.findViewById(R.id.root);

										if (!recipeList.contains("\n" + cursor
												.getString(1) + "\n")) {

											final TextView t = (TextView) layout
													.findViewById(R.id.list_name);

											Typeface tf = Typeface.createFromAsset(getAssets(),
													"fonts/Sassoon Infant-Bold.ttf");
											t.setTypeface(tf);
											t.setText(cursor.getString(1));

											final ImageView img = (ImageView) layout
													.findViewById(R.id.list_icon);
											img.setTag("down");
											img.setImageResource(R.drawable.down);
											// Tap toggles between collapsed, with no item views,
											// and expanded, freshly read from the provider.
											img.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {

													if (v.getTag() == "up") {
														list_item
																.removeAllViews();
														header_root.setBackgroundColor(Color.TRANSPARENT);
														img.setImageResource(R.drawable.down);

														img.setTag("down");

													} else {
														header_root.setBackgroundColor(Color.WHITE);
														// Rows for this header only, matched on recipename
														// with quotes doubled.
														Cursor c = managedQuery(
																ShoppingListDetails.ShoppingList.CONTENT_URI,
																PROJECTION,
																"recipename='"
																		+ t.getText()
																				.toString().replace("'", "''")
																		+ "'",
																null, null);

														while (c.moveToNext()) {

															View layout2 = mInflater
																	.inflate(
																			R.layout.shopping_list_item,
																			null);
															final TextView ing_text = (TextView) layout2
																	.findViewById(R.id.cat_text);
															final ImageView ing_icon = (ImageView) layout2
																	.findViewById(R.id.icon);
															ing_icon.setImageResource(R.drawable.x_switch);
															ing_text.setText(Html
																	.fromHtml(c.getString(2)));
															final String text = c.getString(2);

															Typeface tf = Typeface.createFromAsset(getAssets(),
																	"fonts/Formata-Regular.ttf");
															ing_text.setTypeface(tf);
															ing_text.setTag(t
																	.getText());
															final int id = c
																	.getInt(0);
															int bit = c
																	.getInt(3);
															if (bit == 0) {
																ing_icon.setTag("notstrike");
																ing_text.setPaintFlags(ing_text
																		.getPaintFlags()
																		& ~Paint.STRIKE_THRU_TEXT_FLAG);
															} else {
																ing_icon.setTag("strike");
																ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

															}

															// Flips the strike state for this row's _id in the
															// view and in the table.
															ing_text.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (ing_icon
																			.getTag()
																			.equals("notstrike")) {
																		ing_text.setPaintFlags(ing_text
																				.getPaintFlags()
																				| Paint.STRIKE_THRU_TEXT_FLAG);
																		ing_icon.setTag("strike");
																		ContentValues cv = new ContentValues();
																		cv.put("strikebit",
																						1);

																		getContentResolver()
																				.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																						cv,
																						"_id="
																								+ id,
																						null);
																	} else {

																		ing_text.setPaintFlags(ing_text
																				.getPaintFlags()
																				& ~Paint.STRIKE_THRU_TEXT_FLAG);

																		ContentValues cv = new ContentValues();
																		cv.put("strikebit",
																						0);

																		getContentResolver()
																				.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																						cv,
																						"_id="
																								+ id,
																						null);

																		ing_icon.setTag("notstrike");

																	}
																}
															});
															list_item
																	.addView(layout2);

															// Removes every row with this name and text, checks
															// the recipe flag, then removes the view and an
															// emptied header.
															ing_icon.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(
																		View v) {

																	getContentResolver()
																			.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																							+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
																	updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																	list_item.removeView(layout2);

																	if (list_item
																			.getChildCount() == 0) {
																		Log.w("ada",
																				"there");
																		l.removeView(layout);
																	}

																}
															});

														}
														// Closed after the loop so the expand leaves no open
														// cursor.
														stopManagingCursor(c);
														c.close();
														img.setImageResource(R.drawable.up);
														img.setTag("up");

													}

												}
											});

											// Prevents a second header for this name in the same
											// pass.
											recipeList = recipeList
													+ "\n" + cursor.getString(1) + "\n";
											l.addView(layout);

										}
									}
								}

							}
						});

					}
				});

				// Started with request code 0 and homeflag cleared; "initial" still reads "true"
				// on this path, so the next onResume rebuilds.
				ImageView add_recipe = (ImageView) findViewById(R.id.add_recipe);
				add_recipe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ShoppingListHomeActivityBK.this,
								MealPlanCreatedActivity.class);
						i.putExtra("cat_name", "All Recipes");

						ShoppingListHomeActivityBK.homeflag = false;
						
						startActivityForResult(i, 0);

					}
				});

				// Offers shortcut with the same extras as elsewhere, started for a result with
				// request code 0.
				ImageView add_offer = (ImageView) findViewById(R.id.add_offer);
				add_offer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent i = new Intent(ShoppingListHomeActivityBK.this,
								OffersActivity.class);
						i.putExtra("group_title", "dummy");
						i.putExtra("offername", 0);

						ShoppingListHomeActivityBK.homeflag = false;

						startActivityForResult(i, 0);

					}
				});

				// Meal-planner shortcut, started for a result with request code 0 and homeflag
				// cleared.
				ImageView add_plan = (ImageView) findViewById(R.id.add_plan);

				add_plan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ShoppingListHomeActivityBK.this,
								MealPlannerHomeEmptyActivity.class);
						ShoppingListHomeActivityBK.homeflag = false;

						startActivityForResult(i, 0);

					}
				});

			} else {

				// List screen rebuilt on resume; a fresh set of views replaces whatever layout was
				// shown.
				setContentView(R.layout.shopping_list_main);
				mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
						.findFragmentById(R.id.navigation_drawer);

				mTitle = getTitle();

				// Set up the drawer.
				mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
						(DrawerLayout) findViewById(R.id.drawer_layout), 2);

				ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
				navicon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mNavigationDrawerFragment.openSideMenu();
					}
				});
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// Storing "false" stops further resumes from rebuilding until a shortcut or
				// restart stores "true" again.
				prefs.edit().putString("initial", "false").commit();

				// Clear dialog for this rebuild; its handlers below reach it as a final local.
				final Dialog clearDialog = new Dialog(this, R.style.ThemeDialog1);
				final LinearLayout l = (LinearLayout) findViewById(R.id.shopping_list);
				mInflater = LayoutInflater.from(this);
				TextView clear_action = (TextView) findViewById(R.id.clear_action);
				TextView email_action = (TextView) findViewById(R.id.email_action);
				TextView title= (TextView)findViewById(R.id.shp_list);

				Typeface tf1 = Typeface.createFromAsset(getAssets(),
					"fonts/Sassoon Infant-Bold.ttf");
				title.setTypeface(tf1);

				ImageView bk = (ImageView) findViewById(R.id.background);

				// Reassigned from the application context so the background and tab data come from
				// the same object onStart uses.
				sv = (IxviTo) getApplicationContext();
				if (prefs.getString("background_image_main", "")
						.equals("")) {

				} else {
					bk.setImageBitmap(sv.getBck());
				}

				Typeface tf2 = Typeface.createFromAsset(getAssets(),
						"fonts/Formata-Bold.ttf");
				clear_action.setTypeface(tf2);
				email_action.setTypeface(tf2);

				// This email handler also logs an email-click event before building the body.
				email_action.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						createEmail();
						
						Tracker tracker = ((IxviTo) getApplication())
								.getTracker(TrackerName.APP_TRACKER);

						tracker.send(new HitBuilders.EventBuilder()
								.setCategory(getResources().getString(R.string.shopping_list))
								.setAction(getResources().getString(R.string.shoppinglist_email_clicked))
								.setLabel("").setValue(1).build());

						Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_email_clicked));
						
						String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
								+"<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest items on my Grocerly Food Karma App shopping list!</p>"
								+ createEmail()
								+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>" 
								+"<p></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE GROCERLY FOOD KARMA APP </h2>"
								+"<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Grocerly Food Karma App for yourself!</p>"
								+"<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
								+ prefs.getString("iphone_download_url","")
								+ "\">Download iPhone App</a><br /><br /><a href=\""
								+ prefs.getString("android_download_url","")
								+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";

						String subject = "My Grocerly Shopping List";

						String images = "";
						Utils.email_post(ShoppingListHomeActivityBK.this, body,
								"", "", images, subject);

					}
				});
				// Clear handler; the confirm step deletes rows, resets flags and restarts this
				// activity.
				clear_action.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						final View layout = mInflater.inflate(
								R.layout.clearplan_dialog, null);

						TextView tv = (TextView) layout.findViewById(R.id.rename_plan);
						Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
						tv.setText("Clear Shopping List");
						tv.setTypeface(tf);
						clearDialog.setContentView(layout);
						ImageView close = (ImageView) layout.findViewById(R.id.close);

						close.setOnClickListener(Utils.close_click(clearDialog));
						clearDialog.show();
						ImageView back = (ImageView) layout.findViewById(R.id.cancel_button);

						back.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								clearDialog.dismiss();
							}
						});

						TextView clear_text = (TextView) layout.findViewById(R.id.clear_text);

						clear_text.setText("Are you sure you want to clear the shopping list");
						ImageView ok = (ImageView) layout
								.findViewById(R.id.ok_button);

						ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// Only recipe names are read; they are needed after the rows are
								// gone.
								Cursor c = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI,new String[] {"recipename"},null,null,null);
								// Forces the query before the delete so the cursor still holds the
								// names.
								c.getCount();
								// Every row with non-null text is removed.
								getContentResolver()
										.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
												"ingredienttext like '%'", null);
								// Each row's name goes through updateRecipeFlag, finding zero rows
								// and resetting that recipe.
								while(c.moveToNext()){
								updateRecipeFlag(c.getString(0).toString().replace("'", "''"));
								}
								 Intent i = new Intent(ShoppingListHomeActivityBK.this,ShoppingListHomeActivityBK.class);

								clearDialog.dismiss();
								ShoppingListHomeActivityBK.homeflag = true;
								startActivity(i);
							}
						});

					}
				});

				// Recipe finder; homeflag cleared before leaving.
				ImageView search = (ImageView) findViewById(R.id.search_action);
				search.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ShoppingListHomeActivityBK.this,
								RecipeFinderActivity.class);
						ShoppingListHomeActivityBK.homeflag = false;
						startActivity(i);
					}
				});

				// Add button of the rebuilt list screen; saving rebuilds the headers from a fresh
				// query.
				LinearLayout add_item = (LinearLayout) findViewById(R.id.add_item);
				add_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Tracker tracker = ((IxviTo) getApplication())
								.getTracker(TrackerName.APP_TRACKER);

						tracker.send(new HitBuilders.EventBuilder()
								.setCategory(getResources().getString(R.string.shopping_list))
								.setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
								.setLabel("").setValue(1).build());

						Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_add_item_clicked));
						
						View layout = mInflater
								.inflate(R.layout.add_item_dialog, null);
						alertDialog.setContentView(layout);
						ImageView close = (ImageView) layout
								.findViewById(R.id.close);

						close.setOnClickListener(Utils.close_click(alertDialog));
						alertDialog.show();

						TextView tv = (TextView) layout
								.findViewById(R.id.rename_plan);

						Typeface tf = Typeface.createFromAsset(context.getAssets(),
								"fonts/Sassoon Infant-Bold.ttf");
						tv.setTypeface(tf);
						Button submit = (Button) layout
								.findViewById(R.id.submit_button);
						final EditText plan_name_new = (EditText) layout
								.findViewById(R.id.item_name);
						final TextView plan_text = (TextView) layout
								.findViewById(R.id.item_text);
						// The event is sent with the typed text as label; the insert needs
						// non-empty text.
						submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								Tracker tracker = ((IxviTo) getApplication())
										.getTracker(TrackerName.APP_TRACKER);

								tracker.send(new HitBuilders.EventBuilder()
										.setCategory(getResources().getString(R.string.shopping_list))
										.setAction(getResources().getString(R.string.shoppinglist_item_added))
										.setLabel(plan_name_new.getText().toString()).setValue(1).build());

								Log.i("jordan", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+
										" "+plan_name_new.getText().toString());
								
								if (plan_name_new.getEditableText().toString()
										.length() > 0) {
									ContentResolver cr = getContentResolver();

									ContentValues cv = new ContentValues();
									cv.put("ingredienttext",
											plan_name_new.getEditableText()
													.toString());

									cv.put("recipename", "Your Items");

									cv.put("strikebit", 0);

									cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
									plan_text.setText("Item Added Successfully");
									plan_name_new.setText("");
									Log.w("fff", "ffff");
									// Drops all headers so the fresh query alone decides the list.
									l.removeAllViews();

									Cursor cursor = managedQuery(
											ShoppingListDetails.ShoppingList.CONTENT_URI,
											PROJECTION, null, null, null);
									recipeList = "";
									// Builds headers for the first row of each name in the fresh
									// query.
									while (cursor.moveToNext()) {

										View layout = mInflater.inflate(
												R.layout.shopping_list_header,
												null);
										final LinearLayout list_item = (LinearLayout) layout
												.findViewById(R.id.list_item);
										final LinearLayout header_root = (LinearLayout) layout.findViewById(R.id.root);
										if (!recipeList.contains("\n" + cursor
												.getString(1) + "\n")) {
											final TextView t = (TextView) layout
													.findViewById(R.id.list_name);
											Typeface tf = Typeface.createFromAsset(getAssets(),
													"fonts/Sassoon Infant-Bold.ttf");
											t.setTypeface(tf);
											t.setText(cursor.getString(1));

											final ImageView img = (ImageView) layout
													.findViewById(R.id.list_icon);
											img.setTag("down");
											img.setImageResource(R.drawable.down);
											img.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {

													// Collapses when the tag holds the interned "up";
													// otherwise expands.
													if (v.getTag() == "up") {
														list_item.removeAllViews();
														header_root.setBackgroundColor(Color.TRANSPARENT);
														img.setImageResource(R.drawable.down);

														img.setTag("down");

													} else {
														header_root.setBackgroundColor(Color.WHITE);
														
														// Re-reads this header's rows on each expand,
														// quoting the name with doubled quotes.
														Cursor c = managedQuery(
																ShoppingListDetails.ShoppingList.CONTENT_URI,
																PROJECTION,
																"recipename='"
																		+ t.getText()
																				.toString().replace("'", "''")
																		+ "'",
																null, null);

														while (c.moveToNext()) {

															View layout2 = mInflater.inflate(R.layout.shopping_list_item,null);
															final TextView ing_text = (TextView) layout2
																	.findViewById(R.id.cat_text);
															final ImageView ing_icon = (ImageView) layout2
																	.findViewById(R.id.icon);
															ing_icon.setImageResource(R.drawable.x_switch);
															ing_text.setText(Html
																	.fromHtml(c.getString(2)));
															final String text = c.getString(2);

															Typeface tf = Typeface.createFromAsset(getAssets(),
																	"fonts/Formata-Regular.ttf");
															ing_text.setTypeface(tf);
															ing_text.setTag(t.getText());
															final int id = c.getInt(0);
															int bit = c.getInt(3);
															if (bit == 0) {
																ing_icon.setTag("notstrike");
																ing_text.setPaintFlags(ing_text.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
															} else {
																ing_icon.setTag("strike");
																ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

															}

															// Toggles strike-through and strikebit for the row's
															// _id, tracking state in the icon's tag.
															ing_text.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	if (ing_icon
																			.getTag()
																			.equals("notstrike")) {
																		ing_text.setPaintFlags(ing_text
																				.getPaintFlags()
																				| Paint.STRIKE_THRU_TEXT_FLAG);
																		ing_icon.setTag("strike");
																		ContentValues cv = new ContentValues();
																		cv.put("strikebit",
																						1);

																		getContentResolver()
																				.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																						cv,
																						"_id="
																								+ id,
																						null);
																	} else {

																		ing_text.setPaintFlags(ing_text
																				.getPaintFlags()
																				& ~Paint.STRIKE_THRU_TEXT_FLAG);

																		ContentValues cv = new ContentValues();
																		cv.put("strikebit",
																						0);

																		getContentResolver()
																				.update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																						cv,
																						"_id="
																								+ id,
																						null);

																		ing_icon.setTag("notstrike");

																	}
																}
															});
															list_item
																	.addView(layout2);

															// Removes every row with this name and text, resets
															// the flag if none remain, then drops the view and
															// an emptied header.
															ing_icon.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(
																		View v) {

																	getContentResolver()
																			.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
																					"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																							+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
																	updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
																	list_item.removeView(layout2);

																	if (list_item
																			.getChildCount() == 0) {
																		Log.w("ada",
																				"there");
																		l.removeView(layout);
																	}

																}
															});

														}
														// The cursor is unmanaged and closed before the icon
														// shows expanded.
														stopManagingCursor(c);
														c.close();
														img.setImageResource(R.drawable.up);
														img.setTag("up");

													}

												}
											});

											// The name is recorded so later rows with it add no
											// header.
											recipeList = recipeList
													+ "\n" + cursor.getString(1) + "\n";
											l.addView(layout);

										}
									}
								}

							}
						});

					}
				});

				// Walks the fresh cursor from the top of onResume, building one collapsed header
				// per name not yet in recipeList.
				while (cursor.moveToNext()) {
					View layout = mInflater.inflate(
							R.layout.shopping_list_header, null);
					final LinearLayout list_item = (LinearLayout) layout
							.findViewById(R.id.list_item);
					final LinearLayout header_root = (LinearLayout) layout
							.findViewById(R.id.root);

					if (!recipeList.contains("\n" + cursor.getString(1) + "\n")) {

						final TextView t = (TextView) layout
								.findViewById(R.id.list_name);

						Typeface tf = Typeface.createFromAsset(getAssets(),
								"fonts/Sassoon Infant-Bold.ttf");
						t.setTypeface(tf);
						t.setText(cursor.getString(1));

						final ImageView img = (ImageView) layout
								.findViewById(R.id.list_icon);
						img.setTag("down");
						img.setImageResource(R.drawable.down);
						// Expand and collapse handler for the headers built on resume; same tag
						// rules as the others.
						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								if (v.getTag() == "up") {
									list_item.removeAllViews();
									header_root.setBackgroundColor(Color.TRANSPARENT);
									img.setImageResource(R.drawable.down);

									img.setTag("down");

								} else {
									header_root.setBackgroundColor(Color.WHITE);
									// Selects this header's rows, with quotes in the name doubled.
									Cursor c = managedQuery(
											ShoppingListDetails.ShoppingList.CONTENT_URI,
											PROJECTION,
											"recipename='"
													+ t.getText()
															.toString().replace("'", "''")
													+ "'", null, null);

									while (c.moveToNext()) {

										View layout2 = mInflater
												.inflate(
														R.layout.shopping_list_item,
														null);
										final TextView ing_text = (TextView) layout2
												.findViewById(R.id.cat_text);
										final ImageView ing_icon = (ImageView) layout2
												.findViewById(R.id.icon);
										ing_icon.setImageResource(R.drawable.x_switch);
										ing_text.setText(Html.fromHtml(c
												.getString(2)));
										final String text = c.getString(2);

										Typeface tf = Typeface.createFromAsset(getAssets(),
												"fonts/Formata-Regular.ttf");
										ing_text.setTypeface(tf);
										ing_text.setTag(t.getText());
										final int id = c.getInt(0);
										int bit = c.getInt(3);
										if (bit == 0) {
											ing_icon.setTag("notstrike");
											ing_text.setPaintFlags(ing_text
													.getPaintFlags()
													& ~Paint.STRIKE_THRU_TEXT_FLAG);

										} else {
											ing_icon.setTag("strike");
											ing_text.setPaintFlags(ing_text
													.getPaintFlags()
													| Paint.STRIKE_THRU_TEXT_FLAG);

										}

										// Flips strike state in view and table for this row's _id.
										ing_text.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (ing_icon.getTag().equals("notstrike")) {
													ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
													ing_icon.setTag("strike");
													ContentValues cv = new ContentValues();
													cv.put("strikebit",1);

													getContentResolver().update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																	cv,"_id=" + id,null);
												} else {
													
													ing_text.setPaintFlags(ing_text.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);

													ContentValues cv = new ContentValues();
													cv.put("strikebit",0);

													getContentResolver().update(ShoppingListDetails.ShoppingList.CONTENT_URI,
																	cv,"_id=" + id,null);

													ing_icon.setTag("notstrike");

												}
											}
										});
										list_item.addView(layout2);

										// Deletes by name and raw text, checks the recipe flag,
										// removes the view, and removes the header when its list
										// empties.
										ing_icon.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {

												getContentResolver().delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
														"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "'"
																+ " and ingredienttext='"+ text.replace("'", "''")+ "'", null);
												updateRecipeFlag(ing_text.getTag().toString().replace("'", "''"));
												list_item.removeView(layout2);

												if (list_item.getChildCount() == 0) {
													Log.w("ada", "there");
													l.removeView(layout);
												}

											}
										});

									}
									// Released and closed before the icon flips to expanded.
									stopManagingCursor(c);
									c.close();
									img.setImageResource(R.drawable.up);
									img.setTag("up");

								}

							}
						});

						// Recorded after the header is attached so later rows with this name skip
						// it.
						recipeList = recipeList + "\n" + cursor.getString(1) + "\n";
						l.addView(layout);

					}
				}

			}

		}

	}
	
	 /**
	  * Records time spent per tab for analytics. With no tab in sv, or a start time of -1 after a
	  * Home-key event, the shopping-list tab starts timing now. Otherwise, if the previous tab
	  * differs, an event for that tab carries the elapsed milliseconds (a start of 10000 and now
	  * 25000 gives 15000) and timing restarts for this tab; if the tab is already the shopping
	  * list nothing changes.
	  */
	 @Override
     protected void onStart() {
             super.onStart();
            
             Log.w("State","Recipe Start");
            
             // sv is assigned in onCreate, which runs before onStart.
             tab = sv.getTab();
            
             if(tab!=null)
             {
                     // -1 marks stopped timing, set by onUserLeaveHint after a Home-key event.
                     if(!(sv.getMillis() == -1))
                     {
                     // Already on this tab: the running timer keeps going with no event.
                     if (tab.equals(getResources().getString(R.string.shopping_list))) {
                     } else {
                             long millis = sv.getMillis();
                             long newmillis = Calendar.getInstance().getTimeInMillis();
                             // The new start time is stored before the event, whose value uses the
                             // previous start.
                             sv.setMillis(newmillis);
                             Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);
                             tracker.send(new HitBuilders.EventBuilder()
	             				.setCategory(tab)
	             				.setAction(tab+" Tab Clicked")
	             				.setLabel("")
	             				.setValue(newmillis-millis).build());
                             sv.setTab(getResources().getString(R.string.shopping_list));
                     }
                     }
                     else
                     {
                     sv.setTab(getResources().getString(R.string.shopping_list));
                     long newmillis = Calendar.getInstance().getTimeInMillis();
                     sv.setMillis(newmillis);
                     }
             }
             else
             {
             sv.setTab(getResources().getString(R.string.shopping_list));
             long newmillis = Calendar.getInstance().getTimeInMillis();
                     sv.setMillis(newmillis);
             }
            
     }
	 
	 /**
	  * Called for each touch, key or trackball event; the time feeds the 100 ms test in
	  * onUserLeaveHint.
	  */
	 @Override
	    public void onUserInteraction() {
	        userInteractionTime = System.currentTimeMillis();
	        super.onUserInteraction();
	    }

	    /**
	     * Runs when the activity goes to the background by the user's choice. A leave within 100
	     * ms of the last interaction, e.g. a touch at 5000 and a leave at 5060 giving 60, takes
	     * the branch below; a slower leave only logs.
	     */
	    @Override
	    public void onUserLeaveHint() {
	        final long userLeaveTime = System.currentTimeMillis();
	        final long uiDelta = userLeaveTime - userInteractionTime;
            super.onUserLeaveHint();

	        // Leaving right after a touch is treated as a Home key press.
	        if(uiDelta < 100){

	        	// Reads the current tab so the event is filed under it.
	        	tab = sv.getTab();
         
         // homeflag true means this screen restarted itself or the drawer picked it, so no event
         // is sent.
         if (!(ShoppingListHomeActivityBK.homeflag)) {
         Log.i("appname","Home Key Pressed");
         // The value is the time since the tab's timer started; storing -1 afterwards makes
         // onStart restart timing instead of sending an event for the gap.
         long millis = sv.getMillis();
                 long newmillis = Calendar.getInstance().getTimeInMillis();
                 Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);
                 tracker.send(new HitBuilders.EventBuilder()
	     				.setCategory(tab)
	     				.setAction(tab+" Tab Clicked")
	     				.setLabel("")
	     				.setValue(newmillis-millis).build());
                 sv.setMillis(-1);
         }

         // Cleared after each quick leave, so one true value suppresses only one event.
         ShoppingListHomeActivityBK.homeflag = false;
	        }else{
	        	Log.i("appname","We are leaving, but will probably be back shortly!");
	        }
	    }

	/**
	 * Removes the navigation drawer fragment if the fragment manager still holds it once the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e("FRAGMENT DESTROY", "DESTROY");

		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.navigation_drawer);
		if (f != null) {
			// commit schedules the removal on the main thread rather than running it immediately.
			getSupportFragmentManager().beginTransaction().remove(f).commit();
		}

	}
}
