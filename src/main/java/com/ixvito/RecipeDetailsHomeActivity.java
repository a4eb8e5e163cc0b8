/*
 * Shows one recipe, chosen by the "recipeid" intent extra, and lets the user act on it. onCreate
 * fills the page from several content providers (recipe, recommended wines, related offers,
 * ingredients, shopping list and plans) using managed cursors that are detached and closed right
 * after use. The click handlers built there write back through the same providers: they toggle
 * shopping-list rows and plan-day rows, and they update the recipe row's addlistflag, addplanflag
 * and value columns. These handlers share mutable fields such as planid, serving_people,
 * rating_value and the current rating dialog's views. Sharing offers Facebook (a native dialog, or
 * a web feed dialog that may first open a session), email and TwitterActivity, and Facebook
 * results depend on the lifecycle calls forwarded to uiHelper. onStart and onUserLeaveHint time
 * how long each tab is used and send that time to the analytics tracker, while the static homeflag
 * keeps the next quick leave from counting as a home press.
 */
package com.ixvito;

import android.app.Activity;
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevia.IngredientDetails;
import com.dravevia.OfferRecipe;
import com.dravevia.Plan;
import com.dravevia.PlanRecipe;
import com.dravevia.RecipeDetails;
import com.dravevia.RecommendedWinesDetails;
import com.dravevia.RelatedOffersDetails;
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
import com.quickactions.ActionItem;
import com.quickactions.QuickAction;
import com.twitter.TwitterActivity;
import com.utility.BetterActivity;
import com.utility.ImageLoader;
import com.utility.MyAsyncTask;
import com.utility.RequestCallback;
import com.utility.Utils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the drawer callback so that taps in the navigation drawer arrive in
 * onNavigationDrawerItemSelected, which starts the matching screen.
 */
public class RecipeDetailsHomeActivity extends BetterActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	
	/**
	 * Request code set on the Facebook session open request in openActiveSession. The login
	 * activity's result comes back through onActivityResult, which passes it on to uiHelper.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 500;
	private SharedPreferences prefs;
	/**
	 * Static, so a single value is shared by every instance of this activity. Some handlers set it
	 * to true just before they start another activity, so that onUserLeaveHint skips the home-key
	 * analytics event for that leave. onUserLeaveHint then resets it to false.
	 */
	private static boolean homeflag = false; 
	/**
	 * Facebook SDK helper that is fed this activity's onCreate, onResume, onPause, onDestroy,
	 * onSaveInstanceState and onActivityResult, so pending share dialogs and logins can complete.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Column order for the recipe row, which code elsewhere reads by index: 2 title, 4
	 * instructions, 5 rating value, 6 image URL, 7 serving size, 8 video and 9 page URL.
	 * Reordering these breaks every getString(n) call in the recipe loop.
	 */
	private static final String[] PROJECTION = new String[] {
		"_id",
		"id",
		"title",
		"images",
		"instructions",
		"value",
		"imagesurl",
		"servingpeople",
		"video",
		"url",
	};
	
	/**
	 * Plan list columns: index 0 is the plan row id used in the per-row lookup, and index 1 is the
	 * name shown in each row.
	 */
	private static final String[] PLAN_PROJECTION = new String[] {
		"_id",
		"planname",
	};
	
	/**
	 * Wine columns read by index: 1 name, 2 country, 3 grape variety and 5 image URL. Index 4 is
	 * fetched but not read.
	 */
	private static final String[] WINE_PROJECTION = new String[] {
		"_id",
		"title",
		"country",
		"grapevariety",
		"images",
		"imageurl",
	};
	
	/**
	 * Only index 2, the offer id, is read; it is matched against the id column of the offers
	 * table.
	 */
	private static final String[] OFFER_ID_PROJECTION = new String[] {
		"_id",
		"recipeid",
		"offerid",
	};
	
	/**
	 * Offer columns read by index: 0 local row id, 2 title, 4 price, 7 rondel text, 9 image URL,
	 * 10 page URL and 12 group title. expirydate is filtered in SQL rather than read.
	 */
	private static final String[] OFFER_PROJECTION = new String[] {
		"_id",
		"id",
		"title",
		"expirydate",
		"price",
		"priority",
		"content",
		"rondel",
		"images",
		"imageurl",
		"url",
		"group_id",
		"group_title",
	};
	
	/**
	 * Ingredient columns read by index: 1 title, 2 quantity as text, 3 units, 4 notes and 5 group
	 * title. The title text "null" marks a row to skip.
	 */
	private static final String[] INGREDIENT_PROJECTION = new String[] {
		"_id",
		"title",
		"quantity",
		"units",
		"notes",
		"group_title"	
	};
	
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	/**
	 * Tab name last read from sv in onStart and onUserLeaveHint. It is used as both the category
	 * and the action prefix of the tab-time analytics events.
	 */
	private String tab;
	Context context;
	LayoutInflater mInflater = null;
	TextView title;
	/**
	 * Recipe id taken from the launching intent. It is embedded in every provider query, in the
	 * plan-day rows and in the rating request, and the handlers read it when tapped.
	 */
	int recipeid;
	public ImageLoader imageLoader;
	/**
	 * Application object cast to IxviTo. This screen reads the background bitmap, the current tab
	 * name and the tab start time from it, and writes the last two back.
	 */
	IxviTo sv;
	/**
	 * Dialogs built once and refilled on every use. alertDialog hosts both the share layout and
	 * the add-to-plan list, so opening one replaces the other. assignDialog holds the day picker,
	 * newplanDialog the new-plan name form, and rateDialog the stars.
	 */
	Dialog alertDialog,assignDialog,newplanDialog,rateDialog;
	/**
	 * Number of people the stored quantities are written for; it stays 2 until the recipe row sets
	 * it. Displayed amounts are scaled by 2/serving_people, and shopping-list amounts by chosen
	 * people/serving_people.
	 */
	int serving_people=2;
	/**
	 * Plan that the day-picker buttons write to. Those handlers read this field when tapped
	 * instead of capturing it, so both picker paths must set it before they show the picker.
	 */
	int planid = 0;
	/**
	 * Rating icon on the page. Its tag holds the star bucket as one of the literals "0" to "5",
	 * which the rating dialog compares by reference to decide which stars to light.
	 */
	ImageView rating_image;
	/**
	 * Views of the rating dialog that was opened most recently. They are reassigned on every
	 * opening, so ratelistener always updates the latest dialog.
	 */
	ImageView ok_rate,cancel_rate;
	/**
	 * Star views of the current rating dialog, in order from one to five.
	 */
	ImageView star1,star2,star3,star4,star5;
	/**
	 * Thank-you and new-rating labels that ratelistener fills in after a successful submit.
	 */
	TextView ty,new_rat;
	/**
	 * Rating sent with the request. onCreate sets it from the stored rating, each star tap changes
	 * it, and ratelistener leaves it unchanged.
	 */
	int rating_value = 0;
	/**
	 * Image URL, page URL and title of the recipe, copied from the recipe row in onCreate and read
	 * by the recipe share handlers when tapped.
	 */
	String imageurl,recipeurl,recipename;
	String globaltext = "";
	/**
	 * Time of the last touch or key event, set by onUserInteraction and compared in
	 * onUserLeaveHint.
	 */
	long userInteractionTime = 0;
	
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
		}
	};

	
	/**
	 * Builds the whole screen in one pass: wines, then offers, then all button handlers, then the
	 * recipe row. The handlers run only after onCreate returns, so they see serving_people,
	 * imageurl, recipeurl, recipename and the rating tag as the final recipe loop left them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_details_main);

		// The drawer fragment is declared in the layout, so setContentView must run first or
		// findFragmentById returns null and setUp throws.
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout),4);
	
		
		// No session callback is given here. Share-dialog results come through onActivityResult,
		// and the feed-dialog login uses its own callback.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		// The application context must be an IxviTo, or this cast throws.
		sv = (IxviTo) getApplicationContext();
		context = this;
		// 90 dp thumbnail box converted to pixels and truncated by the cast: at density 2.0 this
		// gives 180 px, and at 1.33 it gives 119 px.
		int width=(int) (90 * getResources().getDisplayMetrics().density);
		int height=(int) (90 * getResources().getDisplayMetrics().density);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		
		
		final ImageView play_image = (ImageView) findViewById(R.id.play_image);
		ImageView bk = (ImageView) findViewById(R.id.background);
		// The stored bitmap on sv is applied only when the background_image_main preference is
		// non-empty.
		if(!prefs.getString("background_image_main", "").equals("")){
			bk.setImageBitmap(sv.getBck());
		}
		
		Intent i = getIntent();
		Bundle m = i.getExtras();
		// getInt returns 0 when the key is missing, so such a launch queries recipe 0. An intent
		// with no extras at all leaves m null, and this line throws.
		recipeid = m.getInt("recipeid");
		
		mInflater = LayoutInflater.from(this);
		// All four dialogs share one style. Each opening calls setContentView with a freshly
		// inflated layout, which drops the previous content and its listeners.
		alertDialog = new Dialog(this,R.style.ThemeDialog1);
		assignDialog = new Dialog(this,R.style.ThemeDialog1);
		newplanDialog = new Dialog(this,R.style.ThemeDialog1);
		rateDialog = new Dialog(this,R.style.ThemeDialog1);

		
		// The header TextView receives the recipe title in the recipe loop, and that text also
		// serves as the shopping-list recipe name and the analytics label.
		title = (TextView) findViewById(R.id.recipe_header);
		final ImageView recipe_image = (ImageView) findViewById(R.id.recipe_image);
		final WebView ingredients = (WebView) findViewById(R.id.recipe_details);
		// Fonts loaded from assets: tf1 is used for headings and dialog titles, and tf for the
		// share dialog's option labels.
		Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/Sassoon Infant-Bold.ttf");
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Formata-Regular.ttf");

		title.setTypeface(tf1);

		imageLoader = new ImageLoader(getApplicationContext());
		
		// Recommended wines
		
		TextView recommend = (TextView) findViewById(R.id.recommended_wines);
		recommend.setTypeface(tf1);
		
		// Related offers
		TextView rel = (TextView) findViewById(R.id.related_offers);
		rel.setTypeface(tf1);
		
		final Runnable mUpdateTwitterNotification = new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
			}
		};
		
		// Setting homeflag before starting the finder means the quick leave that follows is not
		// reported as a home press.
		ImageView search = (ImageView) findViewById(R.id.search_action);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RecipeDetailsHomeActivity.this,RecipeFinderActivity.class);
				homeflag = true;
				startActivity(i);
			}
		});
		
		// The navigation icon opens the same drawer that a swipe opens.
		ImageView navicon = (ImageView) findViewById(R.id.nav_icon);
		navicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
		
		
		ImageView recipe_details = (ImageView) findViewById(R.id.recipe_rating);
		recipe_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Main add-to-list button. Its tag, "add_to_list" or "added_to_list", is set later by the
		// recipe loop and switched by its own handler.
		final Button add_to_list = (Button) findViewById(R.id.add_to_list);
		findViewById(R.id.ingredients_text);
		Typeface tf4 = Typeface.createFromAsset(this.getAssets(), "fonts/Formata-Bold.ttf");


		TextView ixvito = (TextView) findViewById(R.id.ixvito);
		ixvito.setTypeface(tf4);
		
		// Containers that receive one inflated card per wine and per offer.
		LinearLayout wineList = (LinearLayout) findViewById(R.id.recommended_list);
		LinearLayout offerList = (LinearLayout) findViewById(R.id.offer_list);
		
		// Recommended wines for this recipe. An empty result hides the whole section, and the loop
		// below then adds nothing.
		Cursor winecursor = managedQuery(RecommendedWinesDetails.RecommendedWines.CONTENT_URI, WINE_PROJECTION,"recipeid='"+recipeid+"'",null,null);
		if(winecursor.isClosed()){}
		
		if(winecursor.getCount()==0){
			LinearLayout wl = (LinearLayout) findViewById(R.id.recommended_wines_lin);
			wl.setVisibility(View.GONE);
		}
		int tot_wine = 0;
		// A single wine gets a white card background; with more than one, the layout's own
		// background stays.
		if(winecursor.getCount()==1)
			tot_wine = 1;
		while(winecursor.moveToNext()){
			View convertView = mInflater.inflate(R.layout.recommend_wine_list, null);
			if(tot_wine == 1){
				LinearLayout wine_root = (LinearLayout) convertView.findViewById(R.id.wine_root);
				wine_root.setBackgroundColor(Color.WHITE);
			}
			TextView wine_name = (TextView) convertView.findViewById(R.id.wine_name);
			wine_name.setText(winecursor.getString(1));
			// Country and grape variety are joined with a newline, and any text containing "null"
			// is skipped. "France" and "Merlot" give "France\nMerlot", while a null-text country
			// leaves "\nMerlot".
			String cnt1="";			
			TextView country = (TextView) convertView.findViewById(R.id.country);
			if(!winecursor.getString(2).contains("null"))
				cnt1 = winecursor.getString(2);
			if(!winecursor.getString(3).contains("null"))
				cnt1 = cnt1 + "\n" + winecursor.getString(3);
			country.setText(cnt1);
			ImageView wine_img = (ImageView) convertView.findViewById(R.id.wine_img);
			// The image view is tagged with its URL before loading, and the same URL and the 90 dp
			// box go to ImageLoader.DisplayImage.
			wine_img.setTag(winecursor.getString(5));
			imageLoader.DisplayImage(winecursor.getString(5), this,
					wine_img, width, height);
			wineList.addView(convertView);
		}
		// stopManagingCursor before close takes the cursor out of the activity's lifecycle
		// handling, so the activity will not later deactivate or requery a cursor that is already
		// closed. Every managed query in this class uses this pair.
		stopManagingCursor(winecursor);
		winecursor.close();
								
		// Links from this recipe to offers. An empty result hides the related-offers section.
		Cursor offeridcursor = managedQuery(OfferRecipe.OfferRecipeDet.CONTENT_URI, OFFER_ID_PROJECTION,"recipeid='"+recipeid+"'",null,null);
		if(offeridcursor.isClosed()){}
		
		if(offeridcursor.getCount()==0){
			LinearLayout wl = (LinearLayout) findViewById(R.id.related_offers_lin);
			wl.setVisibility(View.GONE);
		}
		
		// Only the first link row is read, so a recipe linked to several offers shows the offers
		// for one offer id only.
		if(offeridcursor.moveToNext()){
			// date('now')<date(expirydate) keeps offers whose expiry day is strictly after the
			// current date, so an offer that expires today is already excluded.
			final Cursor offercursor = managedQuery(RelatedOffersDetails.RelatedOffers.CONTENT_URI, OFFER_PROJECTION,"id='"+offeridcursor.getString(2)+"' and date('now')<date(expirydate)",null,null);
			if(offercursor.isClosed()){}
			// One card is built per matching offer, in cursor order, and each card's listeners
			// capture its own final copies of the offer fields.
			while(offercursor.moveToNext()){
				View convertView = mInflater.inflate(R.layout.related_offer_list, null);
				LinearLayout offer_root = (LinearLayout) convertView.findViewById(R.id.offer_root);
				offer_root.setBackgroundColor(Color.WHITE);
				final TextView offer_name = (TextView) convertView.findViewById(R.id.offer_name);
				offer_name.setText(offercursor.getString(2));
				
				// offerid is the local _id at index 0, not the id at index 1. OffersActivity
				// receives it as the "offername" extra.
				final int offerid = offercursor.getInt(0);
				final String grp_title = offercursor.getString(12);
				final String offertext = offercursor.getString(2);
				final String offerurl = offercursor.getString(10);
				final String offimageurl = offercursor.getString(9);
				
				TextView price = (TextView) convertView.findViewById(R.id.price);
				
				// A price containing "null" is hidden with INVISIBLE, which keeps its space so the
				// card does not shift.
				if(offercursor.getString(4).contains("null")){
					price.setVisibility(View.INVISIBLE);
					price.setText("");
				}
				else{
					price.setText(offercursor.getString(4));
				}
				final TextView rondel = (TextView) convertView.findViewById(R.id.rondel);

				Typeface tf3 = Typeface.createFromAsset(this.getAssets(), "fonts/Formata-Regular.ttf");
				
				rondel.setTypeface(tf3);
				
				// The rondel label follows the same rule as the price. Its text is also read later
				// by the email body.
				if(offercursor.getString(7).contains("null")){
					rondel.setVisibility(View.INVISIBLE);
					rondel.setText("");
				}
				else{
					rondel.setText(offercursor.getString(7));
				}
				// Tapping a card opens OffersActivity for this offer's group. Before starting, the
				// group_title preference is overwritten with the fixed value "android".
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(RecipeDetailsHomeActivity.this,OffersActivity.class);
						i.putExtra("group_title", grp_title);
						i.putExtra("offername", offerid);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("group_title","android");
						editor.commit();
						homeflag = false;
						startActivity(i);
					}
				});
				// Offer image tagged and loaded with the same 90 dp box as the wines.
				ImageView offer_img = (ImageView) convertView.findViewById(R.id.offer_img);
				offer_img.setTag(offercursor.getString(9));
				imageLoader.DisplayImage(offercursor.getString(9), this,
						offer_img, width, height);
				final ImageView add_to_list1 = (ImageView) convertView.findViewById(R.id.add_to_list);
				// Per-offer share: every tap fills the shared alertDialog with a new share layout.
				ImageView share = (ImageView) convertView.findViewById(R.id.cat_sel_share);
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						 // The share layout replaces whatever alertDialog held before, including a
						 // plan list from add-to-plan.
						 View layout = mInflater.inflate(R.layout.recipe_share_dialog, null);
						 alertDialog.setContentView(layout);
						 ImageView close = (ImageView) layout.findViewById(R.id.close);
						 close.setOnClickListener(Utils.close_click(alertDialog));
							alertDialog.show();
							Typeface tf1 =  Typeface.createFromAsset(context.getAssets(),"fonts/Sassoon Infant-Bold.ttf");
							TextView tv = (TextView)layout.findViewById(R.id.share_this);
							tv.setTypeface(tf1);

							TextView tv1 = (TextView)layout.findViewById(R.id.twit_share_text);
							tv1.setTypeface(tf);
							TextView tv2 = (TextView)layout.findViewById(R.id.email_share_text);
							tv2.setTypeface(tf);
							TextView tv3 = (TextView)layout.findViewById(R.id.share_text);
							tv3.setTypeface(tf);
							
							LinearLayout fbimg = (LinearLayout) layout.findViewById(R.id.fb_share_lin);
							fbimg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									// The native share dialog is used when the installed Facebook
									// app supports it, and uiHelper tracks the pending call so
									// that onActivityResult can report it.
									if (FacebookDialog.canPresentShareDialog(RecipeDetailsHomeActivity.this, 
											FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
										FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(RecipeDetailsHomeActivity.this)
										.setName("FreshMart Kitchen")
										.setDescription(offertext+" - Just saw this offer on the FreshMart Kitchen App!")
										.setCaption("freshmartkitchen")
										.setPicture(offimageurl)
										.setLink(offerurl)
												.build();
										uiHelper.trackPendingDialogCall(shareDialog.present());


									} else {
										// Web fallback through publishFeedDialog, which may first
										// open a session and post once the session is open.
										publishFeedDialog(RecipeDetailsHomeActivity.this, "Testing", offimageurl, offerurl,offertext+" - Just saw this offer on the FreshMart Kitchen App!");
									}
								}
							});
							
						 // The email body is built each time the dialog opens. It uses this
						 // offer's URL and name, the rondel's current text, and the two download
						 // URLs from preferences, which are empty when unset.
						 final String body="<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body ><br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8\">I just saw this offer on the FreshMart Good Food App and thought you'd like it!</p><p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8\"><a href=\""+offerurl+"\">"+offertext+"<br>"+rondel.getText()+"</a></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase; color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE FRESHMART KITCHEN APP </h2><p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;\">Why not download the FreshMart Kitchen App for yourself!</p><table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left  style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""+prefs.getString("iphone_download_url", "")+"\">Download iPhone App</a><br /><br /><a href=\""+prefs.getString("android_download_url", "")+"\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";

							// Email hands the body, image URL, link, offer name and subject to
							// Utils.email_post.
							LinearLayout emailimg = (LinearLayout) layout.findViewById(R.id.email_share_lin);
							emailimg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.email_post(RecipeDetailsHomeActivity.this, body, offimageurl,offerurl,offertext,"I saw this offer for you on the FreshMart Kitchen App");
								}
							});
							// TwitterActivity receives the offer URL and type "offer". homeflag is
							// false here, unlike the recipe share path, so a quick leave is
							// reported.
							LinearLayout twitimg = (LinearLayout) layout.findViewById(R.id.twit_share_lin);
							twitimg.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent i = new Intent(RecipeDetailsHomeActivity.this,TwitterActivity.class);
									alertDialog.dismiss();
									i.putExtra("recipeurl", offerurl);
									i.putExtra("type", "offer");
									homeflag = false;
									startActivity(i);
								}
							});
							// Cancel and close both only dismiss the dialog.
							ImageView cancel = (ImageView) layout.findViewById(R.id.cancel_button);
							cancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
						 
					}
				});
				// Looks for this offer on the shopping list as a row named by the offer's title
				// under the fixed recipe name "Your Offers". Single quotes are doubled for the SQL
				// literal, so "Chef's Special" becomes 'Chef''s Special'.
				Cursor addlistcursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI, new String[]{"_id"},"ingredienttext='"+offer_name.getText().toString().replace("'", "''")+"' and recipename='Your Offers'", null,null);
				if(addlistcursor.isClosed()){}
				// The icon and tag show the current state: no row means not added.
				if(addlistcursor.getCount()==0){
					add_to_list1.setImageResource(R.drawable.add_to_list);
					add_to_list1.setTag("add_to_list");
				}
				else{
					add_to_list1.setImageResource(R.drawable.added_to_list);
					add_to_list1.setTag("added_to_list");
				}
				stopManagingCursor(addlistcursor);
				addlistcursor.close();
				
				// The tag is compared by reference. This works because every tag set here is a
				// string literal and Java interns identical literals; a tag built at run time
				// would never match.
				add_to_list1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getTag() == "add_to_list"){
			                 ((ImageView) v).setImageResource(R.drawable.added_to_list);
			                ContentResolver cr = getContentResolver();
				            
			                ContentValues cv = new ContentValues();
						    cv.put("recipename", "Your Offers");
						    cv.put("ingredienttext", offer_name.getText().toString());		
						    cv.put("strikebit", 0);		
						    cv.put("no_of_people",2);	
				            
				            // Adding inserts a single row, always for 2 people and not struck
				            // through.
				            cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
				            v.setTag("added_to_list");
						}
						else{
							v.setTag("add_to_list");
							
	                		// Removing deletes every row with this title under "Your Offers",
	                		// duplicates included.
	                		getContentResolver().delete(ShoppingListDetails.ShoppingList.CONTENT_URI, "ingredienttext='"+offer_name.getText().toString().replace("'", "''")+"' and recipename='Your Offers'", null);
	                		((ImageView) v).setImageResource(R.drawable.add_to_list);
						}
					}
				});
				// The finished card is appended below the previous ones.
				offerList.addView(convertView);
			}
			// The offer cursor is closed only when a link row existed; otherwise it was never
			// opened.
			stopManagingCursor(offercursor);
			offercursor.close();
			
		}
		
		stopManagingCursor(offeridcursor);
		offeridcursor.close();
		// Label that shows "Added for N people" while the recipe is on the shopping list, and is
		// empty otherwise.
		final TextView no_of_people = (TextView) findViewById(R.id.no_of_people);

		FrameLayout add_people = (FrameLayout) findViewById(R.id.add_people); 
		// txt_icon's tag carries the people count used when adding to the list. It is set to the
		// Integer 2 in the recipe loop and parsed back through toString.
		final TextView txt_icon = (TextView) findViewById(R.id.text_icon2); 
		
		// Toggles the whole recipe on the shopping list: adding inserts one row per ingredient,
		// and removing deletes every row filed under the recipe title.
		add_to_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reference comparison of literal tags as the offer button, so the tags must
				// stay literals.
				if(v.getTag() == "add_to_list"){
					((Button) v).setBackgroundResource(R.drawable.added_to_list);
					// Ingredients are read when the button is tapped. No group filter is applied,
					// so grouped and ungrouped rows are all added.
					Cursor ingredientcursor = managedQuery(IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,"recipeid='"+recipeid+"'",null,null);
					if(ingredientcursor.isClosed()){}
					ContentResolver cr = getContentResolver();
					while(ingredientcursor.moveToNext()){
						// Rows whose title is the text "null" are skipped and add nothing.
						if(ingredientcursor.getString(1).equals("null"))
							continue;
						ContentValues cv = new ContentValues();
						cv.put("recipename", title.getText().toString());
						// A quantity of "0" lists only the title and units. Otherwise the amount
						// is scaled from serving_people to the chosen count, rounded to 2 places,
						// and stripped of a trailing ".0": 300 for 4 people, for 2, gives "Flour -
						// 150g"; 1 for 3, for 2, gives 0.67.
						if(ingredientcursor.getString(2).equals("0"))
							cv.put("ingredienttext", ingredientcursor.getString(1)+" "+ingredientcursor.getString(3));
						else
							cv.put("ingredienttext", ingredientcursor.getString(1)+" - "+(""+Round(((Float.parseFloat(ingredientcursor.getString(2))/serving_people)*Integer.parseInt(txt_icon.getTag().toString())), 2)).replaceAll("\\.0$", "")+ingredientcursor.getString(3));
						
						// New rows start not struck through.
						cv.put("strikebit", 0);							    
						// The chosen count is stored on each row and shown in the label, so every
						// row added in one tap carries the same count.
						cv.put("no_of_people",Integer.parseInt(txt_icon.getTag().toString()));	
						no_of_people.setText("Added for "+cv.getAsString("no_of_people")+" people");
						cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);
						// The title is passed with its apostrophes already doubled, because
						// updateRecipeFlag puts it straight into SQL. The flag is written once per
						// inserted row, and not at all if no ingredient qualifies.
						updateRecipeFlag(title.getText().toString().replace("'", "''"),"Y");
					}
					// The add event is sent after the inserts, with the recipe title as its label.
					Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getResources().getString(R.string.recipes))
					.setAction(getResources().getString(R.string.recipe_add_to_list))
					.setLabel(title.getText().toString())
					.setValue(1)
					.build());
					Log.i("tracking",getResources().getString(R.string.recipes)+" "+getResources().getString(R.string.recipe_add_to_list)+" "+title.getText().toString());
					stopManagingCursor(ingredientcursor);
					ingredientcursor.close();
					v.setTag("added_to_list");
				}
				else{
					updateRecipeFlag(title.getText().toString().replace("'", "''"),"N");
						// Deletes every shopping-list row under this title, whatever people count
						// each was added for.
						getContentResolver().delete(ShoppingListDetails.ShoppingList.CONTENT_URI, "recipename='"+title.getText().toString().replace("'", "''")+"'", null);
					((Button) v).setBackgroundResource(R.drawable.add_to_list);
					// The label is cleared only after the rows are gone.
					no_of_people.setText("");
					v.setTag("add_to_list");
				}
			}
		});
		
		// Recipe share: logs a share event, then fills alertDialog with a fresh share layout.
		// recipename, imageurl and recipeurl are fields read when tapped.
		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory(getResources().getString(R.string.recipes))
				.setAction(getResources().getString(R.string.recipe_share))
				.setLabel(title.getText().toString())
				.setValue(1)
				.build());
				Log.i("tracking",getResources().getString(R.string.recipes)+" "+getResources().getString(R.string.recipe_share)+" "+title.getText().toString());
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Reuses alertDialog, so an open plan list or an offer share dialog is replaced.
				View layout = mInflater.inflate(R.layout.recipe_share_dialog, null);
				alertDialog.setContentView(layout);
				ImageView close = (ImageView) layout.findViewById(R.id.close);
				close.setOnClickListener(Utils.close_click(alertDialog));
				alertDialog.show();

				Typeface tf1 =  Typeface.createFromAsset(context.getAssets(),"fonts/Sassoon Infant-Bold.ttf");
				TextView tv = (TextView)layout.findViewById(R.id.share_this);
				tv.setTypeface(tf1);
				Typeface tf =  Typeface.createFromAsset(context.getAssets(),"fonts/Formata-Regular.ttf");
				TextView tv1 = (TextView)layout.findViewById(R.id.twit_share_text);
				tv1.setTypeface(tf);
				TextView tv2 = (TextView)layout.findViewById(R.id.email_share_text);
				tv2.setTypeface(tf);
				TextView tv3 = (TextView)layout.findViewById(R.id.share_text);
				tv3.setTypeface(tf);
				LinearLayout fbimg = (LinearLayout) layout.findViewById(R.id.fb_share_lin);
				fbimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						
						// Same choice as the offer path, native dialog or feed dialog, but with
						// the recipe's picture, link and text.
						if (FacebookDialog.canPresentShareDialog(RecipeDetailsHomeActivity.this, 
								FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
							FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(RecipeDetailsHomeActivity.this)
							.setName("FreshMart Kitchen")
							.setDescription(recipename+"- Just saw this recipe on the FreshMart Kitchen App - looks tasty!")
							.setCaption("freshmartkitchen")
							.setPicture(imageurl)
							.setLink(recipeurl)
							.build();
							uiHelper.trackPendingDialogCall(shareDialog.present());
						}
						else{
							publishFeedDialog(RecipeDetailsHomeActivity.this, "Testing", imageurl,recipeurl,recipename+"- Just saw this recipe on the FreshMart Kitchen App - looks tasty!");
						}
					}
				});
				// The recipe email body is built per tap from recipename, recipeurl and the two
				// download URLs in preferences.
				final String body="<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body><p></p>I just saw this recipe on the FreshMart Kitchen App and thought you'd like it!<p></p><table width=286 border=0 cellpadding=5 cellspacing=0><tr valign=top><td style=\"background-color:#ececec;width:40px;\" height=94 align=center valign=top></td><td align=left style=\"background-color:#ececec;height:94px;width:226px; font:Helvetica, Arial, sans-serif; text-transform:uppercase; font-style:normal; font-weight:50; font-size:15px\">"+recipename+"<br/> <br/><a href=\""+recipeurl+"\">View Recipe</a>&nbsp;&nbsp;<a href=\"http://freshmart.example/real-food/recipe-finder/\">Find Recipe</a></td></tr></table><p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px\"></p><h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase;color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE FRESHMART KITCHEN APP </h2><p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;;\">Why not download the FreshMart Kitchen App for yourself!</p><table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td><td align=left style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\"><a href=\""+prefs.getString("iphone_download_url", "")+"\">Download iPhone App</a><br /><br /><a href=\""+prefs.getString("android_download_url", "")+"\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";

				LinearLayout emailimg = (LinearLayout) layout.findViewById(R.id.email_share_lin);
				emailimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Email hands the body, image URL, recipe URL, name and subject to
						// Utils.email_post.
						Utils.email_post(RecipeDetailsHomeActivity.this, body, imageurl,recipeurl,recipename,"I saw this recipe for you on the FreshMart Kitchen App");
					}
				});
				LinearLayout twitimg = (LinearLayout) layout.findViewById(R.id.twit_share_lin);
				twitimg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(RecipeDetailsHomeActivity.this,TwitterActivity.class);
						alertDialog.dismiss();
						i.putExtra("recipeurl", recipeurl);
						i.putExtra("type", "recipe");
						// Unlike the offer path, homeflag is set true here, so leaving for
						// TwitterActivity is not reported as a home press.
						homeflag = true;
						startActivity(i);
					}
				});
				ImageView cancel = (ImageView) layout.findViewById(R.id.cancel_button);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				
			}
		});
		
		// Add to plan: logs the event and shows alertDialog with every plan. Its submit button
		// starts the new-plan flow, and tapping a plan opens the day picker for that plan.
		Button add_to_plan = (Button) findViewById(R.id.add_to_plan);
		add_to_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory(getResources().getString(R.string.recipes))
				.setAction(getResources().getString(R.string.recipe_add_to_plan))
				.setLabel(title.getText().toString())
				.setValue(1)
				.build());
				Log.i("tracking",getResources().getString(R.string.recipes)+" "+getResources().getString(R.string.recipe_add_to_plan)+" "+title.getText().toString());
				// The plan list layout replaces any share layout still held by alertDialog.
				View layout = mInflater.inflate(R.layout.add_to_plan_dialog, null);
				alertDialog.setContentView(layout);
				ImageView close = (ImageView) layout.findViewById(R.id.close);
				close.setOnClickListener(Utils.close_click(alertDialog));
				alertDialog.show();
				TextView t = (TextView) layout.findViewById(R.id.rename_plan);
				t.setTypeface(tf1);
				// l is the plan ListView that receives the adapter further down.
				ListView l = (ListView) layout.findViewById(R.id.plan_list);
				Button b = (Button) layout.findViewById(R.id.submit_button);
				
				// New-plan flow: a name form in newplanDialog, then the day picker in assignDialog
				// for the plan just created.
				b.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View layout = mInflater.inflate(R.layout.plan_dialog, null);
						newplanDialog.setContentView(layout);
						
						ImageView close = (ImageView) layout.findViewById(R.id.close);
						close.setOnClickListener(Utils.close_click(newplanDialog));
						newplanDialog.show();

						Button nxt_button = (Button) layout.findViewById(R.id.next_button);
						Button back_button = (Button) layout.findViewById(R.id.back_button);
						final EditText plan_name = (EditText) layout.findViewById(R.id.plan_name);
						back_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								newplanDialog.dismiss();
							}
						});
						// Next inserts the plan and moves straight on to the day picker.
						nxt_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The typed name is inserted as given. If another plan has the
								// same name, the lookups by name below end on the last matching
								// row, because each loop pass overwrites the id.
								final String pname = plan_name.getEditableText().toString();        		         
								ContentValues cv = new ContentValues();
								cv.put("planname", plan_name.getEditableText().toString());
								getContentResolver().insert(Plan.plan.CONTENT_URI, cv);

								// The assignDialog content is replaced here, so any earlier
								// picker's buttons are dropped.
								View layout = mInflater.inflate(R.layout.assign_recipe_to_day_dialog, null);
								assignDialog.setContentView(layout);
								ImageView close = (ImageView) layout.findViewById(R.id.close);
								close.setOnClickListener(Utils.close_click(assignDialog));
								Log.w("aa", pname);
								Log.w("aa", "" +recipeid);
								assignDialog.show();
								// The name form and the plan list close once the picker is
								// showing, leaving assignDialog alone.
								newplanDialog.cancel();
								alertDialog.dismiss();
								TextView plan_name1 = (TextView) layout.findViewById(R.id.recipe_name);
								plan_name1.setText(pname);
								Typeface tf =  Typeface.createFromAsset(getAssets(),"fonts/Sassoon Infant-Bold.ttf");
								plan_name1.setTypeface(tf);

								Button back = (Button) layout.findViewById(R.id.back_button);
								Button submit = (Button) layout.findViewById(R.id.submit_button);
								submit.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(RecipeDetailsHomeActivity.this,MealPlannerHomeActivity.class);
										i.putExtra("plan_name",pname);
										// Submit opens the meal planner. plan_id is the id of the
										// last row with this name, and the extra is absent if no
										// row matched.
										Cursor c = managedQuery(Plan.plan.CONTENT_URI, new String[]{"_id"},"planname='"+pname.replace("'", "''")+"'",null,null);
										if(c.isClosed()){}
										while(c.moveToNext()){
											i.putExtra("plan_id", c.getInt(0));
										}
										stopManagingCursor(c);
										c.close();
										assignDialog.dismiss();
										homeflag = false;
										startActivity(i);
									}
								});
								back.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										assignDialog.dismiss();
									}
								});
								// Each day button gets the Sassoon font loaded just above.
								final TextView mon = (TextView) layout.findViewById(R.id.mon);
								mon.setTypeface(tf);
								final TextView tue = (TextView) layout.findViewById(R.id.tues);
								tue.setTypeface(tf);
								final TextView wed = (TextView) layout.findViewById(R.id.wed);
								wed.setTypeface(tf);
								final TextView thur = (TextView) layout.findViewById(R.id.thur);
								thur.setTypeface(tf);
								final TextView fri = (TextView) layout.findViewById(R.id.fri);
								fri.setTypeface(tf);
								final TextView sat = (TextView) layout.findViewById(R.id.sat);
								sat.setTypeface(tf);
								final TextView sun = (TextView) layout.findViewById(R.id.sun);
								sun.setTypeface(tf);
								final TextView all = (TextView) layout.findViewById(R.id.all);
								all.setTypeface(tf);

								// Sets the shared planid that every day button below reads. It
								// keeps its previous value if no plan has this name.
								Cursor c = managedQuery(Plan.plan.CONTENT_URI, new String[]{"_id"},"planname='"+pname.replace("'", "''")+"'",null,null);
								if(c.isClosed()){}
								while(c.moveToNext()){
									planid = c.getInt(0);
								}
								stopManagingCursor(c);
								c.close();
								
								// The existing day rows decide the first button states. With fewer
								// than 7 rows, each day found in the joined text is lit; rows for
								// Monday and Friday give "Monday Friday ", which lights those two
								// buttons.
								Cursor dayadded = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"_id","day"},"planid="+planid+" and recipeid="+recipeid,null,null);
								if(dayadded.isClosed()){}
								// 7 or more rows light only "all". The day buttons then get no tag
								// and stay unlit.
								if(dayadded.getCount() < 7){
									String days="";
									all.setTag("NotAdded");
									while(dayadded.moveToNext()){
										days = days+dayadded.getString(1)+" ";															
									}
									stopManagingCursor(dayadded);
									dayadded.close();
									if(!days.contains("Monday"))
										mon.setTag("NotAdded");
									else{
										mon.setTag("Added");
										mon.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Tuesday"))
										tue.setTag("NotAdded");
									else{
										tue.setTag("Added");
										tue.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Wednesday"))
										wed.setTag("NotAdded");
									else{
										wed.setTag("Added");
										wed.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Thursday"))
										thur.setTag("NotAdded");
									else{
										thur.setTag("Added");
										thur.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Friday"))
										fri.setTag("NotAdded");
									else{
										fri.setTag("Added");
										fri.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Saturday"))
										sat.setTag("NotAdded");
									else{
										sat.setTag("Added");
										sat.setBackgroundResource(R.drawable.day_btn_on);
									}
									if(!days.contains("Sunday"))
										sun.setTag("NotAdded");
									else{
										sun.setTag("Added");
										sun.setBackgroundResource(R.drawable.day_btn_on);
									}
								}
								else{
									all.setTag("Added");
									all.setBackgroundResource(R.drawable.day_btn_on);
								}
								
								// Monday toggle, repeated below for each day with its own name.
								// Switching it on while "all" is lit first deletes every row for
								// this plan and recipe, so only the tapped day remains. It then
								// inserts the day and sets addplanflag to Y.
								mon.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
											
											
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Monday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Monday");
											// Switching it off deletes only this day's row.
											// updateRecipeFlag then clears addplanflag only when
											// no plan holds the recipe any more.
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Monday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								tue.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Tuesday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Tuesday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Tuesday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								wed.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
											
								            ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Wednesday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Wednesday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Wednesday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								thur.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Thursday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Thursday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Thursday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								fri.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
								            ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Friday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Friday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Friday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								sat.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Saturday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Saturday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Saturday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								sun.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											v.setBackgroundResource(R.drawable.day_btn_on);
											v.setTag("Added");
											if(all.getTag() == "Added"){
												all.setBackgroundResource(R.drawable.day_btn);
												all.setTag("NotAdded");
												getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
												updateRecipeFlag(recipeid);
											}
							                ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Sunday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											ContentValues cv = new ContentValues();
							                cv.put("planid", planid);
										    cv.put("recipeid", recipeid);
										    cv.put("day", "Sunday");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Sunday'", null);
											updateRecipeFlag(recipeid);
										}
									}
								});
								
								// Switching "all" on unlights the seven day buttons, deletes every
								// row for this plan and recipe, and inserts one row per day from
								// Monday to Sunday. Switching it off deletes them all.
								all.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(v.getTag() == "NotAdded"){
											mon.setTag("NotAdded");
											mon.setBackgroundResource(R.drawable.day_btn);
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
											// This runs between the delete and the inserts, so
											// addplanflag may become N for a moment before the
											// update after the inserts sets it to Y.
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
											ContentValues cv1 = new ContentValues();
							                cv1.put("planid", planid);
										    cv1.put("recipeid", recipeid);
										    cv1.put("day", "Monday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            // cv1 is reused: only "day" is swapped between
								            // inserts, while planid and recipeid stay.
								            cv1.remove("day");
								            cv1.put("day", "Tuesday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            cv1.remove("day");
								            cv1.put("day", "Wednesday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            cv1.remove("day");
								            cv1.put("day", "Thursday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            cv1.remove("day");
								            cv1.put("day", "Friday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            cv1.remove("day");
								            cv1.put("day", "Saturday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            cv1.remove("day");
								            cv1.put("day", "Sunday");
								            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
								            
								            ContentValues cvplan = new ContentValues();
								            cvplan.put("addplanflag", "Y");
								            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								            
										}
										else{
											// Switching "all" off removes every day row of this
											// plan for the recipe, not only ones that "all"
											// inserted.
											v.setBackgroundResource(R.drawable.day_btn);
											v.setTag("NotAdded");
											getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
											updateRecipeFlag(recipeid);
										}
									}
								});
							}
						});
					}
				});

			 	ListView li = l;
			 	// The adapter keeps this plan cursor for the list's lifetime, so the cursor stays
			 	// open rather than being closed like the others.
			 	Cursor cursor = managedQuery(Plan.plan.CONTENT_URI,PLAN_PROJECTION, null,null,null);
				CursorAdapter mAdapter =
						new CursorAdapter(context, cursor) {
					@Override
					public View newView(Context context, Cursor cursor, ViewGroup parent) {
						// Every row comes from the plan_list_item layout.
						View convertView = mInflater.inflate(R.layout.plan_list_item, null);
						return convertView;
					}

					@Override
					public void bindView(View view, Context context, Cursor cursor) {
						View row_layout = view.findViewById(R.id.plan_list_root);
						
				    	// Each row is forced to 30 dp tall, which is 60 px at density 2.0.
				    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				    		    AbsListView.LayoutParams.MATCH_PARENT,
				    		    (int) (30 * getResources().getDisplayMetrics().density));
				    	row_layout.setLayoutParams(lp);
	     				
						((TextView)view.findViewById(R.id.plan_name)).setText(cursor.getString(1));
						// plan_id is the row id at index 0, used to check whether this plan
						// already holds the recipe.
						int plan_id = cursor.getInt(0);
						// One query per bound row. If the plan has this recipe on any day, the row
						// shows a tick and dark red text.
						Cursor pcursor = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"planid"}, "planid="+plan_id+" and recipeid='"+recipeid+"'", null, null);
						if(pcursor.isClosed()){}
						if(pcursor.getCount()>0){
							ImageView img = (ImageView) view.findViewById(R.id.red_tick);
							img.setVisibility(View.VISIBLE);
							TextView t = (TextView) view.findViewById(R.id.plan_name);
							t.setTextColor(Color.rgb(80, 0, 0));
						}
						stopManagingCursor(pcursor);
						pcursor.close();
					}						
				};
				
				li.setAdapter(mAdapter);
				// Tapping a plan opens the day picker for it and keeps the row's name and tick
				// views so that Back can refresh them.
				li.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View cview = view;
						final TextView t = (TextView) cview.findViewById(R.id.plan_name);
						final ImageView img = (ImageView) cview.findViewById(R.id.red_tick);
						// The plan is identified by its displayed name, both here and in every
						// lookup below.
						final String pname = t.getText().toString();
						View layout = mInflater.inflate(R.layout.assign_recipe_to_day_dialog, null);
						assignDialog.setContentView(layout);
						ImageView close = (ImageView) layout.findViewById(R.id.close);
						close.setOnClickListener(Utils.close_click(assignDialog));
						Log.w("aa", pname);
						Log.w("aa", "" +recipeid);
						assignDialog.show();
						TextView plan_name = (TextView) layout.findViewById(R.id.recipe_name);
						plan_name.setText(pname);
						plan_name.setTypeface(tf1);

						Button back = (Button) layout.findViewById(R.id.back_button);
						Button submit = (Button) layout.findViewById(R.id.submit_button);
						// Same submit as in the new-plan picker: it opens the meal planner with
						// the name and the last matching id.
						submit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(RecipeDetailsHomeActivity.this,MealPlannerHomeActivity.class);
								i.putExtra("plan_name",pname);
								Cursor c = managedQuery(Plan.plan.CONTENT_URI, new String[]{"_id"},"planname='"+pname.replace("'", "''")+"'",null,null);
								if(c.isClosed()){}
								while(c.moveToNext()){
									i.putExtra("plan_id", c.getInt(0));
								}
								stopManagingCursor(c);
								c.close();
								assignDialog.dismiss();
								homeflag = false;
								startActivity(i);
							}
						});
						// Back re-reads this plan's rows for the recipe and updates the tapped
						// row's tick and text colour, so the list reflects the day changes without
						// being rebound.
						back.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// -1 stays when the name no longer matches any plan, and the query
								// with it then finds no rows, so the tick is hidden.
								int plan_id=-1;
								Cursor c1 = managedQuery(Plan.plan.CONTENT_URI, new String[]{"_id"},"planname='"+pname.replace("'", "''")+"'",null,null);
								if(c1.isClosed()){}
								while(c1.moveToNext()){
									plan_id = c1.getInt(0);
								}
								stopManagingCursor(c1);
								c1.close();
								Cursor pc = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"planid"}, "planid="+plan_id+" and recipeid='"+recipeid+"'", null, null);
								if(pc.isClosed()){}
								if(pc.getCount()>0){
									img.setVisibility(View.VISIBLE);
									t.setTextColor(Color.parseColor("#99192a"));
								}
								else{
									img.setVisibility(View.INVISIBLE);
									t.setTextColor(Color.BLACK);
								}
								stopManagingCursor(pc);
								pc.close();
								assignDialog.dismiss();
							}
						});
						final TextView mon = (TextView) layout.findViewById(R.id.mon);
						mon.setTypeface(tf1);
						final TextView tue = (TextView) layout.findViewById(R.id.tues);
						tue.setTypeface(tf1);
						final TextView wed = (TextView) layout.findViewById(R.id.wed);
						wed.setTypeface(tf1);
						final TextView thur = (TextView) layout.findViewById(R.id.thur);
						thur.setTypeface(tf1);
						final TextView fri = (TextView) layout.findViewById(R.id.fri);
						fri.setTypeface(tf1);
						final TextView sat = (TextView) layout.findViewById(R.id.sat);
						sat.setTypeface(tf1);
						final TextView sun = (TextView) layout.findViewById(R.id.sun);
						sun.setTypeface(tf1);
						final TextView all = (TextView) layout.findViewById(R.id.all);
						all.setTypeface(tf1);

						// Sets the shared planid from the tapped row's name, and the last match
						// wins.
						Cursor c = managedQuery(Plan.plan.CONTENT_URI, new String[]{"_id"},"planname='"+t.getText().toString().replace("'", "''")+"'",null,null);
						if(c.isClosed()){}
						while(c.moveToNext()){
							planid = c.getInt(0);
						}
						stopManagingCursor(c);
						c.close();
							
						// The first button states follow the same rule as the new-plan picker:
						// fewer than 7 rows light the named days, otherwise "all" is lit.
						Cursor dayadded = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"_id","day"},"planid="+planid+" and recipeid="+recipeid,null,null);
						if(dayadded.isClosed()){}
						if(dayadded.getCount() < 7){
							String days="";
							all.setTag("NotAdded");
							while(dayadded.moveToNext()){
								days = days+dayadded.getString(1)+" ";															
							}
							stopManagingCursor(dayadded);
							dayadded.close();
							if(!days.contains("Monday"))
								mon.setTag("NotAdded");
							else{
								mon.setTag("Added");
								mon.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Tuesday"))
								tue.setTag("NotAdded");
							else{
								tue.setTag("Added");
								tue.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Wednesday"))
								wed.setTag("NotAdded");
							else{
								wed.setTag("Added");
								wed.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Thursday"))
								thur.setTag("NotAdded");
							else{
								thur.setTag("Added");
								thur.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Friday"))
								fri.setTag("NotAdded");
							else{
								fri.setTag("Added");
								fri.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Saturday"))
								sat.setTag("NotAdded");
							else{
								sat.setTag("Added");
								sat.setBackgroundResource(R.drawable.day_btn_on);
							}
							if(!days.contains("Sunday"))
								sun.setTag("NotAdded");
							else{
								sun.setTag("Added");
								sun.setBackgroundResource(R.drawable.day_btn_on);
							}
						}
						else{
							all.setTag("Added");
							all.setBackgroundResource(R.drawable.day_btn_on);
						}
						
						
						// Same day toggles as the new-plan picker, except that they call
						// updatePlanFlag, whose body matches updateRecipeFlag(int).
						mon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Monday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Monday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Monday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						tue.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Tuesday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
																	
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Tuesday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Tuesday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						
						wed.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Wednesday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Wednesday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Wednesday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						
						thur.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Thursday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Thursday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Thursday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						fri.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Friday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Friday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Friday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						
						sat.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Saturday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Saturday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Saturday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						
						sun.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									v.setBackgroundResource(R.drawable.day_btn_on);
									v.setTag("Added");
									if(all.getTag() == "Added"){
										all.setBackgroundResource(R.drawable.day_btn);
										all.setTag("NotAdded");
										getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
										updatePlanFlag(recipeid);
									}
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Sunday");
									getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv);
									
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									ContentValues cv = new ContentValues();
									cv.put("planid", planid);
									cv.put("recipeid", recipeid);
									cv.put("day", "Sunday");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid+" and day='Sunday'", null);
									updatePlanFlag(recipeid);
								}
							}
						});
						
						
						// Same "all" toggle as the new-plan picker: seven inserts when switched
						// on, one bulk delete when switched off.
						all.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(v.getTag() == "NotAdded"){
									mon.setTag("NotAdded");
									mon.setBackgroundResource(R.drawable.day_btn);
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
									updatePlanFlag(recipeid);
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
									ContentValues cv1 = new ContentValues();
					                cv1.put("planid", planid);
								    cv1.put("recipeid", recipeid);
								    cv1.put("day", "Monday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Tuesday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Wednesday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Thursday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Friday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Saturday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            cv1.remove("day");
						            cv1.put("day", "Sunday");
						            getContentResolver().insert(PlanRecipe.planRecipe.CONTENT_URI, cv1);
						            
	                				ContentValues cvplan = new ContentValues();
								    cvplan.put("addplanflag", "Y");
								    getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
								}
								else{
									v.setBackgroundResource(R.drawable.day_btn);
									v.setTag("NotAdded");
									getContentResolver().delete(PlanRecipe.planRecipe.CONTENT_URI, "planid="+planid+" and recipeid="+recipeid, null);
									updatePlanFlag(recipeid);
								}
							}
						});
					}
				});

			}
		});
		
		// The rating icon opens rateDialog with stars lit from its tag. Star taps only change the
		// local choice, and OK sends it.
		rating_image = (ImageView) findViewById(R.id.recipe_rating);
		rating_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every opening inflates a new layout and reassigns the star, label and button
				// fields.
				View layout = mInflater.inflate(R.layout.rate_recipe_dialog, null);
				rateDialog.setContentView(layout);
				ImageView close = (ImageView) layout.findViewById(R.id.close);
				close.setOnClickListener(Utils.close_click(rateDialog));
				rateDialog.show();
				TextView rate_this = (TextView) layout.findViewById(R.id.rate_this_recipe);
				rate_this.setTypeface(tf1);
				// OK and Cancel are stored in fields so ratelistener can hide them after a
				// successful submit.
				ok_rate = (ImageView) layout.findViewById(R.id.ok_button);
				cancel_rate = (ImageView) layout.findViewById(R.id.cancel_button);
				
				cancel_rate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						rateDialog.dismiss();
					}
				});
				
				ty = (TextView) layout.findViewById(R.id.thank_you);
				new_rat = (TextView) layout.findViewById(R.id.the_new_rating);
				
				star1 = (ImageView) layout.findViewById(R.id.star_1);
				star2 = (ImageView) layout.findViewById(R.id.star_2);
				star3 = (ImageView) layout.findViewById(R.id.star_3);
				star4 = (ImageView) layout.findViewById(R.id.star_4);
				star5 = (ImageView) layout.findViewById(R.id.star_5);
				ok_rate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new Utils();
						try{
							// GET request to the URL held in the recipe_rating preference, with
							// recipe_id and rating appended. ratelistener receives the reply.
							// Recipe 12 with 4 stars adds "&recipe_id=12&rating=4", and a failure
							// to start shows a toast and closes the dialog.
							new MyAsyncTask(ratelistener).execute(prefs.getString("recipe_rating", "")+"&recipe_id="+recipeid+"&rating="+rating_value,"","GET");
						  }
						catch(Exception e){
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Cannot Connect to host", Toast.LENGTH_SHORT).show();
							rateDialog.dismiss();
						}
					}
				});
				// The tags are compared by reference against the literals set in onCreate, in
				// ratelistener and in the star handlers. Tag "3" lights stars 1 to 3 and greys 4
				// and 5.
				if(rating_image.getTag()=="0"){
					star5.setImageResource(R.drawable.grey_star);
					star2.setImageResource(R.drawable.grey_star);
					star3.setImageResource(R.drawable.grey_star);
					star4.setImageResource(R.drawable.grey_star);
					star1.setImageResource(R.drawable.grey_star);
				}
				else if(rating_image.getTag()=="1"){
					star5.setImageResource(R.drawable.grey_star);
					star2.setImageResource(R.drawable.grey_star);
					star3.setImageResource(R.drawable.grey_star);
					star4.setImageResource(R.drawable.grey_star);
					star1.setImageResource(R.drawable.red_star);
				}
				else if(rating_image.getTag()=="2"){
					star5.setImageResource(R.drawable.grey_star);
					star2.setImageResource(R.drawable.red_star);
					star3.setImageResource(R.drawable.grey_star);
					star4.setImageResource(R.drawable.grey_star);
					star1.setImageResource(R.drawable.red_star);
				}
				else if(rating_image.getTag()=="3"){
					star5.setImageResource(R.drawable.grey_star);
					star2.setImageResource(R.drawable.red_star);
					star3.setImageResource(R.drawable.red_star);
					star4.setImageResource(R.drawable.grey_star);
					star1.setImageResource(R.drawable.red_star);
				}
				else if(rating_image.getTag()=="4"){
					star5.setImageResource(R.drawable.grey_star);
					star2.setImageResource(R.drawable.red_star);
					star3.setImageResource(R.drawable.red_star);
					star4.setImageResource(R.drawable.red_star);
					star1.setImageResource(R.drawable.red_star);
				}
				else if(rating_image.getTag()=="5"){
					star5.setImageResource(R.drawable.red_star);
					star2.setImageResource(R.drawable.red_star);
					star3.setImageResource(R.drawable.red_star);
					star4.setImageResource(R.drawable.red_star);
					star1.setImageResource(R.drawable.red_star);
				}
				
				// Star N lights stars 1 to N, greys the rest, and stores N both as the icon tag
				// and in rating_value. The other four stars repeat this pattern.
				star1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ImageView) v).setImageResource(R.drawable.red_star);
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.grey_star);
						star3.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						rating_image.setTag("1");
						rating_value = 1;
					}
				});
				star2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ImageView) v).setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
						star5.setImageResource(R.drawable.grey_star);
						star3.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						rating_image.setTag("2");
						rating_value = 2;
					}
				});
				star3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ImageView) v).setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
						star2.setImageResource(R.drawable.red_star);
						star5.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						rating_image.setTag("3");
						rating_value = 3;
					}
				});
				star4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ImageView) v).setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.red_star);
						star5.setImageResource(R.drawable.grey_star);
						rating_image.setTag("4");
						rating_value = 4;
					}
				});
				star5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ImageView) v).setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.red_star);
						star4.setImageResource(R.drawable.red_star);
						rating_image.setTag("5");
						rating_value = 5;
					}
				});
			}
		});
		
		// The recipe row fills the title, rating, serving size, image, list state, ingredients,
		// method and video. Normally one row matches. If none does, the add-to-list tag and the
		// people count stay unset.
		Cursor cursor = managedQuery(RecipeDetails.Recipe.CONTENT_URI, PROJECTION,"id='"+recipeid+"'",null,null);
		if(cursor.isClosed()){}
		while(cursor.moveToNext()){
			String recipe = cursor.getString(2);
			// A view event is sent for each recipe row read, labelled with the title.
			Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
			tracker.send(new HitBuilders.EventBuilder()
			.setCategory(getResources().getString(R.string.recipes))
			.setAction(getResources().getString(R.string.recipe_view))
			.setLabel(recipe)
			.setValue(1)
			.build());
			Log.i("tracking",getResources().getString(R.string.recipes)+" "+getResources().getString(R.string.recipe_view)+" "+recipe);
			
			// The stored value becomes whole stars, rounded down: 3.6 gives tag "3" and
			// rate_3_stars, anything below 1 gives 0, and 5 or more gives 5. A non-numeric value
			// throws NumberFormatException.
			if(Float.parseFloat(cursor.getString(5).toString())<1){
				rating_image.setImageResource(R.drawable.rate_0_stars);
				rating_image.setTag("0");
				rating_value = 0;
			}
			else if(Float.parseFloat(cursor.getString(5).toString())<2){
				rating_image.setImageResource(R.drawable.rate_1_stars);
				rating_image.setTag("1");
				rating_value = 1;
			}
			else if(Float.parseFloat(cursor.getString(5).toString())<3){
				rating_image.setImageResource(R.drawable.rate_2_stars);
				rating_image.setTag("2");
				rating_value = 2;
			}
			else if(Float.parseFloat(cursor.getString(5).toString())<4){
				rating_image.setImageResource(R.drawable.rate_3_stars);
				rating_image.setTag("3");
				rating_value = 3;
			}
			else if(Float.parseFloat(cursor.getString(5).toString())<5){
				rating_image.setImageResource(R.drawable.rate_4_stars);
				rating_image.setTag("4");
				rating_value = 4;
			}
			else{
				rating_image.setImageResource(R.drawable.rate_5_stars);
				rating_image.setTag("5");
				rating_value = 5;
			}
			
			// A serving size of "null", empty text or a range is handled specially. A plain number
			// such as "6" is parsed directly, while text like "serves 4" throws.
			if(cursor.getString(7).equals("null")||cursor.getString(7).equals("")||cursor.getString(7).contains("-"))
			{
				// A range such as "4-6" uses its first number
				if(cursor.getString(7).contains("-"))
				{
					// The text before the "-" is parsed, so "10-12" yields 10, and a range
					// starting with a non-number throws NumberFormatException.
					serving_people = Integer.parseInt(cursor.getString(7).substring(0, cursor.getString(7).indexOf("-")).trim());
				}
				else
				{	
					serving_people = 2;
				}	
			}
			else
				serving_people = Integer.parseInt(cursor.getString(7));
			// The share handlers read these three fields when tapped.
			imageurl = cursor.getString(6);
			recipeurl = cursor.getString(9);
			recipename = cursor.getString(2);
			// The main image is tagged with its URL and loaded into a 280 by 180 dp box.
			recipe_image.setTag(cursor.getString(6));
			
			imageLoader.DisplayImage(cursor.getString(6), this,
					recipe_image, (int) (280 * getResources().getDisplayMetrics().density), (int) (180 * getResources().getDisplayMetrics().density));
			title.setText(cursor.getString(2));
			// The shopping-list rows under this title set the add button's state. The people count
			// shown comes from the first row.
			Cursor addlistcursor = managedQuery(ShoppingListDetails.ShoppingList.CONTENT_URI, new String[]{"_id","no_of_people"},"recipename='"+cursor.getString(2).replace("'", "''")+"'", null,null);
			if(addlistcursor.isClosed()){}
			if(addlistcursor.getCount()==0){
				add_to_list.setBackgroundResource(R.drawable.add_to_list);
				no_of_people.setText("");
				add_to_list.setTag("add_to_list");
			}
			else{
				if(addlistcursor.moveToNext()){
					no_of_people.setText("Added for "+addlistcursor.getString(1)+" people");
				}
				add_to_list.setBackgroundResource(R.drawable.added_to_list);
				add_to_list.setTag("added_to_list");
			}
			stopManagingCursor(addlistcursor);
			addlistcursor.close();
			
			// ingredienttext and group_Text are rebuilt for each row, so no text carries over
			// between rows.
			String ingredienttext="";
			String group_Text="";
			LinearLayout ing_l = (LinearLayout) findViewById(R.id.ingredients_lin);
			// Ungrouped ingredients, those with an empty group_title, go into ing_l.
			Cursor ingredientcursor = managedQuery(IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,"recipeid='"+recipeid+"' and group_title=''",null,"group_title ASC");
			if(ingredientcursor.isClosed()){}
			while(ingredientcursor.moveToNext()){
				if(ingredientcursor.getString(1).equals("null"))
					continue;
				// Display amounts are scaled to 2 people: 400 for 4 people gives 400*2/4 = 200.0,
				// shown as "200", followed by units, title and notes. A zero quantity shows only
				// units, title and notes.
				if(ingredientcursor.getString(2).equals("0"))
					ingredienttext = ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
				else
					ingredienttext = (""+Round(((Float.parseFloat(ingredientcursor.getString(2))*2/serving_people)), 2)).replaceAll("\\.0$", "")+" "+ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
				View convertView = mInflater
						.inflate(R.layout.ingredient_icon_text, null);
				TextView ing_name = (TextView) convertView.findViewById(R.id.text);
				// The text goes through Html.fromHtml, so the trailing "\n" is treated as
				// whitespace, and each ingredient gets its own inflated view.
				ing_name.setText(Html.fromHtml("<body font-family='Arial, Helvetica, sans-serif' font-size='small'>"+ingredienttext+"</body>"));
				ing_l.addView(convertView);
			}
			stopManagingCursor(ingredientcursor);
			ingredientcursor.close();
			
			String group_title="";
			// Grouped ingredients are sorted by group title, so each group's rows are adjacent.
			// group_title tracks the current group, and a change adds a bold heading before the
			// row.
			ingredientcursor = managedQuery(IngredientDetails.Ingredients.CONTENT_URI, INGREDIENT_PROJECTION,"recipeid='"+recipeid+"' and group_title<>''",null,"group_title ASC");
			final LinearLayout grp_l = (LinearLayout) findViewById(R.id.ingredients_group);
			if(ingredientcursor.isClosed()){}
			while(ingredientcursor.moveToNext()){
				// Rows with a "null" title or a null group title are skipped.
				if(ingredientcursor.getString(1).equals("null") || ingredientcursor.getString(5)==null)
					continue;
				// A row in the current group is added under the existing heading.
				if(ingredientcursor.getString(5).equals(group_title)){
					View v = mInflater.inflate(R.layout.ingredient_icon_text, null);
					TextView txt_grp = (TextView) v.findViewById(R.id.text);

					if(ingredientcursor.getString(2).equals("0"))
						group_Text = ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
					else
						group_Text = (""+Round(((Float.parseFloat(ingredientcursor.getString(2))*2/serving_people)), 2)).replaceAll("\\.0$", "")+" "+ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
					txt_grp.setText(Html.fromHtml("<body font-family='Arial, Helvetica, sans-serif' font-size='12dp'>"+group_Text+"</body>"));
					grp_l.addView(v);	
				}
				else{
					// First ingredient of a new group gets a heading
					group_title = ingredientcursor.getString(5);
					// The amount uses the same scaling to 2 people as the ungrouped list.
					if(ingredientcursor.getString(2).equals("0"))
						group_Text = ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
					else
						group_Text = (""+Round(((Float.parseFloat(ingredientcursor.getString(2))*2/serving_people)), 2)).replaceAll("\\.0$", "")+" "+ingredientcursor.getString(3)+" "+ingredientcursor.getString(1)+" "+ingredientcursor.getString(4)+"\n";
					View v = mInflater.inflate(R.layout.ingredient_icon_text, null);
					View v1 = mInflater.inflate(R.layout.ingredient_heading_details, null);
					TextView txt_grp = (TextView) v.findViewById(R.id.text);
					TextView txt_grp1 = (TextView) v1.findViewById(R.id.text1);
					txt_grp1.setText(Html.fromHtml("<br/><body font-family='Arial, Helvetica, sans-serif' font-size='12dp'><b>"+group_title+"</b></body>"));
					txt_grp.setText(Html.fromHtml("<body font-family='Arial, Helvetica, sans-serif' font-size='12dp'>"+group_Text+"</body>"));
					// The heading view goes in before the group's first ingredient.
					grp_l.addView(v1);
					grp_l.addView(v);								
					group_title = ingredientcursor.getString(5);
				}
			}
			stopManagingCursor(ingredientcursor);
			ingredientcursor.close();
			// The method text from column 4 is wrapped in an HTML page. Its CSS comes from the
			// css_text preference, which has a default body font, and an h4 rule that sets
			// uppercase.
			String str = "<html><head><title>wrapper</title><style type='text/css'> "+prefs.getString("css_text", "body {font-family: Arial, Helvetica, sans-serif; font-size: small;}")+"h4 {text-transform: uppercase;} </style></head><body><font>"+cursor.getString(4)+"</font></body></html>";
			// The page is loaded with no base URL, as UTF-8 HTML.
			ingredients.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
			// A video value other than "0" shows the play button and passes that value to
			// PlayVideoActivity as "no". homeflag is set so the leave is not reported.
			if(!cursor.getString(8).equals("0")){
				play_image.setVisibility(View.VISIBLE);
				final String no = cursor.getString(8);
				play_image.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						Intent i = new Intent(RecipeDetailsHomeActivity.this,PlayVideoActivity.class);
						i.putExtra("no", no);
						homeflag = true;
						startActivity(i);
					}
				});
			}
			
			// Single menu item handed to every QuickAction built below.
			final ActionItem details = new ActionItem();
			details.setTitle("hello");
			// The people count starts at 2 and is stored as an Integer tag. The add handler turns
			// it back into a number through toString.
			txt_icon.setTag(2);
			final LinearLayout ll = ing_l;
			// Every tap builds a new QuickAction from the count view, the recipe id, both
			// ingredient layouts, the current serving_people and the tracker.
			add_people.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					final QuickAction qa = new QuickAction(txt_icon,recipeid,ll,RecipeDetailsHomeActivity.this,serving_people,grp_l,tracker);
					qa.addActionItem(details);
					qa.setAnimStyle(3);
					qa.show();	
				}
			});
		}
		// Only the recipe cursor is left to detach and close at this point.
		stopManagingCursor(cursor);
		cursor.close();
	}
	
	/**
	 * Writes addlistflag on every recipe row whose title equals recipename. The name goes into the
	 * SQL literal unchanged, so callers double any apostrophes first, as in Chef''s.
	 */
	public void updateRecipeFlag(String recipename,String flag){
		ContentValues cvplan = new ContentValues();
        cvplan.put("addlistflag", flag);
        getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "title='"+recipename+"'", null);
	}
	
	/**
	 * Sets addplanflag to N only when no plan-recipe row for this recipe remains in any plan. It
	 * never sets Y; the day handlers do that themselves.
	 */
	public void updatePlanFlag(int recipeid){
		Cursor cc = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"_id"}, "recipeid="+recipeid, null, null);
		if(cc.isClosed()){}
		// A count above zero leaves the flag unchanged, even if it currently says N.
		if(cc.getCount()==0){
			ContentValues cvplan = new ContentValues();
            cvplan.put("addplanflag", "N");
            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
		}
		stopManagingCursor(cc);
		cc.close();
	}
	
	/**
	 * Performs the same check as updatePlanFlag. The new-plan picker calls this method, and the
	 * existing-plan picker calls the other.
	 */
	public void updateRecipeFlag(int recipeid){
		Cursor cc = managedQuery(PlanRecipe.planRecipe.CONTENT_URI, new String[]{"_id"}, "recipeid="+recipeid, null, null);
		if(cc.isClosed()){}
		if(cc.getCount()==0){
			ContentValues cvplan = new ContentValues();
            cvplan.put("addplanflag", "N");
            getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cvplan, "id='"+recipeid+"'", null);
		}
		stopManagingCursor(cc);
		cc.close();
	}
	
	/**
	 * Rounds to Rpl decimal places by scaling, rounding half up, and scaling back. Round(0.6666f,
	 * 2) goes from 66.66 to 67 to 0.67. Math.round(float) returns an int, so a scaled value above
	 * Integer.MAX_VALUE saturates, which at 2 places means inputs over about 21474836.
	 */
	public static float Round(float Rval, int Rpl) {
		  float p = (float)Math.pow(10,Rpl);
		  float tmp = Math.round(Rval*p);
		  return (float)tmp/p;
	}
	
	/**
	 * Tab-time accounting on every start. If another tab was being timed, this sends that tab's
	 * elapsed milliseconds and starts timing recipes. If timing was stopped (-1) or no tab is
	 * known, it only starts timing recipes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("State2", "Recipe Start2");
		tab = sv.getTab();
		if(tab!=null){
			if(sv.getMillis()!=-1){
				// Returning while the recipes tab is already current sends nothing, so its time
				// keeps accumulating.
				if(!tab.equals(getResources().getString(R.string.recipes))){
					long millis = sv.getMillis();
					// Example: tab "Offers" started at 1000 with the current time 6000 sends a
					// value of 5000.
					long newmillis = Calendar.getInstance().getTimeInMillis();
					sv.setMillis(newmillis);
					Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
					.setCategory(tab)
					.setAction(tab+" Tab Clicked")
					.setLabel("")
					.setValue(newmillis-millis)
					.build());
					sv.setTab(getResources().getString(R.string.recipes));
				}
			}
			else{
				// -1 means the previous leave was counted as a home press, so the elapsed time has
				// already been reported and timing simply restarts.
				sv.setTab(getResources().getString(R.string.recipes));
				long newmillis = Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
			}
		}
		else{
			sv.setTab(getResources().getString(R.string.recipes));
			long newmillis = Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
		}
	}
	
	/**
	 * Records the time of each touch or key event so onUserLeaveHint can measure the gap before a
	 * leave.
	 */
	@Override
    public void onUserInteraction(){
        userInteractionTime=System.currentTimeMillis();
        super.onUserInteraction();
    }
	
	/**
	 * Decides whether a leave counts as a home press and, if so and not suppressed by homeflag,
	 * reports the current tab's time.
	 */
	@Override
    public void onUserLeaveHint() {       
        // Milliseconds since the last interaction recorded by onUserInteraction.
        long uiDelta=System.currentTimeMillis()-userInteractionTime;
        super.onUserLeaveHint();
        // Leaving within 100ms of the last interaction is taken as a home key press
        if(uiDelta<100){
            tab = sv.getTab();
            // If this screen set homeflag before starting the next activity, the report is
            // skipped.
            if(!homeflag){
            	Log.i("appname","Home Key Pressed");
            	long millis = sv.getMillis();
            	long newmillis = Calendar.getInstance().getTimeInMillis();
            	Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
            	tracker.send(new HitBuilders.EventBuilder()
            	.setCategory(tab)
            	.setAction(tab+" Tab Clicked")
            	.setLabel("")
            	.setValue(newmillis-millis)
            	.build());
            	// -1 tells the next onStart to restart timing without sending another event.
            	sv.setMillis(-1);
            }
        	// The flag is reset only on a quick leave; a slower leave keeps its value.
        	homeflag = false;
        }else{
            Log.i("appname","We are leaving, but will probably be back shortly!");
           }
       }
	
	class ViewHolder{
		TextView txt1;
		ImageView img1;
	}
	
	
	/**
	 * uiHelper adds its pending Facebook dialog state to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}

	
	/**
	 * Results of the native share dialog and of the session login arrive here. uiHelper matches
	 * them, and this callback only logs them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	        }
	    });
	}
	/**
	 * Resumes uiHelper and asks the drawer, through selectItem1, to select item 0 each time the
	 * screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
    	uiHelper.onResume();
    	Log.e("RESUME2", "RESUME2");
    	// This runs on every resume, not only the first.
    	mNavigationDrawerFragment.selectItem1(0);
	}
	
	/**
	 * Pause and destroy are forwarded to uiHelper after the framework call.
	 */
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
	 * Web feed fallback. With an open session it shows the feed dialog with the given picture,
	 * link and text. Otherwise it saves picture, link and text in preferences and opens a session
	 * with the login screen, and onSessionStateChange calls this method again with the saved
	 * values.
	 */
	private void publishFeedDialog (final Activity act, String message,String imageurl,String recipeurl,String recipename) {
	    Bundle parameters = new Bundle();
	    parameters.putString("message", message);
	    // The caller's share text goes in as the description; offer shares pass their text through
	    // the recipename parameter too.
	    parameters.putString("description", recipename);
	    parameters.putString("link", recipeurl);
	    parameters.putString("caption", "freshmartkitchen");
	    parameters.putString("name", "FreshMart Kitchen");
	    parameters.putString("picture", imageurl);
	    Session session = Session.getActiveSession();
	    // Falls back to a session cached from an earlier login when none is active.
	    if(session==null){
	    	session = Session.openActiveSessionFromCache(act);
	    }
	    // A session that exists but is not open takes the save-and-login path below.
	    if (session != null && session.isOpened()) {
	      
	      // The dialog is built with Session.getActiveSession(), not the local session, so it
	      // relies on the active session being the open one.
	      WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(act,
	          Session.getActiveSession(),
	          parameters))
	          .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	              @Override
	              public void onComplete(Bundle values,
	                  FacebookException error) {
	                  // A null error with a post id shows a success toast. A cancel shows nothing,
	                  // and any other error shows a failure toast.
	                  if (error == null) {
	                      // A post id means the story was posted
	                      final String postId = values.getString("post_id");
	                      if (postId != null) {
	                          Toast.makeText(act,
	                              "Successfully Posted to Facebook",
	                              Toast.LENGTH_SHORT).show();
	                      }
	                  } else if (error instanceof FacebookOperationCanceledException) {
	                      // User clicked the "x" button
	                      
	                  } else {
	                      // Generic, ex: network error
	                      Toast.makeText(act.getApplicationContext(), 
	                          "Error Posting to Facebook",
	                          Toast.LENGTH_SHORT).show();
	                  }
	              }

	          })
	          .build();
	      
	      // The dialog shows at once, and its outcome arrives only through the listener.
	      feedDialog.show();

	    } else {
	      
	    	// Keep the share data until the session opens
	    	prefs.edit().putString("shareimageurl", imageurl).commit();
	    	// Each value is written in its own commit before the login starts, so all three are
	    	// saved by the time the callback fires.
	    	prefs.edit().putString("sharerecipeurl", recipeurl).commit();
	    	prefs.edit().putString("sharerecipename", recipename).commit();
	    	// The login screen is allowed, and callback is registered, so the OPENED state reaches
	    	// onSessionStateChange.
	    	openActiveSession(this, true, null, callback);
	    }
	    
	}
	
	/**
	 * Routes every session state change to onSessionStateChange. It is passed to
	 * openActiveSession.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	/**
	 * Reached through callback. States other than open do nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (session != null && session.isOpened()) {
	        // Only the first opening brings up the saved share, not a later opened state such as
	        // a token update.
	        if (state == SessionState.OPENED) {
	        	// Reposts with the saved picture, link and text, and uses "" for any key that is
	        	// missing.
	        	publishFeedDialog(this, "Testing", prefs.getString("shareimageurl", ""),prefs.getString("sharerecipeurl", ""),prefs.getString("sharerecipename", ""));
	        } 
	    }
	   
	}
	
	/**
	 * Builds a new session and opens it for read with request code REAUTH_ACTIVITY_CODE, provided
	 * a cached token is loaded or the login screen is allowed. Otherwise it returns null and
	 * changes nothing.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI,
	        List permissions, Session.StatusCallback callback) {
	    Session.OpenRequest openRequest = new Session.OpenRequest(activity).setRequestCode(REAUTH_ACTIVITY_CODE).setCallback(callback);
	    Session session = new Session.Builder(activity).build();
	    // Removing the callback before adding it keeps it from being registered twice on this
	    // session.
	    session.removeCallback(callback);
	    if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
	    	session.addCallback(callback);
	        // The new session becomes the active one before opening, so Session.getActiveSession()
	        // in publishFeedDialog finds it.
	        Session.setActiveSession(session);
	        session.openForRead(openRequest);
	        return session;
	    }
	    
	    return null;
	}
	
	/**
	 * Drawer positions 0 to 4 open home, the empty meal planner, the shopping list, offers and
	 * more. Only home sets homeflag, and any other position does nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch(position){
			case 0:	Intent i = new Intent(RecipeDetailsHomeActivity.this,HomeActivity.class);
					homeflag = true;
					startActivity(i);				
					break;
			case 1:	i = new Intent(RecipeDetailsHomeActivity.this,MealPlannerHomeEmptyActivity.class);
					homeflag = false;
					startActivity(i);
					break;
			case 2: i = new Intent(RecipeDetailsHomeActivity.this,ShoppingListHomeActivity.class);
					homeflag = false;
					startActivity(i);
					break;
			// Offers is opened with offername 0 and a fixed group_title value.
			case 3:	i = new Intent(RecipeDetailsHomeActivity.this,OffersActivity.class);
					i.putExtra("offername", 0);
					i.putExtra("group_title", "dummy");
					homeflag = false;
					startActivity(i);
					break;
			case 4:	i = new Intent(RecipeDetailsHomeActivity.this,MoreActivity.class);
					homeflag = false;
					startActivity(i);
					break;
					
		}
	}
	
	/**
	 * Handles the rating reply. errorCode 0 means there is a body to parse, and any other code
	 * shows a connection toast. The body must be JSON with rating.value as a numeric string.
	 */
	RequestCallback ratelistener = new RequestCallback() {
		@Override
		public void onResult(String result,int errorCode) {
			if (errorCode == 0) {
				try {
					// A body that is not JSON throws here, and the catch below only logs it,
					// leaving the dialog unchanged.
					JSONObject result_json = new JSONObject(result);
					
					// These labels are set before rating.value is read, so a reply without it
					// still shows them, and the exception then skips the remaining updates.
					ty.setText("Thank You");
					new_rat.setText("The new rating is");
						
					
					ContentValues cv = new ContentValues();
					// The server's value replaces the recipe's stored rating in the update below,
					// while rating_value keeps the user's pick.
					cv.put("value", result_json.getJSONObject("rating").getString("value"));
					// The same whole-star buckets as in onCreate, drawn both on the icon and on
					// the dialog's stars. 2.4 gives tag "2".
					if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))<1){
						rating_image.setImageResource(R.drawable.rate_0_stars);
						rating_image.setTag("0");
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.grey_star);
						star3.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						star1.setImageResource(R.drawable.grey_star);
					}
					else if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))<2){
						rating_image.setImageResource(R.drawable.rate_1_stars);
						rating_image.setTag("1");
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.grey_star);
						star3.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						star1.setImageResource(R.drawable.red_star);
					}
					else if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))<3){
						rating_image.setImageResource(R.drawable.rate_2_stars);
						rating_image.setTag("2");
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.grey_star);
						star4.setImageResource(R.drawable.grey_star);
						star1.setImageResource(R.drawable.red_star);
					}
					else if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))<4){
						rating_image.setImageResource(R.drawable.rate_3_stars);
						rating_image.setTag("3");
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.red_star);
						star4.setImageResource(R.drawable.grey_star);
						star1.setImageResource(R.drawable.red_star);
					}
					else if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))<5){
						rating_image.setImageResource(R.drawable.rate_4_stars);
						rating_image.setTag("4");
						star5.setImageResource(R.drawable.grey_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.red_star);
						star4.setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
					}
					else if(Float.parseFloat(result_json.getJSONObject("rating").getString("value"))>=5){
						rating_image.setImageResource(R.drawable.rate_5_stars);
						rating_image.setTag("5");
						star5.setImageResource(R.drawable.red_star);
						star2.setImageResource(R.drawable.red_star);
						star3.setImageResource(R.drawable.red_star);
						star4.setImageResource(R.drawable.red_star);
						star1.setImageResource(R.drawable.red_star);
					}
					// The event label is the new bucket from the icon's tag, such as "4".
					Tracker tracker = ((IxviTo)getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getResources().getString(R.string.recipes))
					.setAction(getResources().getString(R.string.recipe_rating_submited))
					.setLabel(""+rating_image.getTag())
					.setValue(1)
					.build());
					Log.i("tracking",getResources().getString(R.string.recipes)+" "+getResources().getString(R.string.recipe_rating_submited)+" "+rating_image.getTag());
					// Disabling the stars and hiding OK and Cancel stops a second submit from this
					// dialog.
					star1.setEnabled(false);
					star2.setEnabled(false);
					star3.setEnabled(false);
					star4.setEnabled(false);
					star5.setEnabled(false);
					
					// Stores the server's rating on the recipe row, so the next visit starts from
					// it.
					getContentResolver().update(RecipeDetails.Recipe.CONTENT_URI, cv, "id='"+recipeid+"'", null);
					ok_rate.setVisibility(View.INVISIBLE);
					cancel_rate.setVisibility(View.INVISIBLE);
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			else{
				// Any non-zero errorCode ends here without touching the dialog or the stored
				// rating.
				Toast.makeText(RecipeDetailsHomeActivity.this, "Please check your internet connection...", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
