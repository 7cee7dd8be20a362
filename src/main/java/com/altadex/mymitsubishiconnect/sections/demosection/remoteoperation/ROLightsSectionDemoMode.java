/*
 * Runs the remote lights operation in demo mode. One call marks the operation in progress,
 * simulates the RemoteLights operation and sets the circle to one third. Replies are handled on
 * the UI thread: acknowledged moves to two thirds, completed success shows the success state.
 * Leaving the screen builds a demo remote-operation section without a request.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import android.graphics.Color;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.ROLightsSectionGUI;

import java.util.HashMap;

public class ROLightsSectionDemoMode extends ROLightsSectionGUI {

    public ROLightsSectionDemoMode(MainActivity2 activity) {
        super(activity, true);
    }

    @Override
    protected void performRemoteOperation() {
        // The in-progress flag and in-progress view are set before the simulated operation is
        // sent.
        operationInProgress = true;
        showInProgressState();
        DemoHelper.simulateOperation(RemoteOperationConstants.OperationName.RemoteLights.toString(), "", null,
                new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap response) {
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a service error the section goes back to the ready state. A
                                // completed status without success does the same.
                                if (response.containsKey("atsp_service_error")) {
                                    resetToReadyState(true);
                                } else {
                                    String status = (String) response.get("status");
                                    String outcome = (String) response.get("outcome");

                                    if (status.equals("acknowledged")) {
                                        // Statuses other than acknowledged and completed change
                                        // nothing.
                                        progressCircle.setProgress(0.66F);
                                    } else if (status.equals("completed")) {
                                        if (outcome.equals("success")) {
                                            showSuccessState();
                                        } else {
                                            resetToReadyState(true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
        // The one-third mark is set in the same call that sends the operation.
        progressCircle.setProgress(.33f);
    }

    @Override
    public String getClassName() {
        return "ROLightsSectionDemoMode";
    }

    @Override
    public void onWillAppear() {
        // The text colour is forced to black before the parent appear logic runs.
        progressText.setTextColor(Color.BLACK);
        super.onWillAppear();
    }

    @Override
    protected void goToRemoteOperation() {
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                // The right navigation button is disabled inside the generator, as the next
                // section is built. The new section gets performRequest false, so it is not
                // standalone.
                mBtnNavRight.setEnabled(false);
                return new RemoteOperationSectionDemoMode(mainActivity(), false);
            }
        });
    }
}
