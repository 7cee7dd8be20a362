/*
 * Stacks a SeekBar above a horizontal row of text labels, one label per entry of valueList.
 * Setting valueList, or attaching to a window, rebuilds the labels. Spacing them needs measured
 * widths, so a pre-draw listener sets each label's end margin, then removes itself, and it is
 * registered again on every rebuild. setProgress raises values below 1 to 1 before passing them
 * on.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import kotlin.math.max

class CustomSeekBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ViewTreeObserver.OnPreDrawListener {

    private var labelLayout: LinearLayout? = null

    lateinit var mSeekBar: SeekBar
    private val minProgress = 1
    /**
     * The same inset is used as the label row's start padding and is subtracted from both ends of
     * the track width in updateLabelMargins.
     */
    private val sidePadding = Utility.dpToPx(10).toInt()
    var valueList: List<String> = listOf("0", "100")
        set(valueList) {
            field = valueList

            populateLabels()
        }

    /**
     * Parses every entry as Int and returns the last one, so a non-numeric entry throws
     * NumberFormatException and an empty list throws NoSuchElementException; it is never null
     * despite the type.
     */
    val maxValue: Int?
        get() = valueList.map(String::toInt).last()

    init {

        orientation = VERTICAL

        setupSeekBar()

        // Margins need measured widths, so they are set on the first pre-draw. The listener then
        // removes itself and is added again whenever the labels are rebuilt.
        viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * The initial valueList never goes through its setter, so the labels are first built here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
       populateLabels()
    }

    /**
     * Removing itself first makes each registration run just once; returning true lets the frame
     * draw.
     */
    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)

        updateLabelMargins()

        return true
    }

    private fun updateLabelMargins() {
        val labelLayout = labelLayout ?: return

        // This is the target distance between label centres. Example: track 620 px, padding 30 px,
        // default two labels gives 560 / 1 = 560. With one label it divides by zero, but the loop
        // below then has no pairs to handle.
        val columnMargin = (mSeekBar.width - sidePadding * 2) / (valueList.size - 1).toDouble()

        for (i in 0 until labelLayout.childCount - 1) {
            val firstChild = labelLayout.getChildAt(i)
            val secondChild = labelLayout.getChildAt(i + 1)
            val firstChildLayoutParams = firstChild.layoutParams as LayoutParams
            var extraLayoutSpace = 0.0
            // End labels count their full width so they sit flush with the track ends, while inner
            // labels count half. The i == 0 branch is checked first, so with two labels it wins.
            // Example: widths 40 and 40 give 560 - (40 + 20) = 500.
            extraLayoutSpace = when (i) {
                0 -> {
                    firstChild.width.toDouble() + secondChild.width / 2
                }
                labelLayout.childCount - 2 -> {
                    firstChild.width / 2.toDouble() + secondChild.width
                }
                else -> {
                    firstChild.width / 2.toDouble() + secondChild.width / 2
                }
            }
            // The result is truncated, and it goes negative if the labels are wider than a column.
            firstChildLayoutParams.marginEnd = (columnMargin - extraLayoutSpace).toInt()
            firstChild.layoutParams = firstChildLayoutParams
        }
   }

    private fun populateLabels() {
       // The row is created once and added after the SeekBar, so it sits below it.
       if (labelLayout == null) {
            labelLayout = LinearLayout(context).apply {
                layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                setPadding(sidePadding, 0, 0, 0)
                orientation = HORIZONTAL
            }

            addView(labelLayout)
       }

        val labels = valueList.map {
            createLabel(it)
        }

        labelLayout?.apply {
            // Clearing first keeps old labels from piling up on repeated rebuilds.
            removeAllViews()
            labels.forEach { addView(it) }
        }
        // Removing before adding keeps the listener from being registered twice when the labels
        // are rebuilt before a draw.
        viewTreeObserver.removeOnPreDrawListener(this)
        viewTreeObserver.addOnPreDrawListener(this)
        }

        /**
         * The SeekBar is added in init, before any label row, so it is the first child of the
         * vertical layout.
         */
        private fun setupSeekBar() {
        mSeekBar = SeekBar(context).also {
            it.layoutParams = LayoutParams(MATCH_PARENT, Utility.dpToPx(30).toInt())

            this.addView(it)
         }
        mSeekBar.progressTintList = ContextCompat.getColorStateList(context, R.color.seekbar)
     }

    private fun createLabel(title: String): MMCTextView {
        return MMCTextView(context).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            textAlignment = TEXT_ALIGNMENT_CENTER
            text = title
         }
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        mSeekBar.setOnSeekBarChangeListener(listener)
     }

    fun setProgress(progress: Int) {
        // Example: 0 or -5 becomes 1. Values above the SeekBar's max are capped by the SeekBar
        // itself.
        mSeekBar.progress = max(minProgress, progress)
     }
}
