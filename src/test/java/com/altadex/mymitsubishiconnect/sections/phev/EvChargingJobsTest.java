package com.altadex.mymitsubishiconnect.sections.phev;

import static org.junit.Assert.assertTrue;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendState;

/** Charging a plug-in hybrid (DGE) from the bottom bar's charging tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EvChargingJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    @Test
    public void startCharging() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        if (!RemoteOperationSteps.PHEV_VIN.equals(AppData.getInstance().getSelectedVehicle().vin())) {
            steps.chooseOtherVehicle(main.getString(R.string.vehicle_model_ns));
        }
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.PHEV_VIN);
        car.charging = false;
        steps.tapTab(7777);
        assertTrue(main.getCurrentSection() instanceof EvChargingSection);
        app.idle(3000);

        app.tap(R.id.start_btn);
        for (int i = 0; i < 40 && !car.charging; i++) {
            app.idle(500);
        }
        assertTrue("charging at the stand-in", car.charging);
    }
}
