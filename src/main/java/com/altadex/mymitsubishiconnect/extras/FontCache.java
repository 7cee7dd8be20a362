/*
 * Caches Typefaces loaded from app assets in a static map keyed by asset path, so each font file
 * is read only once per process and repeat calls return the same instance.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static Map typefaceCache = new HashMap();

    public static Typeface loadTypeface(Context context, String fontPath) {
        if (typefaceCache.containsKey(fontPath)) {
            return (Typeface) typefaceCache.get(fontPath);
        }
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        typefaceCache.put(fontPath, tf);
        return tf;
    }

}
