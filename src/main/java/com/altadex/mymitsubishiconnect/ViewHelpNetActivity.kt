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

        // The toolbar becomes the support action bar, so setHomeButtonEnabled applies to it. Its
        // navigation click is routed to onBackPressed.
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(it) }

        supportActionBar?.setHomeButtonEnabled(true)

        binding.pdfView
            .u("helpnet.pdf")
            .e(true)
            .n(false)
            .d(true)
            .a(0)
            .b(false)
            .k(null)
            .l(null)
            .c(true)
            .m(4)
            .f()
    }

    private fun onNavigationClicked(it: View) {
        onBackPressed()
    }
}
