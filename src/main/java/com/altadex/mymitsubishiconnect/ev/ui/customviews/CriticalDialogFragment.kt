package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class CriticalDialogFragment() : DialogFragment() {

    /** The message is kept in arguments, so the fragment manager can restore it with the fragment. */
    constructor(message: String) : this() {
        arguments = bundleOf(KEY_MESSAGE to message)
    }

    init {
        // The fragment applies its own flag to the dialog, over the builder's.
        isCancelable = false
    }

    val message: String
        get() = arguments?.getString(KEY_MESSAGE).orEmpty()

    companion object {
        const val TAG = "CriticalDialogFragment"
        private const val KEY_MESSAGE = "KEY_MESSAGE"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The message view exists only after show(), so the gravity lookup must follow it. If the
        // view is missing, the cast yields null and gravity stays unchanged.
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setCancelable(false)
            .show()
            .also {
                (it.findViewById<View>(android.R.id.message) as? TextView)?.gravity = Gravity.CENTER
            }
    }
}
