package com.dravevia;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for offers related to a recipe, under the shared provider authority.
 */
public final class RelatedOffersDetails {

	
	/**
	 * empty private constructor for preventing accidental instantiation.
	 */
	private RelatedOffersDetails(){
		
	}
	
	/**
	 * Defines the column names and other details for the relatedoffers table.
	 */
	public static final class RelatedOffers implements BaseColumns{
		
		/**
		 * empty private constructor for preventing accidental instantiation.
		 */
		private RelatedOffers(){
			
		}
		/**
		 * Define the schema like structure of the relatedoffers table
		 */
		public static final String RECIPEID = "recipeid";//long
		/**
		 * Recipe id links the offer to a recipe; id identifies the offer.
		 */
		public static final String ID = "id";//long
		public static final String TITLE = "title";//text
		public static final String CONTENT = "content";//text
		/**
		 * Product id ties the offer to a product, as ingredient rows do.
		 */
		public static final String PRODUCT_ID = "product_id";
		public static final String IMAGEURL = "imageurl";
		public static final String IMAGEDATA = "images";
		public static final String PRIORITY = "priority";
		public static final String PRICE = "price";
		public static final String CREATED="created";
		public static final String MODIFIED="modified";
		/**
		 * Created, modified and expiry date give the offer's time span.
		 */
		public static final String EXPIRYDATE="expirydate";
		/**
		 * Group title and group id let offers be shown in groups.
		 */
		public static final String GROUP_TITLE="group_title";
		public static final String GROUP_ID="group_id";
		/**
		 * Rondel is kept as its own column beside price.
		 */
		public static final String RONDEL = "rondel";
		
		/**
		 * URL holds a link for the offer.
		 */
		public static final String URL = "url";
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of relatedoffers.
		 */
		 public static final String CONTENT_TYPE = "vnd.ixvito.cursor.dir/vnd.ixvito.relatedoffers";

		 /**
		  * The MIME type of a {@link #CONTENT_URI} sub-directory of a single relatedoffers.
		  */
		 public static final String CONTENT_ITEM_TYPE = "vnd.ixvito.cursor.item/vnd.ixvito.relatedoffers";

		/**
		 * Uri for the RecipeDetails content provider
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + RecipeDetails.AUTHORITY + "/relatedoffers");
	}
}
