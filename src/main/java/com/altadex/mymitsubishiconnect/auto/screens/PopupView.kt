/*
 * Shows a caller-supplied title and message, with a fixed image, on the shared no-content layout
 * and makes it the whole car screen. Unlike the logout and loading screens built the same way, it
 * leaves the status bar title untouched and shows the menu button, so the user can move on from
 * the message.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants

class PopupView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {

    fun showView(title : String, details: String) {
        val inflater = mainCarContext().layoutInflater
        val view: View = inflater.inflate(R.layout.view_auto_no_content, null)
        val imageView = view.findViewById<View>(R.id.imageView) as ImageView
        val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
        val tvBody = view.findViewById<View>(R.id.tvBody) as TextView

        val imageUri: Uri = AutoConstants.getURIForDrawables(
            mainCarContext(),
            R.drawable.ic_avd_no_trip_history
        )
        imageView.setImageURI(imageUri)
        tvTitle.setText(title)
        tvBody.setText(details)
        mainCarContext().setContentView(view)
        mainCarContext().carUiController.menuController.showMenuButton()
    }
}
