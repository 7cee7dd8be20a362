/*
 * Callback that receives which side's drawable was clicked, as a DrawablePosition.
 */
package com.altadex.mymitsubishiconnect.sections.registration.addcard.components;

public interface OnDrawableClickListener {
    void onDrawableClick(DrawablePosition drawablePosition);
}
