/*
 * Builds the home screen and starts the app's other screens from it. onCreate reads up to ten
 * flagged recipes from the recipe content provider and shows them in a ViewPager through
 * MyPagerAdapter. It then builds a category list, starting with a fixed "All Recipes" row followed
 * by rows from the category provider. When that provider is empty, a background FetchCategory
 * download fills it first, and a FetchOffer download stores special offers once a preference
 * allows it. onStart, onUserInteraction and onUserLeaveHint share the tab name and start time kept
 * on the application object to report time spent per tab, with homeflag marking exits that the app
 * started itself.
 */
package com.ixvito;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasavan.MyPagerAdapter;
import com.dravevia.CategoryDetails;
import com.dravevia.RecipeDetails;
import com.dravevia.RelatedOffersDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utility.BetterActivity;
import com.utility.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * Displays the home page and helps in navigation through the modules of the application using the side menu.
 * */

public class HomeActivity extends BetterActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final int PAGES = 10;
    public static final int LOOPS = 1;
    public static final int FIRST_PAGE = 0;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * DIFF_SCALE works out to about 0.3, the gap between the full-size scale and the smaller
     * scale.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    /**
     * Static, so it is shared by every instance of this activity; true means the next tap on the
     * scroll-down text scrolls to the categories, false means it scrolls back to the top.
     */
    static boolean scrollFlag = true;

    // manages the navigation of the module
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Name of the tab last marked active on the application object, read again in onStart and
     * onUserLeaveHint for the time-spent events.
     */
    String tab;

    // default shared preferences of the application
    private SharedPreferences prefs;

    //Instance of ImageLoader
    ImageLoader imageLoader;
    // queue for bitmaps
    Queue<Bitmap> BitmapQueue;
    // retrive the recipe id (required to open details)
    static int recipenumber = 0;
    // flag used to track the navigatio through the side menu
    public static boolean homeflag = false;
    // to store the titles of recipes (required for display)
    public String[] titles;
    // to store image urls(required for display and fetching)
    public String[] images;
    // to store the recipe ids
    public int[] recipeids;
    /**
     * Receives one inflated row per category; the "All Recipes" row is added before any category
     * row.
     */
    LinearLayout categoryList;
    // buffer used while reading network responses
    private static byte[] sBuffer = new byte[2056];
    /**
     * Any other status code makes getUrlContent throw an ApiException instead of reading the body.
     */
    private static final int HTTP_STATUS_OK = 200;
    // adapter displaying the recipes side by side
    public MyPagerAdapter adapter;
    // view pager displaying the recipes
    public ViewPager pager;
    // database columns of recipes
    private static final String[] PROJECTION = new String[]{"_id", "id", "title", "images", "imagesurl", "video"};
    /**
     * Column index 2 (title) is the only one read when building category rows; the query sorts on
     * priority and id.
     */
    private static final String[] CAT_PROJECTION = new String[]{"_id", "id", "title", "priority"};

    int position = 0;
    //Objects to store the height and width of the view container to hold the recipe image
    static int height;
    /**
     * Static pixel sizes set in onCreate (200 dp by 50 dp) and used by loadBitmapFromView to lay
     * out the view it draws.
     */
    static int width;
    //Bitmap for holding the thumbnails
    static Bitmap bitmap;

    private CharSequence mTitle;
    private LayoutInflater mInflater;
    ViewHolder holder;
    static ProgressDialog loadingProgressDialog;
    // time of the last user interaction, used to detect the home key
    long userInteractionTime = 0;
    /**
     * Application object shared across screens; it holds the active tab name, the tab start time,
     * the background bitmap and the analytics trackers.
     */
    IxviTo app;
    int myProgress;
    Context context;

    /**
     * Builds the whole screen in one pass: header and menu buttons, the recipe pager filled from
     * the local database, then the category rows. Category rows come either straight from the
     * cache or after a background download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fetching the reference to the sharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        context = this;
        imageLoader = new ImageLoader(context);
        // Initialising the bitmapqueue
        BitmapQueue = new LinkedList<Bitmap>();
        loadingProgressDialog = new ProgressDialog(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        //fetching the display matrics of the screen
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The cast throws ClassCastException unless the manifest's application class is IxviTo,
        // which every tracker and tab call below depends on.
        app = (IxviTo) getApplicationContext();
        //converting the standard image specifications to device specific
        width = (int) ((200) * getResources().getDisplayMetrics().density);
        height = (int) (50 * getResources().getDisplayMetrics().density);
        int maxheight = (int) ((133.33) * getResources().getDisplayMetrics().density);


        prefs.getString("data_version", "");
        // Inflating the home screen
        setContentView(R.layout.home_screen);
        // The outer ScrollView is final so the scroll-down runnable below can scroll it; it also
        // takes the stored background image.
        final ScrollView bk = (ScrollView) findViewById(R.id.background);
        //Fetching the instance of the navigation Drawer
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // The drawer fragment is set up here, before onResume asks it to select its first item.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), 0);

        ImageView navicon = (ImageView) findViewById(R.id.nav_icon);

        // The nav icon opens the side menu directly, alongside the usual drawer swipe.
        navicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNavigationDrawerFragment.openSideMenu();
            }
        });

        findViewById(R.id.sv_header);
        //Check whether there exists a common background image
        if (!prefs.getString("background_image_main", "").equals("")) {
            // Set the background of the layout
            bk.setBackgroundDrawable(new BitmapDrawable(app.getBck()));
        }
        final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
        @SuppressWarnings("unused")
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };


        // Initialisng the layout for the view pagers
        pager = (ViewPager) findViewById(R.id.myviewpager);
        //Fetching the header font from the asset folder
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Sassoon Infant-Bold.ttf");
        //Fetching the scroll down textview and seting the font
        final TextView t1 = (TextView) findViewById(R.id.scroll_down);
        // The header frame's height is added to the scroll target so the scroll clears the header.
        final FrameLayout header_frame = (FrameLayout) findViewById(R.id.header_frame);
        // Each tap toggles between two positions. With t1 at top 600 px and a 300 px header, the
        // first tap scrolls to 900 and the second back to 0.
        t1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Posting to the ScrollView runs the scroll on its message queue after pending
                // layout, so getTop and getHeight hold laid-out values.
                bk.post(new Runnable() {
                    public void run() {
                        if (scrollFlag) {
                            Log.w("flag", "true");
                            bk.scrollTo(0, v.getTop() + header_frame.getHeight());
                            scrollFlag = false;
                        } else {
                            Log.w("flag", "false");
                            bk.scrollTo(0, 0);
                            scrollFlag = true;
                        }
                    }
                });
            }
        });

        t1.setTypeface(tf);
        final TextView t = (TextView) findViewById(R.id.choose_category);
        //Fetching the choose category textview and setting the font
        t.setTypeface(tf);
        // Second font used for category row text; rows built after a network fetch create their
        // own copy per row instead.
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
        // reference of the search icon
        final ImageView search = (ImageView) findViewById(R.id.search_action);
        //Setting the action for the search icon, which is clicking the icon
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, RecipeFinderActivity.class);
                homeflag = true;
                startActivity(i);
            }
        });

        Log.w("width", width + ":" + height + ":" + maxheight);
        // Initialising the class responsible for inflating of the layout
        mInflater = LayoutInflater.from(context);
        DisplayMetrics displayMetrics;
        displayMetrics = getResources().getDisplayMetrics();
        //width of the screen in pixels
        int widthOfScreen = displayMetrics.widthPixels;
        Log.e("WIDTH", widthOfScreen + "");
        // A third of the screen plus a 20 px gap is passed through applyDimension as dp. At 1080
        // px wide and density 3, offset = 380 × 3 = 1140 and pageMargin = 1080 − 1140 = −60.
        int widthOfView = widthOfScreen / 3;
        int studentMargins = 20; // space between views
        // offset converted from dp to pixels
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthOfView + studentMargins, displayMetrics);
        Log.e("OFFSET", offset + "");

        final float scale = getBaseContext().getResources().getDisplayMetrics().density;
        // 230 dp rounded to the nearest pixel by adding 0.5 before truncating; at density 3 this
        // is 690.
        int px = (int) (230 * scale + 0.5f);

        float pageMargin = displayMetrics.widthPixels - offset;
        Log.e("PX", px + "");
        // Floors pageMargin at px; in the example above, −60 is raised to 690.
        if (pageMargin < px) {
            pageMargin = px;
        }
        Log.e("PAGEMARGIN", pageMargin + "");

        Log.w("width", width + ":" + height + ":" + maxheight);
        // THe category list( coming from the server) is displayed in the layout below
        categoryList = (LinearLayout) findViewById(R.id.category_list);
        Log.w("value", "above fetch data");

        // Ten slots match the "limit 10" in the recipe query, so k stays below 10. Slots past the
        // last row stay null or 0 when fewer than ten recipes are flagged.
        images = new String[10];
        titles = new String[10];
        //to store the identification numbers of the top ten recipes
        recipeids = new int[10];
        Log.w("value", prefs.getString("content", "das"));
        // Fetching the flag Done_flag in shared prefrence.
        if (!prefs.getString("done_flag", "false").equals("false")) {
            // Produces "_id limit 10". The ten-row cap therefore depends on the provider placing
            // the sort order straight into its SQL ORDER BY clause.
            String sortOrder = String.format("%s limit 10", BaseColumns._ID);

            // pulling the content table with a view flag set
            final Cursor cursor = managedQuery(RecipeDetails.Recipe.CONTENT_URI, PROJECTION, "viewflag='Y' ", null, sortOrder);
            int k = 0;
            // A managed cursor can be handed back closed, and requery reopens it before it is
            // read.
            if (cursor.isClosed()) {
                cursor.requery();
            }
            while (cursor.moveToNext()) {
                // retriving column values from the database
                int recipe_id = cursor.getInt(1);
                String title = cursor.getString(2);
                String imgurl = cursor.getString(4);
                titles[k] = title;
                images[k] = imgurl;
                recipeids[k] = recipe_id;
                k++;

            }
            // closing the cursor
            stopManagingCursor(cursor);
            cursor.close();
            //Initialising the custom adapter for the view pager
            adapter = new MyPagerAdapter(this, pager, getSupportFragmentManager(), titles, images, recipeids);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(adapter);

            pager.setCurrentItem(0);
            // Keeping three pages alive on each side lets the neighbouring recipes drawn into the
            // negative margin stay rendered.
            pager.setOffscreenPageLimit(3);

            // A negative margin pulls neighbouring pages into view; with a 1080 px screen, (1080 +
            // 40) / 3 = 373, giving −373.
            pager.setPageMargin(-((widthOfScreen + 40) / 3));
        } else {
            // Same steps as the branch above; only the page margin computed at the end differs.
            Log.w("value", "above if1 data");
            String sortOrder = String.format("%s limit 10", BaseColumns._ID);
            final Cursor cursor = managedQuery(RecipeDetails.Recipe.CONTENT_URI, PROJECTION, "viewflag='Y'", null, sortOrder);
            if (cursor.isClosed()) {
                cursor.requery();
            }
            int k = 0;

            while (cursor.moveToNext()) {
                // retriving column values from the database
                int recipe_id = cursor.getInt(1);
                String title = cursor.getString(2);
                String imgurl = cursor.getString(4);
                titles[k] = title;
                images[k] = imgurl;
                recipeids[k] = recipe_id;
                k++;
            }
            stopManagingCursor(cursor);
            cursor.close();
            adapter = new MyPagerAdapter(this, pager, getSupportFragmentManager(), titles, images, recipeids);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(adapter);

            pager.setCurrentItem(0);
            pager.setOffscreenPageLimit(3);


            // With a 1080 px screen, (1080 − 40) / 3 = 346, giving a margin of −346, which
            // overlaps the pages slightly less.
            pager.setPageMargin(-((widthOfScreen - 40) / 3));
        }

        // converting the all Recipes text to view, so that it can be added in the category list
        View convertView = mInflater.inflate(R.layout.list_item_category_text, null);
        // Final so the click listener below can read the label when it sends the analytics event.
        final ViewHolder holder2 = new ViewHolder();
        holder2.txt1 = (TextView) convertView.findViewById(R.id.cat_text);
        holder2.txt1.setText("All Recipes");
        holder2.txt1.setTypeface(tf1);
        holder2.shareimg = (ImageView) convertView.findViewById(R.id.icon);
        holder2.shareimg.setImageResource(R.drawable.grey_arrow);
        final String txt = (String) holder2.txt1.getText();
        // Opens the meal plan list with the row label as cat_name and records a category-chosen
        // analytics event with value 1. homeflag marks the exit as in-app.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, MealPlanCreatedActivity.class);
                i.putExtra("cat_name", txt);

                Tracker t = ((IxviTo) HomeActivity.this.getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory(getResources().getString(R.string.recipes)).setAction(getResources().getString(R.string.category_chosen)).setLabel(holder2.txt1.getText().toString()).setValue(1).build());
                android.util.Log.i("jordan", getResources().getString(R.string.recipes) + " " + getResources().getString(R.string.category_chosen) + " " + holder2.txt1.getText().toString());
                homeflag = true;
                startActivity(i);
            }
        });
        // Added before any category row is built, so "All Recipes" sits at the top of the list.
        categoryList.addView(convertView);

        // Offers are downloaded only while the "offer" preference still reads "false".
        if (prefs.getString("offer", "false").equals("false")) {
            FetchOffer fetchoffer = new FetchOffer() {

                @Override
                protected void onPostExecute(String[] result) {

                    if (result != null) {
                        // FetchOffer's doInBackground returns a one-element array on every path,
                        // so this branch runs after each completed run and stops later launches
                        // from downloading again.
                        prefs.edit().putString("offer", "true").commit();
                    }
                }

            };


            // The string argument is not read by doInBackground; the URL comes from preferences.
            fetchoffer.execute("");
        }
        // Casting id to numeric makes ids sort by value: with ids "9" and "10", text DESC puts "9"
        // first, while numeric DESC puts 10 first. Priority is compared before id.
        Cursor cursor1 = managedQuery(CategoryDetails.Category.CONTENT_URI, CAT_PROJECTION, null, null, "priority DESC ,cast(id as numeric(18,0)) DESC");
        if (cursor1.isClosed()) {
            cursor1.requery();
        }
        // An empty category table triggers a download that fills the table first; otherwise rows
        // are built right away from the cached table.
        if (cursor1.getCount() == 0) {
            FetchCategory fetchcat = new FetchCategory() {

                @Override
                protected void onPostExecute(String[] result) {

                    // result is null only when the download or the top-level JSON parse failed.
                    // Failures of single items still return an array, so the table is queried
                    // again.
                    if (result != null) {


                        // A fresh query picks up the rows FetchCategory just inserted; the outer
                        // cursor1 was empty and is closed by then.
                        Cursor cursor1 = managedQuery(CategoryDetails.Category.CONTENT_URI, CAT_PROJECTION, null, null, "priority DESC ,cast(id as numeric(18,0)) DESC");
                        if (cursor1.isClosed()) {
                            cursor1.requery();
                        }
                        while (cursor1.moveToNext()) {
                            View convertView = mInflater.inflate(R.layout.list_item_category_text, null);
                            // holder is a field reused on every pass, which is why each listener
                            // copies its label at construction.
                            holder = new ViewHolder();

                            holder.root = (LinearLayout) convertView.findViewById(R.id.root);

                            holder.txt1 = (TextView) convertView.findViewById(R.id.cat_text);
                            holder.txt1.setText(cursor1.getString(2));
                            // Each row creates its own typeface from the asset rather than reusing
                            // tf1.
                            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Formata-Bold.ttf");
                            holder.txt1.setTypeface(tf);
                            holder.txt1.getText();
                            holder.shareimg = (ImageView) convertView.findViewById(R.id.icon);
                            holder.shareimg.setImageResource(R.drawable.grey_arrow);
                            convertView.setOnClickListener(new View.OnClickListener() {

                                // The field initializer runs when the listener is created, so each
                                // row keeps its own title even after holder is overwritten on the
                                // next pass.
                                String t = (String) holder.txt1.getText();

                                @Override
                                public void onClick(View v) {
                                    Log.w("abc", this.t);
                                    Intent i = new Intent(HomeActivity.this, MealPlanCreatedActivity.class);
                                    i.putExtra("cat_name", this.t);
                                    //now log an event

                                    Tracker t = ((IxviTo) HomeActivity.this.getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                                    t.send(new HitBuilders.EventBuilder().setCategory(getResources().getString(R.string.recipes)).setAction(getResources().getString(R.string.category_chosen)).setLabel(this.t).setValue(1).build());

                                    android.util.Log.i("jordan", getResources().getString(R.string.recipes) + " " + getResources().getString(R.string.category_chosen) + " " + this.t);
                                    homeflag = true;
                                    startActivity(i);

                                }
                            });
                            categoryList.addView(convertView);
                        }
                        // Released from management before closing, as with the recipe cursor.
                        stopManagingCursor(cursor1);
                        cursor1.close();

                    }
                }

                // Left empty: no progress or preparation UI is shown while categories download.
                @Override
                protected void onProgressUpdate(Integer... values) {
                }

                @Override
                protected void onPreExecute() {
                }
            };
            // Refering to execute method to call the overridden doInBackground
            fetchcat.execute("");
        } else {
            // Cached path: one row per stored category, in the priority and id order of the query.
            while (cursor1.moveToNext()) {
                View convertView1 = mInflater.inflate(R.layout.list_item_category_text, null);
                ViewHolder holder1 = new ViewHolder();
                holder1.txt1 = (TextView) convertView1.findViewById(R.id.cat_text);
                holder1.txt1.setText(cursor1.getString(2));
                holder1.txt1.setTypeface(tf1);
                // Copied into a final local so each listener keeps its own row's label.
                final String txt1 = (String) holder1.txt1.getText();
                holder1.shareimg = (ImageView) convertView1.findViewById(R.id.icon);
                holder1.shareimg.setImageResource(R.drawable.grey_arrow);
                convertView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(HomeActivity.this, MealPlanCreatedActivity.class);
                        i.putExtra("cat_name", txt1);
                        //now log an event

                        Tracker t = ((IxviTo) HomeActivity.this.getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder().setCategory(getResources().getString(R.string.recipes)).setAction(getResources().getString(R.string.category_chosen)).setLabel(txt1).setValue(1).build());

                        android.util.Log.i("jordan", getResources().getString(R.string.recipes) + " " + getResources().getString(R.string.category_chosen) + " " + txt1);
                        homeflag = true;
                        startActivity(i);
                    }
                });
                categoryList.addView(convertView1);
            }
        }
        // Closes the outer cursor on both paths; the asynchronous path reads its own cursor, so
        // this does not affect it.
        stopManagingCursor(cursor1);
        cursor1.close();
        Log.w("width", width + ":" + height + ":" + maxheight);
    }


    //GestureListener class responsible for opening the recipe Details page.
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * A single tap opens recipe details for the static recipenumber and marks the exit as
         * in-app; it returns the superclass result.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Intent i = new Intent(HomeActivity.this, RecipeDetailsHomeActivity.class);

            i.putExtra("recipeid", recipenumber);
            homeflag = true;
            startActivity(i);
            return super.onSingleTapUp(e);
        }
    }

    // TO create the thumbnail from the view
    public static Bitmap loadBitmapFromView(View v) {
        // Lays the view out at the static width and height and draws it into the shared static
        // bitmap. bitmap must already be set, and each call returns that same object, drawn over
        // again.
        Canvas c = new Canvas(bitmap);
        v.layout(0, 0, width, height);
        v.draw(c);
        return bitmap;
    }

    /**
     * Synchronized on the activity so the two background fetches do not fill the static sBuffer at
     * the same time. Non-200 responses and I/O errors both surface as ApiException.
     */
    protected synchronized String getUrlContent(String url) throws ApiException {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response;
        try {
            response = client.execute(get);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() != HTTP_STATUS_OK) {
                throw new ApiException("Invalid response from server: " + status.toString());
            }
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            int readBytes = 0;
            // Copies the body in buffer-sized chunks until read returns −1 at end of stream.
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
            // The bytes are decoded with the platform default charset.
            return new String(content.toByteArray());
        } catch (IOException e) {
            throw new ApiException("Problem communicating with API", e);
        } finally {
            // Runs on success and on every exception, so each call's client is shut down.
            client.getConnectionManager().shutdown();
        }
    }


    /**
     * Starts or resumes timing for the recipes tab. If another tab was being timed, its elapsed
     * milliseconds are sent first: a start at 10 000 and now 25 000 report 15 000.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("State", "Recipe Start");
        tab = app.getTab();
        if (tab != null) {
            // −1 marks timing stopped by a Home key exit, so the else branch starts a new period
            // instead of reporting.
            if (app.getMillis() != -1) {
                if (!tab.equals(getResources().getString(R.string.recipes))) {
                    long millis = app.getMillis();
                    long newmillis = Calendar.getInstance().getTimeInMillis();
                    app.setMillis(newmillis);
                    Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder().setCategory(tab).setAction(tab + " Tab Clicked").setLabel("").setValue((newmillis - millis)).build());
                    Log.w("Time", "Time spent on tab " + tab + " " + (newmillis - millis));
                    app.setTab(getResources().getString(R.string.recipes));
                }
            } else {
                app.setTab(getResources().getString(R.string.recipes));
                long newmillis = Calendar.getInstance().getTimeInMillis();
                app.setMillis(newmillis);
            }
        } else {
            app.setTab(getResources().getString(R.string.recipes));
            long newmillis = Calendar.getInstance().getTimeInMillis();
            app.setMillis(newmillis);
        }
    }

    @Override
    public void onUserInteraction() {
        // Stored so onUserLeaveHint can tell how recently the user touched the screen.
        userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint() {

        // Android calls onUserInteraction just before onUserLeaveHint on user-initiated exits. A
        // gap under 100 ms, with homeflag false, is treated as the Home key.
        long uiDelta = System.currentTimeMillis() - userInteractionTime;
        super.onUserLeaveHint();
        if (uiDelta < 100) {
            tab = app.getTab();
            if (!homeflag) {
                android.util.Log.i("appname", "Home Key Pressed");
                long millis = app.getMillis();
                long newmillis = Calendar.getInstance().getTimeInMillis();
                Tracker t = ((IxviTo) getApplication()).getTracker(IxviTo.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory(tab).setAction(tab + " Tab Clicked").setLabel("").setValue((newmillis - millis)).build());
                Log.w("Time", "Time spent on tab " + tab + " " + (newmillis - millis));
                // −1 tells onStart that timing stopped, so it starts a new period on return.
                app.setMillis(-1);
            }
            // Cleared after each quick leave hint so the next exit is judged on its own.
            homeflag = false;
        } else {
            android.util.Log.i("appname", "We are leaving, but will probably be back shortly!");
        }
    }

    //Handler for the navigation drawer. Starts the activity of the selected module.
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Position 0 is this screen, so nothing is started. Positions 1 to 4 clear homeflag before
        // launching their screen.
        switch (position) {
            case 0:
                homeflag = true;
                break;
            case 1:
                Intent i = new Intent(this, MealPlannerHomeEmptyActivity.class);

                homeflag = false;
                startActivity(i);
                break;
            case 2:
                Intent i1 = new Intent(this, ShoppingListHomeActivity.class);
                homeflag = false;
                startActivity(i1);
                break;
            case 3:
                Intent i2 = new Intent(this, OffersActivity.class);
                // The offers screen receives 0 and a fixed group title as its starting extras.
                i2.putExtra("offername", 0);
                i2.putExtra("group_title", "dummy");
                homeflag = false;
                startActivity(i2);
                break;
            case 4:
                Intent i3 = new Intent(this, MoreActivity.class);
                homeflag = false;
                startActivity(i3);
                break;
            default:
                break;
        }
    }

    /**
     * Numbers here are one-based (1 to 5), unlike the zero-based drawer positions above. Any other
     * number leaves mTitle unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.recipes);
                break;
            case 2:
                mTitle = getString(R.string.planner);
                break;
            case 3:
                mTitle = getString(R.string.list);
                break;
            case 4:
                mTitle = getString(R.string.offers);
                break;
            case 5:
                mTitle = getString(R.string.more);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("RESUME1", "RESUME1");
        // Selects drawer entry 0, the entry handled as this screen above, on each resume.
        mNavigationDrawerFragment.selectItem1(0);
    }

    /**
     * Holds the views of one category row; root is filled only for rows built after a download.
     */
    static class ViewHolder {

        LinearLayout root;
        ImageView shareimg;
        TextView txt1;
    }

    //Class to fetch the special offers
    private class FetchOffer extends AsyncTask<String, Integer, String[]> {

        /**
         * Downloads the offer list from the URL in the special_offer_list preference and inserts
         * each titled offer into the related offers provider. A network or top-level parse failure
         * is printed, and the same array is still returned.
         */
        @Override
        protected String[] doInBackground(String... params) {
            String[] result = {"a"};
            try {
                // retrieving the special offers from the server
                try {
                    String content = getUrlContent(prefs.getString("special_offer_list", ""));
                    JSONArray related_offers = new JSONArray(content);
                    ContentResolver cr = getContentResolver();
                    int j = 0;

                    for (j = 0; j < related_offers.length(); j++) {
                        try {
                            // getString throws when a key is absent; the catch below skips just
                            // that offer and moves on.
                            if (related_offers.getJSONObject(j).getString("title") != null
                                    && !related_offers.getJSONObject(j).getString("title").equals("")) {

                                ContentValues categoryvalue = new ContentValues();

                                Log.w("Text", "Offer");
                                categoryvalue.put("id", related_offers.getJSONObject(j).getString("id"));
                                // −1 in recipeid marks offers not tied to a recipe.
                                categoryvalue.put("recipeid", "-1");
                                categoryvalue.put("title", related_offers.getJSONObject(j).getString("title"));
                                categoryvalue.put("content", related_offers.getJSONObject(j).getString("content"));
                                categoryvalue.put("url", related_offers.getJSONObject(j).getString("url"));
                                categoryvalue.put("priority", related_offers.getJSONObject(j).getString("priority"));
                                categoryvalue.put("created", related_offers.getJSONObject(j).getString("created"));
                                categoryvalue.put("modified", related_offers.getJSONObject(j).getString("modified"));
                                categoryvalue.put("rondel", related_offers.getJSONObject(j).getString("rondel"));
                                categoryvalue.put("price", related_offers.getJSONObject(j).getString("price"));
                                categoryvalue.put("expirydate", related_offers.getJSONObject(j).getString("expiry_date"));
                                // Only the first image URL is stored; an empty images array throws
                                // and skips the offer.
                                categoryvalue.put("imageurl", related_offers.getJSONObject(j).getJSONArray("images").getString(0));
                                categoryvalue.put("product_id", related_offers.getJSONObject(j).getString("product_id"));
                                categoryvalue.put("group_id", related_offers.getJSONObject(j).getString("group_id"));
                                categoryvalue.put("group_title", related_offers.getJSONObject(j).getString("group_title"));


                                // Tags each stored row with the screen it was loaded for.
                                categoryvalue.put("parent", "offeractivity");
                                cr.insert(RelatedOffersDetails.RelatedOffers.CONTENT_URI, categoryvalue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    //Class to fetch the categories from the server
    private class FetchCategory extends AsyncTask<String, Integer, String[]> {


        /**
         * Inserts every downloaded category into the category provider and returns their titles. A
         * failed item leaves a null slot; a failed download or top-level parse returns null.
         */
        @Override
        protected String[] doInBackground(String... params) {
            String[] result = null;

            try {
                try {
                    String content = getUrlContent(prefs.getString("recipe_category_list", ""));
                    JSONArray response = new JSONArray(content);
                    result = new String[response.length()];
                    ContentResolver cr = getContentResolver();

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // The title is recorded before the other fields are read, so it stays
                            // in result even if inserting that item fails.
                            result[i] = response.getJSONObject(i).getString("title");
                            ContentValues values = new ContentValues();
                            //insert the values of the columns like id,title,priority and usage count
                            values.put("id", response.getJSONObject(i).getString("id"));
                            values.put("title", response.getJSONObject(i).getString("title"));
                            values.put("priority", response.getJSONObject(i).getString("priority"));
                            values.put("usagecount", response.getJSONObject(i).getString("usage_count"));
                            cr.insert(CategoryDetails.Category.CONTENT_URI, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Checked exception carrying server and connection failures out of getUrlContent, keeping the
     * IOException as its cause when there is one.
     */
    public static class ApiException extends Exception {

        private static final long serialVersionUID = 1L;

        public ApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ApiException(String detailMessage) {
            super(detailMessage);
        }

    }

    class ViewHolder1 {
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }


}
