/*
 * Demo vehicle health stats screen. Building the content shows a progress dialog and runs an
 * odometer details call for the demo vehicle through DemoHelper. The reply is stored in
 * responseData, and this object, as a Runnable, is posted to the UI thread to use it. The right
 * navigation goes to the demo EV health report section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.TimezoneManager;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvVHRSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.StatsSectionGUI;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder;
import com.altadex.mymitsubishiconnect.tools.DLog;
import app.remote.requests.GetOdometerDetailsCall;

import java.util.HashMap;

public class StatsSectionDemoMode extends StatsSectionGUI implements Runnable {

    public StatsSectionDemoMode(MainActivity2 mainActivity2, VHRDataBuilder builder) {
        super(mainActivity2, builder);
    }

    @Override
    public String getClassName() {
        return "StatsSectionDemoMode";
    }

    @Override
    protected void createContent() {
        mainActivity().showProgress(getString(R.string.vehicle_health_report_title));

        Vehicle vehicle = DemoHelper.getDemoVehicle(mainActivity());

        // If there is no demo vehicle, the code only logs and returns: no call is made and the
        // progress dialog is left shown.
        if (vehicle == null) {
            DLog.logInfo("StatsSectionDemoMode", "No valid vehicle context.");
            return;
        }

        GetOdometerDetailsCall getOdometerDetails =
                new GetOdometerDetailsCall(vehicle, TimezoneManager.INSTANCE.getCurrentTimezoneId());

        DemoHelper.handleDemoCall(getOdometerDetails, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap responseMap) {
                // The reply must be stored before run is posted, because run reads responseData on
                // the UI thread.
                StatsSectionDemoMode.this.responseData = responseMap;
                mainActivity().runOnUiThread(StatsSectionDemoMode.this);
            }
        });
    }

    @Override
    protected void onRightNavClick() {
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                // The right button is disabled and made unclickable while the next section is
                // built, so further taps do nothing.
                mBtnNavRight.setEnabled(false);
                mBtnNavRight.setClickable(false);
                return new EvVHRSectionDemoMode(mainActivity());
            }
        });
    }
}
