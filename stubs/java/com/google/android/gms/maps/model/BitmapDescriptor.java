// Stand-in for play-services-maps' BitmapDescriptor: only the type is used; the map stand-in draws no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
