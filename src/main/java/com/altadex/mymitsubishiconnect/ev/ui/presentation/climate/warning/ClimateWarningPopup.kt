/*
 * Shows a full-screen warning popup over rootView with three actions: a close icon, an "it is
 * safe" button and a set-climate button. Each action dismisses the popup and then calls its own
 * callback, so the callback runs after the popup is closed. On screens shorter than 720 dp, two
 * rows are made shorter and two texts smaller before the window is created.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.warning

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.dpToPx
import com.altadex.mymitsubishiconnect.ev.ui.utils.getScreenSize
import com.altadex.mymitsubishiconnect.views.MMCTextView

object ClimateWarningPopup {

    fun show(
        context: Context,
        rootView: View,
        onCancelClicked: () -> Unit,
        onSetClimateClicked: () -> Unit,
        onItIsSafeClicked: () -> Unit
    ) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.layout_popup_remote_climate, null)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // Shrink buttons and text on short screens (height in dp)
        val density = context.resources.displayMetrics.density
        // scaleRatio is the screen height in dp. For example, a 1920 px height at density 3.0
        // gives 640, which is not below 640, so rows get 75 dp and text 14 sp. A value under 640
        // gives 65 dp and 13 sp.
        val scaleRatio = context.getScreenSize().y / density
        if (scaleRatio < 720) {
            val pxHeight =
                context.dpToPx(if (scaleRatio < 640f) 65 else 75).toInt()
            val fontSize = if (scaleRatio < 640f) 13 else 14
            // The cast requires the root of layout_popup_remote_climate to be a RelativeLayout, or
            // it throws ClassCastException.
            val layout = popupView as RelativeLayout
            // Only the existing layout params are changed, and nothing has been laid out yet, so
            // the new heights apply on the first layout pass.
            layout.findViewById<View>(R.id.txtCancel).layoutParams.height = pxHeight
            layout.findViewById<View>(R.id.txtYes).layoutParams.height = pxHeight
            (layout.findViewById<View>(R.id.txtContent) as MMCTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize.toFloat()
            )
            (layout.findViewById<View>(R.id.txtItIsSafe) as MMCTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize.toFloat()
            )
        }

        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown over.
        val popupWindow = PopupWindow(popupView, width, height)
        val closeButton = popupView.findViewById<ImageView>(R.id.img_cancel)
        // The close icon reports through onCancelClicked, after dismissing the popup like the
        // other two actions.
        closeButton.setOnClickListener {
            popupWindow.dismiss()
            onCancelClicked.invoke()
        }

        val btnItIsSafe = popupView.findViewById<AppCompatButton>(R.id.btn_it_is_safe)
        btnItIsSafe.setOnClickListener {
            popupWindow.dismiss()
            onItIsSafeClicked.invoke()
        }

        val btnOK = popupView.findViewById<AppCompatButton>(R.id.btn_set_climate)
        btnOK.setOnClickListener {
            popupWindow.dismiss()
            onSetClimateClicked.invoke()
        }

        // rootView only supplies the window to attach to, so it must already be attached when show
        // is called.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
    }
}
