// Stand-in for play-services-maps' CameraUpdate: records where the camera was asked to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The centre asked for by newLatLng/newLatLngZoom, or null for newLatLngBounds. */
    public LatLng getTarget() {
        return target;
    }

    /** The zoom asked for by newLatLngZoom, or null when the zoom is left as it is. */
    public Float getZoom() {
        return zoom;
    }

    /** The box asked for by newLatLngBounds, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The edge padding in pixels given to newLatLngBounds, or 0. */
    public int getPadding() {
        return padding;
    }
}
