/*
 * A reduced climate screen that builds only the title, the go-next arrow, the defrost icon and the
 * temperature label from the given ClimateProperty. It reads no selected vehicle and no
 * temperature limits. The views are positioned in onLayout callbacks, slid in with staggered
 * delays after the vehicle view's intro animation starts, and slid out on disappear. The arrow or
 * an upward swipe opens ClimateSettingSectionDemoMode with the same ClimateProperty. swipeUpAction
 * is the only swipe handler overridden here.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.climate;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.util.TypedValue;

import com.valrira.atsp.service.model.property.ClimateProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class ClimateSectionDemoMode extends Section {

    private ClimateProperty climate;
    private float minTemperature = 0.0f;
    private float maxTemperature = 0.0f;
    private MMCTextView temperatureText;
    private ImageView defrostIcon;
    private final String degreeSymbol = "°";
    private final String celsiusSymbol = "℃";
    private final String fahrenheitSymbol = "℉";
    private float bottomOffset;
    private float sectionWidth;

    public ClimateSectionDemoMode(MainActivity2 mainActivity2, ClimateProperty climate) {
        super(mainActivity2);
        this.climate = climate;
        this.sectionWidth = this.mSW2;
        int height = this.mSH2;
        // bottomOffset is 85% of mSH2, so 2000 gives 1700. The defrost icon and the label sit
        // dpToPx(50) below it.
        this.bottomOffset = height - height * 0.15f;

        createLargeText(getString(R.string.spa_global_climate_title));

        createGoNextView(getString(R.string.goto_settings));

        addTemperatureViews();

        changePositionButtonNotification();

        // Tapping the arrow is the same as swiping up: both call openClimateSettings.
        this.mDownArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClimateSettings();
            }
        });
    }

    private void addTemperatureViews() {
        this.defrostIcon = new ImageView(mainActivity());
        // The drawable is chosen once from climate.isDefrost(). The label text here does not
        // change for defrost.
        defrostIcon.setBackground(getDrawable(climate.isDefrost() ? R.drawable.defrost_status_active_icon : R.drawable.defrost_status_inactive_icon));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        defrostIcon.setLayoutParams(layoutParams);
        defrostIcon.setAlpha(0f);
        contentView().addView(defrostIcon);
        onLayout(defrostIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Placed only after layout, 20 dp from the left edge.
                defrostIcon.setX(dpToPx(20));
                defrostIcon.setY(bottomOffset + dpToPx(50));
            }
        });

        this.temperatureText = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        temperatureText.setLayoutParams(layoutParams2);
        temperatureText.setBackgroundColor(Color.TRANSPARENT);
        temperatureText.setTypeface(null, Typeface.BOLD);
        temperatureText.setTextColor(Color.GRAY);
        temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
        // Demo mode always shows the temperature in Fahrenheit
        String text = String.format("%d", (int) climate.temperature()) + fahrenheitSymbol;
        // The (int) cast above truncates, so 72.9 gives "72℉". climate.unit() is not read, and no
        // limit labels are used.
        this.temperatureText.setText(text);
        this.temperatureText.setAlpha(0f);
        contentView().addView(temperatureText);
        onLayout(this.temperatureText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Right-aligned 20 dp from mSW. It waits for layout because getWidth() is only
                // known then.
                temperatureText.setX(mSW - temperatureText.getWidth() - dpToPx(20));
                temperatureText.setY((bottomOffset + dpToPx(50)));
            }
        });
        // The empty listener still makes the label clickable, so this view handles taps on it.
        this.temperatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void openClimateSettings() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                // This is the only place the arrow is disabled in this class: inside the
                // generator, when the settings section is built.
                mDownArrowView.setEnabled(false);
                return new ClimateSettingSectionDemoMode(mainActivity(), climate);
            }
        });
    }

    @Override
    public String getClassName() {
        return "ClimateSectionDemoMode";
    }

    @Override
    public void onAnimateAppear() {
        // The vehicle view's intro animation starts before the staggered slides: 50, 100, 150 and
        // 200 ms delays, each over 500 ms.
        mainActivity().getVehicleView().playIntroAnimation();
        slide(this.mTxtLarge, SlideDir.U, 100, false, false, 500, 50);
        slide(this.mDownArrowView, SlideDir.U, 100, false, false, 500, 100);
        slide(this.defrostIcon, SlideDir.U, 50, false, false, 500, 150);
        slide(this.temperatureText, SlideDir.U, 50, false, false, 500, 200);
    }

    @Override
    public void onAnimateDisappear() {
        // The exit slides use the same order with every delay 50 ms earlier, starting at 0.
        slide(this.mTxtLarge, SlideDir.U, 100, true, true, 500, 0);
        slide(this.mDownArrowView, SlideDir.U, 100, true, true, 500, 50);
        slide(this.defrostIcon, SlideDir.U, 50, true, true, 500, 100);
        slide(this.temperatureText, SlideDir.U, 50, true, true, 500, 150);
    }

    /**
     * Nothing to re-enable here, since onWillAppear leaves the arrow enabled.
     */
    @Override
    public void onDidAppear() {
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
        // The same setup as the full climate screen, minus the refresh-pending check and minus
        // disabling the arrow.
        mainActivity().getBackgroundView().stopAnimations();
        mainActivity().getBackgroundView().resetState();
        mainActivity().hideSystemUi();
        mainActivity().animateButtonsIn();
        mainActivity().getVehicleView().resetPosition();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        mainActivity().getBackgroundView().stopAnimations();
        mainActivity().getBackgroundView().resetState();
        // Hides the refresh indicator even though this class never shows it.
        mainActivity().getVehicleView().showRefreshIndicator(false);
        enableBackgroundTouchView(false);
    }

    /**
     * Swiping up opens the demo settings, as tapping the arrow does, and always returns true.
     */
    @Override
    public boolean swipeUpAction() {
        openClimateSettings();
        return true;
    }
}
