/*
 * Serves as the base of the app's screens, called sections. Each section builds its views into the
 * activity's shared containers, animates them in and out, and gets shared helpers for dialogs,
 * pickers, PIN and biometric prompts, analytics and remote-operation error messages. onAppear and
 * onDisappear run the subclass's will and animate hooks at once, and its did hooks
 * TRANSITION_DURATION ms later; changeSection works only between those two delayed points. Views
 * start transparent, are placed in onLayout callbacks once they have a size, and are then revealed
 * with slide or animate. The notification banner lives on the activity, with a static hide timer
 * and on-screen flag, so queued notifications keep draining across sections.
 */
package com.altadex.mymitsubishiconnect.sections;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.notification.LastMilePayload;
import com.valrira.comms.protocol.HttpProtocol;
import com.valrira.comms.protocol.MqttProtocol;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MMCApplication;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.databinding.DatePickerSpinnerBinding;
import com.altadex.mymitsubishiconnect.ev.injection.EvUseCaseProvider;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.BiometricUtility;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.LocalizedContextWrapper;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.OnSwipeTouchListener;
import com.altadex.mymitsubishiconnect.extras.PermissionUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.VehicleWakeUpManager;
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPermissionGranted;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback;
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallbackDateTime;
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.fota.FotaDetailSection;
import com.altadex.mymitsubishiconnect.sections.settings.NotificationsSection;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.LocateROManager;
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.lastmile.LastMileNavigationSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.DemoFlowControlView;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.IVehicleView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView;
import com.altadex.mymitsubishiconnect.views.dialog.BaseDialog;
import com.altadex.mymitsubishiconnect.views.dialog.EnablingFingerprintDialog;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;
import com.altadex.mymitsubishiconnect.views.dialog.LegalDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import zendesk.commonui.R;

/**
 * Subclasses implement the lifecycle hooks and getClassName. The constructor already calls
 * getClassName (for the screen analytics event) and isSetupButtonFaq. Java runs those overrides
 * before the subclass's own constructor body and field initializers, so they must not depend on
 * subclass fields.
 */
public abstract class Section {
    private static final String TAG = "section";
    /**
     * Milliseconds between the start of an appear or disappear transition and the matching
     * onDidAppear or onDidDisappear call. It is also the delay before isSectionAppeared turns
     * true.
     */
    public static final int TRANSITION_DURATION = 500;
    public static final int TRANSITION_DELAY_DURATION = 200;
    /**
     * Scales the display cutout's top inset down to mNotchHeight. showNotificationBanner divides
     * by the same factor to get back to roughly the full inset.
     */
    public static final float NOTCH_HEIGHT_FACTOR = 0.7F;
    /**
     * Base top margin for main content. The constructor adds it to the notch height to get
     * mMainItemMarginTop.
     */
    public static final int MAIN_CONTENT_MARGIN_TOP_DEFAULT = 150;
    /**
     * Navigation sizes in dp. mNavMargin is both the left offset of the back button and the
     * starting value of mNavMarginTop; several builders use the literal 35 instead of
     * mBackIconSize.
     */
    public static final int mBackIconSize = 35;
    public static final int mNavTitleSize = 22;
    public static final int mDeleteIconSize = 25;
    public static final int mNavMargin = 30;
    /**
     * Returned by navTitleMaxLines. A subclass that wants a single-line title overrides that
     * method to return NAVIGATION_TITLE_MAX_LINE_ONE.
     */
    public static final int NAVIGATION_TITLE_MAX_LINE_DEFAULT = 3;
    public static final int NAVIGATION_TITLE_MAX_LINE_ONE = 1;
    /**
     * Static, so it is shared by every section: it holds the pending 5-second auto-hide of the
     * notification banner. Showing a new banner or tapping the banner cancels it and sets it back
     * to null.
     */
    private static Handler mNotificationHideHandler;
    /**
     * True from showNotificationBanner until the hide animation ends.
     * createAndShowNotificationBannerOnArrive returns early while it is set, so only one banner is
     * animated in at a time.
     */
    private static boolean isNotificationBannerOnScreen;
    private final boolean mBannerAdded;
    /**
     * These references are weak, so mainActivity(), dataStore() and contentView() return null once
     * the referent has been collected.
     */
    private final WeakReference<MainActivity2> mMainActivity;
    private final WeakReference<DataStore> mDataStore;
    /**
     * The activity's section_container view, where most of the navigation and content views built
     * here are added.
     */
    private final WeakReference<ViewGroup> mContentView;
    /**
     * Screen width and height in pixels, taken from the activity's screenWidth and screenHeight.
     * mSW2 and mSH2 are their integer halves, for example 1080 gives 540.
     */
    protected int mSW;
    protected int mSH;
    protected int mSW2;
    protected int mSH2;
    /**
     * density comes from the default display's metrics, while scale copies the activity's own
     * screenDensity value; the two are read from different sources.
     */
    protected float density;
    protected float scale;
    /**
     * Created by createNavigationBack and createNavigationBarRight, and null until then.
     */
    protected Button mBtnNavBack;
    public Button mBtnNavRight;
    protected TextView mNavTitle;
    /**
     * Never assigned in this class; a subclass must set it before calling createMiddleTitle.
     */
    protected TextView mMainMiddleTitle;
    /**
     * Set by createLargeText to the text view it most recently added.
     */
    protected TextView mTxtLarge;
    /**
     * Set by createGoNextView to the inflated go-next view it adds to contentView.
     */
    protected View mDownArrowView;
    /**
     * Set by createDemoFlowControlView. Both changeSection overloads disable its controls before
     * navigating away.
     */
    protected DemoFlowControlView mDemoFlowControlView;
    /**
     * In pixels: 70% of the cutout's top inset, truncated, or 0 when the display reports no inset.
     */
    public int mNotchHeight;
    /**
     * True while a PIN entry window is up. showQueuedPinEntry sets it and hidePinEntry clears it.
     */
    public boolean mShowingPin;
    /**
     * True while a fingerprint or biometric prompt is requested. showBiometricDialog and
     * showFingerprintDialog set it, and hideSystemUI clears it.
     */
    public boolean mShowingFingerprint;
    /**
     * Created on first use by enableBackgroundTouchView, then reused each time the background
     * touch is enabled again.
     */
    private OnSwipeTouchListener mOnSwipeTouchListener;
    /**
     * The PIN window currently added to the window manager. It stays non-null after hidePinEntry
     * until clearPinEntryView runs, and showPinEntry treats any non-null value as a window still
     * showing.
     */
    private RemoteOpPinEntryView mPinEntryView;
    /**
     * First-in, first-out queue of PIN delegates. showPinEntry appends to it and
     * showQueuedPinEntry removes the head.
     */
    private final List<RemoteOpPinEntryView.IRemoteOpPinEntered> mPinEntryDelegates;
    /**
     * Top offset of the navigation row, passed through dpToPx by its users. It starts at
     * mNavMargin and gains mNotchHeight in the constructor.
     */
    public int mNavMarginTop;
    /**
     * Top offset for main content: the notch height plus MAIN_CONTENT_MARGIN_TOP_DEFAULT.
     */
    public int mMainItemMarginTop;
    /**
     * Only the delayed part of finishAppearTransition sets this to true.
     */
    protected boolean isSectionAppeared;
    /**
     * Set to true at the very start of onDisappear and never reset in this class, so a section
     * cannot interact again once it starts leaving.
     */
    protected boolean isSectionAboutDisappear;
    /**
     * Scratch values that slideWithReset writes before each animation it starts.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Attached to every dialog shown through showDialog. When that dialog reports it is ready, it
     * is handed to the activity's dialog queue instead of being shown directly.
     */
    protected BaseDialog.PendingDialogListener pendingDialogListener;
    /**
     * The latest AlertDialog built by the helpers that store it; each new dialog replaces the
     * previous reference. hideSectionDialog and isSectionDialogShowing therefore only see the most
     * recent one, and showInfoPopup and the IAlertCallback showMessageWithOK never set it.
     */
    private AlertDialog sectionDialog;

    /**
     * Order matters here: mMainActivity must be assigned before sendSectionScreenAnalytics and
     * setupButtonFaq, because both go through mainActivity().
     */
    protected Section(final MainActivity2 mainActivity) {
        mPinEntryDelegates = new ArrayList<RemoteOpPinEntryView.IRemoteOpPinEntered>();
        mNavMarginTop = mNavMargin;
        mMainItemMarginTop = 0;
        isSectionAppeared = false;
        isSectionAboutDisappear = false;
        mBannerAdded = false;
        pendingDialogListener = new BaseDialog.PendingDialogListener() {
            @Override
            public void onDialogReady(final BaseDialog dialog) {
                // mainActivity() is looked up when a dialog becomes ready, not when the listener
                // is created, so building the listener before mMainActivity is assigned does no
                // harm.
                mainActivity().queueDialog(dialog);
            }
        };
        mNotchHeight = 0;
        mShowingPin = false;
        mShowingFingerprint = false;
        mMainActivity = new WeakReference<>(mainActivity);
        mDataStore = new WeakReference<>(AppData.getInstance()
                .getDataStore());
        // Two different containers: section_container is kept as contentView for adding views,
        // while section_contentview is only cleared below.
        this.mContentView = new WeakReference<>((ViewGroup) mainActivity.findViewById(com.altadex.mymitsubishiconnect.R.id.section_container));
        final FrameLayout frameLayout = (FrameLayout) mainActivity.findViewById(com.altadex.mymitsubishiconnect.R.id.section_contentview);
        // Removes whatever the previous section left in section_contentview before this section
        // builds its views.
        frameLayout.removeAllViews();
        // The metrics are used only for density; the screen size comes from the activity's fields.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mainActivity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        mSW = (int) mainActivity.screenWidth;
        mSH = (int) mainActivity.screenHeight;
        mSW2 = mSW / 2;
        mSH2 = mSH / 2;
        density = displayMetrics.density;
        scale = mainActivity.screenDensity;
        // Worked numbers: a 100-pixel cutout inset gives mNotchHeight 70, mNavMarginTop 30 + 70 =
        // 100, and mMainItemMarginTop 70 + 150 = 220.
        mNotchHeight = (int) (Utility.getDisplayCutoutTopInset(mainActivity) * NOTCH_HEIGHT_FACTOR);
        mNavMarginTop += mNotchHeight;
        mMainItemMarginTop += mNotchHeight + MAIN_CONTENT_MARGIN_TOP_DEFAULT;

        // Sends the screen event as soon as the section is built. The event name comes from
        // getClassName, as sendSectionScreenAnalytics explains.
        sendSectionScreenAnalytics(this);
        // A subclass can override isSetupButtonFaq to return false, which skips the FAQ and
        // left-button setup for that section.
        if (isSetupButtonFaq()) {
            setupButtonFaq();
        }
    }

    /**
     * Makes v and every descendant consume all touch events, by installing a listener that returns
     * true on each. The enabled state of the views is not changed.
     */
    public static void disableView(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        // Recurses depth-first, so nested groups are covered at any depth.
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                disableView(vg.getChildAt(i));
            }
        }
    }

    /**
     * Calls setEnabled(true) on every descendant of v, recursing into nested groups. v itself and
     * any touch listeners are left as they are.
     */
    public static void enableView(final View v) {
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                final View child = vg.getChildAt(i);
                child.setEnabled(true);
                enableView(child);
            }
        }
    }

    /**
     * Removes v and re-inserts it at index 0 of the same parent, so it is drawn before, and
     * therefore under, its siblings. Nothing happens when v has no parent.
     */
    public static void sendViewToBack(final View v) {
        final ViewGroup parent = (ViewGroup) v.getParent();
        if (null != parent) {
            parent.removeView(v);
            parent.addView(v, 0);
        }
    }

    // Removes the stored vehicle context of the current account and optionally the fingerprint data
    private void clearUserSession(
            final boolean isClearCreds,
            final boolean withoutPassword) {
        final UserAccount user = AtspService2.sharedInstance()
                .user();
        // With no logged-in user there is no account key to build, so only the credential step
        // below can run.
        if (user != null) {
            // The key is per account: an accountDN of X gives the key vehicle_context_vin_X.
            final String prefKey = "vehicle_context_vin_" + user.accountDN();
            AppData.getInstance()
                    .getValueStore()
                    .remove(prefKey);
        }
        // Credentials are cleared only on request; withoutPassword decides inside
        // clearFingerprintData whether the remembered username goes too.
        if (isClearCreds) {
            clearFingerprintData(withoutPassword);
        }
    }

    /**
     * Inflates the banner and stores it as the activity's overlayView, which
     * createAndShowNotificationBannerOnArrive, showNotificationBanner and hideNotificationBanner
     * all read.
     */
    private void addNotificationBanner() {
        final LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainActivity().overlayView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.notification_banner_view, null);
        // a new banner of this activity is not on screen yet, whatever an earlier activity's banner left
        isNotificationBannerOnScreen = false;
        // The banner starts transparent and is moved above the screen once attached, so the first
        // showNotificationBanner animation both fades it in and slides it down.
        mainActivity().overlayView.setAlpha(0.0f);
        mainActivity().overlayView.post(new Runnable() {
            @Override
            public void run() {
                positionBannerOffscreen();
            }
        });

        // The banner is added straight to the window's decor view. It therefore draws above the
        // section containers and outlives section changes until hideNotificationBanner removes it.
        final ViewGroup rootContainer = (ViewGroup) mainActivity().getWindow()
                .getDecorView();
        final ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootContainer.addView(mainActivity().overlayView, param);
        // Installs the default tap behavior, which only hides the banner.
        // createAndShowNotificationBannerOnArrive replaces it when it has an intent.
        setBannerClickListener(null);
    }

    /**
     * Builds a bold, white-on-red, single-line button, passing minFont and maxFont to
     * FontFitTextView. The button is not attached to any parent and starts at half scale and
     * transparent, so the caller adds it somewhere and animates scale and alpha up to 1 to reveal
     * it.
     */
    protected FontFitTextView createFontFitRedButton(
            final int minFont,
            final int maxFont) {
        final int h = (int) mainActivity().getResources()
                .getDimension(com.altadex.mymitsubishiconnect.R.dimen.button_height);
        final FontFitTextView redButton = new FontFitTextView(mainActivity(), minFont, maxFont);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        params.setMargins(dpToPx(16), 0, dpToPx(16), 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        redButton.setLayoutParams(params);
        redButton.setTypeface(null, Typeface.BOLD);
        redButton.setTextColor(Color.WHITE);
        redButton.setMaxLines(1);
        redButton.setGravity(Gravity.CENTER);
        redButton.setBackground(mainActivity().getResources()
                .getDrawable(com.altadex.mymitsubishiconnect.R.drawable.btn_red_background));
        redButton.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        redButton.setScaleX(0.5f);
        redButton.setScaleY(0.5f);
        redButton.setAlpha(0.0f);
        return redButton;
    }

    /**
     * Inflates the go-next view, puts title into its bold-italic single-line text, adds it to
     * contentView as mDownArrowView, and positions it once laid out: centered horizontally, below
     * the vehicle view's shown position.
     */
    protected void createGoNextView(final String title) {
        final LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View goNextView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.go_next_view, null);
        final FontFitTextView txtGoNext = (FontFitTextView) goNextView.findViewById(com.altadex.mymitsubishiconnect.R.id.txt_go_next);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40));
        lp.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        txtGoNext.setLayoutParams(lp);
        txtGoNext.setTypeface(null, Typeface.BOLD_ITALIC);
        txtGoNext.setMaxLines(1);
        txtGoNext.setGravity(Gravity.CENTER);
        txtGoNext.setText(title);
        goNextView.setAlpha(0.0f);
        onLayout(goNextView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                final int nextW = goNextView.getWidth();
                // Centers horizontally with integer division: a 1080-pixel screen and a 600-pixel
                // view give x = 240.
                goNextView.setX((mSW - nextW) / 2);
                final IVehicleView vehicleView = mainActivity().getVehicleView();
                // The view starts 100 dp lower than its resting place unless a slide has already
                // tagged it, in which case the offset is 0.
                final int yOffset = calculateExtraYForAnimation(goNextView, dpToPx(100));
                // Example: showY 400, vehicle type 1, showX 200 and dpToPx(50) = 150 give 400 +
                // 100 - 30 + 150 plus a 300-pixel yOffset, which is 920.
                final float nextTopY = vehicleView.getShowY() + vehicleView.getVehicleType() * vehicleView.getShowX() / 2.0f -
                        dpToPx(50) * 0.2f + dpToPx(50) + yOffset;
                goNextView.setY((int) nextTopY);
            }
        });
        mDownArrowView = goNextView;
        contentView().addView(mDownArrowView);
    }

    /**
     * Creates a centered, bold, black, single-line FontFitTextView whose size limits run from 20
     * dp up to height dp. The layout height is twice height, and the view starts transparent. It
     * is added to the activity's section container, not to contentView, and is stored as
     * mTxtLarge.
     */
    protected void createLargeText(
            final String text,
            final int height) {
        final MMCTextView textView;
        textView = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(height));
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(height * 2));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        textView.setLayoutParams(params);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        textView.setAlpha(0.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);

        mainActivity().getSectionContainer()
                .addView(textView);
        onLayout(textView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                textView.setX((mSW - textView.getWidth()) / 2);
                final IVehicleView vehicleView = mainActivity().getVehicleView();
                final int yOffset = calculateExtraYForAnimation(textView, dpToPx(100));
                // Same base point as the go-next view, but 30% of dpToPx(50) is subtracted instead
                // of 20%, and the view is raised a further 40 dp.
                final float moveToY = vehicleView.getShowY() + vehicleView.getVehicleType() * vehicleView.getShowX() / 2.0f - dpToPx(50) * 0.3f + yOffset -
                        dpToPx(40);
                textView.setY((int) moveToY);
            }
        });
        mTxtLarge = textView;
    }

    /**
     * Uses a height of 60 dp, so the layout is 120 dp tall.
     */
    protected void createLargeText(final String text) {
        createLargeText(text, 60);
    }

    /**
     * Styles mMainMiddleTitle, which must already be assigned by the subclass: full width, 68 dp
     * tall, 8 dp side margins, bold black single line, transparent until animated in.
     */
    protected void createMiddleTitle() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(68));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(dpToPx(8), 0, dpToPx(8), 0);
        mMainMiddleTitle.setLayoutParams(params);
        mMainMiddleTitle.setTypeface(null, Typeface.BOLD);
        mMainMiddleTitle.setTextColor(Color.BLACK);
        mMainMiddleTitle.setAlpha(0.0f);
        mMainMiddleTitle.setMaxLines(1);
        mMainMiddleTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Adds a 35 dp back-arrow button to contentView, transparent and at half scale, so the
     * subclass's appear animation can reveal it. Click handling is left to the subclass.
     */
    protected void createNavigationBack() {
        mBtnNavBack = new Button(mainActivity());
        final Drawable icon = getDrawable(com.altadex.mymitsubishiconnect.R.drawable.ic_nav_back);
        mBtnNavBack.setBackground(icon);
        final RelativeLayout.LayoutParams navBackParams = new RelativeLayout.LayoutParams(dpToPx(35), dpToPx(35));
        mBtnNavBack.setLayoutParams(navBackParams);
        mBtnNavBack.setAlpha(0.0f);
        mBtnNavBack.setScaleX(0.5f);
        mBtnNavBack.setScaleY(0.5f);
        onLayout(mBtnNavBack, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed after layout at mNavMargin dp from the left and mNavMarginTop dp from the
                // top; the top value already includes the notch adjustment.
                mBtnNavBack.setX(dpToPx(mNavMargin));
                mBtnNavBack.setY(dpToPx(mNavMarginTop));
            }
        });
        contentView().addView(mBtnNavBack);
    }

    /**
     * Adds the right navigation button with a fixed id to contentView. It starts at scale 0 rather
     * than half scale, so the reveal animation grows it from nothing.
     */
    protected void createNavigationBarRight() {
        mBtnNavRight = new MMCButton(mainActivity());
        mBtnNavRight.setId(com.altadex.mymitsubishiconnect.R.id.nav_right_button);
        mBtnNavRight.setBackground(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.ic_nav_right));
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(35), dpToPx(35));
        mBtnNavRight.setLayoutParams(params);
        mBtnNavRight.setAlpha(0.0f);
        mBtnNavRight.setScaleX(0.0f);
        mBtnNavRight.setScaleY(0.0f);
        onLayout(mBtnNavRight, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // With mSW 1080 and dpToPx(35) = 105, the normal x is 1080 - 105 - 30 = 945. Demo
                // mode moves it one more button width left, to 840. The trailing margin here is
                // mNavMargin as raw pixels, not converted.
                final int x = mainActivity().isDemoMode() ? mSW - dpToPx(35) * 2 - mNavMargin : mSW - dpToPx(35) - mNavMargin;
                mBtnNavRight.setX(x);
                mBtnNavRight.setY(dpToPx(mNavMarginTop));
            }
        });
        contentView().addView(mBtnNavRight);
    }

    /**
     * Inflates the navigation title, centers it on the navigation row and adds it to contentView.
     * deltaY is the extra dp it starts below its resting place, unless a slide has already tagged
     * it.
     */
    protected void createNavigationTitle(final int deltaY) {
        final LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNavTitle = (MMCTextView) inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.section_nav_title, null);
        final RelativeLayout.LayoutParams navTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Leaves room for three 35 dp buttons and two nav margins. Example: mSW 1080, dpToPx(35) =
        // 105 and dpToPx(30) = 90 give 1080 - 315 - 180 = 585 pixels.
        navTitleParams.width = mSW - dpToPx(35) * 3 - dpToPx(mNavMargin) * 2;
        navTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mNavTitle.setLayoutParams(navTitleParams);
        mNavTitle.setGravity(Gravity.CENTER);
        // Subclasses change the line limit by overriding navTitleMaxLines.
        mNavTitle.setMaxLines(navTitleMaxLines());
        mNavTitle.setTextColor(Color.BLACK);
        mNavTitle.setTypeface(null, Typeface.BOLD);
        mNavTitle.setAlpha(0.0f);
        onLayout(mNavTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                mNavTitle.setX((mSW - mNavTitle.getWidth()) / 2);
                final int yOffset = calculateExtraYForAnimation(mNavTitle, dpToPx(deltaY));
                // Centers the title vertically on the 35 dp button row starting at mNavMarginTop,
                // raises it 3 dp, and adds the start offset.
                mNavTitle.setY(dpToPx(mNavMarginTop) + (dpToPx(35) - mNavTitle.getHeight()) / 2 + yOffset - dpToPx(3));
            }
        });
        contentView().addView(mNavTitle);
    }

    /**
     * Inflates the custom button layout and returns the red button found inside it, sized from the
     * button_height and button_margin dimensions. It starts at half scale and transparent, so the
     * caller reveals it with an animation.
     */
    protected MMCButton createRedButton(final String title) {
        // A null title is only logged; the button is still built with that title.
        if (null == title) {
            DLog.logInfo(TAG, "Invalid createRedButton parameter");
        }
        final LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the button is returned, taken from inside the inflated layout; the layout's root
        // view is not returned.
        final View goNextView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.buttun_cstm, null);
        final MMCButton redButton = (MMCButton) goNextView.findViewById(com.altadex.mymitsubishiconnect.R.id.button);
        final int h = (int) mainActivity().getResources()
                .getDimension(com.altadex.mymitsubishiconnect.R.dimen.button_height);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        final int margin = (int) mainActivity().getResources()
                .getDimension(com.altadex.mymitsubishiconnect.R.dimen.button_margin);
        params.setMargins(margin, 0, margin, 0);
        redButton.setLayoutParams(params);
        redButton.setTypeface(null, Typeface.BOLD);
        redButton.setText(title);
        redButton.setBackground(mainActivity().getResources()
                .getDrawable(com.altadex.mymitsubishiconnect.R.drawable.btn_red_background));
        redButton.setEnabled(true);
        redButton.setScaleX(0.5f);
        redButton.setScaleY(0.5f);
        redButton.setAlpha(0.0f);
        return redButton;
    }

    /**
     * Same as createRedButton but with no title, using the two-line height dimension, at most two
     * centered lines, and horizontal centering in a RelativeLayout.
     */
    protected MMCButton createRedButtonInTwoLines() {
        final LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View goNextView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.buttun_cstm, null);
        final MMCButton redButton = (MMCButton) goNextView.findViewById(com.altadex.mymitsubishiconnect.R.id.button);
        final int h = (int) mainActivity().getResources()
                .getDimension(com.altadex.mymitsubishiconnect.R.dimen.button_two_lines_height);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        final int margin = (int) mainActivity().getResources()
                .getDimension(com.altadex.mymitsubishiconnect.R.dimen.button_margin);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(margin, 0, margin, 0);
        redButton.setLayoutParams(params);
        redButton.setEnabled(true);
        redButton.setTypeface(null, Typeface.BOLD);
        redButton.setMaxLines(2);
        redButton.setGravity(Gravity.CENTER);
        redButton.setBackground(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.btn_red_background));
        // Starts at 10% scale rather than half, so its reveal animation grows it from almost
        // nothing.
        redButton.setScaleX(0.1f);
        redButton.setScaleY(0.1f);
        redButton.setAlpha(0.0f);
        return redButton;
    }

    /**
     * Builds the centered, bold, 18 sp status text with a fixed id, using the given context. It
     * starts transparent and is not attached to any parent.
     */
    public MMCTextView createRequestingInProgressText(final Context context) {
        final MMCTextView requestingText = new MMCTextView(context);
        requestingText.setId(com.altadex.mymitsubishiconnect.R.id.requesting_text);
        final RelativeLayout.LayoutParams rtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        requestingText.setLayoutParams(rtParams);
        requestingText.setTypeface(null, Typeface.BOLD);
        requestingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        requestingText.setTextColor(Color.BLACK);
        requestingText.setText(context.getString(com.altadex.mymitsubishiconnect.R.string.main_has_silence_push_data));
        requestingText.setAlpha(0.0f);
        requestingText.setMaxLines(2);
        requestingText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return requestingText;
    }

    /**
     * Returns null once the weakly held store has been collected.
     */
    protected DataStore dataStore() {
        if (null != mDataStore && null != mDataStore.get()) {
            return mDataStore.get();
        }
        return null;
    }

    /**
     * Converts through Utility.dpToPx and truncates the result toward zero.
     */
    protected int dpToPx(final int dp) {
        return (int) Utility.dpToPx(dp);
    }

    /**
     * When enabled, swipes on the activity's background view are forwarded to the swipeLeftAction,
     * swipeRightAction, swipeUpAction and swipeDownAction hooks. Their return values are passed
     * back to the listener, and each returns false unless a subclass overrides it.
     */
    protected void enableBackgroundTouchView(final boolean enable) {
        if (enable) {
            if (null == mOnSwipeTouchListener) {
                mOnSwipeTouchListener = new OnSwipeTouchListener(mainActivity()) {
                    @Override
                    public boolean onSwipeLeft() {
                        return swipeLeftAction();
                    }

                    @Override
                    public boolean onSwipeRight() {
                        return swipeRightAction();
                    }

                    @Override
                    public boolean onSwipeUp() {
                        return swipeUpAction();
                    }

                    @Override
                    public boolean onSwipeDown() {
                        return swipeDownAction();
                    }
                };
            }
            mainActivity().getBackgroundView()
                    .setOnTouchListener(mOnSwipeTouchListener);
        } else {
            mainActivity().getBackgroundView()
                    .setOnTouchListener(null);
        }
    }

    /**
     * Places the arrow in contentView; the three-argument overload explains the positioning.
     */
    protected ImageView generateBackArrow(
            final float xOffset,
            final float yOffset) {
        return generateBackArrow(xOffset, yOffset, contentView());
    }

    /**
     * Any exception, not just a missing resource, is logged through the service and turned into 0,
     * so callers get a zero size instead of a crash.
     */
    protected int getDimenInPixel(@DimenRes final int dimen) {
        try {
            return mainActivity().getResources()
                    .getDimensionPixelSize(dimen);
        } catch (final Exception e) {
            AtspService2.sharedInstance()
                    .logException(e);
            return 0;
        }
    }

    /**
     * Uses Resources.getDrawable without a theme.
     */
    protected Drawable getDrawable(@DrawableRes final int drawRes) {
        return mainActivity().getResources()
                .getDrawable(drawRes);
    }

    /**
     * EU accounts get ev_base_text_4 and all others get ev_base_text_1; AppData.isEu decides
     * which.
     */
    protected String getHelpMessageByVehicleRegion() {
        return getString(AppData.getInstance()
                .isEu(mainActivity()) ? com.altadex.mymitsubishiconnect.R.string.ev_base_text_4 : com.altadex.mymitsubishiconnect.R.string.ev_base_text_1);
    }

    /**
     * A missing id is logged and turned into an empty string, so callers never see
     * NotFoundException.
     */
    public String getString(@StringRes final int resId) {
        try {
            return mainActivity().getResources()
                    .getString(resId);
        } catch (final Resources.NotFoundException e) {
            AtspService2.sharedInstance()
                    .logException(e);
            return "";
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws NotFoundException,
     * which the overload above turns into an empty string.
     */
    protected String getString(final String resName) {
        return getString(mainActivity().getResources()
                .getIdentifier(resName, "string", mainActivity().getPackageName()));
    }

    /**
     * May be null when no vehicle is selected; checkForROErrorReason checks for that before
     * reading the model.
     */
    public Vehicle getVehicleContext() {
        return AppData.getInstance()
                .getSelectedVehicle();
    }

    /**
     * Handles a stored FOTA notification at most once: the isFota flag is cleared right after the
     * payload is handled. Without a logged-in user nothing happens and the flag stays set, so a
     * later call can still handle it.
     */
    public void checkForFotaUpdate() {
        if (AppData.getInstance()
                .getBooleanPref(mainActivity(), "isFota") && AtspService2.sharedInstance()
                .user() != null) {
            handleFOTANotificationPayload(AppData.getInstance()
                    .getStringPref(mainActivity(), "fota_data"));
            AppData.getInstance()
                    .setBooleanPref(mainActivity(), "isFota", false);
        }
    }

    /**
     * Runs a FOTA payload through a series of checks and, when all pass, asks the user about the
     * update. The checks are: actionRequired is true, a user is logged in, operation equals "ota"
     * ignoring case, the VIN matches one of the user's vehicles, and retryCount is present. The
     * first failed check returns silently, with a debug log for most.
     */
    public void handleFOTANotificationPayload(final String payload) {
        try {
            final JSONObject fotaPayload = new JSONObject(payload);
            // optBoolean gives false when the key is missing, so a payload without actionRequired
            // stops here.
            final boolean actionRequired = fotaPayload.optBoolean("actionRequired");
            if (!actionRequired || AtspService2.sharedInstance()
                    .user() == null) {
                DLog.logDebug("FOTA", "actionRequired == false || user() == null");
                return;
            }
            // optString gives an empty string for a missing key, which fails the "ota" check
            // below.
            final String operation = fotaPayload.optString("operation");
            if (!operation.equalsIgnoreCase("ota")) {
                DLog.logDebug("FOTA", "operation != OTA");
                return;
            }
            final String vin = fotaPayload.optString("vin");
            final Vehicle vehicle = AtspService2.sharedInstance()
                    .user()
                    .getVehicleWithVin(vin);
            if (vehicle == null) {
                DLog.logDebug("FOTA", "VIN does not match with FOTA VIN.");
                return;
            }
            // A payload without retryCount is dropped without showing anything.
            if (!fotaPayload.has("retryCount")) {
                return;
            }
            try {
                // optString turns a numeric 3 into "3", so numbers and strings both match the
                // comparison below.
                final String retryCount = fotaPayload.optString("retryCount");
                DLog.logDebug("FOTA", "RetryCount == " + retryCount);
                // Any retryCount other than "3" gets the proceed-or-cancel dialog, and "3" gets
                // the two-button dialog. In both, only onCancel, wired to the button captioned
                // with string ev_base_body, opens FotaDetailSection. That navigation is dropped if
                // the section cannot interact at that moment.
                if (!retryCount.equalsIgnoreCase("3")) {
                    // Black text, no icon and no help-center jump; the onConfirm side does
                    // nothing.
                    this.showMessageWithProceedOrCancel(mainActivity(), fotaPayload.optString("title"), fotaPayload.optString("body"), Color.BLACK, getString(com.altadex.mymitsubishiconnect.R.string.ev_base_body), getString(com.altadex.mymitsubishiconnect.R.string.ev_base_text_3), null, new IAlertCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            changeSection(new IGenerator() {
                                @Override
                                public Section generate() {
                                    return new FotaDetailSection(mainActivity(), vehicle);
                                }
                            });
                        }
                    }, false);
                } else {
                    // Only one caption is passed; the second caption argument is null.
                    this.showMessageWithTwoButton(mainActivity(), fotaPayload.optString("title"), fotaPayload.optString("body"), getString(com.altadex.mymitsubishiconnect.R.string.ev_base_body), null, new IAlertCallback() {
                        @Override
                        public void onConfirm() { }

                        @Override
                        public void onCancel() {
                            Section.this.changeSection(new IGenerator() {
                                @Override
                                public Section generate() {
                                    return new FotaDetailSection(mainActivity(), vehicle);
                                }
                            });
                        }
                    });
                }
            } catch (final Exception e) {
                e.printStackTrace();
                AtspService2.sharedInstance()
                        .logException(e);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            AtspService2.sharedInstance()
                    .logException(e);
        }
    }

    /**
     * Makes each view transparent and moves it down by off dp, relative to where it is now.
     * Calling this twice moves the views twice as far.
     */
    protected void hideAndOffsetViews(
            final ArrayList<View> views,
            final int off) {
        for (final View v : views) {
            v.setAlpha(0.0f);
            v.setY(v.getY() + dpToPx(off));
        }
    }

    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) mainActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = mainActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (null == view) {
            view = new View(mainActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Dismisses the current PIN window if there is one, then re-hides the system UI 600 ms later
     * through a named activity task. mShowingPin is cleared even when no window exists.
     */
    public void hidePinEntry() {
        if (null != mPinEntryView) {
            mPinEntryView.dismiss();
            mainActivity().postDelayedTask("hide_pin_entry", 600L, new Runnable() {
                @Override
                public void run() {
                    mainActivity().hideSystemUi();
                }
            });
        }
        mShowingPin = false;
    }

    /**
     * Closes only the most recently stored section dialog, and only while it is showing.
     */
    public void hideSectionDialog() {
        if (sectionDialog != null && sectionDialog.isShowing()) {
            sectionDialog.dismiss();
        }
    }

    /**
     * Clears the fingerprint flag as well, so it is reset along with the system UI.
     */
    public void hideSystemUI() {
        mShowingFingerprint = false;
        mainActivity().hideSystemUi();
    }

    protected boolean isHelpEnabled() {
        return AppData.getInstance().isHelpEnabled(mainActivity());
    }

    /**
     * True only from the delayed onDidAppear point until onDisappear starts. Example: a tap 200 ms
     * after onAppear is ignored by changeSection, because the 500 ms appear delay has not passed
     * yet.
     */
    public boolean isSectionCanInteract() {
        return isSectionAppeared && !isSectionAboutDisappear;
    }

    public boolean isSectionDialogShowing() {
        return sectionDialog != null && sectionDialog.isShowing();
    }

    /**
     * Returns a boxed Boolean that the constructor unboxes. Overrides must not return null, or the
     * constructor throws.
     */
    public Boolean isSetupButtonFaq() {
        return true;
    }

    /**
     * Passes a generator instead of a built section, so the next section is only constructed if
     * the activity's changeSectionIfAllowed goes ahead. Nothing happens while this section cannot
     * interact.
     */
    public void changeSection(final IGenerator generator) {
        if (isSectionCanInteract()) {
            if (mDemoFlowControlView != null) {
                mDemoFlowControlView.disableControls();
            }
            mainActivity().changeSectionIfAllowed(generator);
        }
    }

    /**
     * Like the generator overload, but the section already exists: it was constructed, and its
     * constructor has already cleared the content frame and logged analytics, even if this call is
     * then ignored.
     */
    public void changeSection(final Section section) {
        if (isSectionCanInteract()) {
            if (mDemoFlowControlView != null) {
                mDemoFlowControlView.disableControls();
            }
            mainActivity().changeSection(section);
        }
    }

    /**
     * Shows progress, asks the service to log out, and in the response handler clears UI and local
     * state in order: dismiss progress, reset the bottom bar, clear the stored vehicle context and
     * optionally credentials, clear climate settings, then pass null to the charging-control store
     * use case.
     */
    public void logout(final boolean isClearCreds, final boolean withoutPassword) {
        mainActivity().showProgress(mainActivity().getResources()
                .getString(com.altadex.mymitsubishiconnect.R.string.section_text_5));
        AtspService2.sharedInstance()
                .logout(new ResponseHandler2() {
                    @Override
                    public void handleResponse(final HashMap hashMap) {
                        mainActivity().dismissProgress();
                        mainActivity().resetBottomBar();
                        // Reads the service's current user at response time to build the
                        // per-account key.
                        clearUserSession(isClearCreds, withoutPassword);
                        AppData.getInstance().clearClimateSettings(mainActivity());
                        new EvUseCaseProvider().storeChargingControlUseCase().invoke(null);
                    }
                }, withoutPassword);
    }

    public MainActivity2 mainActivity() {
        return mMainActivity.get();
    }

    protected void makePhoneCall(final String phoneNumber) {
        // If the check returns anything other than 0, the permission is requested and the call is
        // made later from the callback. Otherwise the call starts at once.
        if (ContextCompat.checkSelfPermission(mainActivity(), "android.permission.CALL_PHONE") != 0) {
            ActivityCompat.requestPermissions(mainActivity(), new String[]{"android.permission.CALL_PHONE"}, 20012);
            // The callback is registered under the request code turned into a string, so the
            // activity can match the permission result to it.
            mainActivity().registerPermissionCallback(String.valueOf(20012), new IPermissionGranted() {
                @Override
                public void onPermissionGranted() {
                    // A SecurityException while starting the call is printed and logged, not
                    // rethrown.
                    try {
                        final Intent callIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNumber, null));
                        mainActivity().startActivity(callIntent);
                    } catch (final SecurityException e) {
                        e.printStackTrace();
                        AtspService2.sharedInstance()
                                .logException(e);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    // Denial shows the failure popup with ev_base_text_2 and no dismiss callback.
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.ev_base_text_2), null);
                }
            });
        } else {
            final Intent callIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNumber, null));
            mainActivity().startActivity(callIntent);
        }
    }

    /**
     * Hook read by createNavigationTitle; subclasses override it to change the title's line limit.
     */
    protected Integer navTitleMaxLines() {
        return NAVIGATION_TITLE_MAX_LINE_DEFAULT;
    }

    /**
     * Always removes the stored vehicle color type and vehicle type from secure storage, and also
     * the remembered username when withoutPassword is true.
     */
    public void clearFingerprintData(final boolean withoutPassword) {
        AppData.getInstance().getSecureStorage().remove("mmc_vehicle_color_type");
        AppData.getInstance().getSecureStorage().remove("mmc_vehicle_type");
        if (withoutPassword) {
            AppData.getInstance().getSecureStorage().remove("recent_username");
        }
    }

    /**
     * Lets a later showPinEntry show its window straight away instead of queuing behind a window
     * that is already gone.
     */
    public void clearPinEntryView() {
        mPinEntryView = null;
    }

    /**
     * Clears both stored PIN forms only when the error code is INVALID_PIN or INVALID_PIN_TOKEN; a
     * null error or any other code leaves them.
     */
    public void clearPinOnInvalidError(final Error error) {
        if (error == null) {
            return;
        }
        if (error.getErrorCode()
                .equals(VehicleOperation.Errors.INVALID_PIN.toString()) || error.getErrorCode()
                .equals(VehicleOperation.Errors.INVALID_PIN_TOKEN.toString())) {
            AppData.getInstance().clearPin();
            AppData.getInstance().clearPins();
        }
    }

    protected ViewGroup contentView() {
        return mContentView.get();
    }

    /**
     * Inserts the ev_base_text_4 string into value. Every "${value}" placeholder is replaced;
     * otherwise the value is used as a format string, so "Call %s" becomes "Call " followed by
     * that string, and text without format specifiers comes back unchanged.
     */
    public String convertToMessageHelpByVehicleRegion(final String value) {
        final String valueToReplace = getString(com.altadex.mymitsubishiconnect.R.string.ev_base_text_4);
        if (value.contains("${value}")) {
            return value.replace("${value}", valueToReplace);
        } else {
            return String.format(value, valueToReplace);
        }
    }

    /**
     * Makes sure a banner exists, attaches the intent's tap handler, and, if no banner is on
     * screen, shows the head of the activity's pending-notification queue 500 ms later. The banner
     * then hides itself after 5 seconds, and the hide chain calls this method again to show the
     * next queued notification.
     */
    public void createAndShowNotificationBannerOnArrive(final Intent arrivedIntent) {
        if (mainActivity().overlayView == null) {
            addNotificationBanner();
        }
        // The tap handler is replaced even when a banner is already on screen, so a newer intent
        // takes over the visible banner's tap.
        if (arrivedIntent != null) {
            setBannerClickListener(arrivedIntent);
        }

        // While a banner is on screen, the new notification waits in the activity's queue; the
        // hide chain picks it up later.
        if (isNotificationBannerOnScreen) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mainActivity().hasNoPendingNotifications()) {
                    // Cancels an older auto-hide so it cannot hide the banner shown below before
                    // its own 5 seconds are up.
                    if (mNotificationHideHandler != null) {
                        mNotificationHideHandler.removeCallbacksAndMessages(null);
                        mNotificationHideHandler = null;
                    }
                    mainActivity().overlayView.setEnabled(true);
                    // Peeks instead of polling, so the message stays queued until
                    // hideNotificationBanner removes it after the hide animation.
                    showNotificationBanner(mainActivity().peekPendingNotification());
                    mNotificationHideHandler = new Handler();
                    mNotificationHideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The overlay is disabled as the hide starts, so it stops reacting to
                            // taps while it fades out.
                            mainActivity().overlayView.setEnabled(false);
                            hideNotificationBanner();
                        }
                    }, 5000);
                }
            }
        }, 500);
    }

    /**
     * Runs the appear hooks in a fixed order: onWillAppear, then onAnimateAppear, which starts the
     * animations; onDidAppear comes TRANSITION_DURATION ms later. Declared final, so subclasses
     * cannot change the order.
     */
    public final void onAppear() {
        onWillAppear();
        onAnimateAppear();
        finishAppearTransition();
    }

    /**
     * Blocks interaction before any hook runs, so changeSection is ignored during the whole
     * disappear animation. It then runs onWillDisappear and onAnimateDisappear, with
     * onDidDisappear following TRANSITION_DURATION ms later.
     */
    public final void onDisappear() {
        DLog.logDebug(TAG, getClassName() + ".onDisappear() -> START");
        isSectionAboutDisappear = true;
        onWillDisappear();
        onAnimateDisappear();
        finishDisappearTransition();
        DLog.logDebug(TAG, getClassName() + ".onDisappear() -> END");
    }

    /**
     * After TRANSITION_DURATION ms, calls onDidAppear, tells the activity, logs view counts and
     * only then marks the section as appeared. The run is posted as a named activity task.
     */
    private void finishAppearTransition() {
        mainActivity().postDelayedTask("appear_transition_delay", TRANSITION_DURATION, new Runnable() {
            @Override
            public void run() {
                onDidAppear();
                mainActivity().sectionDidAppear();
                DLog.logDebug(TAG, "__________");
                // Walks the whole view tree, logging each view, purely for debug output.
                final int tempChildCount = countChildViews(Section.this.contentView());
                DLog.logDebug(TAG, "==========");
                DLog.logDebug(TAG, "child count = " + Section.this.contentView()
                        .getChildCount());
                DLog.logDebug(TAG, "temp child count = " + tempChildCount);
                // Set last, so isSectionCanInteract turns true only after onDidAppear and the
                // activity's sectionDidAppear have run.
                isSectionAppeared = true;
            }
        });
    }

    /**
     * After TRANSITION_DURATION ms, calls onDidDisappear and then tells the activity, through a
     * named activity task.
     */
    private void finishDisappearTransition() {
        mainActivity().postDelayedTask("disappear_transition_delay", TRANSITION_DURATION, new Runnable() {
            @Override
            public void run() {
                onDidDisappear();
                mainActivity().sectionDidDisappear();
            }
        });
    }

    // Runs the handler once, after the first layout pass of the view
    protected void onLayout(final View view, final ILayoutHandler handler) {
        // If the view's tree observer is no longer alive, nothing is registered and the handler
        // never runs.
        if (view.getViewTreeObserver().isAlive()) {
            final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean handled = false;

                @Override
                public void onGlobalLayout() {
                    // The handled flag keeps the handler to a single run even if another layout
                    // event is dispatched before the listener is removed.
                    if (!handled) {
                        handled = true;
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        handler.onLayoutReady();
                    }
                }
            };
            // If the view is detached before its first layout, the pending layout listener is
            // removed, so the handler never runs for a view that was taken off screen. This detach
            // listener itself stays registered until that detach happens.
            final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(final View v) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    view.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewAttachedToWindow(final View v) {
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            view.addOnAttachStateChangeListener(detachListener);
        }
    }

    protected void openUrlExternally(final String url) {
        if (url != null && !url.isEmpty()) {
            final String fullUrl = !url.startsWith("http") ? "https://" + url : url;
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(fullUrl));
            mainActivity().startActivity(intent);
        }
    }

    /**
     * Detaches view from its parent; a null view, no parent, or a parent that is not a ViewGroup
     * makes it return quietly.
     */
    public void removeViewFromParent(final View view) {
        if (view == null) {
            return;
        }
        final ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parent).removeView(view);
    }

    /**
     * Directions used by slide and slideWithReset: U gives a negative y delta, D a positive y
     * delta, L a negative x delta and R a positive x delta.
     */
    public enum SlideDir {
        U, D, L, R
    }

    /**
     * Each row is a new centered 18 sp MMCTextView with 10-pixel padding, built without reusing
     * convertView. showListDropDown reads the chosen text back from that view.
     */
    private ArrayAdapter createStringAdapter(final ArrayList<String> data) {
        return new ArrayAdapter(mainActivity(), android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final String item = (String) getItem(position);
                final MMCTextView tv = new MMCTextView(mainActivity());
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setText(item);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                tv.setPadding(10, 10, 10, 10);
                return tv;
            }
        };
    }

    /**
     * Animates the banner up and out, then removes it, drops the shown notification from the
     * queue, and tries to show the next one. A missing banner only resets the on-screen flag.
     */
    private void hideNotificationBanner() {
        // Removes the critical-notification extra from the activity's own intent, so the same
        // intent does not bring the banner back.
        if (mainActivity().getIntent()
                .hasExtra("payload_critical_notification")) {
            mainActivity().getIntent()
                    .removeExtra("payload_critical_notification");
        }
        if (mainActivity().overlayView == null) {
            DLog.logInfo(TAG, "Invalid slide view parameter");
            isNotificationBannerOnScreen = false;
            return;
        }

        // Over 500 ms the banner fades to transparent and moves to x 0 and y -50 pixels.
        final ViewPropertyAnimator animator = mainActivity().overlayView.animate()
                .alpha(0.0f)
                .setDuration(500L)
                .x(0.0f)
                .y(-50.0f)
                .setStartDelay(0L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: remove the view, forget it, drop the shown message
                        // from the queue, and clear the flag before calling back in. Otherwise the
                        // early return for a banner already on screen would block the next one.
                        removeViewFromParent(mainActivity().overlayView);
                        mainActivity().overlayView = null;
                        mainActivity().pollPendingNotification();
                        isNotificationBannerOnScreen = false;
                        // Passes null, so any banner shown through this chain is rebuilt with the
                        // default tap handler that only hides it.
                        createAndShowNotificationBannerOnArrive(null);
                    }
                });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.withLayer();
    }

    /**
     * Runs from a post after the banner is attached, so the offscreen y is applied once the view
     * is in the decor view.
     */
    private void positionBannerOffscreen() {
        mainActivity().overlayView.setY(dpToPx(-50));
    }

    /**
     * First-button handler for show2MessageWithProceedOrCancel: calls onCancel if a callback
     * exists, dismisses, and when openFaq is set runs the current section's FAQ hook and opens the
     * help center categories. The view argument is unused.
     */
    private void handlePrimaryClick(
            final IAlertCallback alertCallback,
            final AlertDialog dialog,
            final boolean openFaq,
            final View v) {
        if (alertCallback != null) {
            alertCallback.onCancel();
        }
        dialog.dismiss();
        if (openFaq) {
            mainActivity().getCurrentSection()
                    .onClickButtonFaq();
            ZendeskUtility.showHelpCenterForCategories(mainActivity());
        }
    }

    /**
     * Second-button handler: calls onConfirm if a callback exists, then dismisses. The view
     * argument is unused.
     */
    private static void handleCancelClick(
            final IAlertCallback alertCallback,
            final AlertDialog dialog,
            final View v) {
        if (alertCallback != null) {
            alertCallback.onConfirm();
        }
        dialog.dismiss();
    }

    /**
     * Runs from the date popup's dismiss listener. Any way of closing the popup, including tapping
     * outside, writes the picker's year, month and day into selectedDate and reports it, so there
     * is no cancel path. Hour and minute in selectedDate are kept.
     */
    private static void applyPickedDate(
            final Calendar selectedDate,
            final DatePickerSpinnerBinding binding,
            final IPickerSelectionCallbackDateTime callback) {
        selectedDate.set(1, binding.datePicker.getYear());
        selectedDate.set(2, binding.datePicker.getMonth());
        selectedDate.set(5, binding.datePicker.getDayOfMonth());
        callback.onDateTimeSelected(selectedDate);
    }

    /**
     * Dismisses only; the view argument is unused. It is used as the left-button action of the
     * customer-care popup.
     */
    private static void dismissDialog(
            final AlertDialog dialog,
            final View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses, then calls onCancel; alertCallback must not be null.
     */
    private static void dismissAndConfirm(
            final AlertDialog dialog,
            final IAlertCallback alertCallback,
            final View v) {
        dialog.dismiss();
        alertCallback.onCancel();
    }

    /**
     * Fires for any dismissal of the custom popup, whether by a button, a tap on its content, the
     * auto-dismiss or the back key, even though the log text mentions an outside press.
     */
    private static void onPopupOutsideDismiss(
            final IPopupCallback popupCallback,
            final DialogInterface dialogInterface) {
        if (popupCallback != null) {
            popupCallback.onPopupDismissed();
        }
        DLog.logDebug("In Alert", "Pressed outside ");
    }

    /**
     * Hands the dialog and the clicked view to the button's own handler, which decides whether to
     * dismiss.
     */
    private static void onPopupPrimaryClick(
            final Pair<String, IPopupBtnClicked> primaryButton,
            final AlertDialog dialog,
            final View v) {
        primaryButton.second.onBtnClicked(dialog, v);
    }

    private static void onPopupSecondaryClick(
            final Pair<String, IPopupBtnClicked> secondaryButton,
            final AlertDialog dialog,
            final View v) {
        secondaryButton.second.onBtnClicked(dialog, v);
    }

    /**
     * Like applyPickedDate: any dismissal of the time popup writes the picker's hour and minute
     * into selectedTime and reports it. The date fields are kept.
     */
    private static void applyPickedTime(
            final Calendar selectedTime,
            final TimePicker timePicker,
            final IPickerSelectionCallbackDateTime callback) {
        selectedTime.set(11, timePicker.getHour());
        selectedTime.set(12, timePicker.getMinute());
        callback.onDateTimeSelected(selectedTime);
    }

    /**
     * Stores the current epoch time in ms as a string, keyed by opStr exactly as given, in the
     * activity's analytics parameters. calculateAndSendROCompletionTimeStamp must use the same
     * key.
     */
    private void recordROStartTime(final String opStr) {
        mainActivity().getAnalyticsParams()
                .put(opStr, String.valueOf(new Date().getTime()));
    }

    /**
     * Returns the number of all descendants, not only direct children. Example: two children, one
     * of them a group holding three views, give 2 + 3 = 5.
     */
    private int countChildViews(final ViewGroup vg) {
        int count = vg.getChildCount();
        for (int i = 0; i < vg.getChildCount(); ++i) {
            final View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                final String clsName = v.getClass()
                        .getName();
                DLog.logDebug(TAG, "id = " + v.getId() + ", view Group = " + clsName);
                count += countChildViews((ViewGroup) v);
            } else {
                final String clsName = v.getClass()
                        .getName();
                DLog.logDebug(TAG, "id = " + v.getId() + ", view = " + clsName);
            }
        }
        return count;
    }

    /**
     * Puts the activity's notifications button at the top left: 35 dp square, 10 dp from the left
     * edge, and mNavMarginTop dp from the top, so it lines up with the navigation row.
     */
    private void positionLeftNavButton() {
        final View notificationsBtn = mainActivity().getNotificationsButton();
        final int navHeight = dpToPx(mBackIconSize);
        final RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(navHeight, navHeight);
        navParams.topMargin = dpToPx(mNavMarginTop);
        navParams.leftMargin = dpToPx(10);
        notificationsBtn.setLayoutParams(navParams);
    }

    /**
     * Example: opStr "Lock", a success and 3500 ms give the event ro_lock_success_duration with
     * that same name mapped to "3500".
     */
    private void sendROTimingAnalytics(
            final String opStr,
            final boolean success,
            final long millis) {
        final String append = success ? "_success_duration" : "_failure_duration";
        final String operation = "ro_" + opStr.toLowerCase() + append;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put(operation, String.valueOf(millis));
        mainActivity().getAnalytics()
                .logEvent(mainActivity(), operation, params);
    }

    /**
     * Event name example: getClassName "HomeSection" becomes "homesection", then "home". Every
     * "section" inside the lowercased name is removed, not just a suffix.
     */
    private void sendSectionScreenAnalytics(final Section section) {
        final String className = section.getClassName()
                .toLowerCase()
                .replace("section", "");
        sendScreenAnalytics(className);
    }

    /**
     * Resets state tied to the previous vehicle first: locate manager, cached PIN and last refresh
     * time. It then saves the user's vehicle whose VIN matches and starts wake-up and a
     * mode-status refresh. With no user, or no matching VIN, only the resets happen.
     */
    public void selectVehicleInBackground(final Vehicle vehicle) {
        LocateROManager.reset();
        AppData.getInstance().clearPin();
        mainActivity().lastVehicleRefreshTime = 0L;
        final UserAccount user = AtspService2.sharedInstance()
                .user();
        if (user == null) {
            return;
        }
        // Stops at the first VIN match, so with duplicate VINs the earliest index is saved.
        for (int i = 0; i < user.getVehicles().length; i++) {
            if (user.getVehicles()[i].vin()
                    .equals(vehicle.vin())) {
                AppData.getInstance()
                        .saveSelectedVehicle(user, i);
                VehicleWakeUpManager.INSTANCE.wakeUpVehicleIfNeeded(mainActivity());
                AEServiceAndHTTP.refreshVehicleModeStatus(AtspService2.sharedInstance());
                break;
            }
        }
    }

    public void sendScreenAnalytics(final String analyticsName) {
        mainActivity().getAnalytics()
                .logEvent(mainActivity(), analyticsName, null);
    }

    /**
     * Logs operationName with a single "operation" parameter set to eventActionLabel.
     */
    public void sendEventAnalytics(
            final String operationName,
            final String eventActionLabel) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("operation", eventActionLabel);
        mainActivity().getAnalytics()
                .logEvent(mainActivity(), operationName, params);
    }

    public void sendScreenEventAnalytics(
            final String operationName,
            final HashMap<String, String> params) {
        mainActivity().getAnalytics()
                .logEvent(mainActivity(), operationName, params);
    }

    /**
     * Starts timing a remote operation and logs its start event. The event name is lowercased, for
     * example "Lock" becomes ro_lock, but the timing key keeps opStr exactly as given.
     */
    protected void sendROAnalytics(final String opStr) {
        final String eventOpStr = "ro_" + opStr.toLowerCase();
        this.recordROStartTime(opStr);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("operation", eventOpStr);
        mainActivity().getAnalytics()
                .logEvent(mainActivity(), eventOpStr, params);
    }

    /**
     * Sends the elapsed time since sendROAnalytics for the same raw operation string. Example:
     * start 1000 and now 4500 give 3500 ms. The start entry is not removed, so a second call
     * measures from the same start. Without a start entry nothing is sent.
     */
    public void calculateAndSendROCompletionTimeStamp(
            final String operation,
            final boolean isSuccess) {
        final String millisStr = (String) mainActivity().getAnalyticsParams()
                .get(operation);
        if (null != millisStr) {
            long millis = Long.parseLong(millisStr);
            final Date now = new Date();
            millis = now.getTime() - millis;
            this.sendROTimingAnalytics(operation, isSuccess, millis);
        }
    }

    /**
     * Uses the full class name to pick the layout. Listed sections get the left notifications
     * button. In demo mode the FAQ button is always shown. Outside demo mode it is shown only when
     * help is enabled and the section is in the login flow list, and hidden otherwise. Showing it
     * also sets its icon and moves it to the right end.
     */
    public void setupButtonFaq() {
        final String sectionName = getClass().getName();
        if (MainActivity2.leftNotificationButtonSectionNames.contains(sectionName)) {
            positionLeftNavButton();
        }
        if (mainActivity().isDemoMode() || isHelpEnabled()) {
            if (!mainActivity().isDemoMode() && !MainActivity2.loginFlowSectionNames.contains(sectionName)) {
                mainActivity().hideFaqButton();
            } else {
                updateFaqButtonIcon(sectionName);
                mainActivity().showFaqButton();
                positionRightNavButton();
            }
        } else {
            mainActivity().hideFaqButton();
        }
    }

    /**
     * Demo sections get their own tag value and the demo icon. Remote-operation sections and all
     * others share the other tag value, each with their own icon.
     */
    private void updateFaqButtonIcon(final String sectionName) {
        if (MainActivity2.demoModeSectionNames.contains(sectionName)) {
            mainActivity().getFaqButton()
                    .setTag(Integer.valueOf(3547));
            mainActivity().getFaqButton()
                    .setImageResource(com.altadex.mymitsubishiconnect.R.drawable.ic_faq_demo);
        } else if (MainActivity2.remoteOperationSectionNames.contains(sectionName)) {
            mainActivity().getFaqButton()
                    .setTag(Integer.valueOf(3546));
            mainActivity().getFaqButton()
                    .setImageResource(com.altadex.mymitsubishiconnect.R.drawable.ic_faq_remote);
        } else {
            mainActivity().getFaqButton()
                    .setTag(Integer.valueOf(3546));
            mainActivity().getFaqButton()
                    .setImageResource(com.altadex.mymitsubishiconnect.R.drawable.ic_faq_default);
        }
    }

    // Opens the section matching the notification payload of the intent when the banner is tapped.
    private void setBannerClickListener(final Intent intent) {
        mainActivity().overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancels the pending auto-hide so the hide below is not run a second time when
                // the timer fires.
                if (mNotificationHideHandler != null) {
                    mNotificationHideHandler.removeCallbacksAndMessages(null);
                    mNotificationHideHandler = null;
                }
                mainActivity().overlayView.setEnabled(false);
                hideNotificationBanner();
                // The two payload checks are independent, so an intent holding both extras starts
                // both section changes; each changeSection is ignored if the section cannot
                // interact. The extras are removed after the attempt, so a later tap on the same
                // intent does nothing.
                if (intent != null && intent.hasExtra("payload_critical_notification")) {
                    changeSection(new NotificationsSection(mainActivity()));
                    intent.removeExtra("payload_critical_notification");
                }
                if (intent != null && intent.hasExtra("payload_last_mile")) {
                    final LastMilePayload payload = (LastMilePayload) intent.getSerializableExtra("payload_last_mile");
                    // Opens last-mile navigation only when the payload carries a location;
                    // otherwise its extra stays on the intent.
                    if (payload != null && payload.getRoStatus()
                            .getMessage()
                            .getLocation() != null) {
                        changeSection(new LastMileNavigationSection(mainActivity(), payload));
                        intent.removeExtra("payload_last_mile");
                        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.LastMileMapScreenLaunch.toString(), null);
                    }
                }
            }
        });
    }

    /**
     * Sizes the FAQ button to 35 dp and pins it to the parent's end, 10 dp in and mNavMarginTop dp
     * from the top.
     */
    private void positionRightNavButton() {
        final View faqBtn = mainActivity().getFaqButton();
        final int navHeight = dpToPx(35);
        final RelativeLayout.LayoutParams faqParams = new RelativeLayout.LayoutParams(navHeight, navHeight);
        faqParams.rightMargin = dpToPx(10);
        faqParams.topMargin = dpToPx(mNavMarginTop);
        faqParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        faqBtn.setLayoutParams(faqParams);
    }

    /**
     * Slides down the notification banner from top of screen to visible position.
     *
     * @param message Message to be shown on notification banner.
     */
    private void showNotificationBanner(final String message) {

        // Without a banner view nothing is shown, and the flag is cleared so the next arrival can
        // try again.
        if (mainActivity().overlayView == null) {
            DLog.logInfo(TAG, "Invalid slide view parameter");
            isNotificationBannerOnScreen = false;
            return;
        }

        // A stored message equal to the one shown now is cleared so it is not shown again.
        final SharedPreferences appPrefs = mainActivity().getSharedPreferences("notify_ref", Context.MODE_PRIVATE);
        if (appPrefs.contains("notify_message")) {
            final String mes = appPrefs.getString("notify_message", "");
            if (!TextUtils.isEmpty(mes)) {
                if (message.equalsIgnoreCase(mes)) {
                    appPrefs.edit()
                            .putString("notify_message", "")
                            .commit();
                }
            }
        }

        // Set before the animation starts, so a second arrival during the slide-in waits in the
        // queue.
        isNotificationBannerOnScreen = true;
        final TextView textTitle = (TextView) mainActivity().overlayView.findViewById(com.altadex.mymitsubishiconnect.R.id.banner_textView);
        textTitle.setText(message);
        // Over 500 ms the banner fades in, moves to x 0, and moves down to dpToPx of the notch
        // height divided by NOTCH_HEIGHT_FACTOR. Example: mNotchHeight 70 gives about 100 before
        // the cast.
        final ViewPropertyAnimator animator = mainActivity().overlayView.animate()
                .alpha(1.0f)
                .setDuration(500L)
                .x(0.0f)
                .y(dpToPx((int) (mNotchHeight / NOTCH_HEIGHT_FACTOR)))
                .setStartDelay(0L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.withLayer();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. The message gets a
     * CustomTypefaceSpan over its full length and is shown with LENGTH_LONG.
     */
    protected void shortToast(final String message) {
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SpannableString text = new SpannableString(message);
                text.setSpan(new CustomTypefaceSpan(mainActivity(), ""), 0, text.length(), 33);
                Toast.makeText(mainActivity(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog with an optional title, an optional icon, a message and a
     * detail text, with two buttons. The first button shows okCaptionRight and leads to onCancel,
     * plus the help center when isShowFAQ is set; the second shows okCaptionLeft and leads to
     * onConfirm. The dialog is stored in sectionDialog.
     */
    public void show2MessageWithProceedOrCancel(
            final Context context,
            final String title,
            final String message,
            final String detailMessage,
            final int textColor,
            final String okCaptionRight,
            final String okCaptionLeft,
            final Drawable icon,
            final IAlertCallback alertCallback,
            final boolean isShowFAQ) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.dialog_alert_detail, null);
        final ImageView imageIcon = (ImageView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_icon);
        final TextView msgTv = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_message);
        final MMCTextView detailTv = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_detail);
        final Button clickBtn1 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_popup_first);
        final Button clickBtn2 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_popup_second);
        if (title != null && !title.isEmpty()) {
            final MMCTextView titleTv = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_title);
            titleTv.setText(title);
            titleTv.setTextColor(textColor);
            titleTv.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            imageIcon.setImageDrawable(icon);
        } else {
            imageIcon.setVisibility(View.GONE);
        }
        msgTv.setText(message);
        msgTv.setTextColor(textColor);
        // An HTML document in detailMessage is rendered as styled text. A plain detail with an
        // empty message is moved into the message view and the detail view is hidden; otherwise
        // both are shown.
        if (detailMessage.contains("<!DOCTYPE html>")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                detailTv.setText(Html.fromHtml(detailMessage, Html.FROM_HTML_MODE_LEGACY));
            } else {
                detailTv.setText(Html.fromHtml(detailMessage));
            }
        } else if (message.isEmpty()) {
            msgTv.setText(detailMessage);
            detailTv.setVisibility(View.GONE);
        } else {
            detailTv.setText(detailMessage);
        }
        detailTv.setTextColor(textColor);
        dialogBuilder.setView(dialogView);
        clickBtn1.setText(okCaptionRight);
        clickBtn2.setText(okCaptionLeft);

        final AlertDialog alert = dialogBuilder.create();
        // Stored before the finishing check, so even a dialog that is never shown replaces the
        // previous sectionDialog.
        sectionDialog = alert;
        // The window is shown while not focusable, gets the activity's system UI visibility copied
        // onto its decor view, and only then becomes focusable. In this order the dialog keeps the
        // activity's system bar state instead of resetting it when it takes focus. The width is
        // then fixed at 300 dp and the popup animation and background are applied. The same setup
        // is repeated by the other dialog helpers.
        if (!mainActivity().isFinishing()) {
            alert.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.show();
            alert.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(mainActivity().getWindow()
                            .getDecorView()
                            .getSystemUiVisibility());
            alert.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            alert.getWindow()
                    .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
            lWindowParams.copyFrom(alert.getWindow()
                    .getAttributes());
            lWindowParams.width = dpToPx(300);
            alert.getWindow()
                    .setAttributes(lWindowParams);
            alert.getWindow()
                    .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        }
        // Listeners are attached even when the activity is finishing and the dialog was not shown.
        clickBtn1.setOnClickListener(v -> handlePrimaryClick(alertCallback, alert, isShowFAQ, v));
        clickBtn2.setOnClickListener(v -> handleCancelClick(alertCallback, alert, v));
        alert.setCancelable(false);
    }

    /**
     * Does nothing unless the app reports its activity as resumed. Otherwise it marks a
     * fingerprint prompt as showing and lets AppData run the biometric prompt with callback.
     */
    protected void showBiometricDialog(
            final BiometricUtility.AuthType authType,
            final BiometricUtility.BiometricAuthCallback callback) {
        if (!MMCApplication.getInstance().isActivityResumed()) {
            return;
        }
        mShowingFingerprint = true;
        AppData.getInstance().authenticateBiometric(mainActivity(), authType, callback);
    }

    @SuppressLint({"NewApi"})
    protected void showBiometricRODialog(final FingerprintConfirmDialog.AuthenticateFingerprintListener listener) {
        showBiometricDialog(BiometricUtility.AuthType.RO, new BiometricUtility.BiometricAuthCallback() {
            @Override
            public void onSucceeded(final BiometricPrompt.AuthenticationResult result) {
                listener.onAuthenticationSucceeded();
            }

            @Override
            public void onError(final int errorCode, final CharSequence errString) {
                if (errorCode != BiometricPrompt.ERROR_LOCKOUT) {
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        listener.onUsingAnotherAuthentication();
                        return;
                    }
                    if (errorCode != BiometricPrompt.ERROR_LOCKOUT_PERMANENT && errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                        return;
                    }
                }
                listener.onClickCancelled();
            }

            @Override
            public void onLockoutReset(final boolean isLockoutReset) {
                if (isLockoutReset) {
                    listener.onUsingAnotherAuthentication();
                }
            }
        });
    }

    /**
     * Shows a date spinner below anchorView, shifted down by yOffset pixels. Dates before the
     * current moment are not selectable, and the picker starts on selectedDate. The selection is
     * written back only when the popup is dismissed.
     */
    public void showDatePickerDropDown(
            final View anchorView,
            final int yOffset,
            final Calendar selectedDate,
            final IPickerSelectionCallbackDateTime callback) {
        final PopupWindow dateSelector = new PopupWindow(mainActivity());
        dateSelector.setAnimationStyle(com.altadex.mymitsubishiconnect.R.style.PopupWindowAnimation);
        final DatePickerSpinnerBinding binding = DatePickerSpinnerBinding.inflate(mainActivity().getLayoutInflater());
        dateSelector.setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.popup_window_background));
        dateSelector.setFocusable(true);
        dateSelector.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        dateSelector.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        dateSelector.setContentView(binding.getRoot());
        binding.datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        binding.datePicker.updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        dateSelector.setOnDismissListener(() -> applyPickedDate(selectedDate, binding, callback));
        dateSelector.showAsDropDown(anchorView, 0, yOffset);
    }

    /**
     * The dialog gets the section's pending listener first, so once ready it goes to the
     * activity's dialog queue; it is then shown through the activity's fragment manager.
     */
    protected void showDialog(final BaseDialog dialog) {
        dialog.setPendingDialogListener(pendingDialogListener);
        dialog.show(mainActivity().getSupportFragmentManager());
    }

    /**
     * Failure style, with no OK button and no auto-dismiss; only tapping the content or the back
     * key closes it.
     */
    public void showFailurePopup(
            final Context context,
            final String message,
            final IPopupCallback popupCallback) {
        showPopup(context, message, popupCallback, PopUpType.FAILURE, false);
    }

    /**
     * Asks for the fingerprint permission first. Once it is granted, and only while the app
     * activity is resumed, it marks fingerprint as showing and opens the confirm dialog with
     * listener. A denied permission shows nothing and notifies no one.
     */
    protected void showFingerprintDialog(
            final int titleId,
            final int messageId,
            final FingerprintConfirmDialog.AuthenticateFingerprintListener listener) {
        PermissionUtils.requestPermission(mainActivity(), "android.permission.USE_FINGERPRINT", new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                if (!MMCApplication.getInstance().isActivityResumed()) {
                    return;
                }
                mShowingFingerprint = true;
                final FingerprintConfirmDialog dialog = FingerprintConfirmDialog.newInstance(titleId, messageId);
                dialog.setListener(listener);
                dialog.show(mainActivity().getSupportFragmentManager());
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Uses a fixed gravity value for the text; the four-argument overload lets callers choose one.
     */
    public void showInfoPopup(
            final Context context,
            final String message,
            final IPopupCallback popupCallback) {
        showInfoPopup(context, message, 8388611, popupCallback);
    }

    /**
     * Maps five remote-operation names, compared ignoring case, to localized display strings; any
     * other name comes back unchanged. checkForROErrorReason uses it for the fallback DG and DGE
     * message.
     */
    private String getOperationDisplayName(final String opName) {
        if (opName.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteEngineOff.toString())) {
            return getString(com.altadex.mymitsubishiconnect.R.string.section_operation_display_name);
        } else if (opName.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteDoorLock.toString())) {
            return getString(com.altadex.mymitsubishiconnect.R.string.section_text_9);
        } else if (opName.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteDoorUnlock.toString())) {
            return getString(com.altadex.mymitsubishiconnect.R.string.section_text_10);
        } else if (opName.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteSpeedAlert.toString())) {
            return getString(com.altadex.mymitsubishiconnect.R.string.section_text_12);
        } else if (opName.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemotePrivacyMode.toString())) {
            return getString(com.altadex.mymitsubishiconnect.R.string.section_text_11);
        }
        return opName;
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED; if the keyboard is already up, the toggle can
     * hide it instead.
     */
    public void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) mainActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Wraps LegalDialog.newInstance with a fixed true argument and shows it through showDialog, so
     * it joins the activity's dialog queue.
     */
    public void showLegalPopup(
            final String titlePopup,
            final String privacyPolicyUrl,
            final String endUserUrl,
            final String leftBtnText,
            final String rightBtnText,
            final LegalDialog.LegalDialogListener listener) {
        showDialog(LegalDialog.newInstance(titlePopup, privacyPolicyUrl, endUserUrl, leftBtnText, rightBtnText, true, listener));
    }

    /**
     * Shows a focusable list popup below anchorView, popupWeight pixels wide. Fewer than 5 items
     * wrap their height, and 5 or more are capped at 250 dp, so 4 items wrap while 5 scroll. A tap
     * reports the row's text and position, then closes the popup.
     */
    public void showListDropDown(
            final View anchorView,
            final ArrayList<String> data,
            final int popupWeight,
            final int yOffset,
            final IPickerSelectionCallback callback) {
        final PopupWindow countyCodeSel = new PopupWindow(mainActivity());
        countyCodeSel.setAnimationStyle(com.altadex.mymitsubishiconnect.R.style.PopupWindowAnimation);
        final ListView lv = new ListView(mainActivity());
        countyCodeSel.setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.popup_window_background));
        lv.setFastScrollEnabled(false);
        lv.setAdapter(this.createStringAdapter(data));
        lv.setVerticalScrollBarEnabled(false);
        lv.setHorizontalScrollBarEnabled(false);
        countyCodeSel.setFocusable(true);
        countyCodeSel.setWidth(popupWeight);
        if (data.size() < 5) {
            countyCodeSel.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            countyCodeSel.setHeight(dpToPx(250));
        }
        countyCodeSel.setContentView(lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final String selectedItem = ((TextView) view).getText()
                        .toString();
                callback.onItemSelected(selectedItem, position);
                countyCodeSel.dismiss();
            }
        });
        countyCodeSel.showAsDropDown(anchorView, 0, yOffset);
    }

    /**
     * Defaults isShowFAQ to true, so the first button also opens the help center.
     */
    public void showMessageWithCallButton(
            final Context context,
            final String title,
            final String message,
            final IAlertCallback alertCallback) {
        showMessageWithCallButton(context, title, message, alertCallback, true);
    }

    /**
     * Puts the region help text into message, then shows a red failure dialog with a failure icon.
     * The first button is captioned section_right and leads to onCancel, plus the help center when
     * isShowFAQ is set; the second is captioned main_negative_btn and leads to onConfirm.
     * alertCallback may be null.
     */
    public void showMessageWithCallButton(
            final Context context,
            final String title,
            String message,
            final IAlertCallback alertCallback,
            final boolean isShowFAQ) {
        final String right = getString(com.altadex.mymitsubishiconnect.R.string.section_right);
        message = convertToMessageHelpByVehicleRegion(message);
        showMessageWithProceedOrCancel(context, title, message, Color.RED, right, getString(com.altadex.mymitsubishiconnect.R.string.main_negative_btn), getDrawable(com.altadex.mymitsubishiconnect.R.drawable.ic_popup_failure),
                alertCallback, isShowFAQ);
    }

    /**
     * The left button only dismisses the popup. The right button, captioned section_btn_ttx_right,
     * is shown only when customerCareCallback is not null, and that callback decides what happens
     * to the dialog.
     */
    public void showMessageWithCallCustomerCare(final Context context, final String message, final IPopupBtnClicked customerCareCallback) {
        final String btnTtxRight = getString(com.altadex.mymitsubishiconnect.R.string.section_btn_ttx_right);
        showCustomPopup(
                context,
                message,
                null,
                false, /*isAutoDismiss*/
                new Pair<String, IPopupBtnClicked>(getString(com.altadex.mymitsubishiconnect.R.string.section_text_1), (dialog, view) -> dismissDialog(dialog, view)),
                customerCareCallback == null ? null : new Pair<String, IPopupBtnClicked>(btnTtxRight, customerCareCallback)
        );
    }

    /**
     * Builds a two-button popup whose buttons are each hidden when their pair is null. With
     * isAutoDismiss false it gets a failure icon and red text; with true it has neither and closes
     * itself after 5 s. Touching the content area also dismisses it.
     */
    private void showCustomPopup(
            final Context context,
            final String content,
            final IPopupCallback popupCallback,
            final boolean isAutoDismiss,
            final Pair<String, IPopupBtnClicked> btnTextLeft,
            final Pair<String, IPopupBtnClicked> btnTextRight) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.dialog_popup_two_buttons, null);
        final TextView textPopup = (TextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_text);
        if (!isAutoDismiss) {
            final ImageView iconPopup = (ImageView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_icon);
            iconPopup.setBackground(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.ic_popup_failure));
            textPopup.setTextColor(Color.RED);
        }
        textPopup.setText(content);
        dialogBuilder.setView(dialogView);

        // Set before the finishing check, but it only matters for a dialog that is actually
        // created.
        dialogBuilder.setOnDismissListener(dialog -> onPopupOutsideDismiss(popupCallback, dialog));
        // A finishing activity gets no dialog, and sectionDialog keeps its previous value.
        if (mainActivity().isFinishing()) {
            return;
        }
        final AlertDialog alert = dialogBuilder.create();
        sectionDialog = alert;
        alert.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow()
                .getDecorView()
                .setSystemUiVisibility(mainActivity().getWindow()
                        .getDecorView()
                        .getSystemUiVisibility());
        alert.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        alert.getWindow()
                .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
        lWindowParams.copyFrom(alert.getWindow()
                .getAttributes());
        lWindowParams.width = dpToPx(300);

        alert.getWindow()
                .setAttributes(lWindowParams);
        alert.getWindow()
                .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        if (isAutoDismiss) {
            // Scheduled as a named activity task; showPopup uses the same task name.
            mainActivity().postDelayedTask("dialog_dismisser", 5000, new Runnable() {
                @Override
                public void run() {
                    alert.dismiss();
                }
            });
        }
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                alert.dismiss();
                return true;
            }
        });
        final Button btnText1 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_button_left);
        final Button btnText2 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_button_right);

        if (btnTextLeft == null) {
            btnText1.setVisibility(View.GONE);
        } else {
            btnText1.setVisibility(View.VISIBLE);
            btnText1.setText(btnTextLeft.first);
            btnText1.setOnClickListener(v -> onPopupPrimaryClick(btnTextLeft, alert, v));
        }
        if (btnTextRight == null) {
            btnText2.setVisibility(View.GONE);
        } else {
            btnText2.setVisibility(View.VISIBLE);
            btnText2.setText(btnTextRight.first);
            btnText2.setOnClickListener(v -> onPopupSecondaryClick(btnTextRight, alert, v));
        }
    }

    /**
     * The Section cast picks the overload that navigates on OK; with null it only dismisses.
     */
    public void showMessageWithOK(
            Context ctx,
            String title,
            String message) {
        showMessageWithOK(ctx, title, message, (Section) null);
    }

    /**
     * Shows a non-cancelable dialog right away, without the finishing check or the system UI
     * handling of the other helpers. The right text, section_text_1, dismisses and calls onCancel;
     * the left text, section_tv_left, dismisses and calls onConfirm. alertCallback must not be
     * null.
     */
    public void showMessageWithOKCancel(
            final Context context,
            final String title,
            final String message,
            final IAlertCallback alertCallback) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.layout_alert_dialog, null);
        if (title != null && !title.isEmpty()) {
            final TextView titleView = (MMCTextView) inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.popup_title_text, null);
            titleView.setText(title);
            dialogBuilder.setCustomTitle(titleView);
        }
        // R here is the imported help library's R class, so this id comes from that library, while
        // the other ids use the app's R class.
        final MMCTextView msgTv1 = (MMCTextView) dialogView.findViewById(R.id.message);
        msgTv1.setText(message);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog alert = dialogBuilder.show();
        sectionDialog = alert;
        final MMCTextView tvRight = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_right);
        tvRight.setText(getString(com.altadex.mymitsubishiconnect.R.string.section_text_1));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alert.dismiss();
                alertCallback.onCancel();
            }
        });
        final MMCTextView tvLeft = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_left);
        tvLeft.setText(getString(com.altadex.mymitsubishiconnect.R.string.section_tv_left));
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alert.dismiss();
                alertCallback.onConfirm();
            }
        });
    }

    /**
     * Same as show2MessageWithProceedOrCancel but with a single message text and the
     * dialog_alert_icon layout. The first button shows okCaptionRight and leads to onCancel, plus
     * the help center when isShowFAQ is set; the second shows okCaptionLeft and leads to
     * onConfirm. A null callback only skips the callbacks.
     */
    public void showMessageWithProceedOrCancel(
            final Context context,
            final String title,
            final String message,
            final int textColor,
            final String okCaptionRight,
            final String okCaptionLeft,
            final Drawable icon,
            final IAlertCallback alertCallback,
            final boolean isShowFAQ) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.dialog_alert_icon, null);
        final ImageView imageIcon = (ImageView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_icon);
        final TextView msgTv = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_text);
        final Button clickBtn1 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_popup_first);
        final Button clickBtn2 = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_popup_second);
        if (title != null && !title.isEmpty()) {
            final MMCTextView titleTv = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_title);
            titleTv.setText(title);
            titleTv.setTextColor(textColor);
            titleTv.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            imageIcon.setImageDrawable(icon);
        } else {
            imageIcon.setVisibility(View.GONE);
        }
        msgTv.setText(message);
        msgTv.setTextColor(textColor);
        dialogBuilder.setView(dialogView);
        clickBtn1.setText(okCaptionRight);
        clickBtn2.setText(okCaptionLeft);

        final AlertDialog alert = dialogBuilder.create();
        sectionDialog = alert;
        if (!mainActivity().isFinishing()) {
            alert.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.show();
            alert.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(mainActivity().getWindow()
                            .getDecorView()
                            .getSystemUiVisibility());
            alert.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            alert.getWindow()
                    .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
            lWindowParams.copyFrom(alert.getWindow()
                    .getAttributes());
            lWindowParams.width = dpToPx(300);

            alert.getWindow()
                    .setAttributes(lWindowParams);
            alert.getWindow()
                    .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        }
        clickBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (alertCallback != null) {
                    alertCallback.onCancel();
                }
                alert.dismiss();
                if (isShowFAQ) {
                    mainActivity().getCurrentSection()
                            .onClickButtonFaq();
                    ZendeskUtility.showHelpCenterForCategories(mainActivity());
                }
            }
        });
        clickBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (alertCallback != null) {
                    alertCallback.onConfirm();
                }
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
    }

    /**
     * Non-cancelable two-button dialog with uppercased captions. okleftCaption goes on the right
     * text and leads to onCancel; cancelrigtCaption goes on the left text and leads to onConfirm.
     * Both dismiss first, and alertCallback must not be null.
     */
    public void showMessageWithTwoButton(
            final Context context,
            final String title,
            final String message,
            final String okleftCaption,
            final String cancelrigtCaption,
            final IAlertCallback alertCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.layout_alert_dialog, null);
        if (title != null && !title.isEmpty()) {
            final TextView mtitlemsg = (MMCTextView) inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.popup_title_text, null);
            mtitlemsg.setText(title);
            builder.setCustomTitle(mtitlemsg);
        }
        final MMCTextView msgTv1 = (MMCTextView) dialogView.findViewById(R.id.message);
        msgTv1.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        sectionDialog = alert;
        if (!mainActivity().isFinishing()) {
            alert.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.show();
            alert.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(mainActivity().getWindow()
                            .getDecorView()
                            .getSystemUiVisibility());
            alert.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            alert.getWindow()
                    .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
            lWindowParams.copyFrom(alert.getWindow()
                    .getAttributes());
            lWindowParams.width = dpToPx(300);
            alert.getWindow()
                    .setAttributes(lWindowParams);
            alert.getWindow()
                    .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        }
        final MMCTextView tvRight = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_right);
        tvRight.setText(MMCTextUtils.toUpperCaseOrNull(okleftCaption));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alert.dismiss();
                alertCallback.onCancel();
            }
        });
        final MMCTextView tvLeft = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_left);
        tvLeft.setText(MMCTextUtils.toUpperCaseOrNull(cancelrigtCaption));
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alert.dismiss();
                alertCallback.onConfirm();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog at once, with the window background removed so only the
     * layout's own background shows. Its button dismisses the dialog and then calls onCancel.
     */
    public void showMultiDeviceLoginPopup(Context context, IAlertCallback alertCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = mainActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.layout_multi_device_login, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog alert = builder.show();
        sectionDialog = alert;
        alert.getWindow().setBackgroundDrawable(null);
        MMCButton btnGotIt = (MMCButton) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_ok);
        btnGotIt.setOnClickListener( v -> dismissAndConfirm(alert, alertCallback,v));
    }

    /**
     * Shows a titled list picker in a 300 dp dialog. A row tap reports the item's text and
     * position, then dismisses the dialog. Because every dismissal runs the dismiss listener, a
     * pick is followed by onSelectionCancelled as well.
     */
    public void showPickerView(
            final Context context,
            final String actionTitle,
            final ArrayList<String> arrayList,
            final IPickerSelectionCallback callback) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.dialog_picker, null);
        final TextView pickerActionTitle = (TextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.picker_title);
        pickerActionTitle.setText(actionTitle);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (callback != null) {
                    callback.onSelectionCancelled();
                }
                DLog.logDebug("In Alert", "Pressed outside ");
            }
        });
        // A finishing activity gets no dialog and no callbacks, and sectionDialog keeps its
        // previous value.
        if (mainActivity().isFinishing()) {
            return;
        }
        final AlertDialog alert = dialogBuilder.create();
        sectionDialog = alert;
        alert.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow()
                .getDecorView()
                .setSystemUiVisibility(mainActivity().getWindow()
                        .getDecorView()
                        .getSystemUiVisibility());
        alert.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        alert.getWindow()
                .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
        lWindowParams.copyFrom(alert.getWindow()
                .getAttributes());
        lWindowParams.width = dpToPx(300);

        alert.getWindow()
                .setAttributes(lWindowParams);
        alert.getWindow()
                .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        final ListView pickerListView = (ListView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.picker_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity(), android.R.layout.simple_list_item_1, arrayList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);
                // The font is looked up through FontCache for each row that is built.
                final Typeface mFont = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf");
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(mFont);
                return view;
            }
        };
        pickerListView.setAdapter(adapter);
        pickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> list, final View view, final int position, final long data1) {
                if (callback != null) {
                    callback.onItemSelected(list.getItemAtPosition(position)
                            .toString(), position);
                }
                DLog.logDebug("ItemSelection", list.getItemAtPosition(position)
                        .toString());
                alert.dismiss();
            }
        });
    }

    /**
     * If a PIN window already exists, it is dismissed and the new delegate waits in the queue;
     * nothing here shows it. Otherwise the delegate is queued and shown at once, so a single
     * caller gets its window immediately.
     */
    public void showPinEntry(final RemoteOpPinEntryView.IRemoteOpPinEntered delegate) {
        if (null != mPinEntryView) {
            mPinEntryView.dismiss();
            mPinEntryDelegates.add(delegate);
            return;
        }
        mPinEntryDelegates.add(delegate);
        showQueuedPinEntry();
    }

    /**
     * Shows an icon-and-text popup styled by popUpType. INFO and NO_ICON use normal weight, and
     * NO_ICON also hides the icon. SUCCESS without an OK button is tinted green and closes itself
     * after 5 s. Any dismissal calls onPopupDismissed, and touching the content or pressing OK
     * dismisses it.
     */
    public void showPopup(
            final Context context,
            final String content,
            final IPopupCallback popupCallback,
            final PopUpType popUpType,
            final boolean isShowBtnOk) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.dialog_popup_ok, null);
        final TextView textPopup = (TextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_text);
        final ImageView iconPopup = (ImageView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_icon);
        // NO_ICON still gets an icon set here; it is hidden just below.
        iconPopup.setBackground(getDrawable(popUpType.getIconRes()));
        textPopup.setTextColor(popUpType.getTextColor());
        if (popUpType == PopUpType.INFO) {
            textPopup.setTypeface(textPopup.getTypeface(), Typeface.NORMAL);
        }
        if (popUpType == PopUpType.NO_ICON) {
            textPopup.setTypeface(textPopup.getTypeface(), Typeface.NORMAL);
            iconPopup.setVisibility(View.GONE);
        }
        if (popUpType == PopUpType.SUCCESS && !isShowBtnOk) {
            iconPopup.setBackgroundTintList(ColorStateList.valueOf(context.getColor(com.altadex.mymitsubishiconnect.R.color.green_circle)));
            textPopup.setTextColor(context.getColor(com.altadex.mymitsubishiconnect.R.color.green_circle));
        }
        textPopup.setText(content);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (popupCallback != null) {
                    popupCallback.onPopupDismissed();
                }
                DLog.logDebug("In Alert", "Pressed outside ");
            }
        });
        // A finishing activity gets no popup and no dismiss callback, and sectionDialog keeps its
        // previous value.
        if (mainActivity().isFinishing()) {
            return;
        }
        final AlertDialog alert = dialogBuilder.create();
        sectionDialog = alert;
        alert.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow()
                .getDecorView()
                .setSystemUiVisibility(mainActivity().getWindow()
                        .getDecorView()
                        .getSystemUiVisibility());
        alert.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        alert.getWindow()
                .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
        lWindowParams.copyFrom(alert.getWindow()
                .getAttributes());
        lWindowParams.width = dpToPx(300);

        alert.getWindow()
                .setAttributes(lWindowParams);
        alert.getWindow()
                .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        if (popUpType == PopUpType.SUCCESS && !isShowBtnOk) {
            mainActivity().postDelayedTask("dialog_dismisser", 5000, new Runnable() {
                @Override
                public void run() {
                    alert.dismiss();
                }
            });
        }
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                alert.dismiss();
                return true;
            }
        });
        final Button btnOk = (Button) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_ok);
        if (isShowBtnOk) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alert.dismiss();
                }
            });
        } else {
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the oldest queued delegate and adds its PIN view as a full-screen window through the
     * window manager, laid out over the whole screen. An empty queue does nothing and leaves
     * mShowingPin unchanged.
     */
    public void showQueuedPinEntry() {
        if (mPinEntryDelegates.size() > 0) {
            final RemoteOpPinEntryView.IRemoteOpPinEntered delegate = mPinEntryDelegates.remove(0);
            mShowingPin = true;
            mPinEntryView = new RemoteOpPinEntryView(mainActivity(), delegate);
            final WindowManager mgr = (WindowManager) mainActivity().getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.format = 1;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            mgr.addView(mPinEntryView, params);
        }
    }

    /**
     * Green, auto-closing success popup with no OK button.
     */
    public void showSuccessPopup(
            final Context context,
            final String message,
            final IPopupCallback popupCallback) {
        showPopup(context, message, popupCallback, PopUpType.SUCCESS, false);
    }

    /**
     * Success popup with an OK button; it keeps the default success styling and does not
     * auto-dismiss.
     */
    public void showSuccessPopupWithBtnOk(
            final Context context,
            final String content,
            final IPopupCallback popupCallback) {
        showPopup(context, content, popupCallback, PopUpType.SUCCESS, true);
    }

    /**
     * Shows a time spinner below anchorView, inflated in the locale of the selected vehicle's
     * country so the picker follows that language. It starts at the hour and minute of
     * selectedTime and is 24-hour when isFullDay is true. The time is written back on dismissal.
     */
    public void showTimePickerDropDown(
            final View anchorView,
            final int yOffset,
            final Calendar selectedTime,
            final boolean isFullDay,
            final IPickerSelectionCallbackDateTime callback) {
        final PopupWindow timeSelector = new PopupWindow(mainActivity());
        timeSelector.setAnimationStyle(com.altadex.mymitsubishiconnect.R.style.PopupWindowAnimation);
        // Language tags need hyphens, so a locale string such as en_US becomes en-US before
        // Locale.forLanguageTag reads it.
        final Locale locale = Locale.forLanguageTag(VehicleExt.getCountryEnum(getVehicleContext()).getLanguage().getLocale().replace('_', '-'));
        final TimePicker timePicker = (TimePicker) LayoutInflater
                .from(LocalizedContextWrapper.wrapWithLocale(anchorView.getContext(), locale))
                .inflate(com.altadex.mymitsubishiconnect.R.layout.view_time_picker_popup, null, false);
        timeSelector.setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.popup_window_background));
        timeSelector.setFocusable(true);
        timeSelector.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        timeSelector.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        timeSelector.setContentView(timePicker.getRootView());
        timePicker.setHour(selectedTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selectedTime.get(Calendar.MINUTE));
        timePicker.setIs24HourView(isFullDay);
        timeSelector.setOnDismissListener(() -> applyPickedTime(selectedTime, timePicker, callback));
        timeSelector.showAsDropDown(anchorView, 0, yOffset);
    }

    /**
     * Uses FastOutSlowInInterpolator and a hardware layer; see the full overload.
     */
    protected void slide(
            final View view,
            final SlideDir slideDir,
            final int dpOffset,
            final boolean fadeTransition,
            final boolean removeOnComplete,
            final int dur,
            final int delay) {
        slide(view, slideDir, dpOffset, fadeTransition, removeOnComplete, dur, delay, new FastOutSlowInInterpolator());
    }

    /**
     * Keeps the hardware layer on; see the full overload.
     */
    protected void slide(
            final View view,
            final SlideDir slideDir,
            final int dpOffset,
            final boolean fadeTransition,
            final boolean removeOnComplete,
            final int dur,
            final int delay,
            final Interpolator interpolator) {
        slide(view, slideDir, dpOffset, fadeTransition, removeOnComplete, dur, delay, interpolator, true);
    }

    /**
     * Moves view by dpOffset dp in slideDir, relative to where it is now, while animating alpha to
     * 0 when fadeTransition is set and to 1 otherwise. When the animation starts, the view is
     * tagged as slid, which makes later calculateExtraYForAnimation calls return their extra
     * offset. When removeOnComplete is set, the view is detached once the animation ends.
     */
    protected void slide(
            final View view,
            final SlideDir slideDir,
            final int dpOffset,
            final boolean fadeTransition,
            final boolean removeOnComplete,
            final int dur,
            final int delay,
            final Interpolator interpolator,
            final boolean useLayer) {
        if (view == null) {
            DLog.logInfo(TAG, "Invalid slide view parameter");
            return;
        }
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        switch (slideDir) {
            case U: {
                // Only one axis changes: for example D with 20 gives deltaY 20 and deltaX 0, so
                // the view moves down by dpToPx(20).
                deltaY = -dpOffset;
                break;
            }
            case D: {
                deltaY = (float) dpOffset;
                break;
            }
            case L: {
                deltaX = -dpOffset;
                break;
            }
            case R: {
                deltaX = (float) dpOffset;
                break;
            }
        }
        final ViewPropertyAnimator animator = view.animate()
                .alpha(fadeTransition ? 0.0f : 1.0f)
                .xBy(dpToPx((int) deltaX))
                .yBy(dpToPx((int) deltaY))
                .setDuration(dur)
                .setStartDelay(delay)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setTag(com.altadex.mymitsubishiconnect.R.id.view_slid_tag, true);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (removeOnComplete) {
                            final ViewGroup parentView = (ViewGroup) view.getParent();
                            if (parentView != null) {
                                parentView.removeView(view);
                            }
                        }
                    }
                });
        // A null interpolator leaves the animator's default in place.
        if (null != interpolator) {
            animator.setInterpolator(interpolator);
        }
        if (useLayer) {
            animator.withLayer();
        }
    }

    /**
     * Uses FastOutSlowInInterpolator; see the full overload.
     */
    protected void slideWithReset(
            final View view,
            final SlideDir slideDir,
            final int dpOffset,
            final boolean fadeTransition,
            final boolean resetPosition,
            final int dur,
            final int delay) {
        slideWithReset(view, slideDir, dpOffset, fadeTransition, resetPosition, dur, delay, new FastOutSlowInInterpolator());
    }

    /**
     * Slides like slide, with a hardware layer and without the slid tag. When resetPosition is
     * set, the view jumps back to the x and y it had before the animation once it ends, while
     * alpha stays at its end value; a faded view is thus invisible but back in place for the next
     * reveal.
     */
    protected void slideWithReset(
            final View view,
            final SlideDir slideDir,
            final int dpOffset,
            final boolean fadeTransition,
            final boolean resetPosition,
            final int dur,
            final int delay,
            final Interpolator interpolator) {

        if (view == null) {
            DLog.logInfo(TAG, "Invalid slide view parameter");
        }
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        switch (slideDir) {
            case U: {
                this.offsetY = -dpOffset;
                break;
            }
            case D: {
                this.offsetY = (float) dpOffset;
                break;
            }
            case L: {
                this.offsetX = -dpOffset;
                break;
            }
            case R: {
                this.offsetX = (float) dpOffset;
                break;
            }
        }
        // The starting position is captured before the animation, so the reset returns to where
        // the view was at call time.
        final float xCurrent = view.getX();
        final float yCurrent = view.getY();
        view.animate()
                .setInterpolator(interpolator)
                .alpha(fadeTransition ? 0.0f : 1.0f)
                .xBy(dpToPx((int) this.offsetX))
                .yBy(dpToPx((int) this.offsetY))
                .setDuration(dur)
                .setStartDelay(delay)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (resetPosition) {
                            view.setX(xCurrent);
                            view.setY(yCurrent);
                        }
                    }
                });
    }

    /**
     * Name used for debug logs and, after lowercasing and removing "section", as the screen
     * analytics event name. The constructor already calls it, so it must not rely on subclass
     * fields.
     */
    public abstract String getClassName();

    /**
     * Empty hook for the activity's pause; subclasses override as needed.
     */
    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    /**
     * Called right after onWillAppear to start the appear animations; onDidAppear follows
     * TRANSITION_DURATION ms later.
     */
    public abstract void onAnimateAppear();

    public abstract void onAnimateDisappear();

    /**
     * Called before the help center opens from a dialog's first button; empty by default.
     */
    public void onClickButtonFaq() {
    }

    /**
     * Called TRANSITION_DURATION ms after onAppear starts, before the section becomes interactive.
     */
    public abstract void onDidAppear();

    public abstract void onDidDisappear();

    public abstract void onWillAppear();

    public abstract void onWillDisappear();

    /**
     * Swipe hooks forwarded from the background swipe listener while
     * enableBackgroundTouchView(true) is in effect; each returns false by default.
     */
    public boolean swipeDownAction() {
        return false;
    }

    public boolean swipeLeftAction() {
        return false;
    }

    public boolean swipeRightAction() {
        return false;
    }

    public boolean swipeUpAction() {
        return false;
    }

    /**
     * Never removes the view when done.
     */
    protected void animate(
            final View item,
            final int delay,
            final int duration,
            final float scx,
            final float scy,
            final int alpha) {
        animate(item, delay, duration, scx, scy, alpha, false);
    }

    /**
     * Animates scale to scx and scy and alpha to alpha after delay ms, over duration ms, with a
     * hardware layer. The targets are absolute, so 1, 1, 1 reveals a view at any starting size.
     * With removeViewOnComplete the view is detached at the end. A null item is only logged.
     */
    protected void animate(
            final View item,
            final int delay,
            final int duration,
            final float scx,
            final float scy,
            final int alpha,
            final boolean removeViewOnComplete) {
        if (item == null) {
            DLog.logInfo(TAG, "Invalid view parameter");
            return;
        }
        item.animate()
                .setStartDelay(delay)
                .setDuration(duration)
                .scaleX(scx)
                .scaleY(scy)
                .alpha(alpha)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (removeViewOnComplete) {
                            removeViewFromParent(item);
                        }
                    }
                });
    }

    /**
     * Runs the full check, including whether a PIN is stored.
     */
    protected void authenticateBiometricOrPin(final AuthenticateBiometricOrPinListener listener) {
        authenticateBiometricOrPin(true, listener);
    }

    /**
     * Calls exactly one listener method. A stored, unexpired PIN outside demo mode is passed
     * straight to onStoredPinAvailable. If it has expired, onBiometricRequired is chosen when
     * touch ID is enabled, fingerprint is enabled and biometric login is available, and
     * onPinRequired otherwise. Demo mode, no stored PIN, or includeRegistrationCheck false always
     * gives onPinRequired.
     */
    protected void authenticateBiometricOrPin(
            final boolean includeRegistrationCheck,
            final AuthenticateBiometricOrPinListener listener) {
        final boolean enabled = AppData.getInstance().isTouchIdEnabled(mainActivity());
        final boolean registered = AppData.getInstance()
                .hasPin();
        final boolean expired = AppData.getInstance().isPinExpired();
        final boolean available = AppData.getInstance()
                .isBiometricLoginAvailable(mainActivity());
        final boolean fingerprintEnabledNSdkVersion = AppData.getInstance()
                .isFingerprintEnabled();
        if (includeRegistrationCheck && registered && !mainActivity().isDemoMode()) {
            if (expired) {
                if (enabled && fingerprintEnabledNSdkVersion && available) {
                    listener.onBiometricRequired();
                } else {
                    listener.onPinRequired();
                }
            } else {
                listener.onStoredPinAvailable(AppData.getInstance()
                        .getPin());
            }
        } else {
            listener.onPinRequired();
        }
    }

    /**
     * Two-argument form: gives 0 once the view has been slid.
     */
    protected int calculateExtraYForAnimation(
            final View view,
            final int dpOffset) {
        return calculateExtraYForAnimation(view, dpOffset, 0);
    }

    protected void centerToView(final View view) {
        centerToView(view, 0.0f);
    }

    /**
     * Picks the starting offset: dpOffset for a view that no slide has started on, and
     * extraOffsetDp once slide has tagged it. Both are returned exactly as given, without dp
     * conversion.
     */
    protected int calculateExtraYForAnimation(
            final View view,
            final int dpOffset,
            final int extraOffsetDp) {
        if (null != view.getTag(com.altadex.mymitsubishiconnect.R.id.view_slid_tag)) {
            return extraOffsetDp;
        } else {
            return dpOffset;
        }
    }

    /**
     * Centers view on the screen with integer division, then moves it down by topWeight pixels (up
     * when negative). It uses the current width and height, so call it after layout.
     */
    protected void centerToView(
            final View view,
            final float topWeight) {
        view.setX((mSW - view.getWidth()) / 2);
        view.setY((mSH - view.getHeight()) / 2 + topWeight);
    }

    protected void changePositionButtonNotification() {
        changePositionButtonNotification(false);
    }

    /**
     * Positions the activity's settings button at the top right on the navigation row. When the
     * FAQ button is not shown (ignoreFAQ, or help disabled outside demo mode), it sits 10 dp from
     * the end; otherwise it moves inward to leave room for the FAQ button.
     */
    protected void changePositionButtonNotification(final boolean ignoreFAQ) {
        if (ignoreFAQ || (!isHelpEnabled() && !mainActivity().isDemoMode())) {
            final View btn = mainActivity().getSettingsButton();
            final int navHeight = dpToPx(35);
            final RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(navHeight, navHeight);
            navParams.topMargin = dpToPx(mNavMarginTop);
            navParams.rightMargin = dpToPx(10);
            navParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            btn.setLayoutParams(navParams);
        } else {
            final View btnBell = mainActivity().getSettingsButton();
            final int navHeight = dpToPx(35);
            // 45 dp is the FAQ button's 10 dp end margin plus its 35 dp width.
            final RelativeLayout.LayoutParams navBellParams = new RelativeLayout.LayoutParams(navHeight, navHeight);
            navBellParams.topMargin = dpToPx(mNavMarginTop);
            // Need to change margin for button settings if we show button FAQ.
            navBellParams.rightMargin = dpToPx(45);
            navBellParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            btnBell.setLayoutParams(navBellParams);
        }
    }

    protected void checkForROErrorReason(
            final String operation,
            final Error error) {
        checkForROErrorReason(operation, error, false);
    }

    /**
     * Turns a remote-operation failure into a user message on the UI thread. A null error shows
     * operation itself, or "Internal Error" when that is null or empty. INVALID_PIN_3TIMES only
     * sets the activity flag and shows nothing. The remaining cases are checked in order against
     * the error message, the detail and the code. The showDialog argument is not read.
     */
    public void checkForROErrorReason(
            final String operation,
            final Error error,
            final boolean showDialog) {
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Despite its name, this holds the selected vehicle's model string, or an empty
                // string when no vehicle is selected; the DG and DGE checks below compare against
                // it.
                final String vehicleRegion = (getVehicleContext() != null) ? getVehicleContext().model() : "";
                if (error == null) {
                    String errorMessage = operation;
                    if (null == errorMessage) {
                        errorMessage = "Internal Error";
                    }
                    if (errorMessage.equals("")) {
                        errorMessage = "Internal Error";
                    }
                    showFailurePopup(mainActivity(), errorMessage, null);
                    return;
                } else if (error.getErrorMessage()
                        .equals(VehicleOperation.Errors.INVALID_PIN_3TIMES.toString())) {
                    mainActivity().invalidPinRequested = true;
                    return;
                } else if (error.getErrorMessage()
                        .equals(VehicleOperation.Errors.INVALID_PIN.toString())) {
                    showMessageWithCallButton(mainActivity(), "", getString(com.altadex.mymitsubishiconnect.R.string.section_text_2), null);
                } else if (error.getErrorMessage()
                        .equals(AtspService2.ConnectionStatus.NOT_CONNECTED.toString())) {
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.section_error_1), null);
                } else if (error.getErrorDetail()
                        .equals(VehicleOperation.Errors.VEHICLE_IN_DEEP_SLEEP.toString())) {
                    showMessageWithCallButton(mainActivity(), "", getString(com.altadex.mymitsubishiconnect.R.string.section_text_4), null);
                } else if (error.getErrorCode()
                        .equals(MqttProtocol.Errors.SEND_TIMEOUT.toString())) {
                    // DG vehicles whose operation is remote AC or "Engine On" get the engine-on
                    // note; every other send timeout gets section_text_3.
                    if (vehicleRegion.equalsIgnoreCase("DG") && (operation.toUpperCase()
                            .equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteAC.toString()) || operation.equalsIgnoreCase(
                            "Engine On"))) {
                        final String noteWhenActiveRemoteBatteryPlusFeatures = getString(com.altadex.mymitsubishiconnect.R.string.section_engine_on);
                        showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(noteWhenActiveRemoteBatteryPlusFeatures), null);
                    } else {
                        showMessageWithCallButton(mainActivity(), "", getString(com.altadex.mymitsubishiconnect.R.string.section_text_3), null);
                    }
                } else if (error.getErrorDetail()
                        .equalsIgnoreCase("914")) {
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.section_error_2), null);
                } else if (error.getErrorDetail()
                        .equalsIgnoreCase("48")) {
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.section_error_3), null);
                } else {
                    // Fallback path: the DG AC and "Engine On" check repeats here, remote VHR gets
                    // its own fixed text, and everything else looks up a localized error by name.
                    final String operationUppercase = operation.toUpperCase();
                    if (vehicleRegion.equalsIgnoreCase("DG") && (operation.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteAC.toString()) || operation.equalsIgnoreCase(
                            "Engine On"))) {
                        final String noteWhenActiveRemoteBatteryPlusFeatures = getString(com.altadex.mymitsubishiconnect.R.string.section_engine_on);
                        showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(noteWhenActiveRemoteBatteryPlusFeatures), null);
                    } else if(operationUppercase.equalsIgnoreCase(
                            RemoteOperationConstants.OperationName.RemoteVHR.toString())){
                        //handle error for VHR
                        String temp = getString(com.altadex.mymitsubishiconnect.R.string.section_temp);
                        showFailurePopup(mainActivity(), temp, null);
                    }else {
                        // Tries the key ERROR_RO_<OP>_RC_<message> first, then the operation's
                        // ERROR_RO_<OP>_RC_80H key. Example: operation "lock" and message "E1" try
                        // ERROR_RO_LOCK_RC_E1, then ERROR_RO_LOCK_RC_80H. If neither exists, the
                        // generic ev_base_error_msg is shown.
                        String roErrorKey = "ERROR_RO_" + operationUppercase + "_RC_80H";
                        final String roErrorKeyFull = "ERROR_RO_" + operationUppercase + "_RC_" + error.getErrorMessage();
                        int res = mainActivity().getResources().getIdentifier(roErrorKeyFull, "string", mainActivity().getPackageName());
                        if (res == 0) {
                            res = mainActivity().getResources()
                                    .getIdentifier(roErrorKey, "string", mainActivity().getPackageName());
                        }
                        if (res == 0) {
                            showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.ev_base_error_msg), null);
                        } else {
                            String errorDetail = getString(res);
                            // DG and DGE models replace the found text with a template whose
                            // ${Operation_Name} gets a title-cased operation name. Lights, horn
                            // and AC use fixed names; DGE door unlock uses its own template; other
                            // operations go through getOperationDisplayName.
                            if(vehicleRegion.equalsIgnoreCase("DG") || vehicleRegion.equalsIgnoreCase("DGE")) {
                                if(operationUppercase.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteLights.toString())) {
                                    errorDetail = getString(com.altadex.mymitsubishiconnect.R.string.section_dge_2).replace("${Operation_Name}",
                                            Utility.toTitleCase(getString(com.altadex.mymitsubishiconnect.R.string.section_text_8)));
                                } else if(operationUppercase.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteHorn.toString())) {
                                    errorDetail = getString(com.altadex.mymitsubishiconnect.R.string.section_dge_2).replace("${Operation_Name}",
                                            Utility.toTitleCase(getString(com.altadex.mymitsubishiconnect.R.string.section_text_7)));
                                } else if(operationUppercase.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteAC.toString())) {
                                    errorDetail = getString(com.altadex.mymitsubishiconnect.R.string.section_dge_2).replace("${Operation_Name}",
                                            Utility.toTitleCase(getString(com.altadex.mymitsubishiconnect.R.string.section_text_6)));
                                } else if(vehicleRegion.equalsIgnoreCase("DGE") && operationUppercase.equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteDoorUnlock.toString())){
                                    errorDetail = getString(com.altadex.mymitsubishiconnect.R.string.section_dge_1).replace("${Operation_Name}", Utility.toTitleCase(getString(com.altadex.mymitsubishiconnect.R.string.section_text_10)));
                                } else {
                                    String titleOperation = getOperationDisplayName(operationUppercase);
                                    errorDetail = getString(com.altadex.mymitsubishiconnect.R.string.section_dge_2).replace("${Operation_Name}",
                                            Utility.toTitleCase(titleOperation));
                                }
                            }
                            // The final text gets the region help inserted and is shown with the
                            // call-button dialog, whose first button also opens the help center.
                            showMessageWithCallButton(mainActivity(), "", convertToMessageHelpByVehicleRegion(errorDetail), null);
                        }
                    }
                }

            }
        });
    }

    /**
     * Turns a general failure into one popup on the UI thread, trying sources in order. First come
     * a null error, a 400 to 500 status, NOT_CONNECTED and TOKEN_EXPIRED. Then the error detail
     * and the error message are each tried as a string resource name, then operation, then the raw
     * message, and finally main_error_1.
     */
    public void checkForSimpleErrorReason(
            final String operation,
            final Error error) {
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    String errorMessage = operation;
                    if (null == errorMessage) {
                        errorMessage = getString(com.altadex.mymitsubishiconnect.R.string.main_error_1);
                    }
                    // A null operation becomes main_error_1 first, so only a truly empty operation
                    // reaches the section_error_message default.
                    errorMessage = errorMessage.equals("")? getString(com.altadex.mymitsubishiconnect.R.string.section_error_message): errorMessage;
                    showFailurePopup(mainActivity(), errorMessage, null);
                    return;
                } else if (error.getStatusCode() >= 400 && error.getStatusCode() <= 500) {
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.main_error_1), null);
                    return;
                } else if (AtspService2.ConnectionStatus.NOT_CONNECTED.toString()
                        .equals(error.getErrorMessage())) {
                    // Not connected.
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.section_error_1), null);
                    return;
                } else if (HttpProtocol.Errors.TOKEN_EXPIRED.toString()
                        .equals(error.getErrorDetail())) {
                    // Token expired
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.section_error_4), new IPopupCallback() {
                        @Override
                        public void onPopupDismissed() {
                        }
                    });
                    return;
                }
                if ((error.getErrorDetail() != null) && (!error.getErrorDetail()
                        .isEmpty())) {
                    String errorMsgKey = error.getErrorDetail();
                    int res = mainActivity().getResources()
                            .getIdentifier(errorMsgKey, "string", mainActivity().getPackageName());
                    final String resMessage = (res == 0) ? null : getString(res);
                    // A detail resource whose text is blank is skipped and the error message is
                    // tried next.
                    if (resMessage != null && resMessage.trim()
                            .length() > 0) {
                        showFailurePopup(mainActivity(), resMessage, null);
                        return;
                    }
                }
                if (error.getErrorMessage() != null && !error.getErrorMessage()
                        .isEmpty()) {
                    String errorMsgKey = error.getErrorMessage();
                    int res = mainActivity().getResources()
                            .getIdentifier(errorMsgKey, "string", mainActivity().getPackageName());
                    final String resMessage = (res == 0) ? null : getString(res);
                    // Unlike the detail lookup, any message resource that exists is shown, even
                    // one with blank text.
                    if (resMessage != null) {
                        showFailurePopup(mainActivity(), resMessage, null);
                        return;
                    }
                }

                if ((operation != null) && !operation.isEmpty()) {
                    showFailurePopup(mainActivity(), operation, null);
                } else if ((error.getErrorMessage() != null) && !error.getErrorMessage()
                        .isEmpty()) {
                    showFailurePopup(mainActivity(), error.getErrorMessage(), null);
                } else {
                    showFailurePopup(mainActivity(), getString(com.altadex.mymitsubishiconnect.R.string.main_error_1), null);
                }
            }
        });
    }

    /**
     * Offers to enable fingerprint only when fingerprint is enabled, biometric login is available
     * and no PIN is stored yet. The offer goes through showDialog, so it joins the activity's
     * dialog queue.
     */
    public void checkIsFirstROSuccessfully() {
        final boolean fingerprintEnabled = AppData.getInstance().isFingerprintEnabled();
        final boolean isAvailable = AppData.getInstance().isBiometricLoginAvailable(mainActivity());
        final boolean isAskedForSaving = AppData.getInstance().hasPin();
        if (fingerprintEnabled && isAvailable && !isAskedForSaving) {
            EnablingFingerprintDialog dialog = EnablingFingerprintDialog.newInstance(9);
            showDialog(dialog);
        }
    }

    /**
     * No fade argument; the two-argument form does not read it either.
     */
    protected final void createDemoFlowControlView(final DemoFlowControlView.OnClickListeners listener) {
        createDemoFlowControlView(listener, null);
    }

    /**
     * Adds the demo controls to contentView, transparent and disabled. After layout they are
     * placed at the right edge with a 10 dp gap, 30 dp below the FAQ button's y, brought to the
     * front, and enabled 1 s later. The caller fades them in.
     */
    protected final void createDemoFlowControlView(final DemoFlowControlView.OnClickListeners listener, final Boolean isFade) {
        mDemoFlowControlView = new DemoFlowControlView(mainActivity());
        mDemoFlowControlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView().addView(mDemoFlowControlView);
        mDemoFlowControlView.setOnClickListeners(listener);
        mDemoFlowControlView.disableControls();
        onLayout(mDemoFlowControlView, new ILayoutHandler() {
            private void enableControls() {
                mDemoFlowControlView.enableControls();
            }

            @Override
            public void onLayoutReady() {
                final float questionMarkOffsetY = mainActivity().getFaqButton()
                        .getY();
                mDemoFlowControlView.setX(mSW - mDemoFlowControlView.getWidth() - dpToPx(10));
                mDemoFlowControlView.setY(questionMarkOffsetY + dpToPx(30));
                mDemoFlowControlView.bringToFront();
                mDemoFlowControlView.postDelayed(() -> enableControls(), 1000);
            }
        });
        mDemoFlowControlView.setAlpha(0.0f);
    }

    /**
     * Adds a centered 50 dp proceed icon to viewGroup. Once laid out, its center sits at xOffset,
     * yOffset dp, because half its size is subtracted from each. With a null group the icon is
     * only logged and returned unattached.
     */
    protected ImageView generateBackArrow(
            final float xOffset,
            final float yOffset,
            final ViewGroup viewGroup) {
        final int xOffsetTemp = dpToPx((int) xOffset);
        final int yOffsetTemp = dpToPx((int) yOffset);
        final ImageView imgProceed = new ImageView(mainActivity());
        imgProceed.setScaleType(ImageView.ScaleType.CENTER);
        imgProceed.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(50), dpToPx(50)));
        imgProceed.setImageDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.ic_proceed));
        if (viewGroup != null) {
            viewGroup.addView(imgProceed);
            onLayout(imgProceed, new ILayoutHandler() {
                @Override
                public void onLayoutReady() {
                    // Example: xOffset 100 dp is 300 pixels, so a 150-pixel icon is placed at x
                    // 225 and its center lands on 300.
                    final float xAdjustedProceed = xOffsetTemp - imgProceed.getWidth() / 2;
                    final float yAdjustedProceed = yOffsetTemp - imgProceed.getHeight() / 2;
                    imgProceed.setX(xAdjustedProceed);
                    imgProceed.setY(yAdjustedProceed);
                }
            });
        } else {
            DLog.logDebug("section", "Trying to create back arrow in to invalid view group.");
        }
        return imgProceed;
    }

    /**
     * Lets the activity build the next section only once it decides the change may happen.
     */
    public interface IGenerator {
        Section generate();
    }

    /**
     * Callback run once by onLayout after the view's first layout, when its size is known.
     */
    public interface ILayoutHandler {
        void onLayoutReady();
    }

    /**
     * Shows a text popup with the given gravity in the standard 300 dp window setup. It has no
     * finishing check and is not stored in sectionDialog, so hideSectionDialog cannot close it.
     * Dismissal calls onPopupDismissed, and a tap on the content calls onClickPopup with the
     * dialog, which must close it itself.
     */
    public void showInfoPopup(
            final Context context,
            final String content,
            final int gravity,
            final IPopupCallback popupCallback) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = mainActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.info_popup_dialog, null);
        final TextView textPopup = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.popup_text);
        textPopup.setGravity(gravity);
        textPopup.setText(content);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (popupCallback != null) {
                    popupCallback.onPopupDismissed();
                }
            }
        });
        final AlertDialog alert = dialogBuilder.create();
        alert.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow()
                .getDecorView()
                .setSystemUiVisibility(mainActivity().getWindow()
                        .getDecorView()
                        .getSystemUiVisibility());
        alert.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        alert.getWindow()
                .getAttributes().windowAnimations = com.altadex.mymitsubishiconnect.R.style.PopupDialogAnimation;
        lWindowParams.copyFrom(alert.getWindow()
                .getAttributes());
        lWindowParams.width = dpToPx(300);

        alert.getWindow()
                .setAttributes(lWindowParams);
        alert.getWindow()
                .setBackgroundDrawable(getDrawable(com.altadex.mymitsubishiconnect.R.drawable.dialog_background));
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (popupCallback == null) {
                    return;
                }
                popupCallback.onClickPopup(alert);
            }
        });
    }

    /**
     * Shows a modal OK dialog at once, using the remote alert layout with an optional custom
     * title. OK dismisses it and, when mNextSection is given, changes to that section, unless this
     * section cannot interact at that moment.
     */
    public void showMessageWithOK(
            Context mContext,
            String mTitle,
            final String mMessage,
            final Section mNextSection) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = this.mainActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.layout_remote_alert_dialog, null);

        if (mTitle != null && !mTitle.isEmpty()) {
            TextView titleView = (MMCTextView) inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.popup_title_text, null);
            titleView.setText(mTitle);
            builder.setCustomTitle(titleView);
        }

        final MMCTextView msgTvRemote = (MMCTextView) dialogView.findViewById(R.id.message);
        msgTvRemote.setText(mMessage);
        builder.setView(dialogView);

        // set this to false so alert dialog is modal
        builder.setCancelable(false);
        final AlertDialog alert = (this.sectionDialog = builder.show());

        MMCTextView tvRight = (MMCTextView) dialogView.findViewById(com.altadex.mymitsubishiconnect.R.id.btn_right);
        tvRight.setText(MMCTextUtils.toUpperCaseOrNull(getString(com.altadex.mymitsubishiconnect.R.string.section_text_1)));
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (null != mNextSection) {
                    Section.this.changeSection(mNextSection);
                }
            }

        });
    }

    /**
     * Stock AlertDialog with a platform title only when title is not null, non-cancelable, and one
     * positive button that dismisses and calls onCancel; alertCallback must not be null. It is not
     * stored in sectionDialog.
     */
    public void showMessageWithOK(
            final Context context,
            final String title,
            final String message,
            final IAlertCallback alertCallback) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(com.altadex.mymitsubishiconnect.R.string.section_text_1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                alertCallback.onCancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Outcomes of authenticateBiometricOrPin, which calls exactly one of these for each request.
     */
    public interface AuthenticateBiometricOrPinListener {
        void onStoredPinAvailable(String pin);

        void onPinRequired();

        void onBiometricRequired();
    }

    /**
     * Popup styles for showPopup. The icon and text color come from the methods below; SUCCESS
     * gets extra green styling there when it has no OK button.
     */
    public enum PopUpType {
        SUCCESS,
        FAILURE,
        INFO,
        NO_ICON;

        /**
         * FAILURE and INFO have their own icons; SUCCESS and NO_ICON both fall to the success
         * icon, which showPopup hides for NO_ICON.
         */
        public int getIconRes() {
            switch (this) {
                case FAILURE:
                    return com.altadex.mymitsubishiconnect.R.drawable.ic_popup_failure;
                case INFO:
                    return com.altadex.mymitsubishiconnect.R.drawable.ic_popup_info;
                default:
                    return com.altadex.mymitsubishiconnect.R.drawable.ic_popup_success;
            }
        }

        /**
         * Red for FAILURE and black for every other type; showPopup may then turn SUCCESS green.
         */
        public int getTextColor() {
            if (this == FAILURE) {
                return Color.RED;
            } else {
                return Color.BLACK;
            }
        }
    }
}
