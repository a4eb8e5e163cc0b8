package com.ixvito;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The side menu shared by the screens. It lists the five modules; tapping one closes the drawer
 * and tells the hosting activity, which starts the matching screen.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by every activity that hosts this fragment.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface still gets the highlight and the drawer closing, but is
		// never told of a choice.
		if (activity instanceof NavigationDrawerCallbacks) {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a tap after detaching does not reach the old activity.
		mCallbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		mDrawerListView = (ListView) view.findViewById(R.id.drawer_list);
		// This order fixes positions 0 to 4, which the hosts' switch statements and setUp calls
		// rely on.
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1,
				android.R.id.text1, new String[] {
						getString(R.string.recipes),
						getString(R.string.planner),
						getString(R.string.list),
						getString(R.string.offers),
						getString(R.string.more), }));
		// Single choice lets setItemChecked leave exactly one entry highlighted.
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
		// A position chosen before this list existed is stored and applied here.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return view;
	}

	/**
	 * Connects the fragment to the activity's drawer and highlights the screen's own entry.
	 * fragmentId is the id the fragment has in the activity's layout.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, int position) {
		mDrawerLayout = drawerLayout;
		selectItem1(position);
	}

	public void openSideMenu() {
		// Before setUp there is no drawer, and nothing happens.
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}

	/**
	 * Highlights the entry, closes the drawer and tells the activity which entry was chosen.
	 */
	public void selectItem(int position) {
		// The callback comes last because it starts another screen; the highlight and closing
		// happen first.
		selectItem1(position);
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Only highlights the entry; the activity is not told. Screens call this when they resume.
	 */
	public void selectItem1(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
	}
}
