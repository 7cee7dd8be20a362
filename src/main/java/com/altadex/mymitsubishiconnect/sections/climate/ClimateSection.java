/*
 * Builds the climate screen for the selected vehicle: a center icon, a large title, a go-next
 * arrow, a defrost status icon and a temperature label, all added to contentView() and positioned
 * in onLayout callbacks. The constructor loads the temperature limits before it builds the label,
 * because the label text depends on them. The appear, disappear and did-appear hooks animate these
 * views and switch their enabled state. Tapping the arrow or swiping up opens
 * ClimateSettingSection with the same ClimateProperty; tapping the center icon or swiping down
 * switches to GarageSection.
 */
package com.altadex.mymitsubishiconnect.sections.climate;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.ClimateProperty;
import com.valrira.atsp.service.model.property.Units;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.garage.GarageSection;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class ClimateSection extends Section {

    private ImageView centerIcon;
    private ClimateProperty climate;
    /**
     * Set by loadTemperatureLimits; both stay 0 when the vehicle has no remote A/C operation.
     */
    private float minTemperature = 0.0f;
    private float maxTemperature = 0.0f;
    private MMCTextView temperatureText;
    private ImageView defrostIcon;
    private final String degreeSymbol = "°";
    private final String celsiusSymbol = "℃";
    private final String fahrenheitSymbol = "℉";
    /**
     * Vertical anchor for the defrost icon and the temperature label: 85% of mSH2, so mSH2 = 2000
     * gives 1700, and both views sit dpToPx(50) below it.
     */
    private float bottomOffset;
    private float sectionWidth;

    public ClimateSection(MainActivity2 mainActivity2, ClimateProperty climate) {
        super(mainActivity2);
        this.climate = climate;
        this.sectionWidth = this.mSW2;
        int height = this.mSH2;
        this.bottomOffset = height - height * 0.15f;

        // Without a selected vehicle the constructor stops here, so no views are built and the
        // view fields stay null. loadTemperatureLimits relies on this check because it reads the
        // vehicle without testing for null.
        if(AppData.getInstance().getSelectedVehicle() == null)
            return;

        // Must run before addTemperatureViews, which compares the current temperature with these
        // limits to choose its label.
        loadTemperatureLimits();

        addCenterIcon();

        createLargeText(getString(R.string.spa_global_climate_title));

        createGoNextView(getString(R.string.goto_settings));

        addTemperatureViews();

        changePositionButtonNotification();

        this.setArrowClickListener();

        // When MainActivity2 reports section changes as locked, the vehicle view is updated with
        // the selected vehicle (second argument true) and the lock is cleared here.
        if(mainActivity2.isSectionChangeLocked()){
            Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();
            mainActivity2.getVehicleView().updateVehicle(selectedVehicle, true);
            mainActivity2.setSectionChangeLocked(false);
        }
    }

    private void setArrowClickListener() {
        this.mDownArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClimateSettings();
            }
        });
    }

    private void addTemperatureViews() {
        this.defrostIcon = new ImageView(mainActivity());
        // The drawable is chosen from climate.isDefrost() once, when the section is built.
        defrostIcon.setBackground(getDrawable(climate.isDefrost() ? R.drawable.defrost_status_active_icon : R.drawable.defrost_status_inactive_icon));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        defrostIcon.setLayoutParams(layoutParams);
        defrostIcon.setAlpha(0f);
        contentView().addView(defrostIcon);
        // Placed only after layout, 20 dp from the left edge and 50 dp below bottomOffset.
        onLayout(defrostIcon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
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
        // Celsius keeps one decimal, so 22.5 gives "22.5℃". Any other unit is cast to int, which
        // truncates, so 72.9 gives "72℉". String.format uses the default locale, so the Celsius
        // decimal separator follows that locale.
        String text = climate.unit() == Units.TemperatureUnit.Celsius ? String.format("%.1f", climate.temperature()) + celsiusSymbol
                : String.format("%d", (int) climate.temperature()) + fahrenheitSymbol;
        // The limit values and defrost are shown as labels instead of a number
        if (climate.temperature() == maxTemperature || climate.isDefrost()) {
            // Reached when defrost is on or the temperature equals maxTemperature, both checked
            // before minTemperature. If no limits were loaded, both limits are 0, so a temperature
            // of exactly 0 also lands here.
            text = getString(R.string.remote_climate_preset);
        } else if (climate.temperature() == minTemperature) {
            text = getString(R.string.spa_global_climate_low);
        }
        this.temperatureText.setText(text);
        this.temperatureText.setAlpha(0f);
        contentView().addView(temperatureText);
        onLayout(this.temperatureText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Right-aligned with a 20 dp margin, which needs getWidth() and so waits for
                // layout. For example, mSW 1080, width 200 and dpToPx(20) = 60 give x = 820.
                temperatureText.setX(mSW - temperatureText.getWidth() - dpToPx(20));
                temperatureText.setY((bottomOffset + dpToPx(50)));
            }
        });
        // The listener does nothing, but setting it makes the label clickable, so this view
        // handles taps on it.
        this.temperatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void addCenterIcon() {
        final ImageView icon = new ImageView(mainActivity());
        // Starts disabled and scaled to zero. onAnimateAppear grows it and onDidAppear enables it,
        // so it takes no taps during the entry transition.
        icon.setEnabled(false);
        icon.setBackground(getDrawable(R.drawable.climate_center_icon));
        // A fixed size of 150x150 in raw pixels, not dp.
        icon.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
        icon.setScaleX(0.0f);
        icon.setScaleY(0.0f);
        icon.setImageAlpha(0);
        contentView().addView(icon);
        this.centerIcon = icon;
        onLayout(icon, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                int width = icon.getWidth();
                // y is 12% of mSH, truncated, minus 100 px, so mSH 2000 gives 240 − 100 = 140. x
                // centers the icon with integer division, so mSW 1080 and width 150 give 465.
                int y = ((int) (((float) mSH) * 0.12f)) - 100;
                icon.setX((mSW - width) / 2);
                icon.setY(y);
            }
        });
        this.centerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownAction();
            }
        });
    }

    // Reads the allowed temperature range from the remote A/C operation of the selected vehicle
    private void loadTemperatureLimits() {
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        // Looks up the operation by the RemoteAC operation name. If the operation is absent, both
        // limits keep their value of 0.
        VehicleOperation remoteOperation = vehicle.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString());
        if (remoteOperation != null) {
            // The config keys follow climate.unit(), so the limits share the unit of
            // climate.temperature(). Any other unit leaves the limits unchanged. Each value is
            // cast to Float, so these keys must hold Float values.
            switch (climate.unit()) {
                case Celsius:
                    minTemperature = (Float) remoteOperation.getConfig().get("climate_min_cel");
                    maxTemperature = (Float) remoteOperation.getConfig().get("climate_max_cel");
                    break;
                case Fahrenheit:
                    minTemperature = (Float) remoteOperation.getConfig().get("climate_min_fah");
                    maxTemperature = (Float) remoteOperation.getConfig().get("climate_max_fah");
                    break;
            }
        }
    }

    private void openClimateSettings() {
        // Both navigation paths go through changeSection with an IGenerator. The arrow is disabled
        // inside generate(), when the next section is built.
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                mDownArrowView.setEnabled(false);
                return new ClimateSettingSection(mainActivity(), climate);
            }
        });
    }

    private void handleDownAction() {
        changeSection(new IGenerator() {
            @Override
            public Section generate() {
                // Before GarageSection is created, the center icon is both disabled and made
                // non-clickable.
                centerIcon.setEnabled(false);
                centerIcon.setClickable(false);
                return new GarageSection(mainActivity());
            }
        });
    }

    @Override
    public String getClassName() {
        return "ClimateSection";
    }

    @Override
    public void onAnimateAppear() {
        // Views enter one after another: the title at 50 ms, the arrow at 100, the defrost icon at
        // 150 and the label at 200, each over 500 ms. The center icon scales and fades in from 200
        // ms.
        slide(this.mTxtLarge, SlideDir.U, 100, false, false, 500, 50);
        slide(this.mDownArrowView, SlideDir.U, 100, false, false, 500, 100);
        slide(this.defrostIcon, SlideDir.U, 50, false, false, 500, 150);
        slide(this.temperatureText, SlideDir.U, 50, false, false, 500, 200);

        this.centerIcon.animate()
                .setStartDelay(200)
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .withLayer();

    }

    @Override
    public void onAnimateDisappear() {
        // The exit uses the same order with every delay 50 ms earlier, starting at 0.
        slide(this.mTxtLarge, SlideDir.U, 100, true, true, 500, 0);
        slide(this.mDownArrowView, SlideDir.U, 100, true, true, 500, 50);
        slide(this.defrostIcon, SlideDir.U, 50, true, true, 500, 100);
        slide(this.temperatureText, SlideDir.U, 50, true, true, 500, 150);

        // After the shrink ends, the center icon is removed from its parent. No other view is
        // removed by this class.
        this.centerIcon.animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .alpha(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(centerIcon);
                    }
                });
    }

    @Override
    public void onDidAppear() {
        // The center icon was disabled in addCenterIcon and the arrow in onWillAppear. Both become
        // tappable only here, after the appear transition.
        this.centerIcon.setEnabled(true);
        this.mDownArrowView.setEnabled(true);
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {
        mainActivity().getBackgroundView().stopAnimations();
        mainActivity().getBackgroundView().resetState();
        mainActivity().hideSystemUi();
        mainActivity().animateButtonsIn();
        mainActivity().getVehicleView().resetPosition();
        // Shows the refresh indicator only when AppData reports a pending refresh. onWillDisappear
        // always hides it.
        if (AppData.getInstance().isRefreshPending()) {
            mainActivity().getVehicleView().showRefreshIndicator(true);
        }
        enableBackgroundTouchView(true);
        this.mDownArrowView.setEnabled(false);
    }

    @Override
    public void onWillDisappear() {
        mainActivity().getBackgroundView().stopAnimations();
        mainActivity().getBackgroundView().resetState();
        mainActivity().getVehicleView().showRefreshIndicator(false);
        enableBackgroundTouchView(false);
    }

    @Override
    public boolean swipeDownAction() {
        // Swiping down does the same as tapping the center icon, and swiping up does the same as
        // tapping the arrow. Both methods always return true.
        handleDownAction();
        return true;
    }

    @Override
    public boolean swipeUpAction() {
        openClimateSettings();
        return true;
    }

}
