/*
 * Shows a horizontal pair of 35 dp image buttons, rewind and then play/pause, and forwards their
 * clicks to one OnClickListeners callback. The buttons are built in init. disableControls dims and
 * disables both buttons, while enableControls re-enables rewind only when disablingRewind is
 * false. For play/pause it passes the inverse of isActivated as the requested state; the shown
 * code sets isActivated only once, to false at creation.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility

class DemoFlowControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
  ) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {


    lateinit var mPlayPauseView: ImageButton
    lateinit var mRewindView: ImageButton
    /**
     * Null until setOnClickListeners is called, and clicks before then are ignored.
     */
    private var onClickListeners: OnClickListeners? = null

    /**
     * The isInitialized check keeps the setter from throwing before the buttons exist. Setting it
     * to false re-enables rewind even after disableControls.
     */
    var disablingRewind : Boolean = false
    set(value) {
        field = value
        if (::mRewindView.isInitialized) {
            updateButtonState(mRewindView, !value)
        }
    }

    init {
        initButtons()

        if (disablingRewind){
            updateButtonState(mRewindView, false)
        }
    }

    // Ids 9998 (play/pause) and 9995 (rewind) tell the buttons apart in onClick
    private fun initButtons() {
        mPlayPauseView = ImageButton(context).apply {
            id = 9998
            layoutParams = LayoutParams(Utility.dpToPx(35).toInt(), Utility.dpToPx(35).toInt())
            isActivated = false
            setBackgroundResource(selectableItemBackground)
            setImageResource(R.drawable.play_with_shadow)
            setOnClickListener(this@DemoFlowControlView)
        }

        mRewindView = ImageButton(context).apply {
            id = 9995
            layoutParams = LayoutParams(Utility.dpToPx(35).toInt(), Utility.dpToPx(35).toInt())
            setBackgroundResource(selectableItemBackground)
            setImageResource(R.drawable.left_white_background)
            setOnClickListener(this@DemoFlowControlView)
        }

        addView(mRewindView)
        addView(mPlayPauseView)
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id for press feedback, and looks
     * it up again on each access.
     */
    private val selectableItemBackground: Int
        get() {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            return outValue.resourceId
        }

    fun disableControls() {
        updateButtonState(mPlayPauseView, false)
        updateButtonState(mRewindView, false)
    }

    fun enableControls() {
        updateButtonState(mPlayPauseView, true)
        if (!disablingRewind){
            updateButtonState(mRewindView, true)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes the opposite of the button's current activated flag, so a button activated at
            // false reports true.
            9998 -> onClickListeners?.onPlayPauseToggled(
                v as ImageButton,
                !v.isActivated
            )
            9995 -> onClickListeners?.onRewindClicked(v as ImageButton)
        }
    }

    fun setOnClickListeners(listeners: OnClickListeners) {
        onClickListeners = listeners
    }

    interface OnClickListeners {
        fun onPlayPauseToggled(button: ImageButton, activated: Boolean)
        fun onRewindClicked(button: ImageButton)
    }

    companion object {

        /**
         * A disabled button is dimmed to 30 percent opacity, and an enabled one is restored to
         * full opacity.
         */
        private fun updateButtonState(button: ImageButton, enabled: Boolean) {
            button.isEnabled = enabled
            button.alpha = if (enabled) 1.0f else 0.3f
        }
    }
}
