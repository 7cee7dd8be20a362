/*
 * Shows one of several factory reset messages, chosen by an int type stored in the fragment
 * arguments. newInstance writes the type. bindViews reads it, fills the texts, shows or hides the
 * third and secondary views, and attaches both click handlers. Each click either closes the dialog
 * or hands it to a FactoryResetListener, which then decides what happens next.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class FactoryResetDialog : BaseDialog() {
    private var titleView: MMCTextView? = null
    private var messageView: MMCTextView? = null
    private var thirdView: MMCTextView? = null
    private var primaryButton: MMCButton? = null
    private var secondaryView: MMCTextView? = null
    /**
     * Stays -1 until bindViews reads the arguments; after that it holds the type.
     */
    private var dialogType = -1
    /**
     * Set only through setListener, so a rebuilt instance has none, and its buttons just close it.
     */
    private var listener: FactoryResetListener? = null

    /**
     * The button stays disabled on both paths. With a listener, the dialog is passed along and
     * stays open unless the listener closes it.
     */
    private fun onPrimaryClicked(view: View) {
        primaryButton?.isEnabled = false
        if (listener == null) {
            dismiss()
        } else {
            listener!!.onConfirm(this)
        }
    }

    /**
     * The default onCancel is empty, so a listener that overrides only onConfirm leaves the dialog
     * open with the secondary view disabled.
     */
    private fun onSecondaryClicked(view: View) {
        secondaryView?.isEnabled = false
        if (listener == null) {
            dismiss()
        } else {
            listener!!.onCancel(this)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_factory_reset
    }

    override fun bindViews() {
        super.bindViews()
        // A missing bundle and a missing key both fall back to TYPE_ELIGIBLE.
        dialogType = arguments?.getInt(KEY_DIALOG_TYPE, TYPE_ELIGIBLE) ?: TYPE_ELIGIBLE
        // Never cancelable: every type must be closed through a button.
        isCancelable = false
        titleView = view?.findViewById(R.id.title_text)
        messageView = view?.findViewById(R.id.message_text)
        thirdView = view?.findViewById(R.id.fourth_text)
        primaryButton = view?.findViewById(R.id.btn_reset_primary)
        secondaryView = view?.findViewById(R.id.btn_reset_secondary)
        titleView?.setTypeface(null, Typeface.BOLD)
        thirdView?.setTypeface(null, Typeface.BOLD)
        primaryButton?.setTypeface(null, Typeface.BOLD_ITALIC)
        secondaryView?.setTypeface(null, Typeface.BOLD_ITALIC)
        // A type outside the five constants matches no branch, so the layout's default texts stay,
        // and the handlers below are still attached.
        when (dialogType) {
            TYPE_ELIGIBLE, TYPE_INITIATED -> {
                titleView?.setText(R.string.factory_reset_success_title)
                messageView?.setText(R.string.factory_reset_eligible)
                // Eligible and initiated share every text; only eligible shows the extra line.
                if (dialogType == TYPE_ELIGIBLE) {
                    thirdView?.visibility = View.VISIBLE
                    thirdView?.setText(R.string.eligible_for_factory_reset)
                } else {
                    thirdView?.visibility = View.GONE
                }
                primaryButton?.setText(R.string.initiate_reset)
                secondaryView?.setText(R.string.factory_reset_close)
            }
            TYPE_ERROR -> {
                titleView?.setText(R.string.factory_reset_ctck_error)
                messageView?.setText(R.string.factory_reset_ctck_message)
                thirdView?.visibility = View.GONE
                primaryButton?.setText(R.string.try_again_btn)
                secondaryView?.setText(R.string.factory_reset_ctck_close)
            }
            // Vehicle-off and active-navigation are notices with one button, so the secondary view
            // is hidden.
            TYPE_VEHICLE_OFF -> {
                titleView?.setText(R.string.factory_reset_vehicle_off_title)
                val message = getString(R.string.factory_reset_vehicle_off_message)
                messageView?.text = message
                thirdView?.visibility = View.GONE
                primaryButton?.setText(R.string.factory_reset_got_it)
                secondaryView?.visibility = View.GONE
            }
            TYPE_ROUTE_NAVIGATION_ACTIVE -> {
                titleView?.setText(R.string.settings_clear_navigation_title)
                val message = getString(R.string.clear_navigation_message)
                messageView?.text = message
                thirdView?.visibility = View.GONE
                primaryButton?.setText(R.string.factory_reset_got_it)
                secondaryView?.visibility = View.GONE
            }
        }
        // Attached for every type, including those whose secondary view is gone.
        primaryButton?.setOnClickListener { v: View -> onPrimaryClicked(v) }
        secondaryView?.setOnClickListener { v: View -> onSecondaryClicked(v) }
    }

    fun setListener(listener: FactoryResetListener) {
        this.listener = listener
    }

    /**
     * onConfirm must be implemented; onCancel has an empty default.
     */
    interface FactoryResetListener {
        fun onConfirm(dialog: FactoryResetDialog)
        fun onCancel(dialog: FactoryResetDialog) {}
    }

    companion object {
        private const val KEY_DIALOG_TYPE = "KEY_DIALOG_TYPE"

        const val TYPE_ELIGIBLE = 121

        const val TYPE_INITIATED = 232

        const val TYPE_ERROR = 343

        const val TYPE_VEHICLE_OFF = 454

        const val TYPE_ROUTE_NAVIGATION_ACTIVE = 565

        /**
         * The type goes into arguments so that it is there again when the framework rebuilds the
         * fragment.
         */
        fun newInstance(type: Int): FactoryResetDialog {
            val dialog = FactoryResetDialog()
            val bundle = Bundle()
            bundle.putInt(KEY_DIALOG_TYPE, type)
            dialog.arguments = bundle
            return dialog
        }
    }
}
