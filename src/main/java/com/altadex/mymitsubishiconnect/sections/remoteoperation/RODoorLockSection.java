/*
 * Drives the door lock and unlock screen and its lock-status card. executeOperation starts the
 * progress ring and, once a zero-length view animation ends, sends the remote operation with the
 * PIN and a ResponseDelegate that reports back to this section. The status card is fed by a
 * VehicleLockStatusManager that onDidAppear binds with this section as delegate. The manager calls
 * onHealthPropertyReceived and onLockStatusUpdated, which set the card and the spinning refresh
 * icon. After a successful operation, recordLockStatus writes the expected state into the
 * manager's cache so the card updates without waiting for a refresh. onDidDisappear detaches the
 * delegate.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig;
import com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig.ROConfig;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusDelegate;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.views.CircleProgress;

import java.util.Calendar;

public class RODoorLockSection extends RODoorLockSectionGUI implements VehicleLockStatusDelegate {
    /**
     * Bound only in onDidAppear, and only when the vehicle supports lock status; it stays null
     * otherwise.
     */
    private VehicleLockStatusManager lockStatusManager;

    public RODoorLockSection(MainActivity2 mainActivity) {
        super(mainActivity, false);
    }

    /**
     * Does nothing without a vehicle or lock-status support, and relies on onDidAppear having
     * bound lockStatusManager. Only the RemoteDoorLock name counts as locked, so any other name
     * records "0" (unlocked). The timestamp comes from the device clock, not from the vehicle, and
     * animate=false stops any running refresh spin.
     */
    final void recordLockStatus(String operationName) {
        if ((vehicle == null) || !VehicleLockStatusManager.Companion.isLockStatusAvailable(vehicle)) {
            return;
        }
        boolean locked = RemoteOperationConstants.OperationName.RemoteDoorLock.toString().equals(operationName);
        long timestamp = Calendar.getInstance().getTimeInMillis();
        VehicleHealthProperty property = new VehicleHealthProperty(vehicle, VHRItemEnum.DOORS_LOCK_STATUS.getKey());
        property.setValue(locked ? "1" : "0");
        lockStatusManager.updateCache(property, timestamp);
        showLockStatus(property, lockStatusManager.formatTimestamp(timestamp), false);
    }

    private void updateRefreshAnimation(boolean animate) {
        if (!animate) {
            stopRefreshAnimation();
        } else {
            startRefreshAnimation();
        }
    }

    private void onRefreshTap(View view) {
        // Updates are suppressed before the refresh is requested with false; onDidAppear uses
        // refresh(true) instead.
        lockStatusManager.suppressUpdates();
        lockStatusManager.refresh(false);
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.VehicleLockUnlockStatusRefreshTap.toString(), null);
    }

    private void refreshLockStatus(VehicleHealthProperty property, String timestamp, boolean animate) {
        showLockStatus(property, timestamp, animate);
    }


    /**
     * When there is no property or no lock-status support, the icon and title become INVISIBLE and
     * keep their space, while the subtitle becomes GONE and frees it. The refresh animation is
     * changed only when lock status is supported. Otherwise the subtitle gets the timestamp in
     * place of the "${value}" placeholder. A value of "0" shows unlocked, and any other value,
     * such as the "1" from recordLockStatus, shows locked.
     */
    private void showLockStatus(VehicleHealthProperty property, String timestamp, boolean animate) {
        if (vehicle == null) {
            return;
        }
        boolean lockStatusAvailable = VehicleLockStatusManager.Companion.isLockStatusAvailable(vehicle);
        if ((property == null) || !lockStatusAvailable) {
            statusIcon.setVisibility(View.INVISIBLE);
            statusTitle.setVisibility(View.INVISIBLE);
            statusSubtitle.setVisibility(View.GONE);

            if (lockStatusAvailable) {
                updateRefreshAnimation(animate);
            }
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusTitle.setVisibility(View.VISIBLE);

            hiddenIcon.setVisibility(View.VISIBLE);
            statusSubtitle.setVisibility(View.VISIBLE);
            String text = getString(R.string.lockScreenStatusSubtitle).replace("${value}", timestamp);
            statusSubtitle.setText(text);
            updateRefreshAnimation(animate);
            if (property.getValue().equals("0")) {
                statusIcon.setImageResource(R.drawable.ic_label_unlocked);
                statusTitle.setText(R.string.doorsUnlocked);
            } else {
                statusIcon.setImageResource(R.drawable.ic_label_locked);
                statusTitle.setText(R.string.doorsLocked);
            }
        }
    }

    private void startRefreshAnimation() {
        // An animation that is already attached is kept, so repeated start calls do not restart
        // the spin.
        if (hiddenIcon.getAnimation() != null) {
            Log.d("ha123", "ivRefreshLockStatus.getAnimation() != null: ");
            return;
        }
        // Turns -180 degrees about the icon's centre, one half-turn every 3000 ms at constant
        // speed, and repeats until stopRefreshAnimation clears it.
        Animation rotation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(3000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        hiddenIcon.startAnimation(rotation);
        // The icon cannot be tapped while it spins, so onRefreshTap cannot fire during a refresh;
        // stopRefreshAnimation makes it clickable again.
        hiddenIcon.setClickable(false);
    }

    private void stopRefreshAnimation() {
        hiddenIcon.clearAnimation();
        hiddenIcon.setClickable(true);
    }

    private void refreshButtonStates() {
        // The field is copied into a local, so the null check and the UI-thread work use the same
        // vehicle object.
        Vehicle vehicle = this.vehicle;
        if (vehicle == null) {
            return;
        }
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteDoorLock.toString());
                ROConfig rc = VehicleConfig.forVehicle(vehicle).getRoConfig();
                // A progress button is active only when its entry in the vehicle's RO config is
                // Enabled; any other status makes it inactive.
                setProgressActive(lockProgress, rc.getDoorLock().getStatus() == ROStatusType.Enabled);
                setProgressActive(unlockProgress, rc.getDoorUnLock().getStatus() == ROStatusType.Enabled);
            }
        });
    }


    @Override
    protected void executeOperation(final String pin, final boolean lock) {
        // lock=true pairs lockProgress with RemoteDoorLock; false pairs unlockProgress with
        // RemoteDoorUnlock.
        CircleProgress progressIcon = lock ? lockProgress : unlockProgress;
        String ensuredOperationName = (lock ? RemoteOperationConstants.OperationName.RemoteDoorLock : RemoteOperationConstants.OperationName.RemoteDoorUnlock).toString();
        ResponseHandler2 responseDelegate = createResponseDelegate(pin, lock, ensuredOperationName, progressIcon);
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                // vehicle is checked again when the end action runs, because it can change between
                // scheduling and running. inProgress is set before the request is sent.
                if (vehicle != null) {
                    inProgress = true;
                    sendROAnalytics(ensuredOperationName);
                    vehicle.performOperation(ensuredOperationName, pin, null, responseDelegate);
                    beginRequest(progressIcon);
                }
            }
        };
        // A zero-duration animation to the icon's current position moves nothing. Its end action
        // runs on a later frame, so startProgress below takes effect before the request is sent.
        progressIcon.animate().setDuration(0).x(progressIcon.getX()).y(progressIcon.getY()).withEndAction(endAction);
        progressIcon.startProgress();
    }

    @Override
    protected void resetState() {
        refreshButtonStates();
    }

    @Override
    public String getClassName() {
        return "RODoorLockSection";
    }

    @Override
    public void onLockStatusUpdated(boolean animate) {
        updateRefreshAnimation(animate);
    }

    /**
     * Protected so a subclass can supply its own response handler; the default hands every
     * response to ResponseDelegate.
     */
    protected ResponseHandler2 createResponseDelegate(String pin, boolean lock, String ensuredOperationName, CircleProgress progressIcon) {
        return new ResponseDelegate(this, ensuredOperationName, lock, progressIcon, pin);
    }

    @Override
    public void onDidAppear() {
        super.onDidAppear();
        // Binding happens on each appearance when lock status is available, and refresh(true) asks
        // for fresh status at once. Without support the refresh icon is hidden and no listener is
        // attached.
        if (VehicleLockStatusManager.Companion.isLockStatusAvailable(vehicle)) {
            hiddenIcon.setVisibility(View.VISIBLE);
            lockStatusManager = VehicleLockStatusManager.Companion.bind(mainActivity(), vehicle, this);
            lockStatusManager.refresh(true);
            hiddenIcon.setOnClickListener(view -> onRefreshTap(view));
        } else {
            hiddenIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDidDisappear() {
        super.onDidDisappear();
        // Only the delegate is cleared; the manager reference is kept, and recordLockStatus still
        // uses it.
        if (lockStatusManager != null) {
            lockStatusManager.setDelegate(null);
        }
    }

    @Override
    public void onHealthPropertyReceived(VehicleHealthProperty property, String timestamp, boolean animate) {
        // Posted to the UI thread because refreshLockStatus changes views.
        mainActivity().runOnUiThread(() -> refreshLockStatus(property, timestamp, animate));
    }


    @Override
    public void setupButtonFaq() {
        if (isHelpEnabled()) {
            // The FAQ button is a 35dp square with a 10dp left margin and a top margin of
            // mNavMarginTop dp.
            int sizePx = dpToPx(35);

            // Create layout parameters
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePx, sizePx);
            layoutParams.leftMargin = dpToPx(10);
            layoutParams.topMargin = dpToPx(mNavMarginTop);
            mainActivity().getFaqButton().setLayoutParams(layoutParams);
            mainActivity().getFaqButton().setImageResource(R.drawable.faq_button_grey_icon);
            mainActivity().showFaqButton();

        } else {
            mainActivity().hideFaqButton();
        }
    }

}
