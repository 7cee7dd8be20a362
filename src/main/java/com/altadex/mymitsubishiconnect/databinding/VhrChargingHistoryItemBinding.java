/*
 * Inflates the charging history item layout and binds eleven required children: custom chart, info
 * and table views, a separator, a summary container, a radio group with two buttons, two
 * RecyclerViews and a text view. inflate goes through bind. bind looks up each id under the root
 * in a fixed order, then either builds the binding or throws, naming the first id it could not
 * find. The root must be a LinearLayout. The bare R here is the class imported from
 * zendesk.commonui, so the app's own resources are written fully qualified, and only the radio
 * group id comes from the imported class.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.chart.ChargingHistoryChartView;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.info.ChargingHistoryInfoView;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.table.ChargingHistoryTableView;

import zendesk.commonui.R;

public final class VhrChargingHistoryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ChargingHistoryChartView viewChargingHistoryChart;

    @NonNull
    public final ChargingHistoryInfoView viewChargingHistoryInfo;

    @NonNull
    public final View viewChargingHistorySeparatorLine;

    @NonNull
    public final LinearLayout viewChargingHistorySummary;

    @NonNull
    public final RadioGroup viewChargingHistoryTypeSelector;

    /**
     * Bound from the rb_monthly id.
     */
    @NonNull
    public final RadioButton viewChargingHistoryTypeSelectorFirstRadioButton;

    /**
     * Bound from the rvMonthly id.
     */
    @NonNull
    public final RecyclerView viewChargingHistoryTypeSelectorList;

    /**
     * Bound from the rb_yearly id.
     */
    @NonNull
    public final RadioButton viewChargingHistoryTypeSelectorSecondRadioButton;

    /**
     * Bound from the rvYearly id.
     */
    @NonNull
    public final RecyclerView viewChargingHistoryTypeSelectorNormalEventList;

    @NonNull
    public final ChargingHistoryTableView viewChargingHistoryTypeSelectorTable;

    /**
     * Bound from the tvErrorMessage id.
     */
    @NonNull
    public final TextView viewChargingHistoryTypeSelectorTitle;

    /**
     * The parameter order differs from the field order: the second radio button comes before the
     * two lists. Two pairs share a type, the radio buttons and the RecyclerViews. Swapping either
     * pair in a call would still compile and silently bind the wrong views.
     */
    private VhrChargingHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull ChargingHistoryChartView viewChargingHistoryChart, @NonNull ChargingHistoryInfoView viewChargingHistoryInfo, @NonNull View viewChargingHistorySeparatorLine, @NonNull LinearLayout viewChargingHistorySummary, @NonNull RadioGroup viewChargingHistoryTypeSelector, @NonNull RadioButton viewChargingHistoryTypeSelectorFirstRadioButton, @NonNull RadioButton viewChargingHistoryTypeSelectorSecondRadioButton, @NonNull RecyclerView viewChargingHistoryTypeSelectorList, @NonNull RecyclerView viewChargingHistoryTypeSelectorNormalEventList, @NonNull ChargingHistoryTableView viewChargingHistoryTypeSelectorTable, @NonNull TextView viewChargingHistoryTypeSelectorTitle) {
        this.rootView = rootView;
        this.viewChargingHistoryChart = viewChargingHistoryChart;
        this.viewChargingHistoryInfo = viewChargingHistoryInfo;
        this.viewChargingHistorySeparatorLine = viewChargingHistorySeparatorLine;
        this.viewChargingHistorySummary = viewChargingHistorySummary;
        this.viewChargingHistoryTypeSelector = viewChargingHistoryTypeSelector;
        this.viewChargingHistoryTypeSelectorFirstRadioButton = viewChargingHistoryTypeSelectorFirstRadioButton;
        this.viewChargingHistoryTypeSelectorSecondRadioButton = viewChargingHistoryTypeSelectorSecondRadioButton;
        this.viewChargingHistoryTypeSelectorList = viewChargingHistoryTypeSelectorList;
        this.viewChargingHistoryTypeSelectorNormalEventList = viewChargingHistoryTypeSelectorNormalEventList;
        this.viewChargingHistoryTypeSelectorTable = viewChargingHistoryTypeSelectorTable;
        this.viewChargingHistoryTypeSelectorTitle = viewChargingHistoryTypeSelectorTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static VhrChargingHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout id is fully qualified because the bare R resolves to the imported library
        // class. Inflating with attach set to false returns the layout root itself, while the
        // parent still supplies layout params.
        View root = inflater.inflate(com.altadex.mymitsubishiconnect.R.layout.vhr_charging_history_item, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VhrChargingHistoryItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name
        int id;
        // A failed check breaks out of the labeled block to the error lines. Because the lookups
        // are ordered, if both vChart and vTable are missing, only vChart is reported.
        missingId: {
            id = com.altadex.mymitsubishiconnect.R.id.vChart;
            ChargingHistoryChartView view_charging_history_chart = (ChargingHistoryChartView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_chart == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.vInfo;
            ChargingHistoryInfoView view_charging_history_info = (ChargingHistoryInfoView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_info == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.divider_line;
            // No cast here: the separator is kept as a plain View, so any view type under
            // divider_line is accepted.
            View view_charging_history_separator_line = ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_separator_line == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.lnRoot;
            LinearLayout view_charging_history_summary = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_summary == null) {
                break missingId;
            }
            // Unlike every other lookup here, this id comes from the imported library R class, not
            // the app's R. The group is found only if the layout uses that same id value.
            id = R.id.radio;
            RadioGroup view_charging_history_type_selector = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.rb_monthly;
            RadioButton view_charging_history_type_selector_first_radio_button = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_first_radio_button == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.rb_yearly;
            RadioButton view_charging_history_type_selector_second_radio_button = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_second_radio_button == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.rvMonthly;
            RecyclerView view_charging_history_type_selector_list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_list == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.rvYearly;
            RecyclerView view_charging_history_type_selector_normal_event_list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_normal_event_list == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.vTable;
            ChargingHistoryTableView view_charging_history_type_selector_table = (ChargingHistoryTableView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_table == null) {
                break missingId;
            }
            id = com.altadex.mymitsubishiconnect.R.id.tvErrorMessage;
            TextView view_charging_history_type_selector_title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (view_charging_history_type_selector_title == null) {
                break missingId;
            }
            // Reached only after all eleven lookups succeed. The LinearLayout cast throws a
            // ClassCastException for any other root type.
            return new VhrChargingHistoryItemBinding((LinearLayout) rootView, view_charging_history_chart, view_charging_history_info, view_charging_history_separator_line, view_charging_history_summary, view_charging_history_type_selector, view_charging_history_type_selector_first_radio_button, view_charging_history_type_selector_second_radio_button, view_charging_history_type_selector_list, view_charging_history_type_selector_normal_event_list, view_charging_history_type_selector_table, view_charging_history_type_selector_title);
        }
        // id holds the first lookup that failed. If rvYearly is absent, for example, the message
        // ends with a name of the form package:id/rvYearly.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so a layout edit that removes or
        // renames any bound view shows up only when bind runs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
