/*
 * Shows the first PIN screen of registration: a headline, a grey bold subtitle and a PinHolderView
 * that collects digits from the keyboard. When the typed text reaches four characters, the section
 * passes that text, with the shared extras map and session, to ReEnterPinSection for confirmation.
 * The back button returns to AccountSetupSection when origin says so, and otherwise to one of two
 * profile sections chosen by an activity flag. The back button stays disabled from construction
 * until onDidAppear. Views are positioned in layout callbacks because their positions depend on
 * measured sizes.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSection;
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionEU;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.util.Map;

/**
 * Enter PIN section
 */

public class PinEntrySection extends Section {
    public static String TAG = "PinEntrySection";
    private PinHolderView pinHolder;
    private MainActivity2 activity;
    /**
     * Raw map handed on unchanged to the next section; ReEnterPinSection later writes the
     * confirmed PIN into it, so the map passed in must allow put.
     */
    private Map extras;
    private MMCTextView subtitle;
    private UserAccount session;
    /**
     * Name of the section that opened this one; only the exact string "AccountSetupSection"
     * changes where back leads, and null is allowed.
     */
    private String origin;
    private int pinLength = 4; // Pins are 4 digits long


    public PinEntrySection(MainActivity2 activity, Map<String, String> extras, UserAccount session, String origin) {
        super(activity);

        this.extras = extras;
        this.session = session;
        this.activity = activity;
        this.origin = origin;
        // Order matters: the PIN holder's layout callback reads subtitle, which is only assigned
        // in createMiddleTitle, so that callback relies on running after this constructor has
        // finished.
        createPinHolder();
        createMiddleTitle();
        createNavigationBack();
    }

    /**
     * Creates the PINHolder View
     */
    private void createPinHolder() {
        /*
        Using the custom view (pinHolderView), you need to subscribe to
        the events in order to know what the user is pressing
         */
        this.pinHolder = new PinHolderView(activity, new ITextChange() {
            @Override
            public void onTextChange(String text) {
                // Fires on every change; shorter texts are ignored, so "123" does nothing and
                // "1234" opens the confirmation screen.
                if (text.length() == pinLength) { // correct PIN length
                    changeSection(new ReEnterPinSection(activity, text, extras, session)); // Change to confirmation page and pass this PIN
                }
            }
        });
        contentView().addView(pinHolder);
        this.pinHolder.setId(View.generateViewId());
        // Placement waits for the layout callback because getWidth and subtitle.getHeight only
        // hold real sizes once the views have been measured.
        onLayout(pinHolder, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred horizontally: mSW 1080 and width 600 give x 240. The y puts the boxes
                // 10 dp below the bottom of the subtitle (top 210 dp), clear of the title (150 dp).
                int x = (mSW - pinHolder.getWidth()) / 2;
                int y = dpToPx(50 + 150 + 20) + subtitle.getHeight();
                pinHolder.setX(x);
                pinHolder.setY(y);
            }
        });
    }

    @Override
    protected void createMiddleTitle() {
        // Assigned before super.createMiddleTitle() runs, so the base method works on this
        // FontFitTextView instance.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.TextPinPageHeadline));
        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The headline's top sits at 150 dp, 60 dp above the subtitle's top at 210 dp.
                int y = dpToPx(100 + 50);
                mMainMiddleTitle.setY(y);
            }
        });

        subtitle = new MMCTextView(activity);
        subtitle.setTypeface(null, Typeface.BOLD);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setText(getString(R.string.SecurityPIN));
        subtitle.setTextColor(ResourcesCompat.getColor(activity.getResources(), android.R.color.darker_gray, null));
        // Starts transparent and is revealed by the slide call in onAnimateAppear.
        subtitle.setAlpha(0);
        contentView().addView(subtitle);
        onLayout(subtitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred: with mSW 1080 and a measured width of 400, x is (1080 - 400) / 2 = 340.
                int x = (mSW - subtitle.getWidth()) / 2;
                int y = dpToPx(50 + 150 + 10);
                subtitle.setX(x);
                subtitle.setY(y);
            }
        });
    }


    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear, so the button cannot be used while the section is still
        // entering.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prevent double invocation
                mBtnNavBack.setEnabled(false);
                mBtnNavBack.setClickable(false);
                // Checked first: when origin is "AccountSetupSection" the activity flag is never
                // consulted, and a null origin falls through to the flag.
                if (origin!=null && origin.equals("AccountSetupSection")) {
                    changeSection(new AccountSetupSection(mainActivity(), extras, getClassName()));
                }
                else if (mainActivity().isAppDataFlagSetB()) {
                    changeSection(new EnterProfileSectionEU(mainActivity(), extras, 1));
                } else {
                    changeSection(new EnterProfileSection(mainActivity(), extras, 1));
                }
            }
        });
    }

    @Override
    public String getClassName() {
        return "PinEntrySection";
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


        // The holder shrinks and fades for 500 ms after a 100 ms delay, and is detached from its
        // parent only when that animation ends.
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
        // The boxes are shown before the appear animation starts, so the empty PIN slots are
        // already in place as the titles slide in.
        pinHolder.showBoxes();
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillDisappear() {

    }


}
