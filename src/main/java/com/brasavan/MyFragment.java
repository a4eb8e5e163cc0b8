/*
 * Builds one carousel-style page that shows a title in a custom font, an image loaded from a given
 * address, and a button that opens a recipe screen. newInstance packs the position, scale, title,
 * image address and image id into the argument bundle, and onCreateView reads them back to fill
 * the inflated layout. The arguments must be set before the view is created, and the scale is
 * applied to the root layout last.
 */
package com.brasavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.HomeActivity;
import com.ixvito.R;
import com.ixvito.RecipeDetailsHomeActivity;
import com.utility.ImageLoader;

public class MyFragment extends Fragment {
	public static Fragment newInstance(Activity context, int pos,
			float scale, String title, String image,int image_id) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putString("title", title);
		b.putString("image", image);
		b.putInt("image_id", image_id);
		// instantiate creates the fragment by class name and attaches the bundle as its arguments,
		// which the framework keeps when it recreates the fragment.
		return Fragment.instantiate(context, MyFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.mf,
				container, false);
		int pos = this.getArguments().getInt("pos");
		String title = this.getArguments().getString("title");
		final String image = this.getArguments().getString("image");
		final int image_id = this.getArguments().getInt("image_id");
		TextView tv = (TextView) l.findViewById(R.id.text);
		Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Formata-Medium.ttf");  
		tv.setTypeface(font);
		ImageView iv = ( ImageView)l.findViewById(R.id.content);
		
		// Requested image size in pixels: 200 by 66.67 density-independent units. At density 2.0
		// this gives 400 by 133 after the int cast truncates.
		int w = (int)(200*getResources().getDisplayMetrics().density);
		int h = (int) (66.67*getResources().getDisplayMetrics().density);
			    
		ImageLoader imageLoader = new ImageLoader(getActivity());
		iv.setTag(image);
		imageLoader.DisplayImage(image, getActivity(), iv,w,h);
		
		tv.setText(title);
		ImageView view_recipe = (ImageView) l.findViewById(R.id.view_recipe);	
		view_recipe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), RecipeDetailsHomeActivity.class);
				// The image_id argument is sent as the recipe id extra for the details screen.
				intent.putExtra("recipeid", image_id);//Recipe ID
				HomeActivity.homeflag = true;
				startActivity(intent);
			}
		});
			
		MyLinearLayout root = (MyLinearLayout) l.findViewById(R.id.root);
		float scale = this.getArguments().getFloat("scale");
		root.setScaleBoth(scale);

		return l;
	}
}
