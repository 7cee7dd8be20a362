/*
 * Displays the final screen for an associated user or, when the user type is "NS" in any letter
 * case, a non-subscriber. The screen has a headline, a small grey hint, a centred image, a message
 * near the bottom and a red action button. Whether vehicleInfo is null decides the title, message
 * and button texts, and where the button leads: LoginSection when null, VehicleSettingsSection
 * otherwise. Non-subscribers get a static image with five dots that pulse outward in turn; others
 * see the image step through four frames every three seconds, on a Timer started in onWillAppear
 * and cancelled in onWillDisappear. Once the section has appeared, a message with a call button is
 * shown.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Associated user registration section
 */

public class RegisterAssociatedUserSection extends Section {

    private ImageView loadingImage;
    private Button actionButton;
    private MMCTextView hintText;
    private MMCTextView messageText;
    /**
     * Drives the non-NS frame cycle; it is null before startImageCycle and after onWillDisappear,
     * which uses that to cancel at most once.
     */
    private  Timer imageTimer;
    private String userType;
    /**
     * Set once in the constructor, before any view is built, since the image, the message, the
     * dots and the appear logic all branch on it.
     */
    private Boolean isNs =  false;
    /**
     * Raw list that stays null for non-NS users and, for NS users, until the image's layout
     * callback runs createDots.
     */
    private ArrayList dots;
    /**
     * Every pulse animator repeats forever, so each one is kept here to be cancelled in
     * removeDots.
     */
    private ArrayList<ObjectAnimator> pulseAnimators = new ArrayList<>();
    private UserAccount vehicleInfo;


    @Override
    public String getClassName() {
        return "RegisterAssociatedUserSection";
    }

    /**
     * user must be non-null because equalsIgnoreCase is called on it; vehicle may be null, which
     * selects the texts and the button target.
     */
    public RegisterAssociatedUserSection(MainActivity2 ctx, UserAccount vehicle, String user) {
        super(ctx);
        userType = user;
        vehicleInfo =  vehicle;
        if (userType.equalsIgnoreCase("NS"))
            isNs = true;

        // isNs and vehicleInfo are assigned above this line because every create method below
        // reads them.
        createMiddleTitle();
        createHintText();
        createLoadingImage();
        createMessageText();
        createActionButton();
    }

    /**
     * Creates the middle text
     */
    private void createHintText(){
        hintText = new MMCTextView(mainActivity());
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setText(getString(R.string.connectVerifying));
        hintText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));
        hintText.setAlpha(0);
        contentView().addView(hintText);
        onLayout(hintText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - hintText.getWidth()) / 2;
                // 200 dp from the top (25 + 100 + 25 + 50), which is 50 dp below the title's top
                // at 150 dp.
                int y = dpToPx(25 + 100 + 25 + 50);
                hintText.setX(x);
                hintText.setY(y);
            }
        });
    }


    /**
     * Creates the message text
     */
    private void createMessageText() {
        messageText =  new MMCTextView(mainActivity());
        // Width is the screen minus 40 dp, leaving 20 dp on each side once the text is centred
        // below.
        messageText.setWidth(mSW - dpToPx(40));
        messageText.setAlpha(0);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Four possible texts: a null vehicleInfo picks the verified message, otherwise the data
        // message, and for NS users the next statement replaces either one with its non-subscriber
        // counterpart.
        String text = vehicleInfo == null ?  getString(R.string.ConnectAssociatedUserVerifiedMessage1) :getString(R.string.connectDataMessage);
        if (isNs)
            text = vehicleInfo == null ? getString(R.string.ConnectNonSubscriberVerifiedMessage1) : getString(R.string.connectDataMessageNS);
        messageText.setText(text);
        messageText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.black, null));
        contentView().addView(messageText);

        onLayout(messageText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int x = (mSW - messageText.getWidth()) / 2;
                // The message's bottom lands at mSH - 70 dp, the same y given to the action
                // button's top, so the text sits directly above the button. Example at 3 px per
                // dp: mSH 1920, 70 dp = 210 px and a height of 120 give y = 1590.
                int y = mSH - dpToPx(70) - messageText.getHeight();
                messageText.setX(x);
                messageText.setY(y);
            }
        });
    }

    /**
     * Create the list of dots
     */
    private void createDots(){
        // Five 30 dp dots are stacked on the same point and hidden; each becomes visible only
        // through pulseView, after its own delay.
        dots = new ArrayList();
        for (int i =0; i < 5; i++){
            ImageView dot = new ImageView(mainActivity());
            dot.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30)));
            dot.setX(mSW2 - dpToPx(7));
            dot.setY(mSH2 - dpToPx(12));
            dot.setBackground(mainActivity().getResources().getDrawable(R.drawable.dot));
            dot.setVisibility(View.INVISIBLE);
            dots.add(dot);
            contentView().addView(dot);
        }
    }

    /**
     * Create the button that continues to the login or the vehicle settings section.
     */
    private void createActionButton(){
        // The button text follows vehicleInfo in the same way as the destination chosen in the
        // click handler below.
        actionButton = createRedButton(getString(vehicleInfo==null?R.string.TextAccept:R.string.connectDataButtonTitleRight));
        contentView().addView(actionButton);
        onLayout(actionButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Only y is set here, which puts the button's top 70 dp above the bottom of the
                // screen.
                int y = mSH - dpToPx(70);
                actionButton.setY(y);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            private boolean clicked = false;
            @Override
            public void onClick(View v) {
                // The same null test that chose the button text also picks the next section.
                if (vehicleInfo == null )
                    changeSection(new LoginSection(mainActivity()));
                else
                    changeSection(new VehicleSettingsSection(mainActivity(), null));
            }
        });
    }

    /**
     * Remove all the dots form the parent
     */
    private void removeDots(){
        // Only NS users have dots and pulses; for other users the method returns at once.
        if (!isNs)
            return;
        // Animators are cancelled before their dots are removed, because an infinite repeat never
        // stops on its own; clearing the list means a second call finds nothing to cancel.
        for (int i = 0; i < pulseAnimators.size(); i++){
            pulseAnimators.get(i).cancel();
        }
        pulseAnimators.clear();
        // Each element is cast back to View because dots is a raw list.
        for (int i = 0 ; i < dots.size(); i++){
            removeViewFromParent((View)dots.get(i));
        }
    }

    /**
     * Pulse effect.
     * @param view view to pulse
     * @param startDelay delay before the pulse starts
     * @param duration duration of one pulse
     */
    private void pulseView(final View view, long startDelay, long duration){
        // Each cycle grows the view to 20 times its size while fading it to transparent, then
        // restarts from the values it had when the animator started.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 20f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 20f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f));
        scaleDown.setStartDelay(startDelay);
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.RESTART);
        scaleDown.setDuration(duration);
        // Kept so removeDots can stop it.
        pulseAnimators.add(scaleDown);
        scaleDown.start();
        // Visibility is switched on after the same delay as the animator's start, so the dot stays
        // hidden until its first pulse begins instead of showing at full size beforehand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
            }
        }, startDelay);

    }

    /**
     * Index of the frame the next tick shows, from 1 to 4. It is only read and changed inside the
     * UI-thread runnable, and it is not reset when the cycle restarts, so a new cycle continues
     * where the last one stopped.
     */
    private int frameIndex = 1;
    private void startImageCycle(){
        imageTimer = new Timer();
        // The first tick comes after 3 s, then one every 3 s; Timer tasks run on a background
        // thread, so the image change is posted to the UI thread.
        imageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int imageId = R.drawable.frame1;
                        // Trace: the first tick shows frame1, which is already set at creation,
                        // and moves the index to 2; frames 2, 3 and 4 follow, then the index wraps
                        // back to 1, so each frame stays for 3 s.
                        switch (frameIndex) {
                            case 1:
                                imageId = R.drawable.frame1;
                                break;
                            case 2:
                                imageId = R.drawable.frame2;
                                break;
                            case 3:
                                imageId = R.drawable.frame3;
                                break;
                            case 4:
                                imageId = R.drawable.frame4;
                                break;
                        }
                        loadingImage.setImageDrawable(ContextCompat.getDrawable(mainActivity(), imageId));
                        frameIndex++;
                        if (frameIndex > 4)
                            frameIndex = 1;
                    }
                });
            }
        }, 3000, 3000);
    }

     /**
     * Creates the centered image: for NS users a static image with pulsing dots,
      * otherwise the first frame of a cycling image animation.
     */
    public void createLoadingImage() {
        loadingImage = new ImageView(mainActivity());
        //Center image
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingParams.setMargins(dpToPx(10), 0, 0, dpToPx(10));
        loadingImage.setLayoutParams(loadingParams);
        // Starts transparent and invisible; onAnimateAppear makes it visible and fades it in.
        loadingImage.animate().setDuration(0).alpha(0.0f);
        loadingImage.setVisibility(View.INVISIBLE);
        if (isNs)
            loadingImage.setImageDrawable(mainActivity().getResources().getDrawable(R.drawable.satellite));
        else
            loadingImage.setImageDrawable(mainActivity().getResources().getDrawable(R.drawable.frame1));
        loadingImage.setId(View.generateViewId());
        contentView().addView(loadingImage);

        onLayout(loadingImage, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The dots are created only after the image is laid out, so dots is still null
                // before this callback runs.
                centerToView(loadingImage);
                if (isNs)
                    createDots();
            }
        });
    }

    @Override
    protected void createMiddleTitle(){
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        String title = vehicleInfo == null ? getString(R.string.ConnectAssociatedUserVerifiedTitle1) : getString(R.string.connectDataMessageTitle);
        mMainMiddleTitle.setText(title);
        contentView().addView(mMainMiddleTitle);
        onLayout(mMainMiddleTitle, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // The title's top sits at 150 dp, matching the other registration screens.
                int y = dpToPx(100) + dpToPx(50);
                mMainMiddleTitle.setY(y);
            }
        });
    }


    @Override
    public void onAnimateAppear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
        slide(hintText, SlideDir.U, 50, false, false, 500, 50);
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.animate().setStartDelay(100).setDuration(500L).alpha(1.0f).withLayer();
        slide(messageText, SlideDir.U, 50, false, false, 500, 150);
        actionButton.animate().setStartDelay(200).setDuration(500L).scaleX(1).scaleY(1).alpha(1).withLayer();
        // Pulses start only when all five dots exist. Delays step by 1000 ms with a 5000 ms
        // period, so a new pulse begins every second and five run overlapped at even spacing.
        if (isNs && dots.size() > 4) {
            pulseView((View) dots.get(0), 0, 5000);
            pulseView((View) dots.get(1), 1000, 5000);
            pulseView((View) dots.get(2), 2000, 5000);
            pulseView((View) dots.get(3), 3000, 5000);
            pulseView((View) dots.get(4), 4000, 5000);
        }
    }

    @Override
    public void onAnimateDisappear() {
        slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
        slide(hintText, SlideDir.U, 50, true, true, 500, 50);
        slide(messageText, SlideDir.U, 50, true, true, 500, 100);
        // The button and the image are detached only at the end of their fades, while removeDots
        // below takes the dots away at once.
        actionButton.animate().setStartDelay(150).scaleX(0).scaleY(0).alpha(0).setDuration(500L).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(actionButton);
            }
        });
        loadingImage.animate().setStartDelay(200).alpha(0.0f).setDuration(500L).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                removeViewFromParent(loadingImage);
            }
        });
        removeDots();
    }

    @Override
    public void onDidAppear() {
        String title = getString(R.string.ConnectAssociatedTitle1);
        // Shown after the appear transition has finished.
        showMessageWithCallButton(mainActivity(), "", title, null);
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onWillAppear() {
        // System UI is hidden before the appear animation; the frame cycle starts only for non-NS
        // users, who have no dots.
        mainActivity().hideSystemUi();
        if (!isNs){
            startImageCycle();
        }
    }

    @Override
    public void onWillDisappear() {
        // Cancelling stops further ticks, and setting the field to null makes a repeated call do
        // nothing; a later onWillAppear creates a fresh Timer.
        if (imageTimer != null) {
            imageTimer.cancel();
            imageTimer = null;
        }
    }
}
