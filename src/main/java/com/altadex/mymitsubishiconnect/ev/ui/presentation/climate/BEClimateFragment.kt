/*
 * Base screen for remote climate control. It wires a BEClimatePresenter to the start and schedule
 * buttons, the temperature labels and the toolbar. The presenter is set up when the fragment is
 * built, attached in setUp and detached in onDestroyView. Results come back from the presenter
 * through the EvClimateContract.View callbacks, which relabel the start button, show popups and
 * report completion to the delegate. Subclasses supply the concrete views and may override the
 * vehicle model, the temperature and the navigation.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.model.EvNextSchedule
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.ClimateSettingPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry.PinEntryFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.ClimateBEScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.DGMY25ClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvChargeScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.EvClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist.RXClimateScheduleListPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew.EvScheduleNewPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge.EvChargingSimulationPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryPresenter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.MileageTrackerPresenter
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getCountryEnum
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.BEClimatePresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.remoteoperation.ClimateBEScheduleListPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.VHRPresenterDemoMode
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationPresenter
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView
import kotlin.reflect.KClass

/**
 * Abstract fragment whose view properties are all nullable; each use is null-safe, so a subclass
 * layout may leave any of them out.
 */
@Suppress("DEPRECATION")
abstract class BEClimateFragment<VB : ViewBinding>(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : BaseFragment<VB>(inflate),
    EvClimateContract.View {
    /**
     * Set in init, so it is usable before setUp runs; subclasses may override it.
     */
    open lateinit var presenter: BEClimatePresenter
    /**
     * True only after changeStartBtnState reports STOPPED; while true, the start button shows the
     * warning popup instead of calling the presenter directly.
     */
    var isStartEnable = false
    /**
     * Passed to the presenter in setUp; subclasses override it to name another model.
     */
    open val modelVehicle = "DG"

    val inAppReviewUtil =
        InAppReviewUtils

    abstract val startButton: MMCIconCenteredButton?
    abstract val scheduleButton: MMCIconCenteredButton?
    abstract val tvDegree: TextView?
    abstract val tvClimate: TextView?
    abstract val nextDepartureTimeTv: TextView?
    abstract val climateScheduleInfoView: View?
    abstract val contentView: View?
    abstract val toolbar: CommonToolbarView?
    abstract val dialClimateView: View?

    protected open val animateViewSlides: List<View> by lazy {
        // Lazy, so the list is built on first animation and reads the subclass views at that
        // moment rather than during construction.
        mutableListOf<View>().apply {
            contentView?.let { add(it) }
            toolbar?.tvToolbarTitle?.let { add(it) }
        }
    }

    protected open val animateViewScales: List<View> by lazy {
        mutableListOf<View>().apply {
            // Only the toolbar's right action button is scaled; it is left out when the toolbar or
            // the button is null.
            toolbar?.ibActionBarRight?.let { add(it) }
        }
    }

    init {
        // Picks the provider's presenter that matches this fragment's presenter type
        val provider = PresenterProvider()
        // The key is fixed to BEClimatePresenter::class, so the when always resolves to
        // provider.getBEClimatePresenter().
        val presenterClass: KClass<*> = BEClimatePresenter::class
        val climatePresenter = when (presenterClass) {
            EvChargingPresenter::class -> provider.getEvChargingPresenter()
            PneChargingPresenter::class -> provider.getPneChargingPresenter()
            VHRPresenter::class -> provider.getVHRPresenter()
            VHRPresenterDemoMode::class -> provider.getVHRPresenterDemoMode()
            EvChargingSimulationPresenter::class -> provider.getSettingChargingChargePresenter()
            EvChargeScheduleListPresenter::class -> provider.getEvChargeScheduleListPresenter()
            EvClimateScheduleListPresenter::class -> provider.getEvClimateScheduleListPresenter()
            ClimateBEScheduleListPresenter::class -> provider.getClimateBEScheduleListPresenter()
            ClimateBEScheduleListPresenterDemoMode::class -> provider.getClimateBEScheduleListPresenterDemoMode()
            EvScheduleNewPresenter::class -> provider.getEvScheduleNewPresenter()
            EvClimatePresenter::class -> provider.getEvClimatePresenter()
            BEClimatePresenter::class -> provider.getBEClimatePresenter()
            BEClimatePresenterDemoMode::class -> provider.getBEClimatePresenterDemoMode()
            VHRPresenter::class -> provider.getVHRPresenter()
            MileageTrackerPresenter::class -> provider.getMileageTrackerPresenter()
            ChargingHistoryPresenter::class -> provider.getChargingHistoryPresenter()
            SearchDestinationPresenter::class -> provider.searchDestinationPresenter()
            ClimateSettingPresenter::class -> provider.getClimateSettingPresenter()
            RXClimateScheduleListPresenter::class -> provider.getRXClimateScheduleListPresenter()
            DGMY25ClimateScheduleListPresenter::class -> provider.getDGMY25ClimateScheduleListPresenter()
            else -> throw ClassNotFoundException("Not Supported Presenter")
        }
        // The cast would throw only if a branch returned another type; the chosen branch returns a
        // BEClimatePresenter.
        presenter = climatePresenter as BEClimatePresenter
    }

    override fun setUp(view: View) {
        // Must come before the calls below that read presenter state; it is paired with onDetach
        // in onDestroyView.
        presenter.onAttach(this, viewLifecycleOwner)
        presenter.setModelVehicle(modelVehicle)
        toolbar?.adjustTopMargin()
        climateScheduleInfoView?.visibility = View.INVISIBLE
        scheduleButton?.visibility = View.INVISIBLE
        startButton?.apply{
            // Initial state, applied before any status arrives; changeStartBtnState later resets
            // it and also sets alpha.
            isEnabled = !presenter.shouldStartClimateRODisabled()
            setOnClickListener {
                // Stopped state: ask for confirmation first. Otherwise the presenter is called
                // straight away with the current temperature.
                if(isStartEnable){
                    showStartWarning()
                } else{
                    presenter.onStartClicked(currentTemp, false)
                }

            }
        }

        scheduleButton?.apply {
            visibility = View.VISIBLE
            // GONE when the schedule RO status is NotAvailable. The button is enabled only for
            // Enabled, so other statuses show a visible but disabled button.
            visibility = if (isHideClimateScheduleButton()) View.GONE else View.VISIBLE
            isEnabled = isEnableScheduleClimateRO()
            setOnClickListener {
                // Disabled until the schedule screen has been started, so repeated taps during the
                // exit animation cannot launch it twice.
                it.isEnabled = false
                navigateScheduleScreen {
                    it.isEnabled = true
                }
            }
        }

        tvDegree?.text = tempType

        toolbar?.ibActionBarRight?.setOnClickListener {
            // The right toolbar action closes this screen through onBackScreen, not onBackPressed.
            onBackScreen()
        }

    }

    override fun showLowBatteryError() {
        showMessage(R.string.pref_beRO_screen_lowbattery_msg)
    }

    override fun showPinEntry() {
        // Without a selected vehicle no PIN popup is shown; the entry callbacks below do nothing.
        val vehicle = presenter.parameters.vehicle ?: return
        PinEntryFragment.showPinEntry(requireActivity().supportFragmentManager, vehicle, object :
            RemoteOpPinEntryView.IRemoteOpPinEntered {
            override fun pinEntered(pin: String) {}
            override fun onBackPressed() {}
        })
    }

    override fun showChangeTempWarningPopup() {
    }

    protected fun showDialerClickMessage() {

        // Fills the ${temperature} and ${duration} placeholders. For example, "22" in tvClimate
        // and "°C" in tvDegree give "22°C", and ${duration} gets the model type code.
        val displayMsg =
            getString(R.string.amd_msg_ro_setting_msg).replace("\${temperature}",
                (tvClimate?.text.toString() + tvDegree?.text.toString()).toString()).replace("\${duration}",
                Utility.getModelTypeCode().toString())

        showMessage(
            displayMsg
        )
    }

  private fun getDefaultTemp(): Float {
  AppData.getInstance().selectedVehicle?.let {
      val selectedVehicle = it
      // Reads the RemoteAC operation's configured default and converts it with the temperature
      // unit of the vehicle's country.
      val value = it.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString()).config["climate_default_temperature"] as Float
      return selectedVehicle.getCountryEnum().getTemperatureUnit().convertTemperature(value)
  }
    // Used only when no vehicle is selected.
    return 25F
    }

    override fun onStartSuccess() {
        val context = requireContext()
        InAppReviewUtils.requestReview(context)

        // Takes the flag set on the presenter to choose between the change-temperature text and
        // the reservation text with "Climate" title-cased.
        val messageText = if (presenter.isRequestingChangeTemp) {
            getString(R.string.pref_beRO_screen_climat_rqst_msg)
        } else {
            getString(R.string.pref_beRO_screen_msg_popup_reserved_for_climate)
                .replace("\${Operation_Name}",
                    Utility.toTitleCase(getString(R.string.operation_climate)))
        }

        // Reset so the next start success shows the reservation text unless a temperature change
        // is requested again.
        presenter.isRequestingChangeTemp = false

        showMessage(messageText, object : IPopupCallback() {
            override fun onPopupDismissed() {
                // true tells the delegate climate was started; onStopSuccess passes false.
                delegate?.onClimateROCompleted(true)
            }
        })
    }
    override fun onStopSuccess() {
        val context = requireContext()
        InAppReviewUtils.requestReview(context)
        showMessage(R.string.pref_beRO_screen_climat_stop_rqst_msg,
                object : IPopupCallback() {
                override fun onPopupDismissed() {
                    delegate?.onClimateROCompleted(false)
                    // Reloads after the popup closes, so the screen refreshes once the user has
                    // read the message.
                    presenter.loadData()
                }
            })

    }

    protected fun getInfoText(): SpannableStringBuilder {

        val friendlyName =
            getString(R.string.pref_beRO_screen_msg_reserve_climate_control_sub).replace("\${duration}",
                Utility.getModelTypeCode().toString())

        // The two parts are joined by two newlines, and the span offsets below depend on that.
        val text =
            friendlyName + "\n\n" + getString(R.string.pref_beRO_screen_msg_reserve_climate_control)
        val myFont = FontCache.loadTypeface(activity, "fonts/MMCOFFICE-Bold.ttf")
        val myFontBold = FontCache.loadTypeface(activity, "fonts/MMCOFFICE-Regular.ttf")
        val str = SpannableStringBuilder(text)
        val colorText = ""

        // The first span covers the sub text (0 to friendlyName.length) with the typeface loaded
        // from the Regular file.
        str.setSpan(CustomTypefaceSpan(colorText, myFontBold),
            0,
            friendlyName.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // The second span starts one past the sub text, so the first newline has no span. For
        // example, with a 10-character sub text the spans are [0,10) and [11,end).
        str.setSpan(CustomTypefaceSpan(colorText, myFont),
            friendlyName.length + 1,
            str.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        return str
    }

    override fun getAnalyticsScreenName(): String {
        return "climateviewcontroller"
    }

    /**
     * Only STARTED and STOPPED change the button; any other status leaves the label, enabled state
     * and flag as they were.
     */
    override fun changeStartBtnState(state: EvClimateModel.Status) {
        when (state) {
            EvClimateModel.Status.STARTED -> {
                startButton?.let {
                    it.text = requireContext().getString(R.string.pref_beRO_screen_stop)
                    // When stopping is blocked the button stays visible but is disabled and drawn
                    // at half opacity.
                    val isActive = !presenter.shouldStopClimateRODisabled()
                    it.isEnabled = isActive
                    it.alpha = if (isActive) 1f else .5f
                    isStartEnable = false
                }
            }
            EvClimateModel.Status.STOPPED -> {
                startButton?.let {
                    it.text = requireContext().getString(R.string.pref_beRO_screen_start)
                    val isActive = !presenter.shouldStartClimateRODisabled()
                    it.isEnabled = isActive
                    it.alpha = if (isActive) 1f else .5f
                    // Arms the start warning for the next tap on the start button.
                    isStartEnable = true

                }
            }
            else -> {}
        }
    }

    override fun onAnimateAppear() {
        // Uses the lazily built lists, so the subclass views must be ready when the screen first
        // animates.
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    override fun onBackPressed() {
        onAnimateDisappearThen {
            // Runs after the disappear animation; the zero transition suppresses the activity's
            // own exit animation.
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
    }


    /**
     * Defaults to the vehicle's configured temperature; subclasses can override it to send another
     * value.
     */
    protected open val currentTemp: Float get() {
        return getDefaultTemp()
    }


    /**
     * Reads the unit from the presenter's climate property each time it is accessed.
     */
    private val tempType get() = getString(Utility.getTemperatureUnitStringRes(presenter.parameters.climateProperty.unit()))

    override fun setTitle(text: String) {
        TODO("Not yet implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter attached in setUp.
        presenter.onDetach()
    }

    override fun showStartWarning() {
        PopupUtils.showBEClimateStartWarning(
            context(),
            {
                // The first and second callbacks both clear the showing flag; only the second also
                // starts climate with currentTemp.
                presenter.isWarningDialogShowing = false
            },
            {
                presenter.isWarningDialogShowing = false
                presenter.onStartClicked(currentTemp, false)
            },
            {
                // The third callback marks the warning as showing on the presenter.
                presenter.isWarningDialogShowing = true
            },
        )
    }

    @SuppressLint("SetTextI18n")
    override fun updateClimateNextSchedule(schedule: EvNextSchedule?) {
        if (schedule == null) {
            // INVISIBLE rather than GONE, so the layout keeps the space when there is no schedule.
            climateScheduleInfoView?.visibility = View.INVISIBLE
        } else {
            climateScheduleInfoView?.visibility = View.VISIBLE
            nextDepartureTimeTv?.text =
                "${getString(R.string.pref_beRO_screen_next_departure)}: ${
                    schedule.displayNextDepartureTime(
                        requireContext()
                    )
                }"
        }
    }

    override fun updateClimateView(climateModel: EvClimateModel) {
        // The model argument is not read; the label always shows the configured default. For
        // example, 25.0 becomes "25".
        tvClimate?.text = getDefaultTemp().toString().replace(".0", "")
    }

    override fun updateClimateSetting(hvacSettings: EvClimateModel.HVACSettings) {

    }

    open fun navigateScheduleScreen(completed: () -> Unit) {

        val f = AppData.getInstance().selectedVehicle
        // Falls back to 0.0f when there is no vehicle, operation or config entry, and unlike
        // getDefaultTemp it passes the raw value with no unit conversion.
        val value = (f?.getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())?.config?.get("climate_default_temperature") ?: 0.0f) as Float
        val intent = Intent(requireContext(), EvScheduleActivity::class.java)
        // Extras read by EvScheduleActivity to open the climate schedule for the "UT" model with
        // the selected temperature.
        intent.putExtra(
            "TYPE_SCHEDULE_EV",
            "TYPE_CLIMATE_SCHEDULE",
        )
        intent.putExtra("KEY_MODEL_ENUM", "UT")
        intent.putExtra("TAG_SELECTED_TEMPERATURE", value)
        // The activity starts only after the disappear animation; completed then re-enables the
        // schedule button.
        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }


    private fun isEnableScheduleClimateRO(): Boolean{
        // Uses the same status as isHideClimateScheduleButton. Enabled means usable, and
        // NotAvailable means hidden.
        return presenter.getClimateScheduleROStatus() == ROStatusType.Enabled
    }

   private fun isHideClimateScheduleButton(): Boolean {
        return presenter.getClimateScheduleROStatus() == ROStatusType.NotAvailable
    }

    open fun onBackScreen() {
        onAnimateDisappearThen {
            // Removes this fragment after the animation; commitAllowingStateLoss lets the removal
            // go ahead even after the activity state has been saved.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)
                ?.commitAllowingStateLoss()
            // The down action is forwarded only when the host is a MainActivity2 whose current
            // section is an EvClimateSection.
            val currentSection = (activity as? MainActivity2)?.currentSection
            (currentSection as? EvClimateSection)?.handleDownAction()
        }
    }
}
