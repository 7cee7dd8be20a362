/*
 * Builds the list of vehicle health report cards shown by the VHR view and refreshes it as data
 * arrives. loadData either fills a disabled layout or resets the cards to loading, optionally
 * sends a VinRequest, and refetches properties each time vhrROUseCase emits. fetchVHRProperty
 * reads the vehicle's VHR properties, and processVHRProperty groups, merges, sorts and summarises
 * them into the status card. loadMileageTrackerAndChargingHistory fetches one month of mileage and
 * charging history, publishes each response through LiveData and marks the matching card complete.
 * The card fields, data and vhrROStatus are shared mutable state: each loader rewrites them, then
 * rebuilds data and calls displayData.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.enums.DoorStatus
import com.valrira.atsp.service.model.property.enums.WindowStatus
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItemSTATUS
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRItemType
import com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr.VHRROUseCase
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.EvStartChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge.EvFetchChargeErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.BEStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStartClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate.EVStopClimateErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvChargeSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.scheduler.EvClimateSchedulerErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr.EVVHRErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository.ChargingHistoryGetDataUseCase
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerGetDataUseCase
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.findHealthPropertyByKey
import com.altadex.mymitsubishiconnect.extras.extensions.getNextServiceWarning
import com.altadex.mymitsubishiconnect.extras.extensions.hasDrivingScore
import com.altadex.mymitsubishiconnect.extras.extensions.hasWarningHealthItem
import com.altadex.mymitsubishiconnect.extras.extensions.isNextServiceWarning
import com.altadex.mymitsubishiconnect.extras.extensions.parseDrivingScore
import com.altadex.mymitsubishiconnect.extras.extensions.setAvailRangeValue
import com.altadex.mymitsubishiconnect.extras.extensions.isRxCruisingRange
import com.altadex.mymitsubishiconnect.models.enums.VehicleModelEnumExt
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.tools.ResultAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import vehicle.history.VinRequest

import kotlin.reflect.KClass

/**
 * Implements VHRContract.Presenter on top of BasePresenter. The view comes from requiredMvpView()
 * or mvpView(), and the vehicle from getVehicleContext() or parameters.getVehicle(). All network
 * work runs in coroutines launched on scope. Because the class is open, a subclass can override
 * getVHRProperties and getChargingHistoryROStatus to supply other data.
 */
open class VHRPresenter(
    val parameters: EvParametersProvider,
    val scope: CoroutineScope,
    val vhrROUseCase: VHRROUseCase,
    val mileageTrackerGetDataUseCase: MileageTrackerGetDataUseCase,
    val chargingHistoryGetDataUseCase: ChargingHistoryGetDataUseCase,
    analytics: EvFirebaseAnalytics,
    private val errorMapperProvider: EvErrorMapperProvider
) : BasePresenter<VHRContract.VHRView>(scope, analytics, parameters), VHRContract.Presenter<VHRContract.VHRView> {


    /**
     * Properties read by the latest fetchVHRProperty call; null before the first read. The tracker
     * and history loaders pass it to displayData, and notifyDataChanged checks it for a driving
     * score.
     */
    var mVhrProperties: List<VehicleProperty>? = null

    /**
     * mapperClass is fixed to EVVHRErrorMapper::class, so the when resolves to
     * provider.vhrErrorMapper() cast to EVVHRErrorMapper. The lazy delegate evaluates this once,
     * on first access.
     */
    val vhrErrorMapper: EVVHRErrorMapper by lazy {
        val provider = errorMapperProvider
        val mapperClass: KClass<*> = EVVHRErrorMapper::class
        when (mapperClass) {
            EVStartClimateErrorMapper::class -> provider.evStartClimateErrMapper() as EVVHRErrorMapper
            BEStartClimateErrorMapper::class -> provider.beStartClimateErrMapper() as EVVHRErrorMapper
            EVStopClimateErrorMapper::class -> provider.evStopClimateErrMapper() as EVVHRErrorMapper
            EVVHRErrorMapper::class -> provider.vhrErrorMapper() as EVVHRErrorMapper
            EvChargeSchedulerErrorMapper::class -> provider.evChargeScheduleErrMapper() as EVVHRErrorMapper
            EvClimateSchedulerErrorMapper::class -> provider.evClimateScheduleErrMapper() as EVVHRErrorMapper
            EvStartChargeErrorMapper::class -> provider.evChargeStartErrMapper() as EVVHRErrorMapper
            EvFetchChargeErrorMapper::class -> provider.fetchChargeErrMapper() as EVVHRErrorMapper
            else -> throw ClassNotFoundException(
                "This Error Mapper is not supported by this provider, please add this inside EvErrorMapperProvider.provide method"
            )
        }
    }

    /**
     * Backing LiveData for mileageTrackerMonthlyResponse. It receives either the fetched month,
     * stamped with the requested year and month, or a response holding only an error code and
     * message.
     */
    private val _mileageTrackerMonthlyResponse: MutableLiveData<GetMileageTrackerOrChargingHistoryResponse> = MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()
    /**
     * Backing LiveData for chargingHistoryMonthlyResponse, filled the same way by
     * loadChargingHistory.
     */
    private val _chargingHistoryMonthlyResponse: MutableLiveData<GetMileageTrackerOrChargingHistoryResponse> = MutableLiveData<GetMileageTrackerOrChargingHistoryResponse>()

    /**
     * Cards handed to the view. notifyDataChanged and processVHRProperty clear and refill this
     * list in place, so a list passed to displayVHRDetail is itself emptied by the next rebuild.
     */
    override var data: ArrayList<VHRDetailItem> = arrayListOf()

    /**
     * Each card starts in LOADING with no items. The loaders replace the whole instance rather
     * than mutating it, and the rebuilds of data read whichever instance is current.
     */
    var vhrIssueItem = VHRDetailItem(
        parameters.getString(R.string.vhr_issue),
        arrayListOf(),
        arrayListOf(),
        VHRItemType.ISSUE,
        VHRDetailItemSTATUS.LOADING,
        ""
    )

    var vhrStatusItem =
            VHRDetailItem(
                parameters.getString(R.string.vhr_status),
                arrayListOf(),
                arrayListOf(),
                VHRItemType.STATUS,
                VHRDetailItemSTATUS.LOADING,
                ""
            )

    /**
     * Set to COMPLETE once loadMileageTracker gets a success or an error. loadData puts the no-VHR
     * message on it when VHR is not enabled.
     */
    private var vhrTrackerItem = VHRDetailItem(
        parameters.getString(R.string.vhr_mileagetracker),
        arrayListOf(),
        arrayListOf(),
        VHRItemType.MILEAGETRACKER,
        VHRDetailItemSTATUS.LOADING,
        ""
    )

    /**
     * Added to data only when the properties contain a driving score; processVHRProperty fills it
     * from parseDrivingScore.
     */
    private var vhrDrivingScore = VHRDetailItem(
        parameters.getString(R.string.vhr_driving_score),
        arrayListOf(),
        arrayListOf(),
        VHRItemType.DRIVING_SCORE,
        VHRDetailItemSTATUS.LOADING,
        ""
    )

    /**
     * Reaches COMPLETE only through loadChargingHistory, which runs only when the charging history
     * RO status is Enabled, or through the disabled layout in loadData.
     */
    var vhrChangeHistoryItem = VHRDetailItem(
        parameters.getString(R.string.charging_change_history),
        arrayListOf(),
        arrayListOf(),
        VHRItemType.CHARGINGHISTORY,
        VHRDetailItemSTATUS.LOADING,
        ""
    )

    /**
     * Stays LOADING from each loadData call until dev mode or the first vhrROUseCase emission sets
     * it to COMPLETE. It is copied into the issue, status and driving score cards, chooses the
     * loading text in fetchVHRProperty and gates refreshData.
     */
    var vhrROStatus: VHRDetailItemSTATUS = VHRDetailItemSTATUS.LOADING

    /**
     * Sends a VinRequest for the current vehicle and reloads the properties in its callback. The
     * VIN is null when there is no getVehicleContext().
     */
    internal fun fetchStaledData() {
        Log.e("VHRFragment", "loadData : loadStealData -> $vhrROStatus")
        // The request is sent from a coroutine. fetchVHRProperty runs only when the service
        // invokes the callback, and it is passed an empty message, so the default no-data text
        // applies.
        scope.launch {
            AtspService2.sharedInstance().send(
                VinRequest(
                    getVehicleContext()?.vin()
                )
            ) {
                fetchVHRProperty("")
            }
        }
    }


    /**
     * Folds the per-door entries into one summary under VHRItemEnum.DOOR_STATUS.key. Each door is
     * matched by its doorPosition value. A door with no entry counts as not open, and an empty
     * list gives DoorsClosed with isDoorStatusListIsEmpty set.
     */
    private fun getDoorStatus(list: List<VehicleHealthProperty>): VehicleHealthProperty {

        val doorStatus = VehicleHealthProperty(getVehicleContext(), VHRItemEnum.DOOR_STATUS.key)

        // FL, FR, RL and RR feed isDriverDoorOpen, isPassengerDoorOpen, isDriverRearDoorOpen and
        // isPassengerRearDoorOpen. So on a right-hand drive vehicle the driver front flag comes
        // from the doorFrontRight entry.
        val rightDrivenDoorFrontLeft = "doorFrontRight"
        val rightDrivenDoorFrontRight = "doorFrontLeft"
        val rightDrivenDoorRearLeft = "doorRearRight"
        val rightDrivenDoorRearRight = "doorRearLeft"

        val leftDrivenDoorFrontLeft = "doorFrontLeft"
        val leftDrivenDoorFrontRight = "doorFrontRight"
        val leftDrivenDoorRearLeft = "doorRearLeft"
        val leftDrivenDoorRearRight = "doorRearRight"

        // The left-hand drive keys are the default and stay in place when there is no vehicle
        // context.
        var doorFLKey = leftDrivenDoorFrontLeft
        var doorFRKey = leftDrivenDoorFrontRight
        var doorRLKey = leftDrivenDoorRearLeft
        var doorRRKey = leftDrivenDoorRearRight

        // Right-hand drive vehicles swap the left and right door positions
        getVehicleContext()?.let {
            doorFLKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenDoorFrontLeft else leftDrivenDoorFrontLeft
            doorFRKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenDoorFrontRight else leftDrivenDoorFrontRight
            doorRLKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenDoorRearLeft else leftDrivenDoorRearLeft
            doorRRKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenDoorRearRight else leftDrivenDoorRearRight
        }

        // firstOrNull takes the first entry for each position, so a repeated position later in the
        // list is ignored.
        val propertyDoorFL = list.firstOrNull {
            it.doorPosition.value == doorFLKey
        }
        val propertyDoorRL = list.firstOrNull {
            it.doorPosition.value == doorRLKey
        }

        val propertyDoorFR = list.firstOrNull {
            it.doorPosition.value == doorFRKey
        }
        val propertyDoorRR = list.firstOrNull {
            it.doorPosition.value == doorRRKey
        }

        doorStatus.isDoorStatusListIsEmpty = list.isEmpty()

        // Each flag is true only when the matched entry reports DoorOpen; a missing entry or any
        // other status gives false.
        val isFLClosed = propertyDoorFL?.mDoorStatus == DoorStatus.DoorOpen
        val isFRClosed = propertyDoorFR?.mDoorStatus == DoorStatus.DoorOpen
        val isRLClosed = propertyDoorRL?.mDoorStatus == DoorStatus.DoorOpen
        val isRRClosed = propertyDoorRR?.mDoorStatus == DoorStatus.DoorOpen


        doorStatus.isDriverDoorOpen = isFLClosed
        doorStatus.isDriverRearDoorOpen = isRLClosed
        doorStatus.isPassengerDoorOpen = isFRClosed
        doorStatus.isPassengerRearDoorOpen = isRRClosed

        // For example, if only the rear passenger door is open, isPassengerRearDoorOpen is true
        // and the overall status is DoorOpen.
        val isDoorOpen = isFLClosed || isRLClosed || isFRClosed || isRRClosed
        doorStatus.doorStatus =
            if (isDoorOpen) DoorStatus.DoorOpen else DoorStatus.DoorsClosed

        return doorStatus
    }

    /**
     * Builds a separate hood and trunk summary from the same door list. Returns null when there is
     * neither a doorHood nor a doorTrunk entry, so processVHRProperty adds nothing.
     */
    private fun getHoodTrunkStatus(list: List<VehicleHealthProperty>): VehicleHealthProperty? {
        val doorStatus = VehicleHealthProperty(getVehicleContext(), VHRItemEnum.DOOR_HOOD_TRUNK.key)

        val propertyDoorHood = list.firstOrNull {
            it.doorPosition.value == "doorHood"
        }
        val propertyDoorTrunk = list.firstOrNull {
            it.doorPosition.value == "doorTrunk"
        }

        val isHoodClosed = propertyDoorHood?.doorStatus == DoorStatus.DoorOpen
        val isTrunkClosed = propertyDoorTrunk?.doorStatus == DoorStatus.DoorOpen

        doorStatus.isHoodDoorOpen = isHoodClosed
        doorStatus.isHoodDoorAvailable = propertyDoorHood != null
        doorStatus.isTrunkDoorOpen = isTrunkClosed
        doorStatus.isTrunkDoorAvailable = propertyDoorTrunk != null

        if (propertyDoorHood == null && propertyDoorTrunk == null)
            return null

        // doorStatus is set only when something is open; otherwise it keeps whatever the
        // VehicleHealthProperty constructor gave it.
        if (doorStatus.isHoodDoorOpen || doorStatus.isTrunkDoorOpen)
            doorStatus.doorStatus = DoorStatus.DoorOpen

        // Exactly one of these four conditions holds, so mName always ends up as one of the four
        // hoodTrunk names. For example, hood open and trunk closed gives hoodTrunk-hood-open.
        if (doorStatus.isHoodDoorOpen && doorStatus.isTrunkDoorOpen)
            doorStatus.mName = "hoodTrunk-all-open"
        if (doorStatus.isHoodDoorOpen && !doorStatus.isTrunkDoorOpen)
            doorStatus.mName = "hoodTrunk-hood-open"
        if (!doorStatus.isHoodDoorOpen && doorStatus.isTrunkDoorOpen)
            doorStatus.mName = "hoodTrunk-trunk-open"
        if (!doorStatus.isHoodDoorOpen && !doorStatus.isTrunkDoorOpen)
            doorStatus.mName = "hoodTrunk-all-closed"

        return doorStatus
    }

    /**
     * Same scheme as getDoorStatus, keyed by windowPosition. It produces one entry under
     * WINDOW_STATUS.key with driver and passenger flags, and WindowOpen if any of the four windows
     * is open, else WindowClosed. It sets no empty-list flag; processVHRProperty calls it only
     * when a window entry exists.
     */
    private fun getWindowStatus(list: List<VehicleHealthProperty>): VehicleHealthProperty {

        val windowStatus = VehicleHealthProperty(getVehicleContext(), VHRItemEnum.WINDOW_STATUS.key)


        val rightDrivenWindowFrontLeft = "windowFrontRight"
        val rightDrivenWindowFrontRight = "windowFrontLeft"
        val rightDrivenWindowRearLeft = "windowRearRight"
        val rightDrivenWindowRearRight = "windowRearLeft"

        val leftDrivenWindowFrontLeft = "windowFrontLeft"
        val leftDrivenWindowFrontRight = "windowFrontRight"
        val leftDrivenWindowRearLeft = "windowRearLeft"
        val leftDrivenWindowRearRight = "windowRearRight"

        var doorFLKey = leftDrivenWindowFrontLeft
        var doorFRKey = leftDrivenWindowFrontRight
        var doorRLKey = leftDrivenWindowRearLeft
        var doorRRKey = leftDrivenWindowRearRight

        // Right-hand drive vehicles swap the left and right window positions
        getVehicleContext()?.let {
            doorFLKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenWindowFrontLeft else leftDrivenWindowFrontLeft
            doorFRKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenWindowFrontRight else leftDrivenWindowFrontRight
            doorRLKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenWindowRearLeft else leftDrivenWindowRearLeft
            doorRRKey =
                if (with(VehicleExt) { it.isRightSideDriving() }) rightDrivenWindowRearRight else leftDrivenWindowRearRight
        }

        val propertyDoorFL = list.firstOrNull {
            it.windowPosition.value == doorFLKey
        }
        val propertyDoorRL = list.firstOrNull {
            it.windowPosition.value == doorRLKey
        }

        val propertyDoorFR = list.firstOrNull {
            it.windowPosition.value == doorFRKey
        }
        val propertyDoorRR = list.firstOrNull {
            it.windowPosition.value == doorRRKey
        }

        // A missing window counts as not open, as with the doors.
        val isFLClosed = propertyDoorFL?.windowStatus == WindowStatus.WindowOpen
        val isFRClosed = propertyDoorFR?.windowStatus == WindowStatus.WindowOpen
        val isRLClosed = propertyDoorRL?.windowStatus == WindowStatus.WindowOpen
        val isRRClosed = propertyDoorRR?.windowStatus == WindowStatus.WindowOpen

        windowStatus.isDriverWindowOpen = isFLClosed
        windowStatus.isDriverRearWindowOpen = isRLClosed
        windowStatus.isPassengerWindowOpen = isFRClosed
        windowStatus.isPassengerRearWindowOpen = isRRClosed

        val isWindowOpen = isFLClosed || isRLClosed || isFRClosed || isRRClosed
        windowStatus.windowStatus =
            if (isWindowOpen) WindowStatus.WindowOpen else WindowStatus.WindowClosed

        return windowStatus

    }

    /**
     * Copies the whole cruisingRange list of cruisingRangeFirst into cruisingRangeWithAC of
     * cruisingRangeSecond. This happens only when both entries are present and at least one map in
     * the first has an engineType map with the matching value; otherwise both entries stay
     * untouched.
     */
    private fun handleCruisingRangePropertyForPNE(list: ArrayList<VehicleHealthProperty>) {

        val cruisingRangeSecond = list.firstOrNull {
            it.key == "cruisingRangeSecond"
        }

        val cruisingRangeFirst = list.firstOrNull {
            it.key == "cruisingRangeFirst"
        }

        if (cruisingRangeSecond == null || cruisingRangeFirst == null) return

        // Engine type "5" marks a cruising range entry that carries the A/C values
        val map = cruisingRangeFirst.cruisingRange.firstOrNull {
            // The safe cast yields null for a missing or non-map engineType, and that simply fails
            // the match.
            val vMapValue = it["engineType"] as? Map<*, *>
            vMapValue?.get("value") == "5"
        }

        if (map != null) {
            cruisingRangeSecond.cruisingRangeWithAC = cruisingRangeFirst.cruisingRange
        }

    }

    /**
     * Both outcomes mark the tracker COMPLETE so the view leaves its loading state. With no
     * getVehicleContext() or view, the result is dropped silently.
     */
    private suspend fun loadMileageTracker(year: String, month: String) {
        // Suspends until the use case returns for the requested year and month. ResultAPI states
        // other than success and error do nothing, so the card keeps its current state.
        when (val resultLoad = mileageTrackerGetDataUseCase(year, month)) {
            is ResultAPI.OnSuccess -> {
                // The vehicle context is checked first, then the view. On success with no view the
                // let block is skipped, so the card is left as it was.
                getVehicleContext() ?: return
                mvpView()?.let { view ->
                    resultLoad.data.currentYear = year
                    resultLoad.data.currentMonth = month
                    // Assigning value calls LiveData.setValue, which must happen on the main
                    // thread, so this relies on scope running the coroutine there.
                    _mileageTrackerMonthlyResponse.value = resultLoad.data
                    vhrTrackerItem = VHRDetailItem(
                        view.context().getString(R.string.vhr_mileagetracker),
                        listOf(VehicleHealthProperty(getVehicleContext(), "")),
                        arrayListOf(),
                        VHRItemType.MILEAGETRACKER,
                        VHRDetailItemSTATUS.COMPLETE,
                        "",
                        null
                    )

                    // The new card becomes visible only after notifyDataChanged rebuilds data from
                    // the card fields.
                    notifyDataChanged()
                    requiredMvpView().displayData(data, mVhrProperties ?: arrayListOf())
                }
            }
            is ResultAPI.OnError -> {
                getVehicleContext() ?: return
                val view = mvpView() ?: return
                // Only the error code and message are carried; the message becomes an empty string
                // when the exception has none.
                _mileageTrackerMonthlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                    errorCode = (resultLoad.exception as Error).errorCode,
                    errorMessage = (resultLoad.exception as Error).message ?: ""
                )
                vhrTrackerItem = VHRDetailItem(
                    view.context().getString(R.string.vhr_mileagetracker),
                    listOf(VehicleHealthProperty(getVehicleContext(), "")),
                    arrayListOf(),
                    VHRItemType.MILEAGETRACKER,
                    VHRDetailItemSTATUS.COMPLETE,
                    "",
                    null
                )
                notifyDataChanged()
                requiredMvpView().displayData(data, mVhrProperties ?: arrayListOf())
            }
            else -> {
            }
        }
    }

    /**
     * Mirrors loadMileageTracker for charging history. Either outcome sets vhrChangeHistoryItem to
     * COMPLETE, publishes through chargingHistoryMonthlyResponse and redisplays. A missing context
     * or view drops the result, and other ResultAPI states leave the card unchanged.
     */
    private suspend fun loadChargingHistory(year: String, month: String) {
        when (val resultLoad = chargingHistoryGetDataUseCase(year, month)) {
            is ResultAPI.OnSuccess -> {
                getVehicleContext() ?: return
                mvpView()?.let { view ->
                    resultLoad.data.currentYear = year
                    resultLoad.data.currentMonth = month
                    vhrChangeHistoryItem = VHRDetailItem(
                        view.context().getString(R.string.charging_change_history),
                        listOf(VehicleHealthProperty(getVehicleContext(), "")),
                        arrayListOf(),
                        VHRItemType.CHARGINGHISTORY,
                        VHRDetailItemSTATUS.COMPLETE,
                        ""
                    )
                    _chargingHistoryMonthlyResponse.value = resultLoad.data

                    notifyDataChanged()
                    requiredMvpView().displayData(data, mVhrProperties ?: arrayListOf())
                }
            }
            is ResultAPI.OnError -> {
                getVehicleContext() ?: return
                val view = mvpView() ?: return
                _chargingHistoryMonthlyResponse.value = GetMileageTrackerOrChargingHistoryResponse(
                    errorCode = (resultLoad.exception as Error).errorCode,
                    errorMessage = (resultLoad.exception as Error).message ?: ""
                )
                vhrChangeHistoryItem = VHRDetailItem(
                    view.context().getString(R.string.charging_change_history),
                    listOf(VehicleHealthProperty(getVehicleContext(), "")),
                    arrayListOf(),
                    VHRItemType.CHARGINGHISTORY,
                    VHRDetailItemSTATUS.COMPLETE,
                    ""
                )
                notifyDataChanged()
                requiredMvpView().displayData(data, mVhrProperties ?: arrayListOf())
            }
            else -> {
            }
        }
    }


    /**
     * Rebuilds data from the current card fields. The status card is added only when the VHR RO
     * status is Disabled or Enabled. The tracker and charging history cards are always added, and
     * the driving score card only if mVhrProperties contains a driving score.
     */
    private fun notifyDataChanged() {
        data.clear()
        // A null config at any level counts as NotAvailable. For example, NotAvailable with no
        // driving score leaves data with two cards: tracker, then charging history.
        when (mParameters?.vehicleConfig?.roConfig?.vhr?.status ?: ROStatusType.NotAvailable) {
            ROStatusType.Disabled -> {
                data.add(vhrStatusItem)
            }
            ROStatusType.Enabled -> {
                if (vhrIssueItem.items.isNotEmpty()) {
                }
                data.add(vhrStatusItem)
            }
            else -> {
            }
        }

        data.add(vhrTrackerItem)
        data.add(vhrChangeHistoryItem)

        if (mVhrProperties?.hasDrivingScore() == true) {
            data.add(vhrDrivingScore)
        }
    }

    /**
     * Supplies the key that sortProperties looks up in its ordering list.
     */
    interface SortingPropertyInterface {
        fun getKey(property: VehicleHealthProperty): String
    }

    /**
     * Turns raw VHR properties into the cards. One pass routes each property into overview,
     * non-normal or other lists, and paired service and fuel values are merged into synthetic
     * entries. Each list is then ordered by a fixed key list, door and window entries are
     * collapsed into summaries, and a vehicle health header is prepended. A view is required,
     * because card titles come from its context.
     */
    private fun processVHRProperty(list: List<VehicleProperty>) {
        val warningListA = arrayListOf<VehicleHealthProperty>()
        val overviewProperty = arrayListOf<VehicleHealthProperty>()
        val warningProperty = arrayListOf<VehicleHealthProperty>()
        val nonNormalProperty = arrayListOf<VehicleHealthProperty>()


        // The match is case-insensitive, and the cast assumes every element is a
        // VehicleHealthProperty.
        val cruisingRangeSecond = list.firstOrNull {
            (it as VehicleHealthProperty).key.equals("cruisingRangeSecond", true)
        } as VehicleHealthProperty?

        val nextServiceProperty = list.findHealthPropertyByKey(VHRItemEnum.RX_NEXT_SERVICE.key)
        // The next service entry gets its warning flag and display value from the extension
        // helpers before the routing pass below reads isWarning.
        if (nextServiceProperty != null) {
            val warning = nextServiceProperty.isNextServiceWarning()
            val value = nextServiceProperty.getNextServiceWarning()
            nextServiceProperty.setWarning(warning)
            nextServiceProperty.setValue(value)
        }

        // These hold the partners for the merges after the loop. If a key occurs more than once,
        // the last occurrence wins.
        var servcRemWarnProperty: VehicleHealthProperty? = null
        var driveToNxtServc: VehicleHealthProperty? = null
        var availRange: VehicleHealthProperty? = null
        var fuelLevel: VehicleHealthProperty? = null

        list.forEach { property ->
            with(property as VehicleHealthProperty) {

                // Entries keyed odos, servcRemWarn or lowFuelWarn never reach any list;
                // servcRemWarn is rebuilt below from timeToServc and driveToNxtServc.
                if (key.equals("odos", true))
                    return@forEach

                if (key.equals("servcRemWarn", true) || key.equals("lowFuelWarn", true))
                    return@forEach

                val timeToServc = key.equals("timeToServc", true)
                val isDriveToNxtServc = key.equals("driveToNxtServc", true)
                val isAvailRange = key.equals("availRange", true)
                val isFuelLevel = key.equals("fuelLevel", true)
                val cruisingRangeFirst = key.equals("cruisingRangeFirst", true)
                val intTemp = key.equals("intTemp", true)
                val battWarn = key.equals("battWarn", true)

                // For JP vehicles, intTemp and battWarn are dropped as well.
                if (property.vehicle().isJPVehicle && (intTemp || battWarn)) {
                    return@forEach
                }

                when {
                    timeToServc -> servcRemWarnProperty = property
                    isDriveToNxtServc -> driveToNxtServc = property

                    // availRange is not added to any list here; it is kept for the fuel merge
                    // below. When a range_3 value is found in cruisingRangeSecond, it is stored in
                    // cruisingRageCombineValue, and any cruisingRangeSecond entry already
                    // collected into overviewProperty is removed.
                    isAvailRange -> {
                        if (cruisingRangeSecond != null) {
                            (0 until (cruisingRangeSecond.cruisingRange.size)).forEach {
                                // When the range_3 entry carries a value
                                if (cruisingRangeSecond.cruisingRange[it].containsKey("range_3")) {
                                    val rangeMap = cruisingRangeSecond.cruisingRange[it]["range_3"] as Map<String, Any>
                                    if (rangeMap.containsKey("value")) {
                                        cruisingRageCombineValue = rangeMap["value"] as String?
                                        overviewProperty.removeAll { overview ->
                                            overview.key.equals("cruisingRangeSecond", true)
                                        }
                                    }
                                }
                            }
                        }
                        availRange = property
                    }
                    isFuelLevel -> {
                        fuelLevel = property
                    }
                    else -> {
                        // A warning entry always goes to nonNormalProperty. It also goes to
                        // overviewProperty when its key is an overview key, otherwise to
                        // warningListA. Normal entries with non-overview keys go to
                        // warningProperty. The doors-lock key is kept out of both of the latter
                        // lists.
                        if (isWarning) {
                            nonNormalProperty.add(property)
                        }

                        if (OVERVIEW_PROPERTY_ARRAY.contains(key)) {
                            overviewProperty.add(property)
                        } else if (key != VHRItemEnum.DOORS_LOCK_STATUS.key) {
                            if (isWarning) {
                                warningListA.add(property)
                            } else {
                                warningProperty.add(property)
                            }
                        }
                    }
                }
            }
        }

        // Both service entries are needed. For example, timeToServc mValue 30 and driveToNxtServc
        // mValue 1200 give value "30#1200", and the pair warns if either part warns. A warning
        // entry goes only to the warnings, a normal one only to the overview.
        if (servcRemWarnProperty != null && driveToNxtServc != null) {
            VehicleHealthProperty(parameters.getVehicle(), "servcRemWarn").apply {
                value = "${servcRemWarnProperty!!.mValue}#${driveToNxtServc!!.mValue}"
                setWarning(servcRemWarnProperty!!.isWarning() || driveToNxtServc!!.isWarning())
                if (isWarning) {
                    nonNormalProperty.add(this)
                } else {
                    overviewProperty.add(this)
                }
            }
        }

        Log.e("availableRangeProperty", "availableRangeProperty: $availRange : ->$cruisingRangeSecond")

        // Three cases. If both fuel and range are present, they merge into the fuel entry. If only
        // range is present, the range entry becomes a fuel entry. Otherwise a fuel entry marked
        // isModified is shown alone, and an unmodified fuel entry with no range is not shown.
        if (fuelLevel != null && availRange != null) {
            val vehicle = parameters.getVehicle()
            // Rx models keep the fuel value and store the range through setAvailRangeValue. Other
            // models join both into one value, for example fuel 45 and range 320 give "45#320".
            if (vehicle != null && with(VehicleExt) { vehicle.isRxModel() }) {
                val rangeValue = availRange!!.mValue
                fuelLevel?.setAvailRangeValue(rangeValue)
                fuelLevel?.isRxCruisingRange = true
            } else {
                fuelLevel?.isRxCruisingRange = false
                fuelLevel?.apply {
                    value = "$mValue#${availRange!!.mValue}"
                }
            }

            fuelLevel?.apply {
                // The merged entry warns if either part warns. isTotalRange is set only for a
                // warning entry, and only when cruisingRangeSecond exists.
                setWarning(isWarning() || availRange!!.isWarning())

                if (isWarning) {
                    if (cruisingRangeSecond != null) {
                        isTotalRange = true
                    }
                    nonNormalProperty.add(this)

                } else {
                    overviewProperty.add(this)
                }
            }


        } else if (fuelLevel == null && availRange != null) {
            // The range entry takes over the fuelLevel key and the fuel_level message, so it sorts
            // into the fuelLevel slot of the overview. Here isTotalRange depends only on
            // cruisingRangeSecond existing, not on the warning.
            availRange?.apply {
                setKey("fuelLevel")
                setDisplayMessage("fuel_level")
                isModified = true
                isWarning()

                if (cruisingRangeSecond != null) {
                    isTotalRange = true
                }
                if (isWarning) {
                    nonNormalProperty.add(this)
                } else {
                    overviewProperty.add(this)
                }
            }
        } else if (fuelLevel != null && fuelLevel?.isModified == true) {
            // Unlike the other branches, a warning entry here appears in both the overview and the
            // warnings.
            fuelLevel?.apply {
                overviewProperty.add(this)
                if (isWarning) {
                    nonNormalProperty.add(this)
                }
            }
        }

        // The sort key is the property key: next service entries map to RX_NEXT_SERVICE.key, which
        // is that same key.
        val overviewAndWarningInterface = object : SortingPropertyInterface {
            override fun getKey(property: VehicleHealthProperty): String {
                return if (property.key == VHRItemEnum.RX_NEXT_SERVICE.key &&
                    property.value?.contains("#") == true
                ) {
                    VHRItemEnum.RX_NEXT_SERVICE.key
                } else {
                    property.key
                }
            }
        }
        // Overview entries follow OVERVIEW_PROPERTY_ARRAY order, for example odo before fuelLevel
        // before servcRemWarn. Keys not in the list stay after them in the order they were
        // collected.
        val overviewPropertiesSet = sortProperties(
            overviewProperty,
            OVERVIEW_PROPERTY_ARRAY,
            overviewAndWarningInterface
        )

        // Warnings follow WARNING_PROPERTY_ARRAY order.
        val warningPropertiesSet = sortProperties(
            nonNormalProperty,
            WARNING_PROPERTY_ARRAY,
            overviewAndWarningInterface
        )

        val statusPropertyInterface = object : SortingPropertyInterface {
            override fun getKey(property: VehicleHealthProperty): String {
                return if (property.key == VHRItemEnum.RX_NEXT_SERVICE.key &&
                    property.value?.contains("#") == true
                ) {
                    VHRItemEnum.RX_NEXT_SERVICE.key
                } else {
                    property.key
                }
            }
        }
        // Normal non-overview entries use the warning order followed by the status order. So
        // tireStatus comes before igst, and the door keys come last in STATUS_DOOR_ARRAY order.
        val warningArray = ArrayList<String>()
        warningArray.addAll(WARNING_PROPERTY_ARRAY)
        warningArray.addAll(STATUS_SORTED_PROPERTY_ARRAY)
        val warningPropertiesSetWithOverView = sortProperties(
            warningProperty,
            warningArray,
            statusPropertyInterface
        )

        // From here the overview list also holds the normal entries. cruisingRangeFirst can only
        // be among them when it is not a warning, so only then can
        // handleCruisingRangePropertyForPNE find it.
        overviewPropertiesSet.addAll(warningPropertiesSetWithOverView)
        handleCruisingRangePropertyForPNE(overviewPropertiesSet)

        // cruisingRangeFirst serves only as the source of the A/C values and is not shown.
        overviewPropertiesSet.removeAll { it.key == "cruisingRangeFirst" }

        // Door entries are those whose key contains DOOR_STATUS.key. Keys missing from
        // STATUS_DOOR_ARRAY get index -1 and sort first. Window entries below sort by key text.
        val doorStatusProperty = overviewPropertiesSet.filter {
            it.key.contains(VHRItemEnum.DOOR_STATUS.key)
        }.sortedBy { STATUS_DOOR_ARRAY.indexOf(it.key) }.toList()

        val windowStatusProperty = overviewPropertiesSet.filter {
            it.key.contains(VHRItemEnum.WINDOW_STATUS.key)
        }.sortedBy { it.key }.toList()

        // Single door and window entries are replaced by one summary entry each
        val doorStatus = getDoorStatus(doorStatusProperty)
        // Both summaries read the same door list, which was taken before the door entries are
        // removed.
        val trunkAndHoodStatus = getHoodTrunkStatus(doorStatusProperty)
        overviewPropertiesSet.removeAll { it.key.contains(VHRItemEnum.DOOR_STATUS.key) }

        // The window summary is built only if a window entry exists, while the door summary is
        // always added, even from an empty list.
        val windowList = overviewPropertiesSet.find {
            it.key.contains(VHRItemEnum.WINDOW_STATUS.key)
        }

        windowList?.let {
            val windowStatus = getWindowStatus(windowStatusProperty)
            overviewPropertiesSet.removeAll { item -> item.key.contains(VHRItemEnum.WINDOW_STATUS.key) }
            overviewPropertiesSet.add(windowStatus)
        }

        overviewPropertiesSet.add(doorStatus)
        trunkAndHoodStatus?.let {
            overviewPropertiesSet.add(it)
        }

        // Header entry for the warnings; its name says whether hasWarningHealthItem found an
        // issue.
        val vhrProperties = VehicleHealthProperty(
            getVehicleContext(),
            VHRItemEnum.VEHICLE_HEALTH.key
        )
        vhrProperties.setVehicleHealth(true)

        if (warningPropertiesSet.hasWarningHealthItem()) {
            vhrProperties.setName(requiredMvpView().context().getString(R.string.vehicle_health_issue))
            vhrProperties.setVehicleHealthHaveIssue(true)
        } else {
            vhrProperties.setName(requiredMvpView().context().getString(R.string.vehicle_health_no_issue))
            vhrProperties.setVehicleHealthHaveIssue(false)
        }
        // The issue card carries vhrROStatus, so it shows LOADING until the RO use case has
        // completed.
        vhrIssueItem = VHRDetailItem(
            requiredMvpView().context().getString(R.string.vhr_issue),
            listOf(VehicleHealthProperty(getVehicleContext(), "")),
            warningPropertiesSet,
            VHRItemType.ISSUE,
            vhrROStatus,
            ""
        )

        // The final status card order is the header, the sorted warnings, the overview entries,
        // the normal entries, the window summary, the door summary and the hood/trunk summary.
        warningPropertiesSet.add(0, vhrProperties)
        overviewPropertiesSet.addAll(0, warningPropertiesSet)

        vhrStatusItem = VHRDetailItem(
            requiredMvpView().context().getString(R.string.vhr_status),
            listOf(VehicleHealthProperty(getVehicleContext(), "")),
            overviewPropertiesSet,
            VHRItemType.STATUS,
            vhrROStatus,
            ""
        )

        // Unlike notifyDataChanged, this rebuild adds the status card without checking the VHR RO
        // status.
        data.clear()
        data.add(vhrStatusItem)
        data.add(vhrTrackerItem)
        data.add(vhrChangeHistoryItem)

        if (list.hasDrivingScore()) {
            // Without a getVehicleContext() the driving score item is left out of data.
            getVehicleContext() ?: return
            // Driving score items come from parseDrivingScore on the raw list, and the card is
            // added last.
            vhrDrivingScore = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_driving_score),
                list.parseDrivingScore(getVehicleContext()!!),
                emptyList(),
                VHRItemType.DRIVING_SCORE,
                vhrROStatus,
                ""
            )

            data.add(vhrDrivingScore)
        }
    }

    /**
     * Orders keepProperties by the position of each key in sortProperties and appends unmatched
     * entries in their original order. A list of zero or one entry comes back as the same
     * instance. Matched entries are removed from keepProperties, so the caller's list changes. If
     * two entries share a key, only the one earlier in the input is kept, because the reverse scan
     * lets it overwrite the slot. Example with WARNING_PROPERTY_ARRAY: [battWarn, xyz, tireStatus]
     * becomes [tireStatus, battWarn, xyz].
     */
    private fun sortProperties(
        keepProperties: ArrayList<VehicleHealthProperty>,
        sortProperties: List<String>,
        sortingInterface: SortingPropertyInterface
    ): ArrayList<VehicleHealthProperty> {
        if (keepProperties.size <= 1)
            return keepProperties

        val tempArray = arrayListOf<VehicleHealthProperty?>()
        val sortCount = sortProperties.size


        (0 until sortCount).forEach {
            tempArray.add(null)
        }

        val remainProperties = arrayListOf<VehicleHealthProperty>()

        // Items with a known key go to their slot, the rest keep their order at the end
        for (i in keepProperties.size - 1 downTo 0) {
            val item = keepProperties[i]
            val index = sortProperties.indexOf(sortingInterface.getKey(item))

            if (index != -1) {
                tempArray[index] = item
                keepProperties.removeAt(i)
            }
        }

        // Empty slots are skipped, so keys with no matching entry leave no gap.
        for (i in 0 until sortCount) {

            val item = tempArray[i]

            if (item != null) {
                remainProperties.add(item)
            }
        }

        remainProperties.addAll(keepProperties)

        return remainProperties
    }

    private fun sortStatusProperties(
        keepProperties: ArrayList<VehicleHealthProperty>,
        sortProperties: List<String>,
        sortingInterface: SortingPropertyInterface
    ): ArrayList<VehicleHealthProperty> {
        val statusPropertyInterface = object : SortingPropertyInterface {
            override fun getKey(property: VehicleHealthProperty): String {
                return if (property.key == VHRItemEnum.RX_NEXT_SERVICE.key &&
                    property.value?.contains("#") == true
                ) {
                    VHRItemEnum.RX_NEXT_SERVICE.key
                } else {
                    property.key
                }
            }
        }
        val remainProperties = arrayListOf<VehicleHealthProperty>()
        val twoArrays = arrayListOf<String>()
        twoArrays.addAll(WARNING_PROPERTY_ARRAY)
        twoArrays.addAll(STATUS_SORTED_PROPERTY_ARRAY)
        return sortProperties(
            remainProperties,
            twoArrays,
            statusPropertyInterface
        )
    }

    /**
     * Only swaps the reference; nothing is redisplayed here.
     */
    override fun displayVHRDetail(data: ArrayList<VHRDetailItem>) {
        this.data = data
    }

    /**
     * Reads the current VHR properties and redisplays. With no properties it shows the issue and
     * status cards carrying a message; otherwise processVHRProperty builds the cards. The loading
     * indicator is shown at the start and hidden on both paths. Without a vehicle context nothing
     * happens, not even the loading indicator.
     */
    override fun fetchVHRProperty(errorMsg: String) {
        getVehicleContext() ?: return

        scope.launch {
            requiredMvpView().showLoading(R.string.loading_wait)
            // In dev mode the demo loader runs before getVHRProperties is called.
            if (AtspService2.isDevMode()) {
                DemoHelper.loadVhrDemo()
            }

            mVhrProperties = getVHRProperties()
            if (mVhrProperties.isNullOrEmpty()) {
                // While vhrROStatus is LOADING, the loading text wins. Otherwise the message is
                // errorMsg, or no_data_found when errorMsg is empty; for example, COMPLETE with an
                // empty errorMsg gives no_data_found.
                val errMsg = if (TextUtils.isEmpty(errorMsg)) {
                    requiredMvpView().context().getString(R.string.no_data_found)
                } else {
                    errorMsg
                }
                val message =
                    if (vhrROStatus == VHRDetailItemSTATUS.LOADING) requiredMvpView().context().getString(
                        R.string.loading_wait
                    ) else errMsg

                vhrIssueItem = VHRDetailItem(
                    requiredMvpView().context().getString(R.string.vhr_issue),
                    arrayListOf(),
                    arrayListOf(),
                    VHRItemType.ISSUE,
                    vhrROStatus,
                    message
                )

                vhrStatusItem = VHRDetailItem(
                    requiredMvpView().context().getString(R.string.vhr_status),
                    listOf(VehicleHealthProperty(getVehicleContext(), "")),
                    listOf(VehicleHealthProperty(getVehicleContext(), "")),
                    VHRItemType.STATUS,
                    vhrROStatus,
                    message
                )

                notifyDataChanged()
                requiredMvpView().displayData(data, arrayListOf())
                requiredMvpView().hideLoading()
                return@launch
            }

            // mVhrProperties is non-null here, because the empty check above returns otherwise.
            // displayData receives the raw list as its second argument, not the processed cards.
            processVHRProperty(mVhrProperties!!)


            requiredMvpView().displayData(data, mVhrProperties!!)
            requiredMvpView().hideLoading()

        }
    }

    /**
     * Read-only views of the monthly responses for observers.
     */
    val chargingHistoryMonthlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _chargingHistoryMonthlyResponse

    val mileageTrackerMonthlyResponse: LiveData<GetMileageTrackerOrChargingHistoryResponse>
        get() = _mileageTrackerMonthlyResponse

    /**
     * A missing config at any level counts as NotAvailable; only Enabled lets charging history
     * load.
     */
    open fun getChargingHistoryROStatus(): ROStatusType {
        return parameters.vehicleConfig?.roConfig?.chargingHistory?.status
            ?: ROStatusType.NotAvailable
    }

    /**
     * Null when parameters has no vehicle; fetchVHRProperty treats null like an empty list.
     */
    open fun getVHRProperties(): List<VehicleProperty>? {
        return parameters.getVehicle()?.getProperties(VehiclePropertyType.VHR)
    }


    /**
     * Does nothing without a getVehicleContext().
     */
    override fun loadData(isRefresh: Boolean) {
        getVehicleContext() ?: return

        // A null VHR status counts as not enabled and takes the disabled layout.
        val vhrStatus: ROStatusType? =
            mParameters?.vehicleConfig?.roConfig?.vhr?.status
        val vhrEnabled = vhrStatus == ROStatusType.Enabled
        vhrROStatus = VHRDetailItemSTATUS.LOADING

        // In the disabled layout every card is COMPLETE. The issue and status cards show
        // no_data_found, while the tracker and charging history cards show ro_no_on_vhr with the
        // model name filled in. No properties are fetched.
        if (!vhrEnabled) {
            vhrIssueItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_issue),
                listOf(VehicleHealthProperty(getVehicleContext(), "")),
                arrayListOf(),
                VHRItemType.ISSUE,
                VHRDetailItemSTATUS.COMPLETE,
                requiredMvpView().context().getString(R.string.no_data_found)
            )

            vhrStatusItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_status),
                listOf(VehicleHealthProperty(getVehicleContext(), "")),
                arrayListOf(),
                VHRItemType.STATUS,
                VHRDetailItemSTATUS.COMPLETE,
                requiredMvpView().context().getString(R.string.no_data_found)
            )

            val modelNameID = getVehicleContext()?.modelEnum()?.let { with(VehicleModelEnumExt) { it.getNameResId() } } ?: 0
            val modelName = requiredMvpView().context().getString(modelNameID)
            // The escaped \${model} is the literal text ${model}, which is replaced by the
            // localized model name with a case-sensitive match.
            val errorMessage = requiredMvpView().context().getString(R.string.ro_no_on_vhr).replace(
                "\${model}",
                modelName,
                false
            )
            vhrTrackerItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_mileagetracker),
                listOf(VehicleHealthProperty(getVehicleContext(), "")),
                arrayListOf(),
                VHRItemType.MILEAGETRACKER,
                VHRDetailItemSTATUS.COMPLETE,
                errorMessage
            )

            vhrTrackerItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_mileagetracker),
                listOf(VehicleHealthProperty(getVehicleContext(), "")),
                arrayListOf(),
                VHRItemType.MILEAGETRACKER,
                VHRDetailItemSTATUS.COMPLETE,
                errorMessage
            )

            vhrChangeHistoryItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.charging_change_history),
                listOf(VehicleHealthProperty(getVehicleContext(), "")),
                arrayListOf(),
                VHRItemType.CHARGINGHISTORY,
                VHRDetailItemSTATUS.COMPLETE,
                errorMessage
            )
            notifyDataChanged()
            requiredMvpView().displayData(data, arrayListOf())

        } else {
            // Enabled path: the issue and status cards go back to LOADING and are shown before any
            // fetch, so the view shows placeholders.
            scope.launch {
                vhrIssueItem = VHRDetailItem(
                    requiredMvpView().context().getString(R.string.vhr_issue),
                    arrayListOf(),
                    arrayListOf(),
                    VHRItemType.ISSUE,
                    VHRDetailItemSTATUS.LOADING,
                    ""
                )

                vhrStatusItem = VHRDetailItem(
                    requiredMvpView().context().getString(R.string.vhr_status),
                    arrayListOf(),
                    arrayListOf(),
                    VHRItemType.STATUS,
                    VHRDetailItemSTATUS.LOADING,
                    ""
                )
                notifyDataChanged()
                requiredMvpView().displayData(data, arrayListOf())
                // In dev mode the status is marked COMPLETE and a single fetch runs, with no
                // VinRequest and no use case subscription.
                if (AtspService2.isDevMode()) {
                    vhrROStatus = VHRDetailItemSTATUS.COMPLETE
                    fetchVHRProperty("")
                } else {
                    // A first load sends the VinRequest and fetches in its callback; a refresh
                    // fetches the stored properties at once.
                    if (!isRefresh) {
                        fetchStaledData()
                    } else
                        fetchVHRProperty("")

                    // collect suspends this coroutine for as long as the flow emits. Each emission
                    // marks the status COMPLETE and refetches, so a fetch started above while
                    // LOADING shows the loading message, and a later one shows the data.
                    vhrROUseCase().collect {
                        vhrROStatus = VHRDetailItemSTATUS.COMPLETE
                        fetchVHRProperty("")
                    }

                }
            }
        }
    }

    /**
     * Does nothing without a getVehicleContext(). Both items are reset to loading before the tracker
     * request runs.
     */
    override fun loadMileageTrackerAndChargingHistory(year: String, month: String) {
        getVehicleContext() ?: return
        scope.launch {
            vhrTrackerItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.vhr_mileagetracker),
                arrayListOf(),
                arrayListOf(),
                VHRItemType.MILEAGETRACKER,
                VHRDetailItemSTATUS.LOADING,
                ""
            )
            vhrChangeHistoryItem = VHRDetailItem(
                requiredMvpView().context().getString(R.string.charging_change_history),
                arrayListOf(),
                arrayListOf(),
                VHRItemType.CHARGINGHISTORY,
                VHRDetailItemSTATUS.LOADING,
                ""
            )
            // Both cards are shown as LOADING before the tracker request. The charging history
            // request waits for the tracker request to finish, because both run in sequence in one
            // coroutine.
            notifyDataChanged()
            requiredMvpView().displayData(data, mVhrProperties ?: arrayListOf())
            loadMileageTracker(year, month)

            val chargingChangeHistoryStatus = getChargingHistoryROStatus()
            // When charging history is not Enabled, its card stays LOADING from the reset above.
            if (chargingChangeHistoryStatus == ROStatusType.Enabled) {
                loadChargingHistory(year, month)
            }
        }
    }

    /**
     * Ignored while vhrROStatus is LOADING. A refresh skips the VinRequest because loadData
     * receives true.
     */
    fun refreshData() {
        if (vhrROStatus == VHRDetailItemSTATUS.COMPLETE) {
            loadData(true)
        }
    }

    /**
     * Only forwards to the view's setupUI.
     */
    override fun setup() {
        requiredMvpView().setupUI()
    }

    companion object {
        /**
         * Order of the overview part of the status card. Entries with these keys go to the
         * overview even when they warn.
         */
        private val OVERVIEW_PROPERTY_ARRAY = listOf<String>(
            "odo",
            "fuelLevel",
            "cruisingRangeSecond",
            "servcRemWarn",
            "intTemp",
        )

        /**
         * Order of normal status entries, appended after WARNING_PROPERTY_ARRAY when sorting; the
         * door keys repeat STATUS_DOOR_ARRAY.
         */
        private val STATUS_SORTED_PROPERTY_ARRAY = listOf<String>(
            "igst",
            "lockStatus",
            "lightStatus0",
            "lightStatus1",
            "lightStatus9",
            "spd",
            "doorStatus0",
            "doorStatus2",
            "doorStatus3",
            "doorStatus4",
            "doorStatus1",
            "doorStatus5"
        )

        /**
         * Order of the warning entries, and the first part of the order for normal non-overview
         * entries.
         */
        private val WARNING_PROPERTY_ARRAY = listOf<String>(
            "tireStatus",
            "engineOilWarn",
            "breakWarn",
            "washerWarn",
            "waterSepWarn",
            "battWarn",
            "dpfAltWarn",
            "dpfRskWarn",
            "ureaScrWarn",
            "chargingStatus",
            VHRItemEnum.RX_NEXT_SERVICE.key,
            VHRItemEnum.EPB_STATUS.key,
            VHRItemEnum.EPS_STATUS.key,
            VHRItemEnum.ASC_STATUS.key,
        )

        /**
         * Order of individual door entries before they are summarised. getDoorStatus matches doors
         * by position, not by this order.
         */
        private val STATUS_DOOR_ARRAY = listOf<String>(

            "doorStatus0",
            "doorStatus2",
            "doorStatus3",
            "doorStatus4",
            "doorStatus1",
            "doorStatus5"
        )
    }

}
