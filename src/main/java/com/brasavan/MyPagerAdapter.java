package com.brasavan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvito.HomeActivity;
import com.ixvito.R;

/**
 * Supplies the recipe pages of the home carousel and, while the pager scrolls, shrinks the
 * page being left and grows the page coming in.
 */
public class MyPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private HomeActivity context;
	private ViewPager pager;
	private FragmentManager fm;
	private String[] titles;
	private String[] images;
	private int[] recipeids;

	public MyPagerAdapter(HomeActivity context, ViewPager pager,
			FragmentManager fm, String[] titles, String[] images, int[] recipeids) {
		super(fm);
		this.context = context;
		this.pager = pager;
		this.fm = fm;
		this.titles = titles;
		this.images = images;
		this.recipeids = recipeids;
	}

	@Override
	public Fragment getItem(int position) {
		// The page that is current is drawn full size, the others small.
		float scale = position == pager.getCurrentItem() ? HomeActivity.BIG_SCALE
				: HomeActivity.SMALL_SCALE;
		// images and recipeids must be at least as long as the filled part of titles, or this
		// index fails.
		return MyFragment.newInstance(context, position, scale,
				titles[position], images[position], recipeids[position]);
	}

	/**
	 * The arrays have fixed slots; only the filled ones, which come first, are recipes.
	 */
	@Override
	public int getCount() {
		// An empty titles array gives no pages.
		int count = 0;
		while (count < titles.length && titles[count] != null) {
			count++;
		}
		return count;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the left page of the scroll and positionOffset runs from 0 towards 1 as the
		// next page comes in, so cur shrinks from BIG_SCALE while next grows from SMALL_SCALE.
		MyLinearLayout cur = getRootView(position);
		MyLinearLayout next = getRootView(position + 1);
		// The next page may lie past the last one or have no view yet, so either may be null.
		if (cur != null) {
			cur.setScaleBoth(HomeActivity.BIG_SCALE - HomeActivity.DIFF_SCALE
					* positionOffset);
		}
		if (next != null) {
			next.setScaleBoth(HomeActivity.SMALL_SCALE + HomeActivity.DIFF_SCALE
					* positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The page's MyLinearLayout, found through the fragment FragmentPagerAdapter added for that
	 * position, or null when that page has no view.
	 */
	private MyLinearLayout getRootView(int position) {
		// This is the tag FragmentPagerAdapter gives the fragments it adds, which holds while
		// getItemId is left as the position.
		Fragment fragment = fm.findFragmentByTag("android:switcher:"
				+ pager.getId() + ":" + position);
		if (fragment == null) {
			return null;
		}
		View view = fragment.getView();
		if (view == null) {
			return null;
		}
		return (MyLinearLayout) view.findViewById(R.id.root);
	}
}
