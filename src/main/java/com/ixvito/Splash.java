/*
 * Runs the startup load in a background AsyncTask. It fetches a JSON index of resource URLs,
 * stores each one in shared preferences, and then runs at most one refresh. The triggers, checked
 * in order, are: a data version change or no completed load, a theme version change, a week since
 * the last completed load, or expired offers. refresh_app rebuilds cached images, CSS and the
 * category and recipe tables from the stored URLs, while refresh_offer only drops offers. Failures
 * set the static errorflag, which onPostExecute reads on the UI thread to open HomeActivity or
 * just close.
 */
package com.ixvito;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.dravevia.CategoryDetails;
import com.dravevia.IngredientDetails;
import com.dravevia.MealTypeDetails;
import com.dravevia.OfferRecipe;
import com.dravevia.RecipeDetails;
import com.dravevia.RecommendedWinesDetails;
import com.dravevia.RelatedOffersDetails;
import com.utility.BetterActivity;
import com.utility.DataUtility;
import com.utility.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BetterActivity {

	int myProgress;
	/**
	 * Static; each Splash clears it before its load starts.
	 */
	static Boolean errorflag = false;
	SharedPreferences prefs;
	IxviTo sv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Loading Data...");
		// requestWindowFeature must run before setContentView or Android throws; the indeterminate
		// spinner stays hidden until onPreExecute shows it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.splash);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sv = (IxviTo) getApplicationContext();
		errorflag = false;
		new AsyncLoadXMLFeed().execute();

	}

	// Drops all Offer Entries
	public void refresh_offer() {
		// Resets the offer preference and deletes every related offer row with a non-null title,
		// since like '%' matches any non-null string.
		prefs.edit().putString("offer", "false").commit();
		getContentResolver().delete(RelatedOffersDetails.RelatedOffers.CONTENT_URI,
				"title like '%'", null);
	}

	/**
	 * Any exception not caught by an inner block jumps to the outer catch, sets errorflag and
	 * skips every remaining step, so THE_DATE and done_flag are written only at the end of the
	 * recipe step.
	 */
	public void refresh_app(DataUtility d) {

		try {
			prefs.edit().putString("offer", "false").commit();
			ImageLoader img = new ImageLoader(getApplication());
			img.clearCache();
			getContentResolver().delete(RelatedOffersDetails.RelatedOffers.CONTENT_URI,
					"title like '%'", null);
			String css_text = d.getUrlContent(prefs.getString("css", ""));
			prefs.edit().putString("css_text", css_text).commit();
			float density = getResources().getDisplayMetrics().density;
			
			URL url;
			Bitmap bckImage;
			Log.e("DENSITY", density + "");

			// Density above 2 picks the 3x images, e.g. 3.0 gives main-3x.png, while 2.0 and below
			// give main-2x.png.
			if (density > 2) {
				Log.e("DENSITYL", density + "");
				url = new URL(
						prefs.getString("background_images", "")+"/main-3x.png");
			} else {
				Log.e("DENSITYH", density + "");
				url = new URL(
						prefs.getString("background_images", "")+"/main-2x.png");
			}

			InputStream in = url.openStream();
			bckImage = BitmapFactory.decodeStream(in);
			in.close();
			byte[] b;
			String encodedImage;

			// The decoded bitmap is re-encoded as JPEG at quality 90, stored as Base64 text under
			// background_image_main, and recycled once encoded.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bckImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			b = baos.toByteArray();
			encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
				prefs.edit()
					.putString("background_image_main", encodedImage).commit();
			 bckImage.recycle();

	
				// The empty shopping list image follows the same density choice and encoding,
				// under its own key.
				if (density > 2) {
					Log.e("DENSITYL", density + "");
					in = new URL(prefs.getString("background_images", "")+"/empty_shopping_list-3x.png").openStream();
				}
				else {
					Log.e("DENSITYH", density + "");
					in = new URL(prefs.getString("background_images", "")+"/empty_shopping_list-2x.png").openStream();
				}
				
				bckImage = BitmapFactory.decodeStream(in);
				in.close();
				baos = new ByteArrayOutputStream();
				bckImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				b = baos.toByteArray();
				encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
				prefs.edit()
						.putString("background_empty_shopping_list_image", encodedImage)
						.commit();
				 bckImage.recycle();

			System.gc();
			
			

			Log.w("Fetching data", "fetching data");

			// Load and save Category Data
			try {
				String contentcat = d.getUrlContent(prefs.getString(
						"recipe_category_list", ""));
				// A JSONException from parsing the list is caught below before any category is
				// deleted; it does not set errorflag, so the recipe step still runs.
				JSONArray response = new JSONArray(contentcat);
				ContentResolver cr = getContentResolver();
				getContentResolver().delete(CategoryDetails.Category.CONTENT_URI,
						"title like '%'", null);
				// One ContentValues per array element, all inserted in a single bulkInsert; an
				// element that fails to read is printed inside the loop and the loop goes on.
				ContentValues[] catcv = new ContentValues[response.length()];

				for (int i = 0; i < response.length(); i++) {
					try {
						ContentValues values = new ContentValues();
						values.put("id", response
								.getJSONObject(i).getString("id"));
						values.put("title", response
								.getJSONObject(i).getString("title"));
						values.put("priority", response
								.getJSONObject(i).getString("priority"));
						values.put("usagecount", response
								.getJSONObject(i).getString("usage_count"));
						catcv[i] = values;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				cr.bulkInsert(CategoryDetails.Category.CONTENT_URI, catcv);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
			// Clear recipe data
			try {

				Log.e("DATAURL", prefs.getString("recipe_list", ""));
				// The recipe list is fetched before anything is deleted, so a failed fetch throws
				// before the tables are cleared.
				String content1 = d.getUrlContent(prefs.getString(
						"recipe_list", ""));
				// Only recipes with both addlistflag and addplanflag equal to N are deleted; a
				// recipe with either flag set to anything else is kept.
				getContentResolver().delete(
						RecipeDetails.Recipe.CONTENT_URI,
						"addlistflag = 'N' and addplanflag = 'N' ", null);
				getContentResolver().delete(
						IngredientDetails.Ingredients.CONTENT_URI, null, null);
				getContentResolver().delete(
						OfferRecipe.OfferRecipeDet.CONTENT_URI, null, null);
				getContentResolver().delete(
						RecommendedWinesDetails.RecommendedWines.CONTENT_URI,
						null, null);
				// The provider imports the recipe list that is passed as MealType's where argument.
				getContentResolver().delete(
						MealTypeDetails.MealType.CONTENT_URI, content1, null);

				Log.w("donefinal", "donefinal");

				// Written only after the reload reaches this point; the 7-day check and
				// onPostExecute read THE_DATE and done_flag.
				prefs.edit().putLong("THE_DATE", new Date().getTime()).commit();
				prefs.edit().putString("done_flag", "true").commit();

			} catch (DataUtility.ApiException e) {
				errorflag = true;
				e.printStackTrace();
			}

		} catch (Exception e1) {
			errorflag = true;
			e1.printStackTrace();
		}

	}

	private class AsyncLoadXMLFeed extends
			AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			// Prepare the loading bar
			myProgress = 0;
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// This is where the data is loaded initially and setup
				// for the application
				String dt_ver = prefs.getString("data_version",
						"");
				// Together with dt_ver, the stored versions are captured before the fetched index
				// overwrites them, so the checks below compare the last run's values with the new
				// ones.
				String th_ver = prefs.getString(
						"theme_version", "");
				DataUtility d = new DataUtility();

				try {
					
					// Each key is committed separately; a missing key makes getString throw
					// JSONException, which sets errorflag and leaves the keys before it already
					// updated.
					String content = d
							.getUrlContent(prefs.getString("resources_url", "https://data.example/api/v1.1/resources?format=json&api_key=API_KEY_PLACEHOLDER"));
					JSONObject res = new JSONObject(content);

					prefs.edit().putString("recipe_list",
							res.getString("recipe_list")).commit();
					prefs.edit().putString("recipe_category_list",
							res.getString("recipe_category_list")).commit();
					prefs.edit().putString("special_offer_list",
							res.getString("special_offer_list")).commit();
					prefs.edit().putString("store_location_list",
							res.getString("store_location_list")).commit();
					prefs.edit().putString("recipe_rating",
							res.getString("recipe_rating")).commit();
					prefs.edit().putString("css", res.getString("css"))
							.commit();
					prefs.edit().putString("iphone_download_url", res.getString("iphone_download_url")).commit();
					prefs.edit().putString("android_download_url", res.getString("android_download_url")).commit();
					prefs.edit().putString("landing_page", res.getString("landing_page")).commit();
					prefs.edit().putString("theme_version", res.getString("theme_version")).commit();
					prefs.edit().putString("data_version", res.getString("data_version")).commit();
					prefs.edit().putString("background_images", res.getString("background_images")).commit();
					prefs.edit().putString("background_main", res.getString("background_main")).commit();
					prefs.edit().putString("background_invisible_header", res.getString("background_invisible_header")).commit();
					prefs.edit().putString("background_empty_shopping_list", res.getString("background_empty_shopping_list")).commit();
					prefs.edit().putString("mail_template_images", res.getString("mail_template_images")).commit();

				

					// Cleared by whichever refresh runs first, so at most one refresh happens per
					// launch.
					Boolean refresh_flag = true;

					// Update Data if the below matches
					// Firstload
					Log.e("DATA VERSION",
							prefs.getString("data_version",
									"")
									+ "::" + dt_ver
									+ "");
					
					
					
					

					// Full refresh when the data version changed, or when done_flag or updateFlag
					// is empty. done_flag is written only by a completed reload, while updateFlag
					// is set to Done after this branch runs even if refresh_app set errorflag.
					if ((!prefs
							.getString("data_version",
									"").equals(
									dt_ver)
							|| prefs.getString(
									"done_flag", "")
									.equals("") || prefs
							.getString("updateFlag",
									"").equals(""))
							&& refresh_flag) {
						refresh_app(d);
						prefs.edit()
								.putString("updateFlag",
										"Done")
								.commit();
						refresh_flag = false;
						Log.w("updated via dataversion",
								"updated via data version");
					}

					// Themeversion
					Log
							.e("THEME VERSION",
									prefs.getString(
											"theme_version",
											"")
											+ "::" + th_ver
											+ "");
					// A theme version change triggers the same full refresh, but only if the data
					// check did not already run one.
					if (!prefs
							.getString(
									"theme_version",
									"").equals(th_ver)
							&& refresh_flag) {
						refresh_app(d);
						refresh_flag = false;
						Log.w("updated via themeversion",
								"updated via theme version");
					}

					// 7 Day update

					long millis = prefs.getLong(
							"THE_DATE", 0);

					// Seven days in ms is 60*60*24*7*1000 = 604,800,000, which fits in an int; a
					// missing THE_DATE defaults to 0, so the difference then always exceeds it.
					if (new Date().getTime() - millis > 60 * 60 * 24
							* 7 * 1000
							&& refresh_flag) {
						refresh_app(d);
						refresh_flag = false;
						Log.w("7 day update",
								"7 day update");
					}

					// Counts offers whose expiry date is today or earlier; if any exist and no
					// full refresh ran, all offers are dropped.
					Cursor c = managedQuery(
							RelatedOffersDetails.RelatedOffers.CONTENT_URI,
							new String[] { "_id" },
							" date('now')>=date(expirydate)", null, null);

					if (c.getCount() > 0
							&& refresh_flag) {
						refresh_offer();
						refresh_flag = false;
						Log.w("first offer update",
								"first offer update");
					}
					c.close();
					if (refresh_flag) {
						Log.w("Not updated",
								"Not updated");
					}
				

				} catch (DataUtility.ApiException e2) {
					errorflag = true;
					e2.printStackTrace();
				} catch (JSONException e) {
					errorflag = true;
					e.printStackTrace();
				}
				Log.w("as", "dad");
			} catch (Exception e) {
				// Exceptions other than the two handled above are only printed and do not set
				// errorflag, so onPostExecute still opens HomeActivity.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// After a failed load the app continues to the home screen only if a previous
			// load completed. Otherwise it just closes.
			if (errorflag) {
				Toast.makeText(getApplicationContext(),
						"Cannot Connect to Host", Toast.LENGTH_SHORT).show();
				if (!prefs.getString("done_flag", "").equals("")) {
					Intent i = new Intent(Splash.this, HomeActivity.class);
					finish();
					overridePendingTransition(R.anim.fadeout, R.anim.fadein);
					startActivity(i);
				} else {
					finish();
				}
			} else {
				// Success path: HomeActivity opens with the default transition.
				Intent i = new Intent(Splash.this, HomeActivity.class);
				finish();
				startActivity(i);
			}

		}

	}
}
