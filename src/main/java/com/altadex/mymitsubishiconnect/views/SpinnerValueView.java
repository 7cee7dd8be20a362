/*
 * A RelativeLayout that keeps its creating context and never consumes touches in its own
 * onTouchEvent.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SpinnerValueView extends RelativeLayout {
    private Context context;

    public SpinnerValueView(Context context) {
        super(context);

        this.context = context;
    }

    public SpinnerValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public SpinnerValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false sends a touch that reaches this layout back up to its parent.
        return false;
    }
}
