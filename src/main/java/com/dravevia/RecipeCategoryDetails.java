package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a recipecategory.
 */
public final class RecipeCategoryDetails {

	/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private RecipeCategoryDetails() {
		
	}
	
	/*
	 * Defines the column names and other details for the RecipeCategory table.
	 * 									RecipeCategory table
	 * 						Id | Title | Recipeid | UsageCount | Priority 
	 */
	public static final class RecipeCategory implements BaseColumns{
		
		/*
		 * empty private constructor for preventing accidental instantiation.
		 */
		private RecipeCategory(){
		
	}
		
		/*
		 * Define the schema like structure of the recipecategorytable
		 */
		public static final String ID = "id";//long
		/**
		 * Same title, priority and usage count as the category table, plus the recipe id that
		 * links them.
		 */
		public static final String TITLE = "title";//text
		/**
		 * Recipe id ties each category row to one recipe.
		 */
		public static final String RECIPEID="recipeid";//long
		/**
		 * Usage count and priority are integers, so they can be used for sorting.
		 */
		public static final String USAGECOUNT = "usagecount";//int
		public static final String PRIORITY = "priority";//int
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of recipecategory.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.recipecategory";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single recipecategory.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.recipecategory";

		/*
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/recipecategory");
		
	}
}
