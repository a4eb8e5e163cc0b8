package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for information about a Ingredients.
 */
public final class IngredientDetails {

/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private IngredientDetails(){
		
	}
	

	/**
	 * Defines the column names and other details for the Ingredient table.
	 */
	public static final class Ingredients implements BaseColumns{
		
		/*
		 * empty private constructor for preventing accidental instantiation.
		 */
		private Ingredients(){
			
		}	
	
		/**
		 * Product id links an ingredient to a product; recipe id ties it to its recipe.
		 */
		public static final String PRODUCT_ID = "product_id";//long
		public static final String RECIPEID = "recipeid";//long
		public static final String TITLE = "title";//text
		/**
		 * Quantity and units are text, so values like fractions are kept as written.
		 */
		public static final String QUANTITY = "quantity";//text
		public static final String UNITS = "units";//text
		/**
		 * Group title lets ingredients of one recipe be shown under sub-headings.
		 */
		public static final String GROUP_TITLE="group_title";//text
		public static final String NOTES="notes";//text
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of ingredient.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.ingredient";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single ingredient.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.ingredient";

		/*
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/ingredient");
		
	
		
	}
}
