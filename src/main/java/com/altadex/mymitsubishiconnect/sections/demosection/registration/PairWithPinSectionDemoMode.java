/*
 * Demo-mode pairing screen that shows a title, a bold grey hint and a PIN entry view, then fills
 * the PIN in by itself through DemoHelper.typePin. When the entry view reports text exactly
 * pinLength long, it hands DemoHelper.postTask a runnable, with 2500 as its first argument, that
 * switches to PairSuccessSectionDemoMode and pushes that screen's constructor reference onto
 * DemoHelper.backStack. The back button stays disabled from construction until onDidAppear. The
 * appear and disappear callbacks slide the texts in or out and show or hide the keyboard.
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

public class PairWithPinSectionDemoMode extends BaseDemoModeSection
{
    private PinHolderView pinHolder;
    /**
     * Number of characters that counts as a complete PIN. The listener compares the entered text's
     * length to it exactly, so only a 4-character entry schedules the move and shorter or longer
     * text does nothing.
     */
    private int pinLength = 4;
    private MMCTextView hintText;
    
    //******************************************************************************************************************
    public PairWithPinSectionDemoMode(MainActivity2 activity)
    {
        super(activity);
        
        // Built top to bottom: back button and title first, then the hint and PIN holder. Children
        // added later to contentView are drawn above earlier ones.
        createNavigationBack();
        createMiddleTitle();
        
        setupHintText();
        setupPinHolder();
        
    }

    //******************************************************************************************************************
    private void setupPinHolder()
    {
        pinHolder = new PinHolderView(mainActivity(), new ITextChange()
        {
            @Override
            public void onTextChange(String text)
            {
                // An equality test, not at-least, so the move is scheduled when the text length
                // reaches exactly pinLength.
                if (text.length() == pinLength)
                {
                    DemoHelper.postTask(2500, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PairWithPinSectionDemoMode.this.changeSection(new PairSuccessSectionDemoMode(PairWithPinSectionDemoMode.this.mainActivity()));
                            // The constructor reference is cast to the DemoModeBackStack
                            // functional interface so it can be stored on the shared
                            // DemoHelper.backStack.
                            DemoHelper.backStack.push((DemoModeBackStack) PairSuccessSectionDemoMode::new);
                        }
                    });
                }
            }
        });

        contentView().addView(pinHolder);
        pinHolder.setId(View.generateViewId());

        onLayout(pinHolder, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady() {
                // getWidth is only meaningful after layout, which is why centring happens in the
                // handler. For example, mSW 1080 and a 600 px holder give x = 240, with the top
                // placed 220 dp down.
                int x = (mSW - pinHolder.getWidth()) / 2;
                int y = dpToPx(220);

                pinHolder.setX(x);
                pinHolder.setY(y);
            }
        });
    }

    //******************************************************************************************************************
    private void setupHintText()
    {
        hintText = new MMCTextView(mainActivity());
        hintText.setTypeface(null, Typeface.BOLD);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setText(mainActivity().getResources().getString(R.string.pair_with_pin_hint));
        hintText.setTextColor(ResourcesCompat.getColor(mainActivity().getResources(), android.R.color.darker_gray, null));
        // Starts fully transparent, so it stays hidden until onAnimateAppear slides it in after
        // the title.
        hintText.setAlpha(0);
        contentView().addView(hintText);

        onLayout(hintText, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady() {
                int x = (mSW - hintText.getWidth()) / 2;
                int y = dpToPx(210);

                hintText.setX(x);
                hintText.setY(y);
            }
        });
    }

    //******************************************************************************************************************
    @Override
    protected void createMiddleTitle()
    {
        // Assigned before super.createMiddleTitle so the base call runs with this FontFitTextView,
        // built with the 20 dp and 34 dp arguments, already in the field.
        mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
        super.createMiddleTitle();
        mMainMiddleTitle.setText(mainActivity().getResources().getString(R.string.pair_with_pin_title));
        contentView().addView(mMainMiddleTitle);

        onLayout(mMainMiddleTitle, new ILayoutHandler()
        {
            @Override
            public void onLayoutReady() {
                // Only the vertical position is set here. The title sits at 150 dp, above the hint
                // at 210 dp.
                int y = dpToPx(150);
                mMainMiddleTitle.setY(y);
            }
        });
    }

    //******************************************************
    @Override
    protected void createNavigationBack()
    {
        super.createNavigationBack();
        // Disabled here so the back button cannot be used while the screen is still appearing;
        // onDidAppear turns it back on.
        mBtnNavBack.setEnabled(false);
    }

    //******************************************
    @Override
    public String getClassName()
    {
        return "PairWithPinSectionDemoMode";
    }

    //******************************************************************************************************************
    @Override
    public void onRegistrationDemo()
    {
        super.onRegistrationDemo();

        // In the registration demo the PIN is typed automatically. Reaching pinLength then fires
        // the listener, which schedules the move to the success screen.
        DemoHelper.typePin(pinHolder, DemoHelper.demoPin);
    }

    //******************************************************************************************************************
    @Override
    public void onAnimateAppear()
    {
        super.onAnimateAppear();
        
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 0);
        slide(hintText, Section.SlideDir.U, 50, false, false, 500, 50);
        
        animate(mBtnNavBack, 0, 500, 1, 1, 1);

        // The keyboard is requested as the views start animating in, and onAnimateDisappear hides
        // it again.
        pinHolder.showKeyboard();
    }

    //******************************************************************************************************************
    @Override
    public void onAnimateDisappear()
    {
        super.onAnimateDisappear();
        
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 0);
        slide(hintText, Section.SlideDir.U, 50, true, true, 500, 50);

        //hide the pin holder view
        pinHolder.animate().setStartDelay(100).alpha(0).setDuration(500).withLayer().withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                // Detached only when the 500 fade, started after a 100 delay, ends, so the holder
                // stays on screen while it fades.
                removeViewFromParent(pinHolder);
            }
        });
        
        // The keyboard is hidden right away, not at the end of the fade.
        pinHolder.hideKeyboard();
    }

    //******************************************************************************************************************
    @Override
    public void onDidAppear() 
    {
        mBtnNavBack.setEnabled(true);

        // Typing the demo PIN once the screen has appeared fires the listener, which schedules the
        // move to the success screen.
        DemoHelper.typePin(pinHolder, DemoHelper.demoPin);
    }

    //******************************************************************************************************************
    @Override
    public void onDidDisappear() { }

    //******************************************************************************************************************
    @Override
    public void onWillAppear() 
    {
        // Shows the PIN boxes before any appear animation, so they are in place when onDidAppear
        // types into them.
        pinHolder.showBoxes();
    }
    
    //******************************************************************************************************************
    @Override
    public void onWillDisappear() { }
}
