/*
 * Holds one process-wide ProgressDialog in a companion, so any screen can show a non-cancelable
 * spinner with the app font and later close it through the same static calls.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.app.ProgressDialog
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan

/**
 * One shared spinner. show() closes any earlier dialog before tracking the new one, so dismiss()
 * closes the only one.
 */
class LoadingDialog {
    companion object {
        private var progressDialog: ProgressDialog ? = null

        /**
         * Hides, dismisses and cancels the tracked dialog; the reference stays set afterwards.
         */
        private fun dismissInternal() {
            if (progressDialog != null) {
                progressDialog!!.hide()
                progressDialog!!.dismiss()
                progressDialog!!.cancel()
            }
        }

        /**
         * Posts the close to the activity's UI thread; with a null activity, nothing is closed.
         */
        fun dismiss(activity: FragmentActivity ? ) {
            if (activity != null) {
                activity.runOnUiThread(Runnable { dismissInternal() })
            }
        }

        /**
         * Runs on the caller's thread. If the activity is null or finishing, the dialog is built
         * and tracked but not shown, so a later dismiss still finds it.
         */
        fun show(activity: FragmentActivity ? , message: String) {
            dismissInternal()
            progressDialog = ProgressDialog(activity)
            val spannableString = SpannableString(message)
            val typeface: Typeface = FontCache.loadTypeface(activity, "fonts/MMCOFFICE-Regular.ttf")
            // A relative size of 1.0 leaves the text size unchanged.
            spannableString.setSpan(RelativeSizeSpan(1.0f), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(CustomTypefaceSpan("", typeface), 0, spannableString.length, 0)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setMessage(spannableString) // Set the message
            progressDialog!!.setIndeterminate(true) // Set the loading indicator mode
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            // The window stays non-focusable while it is shown and takes the activity's system UI
            // visibility, and only then may it take focus, so the dialog's window matches the
            // activity's bar visibility.
            progressDialog!!.getWindow() !!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            if (activity != null && ! activity.isFinishing()) {
                if (progressDialog!!.isShowing() == false) {
                    progressDialog!!.show()
                    progressDialog!!.getWindow() !!.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility())
                    progressDialog!!.getWindow() !!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            }
        }
    }
}
