/*
 * Builds the demo-mode auto-pairing instructions screen in contentView(): a title, a subtitle, a
 * centred status icon with five ripple rings, a headline and a bottom note, each placed in an
 * onLayout callback. The constructor adds most views transparent or invisible. onAnimateAppear
 * slides and fades them in and starts the ripples, and onAnimateDisappear reverses this and
 * removes them. Two java.util.Timer instances run off the UI thread: one cycles the icon drawable
 * between onWillAppear and onWillDisappear, and the other is scheduled at construction and
 * cancelled in onDidAppear's counterpart, onDidDisappear. Reaching onDidAppear or
 * onRegistrationDemo moves on to PairSuccessSectionDemoMode.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DGAutoPairingInstructionsSectionDemoMode extends BaseDemoModeSection {

    /**
     * Set to wall-clock milliseconds each time startVerificationPolling schedules its timer.
     */
    private long startTime = 0;
    /**
     * Read from the "bCallWaitTime" preference, defaulting to "120". Integer.parseInt throws
     * NumberFormatException on a non-numeric stored string, which would fail construction. Here it
     * is only written to the debug log.
     */
    private final int waitTime = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "bCallWaitTime", "120"));

    private final String pairingSource;

    /**
     * Raw list of the five ripple ImageViews, cast back to View on read. It is filled only when
     * statusIcon's layout callback runs addRippleViews, so onAnimateAppear and removeRippleViews
     * rely on that callback having fired.
     */
    private ArrayList rippleViews;
    private Timer verificationTimer;
    private Timer iconTimer;

    private MMCTextView bottomNote;
    private MMCTextView subtitle;
    private MMCTextView hintText;
    private MMCTextView footnote;
    private MMCTextView headline;
    private ImageView statusIcon;
    /**
     * Picks the next icon drawable: 1 searching, 2 small, 3 big. Starting at 2 means the first
     * timer tick switches from the searching drawable set in addStatusIcon to the small one.
     */
    private int iconState = 2;

    /**
     * Child order sets drawing order in contentView(), so later additions draw above earlier ones.
     * Polling starts here, so the null check in onWillAppear skips a second timer on first show.
     */
    public DGAutoPairingInstructionsSectionDemoMode(MainActivity2 mainActivity, String pairingSource) {
        super(mainActivity);

        this.pairingSource = pairingSource;

        createMiddleTitle();

        addSubtitle();
        addStatusIcon();
        addHeadline();
        createNavigationBack();
        setupBottomNote();
        startVerificationPolling();
    }

    private void addStatusIcon() {
        statusIcon = new ImageView(mainActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        statusIcon.setLayoutParams(layoutParams);

        // The icon is hidden both by zero alpha and by INVISIBLE. onAnimateAppear sets VISIBLE
        // first and then animates alpha to 1.
        statusIcon.animate().setDuration(0).alpha(0);
        statusIcon.setVisibility(View.INVISIBLE);

        statusIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_auto_pairing_instructions_searching));
        statusIcon.setId(View.generateViewId());
        contentView().addView(statusIcon);
        // The rings are created only after the icon is laid out, so they are added after it and
        // draw above it.
        onLayout(statusIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                centerToView(statusIcon);
                addRippleViews();
            }
        });
    }

    private void addSubtitle() {
        subtitle = new MMCTextView(mainActivity());
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setText(mainActivity().getResources().getString(R.string.st_auto_pairing_subtitle));
        subtitle.setTextColor(Color.BLACK);
        subtitle.setAlpha(0);
        subtitle.setTypeface(null, Typeface.BOLD_ITALIC);
        contentView().addView(subtitle);

        onLayout(subtitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centres the subtitle from its measured width: with mSW 1080 and width 600, x =
                // 240. Y is a fixed 200dp.
                int subtitleX = (mSW - subtitle.getWidth()) / 2;
                int subtitleY = dpToPx(200);
                subtitle.setX(subtitleX);
                subtitle.setY(subtitleY);
            }
        });

    }

    private void setupBottomNote() {
        addBottomNote();
    }

    private void addBottomNote() {
        bottomNote = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams bottomNoteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48));
        bottomNoteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomNoteParams.setMargins(dpToPx(12), 0,dpToPx(12), 0);
        bottomNote.setLayoutParams(bottomNoteParams);
        bottomNote.setAlpha(0f);
        bottomNote.setPadding(dpToPx(20),0, dpToPx(20), 0);
        bottomNote.setTypeface(null, Typeface.BOLD);
        bottomNote.setText(getString(R.string.st_auto_pairing_bottom_note));
        bottomNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bottomNote.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomNote.setTextColor(Color.GRAY);
        contentView().addView(bottomNote);

        onLayout(bottomNote, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Puts the note's bottom edge 30dp above mSH. For example, with mSH 1920, 30dp =
                // 90px and height 144px, y = 1686.
                int y = mSH - dpToPx(30) - bottomNote.getHeight();
                bottomNote.setY(y);
            }
        });
    }

    private void addHeadline() {
        headline = new FontFitTextView(mainActivity(), dpToPx(14),  dpToPx(22));
        RelativeLayout.LayoutParams headlineLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(44));
        headlineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headlineLayoutParams.setMargins(dpToPx(12),0,dpToPx(12),0);
        headline.setLayoutParams(headlineLayoutParams);
        headline.setTypeface(null, Typeface.BOLD);
        headline.setTextColor(Color.BLACK);
        headline.setText(getString(R.string.mtl_headline));
        headline.setMaxLines(2);
        headline.setGravity(Gravity.CENTER_HORIZONTAL);
        headline.setAlpha(0f);
        contentView().addView(headline);

        onLayout(headline, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Fixed offset of 179dp above mSH, independent of the headline's own height.
                int y = mSH - dpToPx(179);
                headline.setY(y);
            }
        });
    }

    private void addRippleViews(){
        this.rippleViews = new ArrayList();

        int size = dpToPx(30);

        // Five rings match the five indexed startRippleAnimation calls in onAnimateAppear, so a
        // change in count must be made in both places.
        for(int i = 0; i < 5; i++){
            ImageView circle = new ImageView(mainActivity());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            circle.setLayoutParams(layoutParams);

            circle.setX(mSW2 - dpToPx(7));
            circle.setY(mSH2 - dpToPx(12));
            circle.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_auto_pairing_instructions_circle));
            // Kept invisible until startRippleAnimation's delayed post, so a ring does not sit at
            // full size and opacity while its start delay runs.
            circle.setVisibility(View.INVISIBLE);
            this.rippleViews.add(circle);
            contentView().addView(circle);
        }
    }

    private void removeRippleViews(){
        for (int i = 0; i < rippleViews.size(); i++){
            View circle = (View) rippleViews.get(i);
            // The tag holds the animator stored by startRippleAnimation. It is cancelled before
            // removal because it repeats without end.
            if (circle.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) circle.getTag()).cancel();
            }
            removeViewFromParent(circle);
        }
    }

    /**
     * Grows the ring from its current scale to 20x while fading alpha to 0 over durationMs,
     * restarting forever. With five rings at delays 0 to 4000 ms and a 5000 ms duration, a new
     * wave starts every second and the waves overlap continuously.
     */
    private void startRippleAnimation(final View circle, long afterDelayMs, long durationMs){
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 20);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 20);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 0.f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(circle, pvhX, pvhY, pvhA);
        animator.setStartDelay(afterDelayMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(durationMs);
        animator.start();
        circle.setTag(animator);

        // Handler() binds to the calling thread's Looper. The ring becomes visible when the
        // animator's start delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(View.VISIBLE);
            }
        }, afterDelayMs);
    }

    /**
     * Goes through DemoHelper.postDefault. It shows a new PairSuccessSectionDemoMode and pushes a
     * constructor reference, cast to DemoModeBackStack, onto DemoHelper.backStack, not the
     * instance just shown.
     */
    private void navigateToPairSuccess(){
        DemoHelper.postDefault(new Runnable() {
            @Override
            public void run() {
                changeSection(new PairSuccessSectionDemoMode(mainActivity()));
                DemoHelper.backStack.push((DemoModeBackStack) PairSuccessSectionDemoMode::new);
            }
        });
    }

    private void startVerificationPolling() {
        // Interval in seconds from the "verificationfrequency" preference, default 5, so both the
        // first run and the period are 5000 ms. A non-numeric value makes parseInt throw.
        int verificationInterval = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "verificationfrequency", "5"));
        verificationTimer = new Timer();
        verificationTimer.schedule(new TimerTask()
        {
            public void run() {
            }
        }, verificationInterval * 1000, verificationInterval * 1000);
        startTime = new Date().getTime();
        DLog.logDebug("mParingWaitTime", "" + waitTime);
    }

    private void startIconAnimation(){
        // A new Timer is created on every onWillAppear, and onWillDisappear cancels it.
        iconTimer = new Timer();
        iconTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so view changes are posted to
                // the UI thread.
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iconState == 1) {
                            statusIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_auto_pairing_instructions_searching));
                        } else if (iconState == 2) {
                            statusIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.auto_pairing_instructions_small));
                        } else {
                            statusIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.auto_pairing_instructions_big));
                        }

                        // Wraps 3 back to 1, so the drawables cycle small, big, searching, small
                        // and so on. The first change comes after 3000 ms and each later one 3000
                        // ms apart.
                        iconState++;
                        if (iconState > 3) {
                            iconState = 1;
                        }

                    }
                });
            }
        }, 3000, 3000);
    }

    @Override
    protected void createMiddleTitle() {
    // The field is set before the base call, so anything the base method does with
    // mMainMiddleTitle acts on this FontFitTextView.
    mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
    super.createMiddleTitle();
    mMainMiddleTitle.setText(getString(R.string.st_auto_pairing_title));
    contentView().addView(mMainMiddleTitle);

    onLayout(mMainMiddleTitle, new ILayoutHandler() {
        @Override
        public void onLayoutReady() {
            // A fixed 150dp from the top, the same offset PairSuccessSectionDemoMode gives its
            // title.
            int middleTitleY = dpToPx(100) + dpToPx(50);
            mMainMiddleTitle.setY(middleTitleY);
        }
    });
}

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();
        // Stays disabled until onDidAppear enables it.
        mBtnNavBack.setEnabled(false);
    }

    @Override
    public String getClassName() {
        return "DGAutoPairingInstructionsSectionDemoMode";
    }

    @Override
    public void onRegistrationDemo() {
        // The registration-demo trigger goes straight to the success screen, the same as
        // onDidAppear.
        super.onRegistrationDemo();
        navigateToPairSuccess();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();

        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        // Slides are staggered by 50 ms: title 0, subtitle 50, hintText 100, footnote 150 and
        // bottomNote 200. The icon follows at 250 ms and the headline at 300 ms.
        int delay = 0;
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(subtitle, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(hintText, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(footnote, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(bottomNote, SlideDir.U, 50, false, false, 500, delay);

        // Visibility must be restored before the fade, because addStatusIcon left the icon
        // INVISIBLE.
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.animate().setStartDelay(250).setDuration(500).alpha(1).withLayer();
        headline.animate().setStartDelay(300).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        // Indexes 0 to 4 require addRippleViews to have already filled the list.
        startRippleAnimation((View) this.rippleViews.get(0), 0, 5000);
        startRippleAnimation((View) this.rippleViews.get(1), 1000, 5000);
        startRippleAnimation((View) this.rippleViews.get(2), 2000, 5000);
        startRippleAnimation((View) this.rippleViews.get(3), 3000, 5000);
        startRippleAnimation((View) this.rippleViews.get(4), 4000, 5000);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();

        // The back button is detached only when its shrink-and-fade ends.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0).withEndAction(new Runnable() { public void run() { removeViewFromParent(mBtnNavBack); } }).withLayer();

        int delay = 0;
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(subtitle, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(hintText, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(footnote, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(bottomNote, SlideDir.U, 50, true, true, 500, delay);

        // Each view removes itself from its parent in its end action, so the removal waits for its
        // animation.
        headline.animate().setStartDelay(250).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable() { public void run() { removeViewFromParent(headline); } });
        statusIcon.animate().setStartDelay(300).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable() { public void run() { removeViewFromParent(statusIcon); } });
        // Rings are cancelled and removed at once, with no exit animation.
        removeRippleViews();
    }

    @Override
    public void onDidAppear() {
        // Enables back and then schedules the move to the success screen straight away.
        mBtnNavBack.setEnabled(true);
        navigateToPairSuccess();
    }

    @Override
    public void onWillAppear() {
        mainActivity().hideSystemUi();
        startIconAnimation();
        // Polling runs again here only after onDidDisappear has cancelled and cleared the timer.
        if (verificationTimer == null) {
            startVerificationPolling();
        }
    }

    @Override
    public void onWillDisappear() {
        if (iconTimer != null){
            iconTimer.cancel();
            iconTimer = null;
        }
    }

    @Override
    public void onDidDisappear() {
        // Nulling the field lets a later onWillAppear start a fresh timer, since a cancelled Timer
        // cannot be rescheduled.
        if (verificationTimer != null) {
            verificationTimer.cancel();
            verificationTimer = null;
        }
    }
}
