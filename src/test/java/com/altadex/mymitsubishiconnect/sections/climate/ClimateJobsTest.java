package com.altadex.mymitsubishiconnect.sections.climate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendState;

/**
 * Engine start (the climate operation) and stop, and the climate settings screen, from the
 * remote-operation panel of a model that offers engine start (NS), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimateJobsTest {
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    @Test
    public void startTheEngineThenStopIt() throws Exception {
        steps.openPanelOfOwner2();
        BackendState.Vehicle car = AppTestRule.backend().state().vehicle(RemoteOperationSteps.NS_VIN);
        app.tap(R.id.remote_operation_engine_button);

        app.tap(R.id.ro_engine_doorView);
        app.tap(R.id.dge_engine_btnEngine);
        steps.awaitDialog(app.activity().getString(R.string.ok));
        assertTrue("engine on at the stand-in", car.engineOn);
        app.idle(3000);

        app.tap(R.id.ro_engine_engineView);
        app.idle(3000);
        for (int i = 0; i < 30 && car.engineOn; i++) {
            app.idle(500);
        }
        assertFalse("engine off at the stand-in", car.engineOn);
        steps.awaitDialog(app.activity().getString(R.string.ok));
    }

    /** The settings screen sends defrost as chosen; the stand-in keeps what the car was told. */
    @Test
    public void climateSettingsSendDefrost() throws Exception {
        MainActivity2 main = steps.openPanelOfOwner2();
        app.tap(R.id.remote_operation_engine_button);
        app.tap(R.id.ro_engine_doorView);
        app.tap(R.id.dge_engine_btnSetClimate);
        assertTrue(main.getCurrentSection() instanceof ClimateSettingSection);

        app.tapText(app.activity().getString(R.string.AirConditioner_AutoOFF));
        app.tap(R.id.btn_confirm);
        for (int i = 0; i < 30 && AppTestRule.backend().ev(RemoteOperationSteps.NS_VIN).climate.length() == 0; i++) {
            app.idle(500);
        }
        JSONObject sent = AppTestRule.backend().ev(RemoteOperationSteps.NS_VIN).climate;
        assertEquals(sent.toString(), 1, sent.optInt("def"));
    }
}
