/*
 * Holds the column names, MIME types and content URI for the recommended wines table, under the
 * same provider authority as the recipe table. Each row has a recipeid column linking the wine to
 * a recipe.
 */
package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecommendedWinesDetails {
	
	private RecommendedWinesDetails() {
		
	}
	
	/**
	 * Holds only constants. BaseColumns adds the standard _ID and _COUNT names.
	 */
	public static final class RecommendedWines implements BaseColumns{
		
		private RecommendedWines() {
			
		}
		
		public static final String RECIPEID = "recipeid";//long
		public static final String ID = "id";//long
		public static final String TITLE = "title";//text
		public static final String DESCRIPTION = "description";//text
		public static final String IMAGEURL = "imageurl";
		public static final String IMAGEDATA = "images";
		public static final String COUNTRY = "country";
		public static final String WINETYPE = "winetype";
		public static final String GRAPEVARIETY = "grapevariety";
		public static final String PRICERANGE = "pricerange";
		
		public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.recommendedwines";
		
		public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.recommendedwines";
		
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/recommendedwines");
	}

}
