/*
 * Shows the shopping list stored behind ShoppingList.CONTENT_URI, with one collapsible header per
 * recipe name, and lets the user strike items, delete them, add free-text items, clear the whole
 * list or send it by email. updateUI rebuilds the headers from a fresh query, and expanding a
 * header runs a second query for that recipe's rows; the full-screen add-item handler repeats the
 * same building code inline. Deletions go through updateRecipeFlag, which sets a recipe's
 * addlistflag to "N" once no list rows carry its name. onStart, onUserInteraction and
 * onUserLeaveHint time how long a tab stays in front and report it through the application's
 * analytics tracker, with the static homeflag deciding whether a leave is reported.
 */
package com.ixvito;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.dravevia.RecipeDetails.Recipe;
import com.dravevia.ShoppingListDetails.ShoppingList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.NavigationDrawerFragment.NavigationDrawerCallbacks;
import com.ixvito.IxviTo.TrackerName;
import com.utility.BetterActivity;
import com.utility.Utils;

import java.util.Calendar;

/**
 * Implements NavigationDrawerCallbacks so the drawer fragment set up in onCreate reports
 * selections to onNavigationDrawerItemSelected.
 */
public class ShoppingListHomeActivity extends BetterActivity implements
		NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the screen title.
	 */
	private CharSequence mTitle;
	
	Context context;
	/**
	 * Shared add-item dialog: both add buttons replace its content view each time they open it, so
	 * only one form exists at a time.
	 */
	Dialog alertDialog;
	LayoutInflater mInflater = null;
	/**
	 * updateUI shows exactly one of these, full_lin when its query returned at least one row and
	 * empty_lin otherwise.
	 */
	LinearLayout empty_lin , full_lin;
	IxviTo app;
	/**
	 * Newline-delimited record of recipe names that already have a header, e.g. "\nYour
	 * Items\nSoup\n". Each name sits between its own line breaks, so searching for "\nPie\n" does
	 * not match inside "\nApple Pie\n". updateUI only appends to it, so a caller that needs every
	 * header rebuilt must set it to "" first.
	 */
	String recipeList = "";

	LinearLayout shoppingList;
	/**
	 * Columns are read by index below: 0 is _id, 1 recipename, 2 ingredienttext and 3 strikebit,
	 * so this order must not change.
	 */
	private static final String[] PROJECTION = { "_id",
		"recipename", "ingredienttext",
		"strikebit", };
	/**
	 * Static, so shared by every instance of this activity. It is set true when this screen is
	 * reselected in the drawer or the empty-screen add dialog is closed, and false before any
	 * other activity is started; onUserLeaveHint reports tab time only while it is false.
	 */
	private static boolean homeflag=false;
	
	private SharedPreferences prefs;
	/**
	 * Tab name read from the application in onStart and onUserLeaveHint and used as the analytics
	 * category.
	 */
	private String tab;
	
	/**
	 * Empties shoppingList and adds one collapsed header for each recipe name not yet in
	 * recipeList, then picks the empty or full layout. Item rows are not built here; they are
	 * queried and inflated only when a header's arrow is tapped. Any exception is printed, and the
	 * views built before it stay on screen.
	 */
	public void updateUI() {
		try {

			Cursor cursor2 = managedQuery(ShoppingList.CONTENT_URI, PROJECTION,
					null, null, null);
			shoppingList.removeAllViews();
			// Set by the first row read; once the loop ends, it alone decides which layout is
			// shown.
			boolean flag=false;
		    if ( cursor2.isClosed() )
	    	{
	    		Log.e("CLOS", "CLOSED");
	    		cursor2.requery();
	    	}	
			while (cursor2.moveToNext()) {
				flag=true;
				// A header view is inflated for every row, but it is added only for the first row
				// of each recipe name; the views for later rows are dropped.
				final View layout = mInflater.inflate(R.layout.shopping_list_header, null);
				final LinearLayout list_item = (LinearLayout) layout
						.findViewById(R.id.list_item);
				final LinearLayout header_root = (LinearLayout) layout.findViewById(R.id.root); 
				// A recipe gets a header only if its name, between line breaks, is not already in
				// recipeList, so one header is built per recipe name however many rows it has.
				if (!recipeList.contains("\n" + cursor2.getString(1) + "\n")) {
					final TextView t = (TextView) layout.findViewById(R.id.list_name);
					Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
					t.setTypeface(tf);
					t.setText(cursor2.getString(1));
					final ImageView img = (ImageView) layout.findViewById(R.id.list_icon);
					// The arrow's tag holds the expanded state: "down" means collapsed with no
					// item rows, and "up" means item rows are present.
					img.setTag("down");
					img.setImageResource(R.drawable.down);
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The tag is always one of two string literals, and this reference
							// comparison matches because equal literals share one interned
							// instance.
							if (v.getTag() == "up") {
								// Collapsing drops the item views, and the next expand rebuilds
								// them from the provider, so strike and delete changes made in
								// between are shown.
								list_item.removeAllViews();
								header_root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
								img.setImageResource(R.drawable.down);
								img.setTag("down");
							} else {
								header_root.setBackgroundColor(android.graphics.Color.WHITE);
								// Fetches every row whose recipename equals the header text, with
								// each quote doubled for the SQL literal, e.g. Mom's Pie becomes
								// 'Mom''s Pie'.
								final Cursor item_cursor = managedQuery(ShoppingList.CONTENT_URI, PROJECTION, "recipename='" + t.getText().toString().replace("'", "''") + "'", null, null);
								if ( item_cursor.isClosed() )
						    	{
						    		item_cursor.requery();
						    	}	
								while (item_cursor.moveToNext()) {
									final View list_layout = mInflater.inflate(R.layout.shopping_list_item, null);
									final TextView ing_text = (TextView) list_layout.findViewById(R.id.cat_text);
									final ImageView ing_icon = (ImageView) list_layout.findViewById(R.id.icon);
									ing_icon.setImageResource(R.drawable.x_switch);
									// The text is shown as parsed HTML, while the raw stored
									// string is kept in text, because the delete clause must match
									// the stored value exactly.
									ing_text.setText(Html.fromHtml(item_cursor.getString(2)));
									final String text = item_cursor.getString(2);
									Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Formata-Regular.ttf");
									ing_text.setTypeface(tf);
									// The item's tag holds its recipe name so the delete handler
									// can rebuild the name clause.
									ing_text.setTag(t.getText());
									// Strike changes are written by this _id, so only this one row
									// is updated.
									final int id = item_cursor.getInt(0);
									int bit = item_cursor.getInt(3);
									// A strikebit of 0 clears the strike-through flag and any
									// other value sets it; the icon tag mirrors this, and later
									// taps read the tag rather than the paint flags.
									if (bit == 0) {
										ing_icon.setTag("notstrike");
										ing_text.setPaintFlags(ing_text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
									} else {
										ing_icon.setTag("strike");
										ing_text.setPaintFlags(ing_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									}
									ing_text.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Each tap flips both the paint flag and the stored
											// strikebit, which keeps the screen and the provider
											// in step.
											if (ing_icon.getTag().equals("notstrike")) {
												ing_text.setPaintFlags(ing_text
														.getPaintFlags()
														| Paint.STRIKE_THRU_TEXT_FLAG);
												ing_icon.setTag("strike");
												ContentValues cv = new ContentValues();
												cv.put("strikebit", 1);
												getContentResolver().update(ShoppingList.CONTENT_URI, cv, "_id=" + id, null);
											} else {
												ing_text.setPaintFlags(ing_text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
												ContentValues cv = new ContentValues();
												cv.put("strikebit", 0);
												getContentResolver().update(ShoppingList.CONTENT_URI, cv, "_id=" + id, null);
												ing_icon.setTag("notstrike");
											}
										}
									});
									list_item.addView(list_layout);
									ing_icon.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Deletes by recipe name and stored ingredient text
											// rather than by _id, so every row with the same name
											// and text goes at once.
											getContentResolver().delete(ShoppingList.CONTENT_URI, "recipename='" + ing_text.getTag().toString().replace("'", "''") + "' and ingredienttext='"
															+ text.replace("'","''") + "'", null);
											// Runs after the delete so its count no longer sees
											// the removed rows; if this was the recipe's last row,
											// the recipe's addlistflag becomes N.
											updateRecipeFlag(ing_text.getTag()
													.toString());
											list_item.removeView(list_layout);
											// When the last visible item goes, the whole header is
											// removed, but its name stays in recipeList until a
											// caller resets it.
											if (list_item.getChildCount() == 0) {
												Log.w("ada", "there");
												shoppingList.removeView(layout);
											}
										}
									});

								}
								// Released from activity management before closing, so the
								// activity does not later try to requery or close it again.
								stopManagingCursor(item_cursor);
								item_cursor.close();

								img.setImageResource(R.drawable.up);
								img.setTag("up");
							}
						}
					});
					// The name is recorded only after its header is built, so later rows with the
					// same name skip the header.
					recipeList = recipeList + "\n" + cursor2.getString(1) + "\n";
					shoppingList.addView(layout);
				}

			}
			stopManagingCursor(cursor2);
			cursor2.close();
			if(flag)
			{
				empty_lin.setVisibility(View.GONE);
				full_lin.setVisibility(View.VISIBLE);
			}
			else
			{
				empty_lin.setVisibility(View.VISIBLE);
				full_lin.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires every view and button, then calls updateUI last, once shoppingList and mInflater have
	 * been assigned, because updateUI needs both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		alertDialog = new Dialog(ShoppingListHomeActivity.this,R.style.ThemeDialog1);
		setContentView(R.layout.shopping_list_main);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();
		empty_lin = (LinearLayout)findViewById(R.id.list_empty);
		full_lin = (LinearLayout)findViewById(R.id.list_full);

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout), 2);
		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
		
		ImageView naviconempty = (ImageView) findViewById(R.id.nav_icon_empty);
		naviconempty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
		 prefs = PreferenceManager.getDefaultSharedPreferences(this);  	
	  	 // initial is written false on each creation. The shortcut buttons set it true before
	  	 // leaving, and onResume rebuilds the list while it is true.
	  	 prefs.edit().putString("initial","false").commit();
	  	 
		TextView cat_name = (TextView) findViewById(R.id.shopping_list_empty);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Formata-Bold.ttf");
		cat_name.setTypeface(tf);
		TextView cat_name1 = (TextView) findViewById(R.id.shopping_list_empty);		
		cat_name1.setTypeface(tf);
		
		//Search
		ImageView search = (ImageView)findViewById(R.id.search_action);
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShoppingListHomeActivity.this,RecipeFinderActivity.class);
				// homeflag is cleared before every navigation started from this screen, so
				// onUserLeaveHint may report the tab time if it runs.
				homeflag=false;
				startActivity(i);
			}
		});
		//Search for empty
		ImageView searchempty = (ImageView)findViewById(R.id.search_action_empty);
		searchempty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShoppingListHomeActivity.this,RecipeFinderActivity.class);
				homeflag=false;
				startActivity(i);
			}
		});
		  
		//Setting up all backgrounds
		ImageView bk = (ImageView)findViewById(R.id.background);
		 // The application object supplies the background bitmaps here and the shared tab timer
		 // used in onStart and onUserLeaveHint.
		 app = ((IxviTo)getApplicationContext());
		  // The application's stored bitmap replaces the layout's image only when a background
		  // preference has been set.
		  if(!prefs.getString("background_image_main","").equals(""))
		  {
			 bk.setImageBitmap(app.getBck());
		  }	
		  
		  ImageView bk1 = (ImageView)findViewById(R.id.background_empty);
		  if(!prefs.getString("background_empty_shopping_list_image","").equals(""))
		  {
			  bk1.setImageBitmap(app.getSh_bck());
		  }
		
		// Confirmation dialog for clearing the list; it is final so the nested listeners can show
		// and dismiss it.
		final Dialog clear_den = new Dialog(ShoppingListHomeActivity.this,R.style.ThemeDialog1);
		shoppingList = (LinearLayout) findViewById(R.id.shopping_list);
		mInflater = LayoutInflater.from(ShoppingListHomeActivity.this);
		final TextView clear_action = (TextView) findViewById(R.id.clear_action);
		final TextView email_action = (TextView) findViewById(R.id.email_action);
		
		final TextView title = (TextView) findViewById(R.id.shp_list);
		Typeface tf1 = Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
		title.setTypeface(tf1);
		
		Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/Formata-Bold.ttf");
		clear_action.setTypeface(tf2);
		email_action.setTypeface(tf2);
		
		email_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The HTML fragment from createEmail is wrapped in a fixed page, and the download
				// links come from preferences, which default to empty strings when unset.
				String hugeString = createEmail();
				String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"+
						 "<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">" +
						 "Here are the latest items on my FreshMart Food Karma App shopping list!</p>" +
						 hugeString+ 
						 "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p>" +
						 "<p></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE FRESHMART FOOD KARMA APP </h2>" +
						 "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the FreshMart Food Karma App for yourself!</p>" +
						 "<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\">" +
						 "<a href=\"" +prefs.getString("iphone_download_url", "") + "\">Download iPhone App</a><br /><br />" +
						 "<a href=\"" +prefs.getString("android_download_url", "") + "\">Download Android App</font></a><br /><br /></td></tr></table>" +
						 "</body></html>";
				
				String subject = "My FreshMart Shopping List";
				Utils.email_post(ShoppingListHomeActivity.this, body, "", "" , "", subject);
			}
		});
		
		
		clear_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The confirmation layout is inflated fresh on each tap, so its buttons never
				// collect listeners from earlier opens.
				View layout = mInflater.inflate(R.layout.clearplan_dialog,null);
				TextView tv = (TextView) layout.findViewById(R.id.rename_plan);			
				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
				tv.setText("Clear Shopping List");
				tv.setTypeface(tf);		
				clear_den.setContentView(layout);
				
				ImageView close = (ImageView)layout.findViewById(R.id.close);
				close.setOnClickListener(Utils.close_click(clear_den));
				
				clear_den.show();
				ImageView back = (ImageView) layout.findViewById(R.id.cancel_button);
				back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {						
						clear_den.dismiss();
					}
				});

				TextView clear_text = (TextView) layout.findViewById(R.id.clear_text);
				clear_text.setText("Are you sure you want to clear the shopping list");
				
				ImageView ok = (ImageView) layout.findViewById(R.id.ok_button);
				
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clear_den.dismiss();
						// Only recipe names are read, because each one is needed after the delete
						// to reset that recipe's addlistflag.
						final Cursor c = managedQuery(ShoppingList.CONTENT_URI,new String[] { "recipename" }, null, null, null);	
						if ( c.isClosed() )
				    	{
				    		c.requery();
				    	}	
						// The query runs at its first read, so it is read here, before the delete.
						c.getCount();
						// LIKE '%' matches every non-NULL ingredienttext, so every row that has
						// text is removed.
						getContentResolver().delete(ShoppingList.CONTENT_URI, 	"ingredienttext like '%'", null);
						// Every row's name, duplicates included, goes through updateRecipeFlag.
						// With the rows already deleted each count is zero, so every listed recipe
						// gets addlistflag N.
						while (c.moveToNext()) {
							updateRecipeFlag(c.getString(0).toString());
						}
						// recipeList is not reset here, but with no rows left the empty layout is
						// shown either way.
						updateUI();
					}
				});
				
			}
		});
		mInflater = LayoutInflater.from(this);
		ImageView add_item = (ImageView) findViewById(R.id.add_item_empty);
		add_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Tracker tracker = ((IxviTo)getApplication()).getTracker(TrackerName.APP_TRACKER); 
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory(getResources().getString(R.string.shopping_list))
				    .setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
				    .setLabel("")
				    .setValue(1)
				    .build());

				final View layout = mInflater.inflate( R.layout.add_item_dialog , null);
				alertDialog.setContentView(layout);
				final FrameLayout layout1 = (FrameLayout) layout
						.findViewById(R.id.dialog_root);
				final TextView plan_text = (TextView) layout
						.findViewById(R.id.item_text);
				final ImageView close = (ImageView) layout
						.findViewById(R.id.close);
				// Closing this dialog sets homeflag, so a leave hint that follows is not reported
				// as a tab exit.
				close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						homeflag = true;
					}
				});
				alertDialog.show();
				final TextView tv = (TextView) layout
						.findViewById(R.id.rename_plan);
				Typeface tf = Typeface.createFromAsset(context.getAssets(),
						"fonts/Sassoon Infant-Bold.ttf");
				tv.setTypeface(tf);
				final Button submit = (Button) layout
						.findViewById(R.id.submit_button);
				final EditText plan_name_new = (EditText) layout
						.findViewById(R.id.item_name);

				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						Tracker tracker = ((IxviTo)getApplication()).getTracker(TrackerName.APP_TRACKER); 
						// The event is sent before the length check, so an empty submit is also
						// logged as an added item.
						tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getResources().getString(R.string.shopping_list))
						    .setAction(getResources().getString(R.string.shoppinglist_item_added))
						    .setLabel(plan_name_new.getText().toString())
						    .setValue(1)
						    .build());

						// Blank input inserts nothing and leaves the dialog open.
						if (plan_name_new.getEditableText().toString().length() > 0) {
							
								ContentResolver cr = getContentResolver();
								ContentValues cv = new ContentValues();								
								cv.put("ingredienttext", plan_name_new.getEditableText().toString());
								// Hand-added items are grouped under the fixed recipe name "Your
								// Items"; no_of_people is written on this path but not in the
								// full-screen add.
								cv.put("recipename", "Your Items");
								cv.put("strikebit", 0);
								cv.put("no_of_people", 2);
								cr.insert(ShoppingList.CONTENT_URI, cv);

								plan_text.setText("Item Added Successfully");

								plan_name_new.setText("");
								
								// recipeList is reset so updateUI rebuilds every header, including
								// any new "Your Items" header, and switches to the full layout.
								recipeList="";
								updateUI();
								
							}
						}
				});

			}
		});

		LinearLayout add_item_full = (LinearLayout) findViewById(R.id.add_item);
		// Uses the same dialog and insert as the empty-screen button, but the list is rebuilt
		// inline instead of through updateUI, so the empty and full layouts are not switched here.
		add_item_full.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Tracker tracker = ((IxviTo)getApplication()).getTracker(TrackerName.APP_TRACKER); 
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory(getResources().getString(R.string.shopping_list))
				    .setAction(getResources().getString(R.string.shoppinglist_add_item_clicked))
				    .setLabel("")
				    .setValue(1)
				    .build());

				final View layout = mInflater
						.inflate(R.layout.add_item_dialog, null);
				alertDialog.setContentView(layout);

				final ImageView close = (ImageView) layout
						.findViewById(R.id.close);

				close.setOnClickListener(Utils.close_click(alertDialog));

				alertDialog.show();
				final TextView tv = (TextView) layout
						.findViewById(R.id.rename_plan);
				Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Sassoon Infant-Bold.ttf");
				tv.setTypeface(tf);
				final Button submit = (Button) layout
						.findViewById(R.id.submit_button);
				final EditText plan_name_new = (EditText) layout
						.findViewById(R.id.item_name);
				final TextView plan_text = (TextView) layout
						.findViewById(R.id.item_text);
				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Tracker tracker = ((IxviTo)getApplication()).getTracker(TrackerName.APP_TRACKER); 
						tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getResources().getString(R.string.shopping_list))
						    .setAction(getResources().getString(R.string.shoppinglist_item_added))
						    .setLabel(plan_name_new.getText().toString())
						    .setValue(1)
						    .build());
						
						Log.i("tracking", getResources().getString(R.string.shopping_list)+" "+getResources().getString(R.string.shoppinglist_item_added)+" "+plan_name_new.getText().toString());
						
						if (plan_name_new.getEditableText().toString()
								.length() > 0) {
							ContentResolver cr = getContentResolver();

							ContentValues cv = new ContentValues();

							cv.put("ingredienttext",plan_name_new.getEditableText().toString());
							cv.put("recipename", "Your Items");
							cv.put("strikebit", 0);
							cr.insert(ShoppingList.CONTENT_URI, cv);

							plan_text.setText("Item Added Successfully");
							plan_name_new.setText("");
							Log.w("fff", "ffff");
							// Same rebuild as updateUI, with recipeList reset first: the views are
							// cleared, one header is built per new name, and item rows are built
							// on expand.
							shoppingList.removeAllViews();
							final Cursor cursor1 = managedQuery(ShoppingList.CONTENT_URI,PROJECTION, null, null, null);
							recipeList = "";
							if ( cursor1.isClosed() )
					    	{
					    		cursor1.requery();
					    	}	
							while (cursor1.moveToNext()) {
								final View layout = mInflater.inflate(R.layout.shopping_list_header,null);
								final LinearLayout list_item = (LinearLayout) layout.findViewById(R.id.list_item);
								final LinearLayout header_root = (LinearLayout) layout.findViewById(R.id.root);
								// Same test as in updateUI: one header per recipe name.
								if (!recipeList.contains("\n" + cursor1.getString(1) + "\n")) {
									final TextView t = (TextView) layout.findViewById(R.id.list_name);
									Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
									t.setTypeface(tf);
									t.setText(cursor1.getString(1));
									final ImageView img = (ImageView) layout.findViewById(R.id.list_icon);
									img.setTag("down");
									img.setImageResource(R.drawable.down);
									// The expand, strike and delete handlers below work the same
									// way as the ones in updateUI.
									img.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (v.getTag() == "up") {
												list_item.removeAllViews();
												header_root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
												img.setImageResource(R.drawable.down);
												img.setTag("down");
											} else {
												header_root.setBackgroundColor(android.graphics.Color.WHITE);
												final Cursor item_cursor = managedQuery(ShoppingList.CONTENT_URI,PROJECTION,"recipename='"+ t.getText().toString().replace( "'", "''") + "'",null,null);
												if ( item_cursor.isClosed() )
										    	{
										    		item_cursor.requery();
										    	}	
												while (item_cursor.moveToNext()) {
													final View list_layout = mInflater.inflate(R.layout.shopping_list_item, null);

													final TextView ing_text = (TextView) list_layout.findViewById(R.id.cat_text);
													final ImageView ing_icon = (ImageView) list_layout.findViewById(R.id.icon);
													ing_icon.setImageResource(R.drawable.x_switch);
													ing_text.setText(Html.fromHtml(item_cursor.getString(2)));
													final String text = item_cursor.getString(2);
													Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Formata-Regular.ttf");
													ing_text.setTypeface(tf);
													ing_text.setTag(t.getText());
													final int id = item_cursor.getInt(0);
													int bit = item_cursor.getInt(3);
													if (bit == 0) {
														ing_icon.setTag("notstrike");
														ing_text.setPaintFlags(ing_text.getPaintFlags()& (~Paint.STRIKE_THRU_TEXT_FLAG));
													} else {
														ing_icon.setTag("strike");
														ing_text.setPaintFlags(ing_text.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
													}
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
																cv.put("strikebit",1);
																getContentResolver().update(ShoppingList.CONTENT_URI,cv,"_id="+ id,null);
															} else {
																ing_text.setPaintFlags(ing_text.getPaintFlags()& (~Paint.STRIKE_THRU_TEXT_FLAG));
																ContentValues cv = new ContentValues();
																cv.put("strikebit",0);
																getContentResolver().update(ShoppingList.CONTENT_URI,cv,"_id="+ id,null);
																ing_icon.setTag("notstrike");
															}
														}
													});
													list_item.addView(list_layout);
													ing_icon.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {
															getContentResolver().delete(ShoppingList.CONTENT_URI,"recipename='"+ ing_text.getTag().toString().replace("'", "''")+ "' and ingredienttext='"+ text.replace("'","''") + "'", null);
															updateRecipeFlag(ing_text.getTag().toString());
															list_item.removeView(list_layout);
															if (list_item.getChildCount() == 0) {
																Log.w("ada", "there");
																shoppingList.removeView(layout);
															}
														}
													});
												}
												stopManagingCursor(item_cursor);
												item_cursor.close();
												
												img.setImageResource(R.drawable.up);
												img.setTag("up");
											}
										}
									});
									recipeList = recipeList
											+ "\n" + cursor1.getString(1) + "\n";
									shoppingList.addView(layout);
								}
							}
							stopManagingCursor(cursor1);
							cursor1.close();
						}
					}
				});
			}
		});
		
		ImageView add_recipe = (ImageView)findViewById(R.id.add_recipe);
		// This and the next two shortcut buttons set initial to true before leaving, so the list
		// is rebuilt when the user comes back with possibly new rows.
		add_recipe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShoppingListHomeActivity.this,MealPlanCreatedActivity.class);
				i.putExtra("cat_name", "All Recipes");
				prefs.edit().putString("initial","true").commit();
				homeflag=false;
				startActivity(i);
			}
		});
		
		ImageView add_offer = (ImageView)findViewById(R.id.add_offer);
		add_offer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShoppingListHomeActivity.this,OffersActivity.class);
				i.putExtra("offername", 0);
				i.putExtra("group_title", "dummy");
				prefs.edit().putString("initial","true").commit();
				homeflag=false;
				startActivity(i);
			}
		});
		
		ImageView add_plan = (ImageView) findViewById(R.id.add_plan);
		add_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ShoppingListHomeActivity.this,MealPlannerHomeEmptyActivity.class);
				prefs.edit().putString("initial","true").commit();
				homeflag=false;
				startActivity(i);
			}
		});
		// First build; recipeList is still empty here, so every recipe gets a header.
		updateUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.w("dd", "dd");
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch (position) {
		case 0:
			Intent i = new Intent(this, HomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;
		case 1:
			i = new Intent(this, MealPlannerHomeEmptyActivity.class);
			homeflag = false;
			startActivity(i);
			break;

		case 2:
			homeflag = true;
			break;

		case 3:
			i = new Intent(this, OffersActivity.class);
			i.putExtra("offername", 0);
			i.putExtra("group_title", "dummy");
			homeflag = false;
			startActivity(i);
			break;
		case 4:
			i = new Intent(this, MoreActivity.class);
			homeflag = false;
			startActivity(i);
			break;

		default:
			break;
		}

	}

	/**
	 * Counts the list rows still carrying recipename, and only when none remain sets addlistflag
	 * to N on Recipe rows whose title equals that name. Callers must delete first, since any
	 * remaining row leaves the recipe untouched. If no Recipe title matches, the update changes no
	 * rows.
	 */
	public void updateRecipeFlag(String recipename) {
		Cursor cc = managedQuery(ShoppingList.CONTENT_URI, new String[] { "_id" }, "recipename='" + recipename.replace("'", "''") + "'",
				null, null);
	    if ( cc.isClosed() )
    	{
    		cc.requery();
    	}	   
		if (cc.getCount() == 0) {
			ContentValues cvplan = new ContentValues();
			cvplan.put("addlistflag", "N");
			getContentResolver().update(Recipe.CONTENT_URI, cvplan, "title='" + recipename.replace("'", "''") + "'", null);
		}
		stopManagingCursor(cc);
		cc.close();

	}

	/**
	 * Builds an HTML fragment with one bold heading and bulleted list per recipe name, in query
	 * order. Each new name first closes the previous list, and the end closes the last one. For
	 * example, rows (A,x), (A,y), (B,z) give "</ul></p>", heading A, items x and y, "</ul></p>",
	 * heading B, item z, "</ul></p>". The leading close tag appears before the first heading too,
	 * and an empty list returns just "</ul></p>".
	 */
	public String createEmail() {
		String op = "";
		String exists = "";
		Cursor recipeidcur = managedQuery(ShoppingList.CONTENT_URI, new String[] { "recipename","ingredienttext"}, null, null, null);
		if ( recipeidcur.isClosed() )
	    {
	    	recipeidcur.requery();
	    }	  

		while (recipeidcur.moveToNext()) {
			// Same test as the on-screen list: a name not yet seen opens its own heading.
			if (!exists.contains("\n" + recipeidcur.getString(0) + "\n")) {

				op = op + "</ul></p>";
				op = op
						+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8; margin-bottom:0;\">"
						+ recipeidcur.getString(0) + "</p>";
				op = op + "<p style=\"margin-top:0;\"><ul>";
				op = op + "<li style=\"color: #A7192F\"><font color=#000000>"
						+ recipeidcur.getString(1) + "</font></li><br/>";
				Log.w("List-header:" + recipeidcur.getString(0), "List-line"
						+ recipeidcur.getString(1));
				exists = exists + "\n" + recipeidcur.getString(0) + "\n";
			} else {
				op = op + "<li style=\"color: #A7192F\"><font color=#000000>"
						+ recipeidcur.getString(1) + "</font></li><br/>";
				Log.w("List-header:" + recipeidcur.getString(0), "List-line"
						+ recipeidcur.getString(1));
			}
		}
		stopManagingCursor(recipeidcur);
		recipeidcur.close();
		// Closes the last open list.
		op = op + "</ul></p>";
		return op;

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
    	Log.e("RESUME", "RESUME");
		// Position 2 is the one onNavigationDrawerItemSelected treats as this screen.
		mNavigationDrawerFragment.selectItem1(2);
		// Back from an add-recipe, add-offer or add-plan shortcut: rows may have been added
		// elsewhere, so the list is rebuilt with a header for every recipe.
		if (prefs.getString("initial", "").equals("true")) {
			// initial stays true until the next onCreate writes false, so every resume in between
			// also rebuilds.
			recipeList = "";
			updateUI();
		}
		}

	 /**
	  * The application holds the current tab name and the time it came to front, with -1 marking a
	  * stopped timer. Arriving from another tab with a running timer reports that tab's elapsed
	  * millis; e.g. a start at 10000 and now 25000 sends 15000 under the old tab's name, then
	  * restarts the timer for this tab. With no tab or a stopped timer, it just starts timing this
	  * tab. If this tab is already current and timing, nothing changes.
	  */
	 @Override
	  protected void onStart()
	  {
	    super.onStart();
	    Log.w("State", "Recipe Start");
	    tab = app.getTab();
	    if (tab != null)
	    { 
	    	if (app.getMillis() !=-1)  {
	    	if(!tab.equals(getResources().getString(R.string.shopping_list))) {
	    	long millis = app.getMillis();
	    	long newmillis = Calendar.getInstance().getTimeInMillis();
	    	app.setMillis(newmillis);
		    Tracker tracker = ((IxviTo)getApplication()).getTracker(TrackerName.APP_TRACKER); 
			tracker.send(new HitBuilders.EventBuilder()
			    .setCategory(tab)
			    .setAction(tab + " Tab Clicked")
			    .setLabel("")
			    .setValue(newmillis - millis)
			    .build());
			app.setTab(getResources().getString(R.string.shopping_list));    
		    }
	    	}
	    	else
	    	{
	    		app.setTab(getResources().getString(R.string.shopping_list));    
	    		long newmillis = Calendar.getInstance().getTimeInMillis();
	    		app.setMillis(newmillis);
	    	}
	    }
	    else
	    {
	    	app.setTab(getResources().getString(R.string.shopping_list));
	    	long newmillis = Calendar.getInstance().getTimeInMillis();
	    	app.setMillis(newmillis);
	    }
	    }
	 
		/**
		 * Wall-clock time of the latest touch or key event, compared against in onUserLeaveHint.
		 */
		long userInteractionTime=0;

		@Override
		public void onUserInteraction() {
			userInteractionTime = System.currentTimeMillis();

			super.onUserInteraction();
		}

		@Override
		public void onUserLeaveHint() {
			// Only a leave hint within 100 ms of the last interaction goes through the reporting
			// branch; any other only logs.
			long uiDelta = System.currentTimeMillis() - userInteractionTime;
			super.onUserLeaveHint();

			if (uiDelta < 100) {
				tab = app.getTab();

				if (!homeflag) {
					// if home button is pressed
					Log.i("appname", "Home Key Pressed");
					long millis = app.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();
					Tracker tracker = ((IxviTo) getApplication())
							.getTracker(TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory(tab).setAction(tab + " Tab Clicked")
							.setLabel("").setValue(newmillis - millis).build());
					// -1 stops the timer, so the next onStart starts timing afresh instead of
					// reporting this span again.
					app.setMillis(-1);
				}
				// homeflag is cleared after each hint that passes the time check, so one reselect
				// or dialog close suppresses at most one report.
				homeflag = false;
			} else {
				Log.i("appname", "We are leaving, but will probably be back shortly!");
			}

		}
}
