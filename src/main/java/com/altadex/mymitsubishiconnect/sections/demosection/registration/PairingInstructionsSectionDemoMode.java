/*
 * Builds all its views hidden in the constructor and reveals them in onAnimateAppear with
 * staggered slides and fades. The pulse rings are created only inside the pairing icon's layout
 * handler, so onAnimateAppear depends on that handler having already run. onAnimateAppear then
 * starts five endless grow-and-fade animators, whose handles are kept in pulseAnims. On disappear,
 * the texts slide out and the button, icon and back arrow animate away, each detached when its
 * animation ends; the rings are stopped and detached at once. The switch to the PIN screen happens
 * only inside advanceToPin.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;

/**
 * Demo instructions screen with a title, a description, a centred pairing icon with five pulsing
 * rings, a footer and a red action button. It moves on to PairWithPinSectionDemoMode through
 * DemoHelper.postDefault, from both onRegistrationDemo and onDidAppear.
 */
public class PairingInstructionsSectionDemoMode extends BaseDemoModeSection
{
    private Button actionButton;
    private ImageView pairingIcon;
    private MMCTextView footerText;
    private MMCTextView descriptionText;
    /**
     * Raw list of the five ring ImageViews, cast back to View wherever they are read. It stays
     * null until setupPulseRings runs from the icon's layout handler.
     */
    private ArrayList pulseRings;
    /**
     * Every animator started by pulseView is added here so removePulseRings can cancel it. The
     * list is final: it is cleared but never replaced.
     */
    private final ArrayList<ObjectAnimator> pulseAnims = new ArrayList<>();

    //**************************************************************************************************************************
    public PairingInstructionsSectionDemoMode(MainActivity2 activity)
    {
        super(activity);

        // The title is created first and the back button last, so the back button is added to
        // contentView after every other view.
        createMiddleTitle();
        setupDescriptionText();
        setupIcon();
        setupFooterText();
        setupActionButton();
        createNavigationBack();
    }

    //**************************************************************************************************************************
    private void setupDescriptionText()
    {
        descriptionText = new MMCTextView(mainActivity());
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionText.setText(mainActivity().getResources().getString(R.string.pairing_instructions_description_text));
        descriptionText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        descriptionText.setAlpha(0);
        contentView().addView(descriptionText);

        onLayout(descriptionText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                int x = (mSW - descriptionText.getWidth()) / 2;
                int y = dpToPx(200);

                descriptionText.setX(x);
                descriptionText.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    private void setupFooterText()
    {
        //******************************************** the text under the logo
        footerText = new MMCTextView(mainActivity());
        // A fixed width of mSW minus 40 dp, combined with the centring in the layout handler,
        // leaves a 20 dp margin on each side for the text to wrap within.
        footerText.setWidth(mSW - dpToPx(40));
        footerText.setAlpha(0);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerText.setText(mainActivity().getResources().getString(R.string.pairing_instructions_footer_text));
        footerText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        contentView().addView(footerText);

        onLayout(footerText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                int x = (mSW - footerText.getWidth()) / 2;
                // Places the bottom of the text 40 dp above mSH. For example, mSH 1920, 40 dp =
                // 120 px and a 150 px tall footer give y = 1650. The height is read here because
                // it is only known after layout.
                int y = mSH  - dpToPx(40) - footerText.getHeight();

                footerText.setX(x);
                footerText.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    private void setupActionButton()
    {
        actionButton = createRedButton(mainActivity().getResources().getString(R.string.pairing_instructions_button_title));
        contentView().addView(actionButton);

        onLayout(actionButton, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Only y is set, putting the button's top 70 dp above mSH; its horizontal position
                // is not changed here.
                int y = mSH - dpToPx(70);
                actionButton.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    private void setupPulseRings()
    {
        pulseRings = new ArrayList();

        // Exactly five rings are made, matching the indices 0 to 4 that onAnimateAppear reads.
        for (int i = 0; i < 5; i++)
        {
            ImageView v = new ImageView(mainActivity());
            // Each ring is 30 dp square and offset from mSW2 and mSH2 by 7 dp and 12 dp. All five
            // share one position, so they grow from the same point.
            v.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30)));

            v.setX(mSW2 - (dpToPx(7)));
            v.setY(mSH2 - (dpToPx(12)));

            v.setBackground(mainActivity().getResources().getDrawable(R.drawable.pulse_circle));
            // Hidden until pulseView's delayed runnable shows it, so a ring still waiting out its
            // start delay is not seen at its normal size and full opacity.
            v.setVisibility(View.INVISIBLE);
            pulseRings.add(v);
            contentView().addView(v);
        }

    }

    //**************************************************************************************************************************
    private void removePulseRings()
    {
        // Animators are cancelled before the views are detached, so none keeps updating a removed
        // ring; the list is then emptied.
        for (ObjectAnimator anim : pulseAnims)
        {
            anim.cancel();
        }
        pulseAnims.clear();

        // Precondition: setupPulseRings has run. pulseRings is null until the icon's layout
        // handler fires.
        for (int i = 0; i < pulseRings.size(); i++)
        {
            removeViewFromParent((View)pulseRings.get(i));
        }
    }

    //**************************************************************************************************************************
    private void pulseView(final View view, long delay, long duration)
    {
        // Animates from the view's current values to 20 times its size and zero alpha, so each
        // cycle is a ring swelling while it fades out. For example, a 30 dp ring ends 600 dp
        // across.
        ObjectAnimator pulseAnim = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 20f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 20f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f));

        pulseAnim.setStartDelay(delay);
        // INFINITE with RESTART snaps back to the starting scale and alpha at the end of each
        // cycle, so the animator runs until removePulseRings cancels it.
        pulseAnim.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnim.setRepeatMode(ObjectAnimator.RESTART);
        pulseAnim.setDuration(duration);
        pulseAnims.add(pulseAnim);
        pulseAnim.start();

        // A Handler bound to the calling thread's looper shows the view after the same delay as
        // the animator's start delay, so the ring becomes visible just as it starts to grow.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                view.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    //**************************************************************************************************************************
    private void advanceToPin()
    {
        // DemoHelper.postDefault decides when the switch runs. The runnable swaps in the PIN
        // screen and pushes its constructor reference, cast to the DemoModeBackStack functional
        // interface, onto DemoHelper.backStack.
        DemoHelper.postDefault(new Runnable()
        {
            @Override
            public void run()
            {
                PairingInstructionsSectionDemoMode.this.changeSection(new PairWithPinSectionDemoMode(PairingInstructionsSectionDemoMode.this.mainActivity()));
                DemoHelper.backStack.push((DemoModeBackStack) PairWithPinSectionDemoMode::new);
            }
        });
    }

    //**************************************************************************************************************************
    public void setupIcon()
    {
        pairingIcon = new ImageView(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        pairingIcon.setLayoutParams(params);
        // A zero-duration fade sets alpha to 0. Together with INVISIBLE, this keeps the icon
        // hidden until onAnimateAppear makes it visible and fades it in.
        pairingIcon.animate().setDuration(0).alpha(0);
        pairingIcon.setVisibility(View.INVISIBLE);

        pairingIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.pairing_icon));
        pairingIcon.setId(View.generateViewId());
        contentView().addView(pairingIcon);

        onLayout(pairingIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Rings are created only after the icon has been laid out and centred, so they are
                // added to contentView after, and drawn above, the icon.
                centerToView(pairingIcon);
                setupPulseRings();
            }
        });
    }

    //**************************************************************************************************************************
    @Override
    protected void createMiddleTitle()
    {
        // Assigned before the super call so the base createMiddleTitle runs with this
        // FontFitTextView already in the field.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.pairing_instructions_title));
        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // 100 dp plus 50 dp puts the title at 150 dp, the same height the PIN screens use.
                int y = dpToPx(100) + dpToPx(50);
                mMainMiddleTitle.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    @Override
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        // Disabled here and enabled in onDidAppear, so the back button cannot be used before the
        // screen has appeared.
        mBtnNavBack.setEnabled(false);
    }

    //******************************************
    @Override
    public String getClassName()
    {
        return "PairingInstructionsSectionDemoMode";
    }

    //**************************************************************************************************************************
    @Override
    public void onRegistrationDemo()
    {
        super.onRegistrationDemo();

        advanceToPin();
    }

    //**************************************************************************************************************************
    @Override
    public void onAnimateAppear() 
    {
        super.onAnimateAppear();

        // Start offsets are staggered: back button and title at 0, description 50, icon 100,
        // footer 150, button 200. This gives a top-to-bottom reveal.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(descriptionText, Section.SlideDir.U, 50, false, false, 500, 50);

        // Visibility must be restored before the fade, because setupIcon left the icon INVISIBLE
        // and raising alpha alone would not show it.
        pairingIcon.setVisibility(View.VISIBLE);
        pairingIcon.animate().setStartDelay(100).setDuration(500).alpha(1).withLayer();

        slide(footerText, Section.SlideDir.U, 50, false, false, 500, 150);

        actionButton.animate().setStartDelay(200).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        // Five rings, each cycling for 5000 ms and started 1000 ms apart. Once all have started, a
        // new ring begins every second and five are in flight at once.
        pulseView((View)pulseRings.get(0), 0, 5000);
        pulseView((View)pulseRings.get(1), 1000, 5000);
        pulseView((View)pulseRings.get(2), 2000, 5000);
        pulseView((View)pulseRings.get(3), 3000, 5000);
        pulseView((View)pulseRings.get(4), 4000, 5000);
    }

    //**************************************************************************************************************************
    @Override
    public void onAnimateDisappear()
    {
        super.onAnimateDisappear();        

        // The back arrow shrinks to half size while fading, and is detached only after that
        // animation finishes.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                removeViewFromParent(mBtnNavBack);
            }
        }).withLayer();
        
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(descriptionText, Section.SlideDir.U, 50, true, true, 500, 50);
        slide(footerText, Section.SlideDir.U, 50, true, true, 500, 100);

        // The button shrinks to zero scale and fades, starting after 150, and is detached when
        // done.
        actionButton.animate().setStartDelay(150).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                removeViewFromParent(actionButton);
            }
        });

        pairingIcon.animate().setStartDelay(200).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                removeViewFromParent(pairingIcon);
            }
        });

        // Rings are stopped and detached immediately, without the fade the other views get.
        removePulseRings();

    }

    //**************************************************************************************************************************
    @Override
    public void onDidAppear()
    {
        mBtnNavBack.setEnabled(true);

        advanceToPin();
    }

    //**************************************************************************************************************************
    @Override
    public void onDidDisappear() { }

    //**************************************************************************************************************************
    @Override
    public void onWillAppear()
    {
        // Hides the system UI before the appear animation begins.
        mainActivity().hideSystemUi();
    }

    //**************************************************************************************************************************
    @Override
    public void onWillDisappear() { }
}
