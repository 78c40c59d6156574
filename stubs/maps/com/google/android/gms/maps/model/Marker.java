package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Maps' Marker: a marker that its map keeps until remove() drops it.
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final List<Marker> shownOn;

    public Marker(LatLng position, String title, List<Marker> shownOn) {
        this.position = position;
        this.title = title;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
