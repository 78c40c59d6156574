// Stand-in for Google Maps' GoogleMap (see the class comment and README.md).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap. It draws nothing: it keeps the markers and the camera
 * target, and passes taps from SupportMapFragment's view to the click listener. shownMarkers and
 * cameraTarget let the host (the phone stand-in and the tests) see what a real map would show.
 */
public final class GoogleMap {

    /**
     * Stand-in for GoogleMap.OnMapClickListener.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMapClickListener clickListener;
    private LatLng cameraTarget;

    GoogleMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle(), markers);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public List<Marker> shownMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public LatLng cameraTarget() {
        return cameraTarget;
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }
}
