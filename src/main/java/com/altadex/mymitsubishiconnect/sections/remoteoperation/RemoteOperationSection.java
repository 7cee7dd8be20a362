/*
 * Runs the remote-operation screen for the selected vehicle. The constructor flags decide whether
 * a loading indicator is shown or cancelled as the screen animates in and out. Picking a vehicle
 * clears per-vehicle state at once, then after 400 ms saves the choice by VIN and reloads the
 * screen. Lock status comes from a VehicleLockStatusManager bound with this section as its
 * delegate, and its callbacks are moved onto the UI thread to set the lock icons and spin the
 * refresh icon. onDidAppear binds that manager, onDidDisappear detaches it, and
 * updateRoStatusButtons disables buttons whose services the vehicle config does not enable.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.EvClimateSection;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.PromotionHelper;
import com.altadex.mymitsubishiconnect.extras.PromotionHelperDelegate;
import com.altadex.mymitsubishiconnect.extras.VehicleWakeUpManager;
import com.altadex.mymitsubishiconnect.extras.downloading.VehicleImageDownloadingHelper;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.sections.goa.GOAManager;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusDelegate;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.LocateROManager;

public class RemoteOperationSection extends RemoteOperationSectionGUI implements VehicleLockStatusDelegate {

    /**
     * When true, choosing a vehicle collapses the vehicle view, and the loading indicator is shown
     * on appear and cancelled on disappear.
     */
    public boolean launchedDirectly = false;

    private VehicleLockStatusManager lockStatusManager;
    /**
     * When true, onAnimateAppear cancels loading right after any showLoading, so with both flags
     * set the indicator is shown and then cancelled at once.
     */
    private boolean pendingTransition;

    /* ---------------------------------
     *  Constructor
     * --------------------------------- */

    public RemoteOperationSection(MainActivity2 main) {
        super(main, false);
        // Both flags stay false here, so no loading indicator is driven by this section.
        initVehicleContext();
    }

    public RemoteOperationSection(MainActivity2 main, boolean pureCommand) {
        super(main, false);
        this.launchedDirectly = pureCommand;
        initVehicleContext();
    }

    public RemoteOperationSection(MainActivity2 main, boolean pureCommand, boolean pendingTransition) {
        super(main, false);
        this.launchedDirectly = pureCommand;
        this.pendingTransition = pendingTransition;
        initVehicleContext();
    }

    /* ---------------------------------
     *  Helpers
     * --------------------------------- */

    private void initVehicleContext() {
        // If section changes were locked, the selected vehicle is shown again and the lock is
        // released; the settings button is disabled in either case.
        if (mainActivity().isSectionChangeLocked()) {
            Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
            mainActivity().getVehicleView().showVehicle(selectedVehicle, true);
            mainActivity().setSectionChangeLocked(false);
        }
        mainActivity().settingsButton.setEnabled(false);
    }

    @Override
    protected Vehicle getCurrentVehicle() {
        return AppData.getInstance().getSelectedVehicle();
    }

    @Override
    protected Vehicle[] getVehicles() {
        // Returns an empty array rather than null when nobody is signed in, so callers can loop
        // over the result directly.
        UserAccount user = AtspService2.sharedInstance().user();
        if (user != null) return user.getVehicles();
        return new Vehicle[0];
    }

    @Override
    public void selectVehicle(Vehicle vehicle, int vehIndex) {
        // Locate state, climate settings and the session start time are cleared before the switch.
        // vehIndex is not read; applyVehicleSelection finds the index again by VIN.
        LocateROManager.reset();
        AppData.getInstance().clearClimateSettings(mainActivity());
        mainActivity().sessionStartTime = 0L;

        if (launchedDirectly) {
            mainActivity().getVehicleView().setExpanded(false);
        }
        animateButtonsScale(false);

        mainActivity().getVehicleView().refresh();

        final UserAccount user = AtspService2.sharedInstance().user();
        // Without a user the UI is still reset, but nothing is saved or reloaded.
        if (user == null) return;

        // Both tasks use the same 400 ms delay and the selection is posted first, so it is queued
        // ahead of the reload that rebinds lock status to the new vehicle.
        new Handler().postDelayed(() -> applyVehicleSelection(user, vehicle), 400);
        new Handler().postDelayed(this::reloadVehicleData, 400);
    }

    private void applyVehicleSelection(final UserAccount user, final Vehicle v) {
        // Matches on VIN and saves the first matching index; if no VIN matches, nothing is saved,
        // shown or woken.
        for (int i = 0; i < user.getVehicles().length; i++) {
            if (!user.getVehicles()[i].vin().equals(v.vin()))
                continue;

            AppData.getInstance().saveSelectedVehicle(user, i);
            mainActivity().getVehicleView().showVehicle(v, true);
            mainActivity().setupBottomBar(false);

            VehicleWakeUpManager.INSTANCE.wakeUpVehicleIfNeeded(mainActivity());
            AEServiceAndHTTP.refreshVehicleModeStatus(AtspService2.sharedInstance());
            break;
        }
    }

    private void reloadVehicleData() {
        // Reopens the remote-operation screen, refreshes FOTA data, then rebinds lock status to
        // whatever vehicle is now selected.
        mainActivity().openRemoteOperation();
        mainActivity().refreshVehicleFota();
        resetLockStatus();
    }

    private void handleIntent() {
        mainActivity().handleReplayNotifications(mainActivity().getIntent());
    }

    private void showPromotionIfPending() {
        // The pending promotion is run once and then cleared, so later appearances do not run it
        // again.
        if (mainActivity().promotion != null) {
            new PromotionHelper(mainActivity().promotion, this, false, mainActivity().progressDialog).runPromotion(new PromotionHelperDelegate() {
                @Override
                public void onPromotionSelected(Vehicle vehicle, Promotion promotion) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a 150 ms delay, the chosen vehicle and promotion are passed to
                            // the package list.
                            changeSection(new PackageListSection(mainActivity(), vehicle, null, null, promotion));
                        }
                    }, 150);
                }
            });
            mainActivity().promotion = null;
        }
    }

    @Override
    public String getClassName() {
        return "RemoteOperationSection";
    }

    @Override
    public void onLockStatusUpdated(boolean success) {
        // A true result starts the refresh icon spinning, or keeps it spinning; false stops it.
        setRefreshAnimating(success);
    }

    @Override
    protected void onVehicleListDismissed() {
        VehicleImageDownloadingHelper.INSTANCE.releaseOnlyActiveImageDownloads();
    }

    /* ---------------------------------
     *  Lock status
     * --------------------------------- */

    private void resetLockStatus() {
        // Expects lockStatusManager to be bound already, which setupLockStatusManager does from
        // onDidAppear. The old binding is reset and its updates suppressed before a new one is
        // made for the current vehicle.
        lockStatusManager.reset();
        lockStatusManager.suppressUpdates();
        setupLockStatusManager();
    }

    private void setupLockStatusManager() {
        // The manager is always rebound, but a refresh is only requested and the tap handler only
        // set when the vehicle supports lock status; otherwise the icon is hidden.
        lockStatusManager = VehicleLockStatusManager.Companion.bind(mainActivity(), getCurrentVehicle(), this);
        if (VehicleLockStatusManager.Companion.isLockStatusAvailable(getCurrentVehicle())) {
            lockIcon.setVisibility(View.VISIBLE);
            lockStatusManager.refresh(true);
            lockIcon.setOnClickListener(this::onRefreshLockStatusClicked);
        } else {
            lockIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void onRefreshLockStatusClicked(View view) {
        // A tap suppresses pending updates before asking for a fresh refresh, then logs the
        // analytics event.
        lockStatusManager.suppressUpdates();
        lockStatusManager.refresh(false);
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.VehicleLockUnlockStatusRefreshTap.toString(), null);
    }

    private void applyLockStatusOnUi(VehicleHealthProperty healthProp, String value, boolean success) {
        showLockStatus(healthProp, value, success);
    }

    private void showLockStatus(VehicleHealthProperty healthProp, String value, boolean success) {
        Vehicle vehicle = getCurrentVehicle();
        if (vehicle == null)
            return;
        // The placeholder is replaced literally: if the resource text holds "${value}" and value
        // is "10:30", that token becomes "10:30".
        final String FORMAT = "${value}";
        final boolean lockStatusAvailable = VehicleLockStatusManager.Companion.isLockStatusAvailable(vehicle);
        if (healthProp != null && lockStatusAvailable) {
            lockStateIcon.setVisibility(View.VISIBLE);
            lockStatusTitle.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
            lockStatusSubtitle.setVisibility(View.VISIBLE);

            String lastUpdateFormat = getString(R.string.doors_last_updated);
            String lastUpdateCaption = lastUpdateFormat.replace(FORMAT, value);
            lockStatusSubtitle.setText(lastUpdateCaption);

            setRefreshAnimating(success);

            // A property value of "0" is shown as locked; any other value is shown as unlocked.
            if (healthProp.getValue().equals("0")) {
                lockStateIcon.setImageResource(R.drawable.icon_locked);
                lockStatusTitle.setText(R.string.lock_status_locked);
            } else {
                lockStateIcon.setImageResource(R.drawable.icon_unlocked);
                lockStatusTitle.setText(R.string.lock_status_unlocked);
            }

        } else {
            // The title and icon stay INVISIBLE and keep their layout space, while the subtitle is
            // GONE and takes none. The spin state is only changed if the vehicle supports lock
            // status.
            lockStateIcon.setVisibility(View.INVISIBLE);
            lockStatusTitle.setVisibility(View.INVISIBLE);
            lockStatusSubtitle.setVisibility(View.GONE);
            if (lockStatusAvailable)
                setRefreshAnimating(success);
        }
    }

    /* ---------------------------------
     *  Refresh animation
     * --------------------------------- */

    private void startRefreshAnimation() {
        // Returns early if an animation is already attached, so repeated calls do not restart the
        // spin.
        if (lockIcon.getAnimation() != null) {
            Log.d("ha123", "ivRefreshLockStatus.getAnimation() != null: ");
            return;
        }

        // The pivot is relative to the icon itself, so it turns about its centre. It rotates -180
        // degrees every 3 s at a constant rate and repeats until cleared.
        Animation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);

        lockIcon.startAnimation(rotate);
        // The icon cannot be tapped while it spins; stopRefreshAnimation clears the animation and
        // makes it clickable again.
        lockIcon.setClickable(false);
    }

    private void stopRefreshAnimation() {
        lockIcon.clearAnimation();
        lockIcon.setClickable(true);
    }

    /* ---------------------------------
     *  Section lifecycle
     * --------------------------------- */

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (getCurrentVehicle() != null) {
            // Clears any earlier response before restarting with the vehicle's destination country
            // code.
            GOAManager.INSTANCE.setResponse(null);
            GOAManager.INSTANCE.start(getCurrentVehicle().getDestinationCountryCode(), mainActivity());
        }
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        if (launchedDirectly) showLoading();
        if (pendingTransition) cancelLoading();
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        if (launchedDirectly) cancelLoading();
    }

    @Override
    public void onDidAppear() {
        super.onDidAppear();

        // Without a selected vehicle, nothing below runs, including the lock-status binding.
        if (getCurrentVehicle() == null)
            return;

        updateRoStatusButtons();
        showPromotionIfPending();

        // Called directly here to release active image downloads.
        onVehicleListDismissed();
        handleIntent();

        boolean isRefreshServices = AppData.getInstance().getBooleanPref(mainActivity(), "refresh_service_needed");

        // A post-purchase refresh runs only when the flag is set and the vehicle lists at most
        // three operations. The flag is cleared first, so the refresh runs only once.
        if (getCurrentVehicle().vehicleOperations().length <= 3 && isRefreshServices) {
            AppData.getInstance().setBooleanPref(mainActivity(), "refresh_service_needed", false);
            mainActivity().refreshAfterPurchase(getCurrentVehicle());
        }

        if (mainActivity().pendingNavigation) {
            // The flag is consumed before reselecting. The index 0 passed here is not used by
            // selectVehicle.
            mainActivity().pendingNavigation = false;
            selectVehicle(AppData.getInstance().getSelectedVehicle(), 0);
        }

        // Binding here, before the 400 ms reload, gives resetLockStatus a manager to reset when
        // the delayed task runs.
        setupLockStatusManager();

        GOAManager.INSTANCE.start(getCurrentVehicle().getDestinationCountryCode(), mainActivity());
    }

    @Override
    public void onDidDisappear() {
        super.onDidDisappear();
        // The manager stays null if onDidAppear returned early for lack of a vehicle.
        if (lockStatusManager != null)
            lockStatusManager.setDelegate(null);
    }

    @Override
    public void onCommandFinished() {
        Vehicle vehicle = getCurrentVehicle();
        // A valid climate map leads to the climate screen; otherwise a popup is shown over the
        // current section.
        if (VehicleExt.isClimateMapValid(vehicle))
            changeSection(new EvClimateSection(mainActivity()));
        else
            PopupUtils.INSTANCE.showWrongPosmapPopup(mainActivity(), mainActivity().getCurrentSection());
    }

    @Override
    public void onHealthPropertyReceived(VehicleHealthProperty healthProp, String value, boolean success) {
        // The callback may arrive off the main thread, so the view changes are posted to the UI
        // thread.
        mainActivity().runOnUiThread(() -> applyLockStatusOnUi(healthProp, value, success));
    }

    private void setRefreshAnimating(boolean animate) {
        if (!animate) {
            stopRefreshAnimation();
        } else {
            startRefreshAnimation();
        }
    }

    /**
     * Disables the remote operation buttons whose services are not enabled.
     */
    public void updateRoStatusButtons() {

        // Without a config, nothing is disabled. This method only disables buttons and never
        // re-enables them.
        VehicleConfig vc = VehicleConfig.forVehicle(getCurrentVehicle());

        if (vc == null)
            return;

        ROStatusType engineStatus = vc.getRoConfig().getEngineOff().getStatus();
        ROStatusType lampFlashStatus = vc.getRoConfig().getLights().getStatus();
        ROStatusType hornBlowStatus = vc.getRoConfig().getHorn().getStatus();
        ROStatusType climateControlStatus = vc.getRoConfig().getRemoteAC().getStatus();
        ROStatusType locateVehicleStatus = vc.getRoConfig().getLocate().getStatus();

        if (engineStatus != ROStatusType.Enabled) {
            disableButtonOnUi(engineButton);
        }

        // The door-lock button is disabled only when neither lights nor horn is Enabled. With
        // lights Enabled and horn Disabled, it stays usable.
        if (lampFlashStatus != ROStatusType.Enabled &&
                hornBlowStatus != ROStatusType.Enabled) {
            disableButtonOnUi(doorLockButton);
        }

        if (climateControlStatus != ROStatusType.Enabled) {
            disableButtonOnUi(climateButton);
        }

        // The lights button stays enabled if lamp flash is enabled.
        if (lampFlashStatus != ROStatusType.Enabled) {
            disableButtonOnUi(lightsButton);
        }
    }

}
