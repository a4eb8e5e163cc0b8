/*
 * Shows the details of one store and lets the user call it or get directions to it. onCreate reads
 * the saved store list from DataUtility and finds the entry whose latitude and longitude match the
 * intent extras. It fills the name, manager, address, phone and seven weekday rows, then wires the
 * call and directions buttons. Location listeners keep currentLocation fresh for the directions
 * route. onStart and onUserLeaveHint share the tab and millis values on the IxviTo application
 * object to time each tab for analytics. The static homeflag marks navigations started here, so a
 * leave hint they cause is not reported as a Home press.
 */
package com.ixvito;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utility.BetterActivity;
import com.utility.DataUtility;

import java.util.Calendar;

import org.json.JSONArray;

public class MoreStoreDetails extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	Context c;
	String[] cursor;  
	/**
	 * Static, so every instance of this screen shares it. It is set true just before starting an
	 * activity whose leave hint should not count as a Home press, and onUserLeaveHint clears it.
	 */
	private static boolean homeflag=false;
	/**
	 * Time is static, so it is shared by every instance and by StoreDetailsAdapter. Each screen
	 * starts it empty, so a store whose hours fail to parse shows no hours for them.
	 */
	static String[] Time = new String[7];
	Double my_lat;
	Double my_long;
	/**
	 * Copied from the matched store entry and used as the destination of the directions route.
	 * Both stay empty when no entry matches or when parsing its hours fails.
	 */
	String lat ="";
	String lng ="";
	/**
	 * Weekday names in Monday-to-Sunday order. They serve as the row labels and also as the
	 * markers searched for in the opening-hours text, so DATA[i] always pairs with Time[i].
	 */
	String[] DATA = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Holds the last known fix or the latest one a listener reported. While it is null, the
     * directions button does nothing.
     */
    private Location currentLocation;
	private LocationListener listenerFine;
	private LocationListener listenerCoarse;
	private LocationManager locationManager;	 
    private CharSequence mTitle;
    private LayoutInflater mInflater;
    private String tab;
    IxviTo sv;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		 
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// getExtras() must be non-null, so the starting intent has to carry lat, lng and title. A
		// missing lat or lng gives null, which matches no store.
		Bundle m = in.getExtras();
		String latt= m.getString("lat");
		String lngg = m.getString("lng");
		String store_title = m.getString("title");
		
		
        Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	    .setCategory(getResources().getString(R.string.store))
	    .setAction(getResources().getString(R.string.store_detail_view))
	    .setLabel(store_title)
	    .setValue(1)
	    .build());
		Log.i("jdoe", getResources().getString(R.string.store)+" "+ getResources().getString(R.string.store_detail_view)+store_title);

		setContentView(R.layout.more_store_details);

	    mNavigationDrawerFragment = (NavigationDrawerFragment)
	            getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
	    mTitle = getTitle();
	    
	    // Set up the drawer.
	    mNavigationDrawerFragment.setUp(
	            R.id.navigation_drawer,
	            (DrawerLayout) findViewById(R.id.drawer_layout),4);

		mInflater = LayoutInflater.from(this);
		
		// Seeds currentLocation from the last known fix and starts updates before the directions
		// button can be pressed.
		registerLocationListeners();
		// onStart, onPause, onDestroy and onUserLeaveHint all use sv, so it must be set here in
		// onCreate.
		sv = (IxviTo) getApplicationContext();
		TextView ixvito=(TextView)findViewById(R.id.ixvito);
		Typeface formataBold= Typeface.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
		ixvito.setTypeface(formataBold);
		ImageView search= ((ImageView)findViewById(R.id.search_action));
		Typeface sassoonBold= Typeface.createFromAsset(getAssets(), "fonts/Sassoon Infant-Bold.ttf");
		TextView open = (TextView) findViewById(R.id.cat_header);
		open.setTypeface(sassoonBold);
		TextView manager = (TextView) findViewById(R.id.manager);
		manager.setTypeface(sassoonBold);
		TextView contact = (TextView) findViewById(R.id.contact);
		contact.setTypeface(sassoonBold);
		search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(MoreStoreDetails.this,RecipeFinderActivity.class);
				// Cleared so that leaving for the search screen still counts as a possible Home
				// press.
				homeflag=false;
				MoreStoreDetails.this.startActivity(i);								
			}
		});
		ImageView navicon= ((ImageView)findViewById(R.id.nav_icon));
		navicon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mNavigationDrawerFragment.openSideMenu();
			}
		});		
		DataUtility dataUtility = new DataUtility();
		String content=dataUtility.ReadSettings(MoreStoreDetails.this);
		// A fresh array replaces the shared static one, so hours from a store shown earlier do not
		// carry over. Its slots stay null until parsing fills them.
		Time = new String[7];

		try
		{

			// content must be a JSON array of store objects. A parse error or a missing key jumps
			// to the catch and skips the rest of the list, but the weekday rows below are still
			// built.
			JSONArray store_list=new JSONArray(content);
			for (int i = 0; i < store_list.length(); i++) 
			{
				// The store is matched by comparing latitude and longitude as exact strings with
				// the extras passed in. If no entry matches, the name, address and phone views
				// keep their layout text and Time stays empty.
				if(store_list.getJSONObject(i).getString("latitude").equals(latt) && store_list.getJSONObject(i).getString("longitude").equals(lngg))
				{
					Log.w("ewe1",store_title);
					TextView store_name = (TextView) findViewById(R.id.store_name);
					
					store_name.setTypeface(sassoonBold);
					// Turns the HTML apostrophe entity back into an apostrophe in the title and
					// the manager. The address is shown exactly as stored.
					store_name.setText(store_list.getJSONObject(i).getString("title").replace("&#39;", "'"));
					TextView manager_name = (TextView) findViewById(R.id.manager_name);
					manager_name.setText(store_list.getJSONObject(i).getString("manager").replace("&#39;", "'"));
					TextView address = (TextView) findViewById(R.id.address);
					address.setText(store_list.getJSONObject(i).getString("address"));
					TextView phno_fax = (TextView) findViewById(R.id.phno_fax);
					// For phone "0123" the text is "T: 0123". Indexes 0 to 2 ("T:") are shrunk to
					// 80 % and coloured. Index 3 to the end, the number, is underlined. The space
					// at index 2 keeps the plain style.
					SpannableString text = new SpannableString("T: " + store_list.getJSONObject(i).getString("phone"));
					text.setSpan(new RelativeSizeSpan(0.8f), 0,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					text.setSpan(new ForegroundColorSpan(Color.parseColor("#99192a")),0, 2, 0); //span to make text color different from rest
						
					text.setSpan(new UnderlineSpan(), 3,   text.length(), 0);
					phno_fax.setText(text, TextView.BufferType.SPANNABLE);
					
					phno_fax.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
								// substring(2) drops "T:" and trim removes the space, so "T: 0123"
								// dials tel:0123. ACTION_CALL places the call without a dialer
								// step and needs the call-phone permission.
								callIntent.setData(Uri.parse("tel:"+ (((TextView) v).getText().toString().substring(2)).trim()));
						
						// The analytics label keeps the "T: " prefix but removes every space from
						// the number itself, so "T: 01 23" becomes "T: 0123".
						String phono="T: "+ (((TextView) v).getText().toString().substring(2)).replace(" ", "");
						 Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
						   t.send(new HitBuilders.EventBuilder()
						    .setCategory(getResources().getString(R.string.store))
						    .setAction(getResources().getString(R.string.store_phone_number_clicked))
						    .setLabel(phono)
						    .setValue(1)
						    .build());
						   Log.i("jdoe", getResources().getString(R.string.store)+" "+ getResources().getString(R.string.store_phone_number_clicked)+" "+phono);
						// Set true so that leaving for the call is not reported as a Home press.
						homeflag=true;
						 MoreStoreDetails.this.startActivity(callIntent);

						}

					});
					
				    // getString throws if the key is absent, which ends the loop through the
				    // catch. For "Monday 9-5 Tuesday 10-4 …" Time[0] becomes " 9-5 ", keeping the
				    // surrounding spaces.
				    String openinghours = store_list.getJSONObject(i).getString("openning_hours");


				    
				    
				    // Each day's hours are the text between that day's name and the next day's
				    // name, so "openning_hours" must list all seven names in Monday-to-Sunday
				    // order. If a name is missing, indexOf returns -1 and substring throws. The
				    // catch below then leaves the later Time slots empty.
				    Time[0] = openinghours.substring(openinghours.indexOf(DATA[0])+DATA[0].length(), openinghours.indexOf(DATA[1]));

				    Time[1] = openinghours.substring(openinghours.indexOf(DATA[1])+DATA[1].length(), openinghours.indexOf(DATA[2]));

				    

				    Time[2] = openinghours.substring(openinghours.indexOf(DATA[2])+DATA[2].length(), openinghours.indexOf(DATA[3]));

				    Time[3] = openinghours.substring(openinghours.indexOf(DATA[3])+DATA[3].length(), openinghours.indexOf(DATA[4]));

				    Time[4] =  openinghours.substring(openinghours.indexOf(DATA[4])+DATA[4].length(), openinghours.indexOf(DATA[5]));

				    Time[5]= openinghours.substring(openinghours.indexOf(DATA[5])+DATA[5].length(), openinghours.indexOf(DATA[6]));

				   // Sunday is last, so its hours run to the end of the string.
				   Time[6] =  openinghours.substring(openinghours.indexOf(DATA[6])+DATA[6].length());
			
						// Set only after all seven slices succeed, so a failure while parsing the
						// hours leaves the destination empty.
						lat = store_list.getJSONObject(i).getString("latitude");
						lng = store_list.getJSONObject(i).getString("longitude");
				}
			
		}
		}catch(Exception e)
		{e.printStackTrace();}
		
		
					
		// Rows are inflated straight into this LinearLayout, one for each weekday. A null Time
		// slot shows as empty text.
		LinearLayout container = (LinearLayout) findViewById(R.id.store_list);
        for(int i=0;i<DATA.length;i++){
            View view = mInflater.inflate(R.layout.listcat_item, null);
            
            // This local holder only groups the two views for the current iteration. It is never
            // stored as a tag.
            class ViewHolder {
                TextView txt1;
                TextView txt2;
            }

            ViewHolder holder = new ViewHolder();
            holder.txt1 = (TextView) view.findViewById(R.id.weekday);
            holder.txt1.setText(DATA[i]);
            holder.txt2 = (TextView) view.findViewById(R.id.time);
            holder.txt2.setText(Time[i]);
  
            container.addView(view);
        }
        ImageView img=(ImageView)findViewById(R.id.get_directions);
        img.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
        
				Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
				   t.send(new HitBuilders.EventBuilder()
				    .setCategory(getResources().getString(R.string.store))
				    .setAction(getResources().getString(R.string.store_get_directions_clicked))
				    .setLabel("")
				    .setValue(1)
				    .build());
				   Log.i("jdoe", getResources().getString(R.string.store)+" "+ getResources().getString(R.string.store_get_directions_clicked));

        	// Re-reads the last known fix and requests updates again, because onPause removed the
        	// listeners. A fix from these new updates arrives later, so this click uses whatever
        	// currentLocation already holds.
        	registerLocationListeners();
			if (currentLocation != null) {
				// Starts from the device's latitude and longitude and ends at the store's lat,lng
				// strings, each written as a "latitude,longitude" pair.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" +
				currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&daddr=" + lat + "," + lng));
				// Targets the Maps app activity by class name, so startActivity throws
				// ActivityNotFoundException if that activity is not installed.
				intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				homeflag=true;
				  MoreStoreDetails.this.startActivity(intent);
		
			}
		}
		});
	}
	/**
	 * Uses the fine-accuracy provider for the last known fix when GPS is on, otherwise the coarse
	 * one. Coarse updates are requested every 500 ms or 1000 m. Fine updates are requested every
	 * 500 ms or 50 m, and only while GPS is on.
	 */
	private void registerLocationListeners() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		Criteria finecri = new Criteria();
		finecri.setAccuracy(Criteria.ACCURACY_FINE);
		Criteria coursecri = new Criteria();
		coursecri.setAccuracy(Criteria.ACCURACY_COARSE);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(finecri, true));
		else
			currentLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(coursecri, true));
		
		
		// The listeners are built once and then reused each time the directions button registers
		// them again.
		if (
			(listenerFine == null) ||
			(listenerCoarse == null)
		) {
			createLocationListeners();
		}

		locationManager.requestLocationUpdates(locationManager.getBestProvider(coursecri, true), 500, 1000, listenerCoarse);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(locationManager.getBestProvider(finecri, true), 500, 50, listenerFine);
		}
	    
	}
	/**
	 * Both listeners write to the same currentLocation, so whichever reports last decides the
	 * route's starting point.
	 */
	private void createLocationListeners() {
		// Create the LocationListeners
		listenerCoarse = new LocationListener() {
			@Override
			public void onLocationChanged(Location loc) {
				currentLocation = loc;

				// Stop this listener once it reports an accuracy worse than 1000 m
				if (
					(loc.getAccuracy() > 1000) &&
					(loc.hasAccuracy() == true)
				) {
					locationManager.removeUpdates(this);
				}
			}

			@Override public void onProviderDisabled(String provider) {}

			@Override public void onProviderEnabled(String provider) {}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// No status changes the behaviour; every case simply breaks.
				switch(status) {
					case LocationProvider.OUT_OF_SERVICE:
						break;

					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						break;

					case LocationProvider.AVAILABLE:
						break;
				}
			}
		};

		listenerFine = new LocationListener() {
			@Override
			public void onLocationChanged(Location loc) {
				currentLocation = loc;

				// Stop this listener once it reports an accuracy worse than 1000 m
				if (
					(loc.getAccuracy() > 1000) &&
					(loc.hasAccuracy() == true)
				) {
					locationManager.removeUpdates(this);
				}
			}

			@Override public void onProviderDisabled(String provider) {}

			@Override public void onProviderEnabled(String provider) {}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				switch(status) {
					case LocationProvider.OUT_OF_SERVICE:
						break;

					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						break;

					case LocationProvider.AVAILABLE:
						break;
				}
			}
		};
	}


	@Override
	protected void onPause() {
		// Updates stop here and are not restarted on resume. Only the directions button registers
		// them again.
		locationManager.removeUpdates(listenerCoarse);
		locationManager.removeUpdates(listenerFine);
		sv.Cleanup();
		super.onPause();
	}
	 
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Items 0–3 clear homeflag. Item 4 sets it, so leaving for MoreActivity is not reported as
		// a Home press.
		switch(position)
		{
		case 0:
			Intent i=new Intent(this,HomeActivity.class);
	    	homeflag=false;
			this.startActivity(i);
			break;
		case 1:
			Intent intent = new Intent(this,MealPlannerHomeEmptyActivity.class);
			homeflag=false;
			this.startActivity(intent);
			break;
		case 2:
			Intent in = new Intent(this,ShoppingListHomeActivity.class);
			homeflag=false;
			this.startActivity(in);
			break;
		case 3:
			Intent ini = new Intent(this,OffersActivity.class);
			ini.putExtra("offername",0);
			ini.putExtra("group_title","dummy");
			homeflag=false;
			this.startActivity(ini);
			break;
		case 4:
			Intent inii = new Intent(this,MoreActivity.class);
			homeflag=true;
			this.startActivity(inii);
			break;
		}
	}

	/**
	 * Builds weekday rows from cursor labels and the shared static Time array. Only the
	 * two-argument constructor sets cursor, which getCount and getView read.
	 */
	public static class StoreDetailsAdapter extends BaseAdapter
	{
 
		private LayoutInflater mInflater;  
		Context c;
		String[] cursor;  
  
		public StoreDetailsAdapter(Context context) 
		{  
		// Cache the LayoutInflate to avoid asking for a new one each time.  
		mInflater = LayoutInflater.from(context); 	
		this.c=context;
				  
		}	
		
		public StoreDetailsAdapter(Context context,String[] cursor) 
		{  
		// Cache the LayoutInflate to avoid asking for a new one each time.  
		mInflater = LayoutInflater.from(context); 	
		this.cursor=cursor;
		this.c=context;
						  
		}	
		
		
		public int getCount()	
		{  
			return cursor.length;  
		}	
		
		/**
		 * Returns the boxed position, not a stored row object.
		 */
		public Object getItem(int position) 
		{  
			return position;  
		}  
		  
		public long getItemId(int position) 
		{  
			return position;  
		}  
		/**
		 * Row n shows cursor[n] beside Time[n], so cursor must not have more than Time's seven
		 * entries.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{  
		ViewHolder holder;			 		
		// A ViewHolder keeps references to children views to avoid unnecessary calls  
		// to findViewById() on each row.  	
		if (convertView == null)
		{  
		convertView = mInflater.inflate(R.layout.listcat_item, null);  
		
		holder = new ViewHolder();
		
		holder.txt1 = (TextView) convertView.findViewById(R.id.weekday);
		holder.txt1.setText(cursor[position]);
		holder.txt2 = (TextView) convertView.findViewById(R.id.time);
		holder.txt2.setText(Time[position]);
		convertView.setTag(holder);  
		} else 
		{  
			holder = (ViewHolder) convertView.getTag();  
		}
		return convertView;  

		}
		
		static class ViewHolder {
			TextView txt1;
			TextView txt2;
			}
	}
	@Override
    public void onDestroy()
    {
    	sv.Cleanup();
	 	super.onDestroy();
	 	
    }	

    /**
     * Switches the tab timer to the More tab. If another tab was being timed (millis is not -1),
     * its elapsed time is sent as the event value and the clock restarts; for example, millis
     * 10000 and now 25000 gives 15000. If millis is -1 or no tab is recorded, timing simply
     * starts. If More is already the timed tab, nothing changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.w("State","Meal Plan Created Start");
		tab=sv.getTab();
		if(tab!=null)
		{
			if(!(sv.getMillis()==-1))
			{
				if(!(tab.equals(getResources().getString(R.string.more))))
				{
					long millis=sv.getMillis();
					long newmillis=Calendar.getInstance().getTimeInMillis();
					sv.setMillis(newmillis);
					Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
					.setCategory(tab)
					.setAction(tab+" Tab Clicked")
					.setLabel("")
					.setValue(newmillis-millis)
					.build());
					Log.w("Time", "Time spent on tab "+tab+" "+(newmillis-millis));
					
				sv.setTab(getResources().getString(R.string.more));
				}
			}
			else
			{				
				sv.setTab(getResources().getString(R.string.more));
				long newmillis=Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
			}
		}
		else
		{
			sv.setTab(getResources().getString(R.string.more));
			long newmillis=Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
		}
    }

    long userInteractionTime = 0;
    
    @Override
    public void onUserInteraction()
    {
    	// A timestamp read by onUserLeaveHint to tell a Home press from other ways of leaving.
    	userInteractionTime = System.currentTimeMillis();
    	super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint()
    {
    	// A leave hint within 100 ms of the last interaction counts as a Home press. For example,
    	// an interaction at 5000 and a hint at 5040 gives 40, which is counted.
    	long uiDelta = System.currentTimeMillis() - userInteractionTime;

    	super.onUserLeaveHint();

    	if(uiDelta < 100){
    		tab=sv.getTab();
    		
    		if(!homeflag)
    		{    			
    		Log.i("appname", "Home Key Pressed");
    		
			long millis=sv.getMillis();
			long newmillis=Calendar.getInstance().getTimeInMillis();
			
    		Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
    		t.send(new HitBuilders.EventBuilder()
    		.setCategory(tab)
    		.setAction(tab+" Tab Clicked")
    		.setLabel("")
    		.setValue(newmillis-millis)
    		.build());
    		Log.w("Time", "Time spent on tab "+tab+" "+(newmillis-millis));
            // -1 tells the next onStart to start timing afresh without reporting a tab.
            sv.setMillis(-1);
    		}
    		// Cleared after every quick leave hint, so the next one is judged on its own.
    		homeflag=false;
    	} else {
    		Log.i("appname", "We are leaving, but will probably be back shortly!");
    	}
    }
    @Override
    protected void onResume()
    {
       	super.onResume();
		// Selects the same drawer position 4 that was used in setUp.
		mNavigationDrawerFragment.selectItem1(4);
	}
}
