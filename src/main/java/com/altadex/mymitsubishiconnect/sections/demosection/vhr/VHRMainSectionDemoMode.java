/*
 * Drives the demo vehicle-health screen. A request shows a progress message; a successful
 * simulated reply, or error detail 605, waits one second before refreshData rebuilds the lists and
 * cards, and then the progress message is dismissed. refreshData orders the gauge, warning, other
 * and swipe lists by key lists from the shared GUI class, creates the demo data builder on first
 * load, and builds one or two cards. The primary action opens the detail section with these lists
 * unless all are empty, and the secondary action opens the stats section with the same data
 * builder.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.StatsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRMainSectionGUI;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Demo-mode main VHR section. Data comes from DemoHelper, and a request is answered through
 * DemoHelper.simulateOperation.
 */
public class VHRMainSectionDemoMode extends VHRMainSectionGUI implements PropertyDetailDialog.PropertyDialogInterface {

    public VHRMainSectionDemoMode(MainActivity2 ma, VHRDataBuilderDemoMode dataBuilder) {

        // Inherited
        super(ma, dataBuilder);

        changePositionButtonNotification();
    }

    private void scheduleRefresh() {
        // Waits 1000 ms on delayHandler, so the progress message stays up until refreshData has
        // run; dismissProgress then clears it.
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
                mainActivity().dismissProgress();
            }
        }, 1000L);
    }

    @Override
    protected void setupViews() {
        // Only marks the section as available; this override builds no views.
        this.isAvailable = true;
    }

    @Override
    protected void refreshData() {
        List<VehicleProperty> vhrCache = DemoHelper.loadVhrFromDemoFile(mainActivity());
        // A null or empty demo file shows the demo error popup instead of any cards.
        if (null != vhrCache && !vhrCache.isEmpty()) {
            this.sortProperties(vhrCache);

            // Assemble list of gauges (sorted by gauge key order)
            VHRMainSectionGUI.SortingPropertyInterface simpleGetter = new VHRMainSectionGUI.SortingPropertyInterface() {
                @Override
                public String getKey(VehicleHealthProperty property) {
                    return property.getKey();
                }
            };

            this.gaugeProperties = sortByKeyOrder(this.gaugeProperties, gaugeKeys, simpleGetter);

            // Assemble warnings sorted by warning key order
            this.warningProperties = sortByKeyOrder(this.warningProperties, warningKeys, simpleGetter);

            // Remaining properties, sorted by warning and status keys including their position
            VHRMainSectionGUI.SortingPropertyInterface positionGetter = new VHRMainSectionGUI.SortingPropertyInterface() {
                @Override
                public String getKey(VehicleHealthProperty property) {
                    // Door and light status get their position appended, so doorStatus with door
                    // position P yields the key doorStatusP, letting each position be matched and
                    // ordered on its own.
                    String key = property.getKey();

                    if (property.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
                        key = key + property.getDoorPosition();
                    } else if (property.getKey().equalsIgnoreCase("lightStatus")) {
                        key = key + property.getLightPosition().getValue();
                    }

                    return key;
                }
            };

            // The other properties are ordered against warning keys followed by status keys.
            List<String> allOtherKeys = new ArrayList<String>();

            allOtherKeys.addAll(warningKeys);
            allOtherKeys.addAll(statusKeys);

            this.otherProperties = sortByKeyOrder(this.otherProperties, allOtherKeys, positionGetter);

            // Swipeable set of gauges
            allOtherKeys.clear();
            // The same key list is reused here: cleared, then filled with gauge keys followed by
            // warning keys for the swipe cards.
            allOtherKeys.addAll(gaugeKeys);
            allOtherKeys.addAll(warningKeys);
            this.swipeProperties = sortByKeyOrder(this.swipeProperties, allOtherKeys, simpleGetter);

            // Passes whether any swipe property exists and how many there are.
            this.updateStatusView(!this.swipeProperties.isEmpty(), this.swipeProperties.size(), true);

            // The data builder is created from this same demo list only on the first load, and the
            // info popup is scheduled only that first time; later refreshes keep the existing
            // builder.
            if (this.dataBuilder == null) {
                this.dataBuilder = new VHRDataBuilderDemoMode(this.mainActivity(), vhrCache);

                this.showInfoPopupDelayed();
            }

            // Determine if we should swipe
            if (this.swipeProperties == null || this.swipeProperties.isEmpty()) {
                return;
            }

            this.createFrontCard();

            // A back card is built only when there is a second swipe property.
            if (this.swipeProperties.size() > 1) {
                this.createBackCard();
            }

            animateCards();
        } else {
            // This path is reached when the demo file loads as null or empty.
            this.showFailurePopup(this.mainActivity(), getString(R.string.vhrmain_demo_mode_error), null);
        }
    }

    @Override
    protected String getPopupDetail() {
        // Fixed demo timestamp
        Date d = new Date(Long.parseLong("1555988131754"));
        // No locale or time zone is given, so the fixed timestamp's text depends on the device's
        // defaults.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        return sdf.format(d);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.vhr_status);
    }

    @Override
    protected void onPrimaryAction() {

        // Check for empty
        if (this.gaugeProperties.isEmpty() && this.warningProperties.isEmpty() && this.otherProperties.isEmpty()) {
            // When all three lists are empty, a no-issues popup is shown on the UI thread and the
            // section does not change.
            this.mainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFailurePopup(mainActivity(), getString(R.string.vhr_no_issues_reported), null);
                }
            });

            return;
        }

        changeSection(new IGenerator() {

            @Override
            public Section generate() {

                // The detail section receives these same list objects and the data builder cast to
                // the demo type.
                return new VHRDetailSectionDemoMode(mainActivity(), VHRMainSectionDemoMode.this.gaugeProperties, VHRMainSectionDemoMode.this.warningProperties, VHRMainSectionDemoMode.this.otherProperties, (VHRDataBuilderDemoMode) VHRMainSectionDemoMode.this.dataBuilder);
            }

        });

    }

    @Override
    protected boolean isRemoteEnabled() {
        // Remote requests are always reported as enabled in this demo section.
        return true;
    }

    @Override
    protected void onSecondaryAction() {
        // Inherited
        changeSection(new Section.IGenerator() {

            @Override
            public Section generate() {

                // The stats section receives the same data builder this section holds.
                return new StatsSectionDemoMode(
                        VHRMainSectionDemoMode.this.mainActivity(),
                        VHRMainSectionDemoMode.this.dataBuilder);
            }

        });
    }

    @Override
    protected void requestData() {
        // The progress message stays up until scheduleRefresh finishes or a failure path dismisses
        // it; acknowledged replies leave it showing.
        this.mainActivity().showProgress(getString(R.string.vhr_requesting_data));

        // fetch data in demo mode
        DemoHelper.simulateOperation(RemoteOperationConstants.OperationName.RemoteVHR.toString(), "1111", null,
                new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap response) {
                        // The reply is handled on the UI thread because it shows popups and starts
                        // the refresh timer.
                        mainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                com.valrira.atsp.service.model.exception.Error serviceError = (com.valrira.atsp.service.model.exception.Error) response.get("atsp_service_error");
                                // Without a service error, the reply is decided by status and
                                // outcome. Completed with outcome SUCCESS (in any case) refreshes;
                                // acknowledged returns with the progress message still up;
                                // anything else dismisses it and shows the generic error.
                                if (null == serviceError) {
                                    String status = (String) response.get("status");
                                    String result = (String) response.get("outcome");

                                    if (status.equals("completed") && result.equalsIgnoreCase("SUCCESS")) {
                                        scheduleRefresh();
                                    } else if (status.equals("acknowledged") && result.equalsIgnoreCase("accepted")) {
                                        return;
                                    } else if (status.equals("acknowledged")) {
                                        return;
                                    } else {
                                        mainActivity().dismissProgress();
                                        showFailurePopup(mainActivity(), getString(R.string.ro_generic_error), null);
                                    }
                                } else {
                                    // Error code 605 still leads to a data refresh
                                    if (serviceError.getErrorDetail().equalsIgnoreCase("605")) {
                                        scheduleRefresh();

                                    } else {
                                        mainActivity().dismissProgress();

                                        // An error with no message is reported with the generic
                                        // error text; an error with a message is passed on with
                                        // the operation name.
                                        if (serviceError.getErrorMessage() == null || serviceError.getErrorMessage().isEmpty()) {
                                            checkForROErrorReason(getString(R.string.ro_generic_error), null);
                                        } else {
                                            checkForROErrorReason(RemoteOperationConstants.OperationName.RemoteVHR.toString(), serviceError);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

    }

    @Override
    public String getClassName() {
        return "VHRMainSectionDemoMode";
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public boolean canDismiss() {
        // Dismissal is allowed only while dialogShowing is true.
        return this.dialogShowing;
    }

}
