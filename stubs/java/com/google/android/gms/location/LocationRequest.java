// Stand-in for play-services-location's LocationRequest: only the type is used (callers pass null).
package com.google.android.gms.location;

public final class LocationRequest {
}
