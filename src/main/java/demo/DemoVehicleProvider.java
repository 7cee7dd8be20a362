package demo;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;

/**
 * The vehicle demo-mode replies are applied to: the first vehicle of the account the service holds.
 */
public final class DemoVehicleProvider {
    private DemoVehicleProvider() {
    }

    /**
     * Null when no account or vehicle is held.
     */
    public static Vehicle getVehicle() {
        UserAccount user = AtspService2.sharedInstance().user();
        if (user == null || user.getVehicles().length == 0) {
            return null;
        }
        return user.getVehicles()[0];
    }
}
