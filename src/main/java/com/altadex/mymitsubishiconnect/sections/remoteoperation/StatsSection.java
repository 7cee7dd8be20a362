/*
 * Shows odometer statistics for the selected vehicle. createContent shows a progress message and
 * sends an odometer-details request with the current timezone id. The response is stored in
 * responseData, and then this section runs itself as a Runnable on the UI thread. The right nav
 * button moves to the vehicle health report screen with the same data builder.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import app.remote.requests.GetOdometerDetailsCall;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.TimezoneManager;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRMainSection;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.HashMap;

public class StatsSection extends StatsSectionGUI implements Runnable {

    public StatsSection(MainActivity2 main, VHRDataBuilder vhrDataBuilder) {
        super(main, vhrDataBuilder);
    }

    @Override
    public String getClassName() {
        return "StatsSection";
    }

    @Override
    protected void createContent() {
        mainActivity().showProgress(getString(R.string.loading_stats));

        Vehicle userVehicle = AppData.getInstance().getSelectedVehicle();
        // Without a selected vehicle, no request is sent and the method returns.
        if (userVehicle == null) {
            DLog.logInfo("StatsSectionGUI", "No valid vehicle context.");
            return;
        }
        GetOdometerDetailsCall call = new GetOdometerDetailsCall(userVehicle, TimezoneManager.INSTANCE.getCurrentTimezoneId());
        AtspService2.sharedInstance().send(call, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap responseData) {
                // The response is stored before the post, so run on the UI thread reads the new
                // data.
                StatsSection.this.responseData = responseData;
                mainActivity().runOnUiThread(StatsSection.this);
            }
        });
    }

    @Override
    protected void onRightNavClick() {
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                // The right nav button is disabled when the next section is generated, not when it
                // is tapped.
                mBtnNavRight.setEnabled(false);
                mBtnNavRight.setClickable(false);
                return new VHRMainSection(mainActivity(), vhrDataBuilder);
            }
        });
    }

}
