/*
 * Shows the pairing instructions step: a title, body text, a centre dot with five repeating
 * expanding rings, a footer and a Next button. Next opens PairWithPinSection, passing the VIN,
 * account data, VIN path and parameter map. Back opens ConnectVehicleSection with the parameter
 * map and account data. The rings exist only after the centre icon's layout callback has run, and
 * onAnimateAppear reads rings 0 to 4 by index, so it depends on that callback having run first. On
 * disappear, the ring animators are cancelled and the rings removed at once, while the other views
 * fade or shrink and then remove themselves.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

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

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PairingInstructionsSection extends Section
{
    /**
     * This section sends no request itself. The VIN, account data and VIN path are only passed on
     * to the PIN step.
     */
    private String vin;
    private UserAccount registrationData;
    private VinInstructionsSection.VinWayType vinWayType;

    private MMCTextView bodyText;
    private MMCTextView footerText;
    private Button continueButton;

    private ImageView centerIcon;
    /**
     * Holds five ring ImageViews, filled in createPulseRings. It is null until the centre icon has
     * been laid out.
     */
    private ArrayList pulseRings;
    /**
     * One repeating animator per started ring, kept so removePulseRings can cancel them.
     */
    private ArrayList pulseAnimators = new ArrayList();

    /**
     * The same map object is handed to both the PIN step and ConnectVehicleSection, so entries
     * added later are visible wherever it is passed.
     */
    private HashMap registrationParams;

    public PairingInstructionsSection(MainActivity2 mainAct, String vin, UserAccount regData,
                                      VinInstructionsSection.VinWayType vinType,
                                      HashMap<String, String> registrationParams)
    {
        super(mainAct);

        this.vin = vin;
        this.registrationData = regData;
        this.vinWayType = vinType;
        this.registrationParams = registrationParams;

        this.createMiddleTitle();
        this.createBodyText();
        this.createCenterIcon();

        this.createFooterText();
        this.createContinueButton();

        this.createNavigationBack();
    }

    private void createBodyText()
    {
        bodyText = new MMCTextView(mainActivity());
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bodyText.setGravity(Gravity.CENTER_HORIZONTAL);
        bodyText.setText(mainActivity().getResources().getString(R.string.register_stage3_desc));
        bodyText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        bodyText.setAlpha(0);
        contentView().addView(bodyText);

        onLayout(bodyText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                int xPos = (mSW - bodyText.getWidth()) / 2;
                int yPos = dpToPx(200);
                bodyText.setX(xPos);
                bodyText.setY(yPos);
            }
        });
    }

    private void createFooterText()
    {
        footerText = new MMCTextView(mainActivity());
        // The width is fixed to the screen width minus 40dp, leaving 20dp on each side once
        // centred. For example, mSW 1080 with 40dp = 120 px gives width 960 and x 60.
        footerText.setWidth(mSW - dpToPx(40));
        footerText.setAlpha(0);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        footerText.setText(mainActivity().getResources().getString(R.string.register_stage3_footer));
        footerText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));

        contentView().addView(footerText);

        onLayout(footerText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                int xPos = (mSW - footerText.getWidth()) / 2;

                // The bottom edge sits 40dp above mSH, so a footer that wraps onto more lines
                // grows upward. For example, mSH 1920, 40dp = 120 px and height 150 give y 1650.
                int yPos = (mSH - dpToPx(40)) - footerText.getHeight();

                footerText.setX(xPos);
                footerText.setY(yPos);
            }
        });
    }

    private void createContinueButton()
    {
        continueButton = createRedButton(mainActivity().getResources().getString(R.string.next_button_title));
        contentView().addView(continueButton);

        onLayout(continueButton, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Only the vertical position is set here, placing the button's top 70dp above mSH.
                int yPos = mSH - dpToPx(70);

                continueButton.setY(yPos);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            private boolean clicked = false;

            @Override
            public void onClick(View v)
            {
                // The PIN step's back button comes back here with these same values.
                changeSection(new PairWithPinSection(mainActivity(), vin, registrationData, vinWayType, registrationParams));
            }
        });
    }

    @Override
    protected void createMiddleTitle()
    {
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();

        mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.register_stage3_title));
        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady()
            {
                // The title top is 150dp, the same offset the PIN step uses for its title.
                int yPos = dpToPx(100) +dpToPx(50);

                mMainMiddleTitle.setY(yPos);
            }
        });
    }

    @Override
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        // Back stays disabled until onDidAppear. Tapping it disables it again before the section
        // change, so repeated taps cannot queue several ConnectVehicleSection instances.
        mBtnNavBack.setEnabled(false);

        mBtnNavBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mBtnNavBack.setEnabled(false);
                changeSection(new ConnectVehicleSection(mainActivity(), registrationParams, registrationData));
            }
        });
    }



    private void createPulseRings()
    {
        // All five rings are stacked at one point, 30dp square, and left invisible until
        // startPulse makes each one visible after its delay.
        pulseRings = new ArrayList();

        for(int i = 0; i < 5; i++)
        {
            ImageView img = new ImageView(mainActivity());
            img.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30)));
            img.setX(mSW2 - dpToPx(7));
            img.setY(mSH2 - dpToPx(12));
            img.setBackground(mainActivity().getResources().getDrawable(R.drawable.feature_ellipse));
            img.setVisibility(View.INVISIBLE);

            pulseRings.add(img);

            contentView().addView(img);
        }
    }

    private void removePulseRings()
    {
        // The infinite animators are cancelled before their views are removed, and the list is
        // cleared. The removed views stay in pulseRings.
        for(int i = 0; i < pulseAnimators.size(); i++) {
            ((ObjectAnimator)pulseAnimators.get(i)).cancel();
        }
        pulseAnimators.clear();
        for(int i = 0; i < pulseRings.size(); i++) {
            removeViewFromParent((View)pulseRings.get(i));
        }
    }

    /**
     * Scales the view up to 20 times its size while fading it to transparent over the given
     * duration. It then restarts from its starting values and repeats until cancelled. Visibility
     * is switched on by a separate Handler after the same delay, so the ring does not show as a
     * still dot before its first cycle. For example, a delay of 2000 and a duration of 5000 make
     * the ring appear at 2 s and restart every 5 s.
     */
    private void startPulse(final View v, long delay, long duration)
    {
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 20.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 20.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f));

        scaleX.setStartDelay(delay);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.RESTART);
        scaleX.setDuration(duration);

        scaleX.start();
        pulseAnimators.add(scaleX);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                v.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    public void createCenterIcon()
    {
        centerIcon = new ImageView(mainActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerIcon.setLayoutParams(params);

        // A zero-duration animation sets the alpha to 0. Together with INVISIBLE, this keeps the
        // dot hidden until onAnimateAppear shows it and fades it in.
        centerIcon.animate().setDuration(0).alpha(0);
        centerIcon.setVisibility(View.INVISIBLE);

        centerIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.connect_center_dot));
        centerIcon.setId(View.generateViewId());

        contentView().addView(centerIcon);

        onLayout(centerIcon, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // The dot is centred once its size is known, and only then are the rings created.
                centerToView(centerIcon);

                createPulseRings();
            }
        });
    }

    @Override
    public String getClassName()
    {
        return "PairingInstructionsSection";
    }

    @Override
    public void onAnimateAppear()
    {
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();

        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(bodyText, SlideDir.U, 50, false, false, 500, 50);

        centerIcon.setVisibility(View.VISIBLE);
        centerIcon.animate().setStartDelay(100).setDuration(500).alpha(1.0f).withLayer();

        slide(footerText, SlideDir.U, 50, false, false, 500, 150);

        continueButton.animate().setStartDelay(200).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();

        // The five rings start 1000 ms apart on a 5000 ms cycle. Once all have started, a new
        // pulse begins every second, with five rings expanding at once.
        startPulse((View) pulseRings.get(0) , 0, 5000);
        startPulse((View) pulseRings.get(1) , 1000, 5000);
        startPulse((View) pulseRings.get(2) , 2000, 5000);
        startPulse((View) pulseRings.get(3) , 3000, 5000);
        startPulse((View) pulseRings.get(4) , 4000, 5000);
    }

    @Override
    public void onAnimateDisappear()
    {
        // Unlike the PIN step, the back button here is removed from its parent after shrinking and
        // fading.
        mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withEndAction(new Runnable() {
            @Override
            public void run()
            {
                removeViewFromParent(mBtnNavBack);
            }
        }).withLayer();

        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(bodyText, SlideDir.U, 50, true, true, 500, 50);

        slide(footerText, SlideDir.U, 50, true, true, 500, 100);

        // The button waits 150 ms, collapses to zero scale, and removes itself when the animation
        // ends. The centre icon follows 50 ms later and removes itself after fading.
        continueButton.animate().setStartDelay(150).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run()
            {
                removeViewFromParent(continueButton);
            }
        });

        centerIcon.animate().setStartDelay(200).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
            @Override
            public void run()
            {
                removeViewFromParent(centerIcon);
            }
        });

        // The rings are not faded out. They disappear immediately, while the other views are still
        // running their 500 ms exit animations.
        removePulseRings();
    }

    @Override
    public void onDidAppear()
    {
        mBtnNavBack.setEnabled(true);
    }

    @Override
    public void onWillAppear()
    {
        // The system UI is hidden as the section is about to appear.
        mainActivity().hideSystemUi();
    }

    @Override
    public void onDidDisappear()
    {

    }

    @Override
    public void onWillDisappear()
    {

    }
}
