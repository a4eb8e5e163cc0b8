/* Stand-in for Google Play services' Api: names a service that GoogleApiClient.Builder.addApi() takes. */
package com.google.android.gms.common.api;

public class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}
}
