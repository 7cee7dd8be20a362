package com.altadex.mymitsubishiconnect.sections.vhr;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vehicle health report from the app's start: its tab, the summary with the stand-in's warnings, a warning's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VhrJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    @Test
    public void summaryWithWarningsThenAWarningsDetails() throws Exception {
        app.signIn();
        app.idle(2000);
        BottomBar bar = app.waitFor(R.id.bottombar, 1000);
        bar.selectTab(bar.indexOfTab(2222), true);
        app.idle(5000);
        tapRow(app.activity().getString(R.string.vehicle_health_issue));
        String report = app.screenText();
        System.out.println("VHR " + report + "\n" + AppTestRule.backend().callLog());
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().contains("GetVHR"));
    }

    /** Taps the report's row (a group that opens) holding the text. */
    private void tapRow(String text) throws Exception {
        View view = find(app.activity().getWindow().getDecorView(), text);
        assertTrue(app.screenText(), view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.idle(1000);
        // the opened group's items show below its title: the list scrolls it to the top
        RecyclerView list = (RecyclerView) view.getParent();
        ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager())
                .scrollToPositionWithOffset(list.getChildAdapterPosition(view), 0);
        app.idle(1000);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
