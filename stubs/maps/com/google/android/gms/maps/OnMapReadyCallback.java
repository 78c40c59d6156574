package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback: SupportMapFragment hands it the map once the map
 * view exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
