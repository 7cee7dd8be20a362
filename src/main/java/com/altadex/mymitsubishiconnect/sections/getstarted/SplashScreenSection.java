/*
 * Shows the splash screen: red lines plus a logo that grows and then shrinks, all played as one
 * AnimatorSet started once the section has appeared. The SplashAnimationListener attached in
 * setupAnimations moves on to the next section through the package-private open methods. On
 * disappear the logo scales out, then the views are removed and the fields are nulled, so nothing
 * that touches them may run afterwards.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.language.RegionSection;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.views.SplashRedLines;

/**
 * Splash section
 *
 */
public class SplashScreenSection extends Section {
    
    SplashRedLines redLines;         // red lines on splash screen
    ImageView logoView;               // logo image
    /**
     * Created when the field is initialized so setupAnimations can use it from the constructor; it
     * is nulled in onDidDisappear.
     */
    AnimatorSet animatorSet = new AnimatorSet(); // whole splash animation
    /**
     * Read by RegionCheckRunnable through the listener to apply or collect the locale settings.
     */
    LanguageComponent languageComponent;        // language component
    
    public SplashScreenSection(MainActivity2 activity) {
        super(activity);
        languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
        redLines = new SplashRedLines(mainActivity());
        contentView().addView(redLines);
        Bitmap logoBitmap = decodeBitmap(activity, R.drawable.fullstar);
        logoView = new ImageView(activity);
        logoView.setImageBitmap(logoBitmap);
        logoView.setScaleX(0f);
        logoView.setScaleY(0f);
        
        // The logo reuses the very same params object as the red lines, so adding CENTER_IN_PARENT
        // centers both views; the cast expects the content view to supply RelativeLayout params.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) redLines.getLayoutParams();
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        logoView.setLayoutParams(layout);
        
        contentView().addView(logoView);
        // Must come after logoView and redLines are assigned, because the animators target them.
        setupAnimations();
    }
    
    final void openConnecting() {
        changeSection(new ConnectingSection(mainActivity(), null, null));
    }
    
    final void openLetsGetStarted() {
        changeSection(new LetsGetStartSection(mainActivity()));
    }
    
    /**
     * Unlike the other open methods, the login section is built lazily through a generator passed
     * to changeSection.
     */
    final void openLogin() {
        changeSection(new Section.IGenerator() {
            @Override
            public Section generate() {
                return new LoginSection(mainActivity());
            }
        });
    }
   
    final void openRegion() {
        changeSection(new RegionSection(mainActivity()));
    }

    private Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
    
    private void startAnimation() {
        animatorSet.start();
    }

    @Override
    public String getClassName() {
        return "SplashScreenSection";
    }


    @Override
    public void onWillAppear() {
        mainActivity().hideNavigationButtons();

    }

    /**
     * Starting here, rather than in the constructor, means the region check can only run after the
     * section is on screen.
     */
    @Override
    public void onDidAppear() {
        // start animation
        startAnimation();
    }

    @Override
    public void onAnimateAppear() {
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onAnimateDisappear() {
        animate(logoView, 0, 500, 0.0f, 0.0f, 0, true);
    }

    /**
     * Removing the listeners stops any further callbacks from posting another region check after
     * the views and fields are gone.
     */
    @Override
    public void onDidDisappear() {
        // release splash red lines
        redLines.release();
        // remove views
        removeViewFromParent(logoView);
        removeViewFromParent(redLines);
        animatorSet.removeAllListeners();
        animatorSet = null;
        logoView = null;
        redLines = null; 
    }
    
    /**
     * The logo scales from 0 to 1.5 over 0–300 ms and back to 0 over 600–900 ms, alongside the red
     * lines' own set; the whole set ends when its longest child ends.
     */
    public void setupAnimations() {
        ObjectAnimator expandX = ObjectAnimator.ofFloat(logoView, "scaleX", 0, 1.5f);
        expandX.setDuration(300);
        ObjectAnimator expandY = ObjectAnimator.ofFloat(logoView, "scaleY", 0, 1.5f);
        expandY.setDuration(300);
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(logoView, "scaleX", 1.5f, 0);
        shrinkX.setDuration(300);
        shrinkX.setStartDelay(600);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(logoView, "scaleY", 1.5f, 0);
        shrinkY.setDuration(300);
        shrinkY.setStartDelay(600);
        animatorSet.playTogether(redLines.getAnimatorSet(), expandX, expandY, shrinkX, shrinkY);
        // add listener
        animatorSet.addListener(new SplashAnimationListener(this));
    }
}
