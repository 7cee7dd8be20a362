/*
 * Shows a loading placeholder: the shared no-content layout, with a fixed image and the loading
 * title and body strings, becomes the whole car screen.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants

class RefreshView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {

    fun showView() {
        val inflater = mainCarContext().layoutInflater
        val view: View = inflater.inflate(R.layout.view_auto_no_content, null)
        val imageView = view.findViewById<View>(R.id.imageView) as ImageView
        val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
        val tvBody = view.findViewById<View>(R.id.tvBody) as TextView


        val imageUri: Uri = AutoConstants.getURIForDrawables(
            mainCarContext(),
            R.drawable.ic_avd_no_refresh
        )
        imageView.setImageURI(imageUri)
        tvTitle.setText(mainCarContext().getString(R.string.label_loading))
        tvBody.setText(mainCarContext().getString(R.string.label_loading_content))
        mainCarContext().setContentView(view)


        // After the content is set, the status bar gets the vehicle title and the menu button is
        // hidden, so nothing can be opened from the menu while this placeholder is up.
        mainCarContext().carUiController.statusBarController
            .setTitle(mainCarContext().getString(R.string.title_my_vehicle))
        mainCarContext().carUiController.menuController.hideMenuButton()
    }
}
