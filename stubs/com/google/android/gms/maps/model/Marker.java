/* Stand-in for Google Maps' Marker: a pin on the map with a position, title and snippet,
   taken from the MarkerOptions it was added with. */
package com.google.android.gms.maps.model;

public class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
