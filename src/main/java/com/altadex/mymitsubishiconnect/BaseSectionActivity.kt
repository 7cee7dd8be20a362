/*
 * Serves as a base for full-screen section activities that share one layout with a background, a
 * custom action bar with a back button and title, and a content view. onCreate sets the window
 * flags before the content view exists, then wires the views and passes the content view id to
 * initAnimatedView. On the first onStart it slides the action bar and the content into place. Back
 * presses pop fragments before they close the activity.
 */
package com.altadex.mymitsubishiconnect

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.SlideDirection
import com.altadex.mymitsubishiconnect.extras.extensions.animateSlide
import com.altadex.mymitsubishiconnect.views.BackgroundView
import com.altadex.mymitsubishiconnect.views.MMCTextView

abstract class BaseSectionActivity : BaseActivity() {
    /**
     * Makes the entrance animation play only on the first onStart, not each time the activity
     * returns to the foreground.
     */
    private var animationStarted = false
    private lateinit var actionbar: ConstraintLayout
    private var actionbarTitleTextView: MMCTextView? = null

    open fun onAnimationStart() {
        // Posted so that y is read after layout. The bar is lifted 25 dp, and animateSlide is
        // asked to move it down 25 dp over 500 ms.
        actionbar.post {
            actionbar.y = actionbar.y - Utility.dpToPx(25).toInt()
            actionbar.animateSlide(SlideDirection.D, 25, false, false, 500, 0, null, true)
        }
        val contentView = findViewById<View>(R.id.section_contentview)
        // The content is hidden and lifted 50 dp, then slides down 50 dp after a 200 ms delay, so
        // it follows the action bar.
        contentView.post {
            contentView.alpha = 0f
            contentView.y = contentView.y - Utility.dpToPx(50).toInt()
            contentView.animateSlide(SlideDirection.D, 50, false, false, 500, 200, null, true)
        }
    }

    abstract fun initAnimatedView(viewId: Int)

    /**
     * Make the activity full screen by hiding the title and status bar
     *
     * */
    private fun setActivityFlags() {
        // Called from onCreate on the UI thread, so runOnUiThread runs this at once, and
        // requestWindowFeature happens before setContentView as required.
        runOnUiThread {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /**
     * Initializes the background
     *
     * */
    private fun setBackground() {
        findViewById<BackgroundView>(R.id.section_bg_view).showImmediately()
    }

    private fun initViews() {
        actionbar = findViewById(R.id.sectionActionbar)
        actionbar.bringToFront()
        val actionBar = supportActionBar
        actionBar?.hide()

        actionbarTitleTextView = findViewById(R.id.tv_actionbar_title_text)

        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Pops one fragment if the back stack has any; only an empty stack falls through to the
        // default back handling.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setActivityFlags()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_section)
        setBackground()
        initViews()
        initAnimatedView(R.id.section_contentview)
    }

    override fun onPause() {
        // Hides the keyboard only when the activity is finishing, not on every pause.
        if (isFinishing) {
            hideKeyboard()
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        if (!animationStarted) {
            onAnimationStart()
            animationStarted = true
        }
    }

    fun setActionBarTitle(title: String) {
        actionbarTitleTextView?.text = title
    }
}
