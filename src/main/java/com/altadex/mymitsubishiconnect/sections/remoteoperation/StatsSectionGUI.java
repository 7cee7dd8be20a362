/*
 * Shows a bar chart of the distance covered between consecutive odometer readings for the selected
 * vehicle. The constructor builds the title, the right navigation button, the unit label and the
 * subclass content. The chart itself is only built once run() has parsed responseData. run() turns
 * each odometer entry into a ChartValues whose timeMillis field holds the converted distance,
 * sorts the list, keeps one reading per day and then calls createChart, which uses setupBarData to
 * turn adjacent pairs into bars. Positions are set in onLayout callbacks, so the title, label and
 * chart are placed relative to views measured earlier.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.model.Vehicle;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * run() reads responseData directly, so it is expected to hold the response by the time run()
 * executes; subclasses supply the content and the right-button action.
 */
public abstract class StatsSectionGUI extends Section implements Runnable {
    protected MMCTextView titleView;
    protected IAxisValueFormatter dateAxisFormatter;
    protected BarChart barChart;
    protected LinearLayout unitLabelLayout;
    protected String unit;
    /**
     * Response map read by run(): an "atsp_service_error" entry selects the error path; otherwise
     * "unit" names the source unit and "odometer" maps keys to odometer values stored as strings.
     */
    protected HashMap responseData;
    /**
     * Holds the result of Utility.isDistanceUnitMiles(); when true, run() stores readings in miles
     * and the label shows stats_metric_unit_text, otherwise miles from the response are converted
     * to kilometres.
     */
    protected final boolean metricUnits;
    /**
     * ChartValues entries, one per odometer key; after run() they are sorted and reduced to one
     * per day, and both setupBarData and the date axis formatter read them by index.
     */
    protected ArrayList readings = new ArrayList();
    protected VHRDataBuilder vhrDataBuilder = null;

    public StatsSectionGUI(MainActivity2 mainActivity, VHRDataBuilder vhrDataBuilder) {
        super(mainActivity);

        this.vhrDataBuilder = vhrDataBuilder;
        // Final, so the unit choice is fixed for the life of this section.
        metricUnits = Utility.isDistanceUnitMiles();
        // Order matters: the unit label's layout callback reads mBtnNavRight, and createChart
        // later positions the chart from unitLabelLayout, so both must exist first.
        createTitle();
        createNavigationBarRight();
        createUnitLabel();
        createContent();
    }

    /**
     * Builds up to seven bars, each the non-negative difference in timeMillis between reading i
     * and reading i+1, keyed by x value i so the date axis can label bar i with reading i+1.
     */
    private void setupBarData() {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        int maxDefaultEntries = 7;
        int offset = maxDefaultEntries;
        int i = 0;

        // With n readings the start index is n-8 when n > 7, otherwise 0. Example: n = 10 gives
        // offset 7 and start 2, so pairs (2,3) through (8,9) make seven bars; n = 4 gives offset
        // 3, start 0 and three bars.
        if (readings.size() <= 7) {
            offset = readings.size() - 1;
        }

        i = readings.size() - offset - 1;

        // Each bar shows the difference between two consecutive readings
        while (i < readings.size()) {
            // A pass whose i+1 lies past the end throws inside this try and adds no bar, so only
            // pairs inside the list become entries.
            try {
                long time = ((ChartValues) readings.get(i + 1)).timeMillis - ((ChartValues) readings.get(i)).timeMillis;
                // A later reading lower than the earlier one would give a negative bar; it is
                // drawn as zero instead.
                if (time < 0) {
                    time = 0;
                }

                // The x value is the pair's starting index, not 0 to 6, so the formatter's value+1
                // lookup finds the later reading of the pair.
                entries.add(new BarEntry(i, Float.parseFloat(String.valueOf(time))));
            } catch (Exception e) {
                e.printStackTrace();
            }

            i++;
        }

        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(ColorTemplate.MATERIAL_COLORS);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        // Bar labels use the default locale's NumberFormat with floor rounding, so 1234 appears as
        // "1,234" under a US locale and extra fraction digits are cut rather than rounded up.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                NumberFormat nf = NumberFormat.getInstance();
                nf.setRoundingMode(RoundingMode.FLOOR);
                nf.setMinimumFractionDigits(0);
                return nf.format(value);
            }
        });
        data.setValueTextSize(10);
        data.setValueTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf"));

        // Bar width in x-axis units grows with the bar count: seven bars give 7 * 0.9 / 7 = 0.9,
        // three bars give 3 * 0.9 / 7 ≈ 0.386.
        int total_entries = 7;
        float spaceForBar  = 0.90f;
        float width = entries.size() * spaceForBar / total_entries;

        data.setBarWidth(width);

        barChart.setDrawValueAboveBar(true);
        // Highlighting is turned off on the data object the chart now holds, which together with
        // the disabled touch keeps bars from being selected.
        barChart.setData(data);

        ((BarData) barChart.getData()).setHighlightEnabled(false);
    }

    /**
     * Creates the chart view, hides every axis line, grid and y label, keeps only the bottom date
     * labels and turns off touch and zoom. It ends by filling the chart through setupBarData, so
     * readings must already be final when this runs.
     */
    private void createChart() {
        barChart = new BarChart(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSW - dpToPx(20), mSH - (mSH / 2) - dpToPx(32));
        barChart.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.getLegend().setEnabled(false);
        barChart.setAlpha(1);

        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        contentView().addView(barChart);

        // Placed once laid out: 20dp from the left and 72dp below the unit label's current y.
        onLayout(barChart, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                barChart.setX(dpToPx(20));
                barChart.setY(unitLabelLayout.getY() + dpToPx(72));
            }
        });

        // Maps an x value back to a date: bar i is labelled with reading i+1, formatted with the
        // localized short pattern derived from "MM-dd". Any failure, such as an index past the
        // end, yields an empty label.
        dateAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    DateTime readingTimestamp = ((ChartValues) readings.get((int) value + 1)).getReading();
                    SimpleDateFormat sdf = new SimpleDateFormat(Utility.getLocalizedDatePattern(mainActivity(), "MM-dd", DateFormat.SHORT));
                    String dateString = sdf.format(readingTimestamp.toDate());
                    dateString = MMCTextUtils.formatSplitValue(mainActivity(), dateString);

                    return dateString;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        };

        barChart.setOnChartValueSelectedListener(null);

        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawAxisLine(false);

        barChart.getAxisLeft().setLabelCount(0);

        barChart.getAxisRight().setLabelCount(0);

        barChart.getAxisRight().setDrawLabels(false);

        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisLeft().setDrawZeroLine(false);
        barChart.getAxisLeft().setCenterAxisLabels(false);
        barChart.getAxisLeft().setDrawTopYLabelEntry(false);

        barChart.getAxisRight().setDrawZeroLine(false);
        barChart.getAxisRight().setCenterAxisLabels(false);
        barChart.getAxisRight().setDrawTopYLabelEntry(false);

        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setClickable(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setTouchEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf"));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Labels step by at least 1, so each falls on a whole bar index, which the formatter casts
        // to int.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(dateAxisFormatter);
        barChart.getXAxis().setCenterAxisLabels(false);
        barChart.getXAxis().setDrawGridLines(false);

        xAxis.setDrawLimitLinesBehindData(false);

        xAxis.setCenterAxisLabels(false);

        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.animateXY(1000, 1000);

        setupBarData();
    }

    /**
     * Builds the unit strip at alpha 0 and stores it in the field, because createChart positions
     * the chart from its y.
     */
    private void createUnitLabel() {
        LinearLayout unitLabelLayout = new LinearLayout(mainActivity());

        unitLabelLayout.setGravity(Gravity.BOTTOM);
        unitLabelLayout.setBackground(getDrawable(R.drawable.user_settings_bg));
        unitLabelLayout.setAlpha(0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSW - dpToPx(40), dpToPx(30));

        unitLabelLayout.setLayoutParams(params);

        TextView unitLabelTextView = new MMCTextView(mainActivity());
        unitLabelTextView.setTypeface(null, Typeface.BOLD);
        unitLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        unitLabelTextView.setTextColor(Color.BLACK);
        // The metric text gets a trailing space; the standard text is used as it stands.
        unitLabelTextView.setText(metricUnits ? getString(R.string.stats_metric_unit_text) + " " : getString(R.string.stats_standard_unit_text));
        unitLabelLayout.addView(unitLabelTextView);
        contentView().addView(unitLabelLayout);
        this.unitLabelLayout = unitLabelLayout;
        onLayout(unitLabelLayout, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                unitLabelLayout.setX(dpToPx(20));
                // Placed 120dp below the bottom edge of the right navigation button.
                unitLabelLayout.setY(mBtnNavRight.getY() + mBtnNavRight.getHeight() + dpToPx(120));
            }
        });
    }

    /**
     * Creates the centred title at zero scale; onAnimateAppear scales it to full size.
     */
    private void createTitle() {
        final MMCTextView title = new MMCTextView(mainActivity());

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(params);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setTextColor(Color.BLACK);
        title.setText(getString(R.string.stats_title));
        title.setMaxLines(1);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setScaleX(0);
        title.setScaleY(0);

        contentView().addView(title);

        titleView = title;

        onLayout(title, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centring is computed by hand from the measured width, which is only known after
                // layout.
                int x = (mSW - title.getWidth()) / 2;

                titleView.setX(x);
                // Vertically aligned with the main activity's notifications button.
                titleView.setY(mainActivity().getNotificationsButton().getY());
            }
        });
    }

    /**
     * Fills the "${model}" placeholder of the title string with the selected vehicle's display
     * name, or with an empty string when no vehicle is selected; run() uses it as the heading for
     * error and failure popups.
     */
    private String getModelTitle() {
        String model = "";
        Vehicle selectedVehicle = AppData.getInstance().getSelectedVehicle();

        if (selectedVehicle != null) {
            model = VehicleExt.getModelDisplayName(selectedVehicle, mainActivity());
        }

        return getString(R.string.any_X_model_Y_name_Z_nickname_suc).replace("${model}", model);
    }

    /**
     * Two instants count as the same day when their dates, formatted with the localized pattern
     * derived from "MM-DD-YYYY", match after trimming and ignoring case.
     */
    private boolean isSameDay(AbstractInstant firstReading, AbstractInstant secondReading) {
        SimpleDateFormat sdf = new SimpleDateFormat(Utility.getLocalizedDatePattern(mainActivity(), "MM-DD-YYYY", DateFormat.SHORT));
        String firstDate = sdf.format(firstReading.toDate());
        String secondDate = sdf.format(secondReading.toDate());
        return firstDate.trim().equalsIgnoreCase(secondDate.trim());
    }

    /**
     * A reading that shares a day with any later reading in the list is dropped, so only the last
     * reading of each day survives. Example: for A, B, C with A and B on the same day, B and C
     * remain. An entry queued more than once is removed on its first occurrence and skipped after
     * that.
     */
    private void removeSameDayDuplicates() {
        if (readings.isEmpty())
            return;

        ArrayList<ChartValues> toBeRemoved = new ArrayList<>();

        for (int i = 0; i < readings.size(); i++) {
            for (int j = i + 1; j < readings.size(); j++) {
                if (isSameDay(((ChartValues)readings.get(i)).getReading(), ((ChartValues)readings.get(j)).getReading())) {
                    toBeRemoved.add(((ChartValues)readings.get(i)));
                }
            }
        }

        // Removal waits for this second loop so the indices in the nested loops above stay stable
        // while comparing.
        for (ChartValues chartValues : toBeRemoved) {
            if (readings.contains(chartValues))
                readings.remove(chartValues);
        }
    }

    @Override
    protected void createNavigationBarRight() {
        super.createNavigationBarRight();
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightNavClick();
            }
        });
    }

    @Override
    public void onAnimateAppear() {
        // Slides the unit label in and scales the button and title from zero to full size; the
        // chart animates itself through animateXY when created.
        slide(unitLabelLayout, SlideDir.U, 100, false, false, 500, 100);
        animate(mBtnNavRight, 0, 500, 1.0f, 1.0f, 1, false);
        animate(titleView, 0, 500, 1.0f, 1.0f, 1, false);
    }

    @Override
    public void onAnimateDisappear() {
        // Slides the chart and the unit label down and scales the button and title back to zero.
        slide(barChart, SlideDir.D, 100, true, true, 500, 100);
        slide(unitLabelLayout, SlideDir.D, 100, true, true, 500, 150);

        animate(mBtnNavRight, 0, 500, 0.0f, 0.0f, 0, true);
        animate(titleView, 0, 500, 0.0f, 0.0f, 0, true);
    }

    @Override
    public void onWillAppear() {
        // Resets the shared vehicle view, hides the main navigation buttons and enables the
        // background touch view, which onWillDisappear turns off again.
        mainActivity().getVehicleView().reset();
        mainActivity().hideNavigationButtons();
        enableBackgroundTouchView(true);
    }

    @Override
    public void onWillDisappear() {
        enableBackgroundTouchView(false);
    }

    @Override
    public void onDidAppear() {
        // The right button is enabled only once the appear transition has finished.
        mBtnNavRight.setEnabled(true);
    }

    @Override
    public void onDidDisappear() {}

    @Override
    public void run() {
        mainActivity().dismissProgress();

        if (responseData.containsKey("atsp_service_error")) {

            checkForSimpleErrorReason(getModelTitle(), (com.valrira.atsp.service.model.exception.Error) responseData.get("atsp_service_error"));

        } else {
            if (responseData.containsKey("unit")) {
                unit = (String) responseData.get("unit");
            } else {
                // Without a "unit" entry the unit string is set to any_kilometer, so the miles
                // branch below is not taken.
                unit = getString(R.string.any_kilometer);
            }

            HashMap odometers = (HashMap) responseData.get("odometer");
            Iterator keys = odometers.keySet().iterator();

            while (keys.hasNext()) {
                ChartValues chartValues = new ChartValues();
                chartValues.update(mainActivity(), (String) keys.next());

                // Example: with metricUnits true and unit equal to any_miles_short, "12000" is
                // stored as 12000; any other unit goes through kmToMiles. With metricUnits false
                // the roles swap: miles go through milesToKm and other units are stored as parsed.
                if (metricUnits) {
                    try {
                        chartValues.timeMillis = (unit.equals(getString(R.string.any_miles_short)))
                                ? Long.parseLong((String) odometers.get(chartValues.getValue()))
                                : Utility.kmToMiles(Long.parseLong((String) odometers.get(chartValues.getValue())));
                    } catch (NumberFormatException e) {
                        // An unparsable value leaves timeMillis as ChartValues set it, and the
                        // reading is still added.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        chartValues.timeMillis = (unit.equals(getString(R.string.any_miles_short)))
                                ? Utility.milesToKm(Long.parseLong((String) odometers.get(chartValues.getValue())))
                                : Long.parseLong((String) odometers.get(chartValues.getValue()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                readings.add(chartValues);
            }

            // At least two readings are needed to form one bar.
            if (readings.size() <= 1) {
                showFailurePopup(mainActivity(), getModelTitle(), null);
                return;
            }

            // Sorting comes before deduplication, so "later" in removeSameDayDuplicates and the
            // consecutive pairs in setupBarData follow the CompareReading order.
            Collections.sort(readings, new ChartValues.CompareReading());

            removeSameDayDuplicates();

            // Checked again because merging same-day readings can shrink the list; for example,
            // three readings on one day leave one.
            if (readings.size() <= 1) {
                showFailurePopup(mainActivity(), getModelTitle(), null);
                return;
            }

            createChart();
        }
    }

    /**
     * Subclass hook called last in the constructor, after the title, button and unit label exist.
     */
    protected abstract void createContent();

    /**
     * Called when the right navigation button is clicked.
     */
    protected abstract void onRightNavClick();
}
