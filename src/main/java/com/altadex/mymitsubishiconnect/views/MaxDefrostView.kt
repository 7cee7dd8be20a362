/*
 * Shows a max defrost toggle in one of three visual states, and every state renders the same label
 * text. Assigning state redraws at once through updateViews, which sets the label colour, which of
 * two icons is visible, the opacity and the enabled flag together. Only OFF leaves the view
 * enabled at full opacity. ON and DISABLE both dim everything to half opacity and disable the
 * view, but they differ in icon and label colour.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.R

class MaxDefrostView : LinearLayout {

    enum class State {
        ON,
        OFF,
        DISABLE
    }

    private lateinit var tvToggle: MMCTextView
    private lateinit var imageViewEnable: ImageView
    private lateinit var imageViewDisable: ImageView

    /**
     * The initializer writes the backing field directly without running the setter. This matters
     * because the lateinit views are not yet bound at that point; setupViews draws this default
     * once they are.
     */
    var state: State = State.ON
        set(value) {
            field = value
            updateViews()
        }

    constructor(context: Context) : super(context) {
        setupViews(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews(attrs, defStyleAttr)
    }

    private fun setupViews(attrs: AttributeSet?, defStyleAttr: Int) {
        inflate(context, R.layout.view_deflog, this)

        imageViewEnable = findViewById(R.id.imageViewEnable)
        imageViewDisable = findViewById(R.id.imageViewDisable)
        tvToggle = findViewById(R.id.tvToggle)

        updateViews()
    }

    private fun updateViews() {
        when (state) {
            State.ON -> {
                tvToggle.text = context.getString(R.string.max_defrost_display)
                tvToggle.setTextColor(ContextCompat.getColor(context, R.color.grey3))
                imageViewEnable.visibility = VISIBLE
                imageViewDisable.visibility = GONE
                // The flag is set on this container only, and the child views keep their own
                // enabled flags.
                isEnabled = false
                imageViewEnable.alpha = 0.5f
                imageViewDisable.alpha = 0.5f
                tvToggle.alpha = 0.5f
            }
            State.OFF -> {
                tvToggle.text = context.getString(R.string.max_defrost_display)
                tvToggle.setTextColor(ContextCompat.getColor(context, R.color.grey2))
                imageViewEnable.visibility = GONE
                imageViewDisable.visibility = VISIBLE
                isEnabled = true
                imageViewEnable.alpha = 1f
                imageViewDisable.alpha = 1f
                tvToggle.alpha = 1f
            }
            // DISABLE matches OFF in icon and label colour and differs only in being disabled and
            // dimmed.
            State.DISABLE -> {
                tvToggle.text = context.getString(R.string.max_defrost_display)
                tvToggle.setTextColor(ContextCompat.getColor(context, R.color.grey2))
                imageViewEnable.visibility = GONE
                imageViewDisable.visibility = VISIBLE
                isEnabled = false
                imageViewEnable.alpha = 0.5f
                imageViewDisable.alpha = 0.5f
                tvToggle.alpha = 0.5f
            }
        }
    }
}
