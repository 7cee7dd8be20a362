/*
 * Shows the next departure as an icon, a caption broken onto separate lines, and a
 * primary/secondary text pair taken from an EvNextSchedule. Both constructors inflate the layout,
 * set the default icon and caption, and register a pre-draw listener that removes itself at the
 * first frame.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ViewEvDepartureTimeBinding
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule

class EvDepartureView : LinearLayout, ViewTreeObserver.OnPreDrawListener {

    private var binding: ViewEvDepartureTimeBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewEvDepartureTimeBinding.inflate(LayoutInflater.from(context), this, true)
        initUI()
        viewTreeObserver.addOnPreDrawListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewEvDepartureTimeBinding.inflate(LayoutInflater.from(context), this, true)
        initUI()
        viewTreeObserver.addOnPreDrawListener(this)
    }


    /**
     * Enlarges the text by 1.3x, but strings longer than five characters keep their last two
     * characters at normal size: "10:30AM" enlarges only "10:30", while "10:30" is enlarged whole.
     */
    private fun convertTime(text: String): SpannableString {
        val spannableString = SpannableString(text)
        val end = if (text.length <= 5) text.length else text.length - 2
        spannableString.setSpan(RelativeSizeSpan(1.3f), 0, end, 0)
        return spannableString
    }


    fun initUI() {
        updateIcon(R.drawable.ic_outline_schedule_24px)
        // Each space becomes a space plus a newline, so every word of the caption starts its own
        // line.
        updateMiddleText(context.getString(R.string.phev_next_departure).replace(" ", " \n"))

    }

    override fun onPreDraw(): Boolean {
        // Removing itself on the first pre-draw makes this run once; returning true lets that
        // frame draw.
        viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    fun updateBottomText(schedule: EvNextSchedule) {

        // The pair's first value is shown unchanged; only the second gets the size span.
        val depTime = schedule.displayNextDepartureTimeToDepartureView(context, false)
        binding.primaryText.text = depTime.first
        binding.secondaryText.text = convertTime(depTime.second)
    }

    fun updateIcon(res: Int) {
        binding.iconImage.setImageResource(res)
    }

    fun updateMiddleText(text: String) {
        binding.tertiaryText.text = text
    }

}
