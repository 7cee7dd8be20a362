/*
 * Demo registration screen that shows the VIN passed to the constructor, with a title, a vehicle
 * side picture, a red "yes" button and a red text-only "no" button. The title, the VIN label and
 * the text button are collected in animatedViews, and the whole list is hidden and offset at the
 * end of the constructor. That call therefore has to stay after every create method that adds to
 * the list. Layout handlers place the views relative to mSW and mSH, and staggered slide and
 * animate calls bring them in and out. onDidAppear and onRegistrationDemo both call
 * scheduleAccountSetup, which posts the switch to the account setup demo screen and records it on
 * DemoHelper.backStack.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.account.EnterAccountSetupSectionRegistrationDemoMode;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

/**
 * Demo screen to confirm a VIN number
 */

public class VinConfirmSectionDemoMode extends BaseDemoModeSection {

    /**
     * UI Elements
     */

    // Vehicle Image
    private ImageView vehicleImage;
    // Vin Text
    private MMCTextView vinText;
    // Animated Views
    private ArrayList animatedViews = new ArrayList();
    /**
     * Both buttons are kept as fields only so the appear and disappear animations can reach them.
     */
    private Button secondaryButton;
    private Button primaryButton;

    // VIN Property
    private String vin;

    public VinConfirmSectionDemoMode(MainActivity2 main, String vin) {
        super(main);
        // Stored before the create calls because createVinLabel puts it into the label's text.
        this.vin = vin;

        createMiddleTitle();
        createPrimaryButton();
        createVinLabel();
        createSecondaryButton();
        createNavigationBack();
        createVehicleImage();

        // Hides and offsets by 50 the views gathered in animatedViews. The vehicle image is hidden
        // separately in createVehicleImage, and the primary button is not in the list.
        hideAndOffsetViews(animatedViews, 50);
    }


    /**
     * Create vehicle image
     */
    private void createVehicleImage() {
        final ImageView image = new ImageView(mainActivity());
        // Hidden in two ways: INVISIBLE until onWillAppear sets it VISIBLE, and alpha 0 set
        // through a zero-duration animation.
        image.setVisibility(View.INVISIBLE);
        image.animate().setDuration(0L).alpha(0);

        // The bitmap comes from the activity's vehicle view under the key "vehicle_side".
        Drawable sideView = new BitmapDrawable(mainActivity().getResources(), mainActivity().getVehicleView().loadBitmap("vehicle_side", false));
        image.setImageDrawable(sideView);
        contentView().addView(image);
        // Add layout for vehicle image
        onLayout(image, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - image.getWidth()) / 2;
                // Centred vertically, then pushed 100 dp down. With mSH 1920 and an image 600
                // tall, y is (1920 - 600) / 2 = 660 plus dpToPx(100).
                int y = (mSH - image.getHeight()) / 2 + dpToPx(100);
                image.setX(x);
                image.setY(y);
            }
        });

        vehicleImage = image;
    }

    private void createPrimaryButton() {
        Button button = createRedButton(getString(R.string.yes_its_fine));
        contentView().addView(button);
        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Puts the button's bottom 20 dp above mSH. It reads getHeight, so it relies on
                // the button having been measured.
                int y = mSH - dpToPx(20) - button.getHeight();
                button.setY(y);
            }
        });
        primaryButton = button;
    }

    /**
     * Create a secondary button, which is actually a red textview button (no background color, it's just text)
     */
    private void createSecondaryButton() {
        Button button = new MMCButton(mainActivity());
        button.setTypeface(null, Typeface.BOLD);
        button.setText(getString(R.string.no_its_not_my_vehicle));
        button.setTextColor(Color.argb(255, 255, 0, 0));
        button.setAlpha(0); // Button is starting out invisible
        // No background, so only the red text shows.
        button.setBackground(null);

        contentView().addView(button);
        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - button.getWidth()) / 2;
                // Unlike the primary button, this top is fixed at 60 dp above mSH and does not
                // depend on the button's own height.
                int y = mSH - dpToPx(50) - dpToPx(10);
                button.setX(x);
                button.setY(y);
            }
        });

        secondaryButton = button;
        animatedViews.add(button);
    }

    private void createVinLabel() {
        final MMCTextView label = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(30));

        // Full parent width minus 8 dp margins on each side and a fixed 68 dp height. Together
        // with setMaxLines(1) below, this keeps the VIN on one line.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(68));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(dpToPx(8), 0, dpToPx(8), 0);

        label.setLayoutParams(params);

        label.setTypeface(null, Typeface.BOLD);
        label.setTextColor(Color.BLACK);
        label.setText(vin);

        label.setMaxLines(1);
        label.setGravity(Gravity.CENTER_HORIZONTAL);

        contentView().addView(label);

        onLayout(label, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Top fixed 150 dp above mSH, above the text button's 60 dp.
                int y = mSH - dpToPx(150);
                label.setY(y);
            }
        });

        vinText = label;
        animatedViews.add(label);
    }

    private void scheduleAccountSetup() {
        // Posted through DemoHelper.postDefault, so the delay is whatever that helper uses. null
        // is passed as the new section's second argument, both here and in the back-stack factory.
        DemoHelper.postDefault(new Runnable() {
            @Override
            public void run() {
                changeSection(new EnterAccountSetupSectionRegistrationDemoMode(mainActivity(), null));

                // Records a factory rather than this instance, so going back builds a new account
                // setup section.
                DemoHelper.backStack.push(new DemoModeBackStack() {
                    @Override
                    public Section createSection(MainActivity2 activity) {
                        return new EnterAccountSetupSectionRegistrationDemoMode(activity, null);
                    }
                });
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
        mMainMiddleTitle.setText(getString(R.string.confirm_vin_title));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Title top at 80 dp plus 50 dp, that is 130 dp.
                int y = dpToPx(80) + dpToPx(50);
                mMainMiddleTitle.setY(y);
            }
        });

        animatedViews.add(mMainMiddleTitle);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Back stays disabled until onDidAppear re-enables it.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        return "VinConfirmSectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        scheduleAccountSetup();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        // Create appearing animations
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);
        // Start delays are staggered: image and title at 0 ms, VIN at 50, text button at 100 and
        // primary button at 150, each over 500 ms.
        slide(vehicleImage, Section.SlideDir.U, 100, false, false, 500, 0);

        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(vinText, Section.SlideDir.U, 50, false, false, 500, 50);
        slide(secondaryButton, Section.SlideDir.U, 50, false, false, 500, 100);
        animate(primaryButton, 150, 500, 1, 1, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(vehicleImage, Section.SlideDir.U, 100, true, true, 500, 0);

        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(vinText, Section.SlideDir.U, 50, true, true, 500, 50);
        slide(secondaryButton, Section.SlideDir.U, 50, true, true, 500, 100);
        // The primary button scales to 1.5 while fading to 0 after 100 ms, instead of sliding like
        // the other views.
        animate(primaryButton, 100, 500, 1.5f, 1.5f, 0, true);
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        // Re-enables back and starts the timed move to account setup.
        scheduleAccountSetup();
    }

    @Override
    public void onWillAppear() {
        vehicleImage.setVisibility(View.VISIBLE);
        // hideSystemUi is posted to the UI thread through runOnUiThread.
        mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity().hideSystemUi();
            }
        });
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillDisappear() {

    }

}
