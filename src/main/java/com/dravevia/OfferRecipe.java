package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a OfferRecipe.
 */
public class OfferRecipe {
	
	/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private OfferRecipe(){
		
	}
	
	/*
	 * Defines the column names and other details for the offerrecipe table.
	 */
	public static final class OfferRecipeDet implements BaseColumns{
		
		/*
		 * empty private constructor for preventing accidental instantiation.
		 */
		private OfferRecipeDet(){
		}
		
		/*
		 * Define the schema like structure of the table
		 */
		
		public static final String RECIPEID = "recipeid";//long
		/**
		 * Join table: each row links one recipe id to one offer id.
		 */
		public static final String OFFERID = "offerid";//long
		
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of offerrecipe.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.offerrecipe";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single offerrecipe.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.offerrecipe";

		/*
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/offerrecipe");
		
	}
	
}
