package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a mealtype.
 */
public class MealTypeDetails {
	
	/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private MealTypeDetails(){
		
	}
	
	/*
	 * Defines the column names and other details for the MealType table.
	 */
	public static final class MealType implements BaseColumns{
		
		/*
		 * empty private constructor for preventing accidental instantiation.
		 */
		private MealType(){
		}
		
		/*
		 * Define the schema like structure of the table
		 */
		
		public static final String RECIPEID = "recipeid";//long
		/**
		 * Recipe id comes first as the link key; id and title describe the meal type itself.
		 */
		public static final String ID = "id";//long
		public static final String TITLE = "title";//text
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of mealtype.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.mealtype";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single mealtype.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.mealtype";

		/*
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/mealtype");
		
	}
	
}
