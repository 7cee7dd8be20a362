/*
 * Shows a vehicle health report screen inside the main activity by hosting a fragment in the
 * activity's shared fragment container and adding a title above it. Construction adds the title,
 * swaps the fragment in, defers sizing the fragment's content until after that, and leaves the top
 * layout visible but fully transparent. The section lifecycle callbacks then fade the title,
 * container and top layout in and out. They forward each step to the fragment when it implements
 * SectionAnimationDelegate, and remove the fragment once the section has disappeared.
 */
package com.altadex.mymitsubishiconnect.sections.vhr

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRFragment
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.phev.SectionAnimationDelegate
import com.altadex.mymitsubishiconnect.views.FontFitTextView

open class EvVHRSection(mainActivity: MainActivity2, val fragment: Fragment = VHRFragment()) : Section(mainActivity) {
    /**
     * Both views are looked up when the object is built, so these layouts must already be in the
     * activity's hierarchy; Kotlin runs these initializers before the init block that uses them.
     */
    private var rootLayout: RelativeLayout = mainActivity.findViewById<RelativeLayout>(R.id.section_vhr_top_layout)
    private var fragmentContainer: FrameLayout = mainActivity.findViewById<FrameLayout>(R.id.fragment_container)

    override fun getClassName(): String = this::class.java.simpleName

    /**
     * Note: The getter returns true always.
     */
    open var positionButtonEnabled: Boolean = true
        protected set

    private var animationDelegate: SectionAnimationDelegate? = null

    /**
     * Places the fragment's content container 50 dp below the title and stretches it down to 90 dp
     * above mSH. For example, with 3 px per dp, a title at y=100 and mSH=2000, the container goes
     * to y=250 with height 2000-250-270=1480. If the container is not found, nothing changes.
     */
    private fun layoutContentView(section: EvVHRSection) {
        val vhrContentContainer =
            section.fragmentContainer.findViewById<RelativeLayout>(R.id.fragment_vhr_content_container)
        vhrContentContainer?.let {
            it.y = section.mMainMiddleTitle.y + section.dpToPx(50)
            it.layoutParams = it.layoutParams.apply {
                height = section.mSH - it.y.toInt() - section.dpToPx(90)
            }
        }
    }

    private fun alignTitleToToolbar(section: EvVHRSection) {
        section.mMainMiddleTitle.y = section.mainActivity().settingsButton.y
    }

    private fun removeTitleView(section: EvVHRSection) {
        section.removeViewFromParent(section.mMainMiddleTitle)
    }

    override fun createMiddleTitle() {
        mMainMiddleTitle = FontFitTextView(mainActivity(), dpToPx(20), dpToPx(22)).apply {
            text = getString(R.string.VIEW_STATUS_TITLE)
        }
        contentView().addView(mMainMiddleTitle)
        // The title's y only means something after layout, so it is matched to the settings button
        // inside the onLayout callback rather than right away.
        onLayout(mMainMiddleTitle) {
            alignTitleToToolbar(this)
        }
        super.createMiddleTitle()
    }

    override fun onAnimateAppear() {
        animationDelegate?.onSectionAnimateAppear()
        mMainMiddleTitle.animate().setDuration(500L).scaleX(1f).scaleY(1f).alpha(1f).withLayer().start()
        fragmentContainer.animate().setDuration(500L).alpha(1f).withLayer().start()
        rootLayout.animate().setDuration(500L).alpha(1f).withLayer().start()
    }

    override fun onAnimateDisappear() {
        animationDelegate?.onSectionAnimateDisappear()
        mMainMiddleTitle.animate().setDuration(500L).scaleX(0f).scaleY(0f).alpha(0f).withLayer().withEndAction {
            removeTitleView(this)
        }
        rootLayout.animate().setDuration(500L).alpha(0f).withLayer()
    }

    override fun onDidAppear() {
        animationDelegate?.onSectionDidAppear()
    }

    override fun onDidDisappear() {
        fragmentContainer.alpha = 1f
        animationDelegate?.onSectionDidDisappear()
        val fragmentTransaction = mainActivity().supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss removes the fragment even after the activity has saved its
        // state, where commit would throw.
        fragmentTransaction.remove(fragment).commitAllowingStateLoss()
    }

    override fun onWillAppear() {
        // Starting the container transparent lets onAnimateAppear fade it to full opacity;
        // onDidDisappear puts it back to 1 once the section is gone.
        fragmentContainer.alpha = 0f
        animationDelegate?.onSectionWillAppear()
        mainActivity().run {
            vehicleView.animate().setDuration(500L).alpha(0f).scaleX(0.3f).scaleY(0.3f).withLayer().start()
            hideSystemUi()
            animateButtonsIn()
        }

        changePositionButtonNotification(positionButtonEnabled)
        enableBackgroundTouchView(true)
        val itemPosition = mainActivity().bottomBar.indexOfTab(2222)
        mainActivity().bottomBar.selectTab(itemPosition, false)
    }

    override fun onWillDisappear() {
        animationDelegate?.onSectionWillDisappear()
    }

    init {
        positionButtonEnabled = true
        createMiddleTitle()

        mainActivity()
            .supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .also {
                it.replace(R.id.fragment_container, fragment)
            }.commit()

        // The replace commit above runs asynchronously, so the fragment's views may not exist yet
        // during init; posting runs the layout later on the main thread.
        fragmentContainer.post { layoutContentView(this) }

        // Stays null when the fragment does not implement SectionAnimationDelegate; every delegate
        // call above uses a safe call.
        animationDelegate = fragment as? SectionAnimationDelegate
        rootLayout.apply {
            visibility = View.VISIBLE
            alpha = 0f
        }
    }
}
