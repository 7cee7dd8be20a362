/*
 * First screen of the registration demo. It prepares the DemoHelper handler, tells the activity
 * the registration demo has started and keeps the screen on. It shows a title, an instructions
 * heading, a self-managed car-and-phone illustration, a note and a red continue button. After the
 * screen appears it waits 2500 ms and opens an instruction dialog; the dialog's show listener
 * waits another 2500 ms, then dismisses it, switches to the manual VIN entry demo screen and
 * records that on DemoHelper.backStack. onRegistrationDemo starts the same timed switch directly,
 * and on leaving, the dialog is dismissed and the illustration plays its next animation before
 * being removed.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.view.CarPhoneViewDemoMode;
import com.altadex.mymitsubishiconnect.views.CarPhoneView;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Demo screen to show VIN instructions
 */

public class VinInstructionsSectionDemoMode extends BaseDemoModeSection {

    /**
     * Read once in the constructor from the activity flag; it only chooses the continue button's
     * text.
     */
    private boolean hasVinOnCar = false;

    public enum VinWayType {
        CREATE,
        ADD,
    }

    /**
     * UI Elements
     */

    // Alert dialog Instruction Dialog (Additional options, etc.)
    private AlertDialog instructionDialog;

    // Instructions Title
    private MMCTextView instructionTitle;

    // Car Illustration
    private CarPhoneView carPhoneView;
    // Note Text
    private MMCTextView noteText;

    // Continue to Scan VIN button
    private MMCTextView continueButton;

    /**
     * @param main Main Activity
     */
    public VinInstructionsSectionDemoMode(MainActivity2 main) {
        super(main);

        // Created first, before any DemoHelper.postTask call in this screen.
        DemoHelper.createHandler();

        mainActivity().startRegistrationDemo();
        mainActivity().keepScreenOn();

        // Must be read before createContinueButton, which picks its label from it.
        hasVinOnCar = mainActivity().isAppDataFlagSetB();

        // Order matters: the instruction heading's layout reads mMainMiddleTitle, and the note's
        // layout reads continueButton, so both must exist before those create calls.
        createNavigationBack();
        createMiddleTitle();
        createInstructionTitle();
        createCarPhoneView(); // Separate isolated class, that shows phone stuff.
        createContinueButton();
        createNoteText();
    }

    private void scheduleManualEntry() {
        DemoHelper.postTask(2500L, new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog if showInstructionDialog created one. The null check covers
                // the path from onRegistrationDemo, where no dialog may exist.
                if (instructionDialog != null) instructionDialog.dismiss();

                changeSection(new VinManualEntrySectionDemoMode(mainActivity()));

                // Pushes a factory, so going back rebuilds a new manual entry section.
                DemoHelper.backStack.push(new DemoModeBackStack() {
                    @Override
                    public Section createSection(MainActivity2 activity) {
                        return new VinManualEntrySectionDemoMode(activity);
                    }
                });

            }
        });
    }

    /**
     * Create additional view that's self managed
     */
    private void createCarPhoneView() {

        final CarPhoneView phoneView = new CarPhoneViewDemoMode(mainActivity());
        contentView().addView(phoneView);

        onLayout(phoneView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - phoneView.getWidth()) / 2;
                // Centred both ways: with mSW 1080, mSH 1920 and a view 600 wide and 800 tall, x
                // is 240 and y is 560.
                int y = (mSH - phoneView.getHeight()) / 2;
                phoneView.setX(x);
                phoneView.setY(y);
            }
        });

        carPhoneView = phoneView;
    }

    private void createContinueButton() {
        // Add view for continue to scan VIN
        final FontFitTextView button = createFontFitRedButton(dpToPx(12), dpToPx(18));

        // Text depends on whether the vehicle already has a VIN
        button.setText(getString(hasVinOnCar ? R.string.continue_text : R.string.begin_scanning_vin));
        contentView().addView(button);
        onLayout(button, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The bottom sits 20 dp above mSH, and the note text is placed directly on top of
                // this button.
                int y = mSH - button.getHeight() - dpToPx(20);
                button.setY(y);
            }
        });
        continueButton = button;
    }

    private void createInstructionTitle() {
        final MMCTextView textView = new MMCTextView(mainActivity());
        textView.setText(getString(R.string.instructions_text_all_caps));
        textView.setTextColor(Constants.Colors.greyColor);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(18);

        // Starts transparent. onAnimateAppear slides it in 75 ms after the title.
        textView.setAlpha(0);

        contentView().addView(textView);

        onLayout(textView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - textView.getWidth()) / 2;
                // Reads the title's Y when it runs. Once the title's handler has set it to 130 dp,
                // this gives 210 dp.
                int y = (int) (mMainMiddleTitle.getY() + dpToPx(80));

                textView.setX(x);
                textView.setY(y);
            }
        });

        instructionTitle = textView;
    }

    private void createNoteText() {
        final MMCTextView textView = new MMCTextView(mainActivity());
        textView.setText(getString(R.string.vin_instructions));
        textView.setTextColor(Constants.Colors.greyColor);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(16);

        textView.setAlpha(0);

        contentView().addView(textView);

        onLayout(textView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Leaves 40 dp on each side. With mSW 1080 and dpToPx(40) equal to 120, the width
                // is 840 and x is 120.
                int width = (int) (mSW - Utility.dpToPx(80));
                int x = (int) Utility.dpToPx(40);
                // Lines the note's bottom up with the continue button's top. It reads the noteText
                // field, which is assigned at the end of this method.
                int y = (int) (continueButton.getY() - noteText.getHeight());

                textView.setWidth(width);
                textView.setX(x);
                textView.setY(y);
            }
        });

        noteText = textView;
    }

    public void showInstructionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View alertView = mainActivity().getLayoutInflater().inflate(R.layout.vin_code_instruction_dialog, null);
        builder.setView(alertView);

        instructionDialog = builder.create();

        // Skipped while the activity is finishing, so no dialog is shown then; setCancelable below
        // still applies either way.
        if (!mainActivity().isFinishing()) {
            // The listener is set before show, so the timed move to manual entry starts only once
            // the dialog is actually shown.
            instructionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Automatically begin the timer after the dialog has been shown.
                    scheduleManualEntry();
                }
            });

            // The window is made non-focusable before show, the activity's system UI visibility is
            // copied onto the dialog's decor view, and the flag is cleared afterwards. This way
            // the dialog takes on the activity's system UI flags as it is shown.
            instructionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            instructionDialog.show();
            instructionDialog.getWindow().getDecorView().setSystemUiVisibility(mainActivity().getWindow().getDecorView().getSystemUiVisibility());
            instructionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The animation style is written into the window's current attributes before copyFrom,
            // so lp carries it along with the 350 dp width.
            instructionDialog.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
            lp.copyFrom(instructionDialog.getWindow().getAttributes());
            lp.width = dpToPx(350);

            instructionDialog.getWindow().setAttributes(lp);
            instructionDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.modal_background));
        }
        // The dialog can't be cancelled by the user; it closes through scheduleManualEntry or
        // onWillDisappear.
        instructionDialog.setCancelable(false);
    }


    /**
     * Isolate this middle title, so we can override it's position.
     */
    @Override
    protected void createMiddleTitle() {
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.enter_your_vehicle_vin));

        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // 130 dp from the top, which the instruction heading's handler builds on.
                int y = dpToPx(80) + dpToPx(50);
                mMainMiddleTitle.setY(y);
            }
        });
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled until onDidAppear enables it.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        return "VinInstructionsSectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        scheduleManualEntry();
    }


    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        // Create appearing animations
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);
        // The title starts at 0 ms, the heading and note together at 75 ms and the continue button
        // at 150 ms, each over 500 ms.
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(instructionTitle, Section.SlideDir.U, 50, false, false, 500, 75);
        slide(noteText, Section.SlideDir.U, 50, false, false, 500, 75);
        animate(continueButton, 150, 500, 1, 1, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        // Create disappearing animations
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(instructionTitle, Section.SlideDir.U, 50, true, true, 500, 75);
        slide(noteText, Section.SlideDir.U, 50, true, true, 500, 75);


        animate(continueButton, 150, 500, 1.5f, 1.5f, 0, true);
        // The illustration plays its next animation while the rest fades out. It is removed from
        // its parent only in onDidDisappear.
        carPhoneView.playNextAnimation();
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        // Waits 2500 ms before opening the dialog. With the listener's own 2500 ms, the switch
        // comes about 5 s after appearing.
        DemoHelper.postTask(2500L, new Runnable() {
            @Override
            public void run() {
                showInstructionDialog(mainActivity());
            }
        });
    }

    @Override
    public void onDidDisappear() {
        removeViewFromParent(carPhoneView);
    }

    @Override
    public void onWillAppear() {
        // Called directly here, not through runOnUiThread.
        mainActivity().hideSystemUi();
    }

    @Override
    public void onWillDisappear() {
        // Closes a dialog that is still open, so it does not outlive the screen.
        if (instructionDialog != null) instructionDialog.dismiss();
    }

}
