/*
 * Builds the shared remote door lock/unlock screen: two circular progress buttons, a title, a
 * requesting label, a vehicle status panel and a right navigation button, with executeOperation
 * and resetState left to subclasses. Tapping unlock goes through authenticateUser, which leads to
 * a stored PIN, PIN entry or a biometric dialog before executeOperation runs; tapping lock calls
 * executeOperation at once with an empty PIN. While a request runs, beginRequest sets inProgress,
 * grays out the other button and swaps the navigation button for the requesting text, and
 * onOperationResult undoes this. animateSuccess starts the ErrorFeedback, PopupRunnable and
 * DismissCallback chain, which ends in onOperationResult.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RemoteOperationSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.manager.VehicleLockStatusManager;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;

public abstract class RODoorLockSectionGUI extends Section {
    /**
     * Lock button; it starts invisible and disabled, and its click runs executeOperation directly.
     */
    protected CircleProgress lockProgress;
    /**
     * Unlock button; it starts invisible but enabled, and its click runs authenticateUser first.
     */
    protected CircleProgress unlockProgress;
    protected MMCTextView requestingText;
    protected MMCTextView titleText;
    protected View statusView;
    /**
     * Pixel size of both buttons, truncated to int from the dimension resource; it is used for
     * their layout params and centering.
     */
    protected int buttonSize;
    /**
     * Vertical position of both buttons, copied from RemoteOperationSectionGUI when the section is
     * built; the requesting text is placed 95dp below it.
     */
    protected float buttonY;
    /**
     * Set by beginRequest and cleared by onOperationResult; while true, handleDownAction ignores
     * the navigation button.
     */
    protected boolean inProgress = false;

    /**
     * Read and cleared in onAnimateDisappear, so the extra door and headlight cleanup runs only
     * once per time it is set.
     */
    protected boolean changeSectionDueToLogout = false;

    protected AppData appData = AppData.getInstance();
    /**
     * Kept invisible; only its enabled state changes, turned off by beginRequest and back on by
     * onOperationResult.
     */
    protected ImageView hiddenIcon;
    protected ImageView statusIcon;
    protected MMCTextView statusTitle;
    protected MMCTextView statusSubtitle;
    /**
     * Selected vehicle read once when the section is created; later changes to the selection are
     * not seen here.
     */
    protected Vehicle vehicle = AppData.getInstance().getSelectedVehicle();

    protected boolean demoMode;

    public RODoorLockSectionGUI(MainActivity2 mainActivity2, boolean demoMd) {
        super(mainActivity2);
        this.demoMode = demoMd;


        // Creation order matters: the buttons must exist before the doorView check below, and
        // titleText must exist before createStatusView, whose layout callback reads the title's Y
        // and height.
        this.buttonSize = (int) this.mainActivity().getResources().getDimension(R.dimen.circle_progress_button_size);
        this.buttonY = RemoteOperationSectionGUI.buttonY;

        createUnlockButton();
        createLockButton();

        createTitleText();
        createNavigationBarRight();
        createRequestingText();
        createStatusView();


        // If a door view from the previous screen is still present, the buttons are revealed only
        // when its animation ends, and the door view is removed then; otherwise they show at once.
        View doorView = this.contentView().findViewById(R.id.doorView);

        if (doorView != null) {
            doorView.animate().withEndAction(() -> this.revealButtons(doorView));
        } else {
            this.lockProgress.setVisibility(View.VISIBLE);
            this.unlockProgress.setVisibility(View.VISIBLE);
        }
    }

    private void createLockButton() {
        this.lockProgress = new CircleProgress(this.mainActivity());
        this.lockProgress.setRotationClockwise(false);
        this.lockProgress.setLayoutParams(new RelativeLayout.LayoutParams(this.buttonSize,
                this.buttonSize));
        this.lockProgress.setIcon(R.drawable.unlocked);
        this.lockProgress.setVisibility(View.INVISIBLE);
        this.lockProgress.setEnabled(false);
        this.lockProgress.setId(R.id.lockProgress);
        this.contentView().addView(this.lockProgress);

        // Both buttons are centered at the same spot: with mSW 1080 and buttonSize 300, x is (1080
        // - 300) / 2 = 390 and y is buttonY.
        this.onLayout(this.lockProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                RODoorLockSectionGUI.this.lockProgress.setX((mSW - buttonSize) / 2);
                RODoorLockSectionGUI.this.lockProgress.setY(buttonY);
            }
        });

        this.lockProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled before the request so a second tap cannot start
                // another operation; in this class only setProgressActive(cp, true) enables a
                // button again.
                RODoorLockSectionGUI.this.disableButtons();
                boolean lockAction = true;

                // Locking skips authentication and passes an empty PIN.
                RODoorLockSectionGUI.this.executeOperation("", lockAction);
            }
        });

    }

    private void createRequestingText() {
        final MMCTextView rt = this.createRequestingInProgressText(this
                .mainActivity());
        this.contentView().addView(rt);
        this.requestingText = rt;
        // Centered with its own measured width, so the position can only be set after layout.
        this.onLayout(rt, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int rtX = (RODoorLockSectionGUI.this.mSW - RODoorLockSectionGUI.this.requestingText.getWidth()) / 2;
                float rtY = RemoteOperationSectionGUI.buttonY + RODoorLockSectionGUI.this.dpToPx(95);
                RODoorLockSectionGUI.this.requestingText.setX(rtX);
                RODoorLockSectionGUI.this.requestingText.setY(rtY);
            }
        });
    }

    private void createTitleText() {
        final MMCTextView ti = new MMCTextView(this.mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ti.setLayoutParams(params);
        ti.setTypeface(null, Typeface.BOLD);
        ti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        ti.setTextColor(Color.BLACK);
        ti.setText(this.getString(R.string.title_requestingOperation));
        // Starts transparent; onAnimateAppear fades it in to full alpha and scale.
        ti.setAlpha(0);
        ti.setMaxLines(2);

        ti.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.contentView().addView(ti);
        this.titleText = ti;
        ti.setId(R.id.remoteOpTitle);

        // Aligned vertically with the activity's notifications button so the title sits on the
        // same row.
        this.onLayout(this.titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int tiX = (RODoorLockSectionGUI.this.mSW - ti.getWidth()) / 2;
                RODoorLockSectionGUI.this.titleText.setX(tiX);
                RODoorLockSectionGUI.this.titleText.setY(
                        RODoorLockSectionGUI.this.mainActivity().getNotificationsButton().getY());
            }
        });
    }

    private void createUnlockButton() {
        this.unlockProgress = new CircleProgress(this.mainActivity());
        this.unlockProgress.setRotationClockwise(false);
        this.unlockProgress.setLayoutParams(new RelativeLayout.LayoutParams(this.buttonSize,
                this.buttonSize));
        this.unlockProgress.setIcon(R.drawable.locked);
        this.unlockProgress.setVisibility(View.INVISIBLE);
        this.unlockProgress.setEnabled(true);
        this.unlockProgress.setId(R.id.unlockProgress);
        this.contentView().addView(this.unlockProgress);

        this.onLayout(this.unlockProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                RODoorLockSectionGUI.this.unlockProgress.setX(((mSW - buttonSize) / 2));
                RODoorLockSectionGUI.this.unlockProgress.setY(buttonY);
            }
        });

        this.unlockProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RODoorLockSectionGUI.this.disableButtons();
                boolean lockAction = false;

                // Unlocking must pass authenticateUser before executeOperation receives a PIN.
                RODoorLockSectionGUI.this.authenticateUser(lockAction);
            }
        });
    }

    private void revealButtons(final View doorView) {
        this.lockProgress.setVisibility(View.VISIBLE);
        this.unlockProgress.setVisibility(View.VISIBLE);

        // The buttons are shown before the door view leaves, so the screen never shows neither.
        this.removeViewFromParent(doorView);
    }

    /**
     * Returns the screen to its resting state after a cancelled authentication, through the
     * subclass's resetState.
     */
    private void returnToIdle() {
        this.resetState();
    }

    private void showPinAuthentication(final boolean lockAction) {
        RemoteOpPinEntryView.IRemoteOpPinEntered listener = new RemoteOpPinEntryView.IRemoteOpPinEntered() {
            @Override
            public void onBackPressed() {
                RODoorLockSectionGUI.this.hidePinEntry();
                RODoorLockSectionGUI.this.returnToIdle();
            }

            @Override
            public void pinEntered(String pin) {
                RODoorLockSectionGUI.this.hidePinEntry();

                // Stored PINs are cleared only when the service has a logged-in user; the typed
                // PIN is used for this operation either way.
                boolean haveUser = AtspService2.sharedInstance().user() != null;
                if (haveUser) {
                    RODoorLockSectionGUI.this.appData.clearPins();
                }

                RODoorLockSectionGUI.this.executeOperation(pin, lockAction);
            }
        };
        this.showPinEntry(listener);
    }



    private void disableButtons() {
        this.lockProgress.setEnabled(false);
        this.unlockProgress.setEnabled(false);
    }

    /**
     * Fills the circle, refreshes the vehicle view status, then hands the message to ErrorFeedback
     * after 300 ms; the chain ends in onOperationResult when the popup is dismissed.
     */
    public void animateSuccess(final CircleProgress progress, String errMessage) {
        progress.setProgress(1f);
        mainActivity().getVehicleView().refreshStatus();

        new Handler().postDelayed(new ErrorFeedback(this, progress, errMessage), 300);
    }

    protected abstract void executeOperation(String pin, boolean lockAction);

    protected abstract void resetState();

    /**
     * Marks a request as running, shows one third progress on the tapped button, grays out and
     * disables the other button, shows the requesting text, hides the navigation button and
     * disables hiddenIcon; onOperationResult reverses each of these.
     */
    protected void beginRequest(final CircleProgress cp) {
        this.inProgress = true;
        cp.setProgress(.33f);

        CircleProgress otherCp;
        {
            if (cp == this.lockProgress) {
                otherCp = this.unlockProgress;
            } else {
                otherCp = this.lockProgress;
            }
        }

        this.setProgressActive(otherCp, false);
        animateVisibility(this.requestingText, true, 500);
        this.animateVisibility(this.mBtnNavRight, false, 500);

        this.hiddenIcon.setEnabled(false);
    }

    /**
     * Picks the result or confirmation text for a lock or unlock; in demo mode it uses the demo
     * vehicle instead of the selected one, and returns an empty string when there is no vehicle.
     */
    public String getOperationMessage(boolean locking, boolean result) {

        Vehicle vehicle;
        if (this.demoMode) {
            vehicle = DemoHelper.getDemoVehicle(this.mainActivity());
        } else {
            vehicle = this.vehicle;
        }

        if (vehicle == null) {
            return "";
        }

        String model = vehicle.model();
        String operationName = (locking) ? this.getString(R.string.rt_lockLowercase) : this
                .getString(R.string.rt_unlockLowercase);
        // Splits vehicles into the DG group and the rest; each branch below has a DG-group string
        // and a default string.
        boolean dgOrDe = VehicleExt.isDgDgeUtRxExModel(vehicle);
        if (result) {
            // A successful unlock returns an activating message with no operation name; a
            // successful lock returns the doors success prompt with the title-cased lock word in
            // place of ${Operation_Name}.
            if (!locking) {
                if (dgOrDe) {
                    return this.getString(R.string.rt_FeaturesFlowActivatingDG);
                } else {
                    return this.getString(R.string.rt_FeaturesFlowActivating);
                }

            } else {
                if (dgOrDe) {
                    return this.getString(R.string
                            .rt_statusSuccess_prompt_doors_DG)
                            .replace("${Operation_Name}", Utility.toTitleCase(operationName));
                } else {
                    return this.getString(R.string.rt_statusSuccess_prompt_doors)
                            .replace("${Operation_Name}", Utility.toTitleCase(operationName));
                }
            }
        } else {
            // For a confirmation: unlocking a DG-group vehicle whose model is DGE in any case,
            // such as "dge", gets the alarm prompt; other DG-group cases get the DG prompt; all
            // other vehicles get the RX prompt.
            if (dgOrDe) {
                if (!locking) {
                    if (model.equalsIgnoreCase("DGE")) {
                        return this.getString(R.string.rt_confirmation_prompt_alarm)
                                .replace("${Operation_Name}", Utility.toTitleCase(operationName));
                    }
                }
                return this.getString(R.string.rt_confirmation_prompt_DG)
                        .replace("${Operation_Name}", Utility.toTitleCase(operationName));
            }

            return this.getString(R.string.rt_confirmation_prompt_RX)
                    .replace("${Operation_Name}", Utility.toTitleCase(operationName));
        }
    }



    /**
     * Does nothing once the section is about to disappear, so late calls from delayed callbacks
     * don't animate views that are being removed. Showing scales to 1 and fades in with no start
     * delay; hiding scales to 0 and fades out.
     */
    protected void animateVisibility(View v, boolean isSupposedToBecomeVisible, int duration) {

        if (this.isSectionAboutDisappear) {
            return;
        }

        if (isSupposedToBecomeVisible) {
            v.animate().setStartDelay(0).setDuration(duration).scaleX(1).scaleY(1).alpha(1)
                    .withLayer();
        } else {
            v.animate().setDuration(duration).scaleX(0).scaleY(0).alpha(0).withLayer();
        }
    }

    /**
     * Routes to one of three outcomes: a stored PIN runs the operation at once, otherwise PIN
     * entry or the fingerprint dialog is shown first.
     */
    protected void authenticateUser(final boolean lockAction) {
        this.authenticateBiometricOrPin(new AuthenticateBiometricOrPinListener() {
            @Override
            public void onStoredPinAvailable(String pin) {
                RODoorLockSectionGUI.this.executeOperation(pin, lockAction);
            }

            @Override
            public void onPinRequired() {
                RODoorLockSectionGUI.this.showPinAuthentication(lockAction);
            }

            @Override
            public void onBiometricRequired() {
                RODoorLockSectionGUI.this.showFingerprintAuthentication(lockAction);
            }
        });
    }

    protected void createStatusView() {
        LayoutInflater inflater = (LayoutInflater) this.mainActivity().getSystemService(MainActivity2
                .LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its layout params are set here and passed to addView.
        this.statusView = inflater.inflate(R.layout.layout_vehicle_status_remoteop, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marg = 0;
        params.setMargins(0, marg, 0, marg);

        this.statusTitle = (MMCTextView) this.statusView.findViewById(R.id.vehicleStatusTitle);
        this.statusIcon = (ImageView) this.statusView.findViewById(R.id.vehicleStatusIcon);
        // Must be found here: beginRequest and onOperationResult toggle hiddenIcon and rely on it
        // being set.
        this.hiddenIcon = (ImageView) this.statusView.findViewById(R.id.hiddenImageview);
        this.hiddenIcon.setVisibility(View.INVISIBLE);
        this.statusSubtitle = (MMCTextView) this.statusView.findViewById(R.id.vehicleStatusSubtitle);
        this.contentView().addView(this.statusView, params);

        this.onLayout(this.statusView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed directly under the title, at the title's Y plus its height.
                RODoorLockSectionGUI.this.statusView.setY(RODoorLockSectionGUI.this.titleText.getY() + RODoorLockSectionGUI.this.titleText.getHeight());
            }
        });

        // The panel takes up space only when lock status is available for the stored vehicle;
        // otherwise it is GONE.
        boolean vehicleHasStatus = VehicleLockStatusManager.Companion.isLockStatusAvailable(this.vehicle);
        if (vehicleHasStatus) {
            this.statusView.setVisibility(View.VISIBLE);
        } else {
            this.statusView.setVisibility(View.GONE);
        }
    }



    @Override
    protected void createNavigationBarRight() {
        super.createNavigationBarRight();
        // The right navigation button leaves this section through handleDownAction.
        this.mBtnNavRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleDownAction();
            }
        });
    }

    @Override
    public String getClassName() {
        return "RODoorLockSectionGUI";
    }



    
    @Override
    public void onAnimateAppear() {
        // Each button slides in from its own side, left for lock and right for unlock, over 500
        // ms, while the panel, navigation button and title grow and fade in.
        this.slide(this.lockProgress, SlideDir.L, 72, false, false, 500, 0,
                null, false); // slide from
        // left
        this.slide(this.unlockProgress, SlideDir.R, 72, false, false, 500, 0,
                null, false); // slide from
        // right

        this.statusView.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1)
                .alpha(1).withLayer();
        this.mBtnNavRight.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1)
                .alpha(1).withLayer();
        this.titleText.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1).alpha(1)
                .withLayer();
    }

    @Override
    public void onAnimateDisappear() {
        // Each view shrinks and fades over 500 ms and is removed from its parent when its
        // animation ends.
        this.statusView.animate().setStartDelay(0).setDuration(500).scaleX(0).scaleY(0)
                .alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(statusView);
            }
        });

        this.lockProgress.animate().setStartDelay(0).setDuration(500).scaleX(0).scaleY(0).alpha
                (0).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(lockProgress);
            }
        });

        this.unlockProgress.animate().setStartDelay(0).setDuration(500).scaleX(0).scaleY(0)
                .alpha(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(unlockProgress);
            }
        });

        this.mBtnNavRight.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavRight);
                    }
                });

        this.titleText.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(titleText);
                    }
                });
        // The requesting text is removed at once with no animation.
        this.removeViewFromParent(this.requestingText);

        // After a logout, the door and headlight views from other remote operation screens are
        // also shrunk and removed if they are still in the content view.
        if (this.changeSectionDueToLogout) {

            DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout");
            this.changeSectionDueToLogout = false;

            final View doorView = this.contentView().findViewById(R.id.doorView);
            if (doorView != null) {
                DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout clearing doorView");
                doorView.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer()
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(doorView);
                            }
                        });
            }

            final View lightView = this.contentView().findViewById(R.id.headlightView);
            if (lightView != null) {
                DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout clearing lightView");
                lightView.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer()
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(lightView);
                            }
                        });
            }
        }
    }

    @Override
    public void onDidAppear() {
        this.mainActivity().hideNavigationButtons();
        this.mainActivity().hideSystemUi();
    }

    @Override
    public void onWillAppear() {
        // State is reset before the section appears, so each visit starts from the subclass's idle
        // state.
        this.enableBackgroundTouchView(true);
        this.resetState();
    }

    @Override
    public void onWillDisappear() {
        this.enableBackgroundTouchView(false);
    }

    @Override
    public void onDidDisappear() {

    }

    /**
     * Ends an operation: clears and stops the circle, swaps the requesting text back to the
     * navigation button only when transition is true, shows a failure popup only for a non-null
     * message, then resets state and clears inProgress. DismissCallback calls it with null and
     * false because ErrorFeedback has already done the swap.
     */
    public void onOperationResult(final CircleProgress cp, String message, boolean transition) {
        cp.setProgress(0);
        cp.stopAnimation();

        if (transition) {
            this.animateVisibility(this.requestingText, false, 500);
            this.animateVisibility(this.mBtnNavRight, true, 500);
        }

        if (message != null) {
            this.showFailurePopup(this.mainActivity(), message, null);
        }

        this.resetState();
        this.mBtnNavRight.setEnabled(true);
        this.inProgress = false;
        this.hiddenIcon.setEnabled(true);

    }

    protected void handleDownAction() {
        // Ignored while a request is running, so the section cannot change mid-operation.
        if (!this.inProgress) {
            this.changeSection(new IGenerator() {
                @Override
                public Section generate() {
                    boolean firstTimeUse = false;

                    // The navigation button is disabled when the next section is built;
                    // firstTimeUse is always false here.
                    RODoorLockSectionGUI.this.mBtnNavRight.setEnabled(firstTimeUse);
                    if (RODoorLockSectionGUI.this.demoMode) {
                        return new RemoteOperationSectionDemoMode(RODoorLockSectionGUI.this
                                .mainActivity(), firstTimeUse);
                    } else {
                        return new RemoteOperationSection(RODoorLockSectionGUI.this.mainActivity());
                    }

                }
            });
        }
    }

    /**
     * Active means white, enabled and active; inactive means light gray, disabled and inactive.
     */
    protected void setProgressActive(CircleProgress cp, boolean active) {
        if (active) {
            cp.setCircleColor(Color.WHITE);
            cp.setEnabled(true);
            cp.setActive(true);
        } else {
            cp.setCircleColor(Color.LTGRAY);
            cp.setEnabled(false);
            cp.setActive(false);
        }
    }



    private void showFingerprintAuthentication(final boolean lockAction) {
        FingerprintConfirmDialog.AuthenticateFingerprintListener listener = new FingerprintConfirmDialog.AuthenticateFingerprintListener(this) {
            @Override
            public void onAuthenticationSucceeded() {
                super.onAuthenticationSucceeded();
                // After a successful fingerprint check, the PIN stored in AppData is sent.
                RODoorLockSectionGUI.this.executeOperation(RODoorLockSectionGUI.this.appData.getPin
                        (), lockAction);
            }

            @Override
            public void onUsingAnotherAuthentication() {
                // Choosing another method falls back to PIN entry for the same action; cancelling
                // returns the screen to idle.
                super.onUsingAnotherAuthentication();
                RODoorLockSectionGUI.this.showPinAuthentication(lockAction);
            }

            @Override
            public void onClickCancelled() {
                super.onClickCancelled();
                RODoorLockSectionGUI.this.returnToIdle();
            }
        };
        this.showBiometricRODialog(listener);
    }
}
