/*
 * Runs the engine and climate remote screen in demo mode. Setup builds a demo user and a climate
 * property for the demo vehicle. sendOperation simulates a climate property update tracked by the
 * door progress circle. onEngineStart simulates an operation tracked by the engine circle. Both
 * handlers switch to the UI thread and read "status" and "outcome": acknowledged moves a circle to
 * two thirds, completed ends it with a popup or a plain finish. A service error finishes the
 * circle and goes back to a new demo remote-operation section. Both circles are reset by
 * onOperationCancelled, which also runs each time the section is about to appear.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.ROEngineSectionGUI;

import java.util.HashMap;

public class ROEngineSectionDemoMode extends ROEngineSectionGUI {
    public ROEngineSectionDemoMode(MainActivity2 mainActivity) {
        super(mainActivity, true);
    }

    @Override
    protected void initSubclassViews() {
        Vehicle vehicle;
        vehicle = DemoHelper.getDemoVehicle(mainActivity());
        // The demo climate is fixed at 73 °F with defrost off, and sendOperation submits this same
        // object.
        climate = new ClimateProperty(vehicle);
        climate.setUnit(Units.TemperatureUnit.Fahrenheit);
        climate.setTemperature(73);
        climate.setIsDefrost(false);
    }

    /**
     * Left empty so that no extra view setup runs in demo mode.
     */
    @Override
    protected void onViewsReady() {
    }

    @Override
    protected void loadUser() {
        user = DemoHelper.createUser(mainActivity());
    }

    @Override
    protected void sendOperation(String id, boolean charging) {
        // The door circle starts before the simulated update is sent, so replies always find a
        // running circle.
        startOperation(doorProgress);
        DemoHelper.simulatePropertyUpdate(VehiclePropertyType.Climate, climate, id,
                new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap response) {
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.containsKey("atsp_service_error")) {
                                    finishProgress(doorProgress, true);
                                    changeSection(new RemoteOperationSectionDemoMode(mainActivity()));
                                } else {
                                    String status =
                                            (String) response.get("status");
                                    String outcome = (String) response.get("outcome");

                                    // A null status lands in this branch as well. It then takes
                                    // the else path below, just like an acknowledged
                                    // "nonexecutable" reply.
                                    if (status == null || status.equals("acknowledged")) {
                                        if (status != null && !"nonexecutable".equals(outcome)) {
                                            doorProgress.setProgress(0.66F);
                                        } else {
                                            // The R.string.already failure popup is shown, and the
                                            // door circle is finished with true.
                                            showFailurePopup(mainActivity(), getString(R.string.already), null);
                                            finishProgress(doorProgress, true);
                                        }
                                    } else {

                                        if (status.equals("completed")) {

                                            // A completed reply first dismisses the activity's
                                            // progress dialog, whether or not it succeeded.
                                            mainActivity().dismissProgress();
                                            if (outcome != null && outcome.equals("success")) {

                                                // Success uses the message from
                                                // getOperationMessage(true, true) and a delayed
                                                // popup.
                                                finishWithDelayedPopup(doorProgress, getOperationMessage(true, true), true);
                                            } else {

                                                // For a failed completion, the popup body starts as
                                                // the generic not-charging warning.
                                                String responseCode = (String) response.get("responseCode");
                                                // try to get the vehicle model
                                                Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
                                                String body = getString(R.string.ev_warning_not_charging);
                                                boolean isDG = vehicle != null && vehicle.model().equalsIgnoreCase("DG");
                                                // Only an outcome of "failure" with responseCode
                                                // "1008" switches to the no-EV-battery text. If the
                                                // selected vehicle's model is "DG" (any case), it
                                                // goes further to the plugged-in variant. For
                                                // example, failure plus 1008 on a DG vehicle gives
                                                // the plugged-in text, while failure with another
                                                // code keeps the generic one.
                                                if (outcome != null && outcome.equals("failure") && responseCode.equals("1008")) {
                                                    body = getString(R.string.ev_warning_not_charging_no_ev_battery);
                                                    if (isDG) {
                                                        body = getString(R.string.ev_warning_not_charging_no_ev_battery_with_plugged_in);
                                                    }
                                                }
                                                // The body is adapted to the vehicle region before
                                                // it is shown with a call button and an empty title.
                                                // Then the circle finishes and the screen returns to
                                                // the demo remote-operation section.
                                                showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(body), null);

                                                finishProgress(doorProgress, true);
                                                changeSection(new RemoteOperationSectionDemoMode(mainActivity()));
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void onEngineStart() {
        startOperation(engineProgress);
        // The engine circle is driven by a simulated RemoteEngineOff operation with an empty
        // payload.
        DemoHelper.simulateOperation(RemoteOperationConstants.OperationName.RemoteEngineOff.toString(), "", null,
                new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap response) {
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.containsKey("atsp_service_error")) {
                                    finishProgress(engineProgress, true);
                                    changeSection(new RemoteOperationSectionDemoMode(mainActivity()));
                                } else {
                                    String status = (String) response.get("status");
                                    String outcome = (String) response.get("outcome");

                                    // Unlike the climate path, "nonexecutable" is not checked
                                    // here: any acknowledged reply moves the circle to two thirds.
                                    if (status != null && status.equals("acknowledged")) {
                                        engineProgress.setProgress(0.66F);
                                    } else {
                                        if (status != null && status.equals("completed")) {

                                            mainActivity().dismissProgress();
                                            if (outcome != null && outcome.equals("success")) {
                                                // Success uses getOperationMessage(false, true) and
                                                // passes false to the delayed popup. A completed
                                                // reply without success only finishes the circle,
                                                // with no popup and no section change.
                                                finishWithDelayedPopup(engineProgress, getOperationMessage(false, true), false);
                                            } else {
                                                finishProgress(engineProgress, true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

    }

    @Override
    protected void onOperationCancelled() {
        setProgressState(doorProgress,true);
        setProgressState(engineProgress,true);
    }

    @Override
    public String getClassName() {
        return "ROEngineSectionDemoMode";
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // Runs after the parent setup, so each appearance starts with both circles reset.
        onOperationCancelled();
    }

}
