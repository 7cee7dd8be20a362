/*
 * Vehicle health main section, built on the RemoteVHR operation of the vehicle service.
 * requestData runs the remote operation, and depending on the response status, outcome and error,
 * schedules refreshData after 3 s. refreshData reads the VHR properties, reorders the gauge,
 * warning, other and swipe lists by configured key order, creates the data builder once, and
 * builds the cards. The primary action opens VHRDetailSection with the gauge, warning and other
 * lists as its overview, warning and status groups. The secondary action opens StatsSection, and
 * both sections share the same data builder.
 */
package com.altadex.mymitsubishiconnect.sections.vhr;

import android.util.Log;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants.OperationName;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.VehicleHealthPropertyManager;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.StatsSection;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class VHRMainSection extends VHRMainSectionGUI implements PropertyDetailDialog.PropertyDialogInterface {
    public VHRMainSection(MainActivity2 mainActivity, VHRDataBuilder dataBuilder) {
        super(mainActivity, dataBuilder);
    }

    @Override
    protected void setupViews() {
        // Available only when a vehicle service exists and it offers the RemoteVHR operation.
        isAvailable = vehicleService != null && vehicleService.getOperation(OperationName.RemoteVHR.toString()) != null;
    }

    @Override
    protected void refreshData() {
        // In dev mode the demo VHR data is loaded before the properties are read.
        if (AtspService2.isDevMode()) {
            DemoHelper.loadVhrDemo();
        }
        List<VehicleProperty> properties = vehicleService.getProperties(VehiclePropertyType.VHR);
        // A null or empty property list shows the server-not-reached popup instead.
        if (properties != null && !properties.isEmpty()) {

            // sortProperties runs first; the lists reordered below are then arranged by key order.
            sortProperties(properties);

            SortingPropertyInterface byKey = new SortingPropertyInterface() {
                @Override
                public final String getKey(VehicleHealthProperty data) {
                    return data.getKey();
                }
            };
            gaugeProperties = sortByKeyOrder(gaugeProperties, gaugeKeys, byKey);
            warningProperties = sortByKeyOrder(warningProperties, warningKeys, byKey);
            // door and light entries exist per position, so the position is part of the sort key
            SortingPropertyInterface byKeyAndPosition = new SortingPropertyInterface() {
                @Override
                public final String getKey(VehicleHealthProperty data) {
                    String key = data.getKey();
                    if (data.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
                        key = data.getKey() + data.getDoorPosition();
                    } else if (data.getKey().equalsIgnoreCase("lightStatus")) {
                        key = data.getKey() + data.getLightPosition().getValue();
                    }
                    return key;
                }
            };
            // The other list orders warning keys first, then status keys, matched with the
            // position-aware key.
            ArrayList<String> otherKeyOrder = new ArrayList<>();
            otherKeyOrder.addAll(warningKeys);
            otherKeyOrder.addAll(statusKeys);
            otherProperties = sortByKeyOrder(otherProperties, otherKeyOrder, byKeyAndPosition);
            // The swipe list orders gauge keys first, then warning keys.
            ArrayList<String> swipeKeyOrder = new ArrayList<>();
            swipeKeyOrder.addAll(gaugeKeys);
            swipeKeyOrder.addAll(warningKeys);
            swipeProperties = sortByKeyOrder(swipeProperties, swipeKeyOrder, byKey);
            // Tells the status view whether there are any swipe properties and how many.
            updateStatusView(!swipeProperties.isEmpty(), swipeProperties.size(), true);
            // The builder is made only when none exists, so later refreshes keep the first one.
            // The info popup is shown only on that first creation.
            if (dataBuilder == null) {
                dataBuilder = new VHRDataBuilder(mainActivity(), properties, false);
                showInfoPopupDelayed();
            }
            if (swipeProperties != null && !swipeProperties.isEmpty()) {
                createFrontCard();
                // A back card is added only when there is more than one swipe property; a single
                // property gives just the front card.
                if (swipeProperties.size() > 1) {
                    createBackCard();
                }
                animateCards();
            }
        } else {
            showFailurePopup(mainActivity(), getString(R.string.server_not_reached_toast), null);
        }
    }

    @Override
    protected String getPopupDetail() {
        // Prefers the stale timestamp over the latest one. The stored string is parsed as epoch
        // milliseconds and formatted with the date-time pattern from the selected vehicle's
        // country configuration.
        HashMap<Vehicle.DataFreshness, String> map = vehicleService.getPropertyDataState(VehiclePropertyType.VHR);
        Vehicle.DataFreshness stale = Vehicle.DataFreshness.Stale;
        String value = map.containsKey(stale) ? map.get(stale) : map.get(Vehicle.DataFreshness.Latest);
        Date date = new Date(Long.parseLong(value));
        String str = VehicleExt.getCountryEnum(AppData.getInstance().getSelectedVehicle()).getCountryConfig().getDateTimeFormat().getDateTimeFormat();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str);
        return simpleDateFormat.format(date);
    }

    @Override
    protected String getTitleText() {
        // The 2020 title is used only when the model year is exactly "2020"; any other value, or
        // no service, gives the 2019 title.
        return (vehicleService!= null &&  vehicleService.modelYear()  != null) && "2020".equals(vehicleService.modelYear() ) ? getString(R.string.title_vehicle_health2020) : getString(R.string.title_vehicle_health2019);
    }

    @Override
    protected void onPrimaryAction() {
        // The no-data popup appears only when all three lists are empty; otherwise the detail
        // section opens even if some lists are empty.
        if (gaugeProperties.isEmpty() && warningProperties.isEmpty() && otherProperties.isEmpty()) {
            mainActivity().runOnUiThread(new Runnable() {
                public void run() {
                    showFailurePopup(mainActivity(), getString(R.string.vhr_no_data), null);
                }
            });
        } else {
            changeSection(new IGenerator() {
                public Section generate() {
                    return new VHRDetailSection(mainActivity(), gaugeProperties, warningProperties, otherProperties, dataBuilder);
                }
            });
        }
    }

    @Override
    protected boolean canSwipe() {
        // Returns true only after showing the disabled popup, when the RemoteVHR operation exists
        // and either svla or diagnostic is not allowed. It returns false with no vehicle, no
        // operation, or both permissions allowed.
        if (AppData.getInstance().getSelectedVehicle() == null) {
            return false;
        }
        VehicleOperation operation = AppData.getInstance().getSelectedVehicle().getOperation(OperationName.RemoteVHR.toString());
        if (operation != null && (!operation.isAllowed("svla") || !operation.isAllowed("diagnostic"))) {
            showFailurePopup(mainActivity(), getString(R.string.vhr_disabled_message), null);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isRemoteEnabled() {
        VehicleOperation operation = vehicleService != null ? vehicleService.getOperation(OperationName.RemoteVHR.toString()) : null;
        // True only when the operation exists and is blocked by active mode.
        return operation != null && operation.isBlockedByActiveMode();
    }

    @Override
    protected void onSecondaryAction() {
        changeSection(new IGenerator() {
            public Section generate() {
                return new StatsSection(mainActivity(), dataBuilder);
            }
        });
    }



    @Override
    protected void requestData() {
        // This progress indicator is dismissed either on the response paths below or when the
        // scheduled refresh runs.
        mainActivity().showProgress(getString(R.string.data_refresh_progress));
        sendROAnalytics(OperationName.RemoteVHR.toString());
        vehicleService.performOperation(OperationName.RemoteVHR.toString(), null, new ResponseHandler2() {
            public void handleResponse(final HashMap response) {
                mainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        com.valrira.atsp.service.model.exception.Error error = (com.valrira.atsp.service.model.exception.Error) response.get("atsp_service_error");
                        // A "completed" status with a SUCCESS outcome schedules a refresh while
                        // the progress indicator stays up. An "acknowledged" status returns and
                        // waits for a later response, whatever the outcome. Any other status
                        // dismisses the progress indicator and still schedules a refresh.
                        if (error == null) {
                            String status = (String) response.get("status");
                            String outcome = (String) response.get("outcome");
                            Log.e("VHRMainSection", "status : " + status);
                            if (status.equals("completed") && outcome.equalsIgnoreCase("SUCCESS")) {
                                scheduleRefresh();
                            } else if (!status.equals("acknowledged") || !outcome.equalsIgnoreCase("accepted")) {
                                if (status.equals("acknowledged")) {
                                    return;
                                }
                                mainActivity().dismissProgress();
                                scheduleRefresh();
                            }
                        } else if (error.getErrorDetail().equalsIgnoreCase("605")) {
                            scheduleRefresh();
                        } else {
                            calculateAndSendROCompletionTimeStamp(OperationName.RemoteVHR.toString(), false);
                            if (error.getErrorMessage() == null || error.getErrorMessage().equals("")) {
                                scheduleRefresh();
                            } else {
                                mainActivity().dismissProgress();
                                checkForROErrorReason(OperationName.RemoteVHR.toString(), error);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getClassName() {
        return "VHRMainSection";
    }

    /**
     * Reports the completion as successful, then after 3000 ms reloads the data and dismisses
     * progress. If delayHandler is null, nothing is scheduled and the progress indicator stays up.
     */
    protected void scheduleRefresh() {
        calculateAndSendROCompletionTimeStamp(OperationName.RemoteVHR.toString(), true);
        if (delayHandler != null) {
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    refreshData();
                    mainActivity().dismissProgress();
                }
            }, 3000);
        }
    }
}
