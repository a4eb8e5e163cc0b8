/* Stand-in for Google Play services' LocationServices: the API handle to add to a GoogleApiClient
   and the FusedLocationApi, which reads the platform's last known location. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
