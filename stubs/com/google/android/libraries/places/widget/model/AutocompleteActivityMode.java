// Stand-in for the Google Places SDK's AutocompleteActivityMode: full screen or an overlay.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
