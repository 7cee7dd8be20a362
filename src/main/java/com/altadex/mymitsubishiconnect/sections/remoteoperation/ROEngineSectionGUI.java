/*
 * Builds the shared screen for remote engine and door operations: two circular progress buttons, a
 * title, a "requesting" label, the right navigation button and a confirmation popup inflated on
 * demand. The constructor creates these views in a fixed order and then hands off to the subclass
 * through initSubclassViews and onViewsReady. Tapping the engine button calls onEngineStart.
 * Tapping the door button opens the popup, whose confirm button calls sendOperation and whose
 * climate button opens a climate section. Subclasses drive a request through startOperation,
 * finishProgress and finishWithDelayedPopup. The operationRunning flag they share blocks leaving
 * for the remote-operation section while a request is in flight.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.climate.ClimateSettingSection;
import com.altadex.mymitsubishiconnect.sections.demosection.climate.ClimateSettingSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.RemoteOperationSectionDemoMode;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public abstract class ROEngineSectionGUI extends Section {

    /**
     * Created invisible and disabled in createEngineButton; onWillAppear sets its alpha to 1, and
     * setProgressState is what enables it.
     */
    protected CircleProgress engineProgress;
    /**
     * Set to GONE with no listener when the activity's app-data flag is set, so code here must not
     * assume the door button is ever shown.
     */
    protected CircleProgress doorProgress;

    protected MMCTextView titleText;
    protected MMCTextView requestingText;

    protected View contentLayout;

    protected ImageView closeImage;
    protected Button climateButton;
    protected Button confirmButton;

    /**
     * Null until createPopupView runs on a door tap; the popup views below are null until then
     * too, which is why onAnimateDisappear null-checks them.
     */
    protected View popupView;

    /**
     * Set by startOperation and cleared by finishProgress; while true, changeToRemoteOperation
     * does nothing.
     */
    protected boolean operationRunning = false;
    /**
     * Read and cleared only in onAnimateDisappear, where it adds removal of extra views looked up
     * by id.
     */
    protected boolean logoutInProgress = false;

    protected float animOffsetX = 0;
    protected float animOffsetY = 0;

    protected UserAccount user;
    protected ClimateProperty climate;
    protected Vehicle vehicle = null;

    /**
     * Starts from legacy mode and is forced true in demo mode; createPopupView uses it to set the
     * climate button to GONE or VISIBLE.
     */
    private boolean climateHidden = AppData.getInstance().isLegacyMode();

    protected boolean demoMode;
    /**
     * Width and height in pixels of both progress buttons, read once from a dimension resource
     * before any button is built.
     */
    protected int circleSize;

    /**
     * Order matters: user must be loaded before the buttons, which read the profile language, and
     * circleSize must be set before their layout params are made. Subclass views are created
     * first, and onViewsReady runs last when all base views exist.
     */
    public ROEngineSectionGUI(MainActivity2 mainActivity, boolean demoMode) {
        super(mainActivity);
        this.demoMode = demoMode;
        if (demoMode) {
            /*Hiding the climate mode option in popup*/
            climateHidden = true;
        }
        loadUser();

        this.circleSize = (int) mainActivity()
                .getResources()
                .getDimension(R.dimen.circleProgress_RONormalButtonSize);

        initSubclassViews();

        createEngineButton();
        createDoorButton();
        createTitleText();
        createNavigationBarRight();
        createRequestingText();
        onViewsReady();
    }

    /**
     * Runs right after createPopupView on a door tap. It slides the popup content, keeps both
     * progress buttons disabled, shrinks the right navigation button to nothing and grows the
     * popup and its two buttons to full size. The climate button starts at scale 0.2 and the
     * confirm button at 0.5, so both visibly grow over the 500 ms.
     */
    private void showPopupAnimation() {
        slide(
                contentLayout,
                Section.SlideDir.U,
                50,
                false,
                false,
                500,
                50);
        doorProgress.setEnabled(false);
        engineProgress.setEnabled(false);
        mBtnNavRight.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withLayer();
        popupView.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
        climateButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
        confirmButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
    }

    /**
     * The engine button shows a text label when the profile language contains the French code,
     * otherwise an icon. It is centred once layout gives it a size: with mSW 1080 and circleSize
     * 300, x is (1080 - 300) / 2 = 390. Its y is the shared buttonY of RemoteOperationSectionGUI.
     */
    private void createEngineButton() {
        this.engineProgress = new CircleProgress(mainActivity());
        this.engineProgress.setRotationClockwise(false);
        this.engineProgress.setId(R.id.ro_engine_engineView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleSize, circleSize);
        this.engineProgress.setLayoutParams(params);
        // Both null checks come first so a user with no profile or no language falls through to
        // the icon branch instead of throwing.
        if (this.user.getProfile() != null && this.user.getProfile().getLanguage()!=null && this.user.getProfile().getLanguage().contains(LanguagesEnum.FRENCH.getLanguageCode())) {
            this.engineProgress.setIconAsText(getString(R.string.remote_operations_engine_fr));
        } else {
            this.engineProgress.setIcon(R.drawable.ico_ro_engine_start_new);
        }
        this.engineProgress.setAlpha(0);
        this.engineProgress.setEnabled(false);

        this.contentView().addView(this.engineProgress);
        onLayout(
                this.engineProgress,
                new ILayoutHandler() {
                    @Override
                    public void onLayoutReady() {
                        engineProgress.setX((mSW - circleSize) / 2);
                        engineProgress.setY(RemoteOperationSectionGUI.buttonY);
                    }
                });

        this.engineProgress.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling both buttons before calling the subclass blocks a second tap
                        // while the request starts.
                        disableProgressButtons();
                        onEngineStart();
                    }
                });
    }

    /**
     * The same construction as the engine button, except that the door button gets neither a
     * position nor a click listener when the app-data flag is set.
     */
    private void createDoorButton() {
        this.doorProgress = new CircleProgress(mainActivity());
        this.doorProgress.setRotationClockwise(false);
        this.doorProgress.setId(R.id.ro_engine_doorView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleSize, circleSize);
        this.doorProgress.setLayoutParams(params);
        this.doorProgress.setEnabled(false);
        if (this.user.getProfile() != null && this.user.getProfile().getLanguage()!=null && this.user.getProfile().getLanguage().contains(LanguagesEnum.FRENCH.getLanguageCode())) {
            this.doorProgress.setIconAsText(getString(R.string.remote_operations_door_fr));
        } else {
            this.doorProgress.setIcon(R.drawable.ic_ro_door_new);
        }
        this.doorProgress.setAlpha(0);

        this.contentView().addView(this.doorProgress);

        if (mainActivity().isAppDataFlagSet()) {
            this.doorProgress.setVisibility(View.GONE);
        } else {
            onLayout(
                    this.doorProgress,
                    new ILayoutHandler() {
                        @Override
                        public void onLayoutReady() {
                            // Door and engine get the same centred x; onAnimateAppear then slides
                            // them in opposite directions.
                            doorProgress.setX((mSW - circleSize) / 2);
                            doorProgress.setY(RemoteOperationSectionGUI.buttonY);
                        }
                    });

            this.doorProgress.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disableProgressButtons();
                            // Each door tap inflates a new popup and adds it to the content view;
                            // hidePopup removes it again at the end of its fade.
                            createPopupView();
                            showPopupAnimation();
                        }
                    });
        }

    }

    /**
     * The label starts at scale 0, so it stays hidden until animateViewFade(requestingText, true,
     * ...) in startOperation grows it. It is centred using its measured width and placed 95 dp
     * below the buttons' y.
     */
    private void createRequestingText() {
        this.requestingText = createRequestingInProgressText(mainActivity());
        this.requestingText.setScaleX(0);
        this.requestingText.setScaleY(0);
        this.contentView().addView(this.requestingText);

        onLayout(
                this.requestingText,
                new ILayoutHandler() {
                    @Override
                    public void onLayoutReady() {
                        int x = (mSW - requestingText.getWidth()) / 2;
                        float y = RemoteOperationSectionGUI.buttonY + dpToPx(95);
                        requestingText.setX(x);
                        requestingText.setY(y);
                    }
                });
    }

    /**
     * The title starts transparent and fades in during onAnimateAppear. Its x is centred from its
     * measured width, and its y is aligned with the activity's notifications button.
     */
    private void createTitleText() {
        final MMCTextView title = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(params);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTextColor(Color.BLACK);
        title.setText(getString(R.string.remote_operations_capitalOperationMessage));
        title.setAlpha(0);
        title.setMaxLines(2);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.contentView().addView(title);
        this.titleText = title;

        onLayout(
                title,
                new ILayoutHandler() {
                    @Override
                    public void onLayoutReady() {
                        int x = (mSW - title.getWidth()) / 2;
                        titleText.setX(x);
                        titleText.setY(mainActivity().getNotificationsButton().getY());
                    }
                });
    }

    /**
     * Closes the popup with the same 500 ms timing used to open it. Both popup buttons are
     * disabled first so no second tap lands during the fade. The subclass is told of a cancel only
     * when operationCancelled is true, which happens only from the close icon.
     */
    private void hidePopup(boolean operationCancelled) {
        slide(
                contentLayout,
                Section.SlideDir.U,
                50,
                true,
                true,
                500,
                50);
        climateButton.setEnabled(false);
        confirmButton.setEnabled(false);
        if (operationCancelled) {
            onOperationCancelled();
        }

        // The right navigation button is re-enabled only after its grow animation ends, so it
        // cannot be tapped while still scaling in.
        mBtnNavRight
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            public void run() {
                                mBtnNavRight.setEnabled(true);
                            }
                        });
        // The popup only fades here (scale stays 1), and it is detached from its parent once the
        // fade ends.
        popupView
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(0)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(popupView);
                            }
                        });
        // Both popup buttons grow to 1.5 while fading out, then are detached when their animations
        // end.
        climateButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(climateButton);
                    }
                });
        confirmButton.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(confirmButton);
                    }
                });
    }

    /**
     * Also called from both progress buttons' click handlers before any other work.
     */
    private void disableProgressButtons() {
        doorProgress.setEnabled(false);
        engineProgress.setEnabled(false);
    }

    /**
     * Marks a request as running and shows one third of progress on the button that was tapped. It
     * shows the requesting label, hides the right navigation button and greys out whichever of the
     * two buttons was not tapped. The identity check means any sender other than doorProgress
     * counts as the engine button.
     */
    protected void startOperation(CircleProgress sender) {
        operationRunning = true;
        sender.setProgress(0.33f);
        animateViewFade(requestingText, true, 500);
        animateViewFade(mBtnNavRight, false, 500);

        if (sender == doorProgress) {
            setProgressState(engineProgress, false);
        } else {
            setProgressState(doorProgress, false);
        }
    }

    /**
     * Resets the button and clears operationRunning. When animate is true it also swaps the label
     * back out and the navigation button back in. onOperationCancelled runs on every call, not
     * only after a cancel, so a subclass can restore its button states here.
     */
    protected void finishProgress(CircleProgress sender, boolean animate) {

        sender.setProgress(0f);
        sender.setLabelTextColor(Color.BLACK);
        sender.reset();
        if (animate) {
            animateViewFade(requestingText, false, 500);
            animateViewFade(mBtnNavRight, true, 500);
        }
        onOperationCancelled();
        mBtnNavRight.setEnabled(true);
        operationRunning = false;
    }

    /**
     * Fills the progress ring, then after 300 ms paints the button red with white icon and label
     * and swaps the label out and the navigation button in. After a further 700 ms (1000 ms after
     * the call) it shows the success popup. new Handler() binds to the calling thread's looper, so
     * this must be called on a thread that has one, such as the UI thread.
     */
    protected void finishWithDelayedPopup(final CircleProgress sender, final String message, final boolean parameter) {
        sender.setProgress(1f);
        new Handler()
                .postDelayed(
                        new Runnable() {
                            public void run() {
                                sender.setCircleColor(Color.RED);
                                sender.setIconColor(Color.WHITE);
                                sender.setLabelTextColor(Color.WHITE);
                                animateViewFade(requestingText, false, 500);
                                animateViewFade(mBtnNavRight, true, 500);

                                new Handler()
                                        .postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        showSuccessPopupWithBtnOk(
                                                                mainActivity(),
                                                                message,
                                                                new IPopupCallback() {
                                                                    @Override
                                                                    public void onPopupDismissed() {
                                                                        sender.setCircleColor(Color.WHITE);
                                                                        finishProgress(sender, false);
                                                                        if (parameter) {
                                                                            changeToRemoteOperation(true);
                                                                        }
                                                                    }
                                                                });
                                            }
                                        },
                                        700);
                            }
                        },
                        300);
    }

    /**
     * true makes the button white, enabled and active; false makes it light grey, disabled and
     * inactive.
     */
    protected void setProgressState(CircleProgress sender, boolean allowSpinning) {
        if (allowSpinning) {
            sender.setCircleColor(Color.WHITE);
            sender.setEnabled(true);
            sender.setActive(true);
        } else {
            sender.setCircleColor(Color.LTGRAY);
            sender.setEnabled(false);
            sender.setActive(false);
        }
    }

    /**
     * Inflates the popup with no parent and gives it full-size params so it covers the content
     * view. It wires the close, confirm and climate buttons and leaves every part transparent or
     * shrunk for showPopupAnimation to reveal.
     */
    public void createPopupView() {
        LayoutInflater inflater =
                (LayoutInflater)
                        mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.popupView = inflater.inflate(R.layout.remote_operation_popup, null);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        this.popupView.setLayoutParams(params);

        // Smaller icons and text on short screens
        if (mSH / scale < 720) {
            int iconSize = 75;
            if (mSH / scale < 640) {
                iconSize = 65;
            }
            iconSize = dpToPx(iconSize);

            int textSize = 14;
            if (mSH / scale < 640) {
                textSize = 13;
            }

            // The casts rely on the popup layout's root being a RelativeLayout and on these ids
            // being MMCTextViews.
            RelativeLayout popup = (RelativeLayout) this.popupView;
            popup
                    .findViewById(R.id.dge_engine_closeImageParent)
                    .getLayoutParams()
                    .height = iconSize;
            popup.findViewById(R.id.dge_engine_image).getLayoutParams().height = iconSize;

            MMCTextView engine = (MMCTextView) popup.findViewById(R.id.dge_engine_titleText);
            engine.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            MMCTextView descLabel = (MMCTextView) popup.findViewById(R.id.dge_engine_descLabel);
            descLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        this.closeImage = (ImageView) this.popupView.findViewById(R.id.dge_engine_closeImage);
        this.closeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon is disabled at once so repeated taps cannot start
                        // hidePopup twice.
                        closeImage.setEnabled(false);
                        hidePopup(true);
                    }
                });

        this.confirmButton = (Button) popupView.findViewById(R.id.dge_engine_btnEngine);
        this.confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmButton.setEnabled(false);
                        // hidePopup(false) leaves onOperationCancelled out because the operation
                        // goes ahead; sendOperation is called with an empty header message and
                        // true for the loading dialog.
                        hidePopup(false);
                        sendOperation("", true);
                    }
                });
        this.confirmButton.setScaleX(0.5f);
        this.confirmButton.setScaleY(0.5f);
        this.confirmButton.setAlpha(0);

        this.climateButton = (Button) popupView.findViewById(R.id.dge_engine_btnSetClimate);
        this.climateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        climateButton.setEnabled(false);
                        hidePopup(false);
                        // Demo mode always opens the demo climate section. Real mode opens climate
                        // settings only when VehicleExt accepts the vehicle's climate map, and
                        // otherwise shows a popup over the current section.
                        if (demoMode) {
                            changeSection(new ClimateSettingSectionDemoMode(mainActivity(), climate));
                        } else {
                            if (VehicleExt.isClimateMapValid(vehicle)) {
                                changeSection(new ClimateSettingSection(mainActivity(), climate));
                            } else {
                                PopupUtils.INSTANCE.showWrongPosmapPopup(mainActivity(), mainActivity().getCurrentSection());
                            }

                        }

                    }
                });
        this.climateButton.setScaleX(0.2f);
        this.climateButton.setScaleY(0.2f);
        this.climateButton.setAlpha(0);
        this.climateButton.setVisibility(climateHidden ? View.GONE : View.VISIBLE);
        DLog.logInfo("mBtnSetClimate", "mBtnSetClimate: " + climateHidden);
        // The content starts 50 dp down and transparent; the slide in showPopupAnimation moves and
        // reveals it.
        this.contentLayout = (View) this.popupView.findViewById(R.id.dge_engine_contentView);
        this.contentLayout.setY(dpToPx(50));
        this.contentLayout.setAlpha(0);

        this.popupView.setAlpha(0);
        // Added last, so it draws above the buttons and texts already in the content view.
        this.contentView().addView(this.popupView);
    }

    /**
     * Implemented by subclasses to send the confirmed request; called only from the popup's
     * confirm button here.
     */
    protected abstract void sendOperation(String headerMessage, boolean showLoadingDialog);

    /**
     * isStart chooses the engine or door label. The result is empty when there is no demo or
     * selected vehicle. The label, title-cased, replaces "${Operation_Name}" in one of four
     * templates, chosen by isSecure and by VehicleExt.isDgDgeUtRxExModel.
     */
    protected String getOperationMessage(boolean isStart, boolean isSecure) {
        String operation = "";
        if (isStart) {
            operation = getString(R.string.remote_operations_engine);
        } else {
            operation = getString(R.string.remote_operations_door);
        }

        // This local shadows the vehicle field, so the field is neither read nor changed here.
        Vehicle vehicle;
        if (demoMode) {
            vehicle = DemoHelper.getDemoVehicle(mainActivity());
        } else {
            vehicle = AppData.getInstance().getSelectedVehicle();
        }
        if (vehicle == null) {
            return "";
        }

        boolean isDgDgeRx = VehicleExt.isDgDgeUtRxExModel(vehicle);
        if (isSecure) {
            return isDgDgeRx
                    ? getString(R.string.remote_operations_securePopupMessage_remoteStartStopVehicle_remoteStartStop)
                    .replace("${Operation_Name}", Utility.toTitleCase(operation))
                    : getString(R.string.remote_operations_securePopupMessage_remoteStartStopVehicle_rs)
                    .replace("${Operation_Name}", Utility.toTitleCase(operation));
        }
        return isDgDgeRx
                ? getString(R.string.remote_operations_popupMessage_remoteStartStopVehicle_remoteStartStop)
                .replace("${Operation_Name}", Utility.toTitleCase(operation))
                : getString(R.string.remote_operations_popupMessage_remoteStartStopVehicle_rs)
                .replace("${Operation_Name}", Utility.toTitleCase(operation));
    }

    /**
     * Does nothing while a request is running. The section is built lazily through the generator,
     * which also disables the right navigation button. openDirect is false from the navigation
     * button and true after a dismissed success popup whose parameter was true.
     */
    protected void changeToRemoteOperation(final boolean openDirect) {
        if (!operationRunning) {
            changeSection(
                    new IGenerator() {
                        @Override
                        public Section generate() {
                            mBtnNavRight.setEnabled(false);
                            if (demoMode) {
                                return new RemoteOperationSectionDemoMode(mainActivity(), openDirect);
                            } else {
                                return new RemoteOperationSection(mainActivity(), openDirect);
                            }
                        }
                    });
        }
    }

    /**
     * Reads the current user from the shared service instance. The constructor calls it before
     * building the buttons, which dereference user without a null check.
     */
    protected void loadUser() {
        this.user = AtspService2.sharedInstance().user();
    }

    /**
     * Called at the end of the constructor, once every base view has been created.
     */
    protected abstract void onViewsReady();

    /**
     * Called in the constructor before any base view exists, so it must not touch the base fields.
     */
    protected abstract void initSubclassViews();

    /**
     * Runs after the engine button's tap has disabled both progress buttons; the subclass is
     * expected to start the engine request.
     */
    protected abstract void onEngineStart();

    /**
     * Skips all animation once the section is about to disappear, so these fades do not override
     * the disappear animations. on grows the view to full size and opacity; off shrinks it to
     * nothing.
     */
    protected void animateViewFade(View target, boolean on, int duration) {
        if (isSectionAboutDisappear) {
            return;
        }
        if (on) {
            target
                    .animate()
                    .setStartDelay(0)
                    .setDuration(duration)
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1)
                    .withLayer();
        } else {
            target
                    .animate()
                    .setDuration(duration)
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0)
                    .withLayer();
        }
    }

    /**
     * Called by hidePopup after a close tap and by every finishProgress call.
     */
    protected abstract void onOperationCancelled();

    /**
     * The base class creates mBtnNavRight; only after that can its click be routed to
     * changeToRemoteOperation(false).
     */
    @Override
    protected void createNavigationBarRight() {
        super.createNavigationBarRight();
        mBtnNavRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeToRemoteOperation(false);
                    }
                });
    }

    @Override
    public String getClassName() {
        return "ROEngineSectionGUI";
    }

    /**
     * When the app-data flag is set, neither button slides in, so the engine button stays at its
     * centred position. The navigation button and title grow to full size in every case.
     */
    @Override
    public void onAnimateAppear() {
        if (!mainActivity().isAppDataFlagSet()) {
            slide(doorProgress, SlideDir.L, 72, false, false, 500, 0, null, false);
            slide(engineProgress, SlideDir.R, 72, false, false, 500, 0, null, false);
        }
        mBtnNavRight
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
        titleText
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();
    }

    /**
     * Shrinks the buttons, label, navigation button and title and detaches each when its animation
     * ends. Popup parts, if a popup was ever built, are detached at once without animation.
     */
    @Override
    public void onAnimateDisappear() {
        doorProgress
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(doorProgress);
                            }
                        });
        engineProgress
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(engineProgress);
                            }
                        });
        requestingText
                .animate()
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(requestingText);
                            }
                        });
        mBtnNavRight
                .animate()
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(mBtnNavRight);
                            }
                        });
        titleText
                .animate()
                .setDuration(500)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .withLayer()
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeViewFromParent(titleText);
                            }
                        });

        if (popupView != null) {
            removeViewFromParent(popupView);
        }
        if (contentLayout != null) {
            removeViewFromParent(contentLayout);
        }
        if (climateButton != null) {
            removeViewFromParent(climateButton);
        }
        if (confirmButton != null) {
            removeViewFromParent(confirmButton);
        }
        // The flag is cleared before the lookups so the extra clean-up runs once. Each view is
        // searched by id in the content view and is animated out and detached only if it is found.
        if (logoutInProgress) {
            DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout");
            logoutInProgress = false;
            final View doorView = contentView().findViewById(R.id.ro_lights_doorView);
            if (doorView != null) {
                DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout clearing doorView");
                doorView
                        .animate()
                        .setDuration(500)
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .withLayer()
                        .withEndAction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        removeViewFromParent(doorView);
                                    }
                                });
            }
            final View lightView = contentView().findViewById(R.id.ro_doorsView_lightView);

            if (lightView != null) {
                DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout clearing lightView");
                lightView
                        .animate()
                        .setDuration(500)
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .withLayer()
                        .withEndAction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        removeViewFromParent(lightView);
                                    }
                                });
            }
            final View engineView = contentView().findViewById(R.id.ro_doorsView_engineView);

            if (engineView != null) {
                DLog.logDebug("ChangeSectionDue", "Inside isChangeSectionDueToLogout clearing engineView");
                engineView
                        .animate()
                        .setDuration(500)
                        .scaleX(0)
                        .scaleY(0)
                        .alpha(0)
                        .withLayer()
                        .withEndAction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        removeViewFromParent(engineView);
                                    }
                                });

            }
        }
    }

    /**
     * Hides the activity's navigation buttons and system UI once the section is fully shown.
     */
    @Override
    public void onDidAppear() {
        mainActivity().hideNavigationButtons();
        mainActivity().hideSystemUi();
    }

    /**
     * Makes both progress buttons opaque, because they were created with alpha 0, and turns on the
     * background touch view for the time the section is shown.
     */
    @Override
    public void onWillAppear() {
        engineProgress.setAlpha(1);
        doorProgress.setAlpha(1);
        enableBackgroundTouchView(true);
    }

    /**
     * Turns off the background touch view that onWillAppear turned on.
     */
    @Override
    public void onWillDisappear() {
        enableBackgroundTouchView(false);
    }

    @Override
    public void onDidDisappear() {
    }
}
