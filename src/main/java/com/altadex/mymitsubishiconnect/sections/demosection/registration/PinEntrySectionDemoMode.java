/*
 * Demo-mode PIN entry screen: a title and hint built in createMiddleTitle, plus a PIN holder. When
 * the entered text reaches pinLength, the holder's listener schedules a switch to
 * ReEnterPinSectionDemoMode through DemoHelper.postTask with 2500. DemoHelper.typePin fills in the
 * demo PIN from onDidAppear and from onRegistrationDemo, which also schedules the switch itself.
 * The activity is kept in a field so the holder and the next screen are built from it. The back
 * button is disabled until onDidAppear.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.registration;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.BaseDemoModeSection;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.PinHolderView;

public class PinEntrySectionDemoMode extends BaseDemoModeSection
{
    private PinHolderView pinHolder;
    /**
     * Same activity that is passed to super; kept so setupPinHolder and advanceToReEnterPin can
     * use it directly.
     */
    private MainActivity2 activity;
    private int pinLength = 4;
    private MMCTextView hintText;

    //**************************************************************************************************************************
    public PinEntrySectionDemoMode(MainActivity2 activity)
    {
        super(activity);
        // Must be set before setupPinHolder, which passes this field to the PinHolderView.
        this.activity = activity;

        // The PIN holder is added first, so the title, hint and back button are added to
        // contentView after it.
        setupPinHolder();
        createMiddleTitle();
        createNavigationBack();
    }

    //**************************************************************************************************************************
    private void resetPinHolder()
    {
        // Fills the holder with DemoHelper.demoPin. When the text reaches pinLength characters,
        // the listener calls advanceToReEnterPin.
        DemoHelper.typePin(this.pinHolder, DemoHelper.demoPin);
    }

    //**************************************************************************************************************************
    private void advanceToReEnterPin()
    {
        DemoHelper.postTask(2500, new Runnable()
        {
            @Override
            public void run()
            {
                PinEntrySectionDemoMode.this.changeSection(new ReEnterPinSectionDemoMode(activity));
                // Pushes the re-entry screen's constructor reference, cast to the
                // DemoModeBackStack functional interface, onto the shared DemoHelper.backStack.
                DemoHelper.backStack.push((DemoModeBackStack) ReEnterPinSectionDemoMode::new);
            }
        });
    }

    //**************************************************************************************************************************
    private void setupPinHolder()
    {
        pinHolder = new PinHolderView(activity, new ITextChange()
        {
            @Override
            public void onTextChange(String text)
            {
                // Only an exact length match triggers the move. With pinLength 4, the fourth
                // character schedules it.
                if (text.length() == pinLength)
                {
                    advanceToReEnterPin();
                }
            }
        });

        contentView().addView(pinHolder);
        pinHolder.setId(View.generateViewId());

        onLayout(pinHolder, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Centred within mSW using the measured width, which is known only once the layout
                // handler fires. The top sits at 220 dp.
                int x = (mSW - pinHolder.getWidth()) / 2;
                int y = dpToPx(220);

                pinHolder.setX(x);
                pinHolder.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    @Override
    protected void createMiddleTitle()
    {
        // Assigned before the super call so the base createMiddleTitle works on this
        // FontFitTextView.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(getString(R.string.pin_entry_title));
        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                int y = dpToPx(150);
                mMainMiddleTitle.setY(y);
            }
        });

        //******************************************** the text under the title
        hintText = new MMCTextView(activity);
        hintText.setTypeface(null, Typeface.BOLD);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setText(getString(R.string.pin_entry_hint));
        hintText.setTextColor(ResourcesCompat.getColor(activity.getResources(), android.R.color.darker_gray, null));
        // Starts transparent; the slide in onAnimateAppear brings it in 50 after the title.
        hintText.setAlpha(0);
        contentView().addView(hintText);

        onLayout(hintText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady()
            {
                // Centred horizontally at 210 dp, below the title at 150 dp.
                int x = (mSW - hintText.getWidth()) / 2;
                int y = dpToPx(210);

                hintText.setX(x);
                hintText.setY(y);
            }
        });
    }

    //**************************************************************************************************************************
    @Override
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        // Disabled until onDidAppear enables it again.
        mBtnNavBack.setEnabled(false);
    }

    //******************************************
    @Override
    public String getClassName()
    {
        return "PinEntrySectionDemoMode";
    }

    //**************************************************************************************************************************
    @Override
    public void onRegistrationDemo()
    {
        super.onRegistrationDemo();

        resetPinHolder();
        // Schedules the move directly as well, without waiting for the listener.
        advanceToReEnterPin();
    }

    //**************************************************************************************************************************
    @Override
    public void onAnimateAppear() 
    {
        super.onAnimateAppear();

        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        
        animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

        slide(hintText, Section.SlideDir.U, 50, false, false, 500, 50);

        // The keyboard is shown as the views start animating in.
        pinHolder.showKeyboard();
    }

    //**************************************************************************************************************************
    @Override
    public void onAnimateDisappear()
    {
        super.onAnimateDisappear();
        
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);

        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(hintText, Section.SlideDir.U, 50, true, true, 500, 50);

        //hide the pin holder view
        pinHolder.animate().setStartDelay(100).scaleX(0).scaleY(0).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                // Detached once the 500 shrink-and-fade, started after 100, has ended.
                PinEntrySectionDemoMode.this.removeViewFromParent(pinHolder);
            }
        });
        
        // The keyboard is hidden immediately rather than after the holder's animation.
        pinHolder.hideKeyboard();
    }

    //**************************************************************************************************************************
    @Override
    public void onDidAppear() 
    {
        mBtnNavBack.setEnabled(true);

        // Typing the demo PIN here fires the listener, which starts the 2500 wait before the
        // re-entry screen.
        resetPinHolder();
    }

    //**************************************************************************************************************************
    @Override
    public void onDidDisappear() { }

    //**************************************************************************************************************************
    @Override
    public void onWillAppear() 
    {
        // Boxes are shown before the appear animation, so they are ready when onDidAppear types
        // the PIN.
        pinHolder.showBoxes();
    }
    
    //**************************************************************************************************************************
    @Override
    public void onWillDisappear() { }
}
