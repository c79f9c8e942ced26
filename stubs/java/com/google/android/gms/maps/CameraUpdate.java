// Stand-in for play-services-maps' CameraUpdate: only the type is used; the map stand-in moves no camera.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
