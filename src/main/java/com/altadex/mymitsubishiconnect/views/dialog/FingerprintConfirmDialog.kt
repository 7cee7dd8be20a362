/*
 * Shows a biometric prompt dialog whose texts and buttons come from a state code and an
 * authentication kind fixed at construction, and reports the user's choice to an
 * AuthenticateFingerprintListener. bindViews finds and styles the views, then applies the state
 * once through updateState; the state does not change after that. Each close started by the dialog
 * sets dismissed before dismissing, and handleStop reads that flag when the fragment stops, so a
 * close not made through the buttons still reaches the listener. Every dismiss ends in onDismiss,
 * which sends onDismissed after any earlier callback.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.BiometricUtility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.MMCTextView

class FingerprintConfirmDialog() : BaseDialog() {
    private var iconImage: ImageView? = null
    private var titleText: MMCTextView? = null
    private var subtitleText: MMCTextView? = null
    private var messageText: MMCTextView? = null
    private var actionText: MMCTextView? = null
    private var footerLayout: LinearLayout? = null
    /**
     * Set to true just before each dismiss the dialog starts itself, so that handleStop can tell
     * those closes apart from ones it did not start.
     */
    private var dismissed: Boolean = false
    private var listener: AuthenticateFingerprintListener? = null
    /**
     * The defaults of 1111 and 0 apply only with the no-argument constructor. State 0 matches no
     * branch of updateState, so the layout's own texts stay, and cancelDialog falls to its else
     * branch with no callback.
     */
    @AuthenticationType
    private var authenticationType: Int = 1111
    @State
    private var state: Int = 0

    constructor(@State state: Int, @AuthenticationType authenticationType: Int):this() {
        this.state = state
        this.authenticationType = authenticationType
    }

    override fun getLayoutResId(): Int {
        return R.layout.fingerprint_confirm_dialog
    }

    override fun bindViews() {
        // The dialog stays non-cancelable until updateState decides. Only states 2345 and 3456
        // turn it back on, so only those can be closed without the buttons.
        isCancelable = false
        iconImage = view?.findViewById(R.id.icon_faceliveness)
        titleText = view?.findViewById(R.id.title)
        subtitleText = view?.findViewById(R.id.subtitle)
        messageText = view?.findViewById(R.id.text_message)
        footerLayout = view?.findViewById(R.id.button_footer)
        actionText = view?.findViewById(R.id.text_action)
        // A null typeface keeps the default family with that style.
        titleText?.setTypeface((null as Typeface?), Typeface.BOLD)
        subtitleText?.setTypeface((null as Typeface?), Typeface.BOLD_ITALIC)
        messageText?.setTypeface((null as Typeface?), Typeface.BOLD_ITALIC)
        actionText?.setTypeface((null as Typeface?), Typeface.BOLD_ITALIC)
        // The footer offers another method and is visible only in state 4567. The action text is
        // the cancel or close button in every state.
        footerLayout?.setOnClickListener { view -> this.onFooterClick(view) }
        actionText?.setOnClickListener { view -> this.onCancelClick(view) }
        updateState(state)
    }

    private fun onFooterClick(v: View?) {
        useAnotherAuthentication()
    }

    private fun onCancelClick(v: View?) {
        cancelDialog()
    }

    fun setListener(listener: AuthenticateFingerprintListener) {
        this.listener = listener
    }

    /**
     * Picks texts by state, then by kind. A kind other than 1111 or 2222 leaves the kind-dependent
     * texts as the layout set them. Example: state 4567 with kind 2222 shows the failed title, the
     * face title as subtitle, the face failure message and the footer.
     */
    private fun updateState(@State state: Int) {
        this.state = state
        when (state) {
            1234 -> {
                isCancelable = false
                iconImage?.visibility = View.VISIBLE
                titleText?.setText(BiometricUtility.getInstance().getScanTitleRes())
                when (authenticationType) {
                    1111 -> subtitleText?.text = getString(BiometricUtility.getInstance().getFingerprintTitleRes())
                    2222 -> subtitleText?.text = getString(BiometricUtility.getInstance().getFaceTitleRes())
                }
                footerLayout?.visibility = View.GONE
                actionText?.setText(R.string.cancel)
            }
            2345 -> {
                isCancelable = true
                iconImage?.visibility = View.GONE
                when (authenticationType) {
                    1111 -> {
                        titleText?.setText(BiometricUtility.getInstance().getFingerprintTitleRes())
                        subtitleText?.text = getString(BiometricUtility.getInstance().getFingerprintWarningRes())
                    }
                    2222 -> {
                        titleText?.setText(BiometricUtility.getInstance().getScanTitleRes())
                        subtitleText?.text = getString(BiometricUtility.getInstance().getFaceWarningRes())
                    }
                }
                footerLayout?.visibility = View.GONE
                actionText?.setText(R.string.close_window)
            }
            // Same close-window layout as 2345, except that the subtitle is one error message for
            // both kinds.
            3456 -> {
                isCancelable = true
                iconImage?.visibility = View.GONE
                when (authenticationType) {
                    1111 -> titleText?.setText(BiometricUtility.getInstance().getFingerprintTitleRes())
                    2222 -> titleText?.setText(
                        BiometricUtility.getInstance().getScanTitleRes())
                }
                subtitleText?.text = getString(BiometricUtility.getInstance().getErrorMessageRes())
                footerLayout?.visibility = View.GONE
                actionText?.setText(R.string.close_window)
            }
            // This is the only state that shows the footer and fills messageText. The icon's
            // visibility is left as the layout set it.
            4567 -> {
                isCancelable = false
                titleText?.setText(R.string.fingerprint_failed)
                when (authenticationType) {
                    1111 -> {
                        subtitleText?.text = getString(BiometricUtility.getInstance().getFingerprintTitleRes())
                        messageText?.text = getString(R.string.fingerprint_failed_message_fingerprint)
                    }
                    2222 -> {
                        subtitleText?.text = getString(BiometricUtility.getInstance().getFaceTitleRes())
                        messageText?.text = getString(R.string.fingerprint_failed_message_facelivemess)
                    }
                }
                footerLayout?.visibility = View.VISIBLE
                actionText?.setText(R.string.cancel)
            }
        }
    }

    private fun isNotDismissed(): Boolean {
        return !dismissed
    }

    private val isNotRemoving: Boolean get() = !isRemoving

    /**
     * Tells the listener before the fragment's own handling, so onDismissed follows any
     * onClickCancelled or onUsingAnotherAuthentication sent just before the dismiss call.
     */
    override fun onDismiss(dialog: DialogInterface) {
        notifyDismissed()
        super.onDismiss(dialog)
    }

    private fun notifyDismissed() {
        if (null != listener) {
            listener!!.onDismissed()
        }
    }

    override fun onStop() {
        handleStop()
        super.onStop()
    }

    /**
     * If the fragment stops while it is not being removed, it reports a cancel and dismisses with
     * state loss allowed, since onStop may come after state is saved. If it is being removed
     * without its own dismiss, it sends what cancelDialog would have sent: 3456 gives
     * onClickCancelled, 2345 gives onUsingAnotherAuthentication, and other states send nothing.
     */
    private fun handleStop() {
        when {
            isNotRemoving -> {
                if (null != listener) {
                    listener!!.onClickCancelled()
                }
                dismissed = true
                dismissAllowingStateLoss()
            }
            isNotDismissed() -> when (state) {
                3456 -> {
                    if (null != listener) {
                        listener!!.onClickCancelled()
                    }
                }
                2345 -> {
                    if (null != listener) {
                        listener!!.onUsingAnotherAuthentication()
                    }
                }
            }
        }
    }

    /**
     * Handler for the action text. Example: in 2345 the button reads close window and reports
     * onUsingAnotherAuthentication; 1234, 3456 and 4567 report onClickCancelled; any other state
     * only dismisses.
     */
    private fun cancelDialog() {
        when (state) {
            1234, 3456, 4567 -> {
                if (null != listener) {
                    listener!!.onClickCancelled()
                }
                dismissed = true
                dismiss()
            }
            2345 -> {
                if (null != listener) {
                    listener!!.onUsingAnotherAuthentication()
                }
                dismissed = true
                dismiss()
            }
            else -> {
                dismissed = true
                dismiss()
            }
        }
    }

    /**
     * Handler for the footer. It reports the switch whatever the state, though the footer is shown
     * only in 4567.
     */
    private fun useAnotherAuthentication() {
        if (null != listener) {
            listener!!.onUsingAnotherAuthentication()
        }
        dismissed = true
        dismiss()
    }

    /**
     * The default callbacks only log a warning, so subclasses override the ones they need. The
     * section is kept for onDismissed, and an override of onDismissed that skips super no longer
     * calls hideSystemUI.
     */
    abstract class AuthenticateFingerprintListener(private val section: Section) {

        open fun onAuthenticationSucceeded() {
            DLog.logWarning("FingerprintConfirmDialog", "onAuthenticationSucceeded")
        }

        open fun onClickCancelled() {
            DLog.logWarning("FingerprintConfirmDialog", "onClickCancelled")
        }

        open fun onUsingAnotherAuthentication() {
            DLog.logWarning("FingerprintConfirmDialog", "onUsingAnotherAuthentication")
        }

        open fun onDismissed() {
            DLog.logWarning("FingerprintConfirmDialog", "onDismiss")
            section.hideSystemUI()
        }
    }

    /**
     * Same as the two-argument constructor; the listener still has to be set through setListener.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            @State state: Int,
            @AuthenticationType authenticationType: Int
        ): FingerprintConfirmDialog {
            return FingerprintConfirmDialog(state, authenticationType)
        }

        // Authentication kind: 1111 or 2222
        @Retention(AnnotationRetention.SOURCE)
        annotation class AuthenticationType

        // Dialog state: 1234, 2345, 3456 or 4567
        @Retention(AnnotationRetention.SOURCE)
        annotation class State
    }
}
