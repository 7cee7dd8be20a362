/*
 * Builds the shared no-content layout in code, fills it with a fixed image and the logout title
 * and body strings, and makes it the whole car screen. The status bar title is cleared first and
 * the menu button is hidden last, so this screen leaves the user no menu to navigate from.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants

class LogoutView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {

    fun showView() {
        mainCarContext().carUiController.statusBarController.setTitle("")
        val inflater = mainCarContext().layoutInflater
        val view: View = inflater.inflate(R.layout.view_auto_no_content, null)
        val imageView = view.findViewById<View>(R.id.imageView) as ImageView
        val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
        val tvBody = view.findViewById<View>(R.id.tvBody) as TextView

        // The drawable is loaded through a URI built by AutoConstants rather than set by resource
        // id.
        val imageUri: Uri = AutoConstants.getURIForDrawables(
            mainCarContext(),
            R.drawable.ic_avd_no_data
        )
        imageView.setImageURI(imageUri)
        tvTitle.setText(mainCarContext().getString(R.string.label_title_log_out))
        tvBody.setText(mainCarContext().getString(R.string.label_title_log_out_content))
        mainCarContext().setContentView(view)
        mainCarContext().carUiController.menuController.hideMenuButton()
    }
}
