/*
 * Builds the demo-mode registration-complete screen, with a title and subtitle, the vehicle bitmap
 * taken from the main activity's vehicle view, a full-width wave image at the bottom and a
 * continue button. Each view is placed in a layout-ready callback, and onAnimateAppear and
 * onAnimateDisappear slide them in and out with a stagger. Both onDidAppear and onRegistrationDemo
 * call scheduleRegistrationPopup. That method waits 5000ms through DemoHelper.postTask, switches
 * the main activity to the remote operation demo, and 1000ms later shows a confirmation popup.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class CompleteRegistrationSectionDemoMode extends BaseDemoModeSection {
    /**
     * Because useCircularButton returns false, this always holds the red button from
     * createRedButton.
     */
    private MMCButton continueButton;
    /**
     * Shows the wave_purple drawable across the bottom of the screen.
     */
    private ImageView checkmarkImage;
    private MMCTextView subtitleText;
    private ImageView vehicleImage;

    @Override
    public String getClassName() {
        return "CompleteRegistrationSectionDemoMode";
    }

    public CompleteRegistrationSectionDemoMode(MainActivity2 activity) {
        super(activity);
        createMiddleTitle();
        addVehicleImage();
        addCheckmarkImage();
        addContinueButton();
    }

    @Override
    protected void createMiddleTitle() {
        // Set before the base call so the base implementation works on this FontFitTextView.
        this.mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        this.mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.string_enrollment_complete));
        contentView().addView(this.mMainMiddleTitle);
        Section.ILayoutHandler titleLayoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Places the title 150dp from the top, the same position used on the pairing
                // screen.
                CompleteRegistrationSectionDemoMode.this.mMainMiddleTitle.setY((float) (CompleteRegistrationSectionDemoMode.this.dpToPx(100) + CompleteRegistrationSectionDemoMode.this.dpToPx(50)));
            }
        };
        onLayout(this.mMainMiddleTitle, titleLayoutHandler);
        this.subtitleText = new MMCTextView(mainActivity());
        this.subtitleText.setTypeface(null, Typeface.BOLD);
        this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        this.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.subtitleText.setText(mainActivity().getResources().getString(R.string.string_pair_remaining_information));
        this.subtitleText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        this.subtitleText.setAlpha(0.0f);
        contentView().addView(this.subtitleText);
        Section.ILayoutHandler subtitleLayoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred horizontally once measured, with y fixed at 200dp.
                int x = (CompleteRegistrationSectionDemoMode.this.mSW - CompleteRegistrationSectionDemoMode.this.subtitleText.getWidth()) / 2;
                int y = CompleteRegistrationSectionDemoMode.this.dpToPx(200);
                CompleteRegistrationSectionDemoMode.this.subtitleText.setX((float) x);
                CompleteRegistrationSectionDemoMode.this.subtitleText.setY((float) y);
            }
        };
        onLayout(this.subtitleText, subtitleLayoutHandler);
    }

    public void addVehicleImage() {
        this.vehicleImage = new ImageView(mainActivity());
        // Reuses the "vehicle_base" bitmap from the main activity's vehicle view as the image
        // background.
        Bitmap bitmap = mainActivity().getVehicleView().getBitmap("vehicle_base", false);
        Resources resources = mainActivity().getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        this.vehicleImage.setBackground(drawable);
        this.vehicleImage.animate().alpha(0.0f);
        // Stays hidden until onWillAppear makes it visible.
        this.vehicleImage.setVisibility(View.INVISIBLE);
        contentView().addView(this.vehicleImage);
        // Computed before any layout, when getHeight() of a new view is 0, so this is mSH / 2 +
        // 80dp; for example mSH 2000 and 80dp = 240px give 1240.
        final float imageY = ((float) ((this.mSH - this.vehicleImage.getHeight()) / 2)) + ((float) dpToPx(80));
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Only x uses the measured width, which centres the image; y keeps the value
                // computed earlier.
                CompleteRegistrationSectionDemoMode.this.vehicleImage.setX((float) ((CompleteRegistrationSectionDemoMode.this.mSW - CompleteRegistrationSectionDemoMode.this.vehicleImage.getWidth()) / 2));
                CompleteRegistrationSectionDemoMode.this.vehicleImage.setY(imageY);
            }
        };
        onLayout(this.vehicleImage, layoutHandler);
    }

    public void addCheckmarkImage() {
        this.checkmarkImage = new ImageView(mainActivity());
        this.checkmarkImage.setImageResource(R.drawable.wave_purple);
        // MATCH_PARENT width and 220dp height. It takes no part in the slide animations, but fades
        // out and is detached in onAnimateDisappear.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(220));
        // Anchored to the bottom of the parent by the layout rule alone, so it needs no layout
        // callback.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.checkmarkImage.setLayoutParams(layoutParams);
        contentView().addView(this.checkmarkImage);
    }

    private void addContinueButton() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius is 35dp, half of the 70dp size, which makes the shape round.
        gradientDrawable.setCornerRadius((float) (dpToPx(70) / 2));
        gradientDrawable.setColor(Color.WHITE);
        // useCircularButton returns false, so the red full-width branch is the one that runs.
        if (useCircularButton()) {
            this.continueButton = new MMCButton(mainActivity());
            this.continueButton.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(70), dpToPx(70)));
            this.continueButton.setBackground(gradientDrawable);
            this.continueButton.setBackground(mainActivity().getResources().getDrawable(R.drawable.highlighted));
            this.continueButton.animate().alpha(0.0f);
        } else {
            this.continueButton = createRedButton(getString(R.string.txtContinue));
            this.continueButton.setScaleX(1.0f);
            this.continueButton.setScaleY(1.0f);
            // Full width minus 20dp side margins, at a height of 58dp.
            int buttonHeight = dpToPx(58);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight);
            layoutParams.setMargins(dpToPx(20), 0, dpToPx(20), 0);
            this.continueButton.setLayoutParams(layoutParams);
        }
        contentView().addView(this.continueButton);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (CompleteRegistrationSectionDemoMode.this.mSW - CompleteRegistrationSectionDemoMode.this.continueButton.getWidth()) / 2;
                // Puts the button's centre at mSH - 55dp + 100dp, which is 45dp below mSH; for
                // example mSH 2000, density 3 and height 174 give y = 2000 - 165 - 87 + 300 =
                // 2048.
                int y = ((CompleteRegistrationSectionDemoMode.this.mSH - CompleteRegistrationSectionDemoMode.this.dpToPx(55)) - (CompleteRegistrationSectionDemoMode.this.continueButton.getHeight() / 2)) + CompleteRegistrationSectionDemoMode.this.dpToPx(100);
                CompleteRegistrationSectionDemoMode.this.continueButton.setX((float) x);
                CompleteRegistrationSectionDemoMode.this.continueButton.setY((float) y);
            }
        };
        onLayout(this.continueButton, layoutHandler);
    }

    private boolean useCircularButton() {
        return false;
    }

    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        // The demo trigger schedules a second popup sequence alongside the one started in
        // onDidAppear.
        scheduleRegistrationPopup();
    }

    private void scheduleRegistrationPopup() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // In order: the bottom bar is set up, the remote operation demo is opened and the
                // vehicle state is reset; the popup comes 1000ms later.
                CompleteRegistrationSectionDemoMode.this.mainActivity().setupBottomBar(true);
                CompleteRegistrationSectionDemoMode.this.mainActivity().openRemoteOperationDemo();
                CompleteRegistrationSectionDemoMode.this.mainActivity().resetForVehicleSwitch();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tapping the popup dismisses it; nothing is done when it is dismissed.
                        CompleteRegistrationSectionDemoMode.this.showInfoPopup(CompleteRegistrationSectionDemoMode.this.mainActivity(), CompleteRegistrationSectionDemoMode.this.getString(R.string.string_your_vehicle_has_been_registered), new IPopupCallback() {
                            @Override
                            public void onPopupDismissed() {
                            }

                            @Override
                            public void onClickPopup(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                }, 1000);
            }
        };
        // The whole sequence starts 5000ms after scheduling.
        DemoHelper.postTask(5000, action);
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        TextView textView = this.mMainMiddleTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        slide(textView, slideDir, 50, false, false, 500, 0);
        slide(this.subtitleText, slideDir, 50, false, false, 500, 50);
        // The vehicle image and the button slide up 100 instead of 50, each 50ms after the view
        // before them.
        slide(this.vehicleImage, slideDir, 100, false, false, 500, 100);
        slide(this.continueButton, slideDir, 100, false, false, 500, 150);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        TextView textView = this.mMainMiddleTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        slide(textView, slideDir, 50, true, true, 500, 0);
        slide(this.subtitleText, slideDir, 50, true, true, 500, 50);
        slide(this.vehicleImage, slideDir, 100, true, true, 500, 100);
        slide(this.continueButton, slideDir, 100, true, true, 500, 150);
        // The wave image fades out over 500ms with no delay and is then detached.
        this.checkmarkImage.animate().alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                CompleteRegistrationSectionDemoMode.this.removeViewFromParent(CompleteRegistrationSectionDemoMode.this.checkmarkImage);
            }
        });
    }

    @Override
    public void onWillAppear() {
        // Made visible just before the appear animations, since addVehicleImage left it INVISIBLE.
        this.vehicleImage.setVisibility(View.VISIBLE);
        mainActivity().hideSystemUi();
    }

    @Override
    public void onDidAppear() {
        scheduleRegistrationPopup();
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onDidDisappear() {
        // The continue button is removed from the view only once the section has fully
        // disappeared.
        removeViewFromParent(this.continueButton);
    }
}
