package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.valrira.atsp.service.extras.AEModelConfigurationsResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendState;

/**
 * The remote-operation panel from the app's start, against the stand-in backend: the vehicle the
 * panel shows, its door lock and lights (each result polled back from the stand-in), and the
 * vehicle list.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOperationJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    private String string(int id) {
        return app.activity().getString(id);
    }

    private static BackendState.Vehicle selectedCar() throws Exception {
        return AppTestRule.backend().state().vehicle(AppData.getInstance().getSelectedVehicle().vin());
    }

    /** The panel, then its lights screen; the vehicle selected. */
    private BackendState.Vehicle openLights() throws Exception {
        steps.openPanel();
        app.tap(R.id.remote_operation_lights_button);
        return selectedCar();
    }

    @Test
    public void panelShowsTheSelectedVehicle() throws Exception {
        MainActivity2 main = steps.openPanel();
        assertTrue(app.screenText(), app.screenText().contains(string(R.string.vehicle_model_dg)));
        assertTrue(app.isShown(R.id.remote_operation_door_lock_button));
        assertTrue(app.isShown(R.id.remote_operation_lights_button));
        // the stand-in reports the vehicle online
        View indicator = main.findViewById(R.id.connection_indicator_view);
        assertEquals(Color.GREEN, ((ColorDrawable) indicator.getBackground()).getColor());
    }

    /** Locking asks no PIN; unlocking asks for it, and a wrong one is refused before the car. */
    @Test
    public void lockThenUnlockWithThePin() throws Exception {
        steps.openPanel();
        BackendState.Vehicle car = selectedCar();
        car.doorsLocked = false;
        app.tap(R.id.remote_operation_door_lock_button);

        app.tap(R.id.lockProgress);
        assertTrue("no PIN pad for locking", steps.inWindows(R.id.pin_input) == null);
        steps.awaitDialog(string(R.string.rt_statusSuccess_prompt_doors_DG)
                .replace("${Operation_Name}", Utility.toTitleCase(string(R.string.rt_lockLowercase))));
        assertTrue("locked at the stand-in", car.doorsLocked);
        app.idle(6000);

        app.tap(R.id.unlockProgress);
        steps.typePin("9999");
        steps.awaitDialog(string(R.string.section_text_2));
        assertTrue("still locked after a wrong PIN", car.doorsLocked);

        app.tap(R.id.unlockProgress);
        steps.typePin(AppTestRule.PIN);
        steps.awaitDialog(string(R.string.rt_FeaturesFlowActivatingDG));
        assertFalse("unlocked at the stand-in", car.doorsLocked);
    }

    /**
     * Where the vehicle reports its lock status (its model configuration offers it), the lock
     * screen's icon says what its title says: locked, then unlocked after unlocking.
     */
    @Test
    public void lockStatusIconAgreesWithItsTitle() throws Exception {
        steps.openPanel();
        BackendState.Vehicle car = selectedCar();
        car.doorsLocked = true;
        AEModelConfigurationsResponse config =
                VehicleExt.getModelConfiguration(AppData.getInstance().getSelectedVehicle());
        AEModelConfigurationsResponse.Config.AdditionalServices offered = config.getConfig().getAdditionalServices();
        config.getConfig().setAdditionalServices(new AEModelConfigurationsResponse.Config.AdditionalServices(
                List.of("doorLockUnlockStatus"), null));
        try {
            app.tap(R.id.remote_operation_door_lock_button);
            TextView title = app.waitFor(R.id.vehicleStatusTitle, 10000);
            ImageView icon = app.activity().findViewById(R.id.vehicleStatusIcon);
            app.await("the lock status shown", () -> title.isShown() && title.getText().toString().equals(string(R.string.doorsLocked)));
            assertEquals(R.drawable.ic_label_locked, shadowOf(icon.getDrawable()).getCreatedFromResId());

            app.tap(R.id.unlockProgress);
            steps.typePin(AppTestRule.PIN);
            steps.awaitDialog(string(R.string.rt_FeaturesFlowActivatingDG));
            app.await("the unlocked status shown", () -> title.getText().toString().equals(string(R.string.doorsUnlocked)));
            assertEquals(R.drawable.ic_label_unlocked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            config.getConfig().setAdditionalServices(offered);
        }
    }

    /** Digits put into the PIN pad at once (pasted, or filled in) show, each in its own box. */
    @Test
    public void digitsPutInAtOnceShowInTheirBoxes() throws Exception {
        steps.openPanel();
        selectedCar().doorsLocked = true;
        app.tap(R.id.remote_operation_door_lock_button);
        app.tap(R.id.unlockProgress);
        EditText field = (EditText) steps.inWindows(R.id.pin_input);
        assertTrue("no PIN pad", field != null);
        field.setText("12");
        ViewGroup boxes = (ViewGroup) field.getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i < boxes.getChildCount(); i++) {
            ViewGroup box = (ViewGroup) boxes.getChildAt(i);
            shown.append('[');
            for (int j = 0; j < box.getChildCount(); j++) {
                shown.append(((TextView) box.getChildAt(j)).getText());
            }
            shown.append(']');
        }
        assertEquals("[1][2][][]", shown.toString());
    }

    @Test
    public void lightsFlash() throws Exception {
        BackendState.Vehicle car = openLights();
        int flashes = car.lightFlashes;
        app.tap(R.id.ro_lights_circle);
        steps.awaitDialog(string(R.string.ok));
        assertEquals(flashes + 1, car.lightFlashes);
    }

    /** The vehicle list shows the account's vehicles; choosing the other one makes it current. */
    @Test
    public void chooseTheOtherVehicle() throws Exception {
        steps.openPanel();
        String first = AppData.getInstance().getSelectedVehicle().vin();
        assertEquals(2, steps.chooseOtherVehicle(string(R.string.vehicle_model_dg)));
        app.await("the other vehicle selected", () -> !first.equals(AppData.getInstance().getSelectedVehicle().vin()));
        String chosen = AppData.getInstance().getSelectedVehicle().vin();
        assertTrue(chosen.equals(AppTestRule.VIN1) || chosen.equals(AppTestRule.VIN2));
    }

    /** An operation the vehicle fails (it fell asleep unnoticed) ends in the app's failure popup. */
    @Test
    public void aFailedOperationShowsTheFailure() throws Exception {
        BackendState.Vehicle car = openLights();
        int flashes = car.lightFlashes;
        car.connectionState = "3";
        try {
            app.tap(R.id.ro_lights_circle);
            for (int i = 0; i < 40 && app.dialogText().isEmpty(); i++) {
                app.idle(500);
            }
        } finally {
            car.connectionState = "1";
        }
        assertTrue(app.dialogText(), app.dialogText().contains(string(R.string.ev_base_error_msg)));
        assertEquals(flashes, car.lightFlashes);
    }
}
