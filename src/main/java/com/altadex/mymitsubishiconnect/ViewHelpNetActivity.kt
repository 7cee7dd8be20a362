/*
 * Shows the bundled helpnet.pdf asset in a PDF view below a toolbar whose navigation icon acts as
 * the back button.
 */
package com.altadex.mymitsubishiconnect

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.altadex.mymitsubishiconnect.databinding.ActivityHelpnetBinding

class ViewHelpNetActivity: AppCompatActivity() {
    private lateinit var binding: ActivityHelpnetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpnetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(it) }

        supportActionBar?.setHomeButtonEnabled(true)

        // Loads the asset from page 0 with vertical swiping, double-tap zoom and antialiasing, no
        // password and no scroll handle. Annotations are not rendered, and pages have a spacing of
        // 4.
        binding.pdfView
            .fromAsset("helpnet.pdf")
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .enableAnnotationRendering(false)
            .password(null)
            .scrollHandle(null)
            .enableAntialiasing(true)
            .spacing(4)
            .load()
    }

    /**
     * Routes the toolbar navigation click to the normal back handling.
     */
    private fun onNavigationClicked(it: View) {
        onBackPressed()
    }
}
