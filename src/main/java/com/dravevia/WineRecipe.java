/*
 * Holds the constants for a table that pairs a wine id with a recipe id, served under the shared
 * recipe provider authority at the winerecipe path.
 */
package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

public class WineRecipe {

	private WineRecipe() {

	}

	public static final class RecommendWineRecipe implements BaseColumns {
		
		private RecommendWineRecipe() {
			
		}
	
		public static final String WINEID = "wineid";//long
		
		public static final String RECIPEID = "recipeid";//long
		
		public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.winerecipe";
		
		public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.winerecipe";
		
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/winerecipe");
		
	}
}
