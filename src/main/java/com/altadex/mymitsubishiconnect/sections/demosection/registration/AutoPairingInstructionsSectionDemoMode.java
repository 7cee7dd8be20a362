/*
 * Builds the demo-mode pairing instruction screen, with a title, a prompt, a centred pairing image
 * with five pulsing dots, a footer label and a stack of note and hint texts anchored near the
 * bottom. Views are created in the constructor and placed in layout-ready callbacks. The bottom
 * note's callback creates the second hint, and that hint's callback creates the first hint, so
 * each one is stacked above the previous one. No pairing takes place: onDidAppear and
 * onRegistrationDemo each post a switch to PairSuccessSectionDemoMode, and a timer runs an empty
 * task until onDidDisappear cancels it. onAnimateAppear needs the image and hint layout callbacks
 * to have run, because it uses pulseViews and the hint views they create.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AutoPairingInstructionsSectionDemoMode extends BaseDemoModeSection {
    private MMCTextView bottomNoteText;
    /**
     * Wall-clock milliseconds recorded when startVerificationTimer schedules the timer; stays 0
     * until then.
     */
    private long pairingStartTime = 0;
    private MMCTextView firstHintText;
    private MMCTextView footerLabel;
    private ImageView pairingImage;
    private MMCTextView pairingPromptText;
    private String pairingSource;
    /**
     * Raw list of the five dot ImageViews; it stays null until addPulseViews runs from the pairing
     * image's layout callback.
     */
    private ArrayList pulseViews;
    /**
     * One animator per dot, added by animatePulse and cancelled and cleared by removePulseViews.
     */
    private ArrayList<ObjectAnimator> pulseAnimators = new ArrayList<>();
    private MMCTextView secondHintText;
    private Timer verificationTimer;
    /**
     * Seconds read from the string preference "bCallWaitTime", default "120", and only logged;
     * Integer.parseInt throws NumberFormatException if the stored string is not a whole number.
     */
    private int waitTimeSeconds = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "bCallWaitTime", "120"));

    @Override
    public String getClassName() {
        return "AutoPairingInstructionsSectionDemoMode";
    }

    /**
     * The build order also sets the drawing order: views added later to contentView() draw above
     * earlier ones. The timer starts here, before the section appears.
     */
    public AutoPairingInstructionsSectionDemoMode(MainActivity2 activity, String source) {
        super(activity);
        this.pairingSource = source;
        createMiddleTitle();
        addPromptText();
        addCenterImage();
        addFooterLabel();
        createNavigationBack();
        addNoteLayout();
        startVerificationTimer();
    }

    @Override
    protected void createMiddleTitle() {
        // The field is set before the base call, so the base implementation works on this
        // FontFitTextView in mMainMiddleTitle.
        this.mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        this.mMainMiddleTitle.setText(getString(R.string.txtPairScreenTitle));
        contentView().addView(this.mMainMiddleTitle);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Places the title 100dp + 50dp = 150dp from the top once its size is known.
                AutoPairingInstructionsSectionDemoMode.this.mMainMiddleTitle.setY((float) (AutoPairingInstructionsSectionDemoMode.this.dpToPx(100) + AutoPairingInstructionsSectionDemoMode.this.dpToPx(50)));
            }
        };
        onLayout(this.mMainMiddleTitle, layoutHandler);
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Disabled while the section is being shown; onDidAppear enables it again.
        this.mBtnNavBack.setEnabled(false);
    }

    private void addCenterImage() {
        this.pairingImage = new ImageView(mainActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The CENTER_IN_PARENT rule centres the image at first; centerToView repositions it once
        // it has been measured.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.pairingImage.setLayoutParams(layoutParams);
        // Starts fully transparent and INVISIBLE. onAnimateAppear makes it visible and fades
        // alpha up to 1.
        this.pairingImage.animate().setDuration(0).alpha(0.0f);
        // Combined with the zero-duration fade above, the image stays hidden until onAnimateAppear
        // shows it and fades it to alpha 1.
        this.pairingImage.setVisibility(View.INVISIBLE);
        this.pairingImage.setBackground(mainActivity().getResources().getDrawable(R.drawable.pairing_image));
        this.pairingImage.setId(View.generateViewId());
        contentView().addView(this.pairingImage);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                AutoPairingInstructionsSectionDemoMode.this.centerToView(AutoPairingInstructionsSectionDemoMode.this.pairingImage);
                // The dots are created only here, after the image has a layout, so pulseViews is
                // null before then.
                AutoPairingInstructionsSectionDemoMode.this.addPulseViews();
            }
        };
        onLayout(this.pairingImage, layoutHandler);
    }

    private void addPromptText() {
        this.pairingPromptText = new MMCTextView(mainActivity());
        this.pairingPromptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.pairingPromptText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.pairingPromptText.setText(mainActivity().getResources().getString(R.string.string_prompt_pairing_text));
        this.pairingPromptText.setTextColor(Color.BLACK);
        this.pairingPromptText.setAlpha(0.0f);
        this.pairingPromptText.setTypeface(null, Typeface.BOLD_ITALIC);
        contentView().addView(this.pairingPromptText);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centres the prompt horizontally using its measured width, for example mSW 1080
                // and width 600 give x = 240; y is fixed at 200dp.
                int x = (AutoPairingInstructionsSectionDemoMode.this.mSW - AutoPairingInstructionsSectionDemoMode.this.pairingPromptText.getWidth()) / 2;
                int y = AutoPairingInstructionsSectionDemoMode.this.dpToPx(200);
                AutoPairingInstructionsSectionDemoMode.this.pairingPromptText.setX((float) x);
                AutoPairingInstructionsSectionDemoMode.this.pairingPromptText.setY((float) y);
            }
        };
        onLayout(this.pairingPromptText, layoutHandler);
    }

    private void addNoteLayout() {
        // Only the bottom note is created directly; its layout callback creates the two hints in
        // turn.
        addBottomNote();
    }

    private void addSecondHint(final int bottomY) {
        this.secondHintText = new MMCTextView(mainActivity());
        this.secondHintText.setAlpha(0.0f);
        this.secondHintText.setPadding(dpToPx(20), 0, dpToPx(20), 0);
        this.secondHintText.setTextColor(Color.BLACK);
        contentView().addView(this.secondHintText);
        this.secondHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        this.secondHintText.setTypeface(null, Typeface.BOLD_ITALIC);
        // The second hint's text is expected to start with the string_note text, which is drawn in
        // the bold font.
        applySpannedText(this.secondHintText, getString(R.string.string_note), getString(R.string.string_prompt_text_5));
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Puts the hint's bottom edge 10dp above bottomY, the top of the bottom note; for
                // example bottomY 1760, height 120 and 10dp = 30px give y = 1610.
                int y = (bottomY - AutoPairingInstructionsSectionDemoMode.this.secondHintText.getHeight()) - AutoPairingInstructionsSectionDemoMode.this.dpToPx(10);
                AutoPairingInstructionsSectionDemoMode.this.secondHintText.setX(0.0f);
                AutoPairingInstructionsSectionDemoMode.this.secondHintText.setY((float) y);
                // The first hint needs this hint's final y, so it is created only after this
                // layout has run.
                AutoPairingInstructionsSectionDemoMode.this.addFirstHint(y);
            }
        };
        onLayout(this.secondHintText, layoutHandler);
    }

    private void addFirstHint(final int bottomY) {
        this.firstHintText = new MMCTextView(mainActivity());
        this.firstHintText.setAlpha(0.0f);
        this.firstHintText.setTextColor(Color.BLACK);
        this.firstHintText.setPadding(dpToPx(20), 0, dpToPx(20), 0);
        this.firstHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        contentView().addView(this.firstHintText);
        this.firstHintText.setTypeface(null, Typeface.BOLD_ITALIC);
        applySpannedText(this.firstHintText, getString(R.string.string_hint), getString(R.string.string_prompt_text_4));
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Same stacking rule: its bottom edge sits 10dp above the second hint's top.
                int y = (bottomY - AutoPairingInstructionsSectionDemoMode.this.firstHintText.getHeight()) - AutoPairingInstructionsSectionDemoMode.this.dpToPx(10);
                AutoPairingInstructionsSectionDemoMode.this.firstHintText.setX(0.0f);
                AutoPairingInstructionsSectionDemoMode.this.firstHintText.setY((float) y);
            }
        };
        onLayout(this.firstHintText, layoutHandler);
    }

    private void addBottomNote() {
        this.bottomNoteText = new MMCTextView(mainActivity());
        this.bottomNoteText.setAlpha(0.0f);
        this.bottomNoteText.setPadding(dpToPx(20), 0, dpToPx(20), 0);
        this.bottomNoteText.setTextColor(Color.BLACK);
        this.bottomNoteText.setTypeface(null, Typeface.BOLD);
        TextView textView = this.bottomNoteText;
        textView.setText(getString(R.string.string_phone_password_note));
        this.bottomNoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        contentView().addView(this.bottomNoteText);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Puts the note's bottom edge 30dp above mSH; for example mSH 2000, 30dp = 90px
                // and height 150 give y = 1760, which becomes the second hint's bottomY.
                int y = (AutoPairingInstructionsSectionDemoMode.this.mSH - AutoPairingInstructionsSectionDemoMode.this.dpToPx(30)) - AutoPairingInstructionsSectionDemoMode.this.bottomNoteText.getHeight();
                AutoPairingInstructionsSectionDemoMode.this.bottomNoteText.setX(0.0f);
                AutoPairingInstructionsSectionDemoMode.this.bottomNoteText.setY((float) y);
                // Starts the chain: bottom note, then second hint, then first hint.
                AutoPairingInstructionsSectionDemoMode.this.addSecondHint(y);
            }
        };
        onLayout(this.bottomNoteText, layoutHandler);
    }

    private void addFooterLabel() {
        this.footerLabel = new FontFitTextView(mainActivity(), dpToPx(14), dpToPx(22));
        // MATCH_PARENT width and 44dp height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(44));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int margin = dpToPx(8);
        layoutParams.setMargins(margin, 0, margin, 0);
        this.footerLabel.setLayoutParams(layoutParams);
        this.footerLabel.setTypeface(null, Typeface.BOLD);
        this.footerLabel.setTextColor(Color.GRAY);
        this.footerLabel.setText(getString(R.string.txtPleaseSignInStatement));
        this.footerLabel.setMaxLines(1);
        this.footerLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        this.footerLabel.setAlpha(0.0f);
        contentView().addView(this.footerLabel);
        Section.ILayoutHandler layoutHandler = new Section.ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Only y is set; the footer's top sits 60dp above mSH.
                int y = AutoPairingInstructionsSectionDemoMode.this.mSH - AutoPairingInstructionsSectionDemoMode.this.dpToPx(60);
                AutoPairingInstructionsSectionDemoMode.this.footerLabel.setY((float) y);
            }
        };
        onLayout(this.footerLabel, layoutHandler);
    }

    private void addPulseViews() {
        this.pulseViews = new ArrayList();
        // Exactly five dots, because onAnimateAppear reads indexes 0 to 4.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(mainActivity());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30)));
            // Every dot starts at the same point, 7dp left of mSW2 and 12dp above mSH2, so the
            // pulses grow from one spot.
            imageView.setX((float) (this.mSW2 - dpToPx(7)));
            imageView.setY((float) (this.mSH2 - dpToPx(12)));
            imageView.setBackground(mainActivity().getResources().getDrawable(R.drawable.dot));
            // Kept hidden until animatePulse's start delay has passed.
            imageView.setVisibility(View.INVISIBLE);
            this.pulseViews.add(imageView);
            contentView().addView(imageView);
        }
    }

    /**
     * Detaches the rings at once, with no fade, from onAnimateDisappear, and cancels their pulses.
     */
    private void removePulseViews() {
        // Animators are cancelled before the views are detached, so none keeps changing a removed
        // dot; the dot views themselves stay in pulseViews.
        for (int i = 0; i < this.pulseAnimators.size(); i++) {
            this.pulseAnimators.get(i).cancel();
        }
        this.pulseAnimators.clear();
        for (int i = 0; i < this.pulseViews.size(); i++) {
            removeViewFromParent((View) this.pulseViews.get(i));
        }
    }

    // Endless scale-up-and-fade pulse; the view is shown once its start delay has passed
    private void animatePulse(final View view, long startDelay, long duration) {
        // Each property has a single target value, so it animates from the view's current value
        // (scale 1, alpha 1 on a fresh dot) to 20 times the size and full transparency.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{20.0f}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{20.0f}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f})});
        // The start delay applies only to the first cycle; repeats follow each other with no gap,
        // so dots started 1000ms apart stay 1000ms apart.
        animator.setStartDelay(startDelay);
        // Every cycle jumps back to the start values.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        this.pulseAnimators.add(animator);
        animator.start();
        // A no-argument Handler posts to the current thread's Looper. Visibility is turned on at
        // about the time the animator's first frame runs, so the dot never shows at rest before it
        // pulses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, startDelay);
    }

    // Sets the text with its first boldPrefix.length() characters in the bold font
    private void applySpannedText(MMCTextView textView, String boldPrefix, String text) {
        // The span covers indexes 0 to boldPrefix.length() of text, whatever characters are there.
        Spannable spannableString = new SpannableString(text);
        // The bold range is based on length alone, so text is expected to begin with boldPrefix.
        // setSpan throws IndexOutOfBoundsException if boldPrefix is longer than text.
        spannableString.setSpan(new CustomTypefaceSpan("", FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf")), 0, boldPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onRegistrationDemo() {
        super.onRegistrationDemo();
        // The demo trigger skips any wait and moves straight on to the success section.
        navigateToSuccess();
    }

    private void navigateToSuccess() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Shows the success section, then pushes a PairSuccessSectionDemoMode constructor
                // reference onto DemoHelper.backStack.
                AutoPairingInstructionsSectionDemoMode.this.changeSection(new PairSuccessSectionDemoMode(AutoPairingInstructionsSectionDemoMode.this.mainActivity()));
                DemoHelper.backStack.push((DemoModeBackStack) PairSuccessSectionDemoMode::new);
            }
        };
        // Posted through DemoHelper.postDefault rather than run inline; onDidAppear and
        // onRegistrationDemo can each post it.
        DemoHelper.postDefault(action);
    }

    private void startVerificationTimer() {
        Timer timer;
        // Polling interval in seconds from the string preference "verificationfrequency", default
        // "5"; a non-numeric value makes parseInt throw.
        int frequencySeconds = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "verificationfrequency", "5"));
        this.verificationTimer = new Timer();
        timer = this.verificationTimer;
        // Verification polling does nothing in demo mode
        TimerTask verificationTask = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // The multiplication is done in int before widening, so for example 5 gives 5000ms. A
        // value above 2,147,483 overflows, and a zero or negative period makes Timer.schedule
        // throw IllegalArgumentException.
        long period = (long) (frequencySeconds * 1000);
        // The first run comes one period after scheduling and then repeats every period on the
        // Timer's own background thread.
        timer.schedule(verificationTask, period, period);
        this.pairingStartTime = new Date().getTime();
        DLog.logDebug("mParingWaitTime", "" + this.waitTimeSeconds);
    }

    @Override
    public void onWillAppear() {
        mainActivity().hideSystemUi();
    }

    @Override
    public void onDidAppear() {
        // Back navigation becomes available only once the section has fully appeared.
        this.mBtnNavBack.setEnabled(true);
        navigateToSuccess();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();
        // Grows and fades the back button in to full scale and opacity over 500ms.
        this.mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
        TextView textView = this.mMainMiddleTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        // Each text slides up 50 with a 50ms stagger: title at 0, prompt at 50, first hint at 100,
        // second hint at 150, bottom note at 200.
        slide(textView, slideDir, 50, false, false, 500, 0);
        slide(this.pairingPromptText, slideDir, 50, false, false, 500, 50);
        slide(this.firstHintText, slideDir, 50, false, false, 500, 100);
        slide(this.secondHintText, slideDir, 50, false, false, 500, 150);
        slide(this.bottomNoteText, slideDir, 50, false, false, 500, 200);
        // Must be made visible before the fade, because addCenterImage left it INVISIBLE.
        this.pairingImage.setVisibility(View.VISIBLE);
        this.pairingImage.animate().setStartDelay(250).setDuration(500).alpha(1.0f).withLayer();
        // Fades the footer in from alpha 0 with a 300ms delay.
        this.footerLabel.animate().setStartDelay(300).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
        // Five dots with 5000ms cycles started 1000ms apart keep five rings evenly spaced through
        // each cycle.
        animatePulse((View) this.pulseViews.get(0), 0, 5000);
        animatePulse((View) this.pulseViews.get(1), 1000, 5000);
        animatePulse((View) this.pulseViews.get(2), 2000, 5000);
        animatePulse((View) this.pulseViews.get(3), 3000, 5000);
        animatePulse((View) this.pulseViews.get(4), 4000, 5000);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();
        // The back button, footer and image are each detached in the end action after their 500ms
        // fade.
        this.mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                AutoPairingInstructionsSectionDemoMode.this.removeViewFromParent(AutoPairingInstructionsSectionDemoMode.this.mBtnNavBack);
            }
        }).withLayer();
        TextView textView = this.mMainMiddleTitle;
        Section.SlideDir slideDir = Section.SlideDir.U;
        // The same slide stagger as on appear, now with both flags set to true.
        slide(textView, slideDir, 50, true, true, 500, 0);
        slide(this.pairingPromptText, slideDir, 50, true, true, 500, 50);
        slide(this.firstHintText, slideDir, 50, true, true, 500, 100);
        slide(this.secondHintText, slideDir, 50, true, true, 500, 150);
        slide(this.bottomNoteText, slideDir, 50, true, true, 500, 200);
        this.footerLabel.animate().setStartDelay(250).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                AutoPairingInstructionsSectionDemoMode.this.removeViewFromParent(AutoPairingInstructionsSectionDemoMode.this.footerLabel);
            }
        });
        this.pairingImage.animate().setStartDelay(300).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                AutoPairingInstructionsSectionDemoMode.this.removeViewFromParent(AutoPairingInstructionsSectionDemoMode.this.pairingImage);
            }
        });
        // The dots are cancelled and removed at once, with no fade.
        removePulseViews();
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onDidDisappear() {
        // Stops future runs of the task; a cancelled Timer cannot be scheduled again.
        this.verificationTimer.cancel();
    }
}
