/*
 * Shows one meal plan as seven day sections, each listing the recipes that planRecipe rows put on
 * that day, and lets the user edit, reassign, delete or clear those rows, rename or delete the
 * plan, e-mail it, or copy its ingredients into the shopping list. onCreate reads plan_id from the
 * intent. If the plan has no rows, it hands off to MealPlannerPlanEmptyActivity. Otherwise it
 * builds every section and wires the options and edit buttons. In edit mode each row gets
 * delete_day and assign_day listeners, keyed by the recipe id stored as the tag of the row's icon.
 * Submitting assign_day rewrites the rows and calls refreshScreen, which rebuilds all sections
 * still in edit mode. add_recipe and updatePlanFlag keep each recipe's addplanflag column in step
 * with the plan rows, and updateRecipeFlag sets addlistflag. The static homeflag, onStart and
 * onUserLeaveHint send tab timing events to the analytics tracker.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevia.IngredientDetails.Ingredients;
import com.dravevia.Plan;
import com.dravevia.PlanRecipe.planRecipe;
import com.dravevia.RecipeDetails.Recipe;
import com.dravevia.ShoppingListDetails.ShoppingList;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utility.BetterActivity;
import com.utility.ImageLoader;
import com.utility.Utils;

import java.util.Calendar;

public class MealPlannerHomeActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * The column order fixes the indices read below: in every planRecipe cursor built with this
	 * projection, column 2 is the recipe id.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "planid",
			"recipeid" };
	/**
	 * Every day section reads these by index: 1 is the title shown in the row, 3 is the recipe id
	 * used for clicks and tags, and 4 is the image URL given to the image loader.
	 */
	private static final String[] RECIPE_PROJECTION = new String[] { "_id",
			"title", "images", "id", "imagesurl" };
	/**
	 * The shopping list action reads column 1 as the ingredient title, 2 as the quantity and 3 as
	 * the units.
	 */
	private static final String[] INGREDIENT_PROJECTION = new String[] {
			"_id", "title", "quantity", "units", "notes" };
	/**
	 * Static, so its value outlives this instance. Code sets it true just before moving to a
	 * planner screen (the empty plan activities or drawer position 1) and false before any other
	 * screen. onUserLeaveHint sends its tab event only while it is false, then resets it to false.
	 */
	private static boolean homeflag=false;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	LayoutInflater mInflater = null;
	/**
	 * One container per day. Its children are inflated recipe_list_item rows, and the child counts
	 * decide the header look and whether the whole plan is treated as empty.
	 */
	LinearLayout mon_l, tue_l, wed_l, thur_l, fri_l, sat_l, sun_l;
	/**
	 * Header strips whose background turns white while the day has rows and transparent when the
	 * day empties.
	 */
	LinearLayout mon_hdr, tue_hdr, wed_hdr, thur_hdr, fri_hdr, sat_hdr, sun_hdr;
	/**
	 * Created once in onCreate and reused. Each action inflates a fresh layout and sets it as
	 * content before showing, so no old listeners or tags carry over.
	 */
	Dialog deleteDialog,assignRecipeDialog, alertDialog, clearDialog, renameDialog;
	/**
	 * Day labels whose background switches between the highlighted header drawable and header_grey
	 * as the day gains or loses rows.
	 */
	TextView mon_txt, tue_txt, wed_txt, thur_txt, fri_txt, sat_txt, sun_txt;
	/**
	 * The text of edit_action doubles as the edit state: "Edit" means rows are in view mode, and
	 * "Done" means delete strips and grab bars are showing.
	 */
	TextView edit_action, plan_name;
	IxviTo app;
	/**
	 * Row id of the plan, taken from the intent. Every selection string below is built by
	 * appending it.
	 */
	int plan_id = 0;
	Context context;
	/**
	 * Starts as the intent's plan name and is updated on rename. refreshScreen and the edit loops
	 * pass it on to delete_day and assign_day.
	 */
	String planTitle;
	ImageLoader imageLoader;
	/**
	 * Pixel values filled in onCreate from dp sizes. padding goes under the Sunday list, and width
	 * and height set the thumbnail size.
	 */
	int padding = 0;
	int width =0;
	int height =0;
	/**
	 * Header font. assign_day also uses it for its day buttons, so it must be set before any row
	 * is put into edit mode.
	 */
	Typeface tf1 = null;
	private SharedPreferences prefs;
	private String tab;
	/**
	 * Time of the last touch, written by onUserInteraction and compared in onUserLeaveHint.
	 */
	long userInteractionTime = 0;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = new ImageLoader(getApplicationContext());
		
		// Converts dp to pixels with the screen density. At density 2.0, padding is 20 px and the
		// 48 dp thumbnails below are 96 px.
		padding = (int) (10 * getResources().getDisplayMetrics().density);
		
		width = (int) (48 * getResources().getDisplayMetrics().density);
		height = (int) (48 * getResources().getDisplayMetrics().density);
		
		app =(IxviTo) getApplicationContext(); 
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The starting intent must carry plan_name and plan_id extras. Both the empty-plan check
		// and every query depend on plan_id.
		planTitle = extras.getString("plan_name");
		plan_id = extras.getInt("plan_id");
		
		tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
		
		// Counts every row of this plan across all days. This one count decides between building
		// the screen and handing off to the empty plan activity.
		Cursor existcursor=managedQuery(planRecipe.CONTENT_URI,
				PROJECTION, "planid="+plan_id , null, null);
		// If the cursor comes back closed, requery reopens it before getCount reads it. The same
		// guard follows each query in this class.
		if (existcursor.isClosed()) 
			existcursor.requery();
		
		// The layout is set and the UI is built only when the plan has at least one row. The else
		// branch near the end of this method leaves this screen without ever calling
		// setContentView.
		if(existcursor.getCount()>0){
			
		// prefs is only assigned on this path. The background check and the e-mail action both
		// read it, and both run only after this point.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.mean_planner_day_main);

		
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout),1);
		
		// Sends one planner view event each time a non-empty plan is opened.
		Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder()
		    .setCategory(getResources().getString(R.string.planner))
		    .setAction(getResources().getString(R.string.plan_view))
		    .setLabel("")
		    .setValue(1)
		    .build());
		
		Log.i("jdoe",
				getResources().getString(R.string.planner)
				+ " "
				+ getResources().getString(R.string.plan_view));
		
		ImageView bk = (ImageView) findViewById(R.id.background);
		// A background bitmap is applied only when the background_image_main preference holds a
		// non-empty string. The bitmap itself comes from the application object.
		if (!prefs.getString("background_image_main", "")
				.equals(""))
			bk.setImageBitmap(app.getBck());
		
		mInflater = LayoutInflater.from(this);
		
	Typeface	tf2 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		
		edit_action = (TextView) findViewById(R.id.edit_action);
		edit_action.setTypeface(tf2);


		ImageView search = (ImageView) findViewById(R.id.search_action);
		// Opens the recipe finder. homeflag is cleared first so that leaving the app from there is
		// still timed by onUserLeaveHint.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MealPlannerHomeActivity.this,
						RecipeFinderActivity.class);
				homeflag=false;
				startActivity(i);
			}
		});
		
		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		// The navigation icon opens the drawer that setUp prepared above.
		navicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
				
			}
		});
		
		// The application context is stored for asset loading inside the options dialog.
		context = getApplicationContext();
		
		plan_name=(TextView) findViewById(R.id.plan_name);
		// Shows the title from the intent. Rename later overwrites this text.
		plan_name.setText(planTitle);
		
		Typeface	tf = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Medium.ttf");
		
		plan_name.setTypeface(tf1);
		
		// All five dialogs share the ThemeDialog1 style. They are built here once and only their
		// content changes per use.
		alertDialog = new Dialog(this, R.style.ThemeDialog1);
		renameDialog = new Dialog(this, R.style.ThemeDialog1);
		clearDialog = new Dialog(this, R.style.ThemeDialog1);
		deleteDialog = new Dialog(this, R.style.ThemeDialog1);
		assignRecipeDialog = new Dialog(this, R.style.ThemeDialog1);
		
		TextView options_action = (TextView) findViewById(R.id.options_action);
		options_action.setTypeface(tf2);
		
		// Monday section. Each day section below follows the same steps: query this day's
		// planRecipe rows, highlight the header if any exist, load those recipes in one IN query,
		// and add one inflated row per recipe.
		mon_l = (LinearLayout) findViewById(R.id.mon_meal_planner);
		mon_txt = (TextView) findViewById(R.id.monday);
		mon_hdr = (LinearLayout) findViewById(R.id.mon_header);
		
		mon_txt.setTypeface(tf1);
		
		// The selection filters on the day column, which is not in the projection, and on plan_id
		// appended as a number.
		Cursor moncursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Monday' and planid="+plan_id ,
				null, null);
		if (moncursor.isClosed()) 
			moncursor.requery();
		
		// The header is highlighted only when the day has rows. Empty days keep the look the
		// layout gives them.
		if(moncursor.getCount()!=0){
			mon_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			mon_hdr.setBackgroundColor(Color.WHITE);
			
			// Builds a comma list of recipe ids. Ids 12 and 40 give "12,40," and the substring
			// below drops the last comma, giving "12,40". The count check above guarantees at
			// least one id, so the substring never runs on an empty string.
			String list="";
			while (moncursor.moveToNext()) {
				list = list+moncursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			// An IN query returns each matching recipe once. A recipe planned twice on the same
			// day shows as one row, and rows follow the provider's order rather than the plan
			// rows' order.
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				// Inflated without a parent. addView below attaches it, so layout params come from
				// the day container.
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				// The recipe id is copied into a final local so that each row's click listener
				// opens its own recipe.
				final int recipeid=recipeCursor.getInt(3);
				
				// Tapping anywhere on the row opens the recipe details for that id.
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				
				// A fresh holder only groups this row's views while the row is built. It is never
				// stored on the view.
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    // Row titles use the Formata-Medium face loaded above.
			    holder.txt1.setTypeface(tf);
			    
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				// The icon's tag holds the recipe id as a string. The edit loops and refreshScreen
				// read this tag back as the recipe_id for delete_day and assign_day, so every row
				// must set it.
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				mon_l.addView(convertView);
				
			}
			
			// The cursor is detached from the activity before it is closed, so the activity does
			// not try to requery or close it again on a later restart.
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
			
			
		}
		// The day cursor is released whether or not the day had rows.
		stopManagingCursor(moncursor);
		moncursor.close();
		
		
		// Tuesday section, the same steps as Monday.
		tue_l = (LinearLayout) findViewById(R.id.tue_meal_planner);
		tue_txt = (TextView) findViewById(R.id.tuesday);
		tue_hdr = (LinearLayout) findViewById(R.id.tue_header);
		
		tue_txt.setTypeface(tf1);
		
		Cursor tuecursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Tuesday' and planid="+plan_id ,
				null, null);
		if (tuecursor.isClosed()) 
			tuecursor.requery();
		
		if(tuecursor.getCount()!=0){
			tue_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			tue_hdr.setBackgroundColor(Color.WHITE);
			String list="";
			while (tuecursor.moveToNext()) {
				// Recipe id is column 2 of PROJECTION.
				list = list+tuecursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				
				
				tue_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
			stopManagingCursor(tuecursor);
			tuecursor.close();
		
		
		
		// Wednesday section, the same steps as Monday.
		wed_l = (LinearLayout) findViewById(R.id.wed_meal_planner);
		wed_txt = (TextView) findViewById(R.id.wednesday);
		wed_hdr = (LinearLayout) findViewById(R.id.wed_header);
		wed_txt.setTypeface(tf1);
		
		Cursor wedcursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Wednesday' and planid="+plan_id ,
				null, null);
		if (wedcursor.isClosed()) 
			wedcursor.requery();
		
		if(wedcursor.getCount()!=0){
			wed_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			wed_hdr.setBackgroundColor(Color.WHITE);
			String list="";
			while (wedcursor.moveToNext()) {
				list = list+wedcursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			

			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				wed_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
			stopManagingCursor(wedcursor);
			wedcursor.close();
		
		
		// Thursday section, the same steps as Monday.
		thur_l = (LinearLayout) findViewById(R.id.thurs_meal_planner);
		thur_txt = (TextView) findViewById(R.id.thursday);
		thur_hdr = (LinearLayout) findViewById(R.id.thur_header);
		thur_txt.setTypeface(tf1);
		
		Cursor thurscursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Thursday' and planid="+plan_id ,
				null, null);
		if (thurscursor.isClosed()) 
			thurscursor.requery();
		
		if(thurscursor.getCount()!=0){
			thur_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			thur_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (thurscursor.moveToNext()) {
				list = list+thurscursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				thur_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
			stopManagingCursor(thurscursor);
			thurscursor.close();
		

		// Friday section, the same steps as Monday.
		fri_l = (LinearLayout) findViewById(R.id.fri_meal_planner);
		fri_txt = (TextView) findViewById(R.id.friday);
		fri_hdr = (LinearLayout) findViewById(R.id.fri_header);
		fri_txt.setTypeface(tf1);
		
		Cursor fricursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Friday' and planid="+plan_id ,
				null, null);
		if (fricursor.isClosed()) 
			fricursor.requery();
		
		if(fricursor.getCount()!=0){
			fri_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			fri_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (fricursor.moveToNext()) {
				list = list+fricursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				fri_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
			stopManagingCursor(fricursor);
			fricursor.close();
		
			
		// Saturday section, the same steps as Monday.
		sat_l = (LinearLayout) findViewById(R.id.sat_meal_planner);
		sat_hdr = (LinearLayout) findViewById(R.id.sat_header);
		sat_txt = (TextView) findViewById(R.id.saturday);
		sat_txt.setTypeface(tf1);
		
		Cursor satcursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Saturday' and planid="+plan_id ,
				null, null);
		if (satcursor.isClosed()) 
			satcursor.requery();
		
		if(satcursor.getCount()!=0){
			sat_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			sat_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (satcursor.moveToNext()) {
				list = list+satcursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);

			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				sat_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
			stopManagingCursor(satcursor);
			satcursor.close();
			
			
		// Sunday section, the same steps as Monday.
		sun_l = (LinearLayout) findViewById(R.id.sun_meal_planner);
		sun_txt = (TextView) findViewById(R.id.sunday);
		sun_hdr = (LinearLayout) findViewById(R.id.sun_header);
		sun_txt.setTypeface(tf1);
		
		Cursor suncursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Sunday' and planid="+plan_id ,
				null, null);
		if (suncursor.isClosed()) 
			suncursor.requery();
		
		if(suncursor.getCount()!=0){
			sun_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			sun_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (suncursor.moveToNext()) {
				list = list+suncursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			

			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				holder.shareimg.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
					}
				});
				
				sun_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
			// Bottom padding is added under Sunday only when Sunday has rows.
			sun_l.setPadding(0, 0, 0, padding);
		}
			stopManagingCursor(suncursor);
			suncursor.close();
	
			
			
				// The options button opens a menu dialog. Each option either opens another screen,
				// writes to the provider, or opens a confirm dialog.
				options_action.setOnClickListener(new OnClickListener() {
					public void onClick(final View v) {
						
						Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
						tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getResources().getString(R.string.planner))
						    .setAction(getResources().getString(R.string.planner_options_clicked))
						    .setLabel("")
						    .setValue(1)
						    .build());
						
						Log.i("jdoe",
								getResources().getString(R.string.planner)
								+ " "
								+ getResources().getString(R.string.planner_options_clicked));
						
						// The layout is inflated again on every click, so each opening gets new
						// views and new listeners.
						View layout = mInflater.inflate(
								R.layout.options_dialog, null);
						
						alertDialog.setContentView(layout);
						
						ImageView close = (ImageView) layout.findViewById(R.id.close);
						close.setOnClickListener(Utils.close_click(alertDialog));
						// The dialog is shown before its option listeners are attached. This works
						// because clicks are handled on the same thread only after this handler
						// returns.
						alertDialog.show();
						
						LinearLayout add_recipe =  (LinearLayout) layout.findViewById(R.id.add_recipe_lin);;
						LinearLayout add_list = (LinearLayout) layout.findViewById(R.id.add_shoplist_lin);
						LinearLayout rename_plan = (LinearLayout) layout.findViewById(R.id.rename_plan_lin);
						LinearLayout delete_plan = (LinearLayout) layout.findViewById(R.id.delete_plan_lin);
						LinearLayout clear_plan = (LinearLayout) layout.findViewById(R.id.clear_plan_lin);
						LinearLayout email_plan = (LinearLayout) layout.findViewById(R.id.email_plan_lin);
						
						// This local font shadows the field of the same name but loads the same
						// file, so both rename and delete headers match the day labels.
						Typeface tf1 = Typeface.createFromAsset(
								context.getAssets(),
								"fonts/Sassoon Infant-Bold.ttf");
						
						TextView tv = (TextView) layout.findViewById(R.id.options);
						tv.setTypeface(tf1);
						
						add_recipe.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								Intent i;
								
								// AddRecipePlanActivity gets the name now on screen and the plan
								// id, so a rename made in this session carries over.
								i = new Intent(MealPlannerHomeActivity.this, AddRecipePlanActivity.class);
								i.putExtra("plan_name", plan_name.getText());
								i.putExtra("plan_id", plan_id);
								homeflag=false;
								startActivity(i);
								
							}
						});
						
						
						email_plan.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								
								
								// Appends one HTML block per day, Monday to Sunday. createEmail
								// leaves the string unchanged for days with no rows, so empty days
								// are left out of the mail.
								String hugeString = "";
								
								hugeString=createEmail("Monday",hugeString);
								hugeString=createEmail("Tuesday",hugeString);
								hugeString=createEmail("Wednesday",hugeString);
								hugeString=createEmail("Thursday",hugeString);
								hugeString=createEmail("Friday",hugeString);
								hugeString=createEmail("Saturday",hugeString);
								hugeString=createEmail("Sunday",hugeString);
								
								// Wraps the day blocks in an HTML page. The two download links
								// come from preferences and are empty when those keys are unset.
								String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body>"
									+ "<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8;\">Here are the latest recipes on my IxviTo Food Karma App meal planner!</p>"
									+hugeString
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p><p></p>" 
									+ "<h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE IXVITO FOOD KARMA APP </h2>"
									+ "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the IxviTo Food Karma App for yourself!</p>"  
									+"<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top>"
									+"<td style=\"width:69px;\" height=92 align=center valign=top></td>"
									+"<td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""+prefs.getString("iphone_download_url", "")+"\">Download iPhone App</a><br /><br /><a href=\""+prefs.getString("android_download_url", "")+"\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";
							
								String subject = "My IxviTo Meal Planner";	
								// The body and subject go to Utils.email_post, with empty strings
								// for its other text arguments.
								Utils.email_post(MealPlannerHomeActivity.this, body, "", "","",
										subject);
							}
						});
						
						add_list.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								// Walks every plan row, one per day slot. A recipe placed on three
								// days is therefore processed three times, and its ingredients are
								// inserted three times.
								Cursor recipeId = managedQuery(planRecipe.CONTENT_URI,
										new String[] { "recipeid" } , "planid="+plan_id, null, null);
								
								if (recipeId.isClosed())
									recipeId.requery();
								
								String recipenametext="";
								
								while (recipeId.moveToNext()) {
									// Looks up title and servings for this recipe id. The id is
									// compared as a quoted string.
									Cursor recipeName = managedQuery(Recipe.CONTENT_URI,
											new String[] { "title", "servingpeople" }, "id='"+recipeId.getInt(0)+"'", null, null);
									// Two servings is the default when the recipe row is missing
									// or its servings text has no usable number.
									int serving_people = 2;
									
									if (recipeName.isClosed())
										recipeName.requery();
									
									
									while (recipeName.moveToNext()) {
										// Holds the title used for every ingredient row of this
										// recipe and for the addlistflag update.
										recipenametext=recipeName.getString(0);
										// Servings may be a plain number ("4"), a range ("4-6") or
										// other text. A range gives its first number, so "10-12"
										// gives 10; other text gives 2.
										if(!recipeName.getString(1).matches("\\d+"))
										{
											if(recipeName.getString(1).contains("-"))
												//Serving people-> 4-6
												serving_people=Integer.parseInt(recipeName.getString(1).substring(0, recipeName.getString(1).indexOf("-")).trim());
											else
												//Serving people not found-> 2 
												serving_people=2;
										}
										else{	
											serving_people=Integer.parseInt(recipeName.getString(1));
										}
									}
									stopManagingCursor(recipeName);
									recipeName.close();
									
									// Loads this recipe's ingredients by recipeid. The id is again
									// compared as a quoted string.
									Cursor ingredientcursor = managedQuery(Ingredients.CONTENT_URI,
											INGREDIENT_PROJECTION, "recipeid='"+recipeId.getInt(0)+"'", null, null);
									
									if (ingredientcursor.isClosed()) 
										ingredientcursor.requery();
									
									ContentResolver cr = getContentResolver();
									
									while (ingredientcursor.moveToNext()) {
										// Ingredients whose title is the literal text "null" are
										// skipped, so no shopping row and no flag update come from
										// them.
										if (!ingredientcursor.getString(1).equals("null")) {
											ContentValues cv = new ContentValues();
											cv.put("recipename", recipenametext);
											// A quantity of "0" leaves the number out. Flour with
											// quantity 0 and units "cups" gives "Flour - cups",
											// while quantity 2 gives "Flour - 2cups", with no
											// space between number and units.
											if (ingredientcursor.getString(2).equals("0")) {
												cv.put("ingredienttext", ingredientcursor.getString(1) + " - " + ingredientcursor.getString(3));
												
											}
											else {
												cv.put("ingredienttext", ingredientcursor.getString(1) + " - " + ingredientcursor.getString(2) + ingredientcursor.getString(3));
												
											}
											// Each new shopping row starts with strikebit 0 and
											// carries the servings found above as no_of_people.
											cv.put("strikebit", 0);
											cv.put("no_of_people", serving_people);
											
											cr.insert(ShoppingList.CONTENT_URI, cv);
											
											//Flag added to Recipe Table -> Shopping List
											updateRecipeFlag(recipenametext.replace("'","''"),"Y");
										}
									}
									stopManagingCursor(ingredientcursor);
									ingredientcursor.close();
									
								}
								stopManagingCursor(recipeId);
								recipeId.close();
								
								// The options menu closes and the toast shows only after every
								// plan row has been processed.
								alertDialog.dismiss();
								
								Toast.makeText(getApplicationContext(),
										"Successfully added to Shopping List", Toast.LENGTH_SHORT)
										.show();
								
							}
						});
						
						rename_plan.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								
								// The rename dialog reuses renameDialog, with fresh content each
								// time.
								View layout = mInflater.inflate(
										R.layout.renameplan_dialog, null);
								
								TextView tv = (TextView) layout.findViewById(R.id.rename_plan);
								tv.setTypeface(tf1);
								
								renameDialog.setContentView(layout);
								
								ImageView close = (ImageView) layout.findViewById(R.id.close);
								close.setOnClickListener(Utils.close_click(renameDialog));
								
								renameDialog.show();
								
								
								Button submit = (Button) layout
										.findViewById(R.id.submit_button);
								
								final EditText plan_name_new = (EditText) layout
										.findViewById(R.id.plan_name);
								
								submit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View v) {
										// Empty input does nothing and leaves both dialogs open
										// until the user types a name or presses back.
										if (plan_name_new.getEditableText()
												.toString().length() > 0) {
											ContentResolver cr = getContentResolver();
											ContentValues cv = new ContentValues();
											cv.put("planname",
													plan_name_new
															.getEditableText()
															.toString());
											
											// The new name is shown at once. planTitle is updated
											// too, so refreshScreen and later edit-mode listeners
											// carry it.
											plan_name
													.setText(plan_name_new
															.getEditableText()
															.toString());
											planTitle = plan_name.getText().toString();
											// Stores the new name on the plan row whose _id is
											// plan_id.
											cr.update(Plan.plan.CONTENT_URI, cv, "_id="
													+ plan_id, null);
											// Both the rename dialog and the options menu close
											// after a successful rename.
											alertDialog.dismiss();
											renameDialog.dismiss();

										}
									}
								});
								
								Button back = (Button) layout
										.findViewById(R.id.back_button);
								back.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View v) {
										// Back closes only the rename dialog, so the options menu
										// stays open.
										renameDialog.dismiss();
									}
								});
								
							}
						});
						
						
						delete_plan.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								
								// Delete plan reuses the clear-plan layout and changes its title
								// text.
								View layout = mInflater.inflate(
										R.layout.clearplan_dialog, null);
								
								TextView tv = (TextView) layout.findViewById(R.id.rename_plan);
								tv.setTypeface(tf1);
								tv.setText("Delete Plan");
								
								deleteDialog.setContentView(layout);
								
								ImageView close = (ImageView) layout.findViewById(R.id.close);
								close.setOnClickListener(Utils.close_click(deleteDialog));
								
								deleteDialog.show();
								
								ImageView back = (ImageView) layout
										.findViewById(R.id.cancel_button);
								back.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View v) {
										deleteDialog.dismiss();
									}
								});
								
								TextView clear = (TextView)layout.findViewById(R.id.clear_text);
								clear.setText("Are you sure you want to clear this plan");
								
								ImageView ok = (ImageView) layout
										.findViewById(R.id.ok_button);
								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(final View v) {
										
										// Reads the plan's recipe ids so that their addplanflag
										// can be rechecked after the rows are gone.
										Cursor c=managedQuery(planRecipe.CONTENT_URI,
												new String[] { "recipeid" }, "planid="+plan_id  , null, null);
										
										if (c.isClosed()) 
											c.requery();
										
										// Recipe rows are deleted before the plan row, so no
										// planRecipe row is left pointing at a removed plan. The
										// flags are reset after the delete, as delete_day does.
										// getCount reads the recipe ids before they are deleted.
										c.getCount();
										getContentResolver().delete(planRecipe.CONTENT_URI, "planid="+plan_id, null);
										getContentResolver().delete(Plan.plan.CONTENT_URI, "_id="+plan_id, null);
										// For each former row, updatePlanFlag sets addplanflag to
										// N only when no plan row anywhere still holds that
										// recipe. A recipe that was on several days is checked
										// several times, and each check gets the same count.
										while (c.moveToNext()) {
											updatePlanFlag(c.getString(0));
										}
										
										stopManagingCursor(c);
										c.close();
										
										alertDialog.dismiss();
										deleteDialog.dismiss();
										
										// After the delete, the user goes to the empty planner
										// screen. homeflag is set first, and finish removes this
										// screen from the back stack.
										Intent i = new Intent(MealPlannerHomeActivity.this,
												MealPlannerHomeEmptyActivity.class);
										homeflag=true;
										startActivity(i);
										finish();
										
									}
								});
							}
						});
						
						
						// Clear removes the plan's recipe rows but keeps the plan row itself,
						// unlike delete.
						clear_plan.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								
								View layout = mInflater.inflate(
										R.layout.clearplan_dialog, null);
								
								TextView tv = (TextView) layout.findViewById(R.id.rename_plan);
								tv.setTypeface(tf1);
								
								clearDialog.setContentView(layout);
								
								ImageView close = (ImageView) layout.findViewById(R.id.close);
								close.setOnClickListener(Utils.close_click(clearDialog));
								
								clearDialog.show();
								
								ImageView back = (ImageView) layout
										.findViewById(R.id.cancel_button);
								
								back.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(final View v) {
										
										clearDialog.dismiss();
										
									}
								});
								
								
								TextView clear = (TextView)layout.findViewById(R.id.clear_text);
								clear.setText("Are you sure you want to clear the items from this plan");
								
								ImageView ok = (ImageView) layout
										.findViewById(R.id.ok_button);
								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(final View v) {
										
										// Captures the recipe ids of the plan before they are
										// deleted, for the flag recheck below.
										Cursor c=managedQuery(planRecipe.CONTENT_URI,
												new String[] { "recipeid" }, "planid="+plan_id  , null, null);
										
										if (c.isClosed()) 
											c.requery();
										
										// getCount reads the recipe ids before they are deleted.
										c.getCount();
										// Removes every day's rows for this plan in a single
										// delete.
										getContentResolver().delete(planRecipe.CONTENT_URI, "planid="+plan_id, null);
										while (c.moveToNext()) {
											updatePlanFlag(c.getString(0));
										}
										
										stopManagingCursor(c);
										c.close();
										
										alertDialog.dismiss();
										clearDialog.dismiss();
										
										// After clearing, the screen moves to the same empty
										// planner activity used after delete.
										Intent i = new Intent(MealPlannerHomeActivity.this,
												MealPlannerHomeEmptyActivity.class);
										homeflag=true;
										startActivity(i);
										finish();
										
									}
									
								});
								
								
							}
						});
						
						
						ImageView cancel = (ImageView) layout
								.findViewById(R.id.cancel_button);
						// Cancel closes only the options menu.
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(final View v) {
								alertDialog.dismiss();
							}
						});
						
					}
				});
				
				// Toggles edit mode for every row of all seven days. The current button text
				// decides the direction.
				edit_action.setOnClickListener(new OnClickListener() {
					public void onClick(final View v) {
						
						Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
						tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getResources().getString(R.string.planner))
						    .setAction(getResources().getString(R.string.planner_edit_clicked))
						    .setLabel("")
						    .setValue(1)
						    .build());
						
						Log.i("jdoe",
								getResources().getString(R.string.planner)
								+ " "
								+ getResources().getString(R.string.planner_edit_clicked));
						
						// In view mode, switch every row to edit mode. Each row shows its delete
						// strip, its icon becomes a grab bar, and the icon is enabled and wired to
						// assign_day.
						if(edit_action.getText().equals("Edit")){
							for(int i=0; i<mon_l.getChildCount(); i++){
								
								final View list_view = mon_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								// The title shown in the row is passed to assign_day so the dialog
								// can display it.
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								final LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								del_l.setVisibility(View.VISIBLE);
								// delete_day gets this day's container, label, header and this
								// exact row, so a tap removes only this row and can grey the
								// header if the day empties. The recipe id comes from the icon tag
								// set when the row was built.
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Monday",mon_l,mon_txt,mon_hdr,(String) plan_name.getText(),list_view));
								img.setEnabled(true);
								img.setImageResource(R.drawable.grabbar);
								// Tapping the grab bar opens the day picker for this recipe. A
								// later submit rebuilds the screen through refreshScreen.
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								
							}
							
							// Tuesday rows get the same edit wiring as Monday.
							for(int i=0; i<tue_l.getChildCount(); i++){
								
								final View list_view = tue_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								final LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								del_l.setVisibility(View.VISIBLE);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Tuesday",tue_l,tue_txt,tue_hdr,(String) plan_name.getText(),list_view));
							}
							
							
							// Wednesday rows get the same edit wiring.
							for(int i=0; i<wed_l.getChildCount(); i++){
								
								final View list_view = wed_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								final LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.VISIBLE);
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Wednesday",wed_l,wed_txt,wed_hdr,(String) plan_name.getText(),list_view));
								
								
							}
							
							// Thursday rows get the same edit wiring.
							for(int i=0; i<thur_l.getChildCount(); i++){
								final View list_view = thur_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.VISIBLE);
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Thursday",thur_l,thur_txt,thur_hdr,(String) plan_name.getText(),list_view));
								
								
							}	
							
							
							// Friday rows get the same edit wiring.
							for(int i=0; i<fri_l.getChildCount(); i++){
								
								final View list_view = fri_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.VISIBLE);
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Friday",fri_l,fri_txt,fri_hdr,(String) plan_name.getText(),list_view));
								
								
							}
							
							
							// Saturday rows get the same edit wiring.
							for(int i=0; i<sat_l.getChildCount(); i++){
								
								final View list_view = sat_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								
								del_l.setVisibility(View.VISIBLE);
								
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Saturday",sat_l,sat_txt,sat_hdr,(String) plan_name.getText(),list_view));
								
								
							}
							
							// Sunday rows get the same edit wiring.
							for(int i=0; i<sun_l.getChildCount(); i++){
								final View list_view = sun_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								final String recipename=(String) ((TextView) list_view.findViewById(R.id.search_text)).getText();
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.VISIBLE);
								
								ImageView del_img=(ImageView) list_view.findViewById(R.id.delete_icon);
								del_img.setImageResource(R.drawable.x_switch);
								img.setImageResource(R.drawable.grabbar);
								img.setEnabled(true);
								img.setOnClickListener(assign_day(plan_id,img.getTag().toString(),recipename,planTitle));
								del_l.setOnClickListener(delete_day(plan_id,img.getTag().toString(),
												"Sunday",sun_l,sun_txt,sun_hdr,(String) plan_name.getText(),list_view));
								
								
							}
							
							edit_action.setBackgroundResource(R.drawable.black_button);
							// "Done" marks edit mode. The next tap takes the else branch.
							edit_action.setText("Done");
							
							
						}else{
							
							// Back to view mode: delete strips are hidden and the icon shows a
							// grey arrow. Disabling the icon stops its assign_day listener from
							// receiving clicks, although the listener stays attached.
							for(int i=0; i<mon_l.getChildCount(); i++){
								
								final View list_view = mon_l.getChildAt(i);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
								
								
								
							}
							
							// Tuesday rows leave edit mode the same way.
							for(int i=0; i<tue_l.getChildCount(); i++){
								
								final View list_view = tue_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
								
							}
							
							// Wednesday rows leave edit mode the same way.
							for(int i=0; i<wed_l.getChildCount(); i++){
								
								final View list_view = wed_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
								
							}
							
							// Thursday rows leave edit mode the same way.
							for(int i=0; i<thur_l.getChildCount(); i++){
								
								final View list_view = thur_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
								
							}
							
							// Friday rows leave edit mode the same way.
							for(int i=0; i<fri_l.getChildCount(); i++){
								
								final View list_view = fri_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
							}
							
							// Saturday rows leave edit mode the same way.
							for(int i=0; i<sat_l.getChildCount(); i++){
								
								final View list_view = sat_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
							}
							
							// Sunday rows leave edit mode the same way.
							for(int i=0; i<sun_l.getChildCount(); i++){
								
								final View list_view = sun_l.getChildAt(i);
								
								LinearLayout del_l=(LinearLayout) list_view.findViewById(R.id.delete_lin);
								del_l.setVisibility(View.GONE);
								
								final ImageView img=((ImageView) list_view.findViewById(R.id.search_icon));
								img.setImageResource(R.drawable.grey_arrow);
								img.setEnabled(false);
							
							}
							
							edit_action.setBackgroundResource(R.drawable.red_button);
							// Restores the "Edit" text that the check above uses to mean view
							// mode.
							edit_action.setText("Edit");
							
						}
					}
				});
				
			}else{
				
				// A plan with no rows goes straight to the empty plan screen with its name. finish
				// means this activity never shows a layout.
				Intent intent = new Intent(MealPlannerHomeActivity.this,
						MealPlannerPlanEmptyActivity.class);
				intent.putExtra("plan_name", planTitle);
				homeflag=true;
				startActivity(intent);
				finish();
				
			}
			
			// The plan-wide cursor is released on both paths.
			stopManagingCursor(existcursor);
			existcursor.close();
			
		}	
	

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		// Each drawer position starts its screen without finishing this one. Position 1 sets
		// homeflag, and every other listed position clears it. Positions outside 0 to 4 do
		// nothing.
		switch (position) {
		case 0:
			Intent i1 = new Intent(MealPlannerHomeActivity.this, HomeActivity.class);
			homeflag=false;
			startActivity(i1);
			break;
		case 1:
			Intent i2 = new Intent(MealPlannerHomeActivity.this, MealPlannerHomeEmptyActivity.class);
			homeflag=true;
			startActivity(i2);
			break;
			
		case 2:
			Intent i3 = new Intent(MealPlannerHomeActivity.this, ShoppingListHomeActivity.class);
			homeflag=false;
			startActivity(i3);
			break;
		
		case 3:
			Intent i4 = new Intent(MealPlannerHomeActivity.this, OffersActivity.class);
			// The offers screen is started with offer 0 and a fixed group title.
			i4.putExtra("offername", 0);
			i4.putExtra("group_title", "dummy");
			homeflag=false;
			startActivity(i4);
			break;
			
		case 4:
			Intent i5 = new Intent(MealPlannerHomeActivity.this, MoreActivity.class);
			homeflag=false;
			startActivity(i5);
			break;
		}

	}
	
	/**
	 * Sets addlistflag on every recipe row whose title matches. Matching is by title, so recipes
	 * that share a title all change, and callers must already have doubled any single quotes in
	 * the name.
	 */
	public void updateRecipeFlag(String recipename,String flag){
		ContentValues cvplan = new ContentValues();
		cvplan.put("addlistflag", flag);
		getContentResolver().update(Recipe.CONTENT_URI, cvplan, "title='"+recipename+"'", null);
    	
	}
	
	/**
	 * Counts plan rows for this recipe across all plans, not just this one. Only when none remain
	 * is addplanflag set to N. A recipe still on Tuesday of another plan keeps its flag.
	 */
	public void updatePlanFlag(String recipeid){
		
		Cursor cc=managedQuery(planRecipe.CONTENT_URI,
				new String[] { "_id" } , "recipeid="+recipeid, null, null);
		
		if (cc.isClosed()) 
			cc.requery();
		
		if(cc.getCount()==0){
		
			ContentValues cvplan = new ContentValues();
			cvplan.put("addplanflag", "N");
			getContentResolver().update(Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
		}
		stopManagingCursor(cc);
		cc.close();
	}
	
	/**
	 * Appends one HTML block for the given day of this plan to op and returns it. A day with no
	 * rows returns op unchanged. Monday with one recipe adds a bold "Monday" paragraph, then a
	 * list with one item.
	 */
	public String createEmail(String day,String op){
		
		Cursor recipeidcur = managedQuery(planRecipe.CONTENT_URI, new String[] {"recipeid"},
				"planid="+plan_id+" and day='"+day+"'", null, null);
		
		if (recipeidcur.isClosed()) 
			recipeidcur.requery();
		

		if(recipeidcur.getCount()!=0){
			
			op+="<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8; margin-bottom:0;\">"+day+"</p>";
			op+="<p style=\"margin-top:0;\"><ul>";
		
			// Each plan row's recipe id is looked up separately, so a recipe planned twice on the
			// day appears twice in the mail.
			while(recipeidcur.moveToNext()){
				
				Cursor recipecur = managedQuery(Recipe.CONTENT_URI, new String [] {"title"},
				"id='"+recipeidcur.getString(0)+"'",null , null);
		
				if (recipecur.isClosed()) 
					recipecur.requery();
				
				
				
				while(recipecur.moveToNext()){
					// Each title becomes one list item, followed by a line break.
					op+="<li style=\"color: #A7192F\"><font color=#000000>"+recipecur.getString(0)+"</font></li><br/>";
				
				}
		
				stopManagingCursor(recipecur);
				recipecur.close();
		
		
			}
		
			op+="</ul></p>";
		
			stopManagingCursor(recipeidcur);
			recipeidcur.close();

	      }
		
		return op;
	}
	
	
	public void toast(String msg){
		Toast.makeText(getApplicationContext(),
				msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	
	/**
	 * Builds the click listener for one row's delete strip. It deletes only this day's row for the
	 * recipe, rechecks the recipe's plan flag, and removes the given row view from its day. When
	 * every day is empty, the user is sent to the empty plan screen.
	 */
	public OnClickListener delete_day(final int planid,final String recipe_id,
			final String day,final LinearLayout day_l,final TextView day_txt,final LinearLayout day_hdr, 
			final String pname, final View list_view){
		
		OnClickListener listener=new OnClickListener(){
			
			@Override
			public void onClick(final View v) {
				// The selection includes the day, so the same recipe on other days is left in
				// place.
				getContentResolver().delete(planRecipe.CONTENT_URI,
						"planid=" + planid + " and recipeid='"+recipe_id+"' and day='"+day+"'", null);
				
				// Clear the recipe's plan flag if it is no longer in any plan
				updatePlanFlag(recipe_id);
				
				// Removing the captured view keeps the screen in step without a rebuild.
				day_l.removeView(list_view);
				// Once the last row of a day goes, its header greys out, matching what
				// refreshScreen shows for empty days.
				if(day_l.getChildCount()==0){
					day_txt.setBackgroundResource(R.drawable.header_grey);
					day_hdr.setBackgroundColor(Color.TRANSPARENT);
					
					//Check if the plan is empty
					
					if(mon_l.getChildCount() == 0 && tue_l.getChildCount() == 0
							&& wed_l.getChildCount() == 0
							&& thur_l.getChildCount() == 0
							&& fri_l.getChildCount() == 0
							&& sat_l.getChildCount() == 0
							&& sun_l.getChildCount() == 0){
					
						// Every day container is empty, so the plan has no rows left. pname is the
						// plan name captured when the listener was built.
						Intent i = new Intent(MealPlannerHomeActivity.this,
								MealPlannerPlanEmptyActivity.class);
						i.putExtra("plan_name", pname);
						homeflag=true;
						startActivity(i);
						finish();
					}
				}				
			}
		};
		return listener;	
	}
	
/**
 * Builds the grab-bar listener for one recipe. It opens a day picker whose buttons start from the
 * recipe's current days in this plan. On submit it replaces those rows with the chosen days, then
 * rebuilds the screen.
 */
public OnClickListener assign_day(final int planid,final String recipe_id,final String recipename, final String pname){
	
	OnClickListener listener=new OnClickListener(){
			
			@Override
			public void onClick(final View v) {
				
				
				// The picker layout is inflated on every tap, so its button tags are always set
				// fresh by the block further down.
				View layout = mInflater.inflate(
						R.layout.assign_recipe_to_day_dialog, null);
				
				assignRecipeDialog.setContentView(layout);
				
				ImageView close = (ImageView)layout.findViewById(R.id.close);
				final TextView mon = (TextView)layout.findViewById(R.id.mon);
				mon.setTypeface(tf1);
				
				final TextView tue = (TextView)layout.findViewById(R.id.tues);
				tue.setTypeface(tf1);
				
				final TextView wed = (TextView)layout.findViewById(R.id.wed);
				wed.setTypeface(tf1);
				
				final TextView thur = (TextView)layout.findViewById(R.id.thur);
				thur.setTypeface(tf1);
				
				final TextView fri = (TextView)layout.findViewById(R.id.fri);
				fri.setTypeface(tf1);
				
				final TextView sat = (TextView)layout.findViewById(R.id.sat);
				sat.setTypeface(tf1);
				
				final TextView sun = (TextView)layout.findViewById(R.id.sun);
				sun.setTypeface(tf1);
				
				final TextView all = (TextView)layout.findViewById(R.id.all);
				all.setTypeface(tf1);
				
				
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						assignRecipeDialog.dismiss();
					}
				});
				
				Log.w("aa",""+recipe_id);
				
				assignRecipeDialog.show();
				final TextView recipe_name = (TextView) layout.findViewById(R.id.recipe_name);
				recipe_name.setText(recipename);
				
				Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/Sassoon Infant-Bold.ttf");
				recipe_name.setTypeface(tf);
				
				Button back = (Button) layout
						.findViewById(R.id.back_button);
				
				Button submit = (Button) layout
						.findViewById(R.id.submit_button);
				
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						
						// First removes this recipe from every day of the plan, then re-adds only
						// the chosen days. Suppose the recipe was on Monday and Wednesday and the
						// user deselects Wednesday: both rows go, updatePlanFlag may set the flag
						// to N, and add_recipe for Monday sets it back to Y.
						getContentResolver().delete(planRecipe.CONTENT_URI,
								 "planid=" + planid + " and recipeid=" + recipe_id, null);
			
						// Clear the recipe's plan flag if it is no longer in any plan
						updatePlanFlag(recipe_id);
							
						// Each day button's tag is "Added" or "NotAdded". The tags are set before
						// this listener can fire, because the dialog code below runs before
						// control returns to the user.
						if(mon.getTag().equals("Added"))
							add_recipe("Monday" , planid, recipe_id);
						
						if(tue.getTag().equals("Added"))
							add_recipe("Tuesday" , planid, recipe_id);
						
						if(wed.getTag().equals("Added"))
							add_recipe("Wednesday" , planid, recipe_id);
						
						if(thur.getTag().equals("Added"))
							add_recipe("Thursday" , planid, recipe_id);
						
						if(fri.getTag().equals("Added"))
							add_recipe("Friday" , planid, recipe_id);
						
						if(sat.getTag().equals("Added"))
							add_recipe("Saturday" , planid, recipe_id);
						
						if(sun.getTag().equals("Added"))
							add_recipe("Sunday" , planid, recipe_id);
						
						// All adds one row per day. The button toggles keep All and the single
						// days from being "Added" at the same time, so no day is added twice.
						if(all.getTag().equals("Added")){
							
							add_recipe("Monday" , planid, recipe_id);
							add_recipe("Tuesday" , planid, recipe_id);
							add_recipe("Wednesday" , planid, recipe_id);
							add_recipe("Thursday" , planid, recipe_id);
							add_recipe("Friday" , planid, recipe_id);
							add_recipe("Saturday" , planid, recipe_id);
							add_recipe("Sunday" , planid, recipe_id);
								
						}
						
						// If no day was chosen, the recipe is now out of the plan. refreshScreen
						// then removes it and may move to the empty plan screen.
						assignRecipeDialog.dismiss();
						refreshScreen();
							
					}
				});
				
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						assignRecipeDialog.dismiss();
					}
				});
				
				// Reads the days this recipe already occupies in this plan, to preset the buttons.
				Cursor dayadded = managedQuery(planRecipe.CONTENT_URI,new String[] 
							{"_id","day"}, "planid="+planid+" and recipeid="+recipe_id, 
							null, null);
				
				if (dayadded.isClosed())
					dayadded.requery();
				
				// Fewer than seven rows means single days are preset. Days on Monday and Wednesday
				// give "Monday Wednesday ", so mon and wed start Added and the rest NotAdded.
				// Seven or more rows preselect only All.
				if(dayadded.getCount()<7){
					
					String days="";
					all.setTag("NotAdded");
					while(dayadded.moveToNext()){
						days+=dayadded.getString(1)+" ";
					}
					stopManagingCursor(dayadded);
					dayadded.close();

					Log.w("day added",days);
					// contains matches day names inside the space-separated string. Each full day
					// name is distinct, so no day matches another.
					if(days.contains("Monday")==false){
						mon.setTag("NotAdded");
						
					}else{
						mon.setTag("Added");
						mon.setBackgroundResource(R.drawable.day_btn_on);
					}
					
					
					if(days.contains("Tuesday")==false){
						tue.setTag("NotAdded");
						
					}else{
						tue.setTag("Added");
						tue.setBackgroundResource(R.drawable.day_btn_on);
					}
					
					if(days.contains("Wednesday")==false){
						wed.setTag("NotAdded");
					}else{
						wed.setTag("Added");
						wed.setBackgroundResource(R.drawable.day_btn_on);
					}
					
					if(days.contains("Thursday")==false){
						thur.setTag("NotAdded");
					}else{
						thur.setTag("Added");
						thur.setBackgroundResource(R.drawable.day_btn_on);
					}
					
					if(days.contains("Friday")==false){
						fri.setTag("NotAdded");
					}else{
						fri.setTag("Added");
						fri.setBackgroundResource(R.drawable.day_btn_on);
					}
					if(days.contains("Saturday")==false){
						sat.setTag("NotAdded");
					}else{
						sat.setTag("Added");
						sat.setBackgroundResource(R.drawable.day_btn_on);
					}
					if(days.contains("Sunday")==false){
						sun.setTag("NotAdded");
					}else{
						sun.setTag("Added");
						sun.setBackgroundResource(R.drawable.day_btn_on);
					}
					
				}else{
					// With seven or more rows, All is preset and every single day is cleared. A
					// submit without changes deletes and re-adds all seven days.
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
				
				// Toggles one day. Tags are compared with ==, which matches because every tag set
				// in this class is a string literal, and Java gives equal literals a single shared
				// instance. Choosing a day turns All off.
				mon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");		
						}
					}
				});
				
				// Tuesday toggles the same way as Monday.
				tue.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");	
						}
					}
				});

				// Wednesday toggles the same way.
				wed.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");	
						}
					}
				});

				// Thursday toggles the same way.
				thur.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");	
						}
					}
				});

				// Friday toggles the same way.
				fri.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");	
						}
					}
				});

				// Saturday toggles the same way.
				sat.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");	
						}
					}
				});

				// Sunday toggles the same way.
				sun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							v.setBackgroundResource(R.drawable.day_btn_on);
							v.setTag("Added");
							if(all.getTag() == "Added"){
								
								all.setBackgroundResource(R.drawable.day_btn);
								all.setTag("NotAdded");
								
							}
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");		
						}
					}
				});

				// Selecting All clears every single day. Deselecting it leaves nothing chosen, so
				// a submit would take the recipe out of the plan.
				all.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() =="NotAdded"){
							
							mon.setTag("NotAdded");
							mon.setBackgroundResource(R.drawable.day_btn);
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
							
						}else{
							v.setBackgroundResource(R.drawable.day_btn);
							v.setTag("NotAdded");			
						}
						
						 
						
					}
				});
	
			}
		};
		
		return listener;	
	}	

	/**
	 * Inserts one plan row for the day and marks the recipe as planned. There is no duplicate
	 * check, so calling it twice for the same day stores two rows. The assign submit avoids this
	 * by deleting first.
	 */
	public void add_recipe(String day,int planid,String recipe_id){
		ContentValues cv = new ContentValues();
		cv.put("planid", planid);
		cv.put("recipeid", recipe_id);
		cv.put("day", day);
		getContentResolver().insert(planRecipe.CONTENT_URI, cv);
		
		ContentValues cvplan = new ContentValues();
		cvplan.put("addplanflag","Y");
		getContentResolver().update(Recipe.CONTENT_URI, cvplan, "id='"+recipe_id+"'", null);

		
	}
	
	
	/**
	 * Rebuilds all seven sections from the provider after a reassignment. Unlike onCreate, it
	 * greys empty headers and builds every row already in edit mode, which matches the "Done"
	 * state of edit_action, since it is only reached from the edit-mode picker. If no rows remain,
	 * it moves to the empty plan screen.
	 */
	private void refreshScreen(){
		
		Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Sassoon Infant-Bold.ttf");
		
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Medium.ttf");
		
		// Every old row view is dropped first, so rows are never added twice.
		mon_l.removeAllViews();
		tue_l.removeAllViews();
		wed_l.removeAllViews();
		thur_l.removeAllViews();
		fri_l.removeAllViews();
		sat_l.removeAllViews();
		sun_l.removeAllViews();
		
		mon_txt.setTypeface(tf1);
		
		Cursor moncursor = managedQuery(planRecipe.CONTENT_URI, PROJECTION, "day = 'Monday' and planid="+plan_id , null,null);
		if (moncursor.isClosed()) 
			moncursor.requery();
			
		// A day can become empty after a reassignment, so its header is reset to grey here.
		if(moncursor.getCount()==0){
			mon_txt.setBackgroundResource(R.drawable.header_grey);
			mon_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			mon_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			mon_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (moncursor.moveToNext()) {
				list = list+moncursor.getInt(2)+",";
			}
			// There is at least one id here, so trimming the last comma is always in range.
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,width,height);
			    
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				// Reads back the title just set on the row, for the picker dialog.
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				// The delete strip and grab bar are shown straight away, because this screen is in
				// edit mode.
				del_l.setVisibility(View.VISIBLE);
				
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				// Both listeners take the recipe id from the tag set two lines above.
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Monday",mon_l,mon_txt,mon_hdr,planTitle,convertView));
				mon_l.addView(convertView);
				
			}
			
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		
		stopManagingCursor(moncursor);
		moncursor.close();
		
		// Tuesday is rebuilt the same way as Monday.
		tue_txt.setTypeface(tf1);
		
		Cursor tuecursor = managedQuery(planRecipe.CONTENT_URI,
				PROJECTION, "day = 'Tuesday' and planid="+plan_id , null, null);
		if (tuecursor.isClosed()) 
			tuecursor.requery();
			
		if(tuecursor.getCount()==0){
			tue_txt.setBackgroundResource(R.drawable.header_grey);
			tue_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			tue_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			tue_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (tuecursor.moveToNext()) {
				list = list+tuecursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
				
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
						
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
						
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Tuesday",tue_l,tue_txt,tue_hdr,planTitle,convertView));
				
				tue_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		stopManagingCursor(tuecursor);
		tuecursor.close();
	
		
		// Wednesday is rebuilt the same way.
		wed_txt.setTypeface(tf1);
		
		Cursor wedcursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Wednesday' and planid="+plan_id ,
				null, null);
		if (wedcursor.isClosed()) 
			wedcursor.requery();
		
		if(wedcursor.getCount()==0){
			wed_txt.setBackgroundResource(R.drawable.header_grey);
			wed_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			wed_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			wed_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (wedcursor.moveToNext()) {
				list = list+wedcursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Wednesday",wed_l,wed_txt,wed_hdr,planTitle,convertView));
				
				wed_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		stopManagingCursor(wedcursor);
		wedcursor.close();
	
		
		// Thursday is rebuilt the same way.
		thur_txt.setTypeface(tf1);
		
		Cursor thurscursor = managedQuery(planRecipe.CONTENT_URI,
				PROJECTION, "day = 'Thursday' and planid="+plan_id , null, null);
		if (thurscursor.isClosed()) 
			thurscursor.requery();
		
		if(thurscursor.getCount()==0){
			thur_txt.setBackgroundResource(R.drawable.header_grey);
			thur_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			thur_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			thur_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (thurscursor.moveToNext()) {
				list = list+thurscursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Thursday",thur_l,thur_txt,thur_hdr,planTitle,convertView));
				
				thur_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		stopManagingCursor(thurscursor);
		thurscursor.close();
		
		// Friday is rebuilt the same way.
		fri_txt.setTypeface(tf1);
		
		Cursor fricursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Friday' and planid="+plan_id ,
				null, null);
		if (fricursor.isClosed()) 
			fricursor.requery();
		
		if(fricursor.getCount()==0){
			fri_txt.setBackgroundResource(R.drawable.header_grey);
			fri_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			fri_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			fri_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (fricursor.moveToNext()) {
				list = list+fricursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				
				
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Friday",fri_l,fri_txt,fri_hdr,planTitle,convertView));

				fri_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		stopManagingCursor(fricursor);
		fricursor.close();
	
		// Saturday is rebuilt the same way.
		sat_txt.setTypeface(tf1);
		
		Cursor satcursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Saturday' and planid="+plan_id ,
				null, null);
		if (satcursor.isClosed()) 
			satcursor.requery();
		
		if(satcursor.getCount()==0){
			sat_txt.setBackgroundResource(R.drawable.header_grey);
			sat_hdr.setBackgroundColor(Color.TRANSPARENT);
			
		}else{
			sat_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			sat_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (satcursor.moveToNext()) {
				list = list+satcursor.getInt(2)+",";
			}
			
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
				
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    		
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Saturday",sat_l,sat_txt,sat_hdr,planTitle,convertView));
				
				sat_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
		}
		stopManagingCursor(satcursor);
		satcursor.close();
		
		
		// Sunday is rebuilt the same way.
		sun_txt.setTypeface(tf1);
		
		Cursor suncursor = managedQuery(
				planRecipe.CONTENT_URI, PROJECTION, "day = 'Sunday' and planid="+plan_id ,
				null, null);
		if (suncursor.isClosed()) 
			suncursor.requery();
		
		if(suncursor.getCount()==0){
			sun_txt.setBackgroundResource(R.drawable.header_grey);
			sun_hdr.setBackgroundColor(Color.TRANSPARENT);
		}else{
			sun_txt.setBackgroundResource(R.drawable.everyday_cooking_header);
			sun_hdr.setBackgroundColor(Color.WHITE);
			
			String list="";
			while (suncursor.moveToNext()) {
				list = list+suncursor.getInt(2)+",";
			}
			list=list.substring(0,list.length()-1);
			
			Cursor recipeCursor = managedQuery(
					Recipe.CONTENT_URI, RECIPE_PROJECTION, "id in ("+list+")",
					null, null);
			if (recipeCursor.isClosed()) 
				recipeCursor.requery();
			
			while (recipeCursor.moveToNext()) {
				View convertView = mInflater.inflate(R.layout.recipe_list_item, null);
				final int recipeid=recipeCursor.getInt(3);
				
				convertView.setOnClickListener(new OnClickListener(){

		            @Override
		            public void onClick(View v) {
		            	Intent i = new Intent(MealPlannerHomeActivity.this,
		            			RecipeDetailsHomeActivity.class);
		            	i.putExtra("recipeid",recipeid);
		            	homeflag=false;
		            	startActivity(i);
		            }
		        });
				
				
				ViewHolder holder = new ViewHolder();
			    holder.img1 = (ImageView) convertView.findViewById(R.id.search_logo);
			    holder.txt1 = (TextView) convertView.findViewById(R.id.search_text);
			    holder.txt1.setText(recipeCursor.getString(1));
			    holder.img1.setTag(recipeCursor.getString(4));
			    imageLoader.DisplayImage(recipeCursor.getString(4), MealPlannerHomeActivity.this,
			    		holder.img1,0,0);
			    holder.txt1.setTypeface(tf);
			    
			    holder.shareimg=(ImageView) convertView.findViewById(R.id.search_icon);
				holder.shareimg.setTag(recipeCursor.getString(3));
				
				
				final String recipename=(String) ((TextView) convertView.findViewById(R.id.search_text)).getText();
				
				LinearLayout del_l=(LinearLayout) convertView.findViewById(R.id.delete_lin);
				
				del_l.setVisibility(View.VISIBLE);
				
				ImageView del_img=(ImageView) convertView.findViewById(R.id.delete_icon);
				
				del_img.setImageResource(R.drawable.x_switch);
				holder.shareimg.setImageResource(R.drawable.grabbar);
				holder.shareimg.setEnabled(true);
				holder.shareimg.setOnClickListener(assign_day(plan_id,holder.shareimg.getTag().toString(),recipename,planTitle));
				del_l.setOnClickListener(delete_day(plan_id,holder.shareimg.getTag().toString(),
						"Sunday",sun_l,sun_txt,sun_hdr,planTitle,convertView));
				
				sun_l.addView(convertView);
				
			}
			stopManagingCursor(recipeCursor);
			recipeCursor.close();
			// The bottom padding is added only when Sunday has rows. An empty Sunday keeps the
			// padding it had before.
			sun_l.setPadding(0, 0, 0, padding);	
		}
		
		stopManagingCursor(suncursor);
		suncursor.close();
		
		
		
		// No day has rows, so the plan is empty. The name shown on screen goes with the intent.
		if(mon_l.getChildCount() == 0 && tue_l.getChildCount() == 0
				&& wed_l.getChildCount() == 0
				&& thur_l.getChildCount() == 0 && fri_l.getChildCount() == 0
				&& sat_l.getChildCount() == 0 && sun_l.getChildCount() == 0){
			
			Intent i = new Intent(MealPlannerHomeActivity.this,
					MealPlannerPlanEmptyActivity.class);
			i.putExtra("plan_name", plan_name.getText());
			homeflag=true;
			startActivity(i);
			finish();
		}
		
	}
	
/**
 * Groups one row's title, thumbnail and icon while that row is built.
 */
class ViewHolder{
		TextView txt1;
		ImageView  img1, img2,shareimg;
		
	}
	
	/**
	 * Records planner tab timing in the application object. When the user arrives from another tab
	 * with a running interval, it sends that tab's elapsed time and starts a new interval for the
	 * planner.
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
		Log.w("State", "Meal Plan Created Start");
		
		tab = app.getTab();
		
		if(tab != null){
			// A value of -1 means no interval is running, for example after onUserLeaveHint. A new
			// one is then started below.
			if(app.getMillis() != -1){
				// Re-entering the planner from the planner sends nothing and keeps the running
				// interval.
				if(!tab.equals(getResources().getString(R.string.planner))){
					//calculate timediff
					long millis = app.getMillis();
					long newmillis=Calendar.getInstance().getTimeInMillis();
					app.setMillis(newmillis);
					//send event
					Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					// The value is the elapsed milliseconds of the previous tab. A start time of
					// 1000 and a current time of 6000 send 5000.
					tracker.send(new HitBuilders.EventBuilder()
					    .setCategory(tab)
					    .setAction(tab+" Tab Clicked")
					    .setLabel("")
					    .setValue(newmillis-millis)
					    .build());
					app.setTab(getResources().getString(R.string.planner));
				}
			
			//set tab and start time
			}else{
				app.setTab(getResources().getString(R.string.planner));
				long newmillis=Calendar.getInstance().getTimeInMillis();
				app.setMillis(newmillis);
			}
		}else{
			// No tab has been recorded yet, so the planner becomes the current tab and its
			// interval starts now.
			app.setTab(getResources().getString(R.string.planner));	
			long newmillis=Calendar.getInstance().getTimeInMillis();
			app.setMillis(newmillis);
		}
		
	}
	
	
	@Override
	public void onUserInteraction() {
		// Android calls this on every touch, including the Home press that leads to
		// onUserLeaveHint, so the gap between the two tells a Home press from other exits.
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}

	@Override
	public void onUserLeaveHint() {
		// A leave hint within 100 ms of the last interaction is treated as a Home press. An
		// interaction at 5000 and a hint at 5040 give 40, which counts.
		long uiDelta = System.currentTimeMillis() - userInteractionTime;
		super.onUserLeaveHint();
		if(uiDelta < 100){
			tab=app.getTab();
			// Moves between planner screens set homeflag, and they skip the event. Any other Home
			// exit sends the current tab's elapsed time.
			if(!homeflag){
				Log.i("appname", "Home Key Pressed");
				long millis=app.getMillis();
				long newmillis=Calendar.getInstance().getTimeInMillis();
				Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory(tab)
				    .setAction(tab+" Tab Clicked")
				    .setLabel("")
				    .setValue(newmillis-millis)
				    .build());
				// Setting -1 marks the interval closed, so the next onStart starts a new one
				// instead of sending an event.
				app.setMillis(-1);	
			}
			// Cleared after each Home press, whether or not an event was sent.
			homeflag=false;
		}
		else
		{
			Log.i("appname", "We are leaving, but will probably be back shortly!");
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes index 1 to the drawer, the same position that onNavigationDrawerItemSelected maps
		// to the planner screen.
		mNavigationDrawerFragment.selectItem1(1);
	}
	
}
