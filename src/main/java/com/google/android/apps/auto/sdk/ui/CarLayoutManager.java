package com.google.android.apps.auto.sdk.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout that tells whether the list shows its first and its last row in full,
 * and tells its PagedListView when item moves have finished animating.
 */
public class CarLayoutManager extends LinearLayoutManager {
    Runnable onItemAnimationsFinishedListener;

    public CarLayoutManager(Context context) {
        super(context);
    }

    /**
     * An empty list is at its top and at its bottom.
     */
    public boolean isAtTop() {
        return getItemCount() == 0 || findFirstCompletelyVisibleItemPosition() == 0;
    }

    public boolean isAtBottom() {
        return getItemCount() == 0 || findLastCompletelyVisibleItemPosition() == getItemCount() - 1;
    }

    void onItemAnimationsFinished() {
        if (onItemAnimationsFinishedListener != null) {
            onItemAnimationsFinishedListener.run();
        }
    }
}
