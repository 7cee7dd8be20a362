package com.google.android.apps.auto.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car list pages by a screenful from its scroll bar; the buttons turn off at the list's ends
 * and the bar hides when everything fits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = Application.class)
public class PagedListViewTest {

    private static PagedListView listOf(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagedListView list = new PagedListView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return rows;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setTextSize(20);
                row.setPadding(0, 20, 0, 20);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }
        });
        activity.setContentView(list);
        idle();
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesDownToTheEndAndBackUp() {
        PagedListView list = listOf(40);
        View up = list.scrollBarView.getChildAt(0);
        View down = list.scrollBarView.getChildAt(2);
        assertFalse(up.isEnabled());
        assertTrue(down.isEnabled());

        down.performClick();
        idle();
        int firstAfterPage = list.layoutManager.findFirstVisibleItemPosition();
        assertTrue(firstAfterPage > 0);
        assertTrue(firstAfterPage < list.layoutManager.getItemCount() / 2);
        assertTrue(up.isEnabled());

        for (int i = 0; i < 20 && down.isEnabled(); i++) {
            down.performClick();
            idle();
        }
        assertTrue(list.layoutManager.isAtBottom());
        assertFalse(down.isEnabled());

        up.performClick();
        idle();
        assertTrue(down.isEnabled());
    }

    @Test
    public void scrollBarHidesWhenTheListFits() {
        PagedListView list = listOf(3);
        assertEquals(View.INVISIBLE, list.scrollBarView.getVisibility());
    }
}
