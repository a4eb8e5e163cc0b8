/* Stand-in for Google Maps' MapView: only the type, for the field that StoreLocatorMain declares
   and never uses. */
package com.google.android.gms.maps;

/**
 * Unlike Google Maps' MapView, this is not a View.
 */
public class MapView {
}
