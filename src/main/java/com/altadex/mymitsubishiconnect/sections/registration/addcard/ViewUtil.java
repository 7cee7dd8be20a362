package com.altadex.mymitsubishiconnect.sections.registration.addcard;

import android.content.Context;

import com.altadex.mymitsubishiconnect.extras.Utility;

/**
 * Layout helpers of the card and region screens.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** The height the navigation bar takes at the bottom of the screen, in pixels (0 without one). */
    public static int getBottomInset(Context context) {
        return Utility.getNavigationBarInset(context);
    }
}
