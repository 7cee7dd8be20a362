/*
 * A LinearLayout that shows a schedule time as text in timerTv, with AM/PM toggles in 12-hour mode
 * and a collapsible TimePicker under the text. The text is the single store of the time: setMTime
 * writes it and getTime parses it back, combining it with the PM toggle's tag. Picker changes and
 * AM/PM taps are debounced for 200 ms before the delegate is told. The 12/24-hour format is read
 * from the country config at construction, and setMTimeFormatType can swap it later by rebuilding
 * the picker.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TimePicker
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ViewEvScheduleTimePickerBinding
import com.altadex.mymitsubishiconnect.ev.ui.model.MMCTimeModel
import com.altadex.mymitsubishiconnect.ev.ui.utils.dpToPx
import com.altadex.mymitsubishiconnect.ev.ui.utils.secondsToTimeModel
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.extras.LocalizedContextWrapper
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt.TimeFormat
import com.altadex.mymitsubishiconnect.views.MMCTextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class EvScheduleTimePickerView : LinearLayout, ViewTreeObserver.OnPreDrawListener, View.OnClickListener,
    TimePicker.OnTimeChangedListener {

    /**
     * The first callback fires only after the 200 ms debounce in emitOnTimeChanged. The second
     * fires when the picker opens and the displayed text parsed into a time.
     */
    interface Delegate {
        fun scheduleTimePickerViewOnTimeChanged(v: EvScheduleTimePickerView)
        fun timePickerOnShow(v: EvScheduleTimePickerView)
    }

    lateinit var timePicker: TimePicker
    private lateinit var mTimeFormatType: DateTimeFormat
    private lateinit var mTime: MMCTimeModel
    var delegate: Delegate? = null
    private val amBtn by lazy { binding.amTv }
    private val pmBtn by lazy { binding.pmTv }
    private val amPmLayout by lazy { binding.firstSection }
    private val titleTv by lazy { binding.title }
    private val timerTv by lazy { binding.timerTv }
    private val timePickerContainer by lazy { binding.timerPickerContainer }
    private val binding: ViewEvScheduleTimePickerBinding
    /**
     * Holds the pending debounced notification. It is cancelled and replaced on each change, so
     * only the last change within 200 ms reaches the delegate.
     */
    var onTimeChangeJob: Job? = null

    var mTitle: CharSequence
        get() = titleTv.text.toString()
        set(value) {
            titleTv.text = value
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewEvScheduleTimePickerBinding.inflate(LayoutInflater.from(context), this, true)
        // Falls back to a default DateTimeFormat when no country or country config is available.
        mTimeFormatType = LanguageComponentProvider.getComponent().country?.countryConfig?.dateTimeFormat ?: DateTimeFormat()
        mTime = MMCTimeModel(0, 0)
        initUI()
        // onPreDraw removes this listener on its first call and returns true, so drawing still
        // proceeds.
        viewTreeObserver.addOnPreDrawListener(this)
        // Renders the text for 0:00, so getTime has parseable text before any caller sets a time.
        setMTime(MMCTimeModel(0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewEvScheduleTimePickerBinding.inflate(LayoutInflater.from(context), this, true)
        mTimeFormatType = LanguageComponentProvider.getComponent().country?.countryConfig?.dateTimeFormat ?: DateTimeFormat()
        mTime = MMCTimeModel(0, 0)
        initUI()
        viewTreeObserver.addOnPreDrawListener(this)
        setMTime(MMCTimeModel(0, 0))
    }

    private fun createTimePicker() {
        // Inflated through a context wrapped with Locale.US and with no parent, then attached to
        // the container with full width below.
        timePicker = LayoutInflater.from(LocalizedContextWrapper.wrapWithLocale(context, Locale.US))
            .inflate(R.layout.ev_time_picker_view, null, false) as CustomTimePicker
        timePicker.visibility = View.GONE
        timePickerContainer.addView(
            timePicker,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    private fun emitOnTimeChanged() {
        onTimeChangeJob?.cancel()
        // Waits 200 ms and then notifies the delegate, unless a newer change cancels this job
        // first.
        onTimeChangeJob = CoroutineFactory.createScope().launch {
            delay(200)
            delegate?.scheduleTimePickerViewOnTimeChanged(this@EvScheduleTimePickerView)
        }
    }

    private fun initUI() {
        createTimePicker()
        // In 24-hour mode the AM/PM section is hidden. The title gets weight 1 and 50 dp of left
        // padding, and the timer text gets a 50 dp right margin, keeping its other margins.
        amPmLayout.visibility = if (mTimeFormatType.timeFormat == TimeFormat.TIME24) View.GONE else View.VISIBLE
        if (mTimeFormatType.timeFormat == TimeFormat.TIME24) {
            titleTv.layoutParams = (titleTv.layoutParams as LinearLayout.LayoutParams).apply {
                this.weight = 1f
            }
            titleTv.setPadding(
                titleTv.context.dpToPx(50).toInt(),
                titleTv.paddingTop,
                titleTv.paddingRight,
                titleTv.paddingBottom
            )
            timerTv.layoutParams = (timerTv.layoutParams as LinearLayout.LayoutParams).apply {
                this.setMargins(
                    leftMargin,
                    topMargin,
                    timerTv.context.dpToPx(50).toInt(),
                    bottomMargin
                )
            }
        }
        timePicker.setIs24HourView(mTimeFormatType.timeFormat == TimeFormat.TIME24)
        timerTv.setOnClickListener(this)
        // AM/PM click listeners are only attached in 12-hour mode.
        if (mTimeFormatType.timeFormat == TimeFormat.TIME12) {
            amBtn.setOnClickListener(this)
            pmBtn.setOnClickListener(this)
        }
    }

    /**
     * PM counts as selected when the PM view's tag holds the marker set by setActive.
     */
    private val isPm: Boolean
        get() = (pmBtn.tag as? String) == AM_PM_TAG

    /**
     * The tag records selection for isPm. An active view is also raised 5 dp and drawn bold.
     */
    private fun setActive(view: MMCTextView, active: Boolean) {
        view.tag = if (active) AM_PM_TAG else null
        view.elevation = if (active) Utility.dpToPx(5).toFloat() else 0f
        view.setTypeface(view.typeface, if (active) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun setMTime(value: MMCTimeModel) {
        mTime = value
        when (mTimeFormatType.timeFormat) {
            TimeFormat.TIME12 -> {
                // The colon is padded for display, for example "07 : 30". getTime strips the
                // spaces again before parsing.
                timerTv.text = mTime.getHourMinLocalized(true, context).replace(":", " : ")
                setActive(amBtn, !mTime.isPm)
                setActive(pmBtn, mTime.isPm)
            }
            TimeFormat.TIME24 -> {
                timerTv.text = mTime.getHourMinLocalized(false, context).replace(":", " : ")
            }
        }
    }

    fun getMTimeFormatType(): DateTimeFormat {
        return mTimeFormatType
    }

    fun setMTimeFormatType(value: DateTimeFormat) {
        // The current time is read before the format changes, because getTime parses with the
        // current format. The old picker is removed because initUI inflates a new one.
        val time = getTime() ?: mTime
        mTimeFormatType = value
        timePickerContainer.removeView(timePicker)
        initUI()
        setMTime(time)
        invalidate()
    }

    /**
     * Returns null on any parse failure, such as text without a colon or digits that toInt cannot
     * read.
     */
    fun getTime(): MMCTimeModel? {
        return try {
            val timeString = timerTv.text.toString().replace(" ", "")
            when (mTimeFormatType.timeFormat) {
                TimeFormat.TIME12 -> {
                    val timeArray = timeString.split(":").map { it.toInt() }
                    // 12 AM maps to hour 0, 12 PM stays 12, other PM hours are shifted by 12
                    val hour = if (timeArray[0] == 12 && !isPm) 0 else timeArray[0]
                    val hour24 = if (isPm) timeArray[0] + 12 else if (timeArray[0] != 12) timeArray[0] else 0
                    // Worked cases: "12 : 05" with PM gives hour 12, which is kept as 12:05. "07 :
                    // 30" with PM gives hour24 19. "12 : 00" with AM gives 0 from both branches.
                    MMCTimeModel(
                        if (hour != 12) hour24 else hour,
                        timeArray[1]
                    )
                }
                TimeFormat.TIME24 -> {
                    val timeArray = timeString.split(":").map { it.toInt() }
                    MMCTimeModel(timeArray[0], timeArray[1])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onClick(v: View) {
        // AM/PM taps only change the toggles, not the digits. getTime later combines the unchanged
        // digits with isPm.
        if (v == amBtn) {
            setActive(amBtn, true)
            setActive(pmBtn, false)
            emitOnTimeChanged()
        } else if (v == pmBtn) {
            setActive(pmBtn, true)
            setActive(amBtn, false)
            emitOnTimeChanged()
        } else if (v == timerTv) {
            // Tapping the time text toggles the picker.
            showHideTimePicker(timePicker.visibility == View.GONE)
        }
    }

    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    override fun onTimeChanged(view: TimePicker?, hour: Int, minute: Int) {
        // The minute value of the picker counts in steps of ten minutes
        setTime((hour * 3600 + minute * 600).toLong())
        emitOnTimeChanged()
    }

    /**
     * Takes a count of seconds, as built in onTimeChanged, and converts it to a time model.
     */
    fun setTime(value: Long) {
        setTime(value.secondsToTimeModel())
    }

    fun showHideTimePicker(show: Boolean) {
        if (show) {
            // The text is disabled while the picker is open, so tapping it does nothing. It is
            // re-enabled 200 ms after the picker hides.
            timerTv.isEnabled = false
            timePicker.visibility = View.VISIBLE
            val time = getTime()
            if (time != null) {
                timePicker.hour = time.hour
                // Converts minutes to the picker's ten-minute index, truncating: 37 becomes 3.
                timePicker.minute = (time.min / 10.0).toInt()
            }
            // The listener is attached after hour and minute are assigned, so these assignments
            // do not call onTimeChanged.
            timePicker.setOnTimeChangedListener(this)
            // If the text did not parse, the picker keeps its previous values and the delegate is
            // not told it opened.
            if (time == null) return
            delegate?.timePickerOnShow(this)
        } else {
            timePicker.visibility = View.GONE
            // Detaching the listener stops picker changes from being reported while the picker is
            // hidden.
            timePicker.setOnTimeChangedListener(null)
            timerTv.postDelayed({ timerTv.isEnabled = true }, 200)
        }
    }

    /**
     * Only re-renders the text and AM/PM toggles. The delegate is not notified.
     */
    fun setTime(value: MMCTimeModel) {
        setMTime(value)
    }

    companion object {
        /**
         * Tag value that setActive stores on the selected AM/PM view and isPm checks.
         */
        private const val AM_PM_TAG = "AM_PM_ACTIVE"
    }
}
