package com.altadex.mymitsubishiconnect

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

class DummyActivity: AppCompatActivity() {
    /**
     * Usable only after onCreate has set activity_dummy. Before that the holder is not found and
     * the call throws.
     */
    fun addView(v: View) {
        // Add the view v to the activity
        findViewById<FrameLayout>(R.id.dummy_base_view).addView(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use layouts as holder defined in activity_dummy
        setContentView(R.layout.activity_dummy)
    }
}
