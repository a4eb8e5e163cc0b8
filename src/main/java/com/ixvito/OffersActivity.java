/*
 * Lists unexpired offers from the related-offers content provider under collapsible headers, one
 * per group_title. onCreate builds the headers and expands at most one, and showOffer fills an
 * expanded header with offer rows and wires each row's share and add-to-list buttons. The expanded
 * group is remembered in the "group_title" preference. Facebook sharing shows the native share
 * dialog when possible, otherwise a web feed dialog; when no session is open, publishFeedDialog
 * saves the post in preferences, openActiveSession logs in, and onSessionStateChange posts it.
 * onStart and onUserLeaveHint time tab use through the application object's tab and millis, and
 * homeflag suppresses the leave event.
 */
package com.ixvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevia.RelatedOffersDetails;
import com.dravevia.ShoppingListDetails;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvito.IxviTo.TrackerName;
import com.twitter.TwitterActivity;
import com.utility.BetterActivity;
import com.utility.ImageLoader;
import com.utility.Utils;

import java.util.Calendar;
import java.util.List;

public class OffersActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;

	private SharedPreferences prefs;

	private static final String[] OFFER_PROJECTION = { "_id",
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
			"group_title" };

	Dialog alertDialog;
	AlertDialog.Builder builder;
	private UiLifecycleHelper uiHelper;
	public ImageLoader imageLoader;
	String price ="";
	Dialog shareDialog;
	String recipeList ="";
	LayoutInflater mInflater = null;
	int itemid = 0;
	/**
	 * Registered on the sessions that openActiveSession creates, so session changes from a login
	 * reach onSessionStateChange. uiHelper is built with a null callback, so only this path
	 * resumes a pending post.
	 */
	private StatusCallback callback = new StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	private static final int REAUTH_ACTIVITY_CODE = 500;
	private String tab;
	long userInteractionTime = 0;
	/**
	 * Static, so the value is shared by every instance of this activity. It is true when the user
	 * stays on this screen (drawer item 3) or starts TwitterActivity, so onUserLeaveHint does not
	 * log a tab exit.
	 */
	private static boolean homeflag = false;
	IxviTo sv;
	/**
	 * One holder is created per inflated row and is never reused. It only groups the row's view
	 * lookups.
	 */
	class ViewHolder {
		TextView offer_text,rondel,price;
		ImageView img1,add_to_list, share;
	}

	/**
	 * Everything is built once from the launching intent, which must carry "offername" (an offer
	 * _id to scroll to) and "group_title" (the group to expand). The rows are not rebuilt later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_main);
		uiHelper = new UiLifecycleHelper(OffersActivity.this, null);
		uiHelper.onCreate(savedInstanceState);
		
		sv =(IxviTo) getApplicationContext();
		
		mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

		mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), 3);
		sv = (IxviTo) getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		

		
		// Converts 90dp to pixels for the offer thumbnails; for example, at density 2.0 each side
		// is 180 px.
		final int width = (int) (90 * getResources().getDisplayMetrics().density);
		final int height = (int) (90 * getResources().getDisplayMetrics().density);

		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		final int offerName=extras.getInt("offername");
		Log.w("offername",""+offerName);
		final String group_title=extras.getString("group_title");
		ImageView bk = (ImageView) findViewById(R.id.background);
		// The stored background bitmap comes from the application object and is used only when a
		// background preference has been set.
		if (!prefs.getString("background_image_main", "").equals("")) {
			bk.setImageBitmap(sv.getBck());
		}
		
		alertDialog = new Dialog(OffersActivity.this, R.style.ThemeDialog1);
		shareDialog = new Dialog(OffersActivity.this, R.style.ThemeDialog1);
		

		TextView ixvito = (TextView) findViewById(R.id.ixvito);
		final Typeface tf1 = Typeface.createFromAsset(getAssets(),
				"fonts/Formata-Bold.ttf");
		ixvito.setTypeface(tf1);

		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"" + "fonts/Sassoon Infant-Bold.ttf");

		ImageView search = (ImageView) findViewById(R.id.search_action);
		 search.setOnClickListener(new OnClickListener() {
		 @Override

		 public void onClick(View v) {
				Intent i = new Intent(OffersActivity.this, RecipeFinderActivity.class);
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

		
		// The closing and opening brackets turn the selection into a grouped query
		String OFFERS_SELECTION = " date('now')<date(expirydate)";
		OFFERS_SELECTION = OFFERS_SELECTION + " ) GROUP BY (group_id||id";
		// Columns are read by index from OFFER_PROJECTION, so index 12 is group_title, 2 is title,
		// 4 is price, 7 is rondel, 9 is imageurl and 10 is url. The projection order must not
		// change without updating those indexes.
		Cursor cursor = managedQuery(
				RelatedOffersDetails.RelatedOffers.CONTENT_URI,
				OFFER_PROJECTION, OFFERS_SELECTION, null, null);

		// A managed cursor can come back closed, so it is requeried before iteration.
		if (cursor.isClosed())
			cursor.requery();
		
		 imageLoader = new ImageLoader(this);
		
		mInflater = LayoutInflater.from(getApplicationContext());
		final LinearLayout offerList = (LinearLayout) findViewById(R.id.offer_list);
		recipeList="";
		while (cursor.moveToNext()) {
			final View v = mInflater.inflate(R.layout.shopping_list_header, null);
			final LinearLayout list_item = (LinearLayout) v
					.findViewById(R.id.list_item);
			final LinearLayout header_root = (LinearLayout) v
					.findViewById(R.id.root);

			
		
				// recipeList is a running concatenation of group titles already shown, each
				// between newlines, so each group gets one header.
				if (!recipeList.contains("\n"+cursor.getString(12)+"\n")) {
				
				final TextView t = (TextView) v.findViewById(R.id.list_name);
				t.setTypeface(tf);
				final ImageView img = (ImageView) v.findViewById(R.id.list_icon);
				img.setTag("down");
				img.setImageResource(R.drawable.down);
				t.setText(cursor.getString(12));
				
				
				
				// The group saved when a header was last expanded; collapsing a header overwrites
				// it with "android".
				String mypref = prefs.getString("group_title", "");
				// The group named in the intent wins and also gets offerName, so showOffer saves
				// it as the remembered group only when offerName happens to be 0 or 99.
				if(group_title.equals(cursor.getString(12)))
				{
					showOffer(header_root,t,tf1,width,height,img,list_item,offerName);
				}
				 // With no remembered group, the first header is expanded; passing -1 means no
				 // offer id is matched for scrolling and the preference is not rewritten.
				 else if (cursor.isFirst() && mypref.equals(""))
				{
					showOffer(header_root,t,tf1,width,height,img,list_item,-1);
				}
				else if(cursor.getString(12).equals(mypref))
				{
					
					TextView  valueTV = new TextView(OffersActivity.this);
					valueTV.setText(mypref);
					valueTV.setVisibility(View.INVISIBLE);
					// showOffer builds its query from the text of the TextView it is given, so a
					// hidden TextView carrying the saved title is passed. 99 makes showOffer
					// re-save the preference and matches no row for scrolling unless an offer's
					// _id is 99.
					showOffer(header_root,valueTV,tf1,width,height,img,list_item,99);
				}
				
				
				
				img.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The comparison is by reference, so it works only because the tag is
						// always set from the literal "up" or "down" in this class.
						if (v.getTag() == "up") {

							list_item.removeAllViews();
							header_root.setBackgroundColor(Color.TRANSPARENT);
							img.setImageResource(R.drawable.down);
							img.setTag("down");
							SharedPreferences.Editor editor = prefs.edit();
							// Collapsing overwrites the remembered group, so on the next launch no
							// header auto-expands, including the first one, because the preference
							// is no longer empty.
							editor.putString("group_title", "android");
							editor.commit();
							Log.i("alex",prefs.getString("group_title", ""));
						} else {
							// 0 saves this header's title as the remembered group when showOffer
							// adds rows.
							showOffer(header_root,t,tf1,width,height,img,list_item,0);
							
						}

					}
				});

				
				// After groups "Fruit" and "Dairy", recipeList is "\nFruit\n\nDairy\n". The
				// surrounding newlines stop "Fruit" from matching a group named "Fruit Juice".
				recipeList=	recipeList+"\n"+cursor.getString(12)+"\n";
				offerList.addView(v);
			}
			
		}
		// The cursor is released from activity management before it is closed, so the activity
		// will not requery or close it again later.
		stopManagingCursor(cursor);
		cursor.close();
	}
	  
	 

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		switch (position) {
		case 0:
			Intent i = new Intent(OffersActivity.this, HomeActivity.class);
			homeflag = false;
			startActivity(i);
			
			
			break;
		case 1:
			Intent i2 = new Intent(OffersActivity.this, MealPlannerHomeEmptyActivity.class);
			homeflag = false;
			startActivity(i2);
			break;
		case 2:
			Intent i3 = new Intent(OffersActivity.this, ShoppingListHomeActivity.class);
			homeflag = false;
			startActivity(i3);

			break;
		case 3:
			homeflag = true;
			break;
		case 4:
			Intent i5 = new Intent(OffersActivity.this, MoreActivity.class);
			homeflag = false;
			startActivity(i5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills list_item with every unexpired offer whose group_title equals the text of t and switches the
	 * header icon to "up". offerName selects the row to scroll to; 0 and 99 also save t as the
	 * remembered group.
	 */
	public void showOffer(final LinearLayout header_root,final TextView t,Typeface tf1,int width,int height,ImageView img,final LinearLayout list_item,final int offerName)
	{

	
		header_root.setBackgroundColor(Color.WHITE);
	
		String OFFERS_SELECTION = "group_title"
				+ "='" + t.getText().toString().replace("'", "''") + "'"
				+ " and date('now')<date(expirydate)";

		
		Cursor cursor1 = managedQuery(
				RelatedOffersDetails.RelatedOffers.CONTENT_URI,
				OFFER_PROJECTION, OFFERS_SELECTION, null, null);

		if (cursor1.isClosed())
			cursor1.requery();
		while (cursor1.moveToNext()) {

			View convertView;
			ViewHolder holder;
			convertView = mInflater.inflate(
					R.layout.related_offer_list, null);
			holder = new ViewHolder();
			
		    final int offerid = cursor1.getInt(0);
		    
            final String offertext = cursor1.getString(2);
            final String offerurl = cursor1.getString(10);
            final String imageurl = cursor1.getString(9);

            // price is reset for each row and then set to that row's rondel text when one exists.
            price="";
            
		 	holder.offer_text = ((TextView) convertView.findViewById(R.id.offer_name));
		 	holder.offer_text.setText(cursor1.getString(2));
		 	
		 	holder.price = ((TextView) convertView.findViewById(R.id.price));
		 	// A stored value containing the text "null" hides the price; otherwise the raw column
		 	// text is shown.
		 	if(cursor1.getString(4).contains("null")){
		 		holder.price.setVisibility(View.INVISIBLE);
		 	}else {
		 	holder.price.setText(cursor1.getString(4));
		 	}
			
			final Typeface tf3 = Typeface.createFromAsset(getAssets(),
					"fonts/Formata-Regular.ttf");
			
			holder.rondel =((TextView) convertView.findViewById(R.id.rondel));
			holder.rondel.setTypeface(tf3);
			// The rondel text also ends up in the email body, because the share click reads
			// holder.rondel when it runs.
			if(cursor1.getString(7).contains("null")){
				holder.rondel.setVisibility(View.INVISIBLE);
				holder.rondel.setText("");
			} else {
			holder.rondel.setText(cursor1.getString(7));
			price =  cursor1.getString(7);
			}
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.offer_img);
			holder.img1.setTag(cursor1.getString(9));
			final String off_text = cursor1.getString(2); 

			imageLoader.DisplayImage(cursor1.getString(9), OffersActivity.this,
					holder.img1,width,height);
		

			holder.add_to_list = ((ImageView) convertView
					.findViewById(R.id.add_to_list));
			
			holder.add_to_list.setVisibility(View.VISIBLE);
			
			holder.share = ((ImageView) convertView.findViewById(R.id.cat_sel_share));
			holder.share.setVisibility(View.VISIBLE);
			// offertext, offerurl and imageurl are captured per row, so each share button shares
			// its own offer. The share dialog field is reused, and its content is replaced on
			// every click.
			holder.share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Get tracker.
					Tracker t = ((IxviTo) getApplication()).getTracker(
						TrackerName.APP_TRACKER);
					
		            t.send(new HitBuilders.EventBuilder()

		            .setCategory(getResources().getString(R.string.offers))
		            .setAction(getResources().getString(R.string.offer_Share))
		            .setLabel(offertext)

		            .setValue(1)

		            .build());
		            Log.i("alex",getResources().getString(R.string.offers)+getResources().getString(R.string.offer_Share)+offertext);
					
					final View layout = mInflater.inflate(R.layout.recipe_share_dialog, null);
					shareDialog.setContentView(layout);
					final ImageView close=(ImageView)layout.findViewById(R.id.close);
					close.setOnClickListener(Utils.close_click(shareDialog));
					shareDialog.show();
					final Typeface tf1 = Typeface.createFromAsset(getApplicationContext().getAssets(),
							"" + "fonts/Sassoon Infant-Bold.ttf");
					TextView tv=(TextView) layout.findViewById(R.id.share_this);
					tv.setTypeface(tf1);
					final Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
							"" + "fonts/Formata-Regular.ttf");
					TextView tv1=(TextView) layout.findViewById(R.id.twit_share_text);
					tv1.setTypeface(tf);
					TextView tv2=(TextView) layout.findViewById(R.id.email_share_text);
					tv2.setTypeface(tf);
					TextView tv3=(TextView) layout.findViewById(R.id.share_text);
					tv3.setTypeface(tf);
					LinearLayout fbimg=(LinearLayout) layout.findViewById(R.id.fb_share_lin);
					fbimg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (FacebookDialog.canPresentShareDialog(OffersActivity.this, 
			                           FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
								// This local FacebookDialog hides the shareDialog field inside
								// this listener, so the field's dialog stays open here.
								FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(OffersActivity.this)
								    .setName("GreenCart Meal Buddy")
								    .setDescription(offertext+" - Just saw this offer on the GreenCart Meal Buddy App!")
								    .setCaption("greencartmealbuddy")
								    .setPicture(imageurl)
								    .setLink(offerurl)
								    .build();
								    // Tracking the pending call lets onActivityResult pass the
								    // native dialog's result to uiHelper's callback.
								    uiHelper.trackPendingDialogCall(shareDialog.present());
                    		} else {
                    			// When the native share dialog is unavailable, the post falls back
                    			// to the web feed dialog, which may first require a login.
                    			publishFeedDialog(OffersActivity.this, "Testing", imageurl,offerurl,offertext+" - Just saw this offer on the GreenCart Meal Buddy App!");
                    		}
							return;
						}
					});

				// Built when the share button is clicked, so the download links use the preference
				// values current at that moment.
				final	String body = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body >"+
						"<br /><p style=\"color:#9b1627; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:8\">I just saw this offer on the GreenCart Fresh Meals App and thought you'd like it!</p>"+
						  "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; margin-top:8\"><a href=\""+offerurl+"\">"+offertext+"<br>"+holder.rondel.getText()+"</a></p>"+
						  "<h2 style=\"font:Helvetica, Arial, sans-serif; text-transform:uppercase; color:#b5152a; font-style:normal; font-size:15px; font-weight: bold;margin-bottom:0;\"> FREE GREENCART MEAL BUDDY APP </h2>"+
						  "<p style=\"font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; margin-top:0;\">Why not download the GreenCart Meal Buddy App for yourself!</p>"+
						  "<table width=286 border=0 cellpadding=0 cellspacing=0><tr valign=top><td style=\"width:69px;\" height=92 align=center valign=top></td>"+
						  "<td align=left  style=\"padding:15px; font:Helvetica, Arial, sans-serif; font-style:normal; font-size:15px; font-weight: bold; color:#000\">"+
						  "<a href=\""+ prefs.getString("iphone_download_url","")+"\">Download iPhone App</a><br /><br />" +
								"<a href=\""+ prefs.getString("android_download_url","")+"\">Download Android App</font></a><br /><br /></td></tr></table></body></html>";
					LinearLayout emailimg=(LinearLayout) layout.findViewById(R.id.email_share_lin);
					emailimg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Utils.email_post(OffersActivity.this, body, imageurl, offerurl, offertext, "I saw this offer for you on the GreenCart Meal Buddy App");
							return;
						}
					});
					LinearLayout twitimg=(LinearLayout) layout.findViewById(R.id.twit_share_lin);
					twitimg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(OffersActivity.this, TwitterActivity.class);
							// Dismisses the share dialog before leaving. homeflag is set so that
							// onUserLeaveHint does not count the switch to TwitterActivity as
							// leaving the tab.
							shareDialog.dismiss();
							i.putExtra("type", "offer");
							i.putExtra("recipeurl", offerurl);
							homeflag = true;
							startActivity(i);

						}
					});
					
					ImageView cancel = (ImageView) layout.findViewById(R.id.cancel_button);
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
							shareDialog.dismiss();
							return;
						}
					});
									
				}
			});
			// An offer counts as already in the shopping list when a row exists whose
			// ingredienttext is the offer title and whose recipename is 'Your Offers'. The icon
			// and tag start from that state.
			final Cursor addlistcursor = managedQuery(
					ShoppingListDetails.ShoppingList.CONTENT_URI,
					new String[] { "_id" },
					"ingredienttext"
							+ "='" + off_text.replace("'", "''") + "' and " +
							""+"recipename"+"='Your Offers'", null,
					null);
			if (addlistcursor.isClosed())
				addlistcursor.requery();

			if (addlistcursor.getCount() == 0) {
				holder.add_to_list.setImageResource(R.drawable.add_to_list);
				holder.add_to_list.setTag("add_to_list");
			} else {
				holder.add_to_list.setImageResource(R.drawable.added_to_list);
				holder.add_to_list.setTag("added_to_list");
			}
			stopManagingCursor(addlistcursor);
			addlistcursor.close();
			
			holder.add_to_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tags are compared by reference against the literals set in this method. An
					// insert uses the same two values that the lookup and the delete match on, so
					// toggling stays consistent.
					if (v.getTag() == "add_to_list") {
						((ImageView) v).setImageResource(R.drawable.added_to_list);
						ContentResolver cr = getContentResolver();
						ContentValues cv = new ContentValues();
						cv.put("recipename",
								"Your Offers");
						cv.put("ingredienttext",
								off_text);
						cv.put("strikebit", 0);
						cv.put("no_of_people", 2);
						cr.insert(ShoppingListDetails.ShoppingList.CONTENT_URI, cv);

						v.setTag("added_to_list");
						// Get tracker.

							Tracker t = ((IxviTo) getApplication()).getTracker(
								TrackerName.APP_TRACKER);
			            t.send(new HitBuilders.EventBuilder()

			            .setCategory(getResources().getString(R.string.offers))
			            .setAction(getResources().getString(R.string.offer_add_to_list))
			            .setLabel(offertext)

			            .setValue(1)

			            .build());
						Log.i("alex",getResources().getString(R.string.offers)+" "+getResources().getString(R.string.offer_add_to_list)+" "+offertext);

					} else {
						// The delete removes every row with this title under 'Your Offers',
						// including duplicates.
						getContentResolver()
								.delete(
										ShoppingListDetails.ShoppingList.CONTENT_URI,
										"ingredienttext"
												+ "='" + off_text.replace("'", "''") + "' and " +
												""+"recipename"+"='Your Offers'",
										null);

						((ImageView) v).setImageResource(R.drawable.add_to_list);
						v.setTag("add_to_list");
					}

				}
			});
			if(offerName==offerid)
			{
				final ScrollView bk = (ScrollView) findViewById(R.id.bk);
				 
			    // The scroll is posted so it runs after layout, when convertView has a real top
			    // position.
			    bk.post(new Runnable() {
			        @Override
			        public void run() {
			            // Get target view's relative top, and scroll to it.
			            bk.scrollTo(0, convertView.getTop());
			        }
			    });
			}
			list_item.addView(convertView);
			// The remembered group is written once per row added, so an empty group never becomes
			// the remembered one.
			if(offerName==99||offerName==0)
			{
				
				SharedPreferences.Editor editor1=prefs.edit();
				editor1.putString("group_title", t.getText().toString());
				editor1.commit();
				
			
			}

		}
		
		stopManagingCursor(cursor1);
		cursor1.close();
		img.setImageResource(R.drawable.up);
		img.setTag("up");
		
	}
	
	/**
	 * Closes the given dialog; it has no other effect.
	 */
	public void dismiss(AlertDialog alert) {
		alert.dismiss();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // uiHelper must see the saved state, along with onCreate, onResume, onPause and onDestroy,
        // to keep track of pending Facebook dialog calls.
        uiHelper.onSaveInstanceState(outState);
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
    protected void onStart() {
      super.onStart();
      Log.w("State","Meal Plan Created Start");
      tab = sv.getTab();
    	if (tab != null) {
    		if (sv.getMillis() != -1) {
    			if (!tab.equals(getResources().getString(R.string.offers))) {
    				long millis = sv.getMillis();
    				long newmillis = Calendar.getInstance().getTimeInMillis();
    				sv.setMillis(newmillis);
      		  	
      		  	Tracker t = ((IxviTo) getApplication()).getTracker(
						TrackerName.APP_TRACKER);
	            t.send(new HitBuilders.EventBuilder()
	
	            .setCategory(tab)
	            .setAction(tab +" Tab Clicked")
	            .setLabel("")
	
	            .setValue(newmillis - millis)
	
	            .build());
	            sv.setTab(getResources().getString(
							R.string.offers));
    			}
    		} else {
    			sv.setTab(getResources().getString(
						R.string.offers));
    			long newmillis = Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
    		}
    	} else {
    		sv.setTab(getResources().getString(
					R.string.offers));
    		long newmillis = Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
    	}
    }
    @Override
    public void onUserInteraction(){
        // Records the last interaction so onUserLeaveHint can tell a home-key press from leaving
        // by starting another activity.
        userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    } 
    @Override
    public void onUserLeaveHint() {
    	// A leave hint within 100 ms of an interaction is treated as the user leaving the app.
    	// Example: interaction at 1,000 ms and hint at 1,040 ms gives a delta of 40, so it counts.
    	long uiDelta = System.currentTimeMillis() - userInteractionTime;
    	super.onUserLeaveHint();
    	if(uiDelta < 100)
    	{
	    	tab = sv.getTab();
	        if (!homeflag) {
	        Log.i("appname","Home Key Pressed");
		      	long millis = sv.getMillis();
		    	long newmillis = Calendar.getInstance().getTimeInMillis();
		  	  	
		  	  	Tracker t = ((IxviTo) getApplication()).getTracker(
						TrackerName.APP_TRACKER);
	            t.send(new HitBuilders.EventBuilder()
	
	            .setCategory(tab)
	            .setAction(tab +" Tab Clicked")
	            .setLabel("")
	
	            .setValue(newmillis - millis)
	
	            .build());
	            // -1 tells the next onStart to restart timing instead of sending another event.
	            sv.setMillis(-1);
        	}
	      	// Cleared after any quick leave, so a later exit is timed again unless the flag is set
	      	// anew.
	      	homeflag = false;
        } else {
        	Log.i("appname","We are leaving, but will probably be back shortly!");
        }
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the native share dialog are only logged; there is no retry or user message.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.e("Activity",
								String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(PendingCall pendingCall,
							Bundle data) {
						Log.i("Activity", "Success!");
					}
				});
	}
    @Override
    protected void onResume() {
      super.onResume();
        uiHelper.onResume();
        // Keeps the drawer's highlighted item on this screen whenever it returns to the
        // foreground.
        mNavigationDrawerFragment.selectItem1(3);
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
     * The feed dialog needs an open session, taken from the active one or restored from cache.
     * Otherwise the three share values are saved in preferences and a login is started;
     * onSessionStateChange reads them back when the session opens and calls this method again. The
     * message parameter is always "Testing" in the shown callers.
     */
    private void publishFeedDialog(Activity act, String message, String imageurl, String recipeurl, String recipename) {
    	
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        parameters.putString("description", recipename);
        parameters.putString("link", recipeurl);
        parameters.putString("caption", "greencartmealbuddy");
        parameters.putString("name", "GreenCart Meal Buddy");
        parameters.putString("picture", imageurl);
        
        Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.openActiveSessionFromCache(act);
		}
		if (session != null && session.isOpened()) {
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(act,
                		Session.getActiveSession(),
                    parameters))
                .setOnCompleteListener(new OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                        FacebookException error) {
                        if (error == null) {
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                // A success toast appears only when the result has a post id.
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

                })
                .build();
        feedDialog.show();
		} else {
			// Remember what to share so it can be posted once the session opens
			prefs.edit().putString("shareimageurl", imageurl).commit();
			prefs.edit().putString("sharerecipeurl", recipeurl).commit();
			prefs.edit().putString("sharerecipename", recipename).commit();
			openActiveSession(this, true, null, callback);
		}
		
    }
    

	
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// The session must be open and the new state its first opening; other transitions, such
		// as a token update or closing, do nothing.
		if (session != null && session.isOpened() && state == SessionState.OPENED) {
			publishFeedDialog(OffersActivity.this,
					"Testing", prefs.getString("shareimageurl", ""), 
					prefs.getString("sharerecipeurl", ""), 
							prefs.getString("sharerecipename", ""));


		}
	}


	
	/**
	 * Builds a new session and removes the callback before adding it, so it is registered once.
	 * The session is made active and opened for read with request code 500 when a cached token is
	 * loaded or login UI is allowed; otherwise nothing opens and null is returned.
	 */
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, List permissions, StatusCallback callback) {
		
		OpenRequest openRequest = new OpenRequest(activity).setRequestCode(REAUTH_ACTIVITY_CODE).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		session.removeCallback(callback);
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			session.addCallback(callback);
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

}
