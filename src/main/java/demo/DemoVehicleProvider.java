package demo;

import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.valrira.atsp.service.model.Vehicle;

/**
 * The vehicle demo-mode replies are applied to: DemoHelper's demo vehicle (the demo account the
 * service holds has no vehicles).
 */
public final class DemoVehicleProvider {
    private DemoVehicleProvider() {
    }

    public static Vehicle getVehicle() {
        return DemoHelper.createVehicleArray()[0];
    }
}
