/*
 * Hosts the EV schedule screens inside one frame layout and picks which list fragment to show from
 * intent extras. onCreate sets up the custom action bar, back button and close button. It calls
 * showHomeFragment only on first creation, because the fragment manager restores fragments on
 * recreation. showHomeFragment finishes the activity when there is no vehicle context. Otherwise
 * it shows the charge list or a model-specific climate list, and each one goes in with the same
 * replace, tag and back-stack steps. Subclasses can hook onAnimationStart and
 * getDGClimateScheduleListFragment, and dispatchTouchEventDelegate lets outside code observe
 * touches.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityBaseSectionBinding
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EXClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.PNEClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.UTClimateScheduleListFragment
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.views.BackgroundView

open class EvScheduleActivity :
    BaseActivity<ActivityBaseSectionBinding>(ActivityBaseSectionBinding::inflate),
    EvScheduleContract.View {

    /**
     * Optional observer that dispatchTouchEvent calls with every touch before normal dispatch;
     * null means no observer.
     */
    var dispatchTouchEventDelegate: ((MotionEvent) -> Unit)? = null

    override fun getRootView(): Pair<View, Int> {
        return binding.rootLayout to 0
    }

    override fun setTitle(text: String) {
        binding.titleText.text = text
    }

    override fun setBackBtnVisibility(visibility: Boolean) {
        // INVISIBLE rather than GONE keeps the button's layout space, so the title does not shift
        // when the button is hidden.
        binding.backButton.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    override fun setCloseBtnVisibility(visibility: Boolean) {
        binding.actionButton.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }

    override fun isProgressViewShowing(): Boolean {
        return isShowLoadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBasicUI()
        initRightCloseBtn()
        // A non-null bundle means the activity is being recreated and the fragment manager brings
        // back the earlier fragment, so adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            showHomeFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs the overridable hook on every start, including returns from the background, not
        // just the first creation.
        onAnimationStart()
    }

    open fun onAnimationStart() {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        dispatchTouchEventDelegate?.invoke(ev)
        // The delegate can only watch the event; whether it is consumed always comes from super.
        return super.dispatchTouchEvent(ev)
    }

    private fun initBasicUI() {
        // Draws the custom bar above the content and hides the platform action bar so that only
        // the custom one shows.
        binding.customActionBar.bringToFront()
        getSupportActionBar()?.hide()
        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            onBackPressed()
        }
        findViewById<BackgroundView>(R.id.view_home_screen).showImmediately()
    }

    override fun initRightCloseBtn() {
        // The right-hand action button is turned into a close button that behaves the same as
        // back.
        binding.actionButton.visibility = View.VISIBLE
        binding.actionButton.setImageResource(R.drawable.ic_cross_purple)
        binding.actionButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun showHomeFragment() {
        // Without a vehicle context no schedule can be shown, so the activity closes at once.
        if (getVehicleContext() == null) {
            finish()
            return
        }
        val typeSchedule = intent?.getStringExtra(TYPE_KEY)
        // A missing type extra leaves the frame empty and the activity open.
        typeSchedule ?: return
        val fragmentManager =
            supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Only the charge value is checked; any other non-null type string takes the climate path.
        if (typeSchedule == TYPE_CHARGE_SCHEDULE) {
            transaction
                .replace(
                    R.id.frame_layout,
                    EvChargeScheduleListFragment(),
                    TAG_FRAGMENT_SCHEDULE_LIST
                )
                .addToBackStack(null)
                .commit()
        } else {
            // A missing model extra becomes an empty string, which matches no branch and falls
            // through to the generic climate list.
            val modelName = intent?.getStringExtra(KEY_MODEL_ENUM) ?: ""
            when (modelName) {
                "DG" -> {
                    val vehicle = AppData.getInstance().getSelectedVehicle()
                    // The MY25 list is used only when a selected vehicle exists and
                    // isDg2025OrLater returns true; a null vehicle gets the overridable DG
                    // fragment.
                    if (vehicle != null && with(VehicleExt) { vehicle.isDg2025OrLater() }) {
                        val dgMy25Fragment = DGMY25ClimateScheduleListFragment.newInstance()
                        openBackendClimateSchedulerFragment(dgMy25Fragment, transaction)
                    } else {                        
                        val dgFragment = getDGClimateScheduleListFragment()
                        openBackendClimateSchedulerFragment(dgFragment, transaction)
                    }
                }
                "EX" -> {
                    val exFragment = EXClimateScheduleListFragment.newInstance()
                    openBackendClimateSchedulerFragment(exFragment, transaction)
                }
                "RX" -> openRXClimateSchedulerFragment(transaction)
                "UT" -> {
                    val utFragment = UTClimateScheduleListFragment()
                    openBackendClimateSchedulerFragment(utFragment, transaction)
                }
                "PNE" -> openPNEClimateSchedulerFragment(transaction)
                else -> transaction
                    .replace(
                        R.id.frame_layout,
                        EvClimateScheduleListFragment(),
                        TAG_FRAGMENT_SCHEDULE_LIST
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * Replaces whatever fragment sits in frame_layout, so every variant can be found under the
     * same tag.
     */
    private fun openBackendClimateSchedulerFragment(
        fragment: Fragment,
        transaction: FragmentTransaction
    ) {
        transaction
            .replace(R.id.frame_layout, fragment, TAG_FRAGMENT_SCHEDULE_LIST)
            .addToBackStack(null)
            .commit()
    }

    private fun openRXClimateSchedulerFragment(transaction: FragmentTransaction) {
        // The RX temperature map is passed on as the raw string, without parsing.
        val selectedTemperature = intent?.getStringExtra(TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE_BY_INDEX_POSMAP)
        selectedTemperature?.let {
            transaction
                .replace(
                    R.id.frame_layout,
                    RXClimateScheduleListFragment.newInstance(selectedTemperature),
                    TAG_FRAGMENT_SCHEDULE_LIST
                ).addToBackStack(null).commit()
        }
    }

    private fun openPNEClimateSchedulerFragment(transaction: FragmentTransaction) {
        val pneClimateScheduleFragment = PNEClimateScheduleListFragment()
        val bundle: Bundle = Bundle()
        // Falls back to 25.0f when the intent has no temperature extra; if intent is null the
        // bundle stays empty.
        intent?.let { pneIntent ->
            bundle.putFloat(TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE, pneIntent.getFloatExtra(
                TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE,
                25.0f
            ))
        }
        // Arguments must be set before the commit so that the fragment can read them when it is
        // created.
        pneClimateScheduleFragment.arguments = bundle
        transaction
            .replace(R.id.frame_layout, pneClimateScheduleFragment, TAG_FRAGMENT_SCHEDULE_LIST)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Open so that a subclass can supply a different DG climate fragment for the non-MY25 case.
     */
    open fun getDGClimateScheduleListFragment(): DGClimateScheduleListFragment {
        return DGClimateScheduleListFragment()
    }

    companion object {
        const val TAG_FRAGMENT_SCHEDULE_LIST = "TAG_FRAGMENT_SCHEDULE_LIST"

        const val TYPE_KEY = "TYPE_SCHEDULE_EV"
        const val TYPE_CHARGE_SCHEDULE = "TYPE_CHARGE_SCHEDULE"
        const val TYPE_CLIMATE_SCHEDULE = "TYPE_CLIMATE_SCHEDULE"

        // Climate Scheduler key for Temperature Data
        const val TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE =
            "TAG_SELECTED_TEMPERATURE"
        /**
         * Read as a string extra, only on the RX path.
         */
        const val TAG_CLIMATE_SCHEDULE_SELECTED_TEMPERATURE_BY_INDEX_POSMAP =
            "TAG_SELECTED_TEMPERATURE_BY_INDEX_POSMAP"

        //Climate Scheduler KEY for Model ENUM
        const val KEY_MODEL_ENUM = "KEY_MODEL_ENUM"
    }
}
