package com.google.android.apps.auto.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the phone-side toast that ToastController shows when the head unit has no toast service.
 */
final class ToastFactory {
    private ToastFactory() {
    }

    static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
