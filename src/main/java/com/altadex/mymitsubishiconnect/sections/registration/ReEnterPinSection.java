/*
 * Confirms the PIN chosen on the previous screen by asking for it again. The PinHolderView reports
 * each change; once four characters are typed, they are compared with expectedPin. A match stores
 * the PIN in extras under "user_pin" and moves on to ConnectVehicleSection with the same extras
 * and session. A mismatch shows a failure popup, and after it is dismissed the entered digits are
 * cleared half a second later so the user can retry. Going back reopens PinEntrySection with
 * origin "AccountSetupSection", so back from that screen leads to AccountSetupSection.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.util.HashMap;
import java.util.Map;

/**
 * Re-enter PIN section
 */

public class ReEnterPinSection extends Section {
    private PinHolderView pinHolder;
    /**
     * The PIN typed on the first screen; the re-entered text must equal it exactly, character for
     * character.
     */
    private String expectedPin;
    private MainActivity2 activity;
    private int pinLength = 4; // Pins are 4 digits long
    private MMCTextView subtitle;
    /**
     * Shared with the sections before and after this one; a match writes into it, so the map
     * passed in must allow put, which the HashMap from the short constructor does.
     */
    private Map extras;
    private UserAccount session;

    /**
     * Starts with an empty extras map and leaves session null.
     */
    public ReEnterPinSection(MainActivity2 ctx, String newPin) {
        this(ctx, newPin, new HashMap<String, String>(), null);
    }

    public ReEnterPinSection(MainActivity2 ctx, String newPin, Map<String, String> extras, UserAccount session) {
        super(ctx);
        this.extras = extras;
        this.session = session;
        this.activity = ctx;
        this.expectedPin = newPin;
        // Order matters as in PinEntrySection: the holder's layout callback reads subtitle, which
        // is only assigned later in createMiddleTitle.
        createPinHolder();
        createMiddleTitle();
        createNavigationBack();
    }

    /**
     * Create the PINHolder view
     */
    private void createPinHolder() {
        /*
        Using the custom view (pinHolderView), you need to subscribe to
        the events in order to know what the user is pressing
         */
        this.pinHolder = new PinHolderView(activity, new ITextChange() {
            @Override
            public void onTextChange(String text) {
                if (text.length() == pinLength) { // correct PIN length
                    // Worked case: with a first PIN of "1234", re-entering "1234" stores it and
                    // continues, while "1243" takes the popup branch. A null expectedPin never
                    // matches, so it always leads to the popup.
                    if (text.equals(expectedPin)) { // PINs match, store it and continue
                        // Written only on a match, so a mismatch leaves extras unchanged.
                        extras.put("user_pin", expectedPin);
                        DLog.logDebug("Success", "Success");
                        changeSection(new ConnectVehicleSection(mainActivity(), extras, session));
                    } else {
                        // The reset is tied to the popup's dismissal rather than done here, so
                        // retrying starts only after the popup closes.
                        showFailurePopup(activity, getString(R.string.PinEntryErrorMismatchMessage), new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                                resetPinHolder(); //If PINs don't match reset Holder.
                            }
                        });
                    }
                }
            }
        });
        contentView().addView(pinHolder);
        this.pinHolder.setId(View.generateViewId());
        // Placement waits for measurement, since the holder's width and the subtitle's height are
        // both needed.
        onLayout(pinHolder, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Same placement as in PinEntrySection: centred, 10 dp below the bottom of the
                // subtitle at 210 dp.
                int x = (mSW - pinHolder.getWidth()) / 2;
                int y = dpToPx(50 + 150 + 20) + subtitle.getHeight();
                pinHolder.setX(x);
                pinHolder.setY(y);
            }
        });
    }

    @Override
    protected void createMiddleTitle() {
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.TextPinPageHeadline2));
        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int y = dpToPx(100 + 50);
                mMainMiddleTitle.setY(y);
            }
        });

        subtitle = new MMCTextView(activity);
        subtitle.setTypeface(null, Typeface.BOLD);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setText(getString(R.string.SavedPin5));
        subtitle.setTextColor(ResourcesCompat.getColor(activity.getResources(), android.R.color.darker_gray, null));
        subtitle.setAlpha(0);
        contentView().addView(subtitle);
        onLayout(subtitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - subtitle.getWidth()) / 2;
                // The subtitle's top sits at 210 dp, 60 dp below the title's top at 150 dp; the
                // PIN holder is placed 10 dp under its bottom.
                int y = dpToPx(50 + 150 + 10);
                subtitle.setX(x);
                subtitle.setY(y);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Stays disabled until onDidAppear; the click handler disables it again, so one tap
        // triggers one section change.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevent double invocation
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                // Passing "AccountSetupSection" as origin makes the back button on the new
                // PinEntrySection lead to AccountSetupSection rather than to the profile sections.
                changeSection(new PinEntrySection(mainActivity(), extras, session, "AccountSetupSection"));
            }
        });
    }

    @Override
    public String getClassName() {
        return "ReEnterPinSection";
    }

    @Override
    public void onAnimateAppear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false);
        slide(subtitle, SlideDir.U, 50, false, false, 500, 50);
        // Paired with hideKeyboard in onAnimateDisappear.
        pinHolder.showKeyboard();
    }

    @Override
    public void onAnimateDisappear() {
        // Slide everything
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        animate(mBtnNavBack, 0, 500, .5f, .5f, 0, true);

        slide(subtitle, SlideDir.U, 50, true, true, 500, 50);


        // The holder shrinks and fades for 500 ms after a 100 ms delay, and is detached only when
        // that animation ends.
        pinHolder.animate().setStartDelay(100).scaleX(0).scaleY(0).alpha(0).setDuration(500L).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(pinHolder);
            }
        });
        pinHolder.hideKeyboard();

    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillAppear() {
        // The empty boxes are shown before the appear animation begins.
        pinHolder.showBoxes();
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillDisappear() {

    }

    /**
     * Clears the entered digits 500 ms after the mismatch popup closes, and does nothing if
     * pinHolder is null at that moment.
     */
    private void resetPinHolder() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (pinHolder != null)
                    pinHolder.clearPin();
            }
        }, 500);
    }
}
