/*
 * Walks the user through turning fingerprint login on or off, as a small state machine held in one
 * field. newInstance picks the starting state. bindViews looks up the four views and calls
 * updateUi, which sets the texts, the cancelable flag and the click handlers for the current
 * state. Each click handler either dismisses the dialog or writes a new state and calls updateUi
 * again, so one layout serves every step. Choices are written to AppData, and the listener hears
 * only of success or cancel from the continue step.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.view.View
import androidx.annotation.IntDef
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.BiometricUtility
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class EnablingFingerprintDialog : BaseDialog {
    private var titleView: MMCTextView? = null
    private var messageView: MMCTextView? = null
    private var primaryButton: MMCButton? = null
    private var secondaryView: MMCTextView? = null
    /**
     * Null until setListener is called; every use is null-safe, so the flow runs without one.
     */
    private var listener: EnablingFingerprintListener? = null
    /**
     * Set by newInstance and changed only by the click handlers; a change shows on screen only
     * after updateUi runs.
     */
    @State
    private var state = STATE_INIT

    /**
     * The no-arg constructor the framework uses to rebuild a fragment; an instance made this way
     * starts at STATE_INIT, because the state lives only in this field.
     */
    constructor() {}

    /**
     * Private so callers choose a starting step through newInstance.
     */
    private constructor(@State state: Int) : this() {
        this.state = state
    }

    private val isNotRemoving: Boolean
        get() = !isRemoving

    /**
     * Redraws the shared views for the current state. The views are null until bindViews runs, so
     * a call before that changes nothing on screen, and bindViews calls this again once the views
     * exist. Only STATE_INIT and STATE_CONTINUE_CLICKED make the dialog non-cancelable, so there
     * the user must answer with a button. A state that no branch matches leaves the views as they
     * are.
     */
    private fun updateUi() {
        when (state) {
            STATE_LAYOUT_FINGER_DISABLE -> {
                isCancelable = true
                titleView?.text = BiometricUtility.instance.enabledTitle
                messageView?.text = BiometricUtility.instance.enabledMessage
                primaryButton?.setText(R.string.close_popup)
                secondaryView?.visibility = View.GONE
                primaryButton?.setOnClickListener { v: View -> onLaterClicked(v) }
            }
            STATE_SKIP -> {
                isCancelable = true
                titleView?.text = BiometricUtility.instance.skippedTitle
                messageView?.text = BiometricUtility.instance.skippedMessage
                primaryButton?.setText(R.string.close_popup)
                secondaryView?.visibility = View.GONE
                primaryButton?.setOnClickListener { v: View -> onCloseClicked(v) }
            }
            STATE_INFO -> {
                isCancelable = true
                titleView?.text = BiometricUtility.instance.enabledTitle
                messageView?.text = BiometricUtility.instance.infoMessage
                primaryButton?.setText(R.string.close_popup)
                secondaryView?.visibility = View.GONE
                primaryButton?.setOnClickListener { v: View -> onDismissClicked(v) }
            }
            // Starting step: primary turns fingerprint on and secondary turns it off.
            STATE_INIT -> {
                isCancelable = false
                titleView?.text = BiometricUtility.instance.title
                messageView?.text = BiometricUtility.instance.message
                primaryButton?.setText(R.string.next)
                secondaryView?.visibility = View.VISIBLE
                primaryButton?.setOnClickListener { v: View -> onEnableClicked(v) }
                secondaryView?.setOnClickListener { v: View -> onDisableClicked(v) }
            }
            STATE_CONTINUE_CLICKED -> {
                isCancelable = false
                titleView?.text = BiometricUtility.instance.subTitle
                messageView?.text = BiometricUtility.instance.subMessage
                primaryButton?.setText(R.string.next)
                secondaryView?.visibility = View.VISIBLE
                primaryButton?.setOnClickListener { v: View -> onContinueClicked(v) }
                secondaryView?.setOnClickListener { v: View -> onCancelClicked(v) }
            }
            STATE_SUCCESS -> {
                isCancelable = true
                titleView?.text = BiometricUtility.instance.successTitle
                messageView?.text = BiometricUtility.instance.successMessage
                primaryButton?.setText(R.string.next)
                secondaryView?.visibility = View.VISIBLE
                // These two lines override the text and visibility set just above, so the success
                // step ends with the close label and no secondary view.
                primaryButton?.setText(R.string.close_popup)
                secondaryView?.visibility = View.GONE
                primaryButton?.setOnClickListener { v: View -> onSkipClicked(v) }
            }
            STATE_DISABLE_CONFIRM -> {
                isCancelable = true
                titleView?.text = BiometricUtility.instance.disableConfirmTitle
                messageView?.text = BiometricUtility.instance.disableConfirmMessage
                primaryButton?.setText(R.string.yes_btn_label)
                secondaryView?.visibility = View.VISIBLE
                secondaryView?.setText(R.string.no_btn_label)
                // Yes resets biometric data and closes; no only closes.
                primaryButton?.setOnClickListener { v: View -> onConfirmPrivacyClicked(v) }
                secondaryView?.setOnClickListener { v: View -> onNoThanksClicked(v) }
            }
        }
    }

    /**
     * Keeps the button off while updateUi swaps in the next step's handler, then turns it back on
     * so that handler can be used.
     */
    private fun onEnableClicked(view: View) {
        primaryButton?.isEnabled = false
        // Writes the choice before the screen changes; the dialog never reads it back.
        AppData.getInstance().isFingerprintEnabled = true
        state = STATE_LAYOUT_FINGER_DISABLE
        updateUi()
        primaryButton?.isEnabled = true
    }

    /**
     * Unlike onEnableClicked, this leaves the secondary view disabled; STATE_SKIP hides it anyway.
     */
    private fun onDisableClicked(view: View) {
        secondaryView?.isEnabled = false
        AppData.getInstance().isFingerprintEnabled = false
        state = STATE_SKIP
        updateUi()
    }

    /**
     * onLaterClicked, onCloseClicked, onDismissClicked and onSkipClicked all do the same thing:
     * lock the button and close.
     */
    private fun onLaterClicked(view: View) {
        primaryButton?.isEnabled = false
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        primaryButton?.isEnabled = false
        dismiss()
    }

    private fun onDismissClicked(view: View) {
        primaryButton?.isEnabled = false
        dismiss()
    }

    private fun onConfirmPrivacyClicked(view: View) {
        primaryButton?.isEnabled = false
        // Uses the dialog's context and runs before the dialog closes.
        AppData.getInstance().resetBiometric(context)
        dismiss()
    }

    private fun onNoThanksClicked(view: View) {
        dismiss()
    }

    /**
     * Picks the next step from two AppData checks. Supported but not available goes to
     * STATE_DISABLE_CONFIRM, and supported and available goes to STATE_SUCCESS and tells the
     * listener. Unsupported closes the dialog whatever availability says, with the button left
     * disabled.
     */
    private fun onContinueClicked(view: View) {
        primaryButton?.isEnabled = false
        val isSupported = AppData.getInstance().isBiometricSupported(context)
        val isAvailable = AppData.getInstance().isBiometricLoginAvailable(context)
        if (isSupported && !isAvailable) {
            state = STATE_DISABLE_CONFIRM
            updateUi()
            primaryButton?.isEnabled = true
        } else if (isSupported && isAvailable) {
            state = STATE_SUCCESS
            // The listener hears of success before the success texts are drawn.
            listener?.onEnabled()
            updateUi()
            primaryButton?.isEnabled = true
        } else {
            dismiss()
        }
    }

    private fun onCancelClicked(view: View) {
        // The listener is told first; with no listener set, the dialog still closes.
        listener?.onCancelled()
        dismiss()
    }

    private fun onSkipClicked(view: View) {
        primaryButton?.isEnabled = false
        dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_fingerprint
    }

    /**
     * The views exist only from here on; the closing updateUi draws the state chosen in
     * newInstance.
     */
    override fun bindViews() {
        super.bindViews()
        titleView = view?.findViewById(R.id.title_text)
        messageView = view?.findViewById(R.id.message_text)
        primaryButton = view?.findViewById(R.id.btn_primary)
        secondaryView = view?.findViewById(R.id.txt_secondary)
        titleView?.setTypeface(null, Typeface.BOLD)
        primaryButton?.setTypeface(null, Typeface.BOLD_ITALIC)
        secondaryView?.setTypeface(null, Typeface.BOLD_ITALIC)
        updateUi()
    }

    fun setListener(listener: EnablingFingerprintListener?) {
        this.listener = listener
    }

    /**
     * If the host stops while this dialog is not already being removed, the dialog is closed, so
     * it does not outlive the stop. The state-loss variant tolerates the instance state having
     * been saved already.
     */
    override fun onStop() {
        if (isNotRemoving) {
            dismissAllowingStateLoss()
        }
        super.onStop()
    }

    /**
     * Both callbacks only log by default, so a subclass overrides just the ones it needs.
     */
    abstract class EnablingFingerprintListener {
        open fun onCancelled() {
            DLog.logWarning("FingerprintConfirmDialog", "onClickCancelled")
        }

        open fun onEnabled() {
            DLog.logWarning("FingerprintConfirmDialog", "onClickEnabled")
        }
    }

    /**
     * The values only need to be distinct, because updateUi matches them by value.
     */
    companion object {
        private const val STATE_INIT = 6

        private const val STATE_CONTINUE_CLICKED = 6789

        private const val STATE_SUCCESS = 7890

        private const val STATE_DISABLE_CONFIRM = 5678

        private const val STATE_SKIP = 8

        private const val STATE_LAYOUT_FINGER_DISABLE = 7

        private const val STATE_INFO = 9

        @JvmStatic
        fun newInstance(@State state: Int): EnablingFingerprintDialog {
            return EnablingFingerprintDialog(state)
        }

        /**
         * Source retention means lint can flag raw ints passed to newInstance(), but nothing checks
         * them at runtime. An unlisted value matches no branch in updateUi, and the views keep
         * their layout defaults.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            STATE_INIT,
            STATE_CONTINUE_CLICKED,
            STATE_SUCCESS,
            STATE_DISABLE_CONFIRM,
            STATE_SKIP,
            STATE_LAYOUT_FINGER_DISABLE,
            STATE_INFO
        )
        annotation class State
    }
}
