/*
 * Builds the demo-mode pairing success screen: a title, a subtitle below it, the vehicle image, a
 * footer band, five ripple rings centred on mSW and mSH, and a red continue button. The
 * constructor adds the views. onWillAppear makes the vehicle image visible. onAnimateAppear slides
 * the texts and image in, scales the button and starts the staggered ripples, and
 * onAnimateDisappear runs the reverse and removes them. Either onDidAppear or onRegistrationDemo
 * moves on to CompleteRegistrationSectionDemoMode and pushes its constructor onto
 * DemoHelper.backStack.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

public class PairSuccessSectionDemoMode extends BaseDemoModeSection {

    private MMCTextView title;
    private MMCTextView subtitle;
    private Button actionButton;
    private ImageView vehicleImage;
    private ImageView footerImage;
    private ArrayList rippleViews;

    /**
     * addTitle must run before addSubtitle, because the subtitle's layout callback reads the
     * title's position and height.
     */
    public PairSuccessSectionDemoMode(MainActivity2 mainActivity) {
        super(mainActivity);
        addTitle();
        addSubtitle();
        addVehicleImage();
        addFooterImage();
        addRippleViews();
        addRedButton();
    }

    private void addRedButton() {
        actionButton = createRedButton(mainActivity().getResources().getString(R.string.txt_continue));
        contentView().addView(actionButton);

        onLayout(actionButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The button's top sits 70dp above mSH. For example, with mSH 1920 at 3x density,
                // y = 1920 - 210 = 1710.
                int y = mSH - dpToPx(70);
                actionButton.setY(y);
            }
        });
    }

    private void addSubtitle(){
        subtitle = new MMCTextView(mainActivity());

        subtitle.setTypeface(null, Typeface.BOLD);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setText(mainActivity().getResources().getString(R.string.txt_pair_success_subtitle));
        subtitle.setTextColor(Color.DKGRAY);
        subtitle.setAlpha(0);

        contentView().addView(subtitle);

        // positioned below the title, so it waits for the title's layout
        onLayout(title, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int subtitleX = (mSW - subtitle.getWidth()) / 2;
                // Places the subtitle 10dp below the title's bottom edge. For example, a title at
                // y 450 with height 120 at 3x density gives 450 + 120 + 30 = 600.
                int subtitleY = (int)(title.getY() + title.getHeight() + dpToPx(10));
                subtitle.setX(subtitleX);
                subtitle.setY(subtitleY);
            }
        });
    }

    private void addRippleViews(){
        // Raw list of the five ring ImageViews, cast back to View wherever they are read.
        rippleViews = new ArrayList();
        int size = dpToPx(30);

        for(int i = 0; i < 5; i++){
            ImageView circle = new ImageView(mainActivity());
            circle.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            circle.setLayoutParams(layoutParams);

            // Centres each ring on mSW and mSH: with mSW 1080 and size 90px, x = (1080 - 90) / 2 =
            // 495.
            circle.setX((mSW - size)/2);
            circle.setY((mSH - size)/2);
            circle.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_auto_pairing_instructions_circle));
            rippleViews.add(circle);
            contentView().addView(circle);
        }
    }

    private void addTitle(){
        title = new MMCTextView(mainActivity());

        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        title.setText(mainActivity().getResources().getString(R.string.txt_pair_success_title));
        title.setTextColor(Color.BLACK);
        title.setAlpha(0);

        contentView().addView(title);

        onLayout(title, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int titleX = (mSW - title.getWidth()) / 2;
                // A fixed 150dp from the top, matching the instructions screen's middle title.
                int titleY = dpToPx(100) + dpToPx(50);
                title.setX(titleX);
                title.setY(titleY);
            }
        });
    }

    private void removeRippleViews(){
        for (int i = 0; i < rippleViews.size(); i++){
            View circle = (View) rippleViews.get(i);
            // The tag holds the infinite animator stored by startRippleAnimation, and it is
            // cancelled before the ring is detached.
            if (circle.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) circle.getTag()).cancel();
            }
            removeViewFromParent(circle);
        }
    }

    /**
     * Same ripple as on the instructions screen: each ring scales to 20x and fades to 0 over
     * durationMs, repeating forever. Visibility flips when its start delay ends.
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(View.VISIBLE);
            }
        }, afterDelayMs);
    }


    private void navigateToCompleteRegistration(){
        // Shows a new CompleteRegistrationSectionDemoMode and pushes a constructor reference, not
        // the instance, onto DemoHelper.backStack.
        DemoHelper.postDefault(new Runnable() {
            @Override
            public void run() {
                changeSection(new CompleteRegistrationSectionDemoMode(mainActivity()));
                DemoHelper.backStack.push((DemoModeBackStack) CompleteRegistrationSectionDemoMode::new);
            }
        });
    }

    public void addFooterImage() {
        this.footerImage = new ImageView(this.mainActivity());
        this.footerImage.setImageResource(R.drawable.ic_regsite9_offset);
        // This gives a full-width, 220dp band pinned to the bottom.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(220));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.footerImage.setLayoutParams(param);
        contentView().addView(this.footerImage);
    }

    @Override
    public String getClassName() { return "PairSuccessSectionDemoMode"; }

    @Override
    public void onRegistrationDemo() {
        // The registration-demo trigger advances the same way onDidAppear does.
        super.onRegistrationDemo();
        navigateToCompleteRegistration();
    }

    @Override
    public void onAnimateAppear() {
        super.onAnimateAppear();

        // Timing is title at 0 ms, subtitle at 50 ms and vehicle image at 100 ms, with a slide
        // distance of 100 instead of 50. The button scales in at 150 ms.
        int delay = 0;
        slide(title, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(subtitle, SlideDir.U, 50, false, false, 500, delay); delay += 50;
        slide(vehicleImage, SlideDir.U, 100, false, false, 500, delay);
        actionButton.animate().setStartDelay(150).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        startRippleAnimation((View) rippleViews.get(0), 0, 5000);
        startRippleAnimation((View) rippleViews.get(1), 1000, 5000);
        startRippleAnimation((View) rippleViews.get(2), 2000, 5000);
        startRippleAnimation((View) rippleViews.get(3), 3000, 5000);
        startRippleAnimation((View) rippleViews.get(4), 4000, 5000);
    }

    @Override
    public void onAnimateDisappear() {
        super.onAnimateDisappear();

        int delay = 0;
        slide(title, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(subtitle, SlideDir.U, 50, true, true, 500, delay); delay += 50;
        slide(vehicleImage, SlideDir.U, 100, true, true, 500, delay);
        actionButton.animate().setStartDelay(150).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable() { public void run() { removeViewFromParent(actionButton); } });
        removeRippleViews();
        // The footer gets only an exit fade, because it was added fully visible.
        footerImage.animate().alpha(0f).setDuration(500).withLayer().withEndAction(new Runnable() { public void run() { removeViewFromParent(footerImage); } });
    }

    @Override
    public void onDidAppear() {
        // Advances as soon as the screen has appeared.
        navigateToCompleteRegistration();
    }

    @Override
    public void onWillAppear() {
        mainActivity().hideSystemUi();
        // Only visibility flips here. Alpha is still 0 from addVehicleImage.
        vehicleImage.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, since the ripple animators are cancelled in onAnimateDisappear and this screen
     * keeps no timers.
     */
    @Override
    public void onDidDisappear() {}

    @Override
    public void onWillDisappear() {}

    public void addVehicleImage()
    {
        vehicleImage = new ImageView(mainActivity());

        // Loads the "vehicle_base" bitmap through the activity's vehicle view. Wrapping it with
        // the app Resources ties the drawable to the display density.
        BitmapDrawable image = new BitmapDrawable(mainActivity().getResources(), mainActivity().getVehicleView().loadImage("vehicle_base", false));

        vehicleImage.setBackground(image);
        vehicleImage.animate().setDuration(0).alpha(0);
        vehicleImage.setVisibility(View.INVISIBLE);
        contentView().addView(vehicleImage);

        // y is computed once, when this method runs, from vehicleImage.getHeight() at that moment
        // plus 80dp. The callback reuses that value and works out only x from the laid-out width.
        float y = (mSH - vehicleImage.getHeight()) / 2 + dpToPx(80) ;
        onLayout(vehicleImage, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                vehicleImage.setX((mSW -vehicleImage.getWidth())/2);
                vehicleImage.setY(y);
            }
        });

    }
}
