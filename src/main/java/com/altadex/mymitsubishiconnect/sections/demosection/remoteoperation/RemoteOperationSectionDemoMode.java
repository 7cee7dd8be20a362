/*
 * Demo version of the remote operation hub. It takes vehicles from DemoHelper and keeps the chosen
 * one in a static field, so a selection survives the section being rebuilt. It also sets a fixed
 * availability for each operation. The departure timer and banner come from demo climate
 * schedules. Appear and disappear show and cancel loading only in standalone mode. A finished
 * command moves to the demo EV climate section.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation;

import android.os.Handler;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvSchedulerUtilsKt;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.ClimateDemoModeData;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;

import java.util.Calendar;
import java.util.List;

public class RemoteOperationSectionDemoMode extends RemoteOperationSection {
    /**
     * Static and shared by every instance. It is set to the first demo vehicle only while still
     * null, and later changed by selectVehicle.
     */
    private static Vehicle selectedVehicle;

    /**
     * Current Vehicle List
     */
    private Vehicle[] vehicles;

    /**
     * Left empty so that the demo status buttons are never refreshed.
     */
    @Override
    public void updateRoStatusButtons() {
    }

    @Override
    public void fetchDepartureTime() {

        EvNextSchedule evNextSchedule =
                EvSchedulerUtilsKt.findNextScheduler((List) ClimateDemoModeData.Companion.getDemoData(), true, Calendar.getInstance());
        if (evNextSchedule == null) {
            // With no schedule the timer gets null. Otherwise it gets the seconds from now to that
            // schedule's day and end time.
            scheduleDepartureTimer(null);

        } else {
            scheduleDepartureTimer(EvSchedulerUtilsKt.getSecondsFromNow(evNextSchedule.getDay(), evNextSchedule.getEndTime(), Calendar.getInstance()));

        }

        // The banner is only updated when a schedule exists, the view is present and the section
        // is not about to disappear.
        if (evNextSchedule != null && evDepartureView != null && !isSectionAboutDisappear) {
            mainActivity().runOnUiThread(() -> showEvNextSchedule(evNextSchedule));
        }
    }

    private void showEvNextSchedule(EvNextSchedule nextDeparture) {
        evDepartureView.updateBottomText(nextDeparture);
        // The 500 ms grow and fade-in runs only when the view is not already fully opaque.
        if (evDepartureView.getAlpha() != 1.0F) {
            evDepartureView.animate().scaleX(1).scaleY(1).alpha(1).setDuration(500L);
        }
    }

    private void applySelectedVehicle() {
        mainActivity().getVehicleView().showVehicle(selectedVehicle, true);
    }

    private boolean isStandalone = false;

    public RemoteOperationSectionDemoMode(MainActivity2 mainActivity) {
        // true is passed to the parent here, but isStandalone stays false, so appear and disappear
        // do not touch loading.
        super(mainActivity, true);
        this.isStandalone = false;
        this.demoMode = true;
        loadVehicles();
        mainActivity().getVehicleView().showVehicle(selectedVehicle, false);
    }

    public RemoteOperationSectionDemoMode(MainActivity2 mainActivity, boolean performRequest) {
        super(mainActivity, performRequest);
        // In this constructor one flag drives both the parent request and standalone mode.
        this.isStandalone = performRequest;
        this.demoMode = true;
        loadVehicles();
        mainActivity().getVehicleView().showVehicle(selectedVehicle, false);

    }

    private void loadVehicles() {
        vehicles = DemoHelper.createVehicleArray();
        if (selectedVehicle == null) {
            // An existing selection is kept, so rebuilding the section keeps showing the last
            // chosen vehicle.
            selectedVehicle = vehicles[0];
        }
    }

    @Override
    protected Vehicle getCurrentVehicle() {
        if (selectedVehicle == null) {
            loadVehicles();
        }
        return selectedVehicle;
    }

    @Override
    protected Vehicle[] getVehicles() {
        if (vehicles == null) {
            loadVehicles();
        }
        return vehicles;
    }

    @Override
    public void selectVehicle(final Vehicle vehicle, final int column) {
        if (isStandalone) {
            mainActivity().getVehicleView().setProgressVisible(false);
        }
        // The vehicle is picked by column from this section's array, not from the vehicle
        // argument.
        selectedVehicle = vehicles[column];
        mainActivity().getVehicleView().hideVehicle();

        Handler handler = new Handler();
        // The Handler uses the calling thread's looper and shows the new vehicle 450 ms after the
        // old one is hidden.
        handler.postDelayed(this::applySelectedVehicle, 450);

        animateButtonsScale(true);
        updateVehicleName();
    }

    @Override
    public String getClassName() {
        return "RemoteOperationSectionDemoMode";
    }

    @Override
    protected boolean isEngineUnavailable(VehicleConfig vehicleMode) {
        // In demo mode the engine is always unavailable, lights and climate are always available,
        // and door lock follows the activity's app-data flag.
        return true;
    }

    @Override
    protected boolean isLightsUnavailable(VehicleConfig vehicleMode) {
        return false;
    }

    @Override
    protected boolean isDoorLockUnavailable(VehicleConfig vehicleMode) {
        return mainActivity().isAppDataFlagSet();
    }

    @Override
    protected boolean isClimateUnavailable(VehicleConfig vehicleMode) {
        return false;
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        if (isStandalone) {
            showLoading();
        }
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        if (isStandalone) {
            cancelLoading();
        }
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        // Each time the section appears, fixed values are written for the colour type and refresh
        // token entries in the service's secure store.
        AtspService2.sharedInstance().secureStore().put("mmc_vehicle_color_type", "Jonh");
        AtspService2.sharedInstance().secureStore().put("refresh_token", "token");
        AtspService2.sharedInstance().secureStore().put("refresh_token_exp", "1");
    }

    @Override
    public void onCommandFinished() {
        changeSection(new EvClimateSectionDemoMode(mainActivity()));
    }

}
