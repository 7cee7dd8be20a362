/*
 * Runs the vehicle auto-pairing wait screen: the constructor builds the views and starts a Timer
 * that polls the pairing-status service every few seconds until the server reports success or
 * failure, or until a configured wait time runs out. Poll responses arrive off the UI thread and
 * are posted back to it, where they switch to PairSuccessSection or show a failure popup that
 * leads to ConnectVehicleSection. The shared verificationTimer field doubles as a "still waiting"
 * flag: it is nulled on every exit path, and late responses that find it null are dropped. Appear
 * and disappear callbacks drive the entrance and exit animations, and a second Timer cycles the
 * Wi-Fi icon frames.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DGAutoPairingInstructionsSection extends Section {
    /**
     * Request parameters shared with the following sections; on success the verification token is
     * added here before moving on.
     */
    final HashMap params;
    final UserAccount pairingSession;
    private final String vin;
    private final VinInstructionsSection.VinWayType wayType;
    /**
     * Maximum time in seconds to keep polling, read from the "bCallWaitTime" preference with 120
     * as the default.
     */
    private final int callWaitTime;
    /**
     * Epoch milliseconds at which polling started; the timeout in pollPairingStatus is measured
     * from it.
     */
    private long startTime = 0;
    /**
     * Current icon frame number, cycled through 1 to 4 by startIconAnimation.
     */
    private int iconFrame = 1;
    private Timer animationTimer, verificationTimer;
    private MMCTextView titleText,
            stepOneText, stepTwoText,
            footerText;
    private ImageView pairingIcon;
    private MMCTextView headlineText;
    /**
     * Holds the five pulsing dot ImageViews; it is filled only after the pairing icon has been
     * laid out.
     */
    private ArrayList dotViews;
    private LanguageComponent languageComponent;

    public DGAutoPairingInstructionsSection(MainActivity2 mainActivity, String vin, UserAccount pairingSession, VinInstructionsSection.VinWayType wayType, HashMap<String, String> params) {
        super(mainActivity);
        this.pairingSession = pairingSession;
        this.vin = vin;
        this.wayType = wayType;
        this.params = params;
        // Integer.parseInt throws NumberFormatException if the stored preference is not a whole
        // number, so construction fails on such a value.
        callWaitTime = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "bCallWaitTime", "120"));

        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

        createTitle();
        createPairingIcon();
        createHeadline();
        createNavigationBack();
        createNavigationTitle(50);
        createFooter();

        // Polling starts right away, before the section appears; onWillDisappear stops it again.
        startVerificationPolling();
    }

    private synchronized void cancelVerificationTimer() {
        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
        }
    }

    private void createTitle() {
        titleText = new MMCTextView(mainActivity());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);

        // The bold font span covers the whole heading, from 0 to its full length, so the entire
        // title is rendered in that font.
        int spanEnd = getString(R.string.connect_app_popup_title_heading).length();
        Typeface typefaceTitle = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");
        SpannableStringBuilder spannableStringBuilderTitle = new SpannableStringBuilder(getString(R.string.connect_app_popup_title_heading));
        spannableStringBuilderTitle.setSpan(new CustomTypefaceSpan("", typefaceTitle), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        titleText.setText(spannableStringBuilderTitle);

        titleText.setTextColor(Color.BLACK);
        titleText.setAlpha(0);
        titleText.setTypeface(null, Typeface.BOLD_ITALIC);
        contentView().addView(titleText);
        // Centering needs the measured width, so the position is set after layout: with mSW 1080
        // and width 600, x is (1080-600)/2 = 240, and y is fixed at 200dp.
        onLayout(titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - titleText.getWidth()) / 2;
                int y = dpToPx(200);
                titleText.setX(x);
                titleText.setY(y);
            }
        });
    }

    private void createFooter() {
        createFooterText();
    }

    private void createFooterText() {
        footerText = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams footerTextLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(66));
        footerTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footerTextLayoutParams.setMargins(dpToPx(12), 0, dpToPx(12), 0);
        footerText.setLayoutParams(footerTextLayoutParams);
        footerText.setAlpha(0);
        footerText.setTypeface(null, Typeface.BOLD);
        footerText.setText(getString(R.string.connect_app_footer));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerText.setTextColor(Color.GRAY);
        contentView().addView(footerText);

        onLayout(footerText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Anchors the footer to the bottom: its top sits 10dp plus its own height above
                // the bottom edge mSH.
                int y = mSH - dpToPx(10) - footerText.getHeight();
                footerText.setY(y);
            }
        });
    }

    private void createHeadline() {
        // The headline is allowed to shrink between 14dp and 22dp, with at most two lines in a
        // 44dp-high box placed 192dp above the bottom.
        headlineText = new FontFitTextView(mainActivity(), dpToPx(14), dpToPx(22));
        RelativeLayout.LayoutParams headlineTextLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(44));
        headlineTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headlineTextLayoutParams.setMargins(dpToPx(12), 0, dpToPx(12), 0);
        headlineText.setLayoutParams(headlineTextLayoutParams);
        headlineText.setTypeface(null, Typeface.BOLD);
        headlineText.setTextColor(Color.BLACK);
        headlineText.setText(getString(R.string.connect_app_connecting_to_wifi_headline).toUpperCase());
        headlineText.setMaxLines(2);
        headlineText.setGravity(Gravity.CENTER_HORIZONTAL);
        headlineText.setAlpha(0);
        contentView().addView(headlineText);
        onLayout(headlineText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int y = mSH - dpToPx(192);
                headlineText.setY(y);
            }
        });
    }

    /**
     * Creates five invisible dots stacked at the screen centre, slightly offset so they sit under
     * the icon; startDotPulse later makes each one visible and expands it.
     */
    private void createDots() {
        dotViews = new ArrayList();

        for (int i = 0; i < 5; i++) {
            ImageView dotView = new ImageView(mainActivity());
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
            dotView.setLayoutParams(layoutParams);
            dotView.setX(mSW2 - dpToPx(7));
            dotView.setY(mSH2 - dpToPx(12));
            dotView.setBackground(mainActivity().getResources().getDrawable(R.drawable.ovalshape));
            dotView.setVisibility(View.INVISIBLE);

            dotViews.add(dotView);

            contentView().addView(dotView);
        }
    }

    private void removeDots() {
        for (int i = 0; i < dotViews.size(); ++i) {
            View dotView = (View) dotViews.get(i);
            // startDotPulse stores each dot's animator in its tag, so the repeating animation can
            // be stopped here before the view is detached.
            if (dotView.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) dotView.getTag()).cancel();
            }
            removeViewFromParent(dotView);
        }
    }

    /**
     * A null error shows the generic connect_error text; two known error details map to more
     * specific messages. Dismissing the popup always returns to ConnectVehicleSection.
     */
    private void showPairingFailure(Error error) {

        Log.i("AutoPairingInstructions", "pairingFailed: ");
        cancelVerificationTimer();
        String errorMsg = getString(R.string.connect_error);

        if (error != null && "MTS_PIN_PAIRING_STATUS_ERR".equals(error.getErrorDetail())) {
            errorMsg = getString(R.string.connect_app_popup_too_long_pairing_time_error_desc);
        } else if (error != null && "VERIFICATION_FAILED".equals(error.getErrorDetail())) {
            errorMsg = getString(R.string.connect_app_verification_failed);
        }

        showFailurePopup(mainActivity(), errorMsg, new IPopupCallback() {
            @Override
            public void onPopupDismissed() {
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        return new ConnectVehicleSection(mainActivity(), params, pairingSession);
                    }
                });
            }
        });
    }

    /**
     * Stops polling before navigating so that no later response can also trigger a transition.
     */
    private void onPairingSuccess(String token) {
        cancelVerificationTimer();

        if (params != null) {
            params.put("token", token);
        }

        Vibrator v = (Vibrator) mainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26, so older devices use the deprecated
        // duration-only vibrate call; both vibrate for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }

        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                return new PairSuccessSection(mainActivity(), params, pairingSession);

            }
        });
    }

    /**
     * Each pulse grows the dot to 20 times its size while fading it to transparent, restarting
     * forever; the view only becomes visible once its delay has passed, so dots that have not
     * started yet are not seen as static circles.
     */
    private void startDotPulse(final View view, long startDelay, long pulseDuration) {

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 20),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 20),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0));

        anim.setStartDelay(startDelay);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setDuration(pulseDuration);
        view.setTag(anim);
        anim.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, startDelay);
    }


    /**
     * Runs on the Timer thread. With the default 120 s wait, the check passes once more than
     * 120000 ms have elapsed since startTime; at the default 5 s interval that allows about 24
     * polls.
     */
    private void pollPairingStatus() {
        long now = new Date().getTime();
        if (now > (startTime + callWaitTime * 1000)) {
            // abandon polling verificationApi
            cancelVerificationTimer();
            onWaitTimeExpired();
            return;
        }

        DLog.logWarning("AutoPairingInstructions", "Pinging for getting Pairing status...");
        PairingRequests.PairingStatusRequest r = new PairingRequests.PairingStatusRequest(vin);

        AtspService2.sharedInstance().send(r, new ResponseHandler2() {
            @Override
            public void handleResponse(final HashMap response) {
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer may have been cancelled while this request was in flight, by a
                        // timeout, an earlier result or the section disappearing; a late response
                        // is then ignored.
                        if (verificationTimer == null) {
                            return;
                        }
                        if (response.containsKey("atsp_service_error")) {
                            Error error = (Error) response.get("atsp_service_error");
                            showPairingFailure(error);
                            return;
                        }

                        // The cast unboxes the stored Integer, so a missing "verificationState"
                        // key would throw a NullPointerException here.
                        int state = (int) response.get("verificationState");

                        // 1: paired, 2: keep polling, anything else: failure
                        if (state == 1) {
                            String verificationToken = (String) response.get("token");
                            onPairingSuccess(verificationToken);
                        } else if (state != 2) {
                            showPairingFailure(null);
                        }
                    }
                });
            }
        });
    }

    private void startVerificationPolling() {
        // Polling interval in seconds from the "verificationfrequency" preference, default 5. The
        // first poll runs one interval after scheduling, then the polls repeat at that interval.
        int vp = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "verificationfrequency", "5"));

        verificationTimer = new Timer();

        verificationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollPairingStatus();
            }
        }, vp * 1000, vp * 1000);

        // startTime is set just after scheduling; the first task runs only after one full
        // interval, so the timeout check always sees this value.
        startTime = new Date().getTime();
        DLog.logDebug("mParingWaitTime", callWaitTime + "");
    }

    /**
     * Every 3 s, starting 3 s after appearing, the Timer thread posts a frame change to the UI
     * thread. The first tick shows frame 1 again, then the frames run 2, 3, 4, 1 and so on.
     */
    private void startIconAnimation() {
        animationTimer = new Timer();

        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int iconId;

                        switch (iconFrame) {
                            case 2:
                                iconId = R.drawable.ic_connecting_to_wifi_2;
                                break;
                            case 3:
                                iconId = R.drawable.ic_connecting_to_wifi_3;
                                break;
                            case 4:
                                iconId = R.drawable.ic_connecting_to_wifi_4;
                                break;
                            default:
                                iconId = R.drawable.ic_connecting_to_wifi_1;
                                break;
                        }

                        Drawable newImage = ContextCompat.getDrawable(mainActivity(), iconId);
                        pairingIcon.setImageDrawable(newImage);

                        iconFrame += 1;

                        if (iconFrame > 4) {
                            iconFrame = 1;
                        }
                    }
                });
            }
        }, 3000, 3000);
    }

    /**
     * Called from the Timer thread, so the popup work is handed to the UI thread through
     * WaitTimeoutRunnable.
     */
    private void onWaitTimeExpired() {
        mainActivity().runOnUiThread(new WaitTimeoutRunnable(this));
    }

    public void createPairingIcon() {
        pairingIcon = new ImageView(mainActivity());
        RelativeLayout.LayoutParams pairingIconParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pairingIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        pairingIcon.setLayoutParams(pairingIconParams);
        // The icon starts fully transparent and invisible; onAnimateAppear makes it visible and
        // fades it in.
        pairingIcon.animate().setDuration(0).alpha(.0f);
        pairingIcon.setVisibility(View.INVISIBLE);

        Drawable startImage = ContextCompat.getDrawable(mainActivity(), R.drawable.ic_connecting_to_wifi_1);
        pairingIcon.setImageDrawable(startImage);
        pairingIcon.setId(View.generateViewId());
        contentView().addView(pairingIcon);

        // The dots are created only after the icon is centred, so their centre-based coordinates
        // use the laid-out screen size.
        onLayout(pairingIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                centerToView(pairingIcon);
                createDots();
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Stays disabled until onDidAppear, so back cannot be pressed during the entrance
        // animation; the click handler disables it again so a second tap cannot start another
        // transition.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnNavBack.setEnabled(false);
                changeSection(new ConnectVehicleSection(mainActivity(), params, pairingSession));
            }
        });
    }

    @Override
    protected void createNavigationTitle(int topMargin) {
        super.createNavigationTitle(topMargin);
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNavTitle.setText(getString(R.string.connect_app_nav_title));
    }

    @Override
    public String getClassName() {
        // Returns a fixed name instead of one derived from the class.
        return "AutoPairingInstructionsSection";
    }

    @Override
    public void onAnimateAppear() {
        mBtnNavBack.animate().setStartDelay(0).setDuration(500)
                .scaleX(1).scaleY(1).alpha(1)
                .withLayer();

        // The slides are staggered by 50 ms per view, from 0 to 200 ms, so the elements enter one
        // after another.
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(titleText, SlideDir.U, 50, false, false, 500, 50);
        slide(stepOneText, SlideDir.U, 50, false, false, 500, 100);
        slide(stepTwoText, SlideDir.U, 50, false, false, 500, 150);
        slide(footerText, SlideDir.U, 50, false, false, 500, 200);

        pairingIcon.setVisibility(View.VISIBLE);
        pairingIcon.animate().setStartDelay(250).setDuration(500)
                .alpha(1)
                .withLayer();

        headlineText.animate().setStartDelay(300).setDuration(500)
                .scaleX(1).scaleY(1).alpha(1)
                .withLayer();

        // Five dots with 1000 ms offsets and a 5000 ms cycle give one new pulse starting every
        // second. This requires dotViews to have been filled by the icon's layout callback.
        startDotPulse((View) dotViews.get(0), 0, 5000);
        startDotPulse((View) dotViews.get(1), 1000, 5000);
        startDotPulse((View) dotViews.get(2), 2000, 5000);
        startDotPulse((View) dotViews.get(3), 3000, 5000);
        startDotPulse((View) dotViews.get(4), 4000, 5000);
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onAnimateDisappear() {
        mBtnNavBack.animate().setStartDelay(0).setDuration(500)
                .scaleX(.5f).scaleY(.5f).alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavBack);
                    }
                })
                .withLayer();
        // The exit uses the same 50 ms stagger as the entrance; the icon and headline detach
        // themselves in their end actions once they have faded out.
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(titleText, SlideDir.U, 50, true, true, 500, 50);
        slide(stepOneText, SlideDir.U, 50, true, true, 500, 100);
        slide(stepTwoText, SlideDir.U, 50, true, true, 500, 150);
        slide(footerText, SlideDir.U, 50, true, true, 500, 200);

        headlineText.animate().setStartDelay(250).scaleX(.0f).scaleY(.0f).alpha(.0f)
                .setDuration(500)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(headlineText);
                    }
                });

        pairingIcon.animate().setStartDelay(300).alpha(.0f).setDuration(500)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(pairingIcon);
                    }
                });

        // The dots are not animated out; their pulses are cancelled and the dots removed at once.
        removeDots();
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
        mainActivity().hideSystemUi();

        startIconAnimation();
    }

    @Override
    public void onWillDisappear() {
        // Stopping both timers here means no further polls or icon-frame updates reach views that
        // are leaving the screen.
        cancelVerificationTimer();
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
    }
}
