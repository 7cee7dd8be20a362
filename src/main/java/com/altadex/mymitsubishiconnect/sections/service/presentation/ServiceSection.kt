/*
 * Builds and animates the service screen. On construction it creates a title view and an empty
 * frame, places the frame inside the activity's rl_container layout, and loads the service list
 * fragment into that container's first child. The appear and disappear callbacks run staggered
 * scale-and-fade animations over the title, the container and the frame. The disappear path
 * detaches the views it created and hides the container once each animation ends. Views must be
 * built before the fragment is shown, and the init block's order ensures this.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.sections.Section
import java.lang.ref.WeakReference

class ServiceSection(mainActivity: MainActivity2) : Section(mainActivity) {

    /**
     * Stagger between successive view animations, in milliseconds. With three views the start
     * delays are 0, 50 and 100.
     */
    private val STEP_DELAY = 50
    /**
     * Step counter, reset to zero at the start of each animation pass. Because of the
     * post-increment, the first view uses step 0.
     */
    private var mDelayStep = 0

    private lateinit var txtTitle: TextView
    private lateinit var mRelativeLayoutContainer: WeakReference<RelativeLayout>
    private lateinit var mserviceListFrameLayout: FrameLayout


    /**
     * buildViews must run first. showServiceListFragment reads child 0 of rl_container, so a child
     * has to be there by then.
     */
    init {
        buildViews()
        buildOptionsFragments()
    }

    private fun buildViews() {
        txtTitle = createTitleView(mainActivity())
        mserviceListFrameLayout = createServiceListFrame(mainActivity())
        mRelativeLayoutContainer = WeakReference(findContainerLayout(mainActivity()))

        with(mRelativeLayoutContainer.get()!!) {
            visibility = View.VISIBLE
        }

        // Centers the title horizontally within mSW. For example, with mSW 1080 and a width of
        // 600, x = (1080 - 600) / 2 = 240. The y position follows the notifications button.
        this.onLayout(txtTitle) {
            val innerX= (mSW - txtTitle.width) / 2.0f
            txtTitle.x = innerX
            txtTitle.y = mainActivity().notificationsButton.y
        }

        contentView().apply {
            addView(txtTitle)
        }

        mserviceListFrameLayout.apply {
            visibility = View.VISIBLE
        }

        // The frame goes into the activity's existing container rather than the content view, so
        // the fragment transaction can find it among that container's children.
        with(mRelativeLayoutContainer.get()!!) {
            addView(mserviceListFrameLayout)
        }

        this.changePositionButtonNotification(true)

    }

    private fun buildOptionsFragments() {
        showServiceListFragment(mainActivity()) // Shows the Service Options
    }

    override fun onAnimateAppear() {
        mDelayStep = 0
        // An Int step times a Long gives the Long that setStartDelay takes. Here the title starts
        // at 0 ms.
        var delay = STEP_DELAY * mDelayStep++.toLong()
        txtTitle.animate().setStartDelay(delay).setDuration(500).scaleX(1f).scaleY(1f).alpha(1.0f)
            .withLayer()

        delay = STEP_DELAY * mDelayStep++.toLong()
        mRelativeLayoutContainer.get()!!.animate().setStartDelay(delay).setDuration(500).scaleX(1f).scaleY(1f).alpha(1.0f)
            .withLayer()

        delay = STEP_DELAY * mDelayStep++.toLong()
        mserviceListFrameLayout.animate().setStartDelay(delay).setDuration(500).scaleX(1f).scaleY(1f).alpha(1.0f)
            .withLayer()
    }

    override fun onAnimateDisappear() {
        mDelayStep = 0

        var delay = STEP_DELAY * mDelayStep++.toLong()
        // The title and the frame are detached from their parents when their fades finish. The
        // container comes from the activity layout, so it is only set to GONE.
        txtTitle.animate().setStartDelay(delay).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withLayer()
            .withEndAction { removeViewFromParent(txtTitle) }

        delay = STEP_DELAY * mDelayStep++.toLong()
        mRelativeLayoutContainer.get()!!.animate().setStartDelay(delay).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f)
            .withLayer().withEndAction { mRelativeLayoutContainer.get()!!.visibility = View.GONE }

        delay = STEP_DELAY * mDelayStep++.toLong()
        mserviceListFrameLayout.animate().setStartDelay(delay).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f)
            .withLayer().withEndAction { removeViewFromParent(mserviceListFrameLayout) }

        // Clears the queued_profile preference right away, without waiting for the animations to
        // end.
        AppData.getInstance().setStringPref(mainActivity(),
            "queued_profile", "")
    }



    /**
     * Prepares the main activity before the section shows: it resets the vehicle view, hides the
     * system UI and animates the buttons in, then enables the background touch view.
     */
    override fun onWillAppear() {
        with(mainActivity()){
            vehicleView.reset()
            hideSystemUi()
            animateButtonsIn()
        }
        enableBackgroundTouchView(true)
    }

    override fun onDidAppear() {

    }

    override fun onWillDisappear() {

    }

    override fun onDidDisappear() {

    }

    /**
     * Returns the fully qualified name,
     * com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceSection.
     */
    override fun getClassName(): String {
        return ServiceSection::class.java.name
    }

    companion object {
        
    }
}
