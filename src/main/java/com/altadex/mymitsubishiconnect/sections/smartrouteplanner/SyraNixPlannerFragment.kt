/*
 * Lists the selected vehicle's smart route plans under two tabs: scheduled plans, and past plans
 * offered for reuse (reuseMode true). A SyraNixPlannerManager built from the vehicle VIN and the
 * user access token fetches and deletes the plans. loadSchedules records the active tab, fills the
 * adapter, then sets the add controls or the empty text for that tab. Tapping a plan opens
 * AddWaypointsFragment to reuse or update it, and swiping a row deletes it. The add controls lead
 * to a popup that opens destination search or the calendar. loadSchedules does nothing until setUp
 * or onResume has created the manager.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner

import android.app.AlertDialog
import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.smartrouteplanner.RoutePlan
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.SyraNixPlannerLayoutBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants.GoogleAnalyticsEvents
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationArgs
import com.altadex.mymitsubishiconnect.sections.chargingstation.model.SearchDestinationTabType
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.CalendarSyraNixPlanerFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.addFragmentFromFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaypointsFragment
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.AddWaysPointArgs
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.fragment.SearchDestinationFragment
import com.altadex.mymitsubishiconnect.tools.DLog

class SyraNixPlannerFragment: BaseMainFragment<SyraNixPlannerLayoutBinding>(SyraNixPlannerLayoutBinding::inflate) {

  // region Variables
  private val animateViewSlides: List<View> by lazy {
    listOf(
      binding.lnTabs,
      binding.lnMessageAdd,
      binding.lnAdd,
      binding.tvNoHistory,
      binding.rvSyraNixPlannerList,
      binding.toolbar.tvToolbarTitle
    )
  }
  private val animateViewScales: List<View> by lazy {
    listOf(
      binding.toolbar.ibActionBarLeft
    )
  }

  /**
   * Stays null until both a selected vehicle and a user are available; loadSchedules returns early
   * while it is null.
   */
  private var routePlanManager: SyraNixPlannerManager? = null
  /**
   * True while the history tab is active. It picks reuse or update for a tapped plan and which
   * post-load routine runs; because it starts false, the first load shows the scheduled tab.
   */
  private var reuseMode = false
  /**
   * Size of the whole last response, not only the 10 rows shown; deletes on the scheduled tab
   * decrement it.
   */
  private var scheduleCount = 0
  // endregion

  companion object {
    /**
     * Creates a new instance of the fragment
     */
    fun create(): SyraNixPlannerFragment {
      return SyraNixPlannerFragment()
    }
  }

  // region Helper methods
  private fun createManager() {
    val vehicleContext = AppData.getInstance().selectedVehicle
    val user = AtspService2.sharedInstance().user()
    // If either the vehicle or the user is missing, the manager stays null and only a debug line
    // is logged.
    if (vehicleContext != null && user != null) {
      // mainActivity() is forced non-null here and throws if it is absent.
      routePlanManager = SyraNixPlannerManager(mainActivity()!!, vehicleContext.vin(), user.accessToken())
    } else{
      DLog.logDebug("SyraNixPlannerFragment", "AppData.getInstance().vehicleContext = null")
    }

  }

  private fun openAddWaypoints(routePlan: RoutePlan) {
    // The same plan opens as a reuse source from the history tab and as an edit target from the
    // scheduled tab.
    val args: AddWaysPointArgs = if (reuseMode) {
      AddWaysPointArgs.ReuseRoutePlan(routePlan)
    } else {
      AddWaysPointArgs.UpdateRoutePlan(routePlan)
    }

    onAnimateDisappearThen {
      val fragment = AddWaypointsFragment.newInstance(args)
      addFragmentFromFragment(
        fragment,
        "AddWaypointsFragment"
      )
    }
  }

  private fun openCalendar() {
    onAnimateDisappearThen {
      addFragmentFromFragment(CalendarSyraNixPlanerFragment.create(), "CalendarSyraNixPlanerFragment")
    }
  }

  private fun openSearchDestination() {
    onAnimateDisappearThen {
      val args = SearchDestinationArgs.NewSchedule(SearchDestinationTabType.NONE, true)
      val fragment = SearchDestinationFragment.newInstance(args)
      addFragmentFromFragment(fragment, "SearchDestinationFragment")
    }
  }

  private fun showScheduleChoicePopup() {
    val activity = mainActivity() ?: return
    // Two action buttons and a cancel button that has no listener; each action starts its
    // navigation first and then logs its analytics event.
    PopupUtils.showPopupWithThreeButtonTwoTextViewLinear(
      activity,
      getString(R.string.new_method_h1),
      getString(R.string.srp_new_method_subtitle),
      null,
      Section.PopUpType.NO_ICON,
      Pair(getString(R.string.destination_h1), object : IPopupBtnClicked {
        override fun onBtnClicked(dialog: AlertDialog, view: View) {
          openSearchDestination()
          sendScreenEventAnalytics(GoogleAnalyticsEvents.SRPFromDestinationTap.toString(), null)
        }
      }),
      Pair(getString(R.string.calendar_h1), object : IPopupBtnClicked {
        override fun onBtnClicked(dialog: AlertDialog, view: View) {
          openCalendar()
          sendScreenEventAnalytics(GoogleAnalyticsEvents.SRPFromCalendarTap.toString(), null)
        }
      }),
      Pair(getString(R.string.cancel_h1), null),
      null,
      null,
      Pair(R.color.white, activity.getColor(R.color.brandDarkRed))
    )
  }

  private fun showLimitPopup() {
    val activity = mainActivity() ?: return
    PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
      activity,
      getString(R.string.route_limit_h1),
      getString(R.string.route_limit_subtitle).replace("\${value}", "10"),
      null,
      Section.PopUpType.NO_ICON,
      Pair(getString(R.string.ok_button_title), null),
      null,
      null,
      null
    )
  }
  // endregion

  // region Swipe to delete
  private fun addSwipeToDeleteListener() {
    val activity = mainActivity() ?: return

    val swipeHandler = object : SwipeToDeleteCallback(activity) {
      override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The manager may still be null if it could not be built earlier, so creation is retried
        // before the delete.
        if (routePlanManager == null) {
          createManager()
        }
        val adapter = binding.rvSyraNixPlannerList.adapter as SyraNixPlannerAdapter
        activity.showProgress(getString(R.string.loading_routes))
        // The row position indexes the adapter's own list, so the delete targets the plan drawn in
        // the swiped row.
        routePlanManager?.deleteRoute(adapter.getRoutePlans()[viewHolder.adapterPosition].scheduleID) { success, error ->
          activity.dismissProgress()

          // success is nullable, so only an explicit true counts as a deletion.
          if (success == true) {
            adapter.removeAt(viewHolder.adapterPosition)

            // The history tab counts the adapter's remaining rows. The scheduled tab decrements
            // scheduleCount instead: 10 becomes 9, which turns the add icon from the gray limit
            // state back to red.
            if (reuseMode) {
              updateEmptyState(adapter.itemCount)
            } else {
              scheduleCount -= 1
              updateListButtons(scheduleCount)
            }
          } else {
            if (error != null) {
              findVehicleFinderSection()?.checkForSimpleErrorReason(
                getString(R.string.load_unsuccessful), error)
            }
            // Rebinding the swiped row brings it back into view after a failed delete.
            adapter.notifyItemChanged(viewHolder.adapterPosition)
          }
        }
      }
    }

    val itemTouchHelper = ItemTouchHelper(swipeHandler)
    itemTouchHelper.attachToRecyclerView(binding.rvSyraNixPlannerList)
  }
  // endregion

  // region Actions
  private fun setUpActionButtons() {
    binding.toolbar.ibActionBarLeft.setOnClickListener {
      onBackButtonClick(it)
    }

    // The subtitle starts in the scheduled-tab wording, which matches reuseMode starting as false.
    binding.subtitleText.text = getString(R.string.srp_limit_subtitle).replace("\${value}", "10")

    binding.actionText.setOnClickListener {
      onReserveTabClick(it)
    }

    binding.titleText.setOnClickListener {
      onHistoryTabClick(it)
    }
  }

  private fun onBackButtonClick(view: View) {
    onBackPressed()
  }

  private fun onReserveTabClick(view: View) {
    loadSchedules(false)

    // gray_frame marks the active tab and the filled rectangle marks the inactive one;
    // onHistoryTabClick swaps them.
    binding.actionText.setBackgroundResource(R.drawable.gray_frame)
    binding.titleText.setBackgroundResource(R.drawable.dark_gray_filled_rounded_rectangle)

    binding.subtitleText.text = getString(R.string.srp_limit_subtitle).replace("\${value}", "10")

    binding.tvNoHistory.visibility = View.GONE

    sendScreenEventAnalytics(GoogleAnalyticsEvents.SRPReserveTap.toString(), null)
  }

  private fun onHistoryTabClick(view: View) {
    loadSchedules(true)

    binding.actionText.setBackgroundResource(R.drawable.dark_gray_filled_rounded_rectangle)
    binding.titleText.setBackgroundResource(R.drawable.gray_frame)

    binding.subtitleText.text = getString(R.string.scheduled_repeat_routes_h2).replace("\${value}", "10")

    // The add controls are hidden at once, before the load finishes.
    binding.lnAdd.visibility = View.GONE
    binding.iconView.visibility = View.GONE

    sendScreenEventAnalytics(GoogleAnalyticsEvents.SRPHistoryTap.toString(), null)
  }

  private fun popBackStack() {
    navigateBack()
  }
  // endregion

  // region Load list of schedules
  private fun loadSchedules(reuseMode: Boolean) {
    // Without a manager the call returns before reuseMode is changed, so the previously recorded
    // tab is kept.
    if (routePlanManager == null) return

    this@SyraNixPlannerFragment.reuseMode = reuseMode

    mainActivity()?.showProgress(getString(R.string.loading_routes))
    routePlanManager?.updateRoutePlanner(reuseMode) { response, e ->
      val activity = mainActivity() ?: return@updateRoutePlanner
      activity.dismissProgress()

      // A reported error does not stop a response that also arrived from being shown.
      if (e != null) {
        findVehicleFinderSection()?.checkForSimpleErrorReason(getString(R.string.load_unsuccessful), e)
      }

      if (response != null) {
        // Counts the whole response: 12 plans set the count to 12 even though only 10 rows are
        // shown.
        scheduleCount = response.listOfSchedules.size
        if (response.listOfSchedules.isNotEmpty()) {
          binding.rvSyraNixPlannerList.visibility = View.VISIBLE
          // The list shows at most 10 plans. The click handler reads the adapter's own list, so pos
          // indexes the same entries the adapter shows, also after a swipe removed one.
          binding.rvSyraNixPlannerList.adapter = SyraNixPlannerAdapter(context(), response.listOfSchedules.take(10).toMutableList()) { pos ->
            val routePlan = (binding.rvSyraNixPlannerList.adapter as SyraNixPlannerAdapter).getRoutePlans()[pos]
            routePlan.scheduledDate = routePlan.scheduledDateInMillis.toString()
            openAddWaypoints(routePlan)
          }
          // Attached after the adapter is set, because the swipe callback casts whatever adapter
          // the list holds when it fires.
          addSwipeToDeleteListener()
        } else {
          // For an empty list the previous adapter stays in place but is hidden.
          binding.rvSyraNixPlannerList.visibility = View.GONE
        }
        if (reuseMode) {
          updateEmptyState(response.listOfSchedules.size)
        } else {
          updateListButtons(response.listOfSchedules.size)
        }
      }
    }
  }

  private fun updateEmptyState(size: Int) {
    // Used for the history tab. It shows the no-history text only for zero plans and hides both
    // add controls in every case.
    if (size == 0) {
      binding.tvNoHistory.visibility = View.VISIBLE
    } else {
      binding.tvNoHistory.visibility = View.GONE
    }

    binding.iconView.visibility = View.GONE
    binding.lnAdd.visibility = View.GONE
  }

  private fun updateListButtons(size: Int) {
    // Scheduled tab: with 12 plans the size is at least 10, so the icon turns gray and a tap shows
    // the limit popup. With 9 plans the icon is red and a tap opens the schedule choice popup.
    if (size > 0) {
      binding.iconView.visibility = View.VISIBLE
      binding.lnAdd.visibility = View.GONE

      if (size >= 10) {
        binding.iconView.setColorFilter(requireContext().getColor(R.color.cardSecondary))
        binding.iconView.setOnClickListener {
          onAddWaypointsClick(it)
        }
      } else {
        binding.iconView.setColorFilter(requireContext().getColor(R.color.brandDarkRed))
        binding.iconView.setOnClickListener {
          onLimitPopupClick(it)
        }
      }
    } else {
      // With no plans, the add row replaces the icon and the list is hidden.
      binding.iconView.visibility = View.GONE
      binding.lnAdd.visibility = View.VISIBLE
      binding.lnAdd.setOnClickListener {
        onAddButtonClick(it)
      }
      binding.rvSyraNixPlannerList.visibility = View.GONE
    }
  }

  /**
   * Reached from the icon once 10 or more plans exist.
   */
  private fun onAddWaypointsClick(view: View) {
    showLimitPopup()
  }

  private fun onLimitPopupClick(view: View) {
    showScheduleChoicePopup()
  }

  private fun onAddButtonClick(view: View) {
    showScheduleChoicePopup()
  }
  // endregion

  // region Animate screen
  override fun onAnimateAppear() {
    animateFragmentViews(true, animateViewSlides, animateViewScales)

    // Reloads whichever tab reuseMode last recorded each time the fragment appears.
    loadSchedules(reuseMode)
  }

  override fun onAnimateDisappear() {
    animateFragmentViews(false, animateViewSlides, animateViewScales)
  }

  fun onBackPressed() {
    onAnimateDisappearThen {
      popBackStack()
    }
  }
  // endregion

  // region Basic Fragment methods
  override fun onResume() {
    super.onResume()

    // Retries creation in case the vehicle or the user was missing during setUp.
    if (routePlanManager == null) {
      createManager()
    }
  }

  override fun setUp(view: View) {
    sendScreenEventAnalytics(GoogleAnalyticsEvents.SRPScreenLaunch.toString(), null)

    binding.toolbar.adjustTopMargin()
    setUpActionButtons()
    // The manager is created after the tab clicks are wired; the list itself is loaded from
    // onAnimateAppear.
    createManager()
  }

  override fun onSetUpFinish() {

  }
  // endregion
}
