package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a category.
 */
public final class CategoryDetails {
	
	/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private CategoryDetails() {
		
	}
	
	/*
	 * Defines the column names and other details for the Category table.
	 * 									Category table
	 * 						Id | Title | Priority | UsageCount
	 */
	public static final class Category implements BaseColumns{
		
		/*
		 * empty private constructor for preventing accidental instantiation.
		 */
		private Category(){
			
		}
		
		/*
		 * Define the schema like structure of the category table
		 */
		public static final String ID = "id";//long
		/**
		 * Column names must match the table schema exactly; renaming one breaks queries that use
		 * it.
		 */
		public static final String TITLE = "title";//text
		/**
		 * Priority and usage count are integers, available for ordering categories.
		 */
		public static final String PRIORITY = "priority";//int
		/**
		 * Usage count is stored as int, so it counts uses rather than holding text.
		 */
		public static final String USAGECOUNT = "usagecount";//int	
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of category.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.category";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single category.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.category";

		/*
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/category");
		
	}


	
}
