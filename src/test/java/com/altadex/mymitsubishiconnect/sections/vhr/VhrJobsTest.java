package com.altadex.mymitsubishiconnect.sections.vhr;

import static org.junit.Assert.assertTrue;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BottomBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The vehicle health report from the app's start: its tab, and the summary of the report the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VhrJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    private void openReport() throws Exception {
        app.signIn();
        BottomBar bar = app.waitForTab(2222);
        bar.selectTab(bar.indexOfTab(2222), true);
        String washer = app.activity().getString(R.string.VHR_WASHERWARN);
        app.await("the report with the stand-in's warning", () -> app.screenText().contains(washer));
    }

    @Test
    public void summaryOfTheReport() throws Exception {
        openReport();
        String report = app.screenText();
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().contains("GetVHR"));
        assertTrue(report, report.contains(app.activity().getString(R.string.vhr_status).toUpperCase()));
        assertTrue(report, report.contains(app.activity().getString(R.string.vehicle_health_issue)));
        // the report's time, as the stand-in stamps it (milliseconds): today, not 1970
        assertTrue(report, report.contains(app.activity().getString(R.string.vhr_screen_latest_data)));
        assertTrue(report, report.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    /** The stand-in's warning (washer fluid low) is a row of the report; tapping it opens its details. */
    @Test
    public void aWarningsDetails() throws Exception {
        openReport();
        String washer = app.activity().getString(R.string.VHR_WASHERWARN);
        app.tapText(washer);
        String details = app.dialogText();
        assertTrue(details, details.contains(washer));
        assertTrue(details, details.contains(app.activity().getString(R.string.VHR_VALUE_WASHERWARN1)));
    }
}
