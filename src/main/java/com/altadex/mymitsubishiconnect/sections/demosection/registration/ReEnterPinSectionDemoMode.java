/*
 * Demo registration screen that asks for the PIN again, built from a title, a grey subtitle and a
 * PIN entry holder. The constructor creates the holder, then the title and subtitle, then a back
 * button that stays disabled until onDidAppear. The screen moves on in two ways: the holder's text
 * callback fires when its text reaches pinLength characters, and onRegistrationDemo and
 * onDidAppear type DemoHelper.demoPin into the holder. Both the callback and onRegistrationDemo
 * end in goToConnectVehicle, which after a delay swaps to the connect-vehicle demo screen and
 * records it on DemoHelper.backStack.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.connect.ConnectVehicleRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

import java.util.HashMap;

/**
 * Demo screen to re-enter pin for registration
 */

public class ReEnterPinSectionDemoMode extends BaseDemoModeSection {

    private MainActivity2 activity;

    private PinHolderView pinHolder;
    private MMCTextView subtitleText;
    /**
     * Number of characters that counts as a complete PIN. The callback compares with ==, so it
     * fires only when the length is exactly this value.
     */
    private int pinLength = 4;

    public ReEnterPinSectionDemoMode(MainActivity2 act) {
        super(act);
        this.activity = act;

        createPinHolder();
        createMiddleTitle();
        createNavigationBack();
    }

    private void refreshPinFocus() {
        // Types the shared DemoHelper.demoPin into the holder, so the screen fills itself without
        // user input.
        DemoHelper.typePin(pinHolder, DemoHelper.demoPin);
    }

    private void goToConnectVehicle() {
        // The switch runs 2500 ms after this call, not at once.
        DemoHelper.postTask(2500L, new Runnable() {
            @Override
            public void run() {
                changeSection(new ConnectVehicleRegistrationDemoMode(activity, new HashMap<>()));

                // Pushes a factory rather than the live section, so going back later builds a new
                // ConnectVehicleRegistrationDemoMode with its own empty map.
                DemoHelper.backStack.push(new DemoModeBackStack() {
                    @Override
                    public Section createSection(MainActivity2 activity) {
                        return new ConnectVehicleRegistrationDemoMode(activity, new HashMap<>());
                    }
                });
            }
        });
    }

    private void createPinHolder() {
        pinHolder = new PinHolderView(activity, new ITextChange() {
            @Override
            public void onTextChange(String text) {
                // Once the full PIN is entered, go to connect vehicle
                if (text.length() == pinLength) {
                    goToConnectVehicle();
                }
            }
        });

        contentView().addView(pinHolder);
        pinHolder.setId(View.generateViewId());

        onLayout(pinHolder, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int popupSize = mSW;

                // Centres the holder horizontally: with mSW 1080 and a holder 400 wide, x is (1080
                // - 400) / 2 = 340. The handler reads getWidth, so it depends on running after the
                // holder has been measured.
                int x = (popupSize - pinHolder.getWidth()) / 2;
                // A fixed 220 dp top puts the holder under the title at 150 dp and the subtitle at
                // 210 dp.
                int y = dpToPx(220);

                pinHolder.setX(x);
                pinHolder.setY(y);
            }
        });
    }

    /**
     * Isolate this middle title, so we can override it's position.
     */
    @Override
    protected void createMiddleTitle() {
        // Assigned before the base call, so the base method runs with this FontFitTextView already
        // in the field.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.reenter_pin_title));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int y = dpToPx(150);
                mMainMiddleTitle.setY(y);
            }
        });

        // Subtitle below the middle title
        subtitleText = new MMCTextView(activity);
        subtitleText.setTypeface(null, Typeface.BOLD);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleText.setText(getString(R.string.reenter_pin_subtitle));
        subtitleText.setTextColor(ResourcesCompat.getColor(activity.getResources(), android.R.color.darker_gray, null));
        // Starts fully transparent. onAnimateAppear slides it in 50 ms after the title.
        subtitleText.setAlpha(0);
        contentView().addView(subtitleText);

        onLayout(subtitleText, new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int popupSize = mSW;

                int x = (popupSize - subtitleText.getWidth()) / 2;
                int y = dpToPx(210);

                subtitleText.setX(x);
                subtitleText.setY(y);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Kept disabled while the screen is coming in; onDidAppear enables it again.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        return "ReEnterPinSectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        refreshPinFocus();
        goToConnectVehicle();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        // Create appearing animations
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

        slide(subtitleText, Section.SlideDir.U, 50, false, false, 500, 50);
        pinHolder.showKeyboard();
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        // Create disappearing animations
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(subtitleText, Section.SlideDir.U, 50, true, true, 500, 50);
        // The holder gets its own shrink-and-fade after a 100 ms delay. It is removed from its
        // parent only in the end action, after the 500 ms animation has finished.
        pinHolder.animate().setStartDelay(100)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setDuration(500L)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(pinHolder);
                    }
                });
        pinHolder.hideKeyboard();
    }

    @Override
    public void onDidAppear() {
        // Re-enables the back button that was disabled in createNavigationBack, then types the
        // demo PIN.
        mBtnNavBack.setEnabled(true);
        refreshPinFocus();
    }

    @Override
    public void onWillAppear() {
        pinHolder.showBoxes();
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillDisappear() {

    }

}
