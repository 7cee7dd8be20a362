/*
 * Shows a list of charge schedules and passes every user action to a presenter, which reports back
 * through the contract methods such as updateScheduleList, setButtonIsEnabled,
 * startScheduleNewFragment and finishActivity. setUp builds the list, disables the save button,
 * registers for results from the new-schedule screen and only then asks the presenter to load
 * data. Editing happens in a separately added fragment that returns an EvSchedulerListItem as a
 * fragment result, which goes back to the presenter. Animation and close handling depend on the
 * host activity being EvScheduleActivity.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.DividerItemDecoration
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChargeScheduleListBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvSchedulerNewFragment
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.fadeSlideDown
import com.altadex.mymitsubishiconnect.extras.extensions.fadeSlideUp
import com.altadex.mymitsubishiconnect.extras.extensions.setEnabledWithDim

abstract class EvScheduleListFragment<V: EvScheduleListContract.View> : BaseFragment<FragmentChargeScheduleListBinding>(FragmentChargeScheduleListBinding::inflate), EvScheduleListContract.View, EvScheduleAdapterEvent {
    companion object {
        /**
         * The result listener only receives results sent under this key, and it reads the item
         * from the bundle entry named by NEW_SCHEDULE_DATA.
         */
        const val NEW_SCHEDULE_REQUEST_KEY = "NEW_SCHEDULE_REQUEST_KEY"
        const val NEW_SCHEDULE_DATA = "NEW_SCHEDULE_DATA"
    }

    abstract val mTitle: String
    abstract var presenter: EvScheduleListPresenter<V>
    /**
     * Called first in setUp, before the list is built and before presenter.loadData, so subclass
     * setup is done before any data arrives.
     */
    abstract fun willSetup(view: View)
    private lateinit var adapter: EvScheduleAdapter


    // ------------------------------------------------------------------------
    // Override Methods
    // ------------------------------------------------------------------------

    // EvScheduleAdapterEvent Override

    override fun onSwitchChangeListener(id: String,checked: Boolean) {
        presenter.updateTimer(id, checked)
    }

    override fun onItemDeleteClicked(id: String) {
        presenter.deleteTimer(id)
    }

    override fun onItemClicked(id: String, v: View) {
        presenter.goToScheduleNew(id, v)
    }

    override fun onNewScheduleItemClicked(v: View) {
        // A null id separates the "new schedule" row from an existing item, which passes its own
        // id.
        presenter.goToScheduleNew(null, v)
    }

    // Abstract Overrides

    override fun setUp(view: View) {
        willSetup(view)
        initRecView()
        // Saving starts disabled, and only the presenter turns it on again through
        // setButtonIsEnabled.
        setButtonIsEnabled(false)
        binding.setBtn.setOnClickListener { presenter.performSaveSchedule() }
        setTitle(mTitle)
        // Registered before loadData, so results from the new-schedule screen always have a
        // listener waiting.
        setScheduleNewFragmentResultListener()
        presenter.loadData()
        setupLearnTextTitle()
    }

    override val vehicle: Vehicle?
        get() = null

    override fun onResume() {
        super.onResume()
        (requireActivity() as? EvScheduleActivity)?.let {
            it.setBackBtnVisibility(false)
            it.setCloseBtnVisibility(true)
        }
    }

    // ------------------------------------------------------------------------
    // Support Methods
    // ------------------------------------------------------------------------

    open fun setupLearnTextTitle() {
        binding.run {
            thirdText.text = getString(R.string.remote_charge_limit_ev_battery_charging_and_discharging)
        }
    }

    private fun initRecView() {

        adapter = EvScheduleAdapter(scheduleType, arrayListOf(), this)

        binding.recyclerView.apply {
            setHasFixedSize(true)

            // With no item animator, replacing the adapter's data gives no change animations.
            itemAnimator = null

            adapter = this@EvScheduleListFragment.adapter

            val drawable = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.element_list_item_divider)
            // If the drawable cannot be loaded, the decoration keeps its default divider.
            dividerDrawable?.let {
                drawable.setDrawable(it)
            }
            addItemDecoration(drawable)
        }
    }

    private fun setScheduleNewFragmentResultListener() {
        setFragmentResultListener(EvScheduleListFragment.NEW_SCHEDULE_REQUEST_KEY) { _: String, bundle: Bundle ->
            val data = bundle.getSerializable(NEW_SCHEDULE_DATA) as? EvSchedulerListItem
            data?.let {
                // A schedule with no days is always stored as inactive, whatever its switch says.
                if (it.days.isEmpty()) it.isActive = false
                presenter.addOrUpdateTimer(it)
            }
        }
    }

    // ------------------------------------------------------------------------
    // Contract Methods
    // ------------------------------------------------------------------------

    override fun setTitle(text: String) {
        (requireActivity() as? EvScheduleActivity)?.setTitle(text)
    }

    override fun updateScheduleList() {
        // The update is posted to run on the view's message queue. The type check skips it when
        // the recycler view has no EvScheduleAdapter.
        binding.recyclerView.post {
            if (binding.recyclerView.adapter is EvScheduleAdapter) {
                (binding.recyclerView.adapter as EvScheduleAdapter).updateData(presenter.timerList)
            }
        }
    }

    override fun setButtonIsEnabled(enabled: Boolean) {
        binding.setBtn.setEnabledWithDim(enabled)
    }

    override fun startScheduleNewFragment(item: EvSchedulerListItem ?, title: String, anchor: View) {
        val fragment = EvSchedulerNewFragment.provide(vehicleContext, scheduleType, title, item)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // The list is hidden instead of removed, so its view and adapter survive. The
            // back-stack entry lets back navigation pop the new fragment and show the list again.
            add(R.id.root_activity_fragment_container, fragment, "New")
            show(fragment)
            hide(this@EvScheduleListFragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            addToBackStack("Home")
            commit()
        }
    }

    override fun finishActivity() {
        // Closing goes through onBackPressed, so the exit animation plays before the activity
        // finishes.
        onBackPressed()
    }

    // ------------------------------------------------------------------------
    // BaseFragment Override
    // Animation Methods
    // ------------------------------------------------------------------------

    override fun onAnimateAppear() {
        // Unlike the safe casts in onResume and setTitle, this cast is unchecked. Any host other
        // than EvScheduleActivity makes these animation methods throw.
        val actionBar = (requireActivity() as EvScheduleActivity).binding.customActionBar
        actionBar.post {
            actionBar.fadeSlideDown(500, 0, Utility.dpToPx(25), 0f, 1f)
        }

        val container = (requireActivity() as EvScheduleActivity).binding.fragmentContainer
        container.post {
            container.fadeSlideDown(500, 0, Utility.dpToPx(50), 0f, 1f)
        }
    }

    override fun onAnimateDisappear() {
        val actionBar = (requireActivity() as EvScheduleActivity).binding.customActionBar
        actionBar.post {
            actionBar.fadeSlideUp(500, 0, Utility.dpToPx(25), 1f, 0f)
        }

        val container = (requireActivity() as EvScheduleActivity).binding.fragmentContainer
        container.post {
            container.fadeSlideUp(500, 0, Utility.dpToPx(50), 1f, 0f)
        }
    }

    override fun onAnimateWillAppear() {
        // Starting the container at alpha 0 keeps it from showing at full opacity before the
        // fade-in to 1 begins.
        super.onAnimateWillAppear()
        (requireActivity() as EvScheduleActivity).binding.fragmentContainer.alpha = 0f
    }

    override fun onBackPressed() {
        onAnimateDisappearThen {
            activity?.finish()
            // Passing zero for both animations turns off the system close transition, because the
            // custom disappear animation has already played.
            activity?.overridePendingTransition(0, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached together with the view, after the base class cleanup.
        presenter.onDetach()
    }
}
