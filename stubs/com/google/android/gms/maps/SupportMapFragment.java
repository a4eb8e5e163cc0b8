/* Stand-in for Google Maps' SupportMapFragment: a support-library Fragment that can be declared in
   a layout with <fragment class="com.google.android.gms.maps.SupportMapFragment">. It shows a plain
   empty View where the map would be drawn and hands out its GoogleMap through getMap(). */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		// Never null, unlike Google Maps before ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
