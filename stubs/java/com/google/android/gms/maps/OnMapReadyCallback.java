/*
 * Stand-in for Google Maps for Android (play-services-maps), which draws nothing without the Google
 * Play services app. Only the members this app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
