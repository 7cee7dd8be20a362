/*
 * Entry screen of the preset area: it shows an intro text and a "go next" arrow. It opens
 * SelectPresetSection with no initial profile when the arrow is tapped, when the arrow is swiped
 * upward, or when the section gets an upward swipe. On appearing it resets the background, hides
 * the system UI, animates the activity's buttons in and enables background touch; before
 * disappearing it disables that touch and slides its views out. Left and right swipes show or hide
 * bottom bar item 5555.
 */
package com.altadex.mymitsubishiconnect.sections.preset;

import android.view.View;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.tools.SwipeDetector;

public class PresetsSection extends Section
{
    public PresetsSection(MainActivity2 mainActivity)
    {
        super(mainActivity);
        this.createLargeText(this.getString(R.string.preset_message_main_item_msg_intro));
        this.createGoNextView(this.getString(R.string.preset_message_main_item_msg_link));
        this.changePositionButtonNotification();
    }

    public String getClassName()
    {
        return "PresetsSection";
    }


    protected void createGoNextView(String text)
    {
        super.createGoNextView(text);

        // mDownArrowView is created by the super call, so the detector must be attached after it.
        final SwipeDetector swipeDetector = new SwipeDetector(this.mDownArrowView);

        swipeDetector.setOnSwipeEvent(new SwipeDetector.onSwipeEvent()
        {
            @Override
            public void onSwipe(View v, SwipeDetector.SwipeTypeEnum swipeType)
            {
                // Only bottom-to-top swipes open the list; every other direction is ignored.
                if (swipeType == SwipeDetector.SwipeTypeEnum.BOTTOM_TO_TOP)
                {
                    openSelectPresets();
                }
            }
        });

        swipeDetector.setOnTouchEvent(new SwipeDetector.OnTouchEvent()
        {
            @Override
            public void onTouch()
            {
                openSelectPresets();
            }
        });

    }

    private void openSelectPresets()
    {
        PresetsSection.this.changeSection(new IGenerator()
        {
            public Section generate()
            {
                // Disables the arrow at the moment the next section is generated, so it stays off
                // while SelectPresetSection takes over.
                mDownArrowView.setEnabled(false);
                // A null initial profile means SelectPresetSection never runs its
                // selectInitialPreset step.
                return new SelectPresetSection(PresetsSection.this.mainActivity(), null);
            }
        });
    }


    public void onWillAppear()
    {
        this.mainActivity().getBackgroundView().resetState();
        this.mainActivity().getBackgroundView().showDefault();
        this.mainActivity().hideSystemUi();
        this.mainActivity().animateButtonsIn();
        this.enableBackgroundTouchView(true);
    }

    public void onAnimateAppear()
    {
        this.mainActivity().getVehicleView().animateIn();
        this.slide(this.mTxtLarge, Section.SlideDir.U, 100, false, false, 500, 50);
        this.slide(this.mDownArrowView, Section.SlideDir.U, 100, false, false, 500, 100);
    }

    public void onDidAppear()
    {
    }

    public void onWillDisappear()
    {
        this.enableBackgroundTouchView(false);
    }

    public void onAnimateDisappear()
    {
        this.mainActivity().getVehicleView().animateOut();
        this.slide(this.mTxtLarge, Section.SlideDir.U, 100, true, true, 500, 0);
        this.slide(this.mDownArrowView, Section.SlideDir.U, 100, true, true, 500, 50);
    }

    public void onDidDisappear()
    {
    }

    @Override
    public boolean swipeLeftAction()
    {
        // Returning true reports the swipe as handled.
        this.mainActivity().showBottomBarItem(5555);
        return true;
    }

    @Override
    public boolean swipeRightAction()
    {
        this.mainActivity().hideBottomBarItem(5555);
        return true;
    }

    public boolean swipeUpAction()
    {
        this.openSelectPresets();
        return true;
    }
}
