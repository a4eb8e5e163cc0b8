/*
 * Holds the column names, MIME types and content URI for shopping list rows, each storing
 * ingredient text, a strike bit, a people count and a recipe name.
 */
package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ShoppingListDetails {
	
	private ShoppingListDetails() {
		
	}
	
	public static final class ShoppingList implements BaseColumns{
		
		private ShoppingList() {
			
		}
		
		public static final String STRIKEBIT = "strikebit"; //int
		public static final String INGREDIENTTEXT = "ingredienttext"; //text
		public static final String NO_OF_PEOPLE = "no_of_people"; //int
		public static final String RECIPENAME = "recipename"; //text
		
		public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.list";
		
		public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.list";
		
		/**
		 * The path segment is list, matching the MIME type suffix above.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/list");
		
		
	}
	

}
