/* Stand-in for Google Maps' BitmapDescriptorFactory: makes a marker icon from a drawable resource id. */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
