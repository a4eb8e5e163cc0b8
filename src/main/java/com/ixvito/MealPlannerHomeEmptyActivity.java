/*
 * Shows the user's meal plans as a list, or an empty screen with a create button when there are
 * none. From here the user can create a plan, open one, email a plan's week of recipes, or copy
 * and remove all of a plan's recipe ingredients on the shopping list. onCreate counts the plan
 * rows once and builds one of the two layouts, and onLoadFinished can rebuild them through
 * updateUI and updateUI2, with ListBuilder as that path's adapter. Both list adapters bind each
 * row by querying plan-recipe, recipe, shopping-list and ingredient rows through the content
 * resolver, and they write into the shared planid field that createEmail reads. onStart,
 * onUserInteraction and onUserLeaveHint time how long the user stays on this tab, and the static
 * homeflag marks the leaves that should not send a timing event.
 */
package com.ixvito;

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
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevia.IngredientDetails;
import com.dravevia.Plan;
import com.dravevia.PlanRecipe;
import com.dravevia.RecipeDetails;
import com.dravevia.ShoppingListDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.NavigationDrawerFragment.NavigationDrawerCallbacks;
import com.ixvito.IxviTo.TrackerName;
import com.utility.BetterActivity;
import com.utility.ImageLoader;
import com.utility.Utils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Plan rows are read by column index throughout: 0 is _id and 1 is planname, in the order
 * PROJECTION gives them.
 */
public class MealPlannerHomeEmptyActivity extends BetterActivity implements
		LoaderCallbacks<Cursor>, NavigationDrawerCallbacks {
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
	 * Shared by every row bind and by the share click. createEmail learns which plan to describe
	 * only from planid, so planid must hold the right id before that call.
	 */
	String planname;
	int planid;

	/**
	 * Default shared preferences. background_image_main decides whether the stored background
	 * bitmap is shown, mealflag gates the layout switch in updateUI2, and the two download URL
	 * keys fill the links in the share email.
	 */
	private SharedPreferences prefs;

	// For db query
	private static final String[] PROJECTION = new String[] { "_id",
			"planname" };

	/**
	 * The add-to-list code reads these by index: 1 is the ingredient title, 2 the quantity and 3
	 * the units.
	 */
	private static final String[] INGREDIENT_PROJECTION = new String[] {
			"_id", "title",
			"quantity", "units", "notes", };

	// Identifies a particular Loader being used in this component
	private static final int LOADER_ID = 2;

	/**
	 * Reassigned from whichever context is at hand: the application context during setup, and the
	 * adapter's context in newView. It inflates both the plan dialog and the list rows.
	 */
	LayoutInflater mInflater = null;
	/**
	 * Maps a plan id, boxed as Integer, to the image URL of the first recipe found for that plan.
	 * The onCreate adapter fills it and reads it in the same bind. Entries are only ever added or
	 * overwritten, never removed.
	 */
	HashMap imgs = new HashMap();
	/**
	 * Created in the list branch of onCreate and in updateUI2. Both list adapters call it while
	 * binding, so it must exist before the first row is bound.
	 */
	public ImageLoader imageLoader;
	
	/**
	 * Thumbnail size in pixels is 48 dp times the screen density, so a density of 2.0 gives 96 and
	 * 1.5 gives 72.
	 */
	int width;
	int height;
	
	/**
	 * Each layout setup creates one dialog and reuses it for every create click. Each click
	 * replaces its content with a fresh plan_dialog view, so the name field always starts empty.
	 */
	Dialog alertDialog;
	/**
	 * Application context. It is used for inflation and as the source of the intents that open the
	 * plan screens.
	 */
	Context context;
	ListView listView;
	/**
	 * The app's Application object. It holds the current tab name, the tab start time in
	 * milliseconds and the background bitmap, all shared across screens.
	 */
	IxviTo app;
	/**
	 * Static, so every instance of this activity shares it. Code that starts another screen sets
	 * it true to stop onUserLeaveHint from sending a timing event, or false to let it send one.
	 * onUserLeaveHint resets it after a quick leave.
	 */
	private static boolean homeflag = false;
	/**
	 * Wall-clock time of the last touch or key, compared in onUserLeaveHint.
	 */
	long userInteractionTime = 0;
	/**
	 * Name of the tab recorded in app, refreshed in onStart and onUserLeaveHint.
	 */
	private String tab;
	AlertDialog.Builder builder;
	
	/**
	 * Chooses the layout from a single count of plan rows: zero rows gives the empty screen,
	 * anything else gives the list screen with an adapter over this same cursor. The activity
	 * manages the cursor and the adapter takes it, so it is not closed here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Database call to get plans
		context=getApplicationContext();
		app=(IxviTo) getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Cursor mphcursor = managedQuery(Plan.plan.CONTENT_URI, PROJECTION,
				null, null, null);
		// A managed cursor that the activity has closed is requeried before getCount, so the count
		// and the adapter read live rows.
		if (mphcursor.isClosed()) {

			mphcursor.requery();
		}
		// If data doesn't exist
		if (mphcursor.getCount() == 0) {
			// The empty screen has a header, two styled text views and a single create button.
			setContentView(R.layout.mean_planner_empty);
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);
			mTitle = getTitle();

			// Navigation bar/panel code integration
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), 1);

			// Set before any click handler runs, because the create dialog inflates its layout
			// through this inflater.
			mInflater = LayoutInflater.from(context);

			// Header bar
			TextView ixvito = (TextView) findViewById(R.id.meal_planner);
			Typeface tf2 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Bold.ttf");
			ixvito.setTypeface(tf2);
			ImageView search = (ImageView) findViewById(R.id.search_action);
			// Opens the recipe finder. Setting homeflag false lets a quick leave hint that follows
			// send the time spent on this tab.
			search.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(MealPlannerHomeEmptyActivity.this,
							RecipeFinderActivity.class);
					homeflag = false;
					startActivity(i);
				}
			});
			ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
			// The nav icon opens the drawer that setUp attached above.
			navicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mNavigationDrawerFragment.openSideMenu();
				}
			});
			// End of header bar

			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/Sassoon Infant-Bold.ttf");
			TextView t = (TextView) findViewById(R.id.meal_planner_text);
			t.setTypeface(tf);

			TextView t1 = (TextView) findViewById(R.id.meal_planner_desc);
			Typeface tf1 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Regular.ttf");
			t1.setTypeface(tf1);
			
			// Created here so the create button below can show it on every click.
			alertDialog = new Dialog(this, R.style.ThemeDialog1);

			Button create = (Button) findViewById(R.id.meal_planner_create);

			// Alert Code
			create.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// ANALYTICS CODE
					Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);

					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(
									getResources()
											.getString(R.string.planner))
							.setAction(
									getResources().getString(
											R.string.add_new_plan_clicked))
							.setLabel("").setValue(1).build());

					Log.i("tomas",
							getResources().getString(R.string.planner)
									+ " "
									+ getResources().getString(
											R.string.add_new_plan_clicked));

					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated with no parent, so the dialog takes this view as its whole content.
					final View layout = mInflater.inflate(
							R.layout.plan_dialog, null);
					alertDialog.setContentView(layout);

					ImageView close = (ImageView) layout.findViewById(R.id.close);

					// The close icon dismisses the same dialog instance through the helper's
					// listener.
					close.setOnClickListener(Utils.close_click(alertDialog));

					alertDialog.show();
					Button nxt_button = (Button) layout
							.findViewById(R.id.next_button);
					final EditText plan_name = (EditText) layout
							.findViewById(R.id.plan_name);

					nxt_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Any text of length one or more is accepted, spaces included, so "
							// " creates a plan with that name. An empty field writes the message
							// into the max_char view and leaves the dialog open.
							if (plan_name.getEditableText().toString().length() != 0) {
								
								Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);

								tracker.send(new HitBuilders.EventBuilder()
										.setCategory(getResources().getString(R.string.planner))
										.setAction(getResources().getString(
														R.string.created_new_plan))
										.setLabel("")
										.setValue(1).build());

	
								Log.i("tomas",
										getResources().getString(R.string.planner)
												+ " "
												+ getResources().getString(
														R.string.created_new_plan));


								Intent intent = new Intent(context,
										MealPlannerPlanEmptyActivity.class);
								// insert record for new plan
								ContentValues cv = new ContentValues();
								// The new row gets only planname, and the provider assigns its id.
								// The next screen is therefore given the name as an extra, not an
								// id.
								cv.put("planname", plan_name
										.getEditableText().toString());
								getContentResolver().insert(
										Plan.plan.CONTENT_URI, cv);
								intent.putExtra("plan_name", plan_name
										.getEditableText().toString());
								// Starting the new screen is an in-app move, so no timing event
								// should be sent for the leave it causes.
								homeflag = true;
								startActivity(intent);
								alertDialog.cancel();
								// Finishing removes the empty screen, so coming back from the new
								// plan does not show it again. The list branch below keeps the
								// activity open instead.
								finish();
							} else {
								TextView t = (TextView) layout
										.findViewById(R.id.max_char);
								t.setText("Title is empty");
							}
						}
					});
				}

			});
		} else {
			// List screen. It builds the same header as the empty branch, plus a background, an
			// add icon and the plan list.
			setContentView(R.layout.mean_planner_main);
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);
			mTitle = getTitle();

			// Navigation bar/panel code integration
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), 1);

			listView = (ListView) findViewById(R.id.meal_planner_list);

			width = (int) (48 * getResources().getDisplayMetrics().density);
			height = (int) (48 * getResources().getDisplayMetrics().density);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			ImageView bk=(ImageView) findViewById(R.id.background);
			// The stored bitmap is shown only when background_image_main is set to a non-empty
			// string. Otherwise the layout's own image stays.
			if(!prefs.getString("background_image_main", "").equals("")){
				bk.setImageBitmap(app.getBck());
			} 
			mInflater = LayoutInflater.from(context);

			// Header bar
			TextView ixvito = (TextView) findViewById(R.id.meal_planner);
			Typeface tf2 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Bold.ttf");
			ixvito.setTypeface(tf2);
			ImageView search = (ImageView) findViewById(R.id.search_action);
			search.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(MealPlannerHomeEmptyActivity.this,
							RecipeFinderActivity.class);
					homeflag = false;
					startActivity(i);
				}
			});
			ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
			navicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mNavigationDrawerFragment.openSideMenu();
				}
			});
			// End of header bar

			ImageView create = (ImageView) findViewById(R.id.meal_planner_add_img);
			// Final because the adapter's bindView uses it to style each row's title.
			final Typeface tf1 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Medium.ttf");

			TextView t = (TextView) findViewById(R.id.add_new_plan);
			t.setTypeface(tf1);

			imageLoader = new ImageLoader(getApplicationContext());
			alertDialog = new Dialog(this, R.style.ThemeDialog1);

			create.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View layout = mInflater.inflate(
							R.layout.plan_dialog, null);
					alertDialog.setContentView(layout);

					ImageView close = (ImageView) layout.findViewById(R.id.close);

					close.setOnClickListener(Utils.close_click(alertDialog));

					alertDialog.show();
					Button nxt_button = (Button) layout
							.findViewById(R.id.next_button);
					final EditText plan_name = (EditText) layout
							.findViewById(R.id.plan_name);

					nxt_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (plan_name.getEditableText().toString().length() != 0) {

								Intent intent = new Intent(context,
										MealPlannerPlanEmptyActivity.class);
								// insert record for new plan
								ContentValues cv = new ContentValues();
								cv.put("planname", plan_name
										.getEditableText().toString());
								getContentResolver().insert(
										Plan.plan.CONTENT_URI, cv);
								intent.putExtra("plan_name", plan_name
										.getEditableText().toString());
								homeflag = true;
								startActivity(intent);
								// Unlike the empty-screen path, the activity is not finished, so
								// Back returns to this list.
								alertDialog.cancel();
							} else {
								TextView t = (TextView) layout
										.findViewById(R.id.max_char);
								t.setText("Title is empty");
							}
						}
					});
				}
			});

			// The third argument turns on automatic requery, so the adapter reloads this cursor
			// when its content changes.
			CursorAdapter adapter = new CursorAdapter(this, mphcursor, true) {

				// Groups a row's views. A new holder is built on every bind and stored as the
				// row's tag, but it is not read back.
				class ViewHolder {
					ImageView img1, img2, shareimg,add_to_list;
					TextView txt1;

				}

				// Rows are inflated without a parent, and all data is filled in by bindView.
				@Override
				public View newView(Context context, Cursor cursor,
						ViewGroup parent) {

					mInflater = LayoutInflater.from(context);

					View view = mInflater.inflate(R.layout.meal_planner_list,
							null);

					return view;
				}

				// Does all the per-row work. It reads the plan from the cursor's current row,
				// queries the plan's recipes to pick the first image and the add-to-list state,
				// and wires the add, share and row clicks. Each click uses this row's final
				// plan_id and plan_name.
				@Override
				public void bindView(View convertView, final Context context,
						Cursor cursor) {
					final ViewHolder holder = new ViewHolder();

					holder.img1 = (ImageView) convertView
							.findViewById(R.id.plan_logo);

					// These fields are overwritten on every bind, so they hold whichever row was
					// bound last. The row's buttons use the per-row plan_id and plan_name below.
					planname = cursor.getString(1);
					planid = cursor.getInt(0);

					// Final copies that the click listeners capture, so a click acts on its own
					// row whatever the shared fields hold later.
					final int plan_id = cursor.getInt(0);
					final String plan_name = cursor.getString(1);
					
					// Placeholder image until a recipe image URL is found for this plan.
					holder.img1.setImageResource(R.drawable.recipe_not_found);
					 
					holder.img2 = (ImageView) convertView
							.findViewById(R.id.plan_icon);

					boolean has_first_image = false;
					
					holder.add_to_list = (ImageView) convertView
							.findViewById(R.id.add_img);

					String string_url = null;
					// add_list_flag ends true only if every recipe title checked had at least one
					// shopping-list row. always turns false at the first title with none and stops
					// both loops. is_list_empty stays true when the plan has no recipe rows.
					Boolean add_list_flag = false;
					Boolean always = true, is_list_empty = true;
					// planid was set from this row just above, so this query matches plan_id.
					Cursor recipeId = managedQuery(PlanRecipe.planRecipe.CONTENT_URI,
							new String[] { "recipeid" },
							"planid=" + planid, null, null);
					if (recipeId.isClosed()) {
						recipeId.requery();
					}

					while (recipeId.moveToNext()) {
						is_list_empty = false;
						Cursor recipeName = managedQuery(
								RecipeDetails.Recipe.CONTENT_URI,
								new String[] { "title",
										"imagesurl" }, "id='" + recipeId.getInt(0) + "'", null,
								null);

						while (recipeName.moveToNext()) {
							// Only the first recipe that has a detail row supplies the image URL,
							// and that URL is stored under this plan's id.
							if(!has_first_image){
								string_url = recipeName.getString(1);
								has_first_image = true;
								imgs.put(plan_id, recipeName.getString(1));
							}
							
							// Quotes in the title are doubled so the title stays inside the quoted
							// SQL literal. For example, Baker's Loaf becomes Baker''s Loaf.
							Cursor listcursor = managedQuery(
									ShoppingListDetails.ShoppingList.CONTENT_URI,
									new String[] { "_id" },
									"recipename='"
											+ recipeName.getString(0).replace("'", "''") + "'",
									null, null);
							if (listcursor.isClosed()) {
								listcursor.requery();
							}
							// One or more rows means this recipe is already on the shopping list.
							// stopManagingCursor before close keeps the activity from requerying
							// or closing the cursor again.
							if (listcursor.getCount() != 0) {
								add_list_flag = true;
								stopManagingCursor(listcursor);
								listcursor.close();
							} else {
								add_list_flag = false;
								always = false;
								stopManagingCursor(listcursor);
								listcursor.close();
								break;
							}
						}
						stopManagingCursor(recipeName);
						recipeName.close();
						// Leaves the outer loop too, because one missing recipe is enough to show
						// the add state.
						if (!always)
							break;
					}
					stopManagingCursor(recipeId);
					recipeId.close();
					// A plan with no recipes gets a disabled button dimmed to alpha 100 of 255,
					// and no tag is set. Otherwise, when all checked titles are on the list, the
					// button shows the added icon with tag added_to_list. In every other case it
					// shows the add icon with tag add_to_list.
					if (add_list_flag) {
						if (is_list_empty) {
							holder.add_to_list.setEnabled(false);
							holder.add_to_list.setAlpha(100);

						} else {
							holder.add_to_list.setEnabled(true);
							holder.add_to_list.setAlpha(255);
							holder.add_to_list
									.setImageResource(R.drawable.added_to_list);
							holder.add_to_list.setTag("added_to_list");

						}
					} else {
						if (is_list_empty) {
							holder.add_to_list.setEnabled(false);
							holder.add_to_list.setAlpha(100);

						} else {
							holder.add_to_list.setEnabled(true);
							holder.add_to_list.setAlpha(255);
							holder.add_to_list
									.setImageResource(R.drawable.add_to_list);
							holder.add_to_list.setTag("add_to_list");
						}
					}

					holder.add_to_list.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Log.w("adddd", "lsir");

							// Tags are compared by reference. The comparison matches because
							// setTag is always given the same string literal, which Java interns,
							// so any new tag value must also be that literal.
							if (v.getTag() == "add_to_list") {

								((ImageView) v)
										.setImageResource(R.drawable.added_to_list);

								// Re-reads the plan's recipes at click time, keyed by this row's
								// plan_id rather than the shared planid field.
								Cursor recipeId = managedQuery(
										PlanRecipe.planRecipe.CONTENT_URI,
										new String[] { "recipeid" },
										"planid=" + plan_id,
										null, null);
								if (recipeId.isClosed()) {
									recipeId.requery();
								}
								String recipenametext = "";
								// Default servings, kept when a recipe's value is not a whole
								// number and has no dash.
								int serving_people = 2;
								while (recipeId.moveToNext()) {

									Cursor recipeName = managedQuery(
											RecipeDetails.Recipe.CONTENT_URI,
											new String[] { "title",
													"servingpeople" },
											"id='"
													+ recipeId.getInt(0) + "'",
											null, null);
									if (recipeName.isClosed()) {
										recipeName.requery();
									}

									while (recipeName.moveToNext()) {
										// Keeps the title of the last detail row. If a recipe id
										// has no detail row, the previous recipe's title and
										// servings carry over to that recipe's ingredients.
										recipenametext = recipeName.getString(0);
										// A value that is not a whole number gives 2 servings. A
										// range gives its first number, so "12-14" gives 12.
										if (!recipeName
												.getString(1)
												.matches("\\d+")) {
											serving_people = 2;
											// a range like "4-6" uses its first number
											if (recipeName.getString(1)
													.contains("-")) {
												// Text before the dash is trimmed and must parse as
												// an int. " 4 -6" gives 4, while "about 4-6" makes
												// parseInt throw NumberFormatException out of the
												// click.
												serving_people = Integer
														.parseInt(recipeName
																.getString(1)
																.substring(0, recipeName.getString(1).indexOf("-")).trim());
											}
										} else {
											serving_people = Integer
													.parseInt(recipeName
															.getString(1));
										}
									}
									stopManagingCursor(recipeName);
									recipeName.close();
									Cursor ingredientcursor = managedQuery(
											IngredientDetails.Ingredients.CONTENT_URI,
											INGREDIENT_PROJECTION,
											"recipeid='"
													+ recipeId.getInt(0) + "'",
											null, null);

									ContentResolver cr = getContentResolver();
									if (ingredientcursor.isClosed()) {
										ingredientcursor.requery();
									}
									while (ingredientcursor.moveToNext()) {
										// Rows whose title is the literal text null are skipped.
										if (!ingredientcursor.getString(1)
												.equals("null")) {
											ContentValues cv = new ContentValues();
											cv.put("recipename",
													recipenametext);
											// A quantity of exactly "0" is left out. Salt with
											// units "to taste" gives "Salt to taste", while Flour,
											// 200 and g gives "Flour - 200g", with no space before
											// the units.
											if (ingredientcursor.getString(2)
													.equals("0")) {
												cv.put("ingredienttext",
														ingredientcursor
																.getString(1)
																+ " "
																+ ingredientcursor
																		.getString(3));
											} else {
												cv.put("ingredienttext",
														ingredientcursor
																.getString(1)
																+ " - "
																+ ingredientcursor
																		.getString(2)
																+ ingredientcursor
																		.getString(3));
											}
											// Each row is inserted unstruck, with the servings
											// worked out for its recipe.
											cv.put("strikebit",
													0);
											cv.put("no_of_people",
													serving_people);
											cr.insert(
													ShoppingListDetails.ShoppingList.CONTENT_URI,
													cv);
											// Runs once per inserted ingredient, so the same
											// recipe update repeats, with the same result each
											// time.
											updateRecipeFlag(
													recipenametext.replace("'", "''"), "Y");
										}
									}
									stopManagingCursor(ingredientcursor);
									ingredientcursor.close();

								}
								stopManagingCursor(recipeId);
								recipeId.close();

								// Set after all inserts, so the next click on this icon takes the
								// remove branch.
								v.setTag("added_to_list");

							} else {
								// Deletes every shopping-list row whose recipename equals each
								// recipe title, including rows with that name added from
								// elsewhere. Each recipe is then marked N.
								Cursor recipeId = managedQuery(
										PlanRecipe.planRecipe.CONTENT_URI,
										new String[] { "recipeid" },
										"planid=" + plan_id,
										null, null);
								if (recipeId.isClosed()) {
									recipeId.requery();
								}
								String recipenametext = "";
								while (recipeId.moveToNext()) {

									Cursor recipeName = managedQuery(
											RecipeDetails.Recipe.CONTENT_URI,
											new String[] { "title" },
											"id='"
													+ recipeId.getInt(0) + "'",
											null, null);
									if (recipeName.isClosed()) {
										recipeName.requery();
									}
									while (recipeName.moveToNext()) {
										recipenametext = recipeName.getString(0);
									}
									stopManagingCursor(recipeName);
									recipeName.close();
									getContentResolver()
											.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
													"recipename='"
															+ recipenametext.replace(
																	"'", "''")
															+ "'", null);
									updateRecipeFlag(
											recipenametext.replace("'", "''"), "N");
									
								}
								stopManagingCursor(recipeId);
								recipeId.close();

								v.setTag("add_to_list");
								((ImageView) v)
										.setImageResource(R.drawable.add_to_list);
							}

						}
					});
					 
					holder.txt1 = (TextView) convertView
							.findViewById(R.id.plan_text);
					// Column 1 is planname, per PROJECTION.
					holder.txt1.setText(cursor.getString(1));
					
					holder.txt1.setTypeface(tf1);

					holder.shareimg = (ImageView) convertView
							.findViewById(R.id.email);
					
				    // A plan whose recipes have no detail rows gets no map entry and keeps the
				    // placeholder.
				    if(imgs.containsKey(plan_id)){
				    	Log.e("PLAN ID", plan_name+"::"+string_url);
						holder.img1.setTag(imgs.get(plan_id));
						imageLoader.DisplayImage(imgs.get(plan_id).toString(), MealPlannerHomeEmptyActivity.this, holder.img1, width, height);
					} 
					 
					// Holds the same id as plan_id, since planid was just set from this row.
					holder.txt1.setTag(planid);
					
					holder.shareimg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String hugeString = "";

							// createEmail reads this shared field, so it must be set before the
							// seven calls. The calls append Monday through Sunday in order, and a
							// day without recipes adds nothing.
							planid = plan_id;
							hugeString = createEmail("Monday", hugeString);
							hugeString = createEmail("Tuesday", hugeString);
							hugeString = createEmail("Wednesday", hugeString);
							hugeString = createEmail("Thursday", hugeString);
							hugeString = createEmail("Friday", hugeString);
							hugeString = createEmail("Saturday", hugeString);
							hugeString = createEmail("Sunday", hugeString);

							// The download links come from preferences, and a missing key gives an
							// empty href.
							String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
									+ "<head>"
									+ "</head>"
									+ "<body>"
									+ "<br />"
									+ "<p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest recipes on my Harvest Table App meal planner!</p>"
									+ hugeString
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>"
									+ "<p></p>"
									+ "<h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE HARVEST TABLE APP </h2>"
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Harvest Table App for yourself!</p>"
									+ "<table width=286 border=0 cellpadding=0 cellspacing=0>"
									+ "<tr valign=top>"
									+ "<td style=\"width:69px;\" height=92 align=center valign=top></td>"
									+ "<td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
									+ prefs.getString("iphone_download_url", "")
									+ "\">Download iPhone App</a>"
									+ "<br /><br /><a href=\""
									+ prefs.getString("android_download_url", "")
									+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";

							String subject = "My Harvest Table Meal Planner";
							// Subject and HTML body go to the app's email helper, and the three
							// other arguments are empty strings.
							Utils.email_post(MealPlannerHomeEmptyActivity.this, body, "", "",
									"", subject);
						}
					});
					
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									MealPlannerHomeActivity.class);
							i.putExtra("plan_name", plan_name);
							i.putExtra("plan_id", plan_id);
							// Opening a plan is an in-app move, so the leave hint should not send
							// a timing event.
							homeflag = true;
							startActivity(i);
						}
					});

					convertView.setTag(holder);
				}
			};
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Position 1 is this planner screen, so it only sets homeflag. Positions 0, 2 and 3 start
	 * their screens with homeflag false, and 4 starts More with homeflag true. Any other position
	 * does nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch (position) {
		case 0: {
			Intent i = new Intent(this, HomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;
		}
		case 1: {
			homeflag = true;
			break;
		}
		case 2: {
			Intent i = new Intent(this, ShoppingListHomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;
		}
		case 3: {
			Intent i = new Intent(this, OffersActivity.class);
			// The offers screen is opened with index 0 and a fixed group title.
			i.putExtra("offername", 0);
			i.putExtra("group_title", "dummy");
			homeflag = false;
			startActivity(i);
			break;
		}
		case 4: {
			Intent i = new Intent(this, MoreActivity.class);
			homeflag = true;
			startActivity(i);
			break;
		}
		}
	}

	/**
	 * Sets addlistflag on every recipe row whose title matches. The title goes between quotes
	 * unchanged, so callers must double single quotes first, as every call in this class does.
	 */
	public void updateRecipeFlag(String recipename, String flag) {
		ContentValues cvplan = new ContentValues();
		cvplan.put("addlistflag", flag);
		getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan,
				"title='" + recipename + "'", null);

	}

	/**
	 * Sets addplanflag to N on a recipe only when no plan-recipe row still refers to it. recipeid
	 * is unquoted in the plan-recipe query and quoted in the recipe update.
	 */
	public void updatePlanFlag(String recipeid) {
		Cursor cc = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[] { "_id" },
				"recipeid=" + recipeid, null, null);

		if (cc.isClosed()) {
			cc.requery();
		}
		if (cc.getCount() == 0) {
			ContentValues cvplan = new ContentValues();
			cvplan.put("addplanflag", "N");
			getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI,
					cvplan, "id='" + recipeid + "'", null);
		}
		stopManagingCursor(cc);
		cc.close();
	}

	/**
	 * Appends one day's section to op and returns the result. The section is a bold day heading
	 * and a list with one item per recipe title, or nothing when the plan in planid has no recipes
	 * that day. For example, Monday with recipes A and B adds the heading, then <ul>, two <li>
	 * items each followed by <br/>, then </ul></p>.
	 */
	public String createEmail(String day, String op) {
		Cursor recipeidcur = managedQuery(PlanRecipe.planRecipe.CONTENT_URI,
				new String[] { "recipeid" },
				"planid=" + planid + " and "
						+ "day='" + day + "'", null, null);

		if (recipeidcur.isClosed()) {
			recipeidcur.requery();
		}
		if (recipeidcur.getCount() != 0) {
			op += "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8; margin-bottom:0;\">"
					+ day + "</p>";

			op += "<p style=\"margin-top:0;\"><ul>";
			while (recipeidcur.moveToNext()) {

				// The recipe id is read as text and placed in quotes to match the recipe's id
				// column.
				Cursor recipecur = managedQuery(RecipeDetails.Recipe.CONTENT_URI,
						new String[] { "title" },
						"id='" + recipeidcur.getString(0) + "'",
						null, null);
				if (recipecur.isClosed()) {
					recipecur.requery();
				}

				while (recipecur.moveToNext()) {
					op += "<li style=\"color: #A7192F\"><font color=#000000>"
							+ recipecur.getString(0) + "</font></li><br/>";

				}
				stopManagingCursor(recipecur);
				recipecur.close();
			}
			op += "</ul></p>";
		}
		stopManagingCursor(recipeidcur);
		recipeidcur.close();
		return op;
	}

	/**
	 * Closes the timing span of the tab that was active before and starts one for the planner.
	 * With a known tab other than planner and a running start time, it sends that tab's elapsed
	 * milliseconds and restarts the clock: a start of 10000 and a now of 25000 send 15000. A null
	 * tab, or a start time of -1, only starts the clock. A tab already equal to planner changes
	 * nothing.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		Log.w("State", "Meal Plan Created Start");
		
		tab = app.getTab();

		if (tab != null) {
			if (app.getMillis() != -1) {
				if (!tab.equals(getResources().getString(
						R.string.planner))) {

					long millis = app.getMillis();
					long newmillis = Calendar.getInstance()
							.getTimeInMillis();
					app.setMillis(newmillis);
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(TrackerName.APP_TRACKER); // Get tracker

					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(tab)
							.setAction(tab + " Tab Clicked")
							.setLabel("").setValue(newmillis - millis)
							.build());

					app.setTab(getResources().getString(
							R.string.planner));

				}
			} else {
				app.setTab(getResources().getString(
						R.string.planner));
				long newmillis = Calendar.getInstance().getTimeInMillis();
				app.setMillis(newmillis);
			}
		} else {
			app.setTab(getResources().getString(
					R.string.planner));
			long newmillis = Calendar.getInstance().getTimeInMillis();
			app.setMillis(newmillis);
		}
	}

	@Override
	public void onUserInteraction() {
		// Recorded before the superclass call so onUserLeaveHint can measure the gap to the leave.
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();

	}


	@Override
	public void onUserLeaveHint() {
		// Measured first, so the time taken by the superclass call does not enlarge the gap.
		long uiDelta = System.currentTimeMillis() - userInteractionTime;
		super.onUserLeaveHint();

		// A leave hint right after an interaction means the home key was pressed
		if (uiDelta < 100) {

			tab = app.getTab();

			// With homeflag false, the time since app's start time is sent under the current tab.
			// Then -1 is stored, so the next onStart only restarts the clock and does not send the
			// same span again.
			if (!homeflag) {
				Log.i("appname", "Home Key Pressed");
				long millis = app.getMillis();
				long newmillis = Calendar.getInstance().getTimeInMillis();

				Tracker tracker = ((IxviTo) getApplication())
						.getTracker(TrackerName.APP_TRACKER); // Get tracker

				tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
						.setAction(tab + " Tab Clicked")
						.setLabel("").setValue(newmillis - millis)
						.build());
				
				app.setMillis(-1);
			}
			// Reset after any quick leave, so the next quick leave sends an event unless something
			// sets the flag again.
			homeflag = false;
		} else {
			Log.i("appname", "We are leaving, but will probably be back shortly!");
		}
	}

	// Callbacks for Cursor Loader (Start)
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// To create a new CursorLoader every time it's started. Since we
		// have only one loader, the id's are not being used.
		CursorLoader loader = new CursorLoader(this, Plan.plan.CONTENT_URI,
				PROJECTION, null, null, null);
		return loader;
	}

	/**
	 * Only loaders with id LOADER_ID (2) are handled. An empty result rebuilds the empty screen,
	 * and any rows rebuild the list screen with a ListBuilder over the new cursor. updateUI2 must
	 * run first, because it creates imageLoader and finds listView, which the ListBuilder rows
	 * use.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case LOADER_ID:
				if (data.getCount() == 0) {
					updateUI();
				} else {
					updateUI2();
					listView.setAdapter(new ListBuilder(getApplicationContext(),
							data));
				}
			break;
		}
	}
	
	/**
	 * Rebuilds the list screen's drawer, header, background and create dialog. The layout is set
	 * only when the mealflag preference already reads 1; otherwise the views below are looked up
	 * in the current content view.
	 */
	public void updateUI2() {
		if (prefs.getString("mealflag", "0").equals("1")) {
			prefs.edit().putString("mealflag", "1").commit();
			setContentView(R.layout.mean_planner_main);
		}
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Navigation bar/panel code integration
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 1);

		listView = (ListView) findViewById(R.id.meal_planner_list);

		// Sets the thumbnail size that ListBuilder passes to the image loader.
		width = (int) (48 * getResources().getDisplayMetrics().density);
		height = (int) (48 * getResources().getDisplayMetrics().density);
		ImageView bk=(ImageView) findViewById(R.id.background);
		if(!prefs.getString("background_image_main", "").equals("")){
			bk.setImageBitmap(app.getBck());
		} 
		
		mInflater = LayoutInflater.from(context);

		// Header bar
		TextView ixvito = (TextView) findViewById(R.id.meal_planner);
		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		ixvito.setTypeface(tf2);
		ImageView search = (ImageView) findViewById(R.id.search_action);
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MealPlannerHomeEmptyActivity.this,
						RecipeFinderActivity.class);
				homeflag = false;
				startActivity(i);
			}
		});
		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
		// End of header bar

		ImageView create = (ImageView) findViewById(R.id.meal_planner_add_img);
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Medium.ttf");

		TextView t = (TextView) findViewById(R.id.add_new_plan);
		t.setTypeface(tf1);

		// Must exist before ListBuilder binds rows, since its bindView loads images directly.
		imageLoader = new ImageLoader(getApplicationContext());
		alertDialog = new Dialog(this, R.style.ThemeDialog1);

		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = mInflater.inflate(
						R.layout.plan_dialog, null);
				alertDialog.setContentView(layout);

				ImageView close = (ImageView) layout.findViewById(R.id.close);

				close.setOnClickListener(Utils.close_click(alertDialog));

				alertDialog.show();
				Button nxt_button = (Button) layout
						.findViewById(R.id.next_button);
				final EditText plan_name = (EditText) layout
						.findViewById(R.id.plan_name);

				nxt_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (plan_name.getEditableText().toString().length() != 0) {

							Intent intent = new Intent(context,
									MealPlannerPlanEmptyActivity.class);
							// insert record for new plan
							ContentValues cv = new ContentValues();
							cv.put("planname", plan_name
									.getEditableText().toString());
							getContentResolver().insert(
									Plan.plan.CONTENT_URI, cv);
							intent.putExtra("plan_name", plan_name
									.getEditableText().toString());
							homeflag = true;
							// Here the dialog is cancelled before the next screen starts, and the
							// activity stays open.
							alertDialog.cancel();
							startActivity(intent);
						} else {
							TextView t = (TextView) layout
									.findViewById(R.id.max_char);
							t.setText("Title is empty");
						}
					}
				});
			}
		});		
		
	}

	/**
	 * Repeats the empty-screen setup from onCreate, for onLoadFinished to use when the plan table
	 * is empty. Creating a plan from this screen also finishes the activity.
	 */
	public void updateUI() {
		setContentView(R.layout.mean_planner_empty);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Navigation bar/panel code integration
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout), 1);

		mInflater = LayoutInflater.from(context);

		// Header bar
		TextView ixvito = (TextView) findViewById(R.id.meal_planner);
		Typeface tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		ixvito.setTypeface(tf2);
		ImageView search = (ImageView) findViewById(R.id.search_action);
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MealPlannerHomeEmptyActivity.this,
						RecipeFinderActivity.class);
				homeflag = false;
				startActivity(i);
			}
		});
		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
		// End of header bar

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
		TextView t = (TextView) findViewById(R.id.meal_planner_text);
		t.setTypeface(tf);

		TextView t1 = (TextView) findViewById(R.id.meal_planner_desc);
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Regular.ttf");
		t1.setTypeface(tf1);

		alertDialog = new Dialog(this, R.style.ThemeDialog1);

		Button create = (Button) findViewById(R.id.meal_planner_create);

		// Alert Code
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// ANALYTICS CODE
				Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);

				tracker.send(new HitBuilders.EventBuilder()
						.setCategory(
								getResources()
										.getString(R.string.planner))
						.setAction(
								getResources().getString(
										R.string.add_new_plan_clicked))
						.setLabel("").setValue(1).build());

				Log.i("tomas",
						getResources().getString(R.string.planner)
								+ " "
								+ getResources().getString(
										R.string.add_new_plan_clicked));

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = mInflater.inflate(
						R.layout.plan_dialog, null);
				alertDialog.setContentView(layout);

				ImageView close = (ImageView) layout.findViewById(R.id.close);

				close.setOnClickListener(Utils.close_click(alertDialog));

				alertDialog.show();
				Button nxt_button = (Button) layout
						.findViewById(R.id.next_button);
				final EditText plan_name = (EditText) layout
						.findViewById(R.id.plan_name);

				nxt_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (plan_name.getEditableText().toString().length() != 0) {

							Tracker tracker = ((IxviTo) getApplication()).getTracker(TrackerName.APP_TRACKER);

							tracker.send(new HitBuilders.EventBuilder()
									.setCategory(getResources().getString(R.string.planner))
									.setAction(getResources().getString(
													R.string.created_new_plan))
									.setLabel("")
									.setValue(1).build());

							Log.i("tomas",
									getResources().getString(R.string.planner)
											+ " "
											+ getResources().getString(
													R.string.created_new_plan));

							Intent intent = new Intent(context,
									MealPlannerPlanEmptyActivity.class);
							// insert record for new plan
							ContentValues cv = new ContentValues();
							cv.put("planname", plan_name
									.getEditableText().toString());
							getContentResolver().insert(
									Plan.plan.CONTENT_URI, cv);
							intent.putExtra("plan_name", plan_name
									.getEditableText().toString());
							// Set before starting the new screen, so the leave it causes sends no
							// timing event.
							homeflag = true;
							startActivity(intent);
							alertDialog.cancel();
							finish();
						} else {
							TextView t = (TextView) layout
									.findViewById(R.id.max_char);
							t.setText("Title is empty");
						}
					}
				});
			}

		});
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	//Callbacks for Cursor Loader (End)

	class ListBuilder extends CursorAdapter {

		/**
		 * The two-argument CursorAdapter constructor turns automatic requery on. It also sets the
		 * activity's shared mInflater.
		 */
		public ListBuilder(Context context, Cursor c) {
			super(context, c);
			Log.d("TAG", "CursorAdapter Constr..");

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			mInflater = LayoutInflater.from(context);
			View view = mInflater.inflate(R.layout.meal_planner_list, null);
			return view;
		}

		class ViewHolder {
			ImageView img1, img2, shareimg,add_to_list;
			TextView txt1;

		}

		/**
		 * Same row logic as the onCreate adapter, with two differences. The first recipe image is
		 * loaded straight into img1 instead of going through imgs, and cursors are read without
		 * the closed-cursor check. It relies on imageLoader, width and height being set by
		 * updateUI2.
		 */
		@Override
		public void bindView(View convertView, final Context context,
				Cursor cursor) {
			final ViewHolder holder = new ViewHolder();

			holder.img1 = (ImageView) convertView.findViewById(R.id.plan_logo);

			planname = cursor.getString(1);
			// Overwritten on every bind, like the onCreate adapter's fields, and used by the
			// recipe query just below.
			planid = cursor.getInt(0);

			final int plan_id = cursor.getInt(0);
			final String plan_name = cursor.getString(1);
			
			holder.img1.setImageResource(R.drawable.recipe_not_found);
			 
			holder.img2 = (ImageView) convertView.findViewById(R.id.plan_icon);

			Boolean add_list_flag = false, always = true, is_list_empty = true, has_first_image=false;
			holder.add_to_list = (ImageView) convertView
					.findViewById(R.id.add_img);
			Cursor recipeId = managedQuery(PlanRecipe.planRecipe.CONTENT_URI,
					new String[] { "recipeid" },
					"planid=" + planid, null, null);
			while (recipeId.moveToNext()) {
				is_list_empty = false;
				Cursor recipeName = managedQuery(
						RecipeDetails.Recipe.CONTENT_URI, new String[] {
								"title", "imagesurl" },
						"id='" + recipeId.getInt(0) + "'", null,
						null);

				while (recipeName.moveToNext()) {
					if(!has_first_image){
						// The view is tagged with the URL before loading, and only the first
						// recipe with a detail row supplies it.
						holder.img1.setTag(recipeName.getString(1));
						imageLoader.DisplayImage(recipeName.getString(1), MealPlannerHomeEmptyActivity.this, holder.img1, width, height);
						has_first_image = true;
					}
					
					
					Cursor listcursor = managedQuery(
							ShoppingListDetails.ShoppingList.CONTENT_URI,
							new String[] { "_id" },
							"recipename='"
									+ recipeName.getString(0).replace("'", "''") + "'",
							null, null);
					// One or more rows means this recipe is already on the list. The first title
					// with none stops both loops.
					if (listcursor.getCount() != 0) {
						add_list_flag = true;
						stopManagingCursor(listcursor);
						listcursor.close();
					} else {
						add_list_flag = false;
						always = false;
						stopManagingCursor(listcursor);
						listcursor.close();
						break;
					}
				}
				stopManagingCursor(recipeName);
				recipeName.close();
				if (!always)
					break;
			}
			stopManagingCursor(recipeId);
			recipeId.close();
			// Same four-case choice as the onCreate adapter. An empty plan is disabled and dimmed,
			// and otherwise the tag records whether all checked titles are on the list.
			if (add_list_flag) {
				if (is_list_empty) {
					holder.add_to_list.setEnabled(false);
					holder.add_to_list.setAlpha(100);

				} else {
					holder.add_to_list.setEnabled(true);
					holder.add_to_list.setAlpha(255);
					holder.add_to_list.setImageResource(R.drawable.added_to_list);
					holder.add_to_list.setTag("added_to_list");

				}
			} else {
				if (is_list_empty) {
					holder.add_to_list.setEnabled(false);
					holder.add_to_list.setAlpha(100);

				} else {
					holder.add_to_list.setEnabled(true);
					holder.add_to_list.setAlpha(255);
					holder.add_to_list.setImageResource(R.drawable.add_to_list);
					holder.add_to_list.setTag("add_to_list");
				}
			}
			holder.add_to_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.w("adddd", "lsir");
					// Compared by reference against the same interned literal that setTag stores.
					if (v.getTag() == "add_to_list") {

						((ImageView) v)
								.setImageResource(R.drawable.added_to_list);

						Cursor recipeId = managedQuery(
								PlanRecipe.planRecipe.CONTENT_URI,
								new String[] { "recipeid" },
								"planid=" + plan_id,
								null, null);
						String recipenametext = "";
						int serving_people = 2;
						while (recipeId.moveToNext()) {

							Cursor recipeName = managedQuery(
									RecipeDetails.Recipe.CONTENT_URI,
									new String[] { "title",
											"servingpeople" },
									"id='"
											+ recipeId.getInt(0) + "'",
									null, null);

									while (recipeName.moveToNext()) {
										recipenametext = recipeName.getString(0);
										// Servings follow the same rule as in the onCreate
										// adapter: other text than a whole number gives 2, and
										// "10-12" gives 10.
										if (!recipeName.getString(1)
												.matches("\\d+")) {
											serving_people = 2;
											// a range like "4-6" uses its first number
											if (recipeName.getString(1)
													.contains("-")) {
												serving_people = Integer
														.parseInt(recipeName
																.getString(1)
																.substring(0, recipeName.getString(1).indexOf("-")).trim());
											}
										} else {
											serving_people = Integer
													.parseInt(recipeName
															.getString(1));
										}
									}
									stopManagingCursor(recipeName);
									recipeName.close();
									Cursor ingredientcursor = managedQuery(
											IngredientDetails.Ingredients.CONTENT_URI,
											INGREDIENT_PROJECTION,
											"recipeid='"
													+ recipeId.getInt(0) + "'",
											null, null);

									ContentResolver cr = getContentResolver();
									while (ingredientcursor.moveToNext()) {
										if (!ingredientcursor.getString(1)
												.equals("null")) {
											ContentValues cv = new ContentValues();
											cv.put("recipename",
													recipenametext);
											if (ingredientcursor.getString(2)
													.equals("0")) {
												cv.put("ingredienttext",
														ingredientcursor
																.getString(1)
																+ " "
																+ ingredientcursor
																		.getString(3));
											} else {
												cv.put("ingredienttext",
														ingredientcursor
																.getString(1)
																+ " - "
																+ ingredientcursor
																		.getString(2)
																+ ingredientcursor
																		.getString(3));
											}
											cv.put("strikebit",
													0);
											cv.put("no_of_people",
													serving_people);
											cr.insert(
													ShoppingListDetails.ShoppingList.CONTENT_URI,
													cv);
											// The title is quote-escaped here because
											// updateRecipeFlag puts it straight inside quotes.
											updateRecipeFlag(recipenametext.replace("'", "''"), "Y");
										}
									}
									stopManagingCursor(ingredientcursor);
									ingredientcursor.close();

								}
								stopManagingCursor(recipeId);
								recipeId.close();

								// After the inserts, the next click on this icon removes this
								// plan's recipes from the list.
								v.setTag("added_to_list");

							} else {
								Cursor recipeId = managedQuery(
										PlanRecipe.planRecipe.CONTENT_URI,
										new String[] { "recipeid" },
										"planid=" + plan_id,
										null, null);
								String recipenametext = "";
								while (recipeId.moveToNext()) {

									Cursor recipeName = managedQuery(
											RecipeDetails.Recipe.CONTENT_URI,
											new String[] { "title" },
											"id='"
													+ recipeId.getInt(0) + "'",
											null, null);

									while (recipeName.moveToNext()) {
										recipenametext = recipeName.getString(0);
									}
									stopManagingCursor(recipeName);
									recipeName.close();
									getContentResolver()
											.delete(ShoppingListDetails.ShoppingList.CONTENT_URI,
													"recipename='"
															+ recipenametext.replace(
																	"'", "''")
															+ "'", null);
									// Marks each removed recipe N after its shopping-list rows are
									// deleted by name.
									updateRecipeFlag(
											recipenametext.replace("'", "''"), "N");
								}
								stopManagingCursor(recipeId);
								recipeId.close();

								v.setTag("add_to_list");
								((ImageView) v)
										.setImageResource(R.drawable.add_to_list);
							}

						}
					});

					// A new typeface is loaded from assets on each bind and applied to the plan
					// title.
					Typeface tf1 = Typeface.createFromAsset(getAssets(),
						"fonts/Formata-Medium.ttf");
					holder.txt1 = (TextView) convertView
							.findViewById(R.id.plan_text);
					holder.txt1.setText(cursor.getString(1));
					
					holder.txt1.setTypeface(tf1);

					holder.shareimg = (ImageView) convertView
							.findViewById(R.id.email);
					 
					holder.txt1.setTag(planid);
					
					holder.shareimg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String hugeString = "";

							// Copies this row's id into the shared field that createEmail reads,
							// then builds Monday to Sunday in order.
							planid = plan_id;
							hugeString = createEmail("Monday", hugeString);
							hugeString = createEmail("Tuesday", hugeString);
							hugeString = createEmail("Wednesday", hugeString);
							hugeString = createEmail("Thursday", hugeString);
							hugeString = createEmail("Friday", hugeString);
							hugeString = createEmail("Saturday", hugeString);
							hugeString = createEmail("Sunday", hugeString);

							String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
									+ "<head>"
									+ "</head>"
									+ "<body>"
									+ "<br />"
									+ "<p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest recipes on my Harvest Table App meal planner!</p>"
									+ hugeString
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>"
									+ "<p></p>"
									+ "<h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE HARVEST TABLE APP </h2>"
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the Harvest Table App for yourself!</p>"
									+ "<table width=286 border=0 cellpadding=0 cellspacing=0>"
									+ "<tr valign=top>"
									+ "<td style=\"width:69px;\" height=92 align=center valign=top></td>"
									+ "<td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""
									+ prefs.getString("iphone_download_url", "")
									+ "\">Download iPhone App</a>"
									+ "<br /><br /><a href=\""
									+ prefs.getString("android_download_url", "")
									+ "\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";

							String subject = "My Harvest Table Meal Planner";
							Utils.email_post(MealPlannerHomeEmptyActivity.this, body, "", "",
									"", subject);
						}
					});
					
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									MealPlannerHomeActivity.class);
							i.putExtra("plan_name", plan_name);
							i.putExtra("plan_id", plan_id);
							// Opening a plan is an in-app move, so the leave hint sends no timing
							// event.
							homeflag = true;
							startActivity(i);
						}
					});

			convertView.setTag(holder);
		}
	}

	/**
	 * Marks drawer position 1, the planner entry. mNavigationDrawerFragment is set in both
	 * branches of onCreate, so it exists by the time this runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mNavigationDrawerFragment.selectItem(1);
	}
}
