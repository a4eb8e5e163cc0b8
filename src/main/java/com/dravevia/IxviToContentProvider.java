/*
 * Implements an Android content provider over one local SQLite database of recipes, categories,
 * meal plans, ingredients, recommended wines, offers and a shopping list, all under the authority
 * com.dravevia.RecipeDetails. Each table has two URI forms: a collection path and a path ending in
 * a numeric row _id. query, getType, insert, delete and update look up the URI's code in a shared
 * static matcher and switch on it to choose a table, and for queries a projection map. All
 * database access goes through one DatabaseHelper that onCreate creates and that opens the file
 * lazily. A delete on the mealtype collection instead passes its where string to insertData, which
 * imports a JSON array of recipes and their child rows in one transaction.
 */
package com.dravevia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Writes that change rows call notifyChange, and query registers each cursor with
 * setNotificationUri, so observers of a URI are told when data under it changes.
 */
public class IxviToContentProvider extends ContentProvider {
	private static final String TAG = "IxviToContentProvider";

	/**
	 * Database file name; the file lives in the app's private databases directory and persists
	 * across process restarts.
	 */
	private static final String DATABASE_NAME = "ixvito.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * file at a lower version.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * These names must match the CREATE TABLE statements in DatabaseHelper.onCreate, since every
	 * CRUD method passes them to SQLite directly.
	 */
	private static final String RECIPE_TABLE_NAME = "recipe";
	private static final String CATEGORY_TABLE_NAME = "category";
	private static final String PLAN_TABLE_NAME = "plan";
	private static final String PLANRECIPE_TABLE_NAME = "planrecipe";
	private static final String INGREDIENT_TABLE_NAME = "ingredient";
	private static final String RECOMMENDWINES_TABLE_NAME = "recommendwines";
	private static final String MEALTYPE_TABLE_NAME="mealtype";
	private static final String RECIPECATEGORY_TABLE_NAME = "recipecategory";
	private static final String OFFERRECIPE_TABLE_NAME = "offerrecipe";
	private static final String RELATEDOFFER_TABLE_NAME = "relatedoffer";
	private static final String WINERECIPE_TABLE_NAME="winerecipe";
	private static final String SHOPPINGLIST_TABLE_NAME="shoppinglist";

	// UriMatcher codes
	private static final int RECIPE = 1;
	/**
	 * Codes come in pairs: each odd code is a whole table and the even code after it is one row of
	 * the same table, addressed by _id from the URI's second path segment.
	 */
	private static final int RECIPE_ID = 2;
	private static final int CATEGORY = 3;
	private static final int CATEGORY_ID = 4;
	private static final int PLAN = 5;
	private static final int PLAN_ID = 6;
	private static final int PLANRECIPE = 7;
	private static final int PLANRECIPE_ID = 8;
	private static final int INGREDIENT = 9;
	private static final int INGREDIENT_ID = 10;
	private static final int RECOMMENDWINES = 11;
	private static final int RECOMMENDWINES_ID = 12;
	private static final int MEALTYPE=13;
	private static final int MEALTYPE_ID=14;
	private static final int RECIPECATEGORY=15;
	private static final int RECIPECATEGORY_ID=16;
	private static final int OFFERRECIPE=17;
	private static final int OFFERRECIPE_ID=18;
	private static final int RELATEDOFFER=19;
	private static final int RELATEDOFFER_ID=20;
	private static final int WINERECIPE=21;
	private static final int WINERECIPE_ID=22;
	private static final int SHOPPINGLIST=23;
	private static final int SHOPPINGLIST_ID=24;
	
	/**
	 * Built once when the class loads and shared by all calls. match returns NO_MATCH (-1) for any
	 * URI not registered, which sends query, getType, delete and update to their default branch.
	 */
	private static final UriMatcher sUriMatcher;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recipe", RECIPE);
		// The "#" wildcard only matches a segment made of digits, so recipe/12 yields RECIPE_ID
		// while recipe/abc matches nothing.
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recipe/#", RECIPE_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "category", CATEGORY);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "category/#", CATEGORY_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "plan", PLAN);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "plan/#", PLAN_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "planrecipe", PLANRECIPE);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "planrecipe/#",
				PLANRECIPE_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "ingredient", INGREDIENT);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "ingredient/#",
				INGREDIENT_ID);
		// The public path is "recommendedwines", but rows go to the recommendwines table.
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recommendedwines",
				RECOMMENDWINES);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recommendedwines/#",
				RECOMMENDWINES_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recipecategory",
				RECIPECATEGORY);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "recipecategory/#",
				RECIPECATEGORY_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "mealtype",
				MEALTYPE);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "mealtype/#",
				MEALTYPE_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "offerrecipe",
				OFFERRECIPE);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "offerrecipe/#",
				OFFERRECIPE_ID);
		// The public path "relatedoffers" is plural, but the table is relatedoffer.
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "relatedoffers",
				RELATEDOFFER);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "relatedoffers/#",
				RELATEDOFFER_ID);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "winerecipe",
				WINERECIPE);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "winerecipe/#",
				WINERECIPE_ID);
		// The path is "list", but the table behind it is shoppinglist.
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "list",
				SHOPPINGLIST);
		sUriMatcher.addURI("com.dravevia.RecipeDetails", "list/#",
				SHOPPINGLIST_ID);
	}

	/**
	 * One map per table, each mapping column names to themselves. SQLiteQueryBuilder uses the map
	 * to turn the caller's projection into SQL: a null projection selects every mapped column, and
	 * a requested column missing from the map is rejected.
	 */
	private static HashMap<String, String> sRecipeProjectionMap;
	private static HashMap<String, String> sCategoryProjectionMap;
	private static HashMap<String, String> sPlanProjectionMap;
	private static HashMap<String, String> sPlanRecipeProjectionMap;
	private static HashMap<String, String> sIngredientProjectionMap;
	private static HashMap<String, String> sRecommendedWinesProjectionMap;
	private static HashMap<String, String> sMealTypeProjectionMap;
	private static HashMap<String, String> sRelatedOfferProjectionMap;
	private static HashMap<String, String> sOfferRecipeProjectionMap;
	private static HashMap<String, String> sRecipeCategoryProjectionMap;
	private static HashMap<String, String> sWineRecipeProjectionMap;
	private static HashMap<String, String> sShoppingListProjectionMap;
	static {
		// Recipe projection map
		sRecipeProjectionMap = new HashMap<String, String>();
		sRecipeProjectionMap.put("_id", "_id");
		sRecipeProjectionMap.put("id", "id");
		sRecipeProjectionMap.put("title", "title");
		sRecipeProjectionMap.put("description", "description");
		sRecipeProjectionMap.put("instructions", "instructions");
		sRecipeProjectionMap.put("url", "url");
		sRecipeProjectionMap.put("priority", "priority");
		sRecipeProjectionMap.put("created", "created");
		sRecipeProjectionMap.put("modified", "modified");
		sRecipeProjectionMap.put("video", "video");
		sRecipeProjectionMap.put("comments", "comments");
		sRecipeProjectionMap.put("value", "value");
		sRecipeProjectionMap.put("votessum", "votessum");
		sRecipeProjectionMap.put("voterssum", "voterssum");
		sRecipeProjectionMap.put("servingpeople", "servingpeople");
		sRecipeProjectionMap.put("preparationtime", "preparationtime");
		sRecipeProjectionMap.put("cooktime", "cooktime");
		sRecipeProjectionMap.put("imagesurl", "imagesurl");
		sRecipeProjectionMap.put("mealtype", "mealtype");
		sRecipeProjectionMap.put("addlistflag", "addlistflag");
		sRecipeProjectionMap.put("addplanflag", "addplanflag");
		sRecipeProjectionMap.put("viewflag", "viewflag");
		sRecipeProjectionMap.put("images", "images");

		// Category projection map

		sCategoryProjectionMap = new HashMap<String, String>();
		sCategoryProjectionMap.put("_id", "_id");
		sCategoryProjectionMap.put("id", "id");
		sCategoryProjectionMap.put("title", "title");
		sCategoryProjectionMap.put("priority", "priority");
		sCategoryProjectionMap.put("usagecount", "usagecount");

		// Plan projection map

		sPlanProjectionMap = new HashMap<String, String>();
		sPlanProjectionMap.put("_id", "_id");
		sPlanProjectionMap.put("planname", "planname");

		// Plan recipe Projection Map

		sPlanRecipeProjectionMap = new HashMap<String, String>();
		sPlanRecipeProjectionMap.put("_id", "_id");
		sPlanRecipeProjectionMap.put("planid", "planid");
		sPlanRecipeProjectionMap.put("recipeid", "recipeid");
		sPlanRecipeProjectionMap.put("day", "day");

		// Ingredients Projection Map

		sIngredientProjectionMap = new HashMap<String, String>();
		sIngredientProjectionMap.put("_id", "_id");
		sIngredientProjectionMap.put("recipeid", "recipeid");
		sIngredientProjectionMap.put("quantity", "quantity");
		sIngredientProjectionMap.put("units", "units");
		sIngredientProjectionMap.put("title", "title");
		sIngredientProjectionMap.put("notes", "notes");
		sIngredientProjectionMap.put("product_id", "product_id");
		sIngredientProjectionMap.put("group_title", "group_title");
		// Recommended Wines Projection Map

		sRecommendedWinesProjectionMap = new HashMap<String, String>();
		sRecommendedWinesProjectionMap.put("_id", "_id");
		sRecommendedWinesProjectionMap.put("id", "id");
		sRecommendedWinesProjectionMap.put("recipeid", "recipeid");
		sRecommendedWinesProjectionMap.put("title", "title");
		sRecommendedWinesProjectionMap.put("description", "description");
		sRecommendedWinesProjectionMap.put("winetype", "winetype");
		sRecommendedWinesProjectionMap.put("grapevariety", "grapevariety");
		sRecommendedWinesProjectionMap.put("country", "country");
		sRecommendedWinesProjectionMap.put("images", "images");
		sRecommendedWinesProjectionMap.put("imageurl", "imageurl");
		sRecommendedWinesProjectionMap.put("pricerange", "pricerange");

		// MealType Projection map

		sMealTypeProjectionMap = new HashMap<String, String>();
		sMealTypeProjectionMap.put("_id", "_id");
		sMealTypeProjectionMap.put("id", "id");
		sMealTypeProjectionMap.put("recipeid", "recipeid");
		sMealTypeProjectionMap.put("title", "title");
		
		// Related offers  Projection map

				sRelatedOfferProjectionMap = new HashMap<String, String>();
				sRelatedOfferProjectionMap.put("_id", "_id");
				sRelatedOfferProjectionMap.put("id", "id");
				sRelatedOfferProjectionMap.put("recipeid", "recipeid");
				sRelatedOfferProjectionMap.put("title", "title");
				sRelatedOfferProjectionMap.put("content", "content");
				sRelatedOfferProjectionMap.put("url", "url");
				sRelatedOfferProjectionMap.put("priority", "priority");
				sRelatedOfferProjectionMap.put("created", "created");
				sRelatedOfferProjectionMap.put("modified", "modified");
				sRelatedOfferProjectionMap.put("images", "images");
				sRelatedOfferProjectionMap.put("imageurl", "imageurl");
				sRelatedOfferProjectionMap.put("rondel", "rondel");
				sRelatedOfferProjectionMap.put("price", "price");
				sRelatedOfferProjectionMap.put("expirydate", "expirydate");
				sRelatedOfferProjectionMap.put("product_id", "product_id");
				sRelatedOfferProjectionMap.put("group_id", "group_id");
				sRelatedOfferProjectionMap.put("group_title", "group_title");
				
				// offer recipe  Projection map

				sOfferRecipeProjectionMap = new HashMap<String, String>();
				sOfferRecipeProjectionMap.put("_id", "_id");
				sOfferRecipeProjectionMap.put("offerid", "offerid");
				sOfferRecipeProjectionMap.put("recipeid", "recipeid");
				
				// recipe category  Projection map

				sRecipeCategoryProjectionMap = new HashMap<String, String>();
				sRecipeCategoryProjectionMap.put("_id", "_id");
				sRecipeCategoryProjectionMap.put("id", "id");
				sRecipeCategoryProjectionMap.put("recipeid", "recipeid");
				sRecipeCategoryProjectionMap.put("title", "title");
				sRecipeCategoryProjectionMap.put("priority", "priority");
				sRecipeCategoryProjectionMap.put("usagecount", "usagecount");
				
				// wine recipe projection map
				
				sWineRecipeProjectionMap = new HashMap<String, String>();
				sWineRecipeProjectionMap.put("_id", "_id");
				sWineRecipeProjectionMap.put("recipeid", "recipeid");
				sWineRecipeProjectionMap.put("wineid", "wineid");
				
				//shopping list projection map
				
				sShoppingListProjectionMap = new HashMap<String, String>();
				sShoppingListProjectionMap.put("_id", "_id");
				sShoppingListProjectionMap.put("recipename", "recipename");
				sShoppingListProjectionMap.put("ingredienttext", "ingredienttext");
				sShoppingListProjectionMap.put("strikebit", "strikebit");
				sShoppingListProjectionMap.put("no_of_people", "no_of_people");
	}

	/**
	 * Set in onCreate, before any other provider method runs, and shared by every query and write;
	 * the helper hands back the same cached database object across calls.
	 */
	private DatabaseHelper mOpenHelper;

	/**
	 * Building the helper does not open the file. The open, and with it table creation or upgrade,
	 * happens on the first getReadableDatabase or getWritableDatabase call. Returning true reports
	 * that the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A new builder per call, so table, projection map and appended where clause never leak
		// from one request into another.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Chooses the projection map and table for the incoming URI
		switch (sUriMatcher.match(uri)) {
		case RECIPE:
			qb.setProjectionMap(sRecipeProjectionMap);
			qb.setTables(RECIPE_TABLE_NAME);
			break;

		case RECIPE_ID:
			qb.setProjectionMap(sRecipeProjectionMap);
			// The builder ANDs this clause with the caller's selection. For example, recipe/7 with
			// selection "title=?" reads only row _id 7, and only if its title also matches.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			qb.setTables(RECIPE_TABLE_NAME);
			break;
		case CATEGORY:
			qb.setProjectionMap(sCategoryProjectionMap);
			qb.setTables(CATEGORY_TABLE_NAME);
			break;
		case CATEGORY_ID:
			qb.setProjectionMap(sCategoryProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			qb.setTables(CATEGORY_TABLE_NAME);
			break;
		case PLAN:
			qb.setProjectionMap(sPlanProjectionMap);
			qb.setTables(PLAN_TABLE_NAME);
			break;
		case PLAN_ID:
			qb.setProjectionMap(sPlanProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			qb.setTables(PLAN_TABLE_NAME);
			break;
		case PLANRECIPE:
			qb.setProjectionMap(sPlanRecipeProjectionMap);
			qb.setTables(PLANRECIPE_TABLE_NAME);
			break;
		case PLANRECIPE_ID:
			qb.setProjectionMap(sPlanRecipeProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			qb.setTables(PLANRECIPE_TABLE_NAME);
			break;
		case INGREDIENT:
			qb.setProjectionMap(sIngredientProjectionMap);
			qb.setTables(INGREDIENT_TABLE_NAME);
			break;
		case INGREDIENT_ID:
			qb.setProjectionMap(sIngredientProjectionMap);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			qb.setTables(INGREDIENT_TABLE_NAME);
			break;
		case RECOMMENDWINES:
			qb.setProjectionMap(sRecommendedWinesProjectionMap);
			qb.setTables(RECOMMENDWINES_TABLE_NAME);
			break;
		case RECOMMENDWINES_ID:
			qb.setProjectionMap(sRecommendedWinesProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(RECOMMENDWINES_TABLE_NAME);
			break;
		case MEALTYPE:
			qb.setProjectionMap(sMealTypeProjectionMap);
			qb.setTables(MEALTYPE_TABLE_NAME);
			break;
		case MEALTYPE_ID:
			qb.setProjectionMap(sMealTypeProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(MEALTYPE_TABLE_NAME);
			break;
		case RECIPECATEGORY:
			qb.setProjectionMap(sRecipeCategoryProjectionMap);
			qb.setTables(RECIPECATEGORY_TABLE_NAME);
			break;
		case RECIPECATEGORY_ID:
			qb.setProjectionMap(sRecipeCategoryProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(RECIPECATEGORY_TABLE_NAME);
			break;
		case OFFERRECIPE:
			qb.setProjectionMap(sOfferRecipeProjectionMap);
			qb.setTables(OFFERRECIPE_TABLE_NAME);
			break;
		case OFFERRECIPE_ID:
			qb.setProjectionMap(sOfferRecipeProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(OFFERRECIPE_TABLE_NAME);
			break;
		case RELATEDOFFER:
			qb.setProjectionMap(sRelatedOfferProjectionMap);
			qb.setTables(RELATEDOFFER_TABLE_NAME);
			break;
		case RELATEDOFFER_ID:
			qb.setProjectionMap(sRelatedOfferProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(RELATEDOFFER_TABLE_NAME);
			break;
		case WINERECIPE:
			qb.setProjectionMap(sWineRecipeProjectionMap);
			qb.setTables(WINERECIPE_TABLE_NAME);
			break;
		case WINERECIPE_ID:
			qb.setProjectionMap(sWineRecipeProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(WINERECIPE_TABLE_NAME);
			break;
		case SHOPPINGLIST:
			qb.setProjectionMap(sShoppingListProjectionMap);
			qb.setTables(SHOPPINGLIST_TABLE_NAME);
			break;
		case SHOPPINGLIST_ID:
			qb.setProjectionMap(sShoppingListProjectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables(SHOPPINGLIST_TABLE_NAME);
			break;
		// The same exception is thrown by getType, delete and update for unknown URIs. insert has
		// no default branch and returns null instead.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Reads need only a readable handle. With SQLiteOpenHelper this is normally the same
		// writable connection unless the disk is full.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No GROUP BY or HAVING is passed. sortOrder is used as given, and null leaves the row
		// order to SQLite.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// Ties the cursor to the request URI. A later notifyChange on that URI, or on an ancestor
		// or descendant of it, lets loaders or observers reload it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		if (TextUtils.isEmpty(sortOrder)) {
		}
		// The caller owns the returned cursor and must close it.
		return c;
	}

	/**
	 * Returns a "dir" type for a collection URI and an "item" type for a single-row URI, built
	 * from fixed strings per table. Unknown URIs throw.
	 */
	@Override
	public String getType(Uri uri) {
		String mimeType;
		switch (sUriMatcher.match(uri)) {
		case RECIPE:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.recipe";
			break;
		case RECIPE_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.recipe";
			break;
		case CATEGORY:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.category";
			break;
		case CATEGORY_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.category";
			break;
		case PLAN:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.plan";
			break;
		case PLAN_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.plan";
			break;
		case PLANRECIPE:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case PLANRECIPE_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case INGREDIENT:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case INGREDIENT_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case RECOMMENDWINES:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case RECOMMENDWINES_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case MEALTYPE:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case MEALTYPE_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case RECIPECATEGORY:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case RECIPECATEGORY_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case OFFERRECIPE:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case OFFERRECIPE_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case RELATEDOFFER:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case RELATEDOFFER_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case WINERECIPE:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.planrecipe";
			break;
		case WINERECIPE_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.planrecipe";
			break;
		case SHOPPINGLIST:
			mimeType = "vnd.ixvito.cursor.dir/vnd.ixvito.list";
			break;
		case SHOPPINGLIST_ID:
			mimeType = "vnd.ixvito.cursor.item/vnd.ixvito.list";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mimeType;
	}

	/**
	 * Adds one row to the table chosen by the URI and returns the URI of that row, or null.
	 * Several tables are first checked for an existing row with the same external key; in that
	 * case the existing row's URI is returned and nothing is written.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		ContentValues values;
		// Boxed so that null can mean "no existing row found" from the lookup helpers; db.insert's
		// long result is autoboxed into it.
		Long rowID = null;
		Uri dealUri = null;

		// There is no default branch. A URI that matches no case, or a single-row URI such as
		// recipe/3, falls through to the final return null without touching the database.
		switch (sUriMatcher.match(uri)) {
		case RECIPE:
			if (initialValues != null) {
				// A copy is written, so the caller's ContentValues is not changed. The
				// RELATEDOFFER branch depends on this when it removes a key.
				values = new ContentValues(initialValues);

				// The values must carry an "id" entry. Without one, get returns null and toString
				// throws NullPointerException before the database is opened.
				String recipeID = values.get("id").toString();

				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				// Looks the external id up in the recipe table. If a row is found, its _id is
				// reused and no second row is inserted.
				rowID = RecipeExists(db, recipeID);
				if (rowID == null) {
					// The second argument is the null-column hack: if values were empty, SQLite
					// would get a NULL title so the INSERT still has one column.
					rowID = db.insert(RECIPE_TABLE_NAME, "title",
							values);
				}

				// db.insert returns -1 when SQLite rejects the row, for example on an unknown
				// column. The URI then stays null and no notification is sent. An existing row
				// found by the lookup is also notified.
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							RecipeDetails.Recipe.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				// Every branch with non-null values returns from inside the case, so the break
				// below is reached only for null values.
				return dealUri;
			} else {
				// With null values nothing is inserted; after the break the method returns null.
				values = new ContentValues();
			}
			break;
		case CATEGORY:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				String categoryID = values.get("id").toString();
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				// Same flow as the recipe branch, keyed on the category's external id column.
				rowID = CategoryExists(db, categoryID);
				if (rowID == null) {
					rowID = db.insert(CATEGORY_TABLE_NAME, "title",
							values);
				}
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							CategoryDetails.Category.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
			}
			break;

		case PLAN:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				// Plans have no duplicate check; each call adds a new row with a new _id.
				rowID = mOpenHelper.getWritableDatabase().insert(PLAN_TABLE_NAME,
						"planname", values);
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(Plan.plan.CONTENT_URI,
							rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
			}
			// Only opens the database, creating or upgrading it if needed. No row is written, and
			// the method returns null.
			mOpenHelper.getWritableDatabase();
			
			break;

		case PLANRECIPE:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				SQLiteDatabase db1 = mOpenHelper.getWritableDatabase();
				// No duplicate check, so the same plan, recipe and day can be linked several
				// times.
				rowID = db1.insert(PLANRECIPE_TABLE_NAME, "day",
						values);

				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							PlanRecipe.planRecipe.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
			}
			break;
		case INGREDIENT:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				// Ingredients are inserted as given; the same ingredient sent twice becomes two
				// rows.
				rowID = mOpenHelper.getWritableDatabase().insert(
						INGREDIENT_TABLE_NAME, "title", values);
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							IngredientDetails.Ingredients.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
			}
			break;

		case RECIPECATEGORY:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				// Returns a URI built on RecipeCategoryDetails' content URI, not on the recipe URI
				// passed in.
				rowID = mOpenHelper.getWritableDatabase().insert(
						RECIPECATEGORY_TABLE_NAME, "title", values);
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							RecipeCategoryDetails.RecipeCategory.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
			}
			break;

		case MEALTYPE:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				SQLiteDatabase db1 = mOpenHelper.getWritableDatabase();
				// No duplicate check; each call adds a mealtype row.
				rowID = db1.insert(MEALTYPE_TABLE_NAME,
						"title", values);
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							MealTypeDetails.MealType.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
			}
			break;

		case RECOMMENDWINES:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				// The wine's external id is used both for the duplicate lookup and as the wineid
				// of the link row below.
				String id = values.get("id").toString();
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				// If a wine with this external id exists, its row is reused and only the link step
				// below can write.
				rowID = WineExists(db, id);
				if (rowID == null) {
					rowID = db.insert(RECOMMENDWINES_TABLE_NAME,
							"title", values);
				}
				// Link the wine to its recipe, once
				ContentValues values1 = new ContentValues();
				// The values must also carry "recipeid"; a missing key throws NullPointerException
				// here, after the wine row may already have been inserted.
				values1.put("recipeid", values.get("recipeid").toString());
				// The link stores the wine's external id, not its _id row number.
				values1.put("wineid", id);
				// Counts link rows with this recipe and wine pair. The link is added only when the
				// count is 0, so repeated calls for the same pair leave a single link. This step
				// runs whether or not the wine row itself was inserted.
				if (DatabaseUtils.queryNumEntries(db, WINERECIPE_TABLE_NAME, "recipeid = ? and wineid = ?",
						new String[] { values1.getAsString("recipeid"), id }) == 0)
					db.insert(WINERECIPE_TABLE_NAME, "recipeid", values1);
				
				// The returned URI points at the wine row, not at the link row.
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							RecommendedWinesDetails.RecommendedWines.CONTENT_URI,
							rowID);

					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
			}
			break;
		case RELATEDOFFER:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				SQLiteDatabase db1 = mOpenHelper.getWritableDatabase();
				{
					Object parent = values.get("parent");
					if(parent == "offeractivity")
					{
					}
					// The "parent" key is removed before the insert because the relatedoffer table
					// has no such column; db.insert would otherwise fail, log the error and return
					// -1.
					values.remove("parent");
					String id = values.get("id").toString();
					// Keyed on the offer's external id. An existing offer row is returned as is
					// and is not updated with the new values.
					Long offerrowID =OfferExists(db1,id);
					if (offerrowID == null) {
						offerrowID = db1.insert(RELATEDOFFER_TABLE_NAME,
								"title", values);
					}
					if (offerrowID > 0) {
						dealUri = ContentUris.withAppendedId(
								RelatedOffersDetails.RelatedOffers.CONTENT_URI,
								offerrowID);
						getContext().getContentResolver().notifyChange(dealUri,
								null);
					}
				}
				// For null values this case has no else block; the break is reached and the method
				// returns null.
				return dealUri;
			}
			
			break;
			
		case OFFERRECIPE:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				// Both keys are required. A missing one makes toString throw before any database
				// work.
				String offerid = values.get("offerid").toString();
				String recipeid = values.get("recipeid").toString();
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				
					// The pair is passed as (offerid, recipeid), and OffExists binds them in its
					// own order to match its where clause.
					rowID = OffExists(db, offerid, recipeid);
					if (rowID == null) 
					{
						rowID = db.insert(OFFERRECIPE_TABLE_NAME,"offerid", values);
					}
				
				if (rowID > 0) {
					dealUri = ContentUris.withAppendedId(
							OfferRecipe.OfferRecipeDet.CONTENT_URI, rowID);

					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
				}
			break;
			
		case WINERECIPE:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				// No duplicate check here. The RECOMMENDWINES branch guards its link rows with
				// queryNumEntries, but direct inserts through this URI do not.
				rowID = db.insert(WINERECIPE_TABLE_NAME, "recipeid", values);
				if (rowID > 0) {
						dealUri = ContentUris.withAppendedId(
							WineRecipe.RecommendWineRecipe.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
			
			}
			break;
			
		case SHOPPINGLIST:
			if (initialValues != null) {
				values = new ContentValues(initialValues);
				SQLiteDatabase db = mOpenHelper.getWritableDatabase();
				// Starts at 0 rather than null, so when a matching item already exists the check
				// below fails, nothing is notified and null is returned.
				rowID = 0L;
				Cursor c=null;
				try
				{
					// Matches on the ingredient text before any "-"
					String ing_text ;
					// For example, "2 cups flour - sifted" gives the prefix "2 cups flour "
					// (trailing space kept), while "salt" is used whole. The value must not be
					// null, or contains throws.
					if(values.getAsString("ingredienttext").contains("-"))
					 ing_text=values.getAsString("ingredienttext").substring(0, values.getAsString("ingredienttext").indexOf("-"));
					else
						ing_text=values.getAsString("ingredienttext");
				    // The prefix plus "%" matches any stored text beginning with it for the same
				    // recipe name, so "2 cups flour - sifted" and "2 cups flour - plain" count as
				    // one item. SQLite's LIKE ignores ASCII letter case.
				    c = db.query(SHOPPINGLIST_TABLE_NAME, new String[] { "_id" }, "ingredienttext like ? and recipename=?",
				            new String[] { ing_text + "%", values.getAsString("recipename").toString() }, null, null, null);
						// The new item is inserted only when no row matches; otherwise the call
						// ends with no write.
						if(c.getCount()==0)
						{
							rowID = db.insert(SHOPPINGLIST_TABLE_NAME, "recipename", values);
						}
					
				}
				finally
				{
					// The cursor is closed whether or not the insert ran.
					c.close();
				} 
				
				if (rowID > 0) {
						dealUri = ContentUris.withAppendedId(
							ShoppingListDetails.ShoppingList.CONTENT_URI, rowID);
					getContext().getContentResolver().notifyChange(dealUri,
							null);
				}
				return dealUri;
			} else {
				values = new ContentValues();
				mOpenHelper.getWritableDatabase();
			
			}
			break;
		}
		// Reached for unmatched URIs, single-row URIs and the null-values branches above.
		return null;
	}

	/**
	 * Returns the _id of the first offerrecipe row linking this recipe and offer, or null if there
	 * is none. The cursor is closed in every case.
	 */
	private Long OffExists(SQLiteDatabase db, String offerid,String recipeID) {
		
		String[] s = new String[] { "_id" };
		String w = "recipeid = ? and offerid=?";
		Cursor c = null;
		try {
			c = db.query(OFFERRECIPE_TABLE_NAME, s, w, new String[] {
					recipeID,offerid }, null, null, null);

			// moveToFirst is false on an empty result, which signals "not present". When several
			// rows match, only the first row's _id is used.
			if (!c.moveToFirst())
				return null;
			else
				return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Finds a recipe by its external id. The unique index on recipe.id allows at most one match,
	 * so the returned _id is unambiguous.
	 */
	private Long RecipeExists(SQLiteDatabase db, String recipeID) {
		String[] s = new String[] { "_id", };
		String w = "id = ?";
		Cursor c = null;
		try {
			c = db.query(RECIPE_TABLE_NAME, s, w, new String[] { recipeID }, null,
					null, null);

			if (!c.moveToFirst())
				return null;
			else
				return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Same lookup on the category table. That table has no unique index, so a repeated id could
	 * exist, and the first row returned is used.
	 */
	private Long CategoryExists(SQLiteDatabase db, String categoryID) {
		String[] s = new String[] { "_id", };
		String w = "id = ?";
		Cursor c = null;
		try {
			c = db.query(CATEGORY_TABLE_NAME, s, w, new String[] { categoryID }, null,
					null, null);

			if (!c.moveToFirst())
				return null;
			else
				return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Finds a recommended wine by external id and returns its _id, or null if there is none.
	 */
	private Long WineExists(SQLiteDatabase db, String id) {
		String[] s = new String[] { "_id", };
		String w = "id = ?";
		Cursor c = null;
		try {
			c = db.query(RECOMMENDWINES_TABLE_NAME, s, w, new String[] { id }, null,
					null, null);

			if (!c.moveToFirst())
				return null;
			else
				return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Finds a related offer by external id and returns its _id, or null if there is none.
	 */
	private Long OfferExists(SQLiteDatabase db, String id) {
		String[] s = new String[] { "_id", };
		String w ="id = ?";
		Cursor c = null;
		try {
			c = db.query(RELATEDOFFER_TABLE_NAME, s, w, new String[] { id },null,null,null);

			if (!c.moveToFirst())
				return null;
			else
				return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Deletes rows in the table chosen by the URI and returns how many were removed. For
	 * single-row URIs the _id from the path is ANDed with the caller's where clause.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Opened before the switch, so even an unknown URI opens the database before the exception
		// is thrown.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case RECIPE:
			// With a null where, SQLiteDatabase.delete removes every row of the table and returns
			// the count.
			count = db.delete(RECIPE_TABLE_NAME, where, whereArgs);
			break;
		case RECIPE_ID:
			// For example, recipe/5 with where "title=?" builds "_id=5 AND (title=?)", and
			// whereArgs fill only the caller's placeholders. The "#" pattern ensures the segment
			// is digits.
			String noteId = uri.getPathSegments().get(1);
			count = db.delete(
					RECIPE_TABLE_NAME,
					"_id="
							+ noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CATEGORY:
			count = db.delete(CATEGORY_TABLE_NAME, where, whereArgs);
			break;
		case CATEGORY_ID:
			String noteId1 = uri.getPathSegments().get(1);
			count = db.delete(
					CATEGORY_TABLE_NAME,
					"_id="
							+ noteId1
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case PLAN:
			count = db.delete(PLAN_TABLE_NAME, where, whereArgs);
			break;
		case PLAN_ID:
			String noteId2 = uri.getPathSegments().get(1);
			count = db.delete(PLAN_TABLE_NAME, "_id=" + noteId2
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case PLANRECIPE:
			count = db.delete(PLANRECIPE_TABLE_NAME, where, whereArgs);
			break;
		case PLANRECIPE_ID:
			String noteId3 = uri.getPathSegments().get(1);
			count = db.delete(PLANRECIPE_TABLE_NAME,
					"_id=" + noteId3
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case INGREDIENT:
			count = db.delete(INGREDIENT_TABLE_NAME, where, whereArgs);
			break;
		case INGREDIENT_ID:
			String noteId4 = uri.getPathSegments().get(1);
			count = db.delete(INGREDIENT_TABLE_NAME, "_id="
					+ noteId4
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		case RECOMMENDWINES:
			count = db
					.delete(RECOMMENDWINES_TABLE_NAME, where, whereArgs);
			break;
		case RECOMMENDWINES_ID:
			String noteId5 = uri.getPathSegments().get(1);
			count = db.delete(
					RECOMMENDWINES_TABLE_NAME,
					"_id="
							+ noteId5
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		// Nothing is deleted and the mealtype table is not touched. count stays 0, whereArgs are
		// ignored, and the change notification below still fires for the mealtype URI.
		case MEALTYPE:
			// The where argument carries the JSON recipe payload to import
			insertData(where);
			break;

		case MEALTYPE_ID:
			String noteId6 = uri.getPathSegments().get(1);
			count = db.delete(
					MEALTYPE_TABLE_NAME,
					"_id="
							+ noteId6
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case RECIPECATEGORY:
			count = db.delete(RECIPECATEGORY_TABLE_NAME, where, whereArgs);
			break;

		case RECIPECATEGORY_ID:
			String noteId7 = uri.getPathSegments().get(1);
			count = db.delete(
					RECIPECATEGORY_TABLE_NAME,
					"_id="
							+ noteId7
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case OFFERRECIPE:
			count = db.delete(OFFERRECIPE_TABLE_NAME, where, whereArgs);
			break;

		case OFFERRECIPE_ID:
			String noteId8 = uri.getPathSegments().get(1);
			count = db.delete(
					OFFERRECIPE_TABLE_NAME,
					"_id="
							+ noteId8
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case RELATEDOFFER:
			count = db.delete(RELATEDOFFER_TABLE_NAME, where, whereArgs);
			break;

		case RELATEDOFFER_ID:
			String noteId9 = uri.getPathSegments().get(1);
			count = db.delete(
					RELATEDOFFER_TABLE_NAME,
					"_id="
							+ noteId9
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case WINERECIPE:
			count = db.delete(WINERECIPE_TABLE_NAME, where, whereArgs);
			break;

		case WINERECIPE_ID:
			String noteId10 = uri.getPathSegments().get(1);
			count = db.delete(
					WINERECIPE_TABLE_NAME,
					"_id="
							+ noteId10
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case SHOPPINGLIST:
			count = db.delete(SHOPPINGLIST_TABLE_NAME, where, whereArgs);
			break;

		case SHOPPINGLIST_ID:
			String noteId11 = uri.getPathSegments().get(1);
			count = db.delete(
					SHOPPINGLIST_TABLE_NAME,
					"_id="
							+ noteId11
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Fires even when count is 0. Observers of this URI and of URIs under it are told to
		// reload.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Mirrors delete: a collection URI updates the rows chosen by where, and a single-row URI adds
	 * "_id=N AND (where)". Returns the number of rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECIPE:
			// A null where updates every row in the table with the given values.
			count = db.update(RECIPE_TABLE_NAME, values, where, whereArgs);
			break;
		case RECIPE_ID:
			String noteId = uri.getPathSegments().get(1);
			count = db.update(
					RECIPE_TABLE_NAME,
					values,
					"_id="
							+ noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case CATEGORY:
			count = db.update(CATEGORY_TABLE_NAME, values, where, whereArgs);
			break;
		case CATEGORY_ID:
			String noteId1 = uri.getPathSegments().get(1);
			count = db.update(
					CATEGORY_TABLE_NAME,
					values,
					"_id="
							+ noteId1
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case PLAN:
			count = db.update(PLAN_TABLE_NAME, values, where, whereArgs);
			break;
		case PLAN_ID:
			String noteId2 = uri.getPathSegments().get(1);
			count = db.update(
					PLAN_TABLE_NAME,
					values,
					"_id="
							+ noteId2
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case PLANRECIPE:
			count = db.update(PLANRECIPE_TABLE_NAME, values, where, whereArgs);
			break;
		case PLANRECIPE_ID:
			String noteId3 = uri.getPathSegments().get(1);
			count = db.update(
					PLANRECIPE_TABLE_NAME,
					values,
					"_id="
							+ noteId3
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case INGREDIENT:
			count = db.update(INGREDIENT_TABLE_NAME, values, where, whereArgs);
			break;
		case INGREDIENT_ID:
			String noteId4 = uri.getPathSegments().get(1);
			count = db.update(
					INGREDIENT_TABLE_NAME,
					values,
					"_id="
							+ noteId4
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case RECOMMENDWINES:
			count = db.update(RECOMMENDWINES_TABLE_NAME, values, where,
					whereArgs);
			break;
		case RECOMMENDWINES_ID:
			String noteId5 = uri.getPathSegments().get(1);
			count = db.update(
					RECOMMENDWINES_TABLE_NAME,
					values,
					"_id="
							+ noteId5
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case MEALTYPE:
			count = db.update(MEALTYPE_TABLE_NAME, values, where, whereArgs);
			break;
		case MEALTYPE_ID:
			String noteId6 = uri.getPathSegments().get(1);
			count = db.update(
					MEALTYPE_TABLE_NAME,
					values,
					"_id="
							+ noteId6
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case RECIPECATEGORY:
			count = db.update(RECIPECATEGORY_TABLE_NAME, values, where, whereArgs);
			break;
		case RECIPECATEGORY_ID:
			String noteId7 = uri.getPathSegments().get(1);
			count = db.update(
					RECIPECATEGORY_TABLE_NAME,
					values,
					"_id="
							+ noteId7
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		case OFFERRECIPE:
			count = db.update(OFFERRECIPE_TABLE_NAME, values, where, whereArgs);
			break;
		case OFFERRECIPE_ID:
			String noteId8 = uri.getPathSegments().get(1);
			count = db.update(
					OFFERRECIPE_TABLE_NAME,
					values,
					"_id="
							+ noteId8
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case RELATEDOFFER:
			count = db.update(RELATEDOFFER_TABLE_NAME, values, where, whereArgs);
			break;
		case RELATEDOFFER_ID:
			String noteId9 = uri.getPathSegments().get(1);
			count = db.update(
					RELATEDOFFER_TABLE_NAME,
					values,
					"_id="
							+ noteId9
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case WINERECIPE:
			count = db.update(WINERECIPE_TABLE_NAME, values, where, whereArgs);
			break;
		case WINERECIPE_ID:
			String noteId10 = uri.getPathSegments().get(1);
			count = db.update(
					WINERECIPE_TABLE_NAME,
					values,
					"_id="
							+ noteId10
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case SHOPPINGLIST:
			count = db.update(SHOPPINGLIST_TABLE_NAME, values, where, whereArgs);
			break;
		case SHOPPINGLIST_ID:
			String noteId11 = uri.getPathSegments().get(1);
			count = db.update(
					SHOPPINGLIST_TABLE_NAME,
					values,
					"_id="
							+ noteId11
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies whatever the count is, as delete does.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Opens, creates and upgrades ixvito.db. It is public and static, so other code can build its
	 * own instance with a Context.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// No CursorFactory is given, so plain SQLite cursors are used.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when the database file is first created. Every statement uses IF NOT EXISTS,
		 * which also lets onUpgrade call this method to rebuild only the tables it dropped.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				Log.w(TAG, "tab1 created");
				db.execSQL("CREATE TABLE IF NOT EXISTS  recipe  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,title TEXT,description TEXT,instructions TEXT,url TEXT,"
						+ "priority TEXT,created TEXT,modified TEXT,video TEXT,comments TEXT,"
						+ "value TEXT,votessum TEXT,voterssum TEXT,servingpeople TEXT,"
						+ "preparationtime TEXT,cooktime TEXT,addlistflag TEXT,addplanflag TEXT,"
						+ "viewflag TEXT,imagesurl TEXT,mealtype TEXT,images BLOB);");

				// Makes recipe.id unique. This is what lets insertData's "insert or ignore" skip a
				// recipe already stored, and what RecipeExists relies on for a single match.
				db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS [CustIndex] ON [recipe] ([id])");

				db.execSQL("CREATE TABLE IF NOT EXISTS category  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id Text,title Text,priority Text,usagecount Text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS plan  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "planname Text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS planrecipe  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "planid INTEGER,recipeid INTEGER,day TEXT);");

				db.execSQL("CREATE TABLE IF NOT EXISTS  ingredient  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "recipeid TEXT,quantity INTEGER,units TEXT,title TEXT,notes TEXT,"
						+ "product_id TEXT,group_title TEXT);");

				db.execSQL("CREATE TABLE IF NOT EXISTS recommendwines  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,recipeid TEXT,title TEXT,description TEXT,winetype TEXT,"
						+ "grapevariety TEXT,country TEXT,images BLOB,imageurl TEXT,pricerange TEXT);");

				db.execSQL("CREATE TABLE IF NOT EXISTS mealtype  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,title TEXT,recipeid INTEGER);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS recipecategory  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,recipeid INTEGER,title TEXT,priority TEXT,usagecount TEXT);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS offerrecipe  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "recipeid INTEGER,offerid INTEGER);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS relatedoffer  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id TEXT,title TEXT,content TEXT,url TEXT,priority TEXT,created TEXT,"
						+ "modified TEXT,product_id TEXT,group_id TEXT,group_title TEXT,images BLOB,"
						+ "imageurl TEXT,rondel TEXT,price TEXT,recipeid TEXT,expirydate TEXT);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS winerecipe  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "recipeid INTEGER,wineid INTEGER);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS shoppinglist  (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "recipename TEXT,strikebit INTEGER,no_of_people INTEGER,ingredienttext TEXT);");
						Log.w(TAG, "tab2 created");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Drops only the ingredient and relatedoffer tables and recreates them through onCreate.
		 * The other tables keep their rows, because their CREATE statements are skipped when the
		 * table exists.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS ingredient");
			db.execSQL("DROP TABLE IF EXISTS relatedoffer");
			onCreate(db);
		}

		/**
		 * Returns every plan row with all columns. The caller must close the cursor.
		 */
		public Cursor getAllPlans() {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cur = db.rawQuery("SELECT * from " + PLAN_TABLE_NAME, new String[] {});
		    return cur;
		 }
	}

	/**
	 * Exposes the provider's shared readable database for direct queries outside the
	 * ContentResolver path.
	 */
	public SQLiteDatabase getDatabase() {
		 return mOpenHelper.getReadableDatabase();
		}
	
	/**
	 * Parses content as a JSON array of recipe objects and writes each recipe, with its
	 * ingredients, categories, recommended wines and offer links, through precompiled statements
	 * in one transaction. Invalid top-level JSON is printed and nothing is written.
	 */
	public void insertData(String content) {
		JSONArray response;
		try {
			// Parsing comes before the transaction opens, so a malformed payload never starts a
			// transaction.
			response = new JSONArray(content);

			Log.w("done0", "done0");
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// One transaction for the whole array makes the many inserts a single commit. The
			// finally below ends it on any exit, and only a pass that reaches
			// setTransactionSuccessful commits.
			db.beginTransaction();
			try {
				// 21 columns and 21 placeholders. Bind indexes follow this column order, which
				// differs from the table definition: mealtype is 11th here.
				String recipesql = "insert or ignore into recipe  (id ,title ,description ,instructions ,url ,"
						+ "priority ,created ,modified ,video ,comments,mealtype ,value ,votessum ,"
						+ "voterssum ,servingpeople ,preparationtime ,cooktime ,addlistflag ,"
						+ "addplanflag ,viewflag ,imagesurl) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Each statement is compiled once and reused for every element; each bindString
				// replaces the previous element's value at that index.
				SQLiteStatement insertrecipe = db.compileStatement(recipesql);
				
				String ingredientsql = "insert or ignore into ingredient  (recipeid ,quantity ,units ,"
						+ "title ,notes,product_id,group_title ) values(?,?,?,?,?,?,?)";

				SQLiteStatement insertingredient = db
						.compileStatement(ingredientsql);
				

				String categorysql = "insert or ignore into recipecategory  (id ,recipeid,title ,"
						+ "priority ,usagecount ) values(?,?,?,?,?)";

				SQLiteStatement insertcategory = db
						.compileStatement(categorysql);

				String winesql = "insert or ignore into recommendwines  (id ,recipeid ,title ,"
						+ "description ,winetype ,grapevariety ,country ,imageurl ,pricerange ) "
						+ "values(?,?,?,?,?,?,?,?,?)";

				SQLiteStatement insertwine = db
						.compileStatement(winesql);
				
				
				// Fills only the recipe-to-offer link table. No relatedoffer rows are written by
				// the import.
				String offersql = "insert or ignore into offerrecipe  (recipeid ,offerid ) values(?,?)";

				SQLiteStatement insertoffer = db
						.compileStatement(offersql);

				for (int i = 0; i < response.length(); i++) {
					// A per-recipe try: a missing key or bad value in one element skips the rest
					// of that element and moves on to the next. Rows already inserted for that
					// element stay in the transaction.
					try {
						
						insertrecipe
								.bindString(1, response.getJSONObject(i).getString("id"));
						// HTML "&amp;" entities in the title are turned into "&" before storing.
						insertrecipe.bindString(2,response.getJSONObject(i).getString("title").replace("&amp;", "&"));
						insertrecipe.bindString(3,response.getJSONObject(i).getString("description"));
						// En dashes (U+2013) in the instructions are stored as plain "-".
						insertrecipe.bindString(4,response.getJSONObject(i).getString("instructions").replace("\u2013", "-"));
						insertrecipe.bindString(5, response.getJSONObject(i).getString("url"));
						insertrecipe.bindString(6, response.getJSONObject(i).getString("priority"));
						insertrecipe.bindString(7, response.getJSONObject(i).getString("created"));
						insertrecipe.bindString(8, response.getJSONObject(i).getString("modified"));
						insertrecipe.bindString(9, response.getJSONObject(i).getString("video"));
						// The comments array is stored as its JSON text in a TEXT column, not
						// split into rows.
						insertrecipe.bindString(10, response.getJSONObject(i).getJSONArray("comments").toString());
						// The JSON key meal_types is stored as array text in the recipe's mealtype
						// column; the mealtype table is not filled here.
						insertrecipe.bindString(11, response.getJSONObject(i).getJSONArray("meal_types").toString());
						// rating is a nested object; its value, votes_sum and voters_sum go into
						// columns 12 to 14.
						insertrecipe.bindString(12, response.getJSONObject(i).getJSONObject("rating").getString("value"));
						insertrecipe.bindString(13, response.getJSONObject(i).getJSONObject("rating").getString("votes_sum"));
						insertrecipe.bindString(14, response.getJSONObject(i).getJSONObject("rating").getString("voters_sum"));
						insertrecipe.bindString(15, response.getJSONObject(i).getString("serving_people"));
						insertrecipe.bindString(16, response.getJSONObject(i).getString("preparation_time"));
						insertrecipe.bindString(17, response.getJSONObject(i).getString("cook_time"));
						// New recipes start with addlistflag and addplanflag "N" and viewflag "Y".
						insertrecipe.bindString(18, "N");
						insertrecipe.bindString(19, "N");
						insertrecipe.bindString(20, "Y");
						// Only the first image URL is kept. An empty images array throws here, so
						// that recipe and all its children are skipped.
						insertrecipe.bindString(21, response.getJSONObject(i).getJSONArray("images").getString(0));
						
						// With OR IGNORE, a recipe whose id already exists is skipped silently,
						// but the child rows below are still inserted for that id.
						insertrecipe.executeInsert();

						JSONArray ingredients = response.getJSONObject(i)
								.getJSONArray("ingredients");
						{
							
							for (int j = 0; j < ingredients.length(); j++) {
								// Entries with an empty title are skipped. A missing title key
								// makes getString throw, which ends this recipe's processing.
								if (ingredients.getJSONObject(j).getString("title") != null
										&& !ingredients.getJSONObject(j)
												.getString("title").equals("")) {
									
									// Children are linked by the recipe's external id string, not
									// by the recipe row's _id.
									insertingredient.bindString(1, response
											.getJSONObject(i).getString("id"));
									// quantity is bound as text into an INTEGER column; SQLite's
									// type affinity stores numeric text such as "2" as an integer
									// and keeps other text as is.
									insertingredient.bindString(2,
											ingredients.getJSONObject(j)
													.getString("quantity"));
									insertingredient.bindString(3,
											ingredients.getJSONObject(j).getString("units"));
									insertingredient.bindString(4,
											ingredients.getJSONObject(j).getString("title"));
									insertingredient.bindString(5,
											ingredients.getJSONObject(j).getString("notes"));
									insertingredient.bindString(6,
											ingredients.getJSONObject(j).getString("product_id"));
									insertingredient.bindString(7,
											ingredients.getJSONObject(j).getString("group_title"));
									insertingredient.executeInsert();
								}
							}

						}

						// Categories go into recipecategory with both the category id and the
						// recipe id, not into the category table.
						JSONArray categories = response.getJSONObject(i)
								.getJSONArray("categories");
						{
							for (int j = 0; j < categories.length(); j++) {

								if (categories.getJSONObject(j).getString(
										"title") != null
										&& !categories.getJSONObject(j)
												.getString("title").equals("")) {
									insertcategory.bindString(1, categories
											.getJSONObject(j).getString("id"));
									insertcategory.bindString(2, response
											.getJSONObject(i).getString("id"));
									insertcategory.bindString(3, categories
											.getJSONObject(j).getString("title"));
									insertcategory.bindString(4, categories
											.getJSONObject(j).getString(
													"priority"));
									// The JSON key usage_count maps to the usagecount column.
									insertcategory.bindString(5, categories
											.getJSONObject(j).getString(
													"usage_count"));
									
									insertcategory.executeInsert();
								}
							}
						}
						
						// Each recommended wine is stored per recipe; the import does not fill the
						// winerecipe link table.
						JSONArray recommendwines = response.getJSONObject(i)
								.getJSONArray("recommended_wines");
						{
							for (int j = 0; j < recommendwines.length(); j++) {

								if (recommendwines.getJSONObject(j).getString(
										"title") != null
										&& !recommendwines.getJSONObject(j)
												.getString("title").equals("")) {
									insertwine.bindString(1, recommendwines
											.getJSONObject(j).getString("id"));
									insertwine.bindString(2, response
											.getJSONObject(i).getString("id"));
									insertwine.bindString(3, recommendwines
											.getJSONObject(j).getString("title"));
									insertwine.bindString(4, recommendwines
											.getJSONObject(j).getString("description"));
									insertwine.bindString(5, recommendwines
											.getJSONObject(j).getString("wine_type"));
									insertwine.bindString(6, recommendwines
											.getJSONObject(j).getString("grape_variety"));
									insertwine.bindString(7, recommendwines
											.getJSONObject(j).getString("country"));
									// image_url is stored as text; the images BLOB column is left
									// empty by this import.
									insertwine.bindString(8, recommendwines
											.getJSONObject(j).getString("image_url"));
									insertwine.bindString(9, recommendwines
											.getJSONObject(j).getString("price_range"));
									
									insertwine.executeInsert();
								}
							}
						}
						
						
						// Each related offer contributes only its id, paired with the recipe id,
						// to offerrecipe.
						JSONArray related_offers = response.getJSONObject(i)
								.getJSONArray("related_offers");
						{
							for (int j = 0; j < related_offers.length(); j++) {

								{
									insertoffer.bindString(1, response
											.getJSONObject(i).getString("id"));
									insertoffer.bindString(2, related_offers
											.getJSONObject(j).getString("id"));
									
									insertoffer.executeInsert();
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Statements are closed before commit. They are also released when an exception
				// skips these lines, because endTransaction still runs.
				insertrecipe.close();
				insertingredient.close();
				insertcategory.close();
				insertwine.close();
				insertoffer.close();
				Log.w("done1", "done1");
				// Reached only when all statements compiled; per-recipe errors were already
				// caught, so partial data from failed recipes is committed too.
				db.setTransactionSuccessful();
			} finally {
				// Without the success mark above, for example when compileStatement throws, this
				// rolls back everything done in the transaction.
				db.endTransaction();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
}
