package com.altadex.mymitsubishiconnect.sections.takephoto;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSteps;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendState;

/**
 * A photo taken by the vehicle's camera (a model with one, EX), asked for from the vehicle
 * finder's photo button, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    private static final String EX_VIN = "JA4AZ3A3XLZ000008";
    @Rule
    public final AppTestRule app = new AppTestRule();
    private final RemoteOperationSteps steps = new RemoteOperationSteps(app);

    @Test
    public void theVehicleTakesAPhoto() throws Exception {
        MainActivity2 main = steps.openPanelOf("pat@example.com", "EX", EX_VIN);
        int before = AppTestRule.backend().state().events().size();
        steps.tapTab(4444);
        assertTrue(main.getCurrentSection() instanceof VehicleFinderSection);
        app.idle(2000);
        View photoButton = ReflectionHelpers.getField(main.getCurrentSection(), "photoButton");
        assertTrue("no photo button", photoButton.isShown());
        photoButton.performClick();
        app.idle(2000);

        View takePhoto = main.getSupportFragmentManager().findFragmentByTag("PhotoFragment").requireView().findViewById(R.id.button);
        assertTrue("no take-photo button", takePhoto.isShown());
        takePhoto.performClick();
        steps.awaitDialog(main.getString(R.string.ok));
        boolean taken = false;
        for (BackendState.RoEvent event : AppTestRule.backend().state().events().subList(before, AppTestRule.backend().state().events().size())) {
            taken |= event.vin.equals(EX_VIN) && event.operation.equals("RemotePhoto");
        }
        assertTrue("photo taken at the stand-in", taken);
    }
}
