/* Stand-in for Google Maps' CameraUpdate: a camera move that GoogleMap applies, either to a new
   target and zoom or to a new zoom alone (target null). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
