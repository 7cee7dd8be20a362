/*
 * Shows seven weekday labels, Sunday through Saturday, as toggle buttons whose activated flag
 * marks a day as selected. The constructors inflate the layout, pair each label with its day, then
 * read the canClick attribute to size the labels. When the view is attached, each label gets an
 * activated/not-activated text colour list and this view as its click listener. A click flips that
 * label's activated flag and reports the whole selection to onChangedListener. setData and
 * getSelectedDays write and read the same activated flags, so those flags hold the view's
 * selection state.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.EvDaySelectorViewBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.getColorInt
import com.altadex.mymitsubishiconnect.extras.Utility

class EvDaySelectionView : FrameLayout, View.OnClickListener {

    private var onItemClicked: ((DayEnum) -> Void)? = null
    /**
     * Labels are paired with days in Sunday-to-Saturday order, so getSelectedDays returns days in
     * this order, not in click order.
     */
    private var btnList: List<Pair<TextView, DayEnum>> = listOf()
    private lateinit var binding: EvDaySelectorViewBinding
    var onChangedListener: OnChangedListener? = null
    private val defaultWidth: Float = Utility.spToPx(45)
    private val defaultTextSize: Float = 15.0f
    private val smallWidth: Float = Utility.spToPx(40)
    private val smallTextSize: Float = 14.0f

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        commonInit()
        initUI(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        commonInit()
        initUI(attrs)
    }


    private fun commonInit() {
        // Attaches the inflated layout to this view; this must run before initUI, which reads each
        // label's layout params.
        binding = EvDaySelectorViewBinding.inflate(LayoutInflater.from(context), this, true)
        btnList =
            listOf(
                Pair(binding.dayLabel1, DayEnum.SUN),
                Pair(binding.dayLabel2, DayEnum.MON),
                Pair(binding.dayLabel3, DayEnum.TUE),
                Pair(binding.dayLabel4, DayEnum.WED),
                Pair(binding.dayLabel5, DayEnum.THU),
                Pair(binding.dayLabel6, DayEnum.FRI),
                Pair(binding.dayLabel7, DayEnum.SAT)
            )
    }

    interface OnChangedListener {
        fun onEvDaySelectionChanged(selectedDays: List<DayEnum>)
    }

    /**
     * Without attrs, labels keep the 45sp width and 15sp text and stay enabled.
     */
    private fun initUI(attrs: AttributeSet?) {
        var canClick = false
        var width = defaultWidth
        var textSize = defaultTextSize
        attrs?.let {
            val typedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.EvDaySelectionView, 0, 0)
            try {
                // When canClick is true, labels become 40sp wide with
                // 14sp text and are disabled below.
                canClick = typedArray.getBoolean(R.styleable.EvDaySelectionView_canClick, false)
                if (canClick) {
                    textSize = smallTextSize
                    width = smallWidth
                }
            } finally {
                typedArray.recycle()
            }
        }
        for (item in btnList) {
            val btnLayoutParams = item.first.layoutParams

            // The width was converted from sp to pixels once, at construction, by Utility.spToPx;
            // toInt drops any fraction.
            btnLayoutParams.width = width.toInt()
            item.first.layoutParams = btnLayoutParams
            item.first.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            item.first.isEnabled = !canClick
        }
    }

    /**
     * White is used for activated (selected) labels and dayButtonTextColor for all others;
     * ColorStateList takes the first matching state set, so the order of the arrays must match.
     */
    private fun textColorStatelist(): ColorStateList {
        val states =
            arrayOf(intArrayOf(android.R.attr.state_activated), intArrayOf(-android.R.attr.state_activated))
        val colors = intArrayOf(context.getColorInt(R.color.White), context.getColorInt(R.color.dayButtonTextColor))
        return ColorStateList(states, colors)
    }

    /**
     * Only activated labels count; the result is empty when no day is selected.
     */
    fun getSelectedDays(): List<DayEnum> {
        return btnList.filter { it.first.isActivated }.map { it.second }
    }

    /**
     * Colours and click listeners are set on attach, not in the constructor, and each attach
     * builds a fresh colour list.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        for (btn in btnList) {
            btn.first.setTextColor(textColorStatelist())
            btn.first.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // The label is found by identity; if v is not one of the labels, no day callback fires,
        // but its flag still toggles and the change listener still runs.
        val clicked = btnList.firstOrNull { it.first === v }
        v.isActivated = !v.isActivated
        clicked?.second?.let { onItemClicked?.invoke(it) }
        // The listener gets the selection after the toggle; for example, with MON active, clicking
        // WED sends [MON, WED].
        onChangedListener?.onEvDaySelectionChanged(getSelectedDays())
    }

    /**
     * Days missing from data are deactivated and duplicate entries change nothing;
     * onChangedListener is not notified.
     */
    fun setData(data: List<DayEnum>) {
        for (btn in btnList) {
            btn.first.isActivated = data.contains(btn.second)
        }
    }

    /**
     * Applies the state to every label, so it overrides the disabling that initUI applies when
     * canClick is set.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (btn in btnList) {
            btn.first.isEnabled = enabled
        }

    }

}
