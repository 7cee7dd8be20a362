/*
 * Shows a one-line summary of charging history for a month or a year. Each constructor inflates
 * the layout into this LinearLayout, onFinishInflate looks up its text views, and either bind
 * method then fills them from a GetMileageTrackerOrChargingHistoryResponse. Both bind methods set
 * only the period label themselves and pass the response to bindDataForView, which writes the
 * total duration as hours text and the estimated cost as a decimal string. The lateinit views are
 * assigned only in onFinishInflate, so a bind call made before it throws
 * UninitializedPropertyAccessException.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.info

import com.altadex.mymitsubishiconnect.R
import android.content.Context
import android.util.AttributeSet
import java.text.DecimalFormat
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.IBaseInfoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common.TimeUtils
import com.altadex.mymitsubishiconnect.extras.extensions.setMediumFont
import com.altadex.mymitsubishiconnect.extras.extensions.toIntOrZero
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider

class ChargingHistoryInfoView : LinearLayout, IBaseInfoView {
    private lateinit var rlRoot: RelativeLayout
    private lateinit var tvThisMonth: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvEstimateCharge: TextView


    private fun bindDataForView(response: GetMileageTrackerOrChargingHistoryResponse) {
        try {
            // An empty totalDuration leaves the duration text as it was, and so does a
            // NumberFormatException caught below. The cost is still written in both cases because
            // the try block ends before it.
            if (response.totalDuration.isNotEmpty()) {
                val time =
                    TimeUtils.convertMinutesToHours(context, response.totalDuration.toIntOrZero())
                tvThisMonth.setText(time)
            }
        } catch (ex: NumberFormatException) {
        }
        // The pattern comes from the current country config, so with a pattern such as #,##0.00 a
        // cost of 1234.5 is shown as 1,234.50.
        tvEstimateCharge.setText(
            DecimalFormat(LanguageComponentProvider.getComponent().country.countryConfig.decimalPattern)
                .format(response.totalEstimatedCost)
        )
    }

    private fun setFontStyleForTextView() {
        tvThisMonth.setMediumFont()
        tvEstimateCharge.setMediumFont()
    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_mileage_charging_history_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_mileage_charging_history_info, this)
    }

    override fun bindViewForMonthly(response: GetMileageTrackerOrChargingHistoryResponse) {
        tvMonth.setText(this.getContext().getString(R.string.charging_history_this_month))
        bindDataForView(response)
    }

    override fun bindViewForYearly(response: GetMileageTrackerOrChargingHistoryResponse) {
        tvMonth.setText(this.getContext().getString(R.string.charging_history_this_year))
        bindDataForView(response)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        tvMonth = findViewById(R.id.tvMonthOrYear)
        tvThisMonth = findViewById(R.id.tvThisMonth)
        tvEstimateCharge = findViewById(R.id.tvEstimateCharge)
        rlRoot = findViewById(R.id.rl_root)

        setFontStyleForTextView()
    }

    companion object {
        private const val TAG = "ChargingHistoryInfoView"
    }
}
