package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds the provider authority shared by every table contract in this package.
 */
public final class RecipeDetails {

	/**
	 * All content URIs are built from this authority; changing it changes every table URI.
	 */
	public static final String AUTHORITY="com.dravevia.RecipeDetails";
	/**
	 * empty private constructor for preventing accidental instantiation.
	 */
	private RecipeDetails(){
		
	}
	
	/**
	 * Defines the column names and other details for the recipe table.
	 */
	public static final class Recipe implements BaseColumns{
		
		/**
		 * empty private constructor for preventing accidental instantiation.
		 */
		private Recipe(){
			
		}
		
		/**
		 * Define the schema like structure of the recipe table
		 */
		public static final String ID="id";//int
		/**
		 * Column names here must match the recipe table schema; a renamed constant makes queries
		 * fail.
		 */
		public static final String TITLE="title";//string
		public static final String URL="url";
		public static final String MODIFIED="modified";//System.DateTime
		public static final String CREATED="created";//System.DateTime
		/**
		 * Image bytes and image URL are separate columns, so an image can be kept locally or
		 * fetched by URL.
		 */
		public static final String IMAGEDATA="images";//varbinary
		public static final String IMAGEURL="imagesurl";//string
		public static final String DESCRIPTION="description";//string
		public static final String PRIORITY="priority";//int
		/**
		 * Times and serving counts are stored as strings, not numbers.
		 */
		public static final String COOKTIME="cooktime";//string
		public static final String PREPARATIONTIME="preparationtime";//string
		public static final String SERVINGPEOPLE="servingpeople";//string
		public static final String INSTRUCTIONS="instructions";//string
		public static final String COMMENTS="comments";//string
		public static final String MEALTYPE="mealtype";//string
		/**
		 * Rating columns are integers holding voter count, vote sum and a value.
		 */
		public static final String RATINGVOTERSSUM="voterssum";//int
		public static final String RATINGVOTESSUM="votessum";//int
		public static final String RATINGVALUE="value";//int
		/**
		 * Flags are stored as booleans, marking recipes added to the list, added to a plan, or
		 * viewed.
		 */
		public static final String ADDLISTFLAG="addlistflag";//boolean
		public static final String VIDEO="video";//string
		public static final String ADDPLANFLAG="addplanflag";//boolean
		public static final String VIEWFLAG = "viewflag"; //boolean
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of recipe.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.recipe";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single recipe.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.recipe";

		/**
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recipe");
				
		
	}
	
}
