/*
 * Its constructor takes a voice search controller and stores no state.
 */
package com.google.android.apps.auto.sdk;

public final class VoiceSearchHelper {
    VoiceSearchHelper(VoiceSearchController controller) {}
}
