package com.altadex.mymitsubishiconnect.sections.smartrouteplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.BaseMainFragment;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.databinding.ActivitySearchDestinationBinding;
import com.altadex.mymitsubishiconnect.databinding.FragmentAddWaypointsBinding;
import com.altadex.mymitsubishiconnect.databinding.FragmentChooseOnMapBinding;
import com.altadex.mymitsubishiconnect.databinding.FragmentSelectLocationBinding;
import com.altadex.mymitsubishiconnect.databinding.ItemAddWatpointsBinding;
import com.altadex.mymitsubishiconnect.databinding.ScheduleSettingLayoutBinding;
import com.altadex.mymitsubishiconnect.databinding.SyraNixPlannerLayoutBinding;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderJobsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The route planner from the finder of a 2026 plug-in hybrid, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VehicleFinderJobsTest.DeviceGeocoder.class)
public class RoutePlannerJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    @Before
    public void device() throws Exception {
        VehicleFinderJobsTest.deviceNearTheVehicle();
        AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.clear();
    }

    @SuppressWarnings("unchecked")
    private <B> B binding(String tag) {
        Fragment shown = ((AppCompatActivity) app.activity()).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("not shown: " + tag + "\n" + app.screenText(), shown != null);
        return (B) ((BaseMainFragment<?>) shown).getBinding();
    }

    private void tap(View view) throws InterruptedException {
        view.performClick();
        app.idle(2000);
    }

    /** From the search screen: choose on the map, drag the map dx pixels as a finger does, select the point. */
    private void choosePointOnMap(float dx) throws InterruptedException {
        tap(this.<ActivitySearchDestinationBinding>binding("SearchDestinationFragment").tvChooseMap);
        Fragment chooser = ((AppCompatActivity) app.activity()).getSupportFragmentManager().findFragmentByTag("ChooseOnMapFragment");
        View map = chooser.getChildFragmentManager().findFragmentById(R.id.map).requireView();
        float x = 200, y = 200;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x - dx * step / 4, y, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - dx, y, 0));
        app.idle(500);
        tap(this.<FragmentChooseOnMapBinding>binding("ChooseOnMapFragment").tvSelectPoint);
        app.idle(1000);
    }

    private RecyclerView waypoints() {
        return this.<FragmentAddWaypointsBinding>binding("AddWaypointsFragment").rvWaypointList;
    }

    /** Taps the destination row's "add a stopping point" and chooses it on the map. */
    private void addStoppingPoint(float dx) throws InterruptedException {
        RecyclerView list = waypoints();
        tap(ItemAddWatpointsBinding.bind(list.getChildAt(list.getChildCount() - 1)).rlSearchLocation);
        choosePointOnMap(dx);
        tap(this.<FragmentSelectLocationBinding>binding("SelectLocationFragment").btnSetRoutePlanDestination);
    }

    /** The device's calendar: one event, tomorrow at 10:00, at a place the geocoder knows. */
    public static class DeviceCalendar extends android.content.ContentProvider {
        static final Calendar EVENT = Calendar.getInstance();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor events = new android.database.MatrixCursor(projection);
            EVENT.setTimeInMillis(System.currentTimeMillis() + 86_400_000L);
            EVENT.set(Calendar.HOUR_OF_DAY, 10);
            EVENT.set(Calendar.MINUTE, 0);
            events.addRow(new Object[] {"Visit", EVENT.getTimeInMillis(), "Shibuya Station"});
            return events;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the planner's calendar a user picks tomorrow's event: its place and time make a plan saved at the stand-in. */
    @Test
    public void planARouteFromTheCalendar() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(DeviceCalendar.class, android.provider.CalendarContract.AUTHORITY);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CALENDAR);
        VehicleFinderJobsTest.signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.idle(2000);
        tap(this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").lnAdd);
        steps.tapInDialog(app.activity().getString(R.string.calendar_h1));
        assertTrue(app.screenText(), app.screenText().contains("Shibuya Station"));
        app.tapFirstRow(R.id.recyclerView);
        app.idle(2000);
        tap(this.<FragmentAddWaypointsBinding>binding("AddWaypointsFragment").calenderCreateRouteBtn);
        app.await("the plan at the stand-in", () -> !AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.isEmpty());
        JSONArray plans = new JSONArray(AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans);
        assertEquals(app.dialogText() + app.screenText(), 1, plans.length());
        JSONObject destination = plans.getJSONObject(0).getJSONObject("data").getJSONArray("route").getJSONObject(0);
        assertTrue(destination.toString(), destination.toString().contains("139.7016"));
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(DeviceCalendar.EVENT.getTime());
        assertTrue(plans.toString(), plans.toString().contains(day));
    }

    /** Sets the departure in the schedule settings' date and time pickers (popups, dismissed by a touch outside) and confirms. */
    private void departOn(Calendar day) throws Exception {
        tap(this.<FragmentAddWaypointsBinding>binding("AddWaypointsFragment").rlllD);
        ScheduleSettingLayoutBinding schedule = binding("ScheduleSettingFragment");
        tap(schedule.textView3);
        View popup = VehicleFinderJobsTest.windowWith(R.id.datePicker);
        ((DatePicker) popup.findViewById(R.id.datePicker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
        app.idle(500);
        tap(schedule.textView4);
        popup = VehicleFinderJobsTest.windowWith(R.id.timePicker);
        TimePicker time = popup.findViewById(R.id.timePicker);
        time.setHour(day.get(Calendar.HOUR_OF_DAY));
        time.setMinute(day.get(Calendar.MINUTE));
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -1, -1, 0));
        app.idle(500);
        tap(schedule.checkBox);
        tap(schedule.btnOk);
    }

    /** A past plan from the history tab reused with a new departure: its Create button saves a new plan and keeps the past one. */
    @Test
    public void reusedPlanIsCreatedByItsCreateButton() throws Exception {
        JSONObject past = new JSONObject().put("scheduleID", "plan-0").put("scheduledDate", "2026-01-05 12:00:00").put("data", new JSONObject()
                .put("route", new JSONArray().put(new JSONObject().put("name", "Shibuya Station").put("latitude", "35.658").put("longitude", "139.7016").put("calculationCondition", "EcoRoute")))
                .put("scheduleTime", new JSONObject().put("scheduleDay", "2026-01-05").put("scheduleTime", "43200")));
        java.util.List<JSONObject> plans = AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans;
        plans.add(past);
        VehicleFinderJobsTest.signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.idle(2000);
        SyraNixPlannerLayoutBinding planner = binding("SyraNixPlannerFragment");
        tap(planner.titleText);
        app.tapFirstRow(planner.rvSyraNixPlannerList.getId());
        app.idle(2000);
        Calendar departure = Calendar.getInstance();
        departure.add(Calendar.DAY_OF_MONTH, 3);
        departure.set(Calendar.HOUR_OF_DAY, 9);
        departure.set(Calendar.MINUTE, 30);
        departOn(departure);
        app.tapText(app.activity().getString(R.string.create));
        app.await("the new plan at the stand-in", () -> plans.size() == 2);
        assertEquals(past, plans.get(0));
        assertTrue(plans.get(1).toString(), plans.get(1).toString().contains("139.7016"));
    }

    /**
     * A saved plan reopened from the planner: its departure moved on and updated at the stand-in, then the plan deleted there;
     * then a past plan from the history tab reused with a new departure and saved as a new plan.
     */
    @Test
    public void updateDeleteAndReuseSavedPlans() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        java.text.SimpleDateFormat days = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        String tomorrow = days.format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        JSONObject plan = new JSONObject().put("scheduleID", "plan-1").put("scheduledDate", tomorrow + " 12:00:00").put("data", new JSONObject()
                .put("route", new JSONArray().put(new JSONObject().put("name", "Shibuya Station").put("latitude", "35.658").put("longitude", "139.7016").put("calculationCondition", "EcoRoute")))
                .put("scheduleTime", new JSONObject().put("scheduleDay", tomorrow).put("scheduleTime", "43200")));
        AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.add(plan);
        JSONObject past = new JSONObject(plan.toString()).put("scheduleID", "plan-0").put("scheduledDate", "2026-01-05 12:00:00");
        AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.add(past);
        VehicleFinderJobsTest.signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.idle(2000);
        app.tapFirstRow(this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList.getId());
        app.idle(2000);
        departOn(later);
        tap(this.<FragmentAddWaypointsBinding>binding("AddWaypointsFragment").calenderUpdateRouteBtn);
        assertEquals(app.dialogText(), days.format(later.getTime()), plan.getJSONObject("data").getJSONObject("scheduleTime").getString("scheduleDay"));
        JSONObject destination = plan.getJSONObject("data").getJSONArray("route").getJSONObject(0);
        assertTrue(destination.toString(), destination.getString("name").equals("Shibuya Station") && destination.getString("googlePlaceID").isEmpty());
        steps.tapInDialog(app.activity().getString(R.string.btn_label_ok));
        app.idle(2000);
        RecyclerView listed = this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList;
        assertTrue(AppTestRule.texts(listed), AppTestRule.texts(listed).contains("Shibuya Station"));

        app.tapFirstRow(this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList.getId());
        app.idle(2000);
        tap(this.<FragmentAddWaypointsBinding>binding("AddWaypointsFragment").deleteRouteBtn);
        steps.tapInDialog(app.activity().getString(R.string.yes));
        java.util.List<JSONObject> plans = AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans;
        app.await("the plan deleted at the stand-in", () -> plans.size() == 1);
        assertEquals(java.util.List.of(past), plans);
        SyraNixPlannerLayoutBinding planner = binding("SyraNixPlannerFragment");
        assertTrue(planner.lnAdd.isShown());

        tap(planner.titleText);
        assertTrue(app.screenText(), !planner.lnAdd.isShown() && planner.rvSyraNixPlannerList.getAdapter().getItemCount() == 1);
        app.tapFirstRow(planner.rvSyraNixPlannerList.getId());
        app.idle(2000);
        FragmentAddWaypointsBinding reuse = binding("AddWaypointsFragment");
        assertEquals(app.activity().getString(R.string.create_reuse_route_plan), reuse.createTitleTv.getText().toString());
        Calendar departure = Calendar.getInstance();
        departure.add(Calendar.DAY_OF_MONTH, 3);
        departure.set(Calendar.HOUR_OF_DAY, 9);
        departure.set(Calendar.MINUTE, 30);
        departOn(departure);
        tap(reuse.rlllE);
        steps.tapInDialog(app.activity().getString(R.string.yes));
        app.await("the reused plan at the stand-in", () -> plans.size() == 2);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertTrue(plans.get(1).toString(), plans.get(1).getString("scheduledDate").startsWith(utc.format(departure.getTime()))
                && plans.get(1).toString().contains("139.7016"));
        steps.tapInDialog(app.activity().getString(R.string.btn_label_ok));
        app.idle(2000);
        assertTrue(this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList.isShown());
    }

    /** Two saved plans: the first swiped away and deleted at the stand-in, then the row that moved up opens its own plan. */
    @Test
    public void planBelowASwipedAwayPlanOpensItself() throws Exception {
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        java.util.List<JSONObject> plans = AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans;
        String[][] places = {{"Shibuya Station", "35.658", "139.7016"}, {"Tokyo Tower", "35.6586", "139.7454"}};
        for (int i = 0; i < places.length; i++) {
            plans.add(new JSONObject().put("scheduleID", "plan-" + i).put("scheduledDate", tomorrow + " 1" + i + ":00:00").put("data", new JSONObject()
                    .put("route", new JSONArray().put(new JSONObject().put("name", places[i][0]).put("latitude", places[i][1]).put("longitude", places[i][2]).put("calculationCondition", "EcoRoute")))
                    .put("scheduleTime", new JSONObject().put("scheduleDay", tomorrow).put("scheduleTime", String.valueOf(36000 + 3600 * i)))));
        }
        VehicleFinderJobsTest.signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.idle(2000);
        RecyclerView list = this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList;
        app.await("the plans listed", () -> AppTestRule.texts(list).contains("Shibuya Station"));

        // a finger drags the first row most of the way to the left
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.1f * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
        app.await("the plan deleted at the stand-in", () -> plans.size() == 1);
        app.await("the next plan moved up", () -> list.getAdapter().getItemCount() == 1 && AppTestRule.texts(list.getChildAt(0)).contains("Tokyo Tower"));

        app.tapFirstRow(list.getId());
        app.idle(2000);
        assertTrue(app.dialogText() + app.screenText(), AppTestRule.texts(waypoints()).contains("Tokyo Tower"));
    }

    /**
     * A user plans a route: a destination chosen on the map, two stopping points added and the
     * first removed, the departure set for tomorrow with the climate on, then saved; the stand-in keeps the plan and the
     * planner lists it.
     */
    @Test
    public void planARouteChosenOnTheMap() throws Exception {
        VehicleFinderJobsTest.signInWithA2026PhevAndLocate(app);
        app.tapText(app.activity().getString(R.string.vehicleFinder_syraNixPlanner_title));
        app.idle(2000);
        tap(this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").lnAdd);
        steps.tapInDialog(app.activity().getString(R.string.destination_h1));
        choosePointOnMap(300);
        assertTrue(AppTestRule.backend().callLog().toString(), AppTestRule.backend().callLog().toString().contains("GetGooglePlaceId"));
        tap(this.<FragmentSelectLocationBinding>binding("SelectLocationFragment").btnSetRoutePlanDestination);
        addStoppingPoint(100);
        addStoppingPoint(-200);
        assertEquals(3, waypoints().getAdapter().getItemCount());
        tap(ItemAddWatpointsBinding.bind(waypoints().getChildAt(0)).ivLocationIcon);
        assertEquals(2, waypoints().getAdapter().getItemCount());

        // saving without a departure time is refused
        FragmentAddWaypointsBinding planner = binding("AddWaypointsFragment");
        tap(planner.calenderCreateRouteBtn);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.title_need_departure_time)));
        steps.tapInDialog(app.activity().getString(R.string.btn_label_ok));
        assertTrue(AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.isEmpty());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        departOn(tomorrow);
        tap(planner.calenderCreateRouteBtn);
        app.await("the plan at the stand-in", () -> !AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans.isEmpty());

        JSONArray plans = new JSONArray(AppTestRule.backend().trips(VehicleFinderJobsTest.PHEV_2026).plans);
        assertEquals(plans.toString(), 1, plans.length());
        JSONObject data = plans.getJSONObject(0).getJSONObject("data");
        assertEquals(data.toString(), 2, data.getJSONArray("route").length());
        assertTrue(data.toString(), data.getJSONObject("climateSchedule").getJSONArray("conditioningDefinition").length() == 1);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(tomorrow.getTime());
        assertTrue(data.toString(), data.toString().contains(day));
        // the destination (sent first) keeps the geocoder's address and the place id, each in its own field
        JSONObject destination = data.getJSONArray("route").getJSONObject(0);
        assertTrue(destination.toString(), destination.getString("address").startsWith("4 Chome-2-8 Shibakoen")
                && destination.getString("googlePlaceID").startsWith("place:") && destination.getString("phoneNumber").isEmpty());
        steps.tapInDialog(app.activity().getString(R.string.btn_label_ok));
        RecyclerView planned = this.<SyraNixPlannerLayoutBinding>binding("SyraNixPlannerFragment").rvSyraNixPlannerList;
        app.await("the plan in the planner's list", () -> planned.getAdapter() != null && planned.getAdapter().getItemCount() == 1);
    }
}
