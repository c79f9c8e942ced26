// Stand-in for play-services-maps' Marker: a marker's state, kept by GoogleMap; equal only to itself.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private Object tag;
    private final boolean visible = true;

    /** Copies the options' current values, so one MarkerOptions can be reused for the next marker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }
}
