/*
 * Plays a video page inside a WebView. onCreate appends the "no" extra to the video address, and
 * startWebView configures JavaScript, DOM storage, caching, zoom and plugins before loading it.
 * The drawer handling, the tab timing in onStart and the Home detection in onUserLeaveHint follow
 * the same scheme as MoreStoreDetails, except that this screen times the Recipes tab. homeflag is
 * set only for drawer item 0, so leaving for HomeActivity is not reported as a Home press.
 */
package com.ixvito;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utility.BetterActivity;

import java.util.Calendar;

public class PlayVideoActivity extends BetterActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	Context c;
	/**
	 * Static, so every instance shares it. Drawer item 0 sets it, and onUserLeaveHint clears it.
	 */
	private static boolean homeflag=false;
	WebView wv;
    private NavigationDrawerFragment mNavigationDrawerFragment;
	 
    private CharSequence mTitle;
    private String tab;
    IxviTo sv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
 
		super.onCreate(savedInstanceState);
		sv = (IxviTo) getApplicationContext();
			
		setContentView(R.layout.play_video);
 
	    mNavigationDrawerFragment = (NavigationDrawerFragment)
	            getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
	    mTitle = getTitle();
	    
	    // Set up the drawer.
	    mNavigationDrawerFragment.setUp(
	            R.id.navigation_drawer,
	            (DrawerLayout) findViewById(R.id.drawer_layout),0);
	    
	    TextView cat_name=(TextView)findViewById(R.id.ixvito);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
		cat_name.setTypeface(tf);
		Intent i=getIntent();
		// getExtras() must be non-null. A missing "no" puts the text "null" into the address.
		String no= i.getExtras().getString("no");
		
		wv = (WebView) findViewById(R.id.play);  

		startWebView("http://www.vimeo.com/m/"+no);
		PreferenceManager.getDefaultSharedPreferences(this);

		ImageView navicon= ((ImageView)findViewById(R.id.nav_icon));
		navicon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mNavigationDrawerFragment.openSideMenu();
			}
		});

    }
    
	 public void startWebView(String url){
		    	
		    	
		     // Loading each link inside this WebView keeps navigation on this screen instead of
		     // handing the link to another app.
		     wv.setWebViewClient(new WebViewClient() {
		    	
		        public boolean shouldOverrideUrlLoading(WebView view, String url){
		             view.loadUrl(url);
		             return true;
		         }
		         @Override
		            public void onLoadResource(WebView view, String url) {
		             super.onLoadResource(view, url);
		            }
		         public void onPageFinished(WebView view, String url) {
		             super.onPageFinished(view, url);
		         }
		     });     	
		     
		     
		     
		     // JavaScript and DOM storage are enabled before the first load, so the page's scripts
		     // run from the start.
		     wv.getSettings().setJavaScriptEnabled(true);
		     wv.getSettings().setAppCacheEnabled(true);
		     wv.getSettings().setDomStorageEnabled(true); 
		     wv.getSettings().setJavaScriptEnabled(true);
		     wv.getSettings().setBuiltInZoomControls(true);

		     
	          // setPluginsEnabled exists only below API level 18.
	          if(Build.VERSION.SDK_INT < 18)
	          wv.getSettings().setPluginsEnabled(true);
		        // From API level 8 on, plugins are turned on through PluginState.ON. Below level
		        // 8, the older call is used.
		        if(Build.VERSION.SDK_INT < 8){              
		            wv.getSettings().setPluginsEnabled(true);
		        } else {
		               wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		            }
		        
		         // The URL is loaded last, after all the settings, so they apply to the first
		         // page.
		         wv.loadUrl(url);       
		      }
	 
	 
	 
	 
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Only item 0 sets homeflag. The others clear it, so leaving for them can still count as a
		// Home press.
		Intent i;
		switch(position)
		{ 
		case 0:i=new Intent(this,HomeActivity.class);
			homeflag=true;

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
			homeflag=false;
			this.startActivity(inii);
			break;
		}
	}
    
    @Override
    protected void onResume()
    {
       	super.onResume();
		mNavigationDrawerFragment.selectItem1(0);

	}

    /**
     * Works like the other screens' tab timer but hands timing to the Recipes tab. The time spent
     * on the previous tab is reported only when millis is not -1 and that tab is not already
     * Recipes.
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
				if(!(tab.equals(getResources().getString(R.string.recipes))))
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
					
				sv.setTab(getResources().getString(R.string.recipes));
				}
			}
			else
			{				
				sv.setTab(getResources().getString(R.string.recipes));
				long newmillis=Calendar.getInstance().getTimeInMillis();
				sv.setMillis(newmillis);
			}
		}
		else
		{
			sv.setTab(getResources().getString(R.string.recipes));
			long newmillis=Calendar.getInstance().getTimeInMillis();
			sv.setMillis(newmillis);
		}
    }

    long userInteractionTime = 0;
    
    @Override
    public void onUserInteraction()
    {
    	userInteractionTime = System.currentTimeMillis();
    	super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint()
    {
    	long uiDelta = System.currentTimeMillis() - userInteractionTime;

    	super.onUserLeaveHint();

    	// The same 100 ms window as in MoreStoreDetails separates a Home press from other ways of
    	// leaving.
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
            // -1 makes the next onStart start timing afresh without sending an event.
            sv.setMillis(-1);
    		}
    		// Cleared after every quick leave hint, so a later one is not suppressed by an earlier
    		// drawer choice.
    		homeflag=false;

    	} else {
    		Log.i("appname", "We are leaving, but will probably be back shortly!");
    	}
    }
 
}
