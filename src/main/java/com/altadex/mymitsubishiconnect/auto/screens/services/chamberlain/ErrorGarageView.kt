/*
 * Builds an error screen on the car display with an image, a label and an optional message, and
 * its close icon returns to the garage view.
 */
package com.altadex.mymitsubishiconnect.auto.screens.services.chamberlain

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.screens.AutoSection
import com.altadex.mymitsubishiconnect.auto.screens.MainCarActivity

class ErrorGarageView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {

    fun showView(@DrawableRes image: Int, @StringRes label: Int, showClose: Boolean, errorMsg: String?) {
        val root = mainCarContext().layoutInflater.inflate(R.layout.fragment_chamberlain_error, null)
        val close = root.findViewById<ImageView>(R.id.close_img)
        close.visibility = if (showClose) View.VISIBLE else View.GONE
        val errorImg = root.findViewById<ImageView>(R.id.error_img)
        errorImg.setImageDrawable(ContextCompat.getDrawable(mainCarContext(), image))
        val labelText = root.findViewById<TextView>(R.id.label)
        labelText.text = getString(label)
        val errorLabel = root.findViewById<TextView>(R.id.error)
        // For a null errorMsg the safe call yields null, and null != false is true, so null and
        // empty both show ""; only a non-empty message is displayed.
        errorLabel.text = if (errorMsg?.isEmpty() != false) "" else errorMsg
        close.setOnClickListener {
            mainCarContext().showGarageView()
        }
        // Each call inflates a new layout and swaps it in as the activity's entire content.
        mainCarContext().setContentView(root)
    }
}
