package com.altadex.mymitsubishiconnect.sections.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/** The presets of a model that has them (NS), from the bottom bar, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    /** The list shows the vehicle's presets; choosing one sends it to the car, which runs on it. */
    @Test
    public void listThenChooseAPreset() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        for (JSONObject preset : car.profiles) {
            preset.put("isActivated", preset.optBoolean("isDefault"));
        }
        steps.tapTab(5555);
        assertTrue(main.getCurrentSection() instanceof SelectPresetSection);
        app.await("the presets", () -> app.screenText().contains(main.getString(R.string.snapshot_name)));

        ListView list = app.waitFor(R.id.list_view, 5000);
        app.await("the list's rows", () -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.await("the chosen preset at the car", () -> activated(car, "snapshot"));
        assertTrue("the car runs on the chosen preset", activated(car, "snapshot"));
        assertTrue("the default no longer", !activated(car, "Default"));
    }

    /** In edit mode a saved preset opens its edit screen, which deletes it at the stand-in. */
    @Test
    public void editAPresetToDeleteIt() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        if (preset(car, "Work") == null) {
            car.profiles.add(new JSONObject(preset(car, "snapshot").toString()).put("id", 77).put("name", "Work").put("isActivated", false));
        }
        steps.tapTab(5555);
        app.tap(R.id.preset_button_back_2);
        ListView list = app.waitFor(R.id.list_view, 5000);
        app.await("the preset Work in the list", () -> AppTestRule.withText(list, "Work") != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.preset_name)).getText().toString().equals("Work")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        app.await("the preset's edit screen", () -> main.getCurrentSection() instanceof AddEditPresetSection);

        app.tapText(main.getString(R.string.button_save_upper_case));
        steps.tapInDialog(main.getString(R.string.button_delete_upper_case));
        steps.awaitDialog(main.getString(R.string.successfully_deleted));
        assertTrue("deleted at the stand-in", preset(car, "Work") == null);
    }

    /** A new preset from the car's settings, one attribute changed (lights: no), saved under a name. */
    @Test
    public void addAPresetWithAnAttributeChanged() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        steps.tapTab(5555);
        app.tap(R.id.preset_button_back);
        app.await("the new preset's screen", () -> main.getCurrentSection() instanceof AddEditPresetSection);

        app.tapText(main.getString(R.string.VCC_KEY_0003));
        app.idle(1000);
        tapRow(0);
        assertTrue(app.screenText(), app.screenText().contains(main.getString(R.string.yes)));
        tapRow(0);
        tapButtonDrawn(R.drawable.ic_nav_back);
        tapButtonDrawn(R.drawable.ic_nav_back);
        tapButtonDrawn(R.drawable.ic_trash);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.popup_et)).setText("Evening");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_txtviw_btn).performClick();
        steps.awaitDialog(main.getString(R.string.successfully_created));

        // lights (1 in the car's settings) saved as no, wipers kept at no
        JSONArray saved = preset(car, "Evening").getJSONArray("options");
        assertEquals(2, saved.length());
        for (int i = 0; i < saved.length(); i++) {
            assertEquals(saved.toString(), 0, saved.getJSONObject(i).getInt("cv"));
        }
    }

    private void tapRow(int position) throws InterruptedException {
        app.await("the list's rows", () -> listIn(app.activity().getWindow().getDecorView()) != null
                && listIn(app.activity().getWindow().getDecorView()).getChildCount() > position);
        ListView list = listIn(app.activity().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(position), position, position);
        app.idle(2000);
    }

    private static ListView listIn(View view) {
        ListView list = view instanceof ListView && view.isShown() ? (ListView) view : null;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView inner = listIn(((android.view.ViewGroup) view).getChildAt(i));
            list = inner != null ? inner : list;
        }
        return list;
    }

    private void tapButtonDrawn(int drawable) throws InterruptedException {
        View button = null;
        for (View view : app.activity().getWindow().getDecorView().getTouchables()) {
            if (view.getBackground() != null && Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == drawable) {
                button = view;
            }
        }
        button.performClick();
        app.idle(2000);
    }

    private static JSONObject preset(BackendState.Vehicle car, String name) {
        for (JSONObject preset : car.profiles) {
            if (preset.optString("name").equals(name)) {
                return preset;
            }
        }
        return null;
    }

    private static boolean activated(BackendState.Vehicle car, String name) {
        JSONObject preset = preset(car, name);
        return preset != null && preset.optBoolean("isActivated");
    }
}
