package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * Defines an database structure for detailed information about a plan.
 */
public class Plan {

	/*
	 * empty private constructor for preventing accidental instantiation.
	 */
	private Plan(){
	}
	/*
	 * Defines the column names and other details for the plan table.
	 */
	public static final class plan implements BaseColumns{
		/**
		 * empty private constructor for preventing accidental instantiation.
		 */
		private plan(){
		}
	
	/**
	 * Define the schema like structure of the plan table
	 */
	
	
	public static final String  PLANNAME="planname";
	
	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of plan.
	 */
	 public  static final String CONTENT_TYPE="vnd.ixvito.cursor.dir/vnd.ixvito.plan";

	 /**
	  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single plan.
	  */
	 public static final String CONTENT_ITEM_TYPE="vnd.ixvito.cursor.item/vnd.ixvito.plan";
	 
	 /**
	  * Plan rows live under the same provider authority as recipes, at path "/plan".
	  */
	 public static final Uri CONTENT_URI=Uri.parse("content://" +RecipeDetails.AUTHORITY + "/plan");
	}
}
