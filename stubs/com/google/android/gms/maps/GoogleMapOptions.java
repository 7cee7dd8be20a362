// Stand-in for Google Maps' GoogleMapOptions: only named as a type (by the Maps internals copied
// into the tree); the stand-in map takes no options.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
