/*
 * Hosts the service section: from the launch intent it either puts one fragment into the content
 * container or starts the service navigation graph at a given destination. onCreate sets up
 * fullscreen, the binding, the custom action bar and the nav controller before reading the intent,
 * since both routes need them. Back presses pop fragment transactions first, then navigate up in
 * the graph, then fall back to the default.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityServiceBinding
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.views.BackgroundView
import com.altadex.mymitsubishiconnect.views.MMCTextView
import kotlin.properties.Delegates

class ServiceActivity : AppCompatActivity() {

    companion object {
        private const val FRAGMENT = "SERVICE_FRAGMENT"
        private const val FRAGMENT_LAYOUT_ID = "FRAGMENT_LAYOUT_ID"
        private const val FRAGMENT_ARGUMENT = "EXTRA_ARGUMENT"
    }

    private lateinit var binding: ActivityServiceBinding
    private lateinit var navController: NavController


    private fun handleIntent() {
        val fragmentType = intent.getSerializableExtra(FRAGMENT) as ServiceEnum?
        val layoutId = intent.getIntExtra(FRAGMENT_LAYOUT_ID, -1)
        val fragmentArgument = intent.getBooleanExtra(FRAGMENT_ARGUMENT, false)

        // The fragment route is taken only when no layout id was sent and the enum yields a
        // fragment; every other case, including a missing id with no fragment, starts the graph
        // with layoutId as given, even -1.
        if (layoutId == -1 && fragmentType?.getFragment() != null) {
            showFragment(fragmentType.getFragment()!!)
        } else {
            setNavGraph(layoutId, fragmentArgument)
        }
    }

    private fun setupNavController() {
        val navHost = supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment
        navController = navHost.navController
    }

    /**
     * requestWindowFeature only takes effect before content is added, which is why onCreate calls
     * this ahead of setContentView.
     */
    private fun enableFullscreen(activity: ServiceActivity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private lateinit var actionbar: ConstraintLayout
    private lateinit var actionbarTitleTextView: MMCTextView

    private fun initViews() {
        val activity = this
        actionbar = findViewById(R.id.sectionActionbar)
        actionbar.bringToFront()
        // The stock action bar is hidden in favour of the sectionActionbar layout; the !! throws
        // if the theme provides no action bar.
        supportActionBar!!.hide()
        actionbarTitleTextView = findViewById(R.id.actionBarTitle)
        findViewById<ImageButton>(R.id.backButton).setOnClickListener{
            onBackClicked(activity, it)
        }
    }

    private fun onBackClicked(activity: ServiceActivity, view: View) {
        activity.onBackPressed()
    }

    private fun invokeListener(listener: () -> Unit, view: View) {
        listener.invoke()
    }

    private fun setNavGraph(layoutId: Int, argument: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(FRAGMENT_ARGUMENT, argument)
        // The graph's start destination is replaced by the id from the intent, and the boolean
        // goes into the start arguments under FRAGMENT_ARGUMENT.
        val graph = navController.navInflater.inflate(R.navigation.service_layout_navigation)
        graph.setStartDestination(layoutId)
        navController.setGraph(graph, bundle)
    }

    private fun showFragment(fragment: Fragment) {
        var frameLayoutId by Delegates.notNull<Int>()
        // Inside MainActivity2 the container is the first child of the content layout
        frameLayoutId = if ((this as Any) is MainActivity2) {
            findViewById<RelativeLayout>(R.id.section_contentview)
                .getChildAt(0)
                .id
        } else {
            findViewById<FrameLayout>(R.id.section_contentview).id

        }
        // This replace is not added to the back stack, so the fragment-manager branch in
        // onBackPressed does not undo it.
        supportFragmentManager.beginTransaction().apply {
            replace(frameLayoutId, fragment)
            commit()
        }
    }

    private fun setActivityFlags() {
        val activity = this
        runOnUiThread {
            enableFullscreen(activity)
        }
    }

    private fun setBackground() {
        findViewById<BackgroundView>(R.id.section_bg_view).showImmediately()
    }

    fun superOnBackPressed() {
        super.onBackPressed()
    }

    fun setTitle(title: String) {
        actionbarTitleTextView.text = title
    }

    /**
     * The button is only made invisible; its click listener stays attached.
     */
    fun hideBackButton() {
        binding.actionBar.backButton.setImageResource(R.drawable.ripple_transparent_ellipse)
        binding.actionBar.backButton.visibility = View.INVISIBLE
    }

    /**
     * Replaces the click listener set in initViews, so from then on the button runs the given
     * listener instead of onBackPressed.
     */
    fun showBackButton(@DrawableRes iconRes: Int, listener: () -> Unit) {
        binding.actionBar.backButton.setImageResource(iconRes)
        binding.actionBar.backButton.setOnClickListener {
            invokeListener(listener, it)
        }
        binding.actionBar.backButton.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val destination = navController.currentBackStackEntry?.destination?.label
            // On the spare parts webview destination navigateUp is skipped and the default back
            // behaviour runs directly; elsewhere the default runs only when there is nowhere to
            // navigate up to.
            if (destination != getString(R.string.Title_SparePartsWebviewFragment)) {
                if (navController.navigateUp()) {
                    return
                }
            }

            superOnBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; on the main thread runOnUiThread executes the block at once,
        // so the window feature is requested before any content is set.
        setActivityFlags()
        super.onCreate(savedInstanceState)
        binding = ActivityServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setBackground()
        initViews()

        setupNavController()
        handleIntent()
    }

    /**
     * Reports success without navigating, so action-bar up presses do not move through the nav
     * graph.
     */
    override fun onSupportNavigateUp(): Boolean {
        return true
    }
}
