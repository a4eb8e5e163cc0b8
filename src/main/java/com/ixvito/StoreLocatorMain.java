/*
 * Shows a map of stores and the user's position, inside a navigation drawer. onCreate checks the
 * local file store_location.dat; if it is missing or empty, it fetches the list over the network.
 * The fetch callback saves the result through DataUtility and calls showMap, which reads the list
 * back and pins each store. The user's position comes from the fused last location on connect and
 * from the map's own location updates. mLastLocation decides whether the camera centres on the
 * user or on a store. onStart and onUserLeaveHint use the tab name and start time kept in IxviTo
 * to send analytics events that carry the milliseconds spent on a tab.
 */
package com.ixvito;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.utility.DataUtility;
import com.utility.MyAsyncTask;
import com.utility.RequestCallback;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreLocatorMain extends FragmentActivity implements OnMapReadyCallback,NavigationDrawerFragment.NavigationDrawerCallbacks,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	/**
	 * Static, so the value carries across instances. Only drawer entry 4 sets it to true, which
	 * makes the next quick leave hint skip its timing event; each leave hint resets it to false.
	 */
	private static boolean homeflag=false;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	MapView mapView;
	Double my_lat;
	Double my_long;
	private SharedPreferences prefs;
    private CharSequence mTitle;
    private Location currentLocation;
	GoogleMap googleMap;
	Drawable cur_drawable;
	Drawable drawable;
	String content=null;
	FileInputStream fIn=null;	
	InputStreamReader isr=null;
	private LocationListener listenerFine;
	private LocationListener listenerCoarse;
	private LocationManager locationManager;	
	private boolean locationAvailable = true;
	Drawable drawable2;
	IxviTo sv;
	private String tab;
	protected GoogleApiClient mGoogleApiClient;
	protected Location mLastLocation;
	
	
	RequestCallback storelistlistener=new RequestCallback() {
		
		@Override
		public void onResult(String result, int code) {
			// A code of 0 is treated as success; any other code shows the connection toast and leaves
			// the cache untouched, so the next launch fetches again.
			if(code==0)
			{
				
				
				try
				{
				content=result;
				DataUtility d=new DataUtility();
				// The result is saved before showMap runs because showMap reads the list back
				// through ReadSettings and does not use the result string directly.
				d.WriteSettings(StoreLocatorMain.this, content);
				showMap();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(StoreLocatorMain.this,"Please check your internet connection...",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        
        
		        setContentView(R.layout.store_locator_main);

		       prefs=PreferenceManager.getDefaultSharedPreferences(this);
		         
		
		
		        mNavigationDrawerFragment = (NavigationDrawerFragment)
						getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
						
		                mTitle = getTitle();
	
		         // Set up the drawer.
		        
	     sv= (IxviTo)getApplicationContext();
         // Index 4 is this screen's drawer entry; onResume passes the same index to selectItem1.
         mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
         (DrawerLayout) findViewById(R.id.drawer_layout),4);
         
         //Find View Items Step-1
         TextView ixvito = (TextView)findViewById(R.id.ixvito);                  
         Typeface tf1=Typeface.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
         
         //Set fonts for View Items Step-2
         ixvito.setTypeface(tf1);
         
     	ImageView search=(ImageView)findViewById(R.id.search_action);
    	search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Go to the recipe finder
				
				Intent i=new Intent(StoreLocatorMain.this,RecipeFinderActivity.class);
				// Cleared so that a later home-key leave sends its timing event.
				homeflag = false;
				startActivity(i);
			}
		});
    	
    	// Google API Client
    	buildGoogleApiClient();
    	
		ImageView navicon=(ImageView)findViewById(R.id.nav_icon);
		
		navicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openSideMenu();
			}
		});
    	 
    	 
		
		
		cur_drawable = this.getResources().getDrawable(R.drawable.blue_circle_down);
		
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.zoom);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map is taken synchronously here, not through onMapReady, which does nothing. The
		// lines after this use googleMap right away.
		googleMap = mapFragment.getMap();

		googleMap.setMyLocationEnabled(true);
		googleMap.setOnMyLocationChangeListener(myLocationChangeListener);
		
		try
		{
			Log.e("HERE", "APS");
			DataUtility d=new DataUtility();
			
			
			try
			{
				
			// The buffer only tests whether the cache file has any content. On an empty file read
			// returns -1 and a fetch follows; a missing file throws, the catch sets the flag, and
			// a fetch follows as well.
			char[] inputBuffer = new char[65535];
			Boolean flag1=false;
			// Load the cached store list; fetch it when the cache is missing or empty
			try{
			    fIn=this.openFileInput("store_location.dat");
			    isr=new InputStreamReader(fIn);
			    if(isr.read(inputBuffer)<0)
			    flag1=true;
			    isr.close();
			    fIn.close();
			    
			}catch(Exception e)
			{
				e.printStackTrace();
				flag1=true;
			}
			if(flag1)
			{
			// The URL comes from the preference store_location_list, with the given default when
			// that preference is unset. The callback above handles the result.
			new MyAsyncTask(storelistlistener).execute(prefs.getString("store_location_list", "http://api.grocer.example/api/v1.0/store_location_list?format=json&api_key=YOUR_API_KEY"),"","GET");
			}
			else
			{
				showMap();
			}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	


	@Override
	public void onConnected(Bundle connectionHint) {
		// Can be null when no fix is known yet. In that case only the toast appears, and
		// myLocationChangeListener fills mLastLocation later.
		mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
				mGoogleApiClient);
		if (mLastLocation != null) {
			LatLng pos = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			if(googleMap!=null)
			{
				googleMap.addMarker(new MarkerOptions().position(new LatLng(mLastLocation.getLatitude(),mLastLocation
								.getLongitude())).title("Current Location")
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_circle_down)));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(),mLastLocation
								.getLongitude()), 12f));


			}
			
		}
		else
		{
			Toast.makeText(this, "Failed to get Location", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("TAG",
				"Connection failed: ConnectionResult.getErrorCode() = "
						+ result.getErrorCode());
	}


	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("TAG", "Connection suspended");
		// Reconnects at once; onConnected then runs again and adds another current-location
		// marker.
		mGoogleApiClient.connect();
	}




	/**
	 * Adds one red pin per store, titled "IxviTo" with the store name as the snippet. The info
	 * window and click handlers tell stores from the user's own marker by the title "Current
	 * Location".
	 */
	private void showMap()
	{
		
		// These keep the last store's coordinates for the camera when no user location is known.
		// For example, stores at (10, 20) and then (11, 21) leave (11, 21). They stay 0.0 when the
		// list is empty or parsing fails before the first store.
		double latt=0.0;
		double lngg=0.0;
		
		MapsInitializer.initialize(getApplicationContext());
		
		
    	DataUtility d=new DataUtility();
    	content=d.ReadSettings(this);
    	Log.e("CONTNET", content);
    	//try to get a json object from the returned data

		try {
			JSONArray store_list=new JSONArray(content);
			for(int i=0;i<store_list.length();i++)
			{

				String [] coordinates = new String[] {store_list.getJSONObject(i).getString("latitude"), store_list.getJSONObject(i).getString("longitude") };
				double lat= Double.parseDouble(coordinates[0]);
				latt = Double.parseDouble(coordinates[0]);
				double lng= Double.parseDouble(coordinates[1]);
				lngg = Double.parseDouble(coordinates[1]);

				// Only the "&#39;" entity is turned back into an apostrophe; other HTML entities
				// in titles are shown as they are.
				String title=store_list.getJSONObject(i).getString("title").replace("&#39;", "'");
				Log.e("ADD MARKER" , title);
				// The title "IxviTo" is what marks a store for the info window and click handlers;
				// the store name travels in the snippet.
				googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title("IxviTo").snippet(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin)));

			}
		}
		catch (JSONException e) {
			// An unreadable list is not kept, so the next visit fetches it again.
			d.WriteSettings(this, "");
			e.printStackTrace();
		}

		// A known user position wins, because onConnected or the location listener has already
		// centred on it.
		if (mLastLocation == null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latt, lngg), 12f));
		}
		// getInfoWindow returns null, so the default window frame is kept and getInfoContents
		// supplies only the inner view.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public android.view.View getInfoContents(Marker marker) {

				View v = getLayoutInflater().inflate(
						R.layout.balloon_overlay_example2, null);

				LatLng latLng = marker.getPosition();
				// Getting reference to the TextView to set title
				TextView tvLat = (TextView)v.findViewById(R.id.balloon_item_title);

				// Getting reference to the TextView to set the snippet
				TextView tvLng = (TextView)v.findViewById(R.id.balloon_item_snippet);

				Log.e("Longitude", marker.getTitle());

				Log.e("Longitude", marker.getTitle());

				// The user's own marker shows "My Location" and hides the snippet and image views
				// that a store balloon uses.
				if(marker.getTitle().equals("Current Location"))
				{

					tvLat.setText("My Location");
					
					tvLng.setVisibility(View.GONE);
					v.findViewById(R.id.balloon_item_image).setVisibility(View.GONE);
				}
				else
				{	tvLng.setVisibility(View.VISIBLE);
					
					tvLat.setText("IxviTo");

					
					tvLng.setText(marker.getSnippet());

					v.findViewById(R.id.balloon_item_image).setVisibility(View.VISIBLE);
				}


				return v;

			}

			@Override
			public android.view.View getInfoWindow(Marker marker) {
				return null;
			}

		});


		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				if(!marker.getTitle().equals("Current Location"))
				{
					Intent h = new Intent(StoreLocatorMain.this, MoreStoreDetails.class);
					h.putExtra("title", marker.getSnippet());
					// Coordinates are passed as strings by concatenation; for example, 52.5
					// becomes "52.5".
					h.putExtra("lat", ""+marker.getPosition().latitude);
					h.putExtra("lng", ""+marker.getPosition().longitude);
					startActivity(h);
				}

			} 
		});


		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {


			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false keeps the map's default handling, which centres on the marker
				// and opens its info window.
				return false;
			}
		});

		// This runs after any moveCamera at zoom 12, so the view ends at zoom 8 around that same
		// centre over one second.
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(8), 1000, null);
	}
	
	

	/**
	 * Takes the last known location from the best fine provider when GPS is on, otherwise from the
	 * best coarse provider. It then registers coarse updates at 500 ms and 1000 m, plus fine
	 * updates at 500 ms and 50 m when GPS is on. Any exception in these steps only shows a toast.
	 */
	private void registerLocationListeners() {
		try {

			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// Setup the criteria for a fine location provider
			Criteria criteriaFine = new Criteria();
			criteriaFine
					.setAccuracy(Criteria.ACCURACY_FINE);

			// Setup the criteria for a coarse location provider
			Criteria criteriaCoarse = new Criteria();
			criteriaCoarse
					.setAccuracy(Criteria.ACCURACY_COARSE);

			// check the GPS availability
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
				currentLocation = this.locationManager
						.getLastKnownLocation(this.locationManager
								.getBestProvider(criteriaFine, true));
			}
			// try coarse provider if no GPS
			else {
				currentLocation = this.locationManager
						.getLastKnownLocation(this.locationManager
								.getBestProvider(criteriaCoarse, true));
			}

			// check if listeners objects are null? If yes then create the
			// objects
			if (listenerFine == null || listenerCoarse == null)
				createLocationListeners();

			// register for network based positioning
			locationManager.requestLocationUpdates(
					locationManager.getBestProvider(criteriaCoarse, true), // the name of the provider
					500, // the minimum time to notify (in milliseconds)
					1000, // the minimum change in distance to notify (in meters)
					listenerCoarse); // the LocationListener to notify

			// register for GPS based positioning
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
				locationManager.requestLocationUpdates(
						locationManager.getBestProvider(criteriaFine, true), // the name of the provider
						500, // the minimum time to notify (in milliseconds)
						50, // the minimum change in distance to notify (in meters)
						listenerFine); // the LocationListener to notify
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Problem Accessing location", Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();		
		// Runs on every resume so the drawer state matches this screen even after returning from
		// another activity.
		mNavigationDrawerFragment.selectItem1(4);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void createLocationListeners() {

		// Both listeners behave the same apart from which provider feeds them. Each fix adds a new
		// current-location marker and centres the map at zoom 12. A fix whose accuracy is 1500 m
		// unregisters only that listener through removeUpdates(this).
		listenerCoarse = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				switch (status) {
				case LocationProvider.AVAILABLE:
					locationAvailable = true;
					break;
				case LocationProvider.OUT_OF_SERVICE:
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					locationAvailable = false;
					break;
				}

			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
			currentLocation = location;
			googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),location
						.getLongitude())).title("Current Location")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_circle_down)));
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location
					.getLongitude()), 12f));
			// Stop if the reported accuracy is worse than 1000 m
			if (location.getAccuracy() > 1000.0f
					&& location.hasAccuracy() == true) {
				// it is not accurate location, then stop
				locationManager.removeUpdates(this);
			}
			}
		};

		listenerFine = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				switch (status) {
				case LocationProvider.AVAILABLE:
					locationAvailable = true;
					break;
				case LocationProvider.OUT_OF_SERVICE:
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					locationAvailable = false;
					break;
				}

			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
			currentLocation = location;
			googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),location
						.getLongitude())).title("Current Location")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_circle_down)));
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location
					.getLongitude()), 12f));
				// Stop if the reported accuracy is worse than 1000 m
			if (location.getAccuracy() > 1000.0f
					&& location.hasAccuracy() == true) {
				// it is not accurate location, then stop
				locationManager.removeUpdates(this);
			}
			}
		};
	}

	
	
	/**
	 * Adds a current-location marker on every change, so repeated changes add repeated markers.
	 */
	private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
		   @Override
		   public void onMyLocationChange(Location location) {
		         LatLng loc = new LatLng((location.getLatitude()), (location.getLongitude()));
		         if(googleMap!=null)
		         { 
		             googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),location
		   						.getLongitude())).title("Current Location")
		   						.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_circle_down)));
		        
		             
		             // Only the first known position centres the map, so the user can move it afterwards.
		             if(mLastLocation==null)
		             {
		             mLastLocation=location;
		             googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location
		   					.getLongitude()), 12f));
		             }
		         }
		    }
		};


		

	

	
	/**
	 * Called from onCreate so the client exists before onStart connects it and onStop disconnects
	 * it.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).addApi(LocationServices.API)
		.build();
	}
	
	

	@Override
	public void onNavigationDrawerItemSelected(int position) 
	{
		// Each drawer entry starts its activity. Only entry 4 sets homeflag to true; entry 3 also
		// passes offername 0 and group_title "dummy".
		switch(position)
		{
		case 0:
			Intent i = new Intent(StoreLocatorMain.this, HomeActivity.class);
			homeflag = false;
			startActivity(i);
			break;
		case 1:
			Intent i2 = new Intent(StoreLocatorMain.this, MealPlannerHomeEmptyActivity.class);
			homeflag = false;
			startActivity(i2);
			break;
		case 2:
			Intent i3 = new Intent(StoreLocatorMain.this, ShoppingListHomeActivity.class);
			homeflag = false;
			startActivity(i3);
			break;
		case 3:
			Intent i4 = new Intent(StoreLocatorMain.this, OffersActivity.class);
			i4.putExtra("offername", 0);
			i4.putExtra("group_title", "dummy");
			homeflag = false;
			startActivity(i4);
			break;
		case 4:
			Intent i5 = new Intent(StoreLocatorMain.this, MoreActivity.class);
			homeflag = true;
			startActivity(i5);
			break;
		}
	}




	@Override
	public void onMapReady(GoogleMap googleMap) {
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only disconnects a connected client; onStart connects it again.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}



	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here makes onConnected run on each start, not just on the first.
		mGoogleApiClient.connect();
		long millis, newmillis;
		Log.w("State", "Meal Plan Created Start");
		tab = sv.getTab();
		if(tab != null)
		{
			// -1 means a home-key leave stopped the timer, so the else branch restarts it without
			// sending an event.
			if(sv.getMillis() != -1)
			{
				// If the tab is already this screen's "more" tab, nothing changes and the timer
				// keeps running from its earlier start.
				if(!tab.equals(getResources().getString(R.string.more)))
				{
					millis = sv.getMillis();
					newmillis = Calendar.getInstance().getTimeInMillis();
					sv.setMillis(newmillis);

					// For example, tab "Home" started at 1000 and now is 4000: the event carries
					// category "Home" and value 3000, millis becomes 4000, and the tab becomes
					// "more".
					Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
							.setAction(tab + " Tab Clicked")
							.setLabel("")
							.setValue(newmillis-millis)  
							.build());
					Log.w("Time","Time spent on tab "+tab+" "+(newmillis-millis));
					sv.setTab(getResources().getString(R.string.more));
				}
			}
			else
			{
				sv.setTab(getResources().getString(R.string.more));
				newmillis = Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
			}
		}
		else
		{
			// With no tab recorded yet, timing starts here with no event sent.
			sv.setTab(getResources().getString(R.string.more));
			newmillis = Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
		}
	}
	
	
	
	@Override
	public void onUserInteraction() {
	    // The time of the last touch or key, which onUserLeaveHint compares against.
	    userInteractionTime = System.currentTimeMillis();
	    super.onUserInteraction();
	}
	
	long userInteractionTime = 0L;
	
	//home button
		@Override
		public void onUserLeaveHint() {
		    // A leave hint within 100 ms of the last interaction counts as a home-key press. For
		    // example, an interaction at 5000 and a hint at 5050 give 50.
		    long uiDelta = System.currentTimeMillis() - userInteractionTime;
		    super.onUserLeaveHint();
		    if (uiDelta < 100) {
		    	tab = sv.getTab();

				// This sends the elapsed time for the current tab and sets millis to -1, so the
				// next onStart restarts the timer without a second event for the same span.
				if(homeflag == false)
				{
					Log.i("appname", "Home Key Pressed1" );
					long millis = sv.getMillis();
					long newmillis = Calendar.getInstance().getTimeInMillis();

					Tracker tracker = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder().setCategory(tab)
							.setAction(tab + " Tab Clicked")
							.setLabel("")
							.setValue(newmillis-millis)  
							.build());
					Log.w("Time","Time spent on tab "+tab+" "+(newmillis-millis));
					sv.setMillis(-1);
				}
				// Reset so that the skip from drawer entry 4 applies to only one home-key leave.
				homeflag = false;

		    } else {
		        Log.i("appname", "We are leaving, but will probably be back shortly!" );
		    }
		}

}
