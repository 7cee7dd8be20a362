/*
 * Shows a vehicle health report on the car screen. It requests a report from the vehicle service,
 * sorts the returned health properties into warning, overview and status groups, and folds doors,
 * windows, hood and trunk, fuel and range, and service reminders into summary rows before listing
 * them in a PagedListView. showView either redisplays the rows it already holds or starts the
 * request through showRefreshViewAndPerformRO and performVHRRO. delayFetchVehicleVHRProperty then
 * runs processProperty, orders the rows into mItemList, builds mVHRDataBuilder and calls
 * showVHRData, which inflates the layout before createListView and populateListView. The inner
 * adapter binds the same mItemList instance and reads mVHRDataBuilder for titles, values and
 * icons, so both must be filled before the list is populated.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.VehicleProperty
import com.valrira.atsp.service.model.property.enums.DoorStatus
import com.valrira.atsp.service.model.property.enums.TirePosition
import com.valrira.atsp.service.model.property.enums.WindowStatus
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.google.android.apps.auto.sdk.ui.PagedListView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants
import com.altadex.mymitsubishiconnect.auto.extras.PagedListTouchListener
import com.altadex.mymitsubishiconnect.ev.ui.customviews.CruisingRangeView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.FuelEconomyView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneRangeVHRAutoView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.findHealthPropertyByKey
import com.altadex.mymitsubishiconnect.extras.extensions.getAvailRangeValue
import com.altadex.mymitsubishiconnect.extras.extensions.getNextServiceWarning
import com.altadex.mymitsubishiconnect.extras.extensions.isNextServiceWarning
import com.altadex.mymitsubishiconnect.extras.extensions.isRxCruisingRange
import com.altadex.mymitsubishiconnect.extras.extensions.setAvailRangeValue
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper
import com.altadex.mymitsubishiconnect.sections.vhr.VHRWindowStatusMapper
import com.altadex.mymitsubishiconnect.tools.DLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps its working lists and the final row list between calls, so a later showView for the same
 * vehicle can redraw without a new remote request.
 */
class VehicleStatusView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {

    /**
     * Rebuilt on each successful fetch from the full raw property list. The adapter,
     * getValueProperty and the click listener read it; populateListView is reached only after
     * delayFetchVehicleVHRProperty has assigned it.
     */
    private var mVHRDataBuilder: VHRDataBuilder?=null
    /**
     * Looked up again in createListView after every layout inflation, because setContentView
     * replaces the view tree and any earlier reference would point at a detached view.
     */
    private var mPagedListView: PagedListView? = null

    /**
     * Final rows in display order: sorted warnings first, then overview and status rows in
     * overview order. The adapter holds this same instance, click positions index into it, and
     * showView treats an empty list or a different first-row VIN as a reason to refetch.
     */
    private val mItemList: ArrayList<VehicleHealthProperty> = ArrayList()

    /**
     * Filled by processProperty; the three buckets are cleared at the start of each fetch because
     * processProperty only appends.
     */
    private var mWarningProperties = ArrayList<VehicleHealthProperty>()
    private var mOverviewProperties = ArrayList<VehicleHealthProperty>()
    /**
     * Also receives every overview property just before the final sort, so both groups share one
     * ordering.
     */
    private var mStatusProperties = ArrayList<VehicleHealthProperty>()
    /**
     * Keys that processProperty routes to the overview bucket whatever their warning flag.
     * fuelLevel is caught by an earlier branch and servcRemWarn is skipped by the loop, so of
     * these five only odo, cruisingRangeSecond and intTemp reach the bucket through this check.
     */
    protected val OVERVIEW_PROPERTY_ARRAY = listOf(
        "odo",
        "fuelLevel",
        "cruisingRangeSecond",
        "servcRemWarn",
        "intTemp"
    )

    /**
     * Must run after vehicle_list_view has been set as content, since the list view is found in
     * the current activity layout; the cast throws if that id is absent.
     */
    private fun createListView() {
        mPagedListView = mainCarContext().findViewById(R.id.paged_vehicle_view) as PagedListView
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        mPagedListView!!.layoutParams = params
        mPagedListView!!.setBackgroundColor(Color.TRANSPARENT)
        mPagedListView!!.setDayNightStyle(2)
    }

    /**
     * Posts with a zero delay to the main looper, so the work runs on the main thread after the
     * current message whichever thread calls this. When the vehicle has no health properties it
     * returns early and leaves the previous rows and screen as they were.
     */
    internal fun delayFetchVehicleVHRProperty(vehicle: Vehicle) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            val vehicleHealthProperties =
                vehicle.getProperties(VehiclePropertyType.VHR)
            if (vehicleHealthProperties == null || vehicleHealthProperties.isEmpty()) {
                return@Runnable
            }
            // processProperty only appends, so the buckets and final list are cleared first;
            // without this a second fetch would show every row twice.
            mOverviewProperties.clear()
            mWarningProperties.clear()
            mStatusProperties.clear()

            mItemList.clear()
            if (vehicleHealthProperties.isNotEmpty()) {
                processProperty(vehicleHealthProperties, vehicle)
                // Display order for non-warning rows. lightStatus appears twice, and associate
                // keeps the later index, so lightStatus sorts at position 11. Keys missing from
                // this list map to null, and sortedBy puts nulls first, so such rows come before
                // every listed row in their original order.
                val vhrOverviewList = listOf(
                    "lowFuelWarn",
                    "fuelLevel",
                    "availRange",
                    "cruisingRangeFirst",
                    "cruisingRangeSecond",
                    VHRItemEnum.FUEL_ECONOMY_SCORE.key,
                    "doorStatus",
                    "windowStatus",
                    "hoodTrunk",
                    "igst",
                    "lightStatus",
                    "lightStatus",
                    "odo",
                    "spd",
                    "servcRemWarn",
                    VHRItemEnum.RX_NEXT_SERVICE.key,
                    "intTemp",
                    "washerWarn",
                    "waterSepWarn",
                    "dpfAltWarn",
                    "dpfRskWarn",
                    "battWarn",
                    "ureaScrWarn",
                    "milStatus",
                    "engineOilWarn",
                    "breakWarn",
                    "airbagStatus",
                    "absStatus",
                    "tireStatus"
                )
                // Display order for warning rows. indexOf returns -1 for a key not listed here, so
                // an unlisted warning sorts ahead of milStatus at 0; sortBy is stable, so equal
                // positions keep their bucket order.
                val vhrPriorityList = listOf(
                    "milStatus",
                    "engineOilWarn",
                    "breakWarn",
                    "airbagStatus",
                    "absStatus",
                    "tireStatus",
                    "lowFuelWarn",
                    "fuelLevel",
                    "availRange",
                    "servcRemWarn",
                    VHRItemEnum.RX_NEXT_SERVICE.key,
                    "washerWarn",
                    "waterSepWarn",
                    "dpfAltWarn",
                    "dpfRskWarn",
                    "battWarn",
                    "ureaScrWarn",
                    VHRItemEnum.UCREA_SCR.key,
                    VHRItemEnum.EPB_STATUS.key,
                    VHRItemEnum.EPS_STATUS.key,
                    VHRItemEnum.ASC_STATUS.key
                )

                // A key-to-index map avoids a linear indexOf per comparison while sorting the
                // status rows.
                val overViewOrderHashMap =
                    vhrOverviewList.withIndex().associate { (i, v) -> v to i }

                // Sorts the warning bucket in place before it is copied into the final list.
                mWarningProperties.sortBy { vhrPriorityList.indexOf(it.key) }

                mItemList.addAll(mWarningProperties)

                mStatusProperties.addAll(mOverviewProperties)

                // Status rows follow all warnings, so a warning never appears below a normal row.
                mItemList.addAll(mStatusProperties.sortedBy { overViewOrderHashMap[it.key] })

                // Has to run while cruisingRangeFirst is still in the list: the handler reads that
                // row's range data and returns without change if it cannot find it.
                handleCruisingRangePropertyForPNE(mItemList)

                // The first cruising range row is not shown on its own; its data survives only
                // where the handler copied it onto cruisingRangeSecond.
                mItemList.removeAll { it.key == "cruisingRangeFirst" }

                // Built from the unfiltered properties rather than the final rows, so display
                // values can draw on entries that were merged or dropped above.
                mVHRDataBuilder = VHRDataBuilder(mainCarContext(), vehicleHealthProperties, true)

                mainCarContext().setLastUpdateTime(AutoConstants.getCurrentDataTime(mainCarContext().selectedVehicle,mainCarContext()))

                // The list is built and shown only once the builder above exists, because binding
                // reads it for every row.
                showVHRData()

                DLog.logDebug("VHRData", mOverviewProperties.size.toString() + "Warning  : " + mWarningProperties.size + "Status  : " + mStatusProperties.size)
            }
        }, 0)
    }

    /**
     * Runs StaledDataFetch on a new IO-dispatcher scope. The vehicle must be non-null; the only
     * caller passes the already checked selected vehicle.
     */
    private fun fetchStaledData(vehicle: Vehicle?) {
        Log.e("VHRFragment", "loadData : loadStealData ")
        val scope = CoroutineScope(Job() + Dispatchers.IO)

        scope.launch {
            StaledDataFetch(vehicle!!, this@VehicleStatusView).fetch()
        }
    }

    /**
     * Builds one synthetic door summary row from the individual door entries. On a
     * right-hand-drive vehicle the driver flags read the right-side positions, so isDriverDoorOpen
     * follows doorFrontRight there. A door missing from the list counts as closed, because the
     * null-safe comparison with DoorOpen is false. With an empty list all four flags are false,
     * isDoorStatusListIsEmpty is true and the status is DoorsClosed. The selected vehicle must be
     * set, since it is dereferenced with !!.
     */
    private fun getDoorStatus(doorStatusList: List<VehicleHealthProperty>): VehicleHealthProperty {
        val vehicleHealthProperty =
            VehicleHealthProperty(AppData.getInstance().selectedVehicle, VHRItemEnum.DOOR_STATUS.key)

        // The names describe driver and passenger sides; they start as left-hand-drive positions
        // and are swapped below for right-hand drive.
        var masterPropertyFrontLeft = "doorFrontLeft"
        var masterPropertyFrontRight = "doorFrontRight"
        var masterPropertyRearLeft = "doorRearLeft"
        var masterPropertyRearRight = "doorRearRight"

        // Right-hand drive: the driver side is on the right
        if (with(VehicleExt) { AppData.getInstance().selectedVehicle!!.isRightSideDriving() }) {
            masterPropertyFrontLeft = "doorFrontRight"
            masterPropertyFrontRight = "doorFrontLeft"
            masterPropertyRearLeft = "doorRearRight"
            masterPropertyRearRight = "doorRearLeft"
        }
        // firstOrNull keeps the first entry for a position, and the caller sorts the list by key,
        // so duplicates resolve by key order.
        val masterPropertyDoorFrontLeft: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == masterPropertyFrontLeft }
        val masterPropertyDoorRearLeft: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == masterPropertyRearLeft }
        val masterPropertyDoorFrontRight: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == masterPropertyFrontRight }
        val masterPropertyDoorRearRight: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == masterPropertyRearRight }
        vehicleHealthProperty.isDoorStatusListIsEmpty = doorStatusList.isEmpty()
        vehicleHealthProperty.isDriverDoorOpen =
            (masterPropertyDoorFrontLeft?.mDoorStatus == DoorStatus.DoorOpen)
        vehicleHealthProperty.isDriverRearDoorOpen =
            (masterPropertyDoorRearLeft?.mDoorStatus == DoorStatus.DoorOpen)
        vehicleHealthProperty.isPassengerDoorOpen =
            (masterPropertyDoorFrontRight?.mDoorStatus == DoorStatus.DoorOpen)
        vehicleHealthProperty.isPassengerRearDoorOpen =
            (masterPropertyDoorRearRight?.mDoorStatus == DoorStatus.DoorOpen)

        // The summary is DoorOpen as soon as any one of the four doors is open, for example only
        // the passenger rear door.
        vehicleHealthProperty.doorStatus =
            if (!vehicleHealthProperty.isDriverDoorOpen && !vehicleHealthProperty.isDriverRearDoorOpen && !vehicleHealthProperty.isPassengerDoorOpen && !vehicleHealthProperty.isPassengerRearDoorOpen) {
                DoorStatus.DoorsClosed
            } else {
                DoorStatus.DoorOpen

            }
        return vehicleHealthProperty
    }

    /**
     * Builds a hood and trunk summary row, or returns null when neither a doorHood nor a doorTrunk
     * entry exists, in which case the caller adds no row. Example: hood present and closed, trunk
     * absent gives isHoodDoorAvailable true, isTrunkDoorAvailable false and the name
     * hoodTrunk-all-closed.
     */
    private fun getHoodTrunkStatus(doorStatusList: List<VehicleHealthProperty>): VehicleHealthProperty? {
        val vehicleHealthProperty =
            VehicleHealthProperty(AppData.getInstance().selectedVehicle, VHRItemEnum.DOOR_HOOD_TRUNK.key)
        var masterHoodDoor: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == "doorHood" }
        val masterTrunkDoor: VehicleHealthProperty? =
            doorStatusList.firstOrNull { it.doorPosition.value == "doorTrunk" }

        vehicleHealthProperty.isHoodDoorOpen =
            (masterHoodDoor?.doorStatus == DoorStatus.DoorOpen)
        vehicleHealthProperty.isHoodDoorAvailable = !(masterHoodDoor == null)

        vehicleHealthProperty.isTrunkDoorOpen =
            (masterTrunkDoor?.doorStatus == DoorStatus.DoorOpen)
        vehicleHealthProperty.isTrunkDoorAvailable = !(masterTrunkDoor == null)

        // The open and available flags are already set, but the null return discards the object,
        // so they matter only when at least one part is present.
        if (masterHoodDoor == null && masterTrunkDoor == null) {
            return null
        }
        // doorStatus is set here only when something is open; otherwise it keeps whatever value
        // the constructor gave it.
        if (vehicleHealthProperty.isHoodDoorOpen || vehicleHealthProperty.isTrunkDoorOpen) {
            vehicleHealthProperty.doorStatus = DoorStatus.DoorOpen
        }

        // Exactly one of the four conditions below holds, so mName always gets one of the four
        // hoodTrunk tags.
        if (vehicleHealthProperty.isHoodDoorOpen && vehicleHealthProperty.isTrunkDoorOpen) {
            vehicleHealthProperty.mName = "hoodTrunk-all-open"
        }
        if (vehicleHealthProperty.isHoodDoorOpen && !vehicleHealthProperty.isTrunkDoorOpen) {
            vehicleHealthProperty.mName = "hoodTrunk-hood-open"
        }
        if (!vehicleHealthProperty.isHoodDoorOpen && vehicleHealthProperty.isTrunkDoorOpen) {
            vehicleHealthProperty.mName = "hoodTrunk-trunk-open"
        }
        if (!vehicleHealthProperty.isHoodDoorOpen && !vehicleHealthProperty.isTrunkDoorOpen) {
            vehicleHealthProperty.mName = "hoodTrunk-all-closed"
        }
        return vehicleHealthProperty
    }


    /**
     * Gets the row text from the builder and falls back to an empty string when the builder is
     * still null. For interior temperature with the es_ES preference, every dot becomes a comma,
     * so "21.5" is shown as "21,5".
     */
    private fun getValueProperty(healthProperty: VehicleHealthProperty): String {
        var value = mVHRDataBuilder?.getDisplayValue(healthProperty, false, true) ?: ""
        if("es_ES" == Utility.getPreferredLanguage(mainCarContext(),"") && "intTemp" == healthProperty.key){
            value = value.replace(".",",")
        }

        return value
    }


    /**
     * Mirrors getDoorStatus for windows, including the right-hand-drive swap of driver and
     * passenger positions. A window missing from the list counts as closed, and the summary is
     * WindowOpen as soon as any one of the four is open. processProperty calls this only when at
     * least one window entry is in the status bucket.
     */
    private fun getWindowStatus(windowStatusList: List<VehicleHealthProperty>): VehicleHealthProperty {
        val vehicleHealthProperty =
            VehicleHealthProperty(AppData.getInstance().selectedVehicle, VHRItemEnum.WINDOW_STATUS.key)

        var masterPropertyWFL = "windowFrontLeft"
        var masterPropertyWFR = "windowFrontRight"
        var masterPropertyWRL = "windowRearLeft"
        var masterPropertyWRR = "windowRearRight"

        // Right-hand drive: the driver side is on the right
        if (with(VehicleExt) { AppData.getInstance().selectedVehicle!!.isRightSideDriving() }) {
            masterPropertyWFL = "windowFrontRight"
            masterPropertyWFR = "windowFrontLeft"
            masterPropertyWRL = "windowRearRight"
            masterPropertyWRR = "windowRearLeft"
        }
        val masterPropertyWindowFrontLeft: VehicleHealthProperty? =
            windowStatusList.firstOrNull { it.windowPosition.value == masterPropertyWFL }
        val masterPropertyWindowRearLeft: VehicleHealthProperty? =
            windowStatusList.firstOrNull { it.windowPosition.value == masterPropertyWRL }
        val masterPropertyWindowFrontRight: VehicleHealthProperty? =
            windowStatusList.firstOrNull { it.windowPosition.value == masterPropertyWFR }
        val masterPropertyWindowRearRight: VehicleHealthProperty? =
            windowStatusList.firstOrNull { it.windowPosition.value == masterPropertyWRR }

        vehicleHealthProperty.isDriverWindowOpen =
            (masterPropertyWindowFrontLeft?.windowStatus == WindowStatus.WindowOpen)
        vehicleHealthProperty.isDriverRearWindowOpen =
            (masterPropertyWindowRearLeft?.windowStatus == WindowStatus.WindowOpen)
        vehicleHealthProperty.isPassengerWindowOpen =
            (masterPropertyWindowFrontRight?.windowStatus == WindowStatus.WindowOpen)
        vehicleHealthProperty.isPassengerRearWindowOpen =
            (masterPropertyWindowRearRight?.windowStatus == WindowStatus.WindowOpen)
        // Any open window turns the summary to WindowOpen; all four closed or absent gives
        // WindowClosed.
        vehicleHealthProperty.windowStatus =
            if (!vehicleHealthProperty.isDriverWindowOpen && !vehicleHealthProperty.isDriverRearWindowOpen && !vehicleHealthProperty.isPassengerWindowOpen && !vehicleHealthProperty.isPassengerRearWindowOpen) WindowStatus.WindowClosed else WindowStatus.WindowOpen

        return vehicleHealthProperty
    }

    /**
     * Copies the full cruisingRange list of cruisingRangeFirst onto cruisingRangeWithAC of
     * cruisingRangeSecond when one of its entries has an engineType map whose value is the string
     * "5". With both fields set, the adapter renders that row with PneRangeVHRAutoView.
     */
    private fun handleCruisingRangePropertyForPNE(vehicleHealthPropertyList: ArrayList<VehicleHealthProperty>) {
        val secondCruisingRangeProperty =
            vehicleHealthPropertyList.firstOrNull { it.key.equals("cruisingRangeSecond") }
        val firstCruisingRangeProperty =
            vehicleHealthPropertyList.firstOrNull { it.key.equals("cruisingRangeFirst") }
        if (secondCruisingRangeProperty == null || firstCruisingRangeProperty == null)
            return
        // Entries whose engineType is not a map fail the safe cast and yield null, so they never
        // match.
        val isEngineWithAC =
            firstCruisingRangeProperty.cruisingRange.find {
                val find = it["engineType"]
                val mMap: Map<String, *>? = find as? Map<String, *>
                mMap?.get("value") == "5"
            }
        if (isEngineWithAC != null) {
            secondCruisingRangeProperty.cruisingRangeWithAC =
                firstCruisingRangeProperty.cruisingRange
        }
    }


    /**
     * Starts the remote health-report operation for the selected vehicle and reacts in its
     * callback. It returns without any request when no vehicle is selected or its VIN is empty. In
     * dev mode it loads demo data and processes it at once instead of calling the service.
     */
    private fun performVHRRO() {
        val selectedVehicle = selectedVehicle() ?: return
        if (selectedVehicle.vin().isEmpty()) return

        if (AtspService2.isDevMode()) {
            DemoHelper.loadVhrDemo()
            delayFetchVehicleVHRProperty(selectedVehicle)
            return
        }

        // The callback receives a map. An atsp_service_error entry decides between the error
        // branches below; otherwise status and outcome decide the result.
        selectedVehicle.performOperation(
            RemoteOperationConstants.OperationName.RemoteVHR.toString(),
            null
        ) {
            var error: com.valrira.atsp.service.model.exception.Error? = null

            if (it.containsKey("atsp_service_error")) {
                error = it["atsp_service_error"] as com.valrira.atsp.service.model.exception.Error
            }

            // Missing status or outcome keys are read as empty strings, which fall through to the
            // generic failure message.
            if (error == null) {
                var status = ""
                var outcome = ""
                if (it.containsKey("status")) {
                    status = it["status"] as String
                }
                if (it.containsKey("outcome")) {
                    outcome = it["outcome"] as String
                }


                // Status and outcome are compared ignoring case here; completed with SUCCESS is
                // the only non-error path that fetches data.
                if (status.equals(
                        "completed",
                        ignoreCase = true
                    ) && outcome.equals("SUCCESS", ignoreCase = true)
                ) {
                    fetchStaledData(selectedVehicle)
                } else if (status == "acknowledged" && outcome.equals(
                        "accepted",
                        ignoreCase = true
                    )
                ) {
                    // Status must equal acknowledged exactly, case included. The accepted branch
                    // and the branch after it only log, so any acknowledged status just waits,
                    // whatever the outcome.
                    DLog.logDebug("RO_STATUS", "STARTED")
                } else if (status == "acknowledged") {
                    DLog.logDebug("RO_STATUS", "STARTED")
                } else {
                    // Any other status and outcome pair shows the generic remote-operation
                    // failure.
                    checkForSimpleErrorReason(
                        getString(R.string.remote_operation_failed),
                        null
                    )
                }
            } else if (error.errorDetail.equals(
                    "605",
                    ignoreCase = true
                )
            )
                // An error whose detail equals "605" still leads to a data fetch, just like a
                // completed request.
                fetchStaledData(selectedVehicle)
            else if (error.errorMessage == null || error.errorMessage == "")
                // An error without a message shows the generic failure text; otherwise the error
                // object itself is passed on with the operation name.
                checkForSimpleErrorReason(
                    getString(R.string.remote_operation_failed),
                    null
                )
            else checkForSimpleErrorReason(
                RemoteOperationConstants.OperationName.RemoteVHR.toString(),
                error
            )
        }
    }

    /**
     * Creates a new adapter over the shared mItemList for the list view just found in
     * createListView; resetMaxPages is called after the adapter is set.
     */
    private fun populateListView() {
        val listAdapter = CarPageListAdapter(mItemList)
        listAdapter.setMaxItems(50)
        mPagedListView!!.setAdapter(listAdapter)
        mPagedListView!!.resetMaxPages()
        // Each call follows a fresh inflation, so the touch listener is attached to the new list
        // view rather than stacked on an old one.
        setListViewClickListener()
    }

    /**
     * Sorts every health property into the warning, overview or status bucket and then merges
     * related entries into synthetic rows. Each element is cast to VehicleHealthProperty, so a
     * property of any other kind throws ClassCastException. Service time and distance, fuel level
     * and available range, doors, hood and trunk, and windows each become one summary row, and the
     * door lock entry is dropped from every bucket.
     */
    private fun processProperty(vehicleHealthProperties: List<VehicleProperty>, vehicle: Vehicle) {
        var cardinalProperty = false
        var fuelLevelCruisingRange: VehicleHealthProperty? = null

        // Key matches in this method ignore case, while the bucket sorting later matches keys
        // exactly.
        val cruisingRangeSecondCruisingRange =
            vehicleHealthProperties.firstOrNull {
                (it as VehicleHealthProperty).key.equals(
                    "cruisingRangeSecond",
                    ignoreCase = true
                )
            }
        var availRangeComponent: VehicleProperty? = null
        var timeToNextService: VehicleHealthProperty? = null
        var milesToNextService: VehicleHealthProperty? = null

        // The next-service row gets its warning flag and display value before the loop, so the
        // loop routes it by the updated flag.
        val nextServiceProperty =
            vehicleHealthProperties.findHealthPropertyByKey(VHRItemEnum.RX_NEXT_SERVICE.key)
        if (nextServiceProperty != null) {
            val isWarning = nextServiceProperty.isNextServiceWarning()
            val value = nextServiceProperty.getNextServiceWarning()
            nextServiceProperty.setWarning(isWarning)
            nextServiceProperty.value = value
        }
        for (property1 in vehicleHealthProperties) {
            val property = property1 as VehicleHealthProperty

            // These three keys never enter a bucket: servcRemWarn is built again from the time and
            // distance entries below, and an incoming lowFuelWarn is not shown.
            if (property.key.equals("odos", ignoreCase = true) || property.key.equals(
                    "servcRemWarn",
                    ignoreCase = true
                ) || property.key.equals("lowFuelWarn", ignoreCase = true)
            ) continue
            val isTimeToNextService =
                property.key.equals("timeToServc", ignoreCase = true)
            val isDriveNextService =
                property.key.equals("driveToNxtServc", ignoreCase = true)
            val isAvailableRangeComponent =
                property.key.equals("availRange", ignoreCase = true)
            val isFuelLevelRate =
                property.key.equals("fuelLevel", ignoreCase = true)
            // Time and distance to service are held aside; if only one of them is present, neither
            // is shown.
            if (isTimeToNextService)
                timeToNextService = property
            else if (isDriveNextService)
                milesToNextService = property
            else if (isAvailableRangeComponent) {
                // When a cruisingRangeSecond entry exists, its range_3 value is copied onto the
                // available-range row as the combined value; if several entries carry range_3, the
                // last one wins.
                if (cruisingRangeSecondCruisingRange != null) {
                    val cruisingRangeSecondCruisingRangeP =
                        cruisingRangeSecondCruisingRange as VehicleHealthProperty
                    for (i in 0 until cruisingRangeSecondCruisingRangeP.cruisingRange.size) {
                        if (cruisingRangeSecondCruisingRangeP.cruisingRange[i].containsKey(
                                "range_3"
                            )
                        ) {
                            val cardinal =
                                cruisingRangeSecondCruisingRangeP.cruisingRange[i]["range_3"]!! as Map<*, *>
                            if (cardinal.containsKey("value")) {
                                property.cruisingRageCombineValue = cardinal["value"] as String?
                                cardinalProperty = true
                            }
                        }
                    }
                }
                // The available-range property is kept for the fuel merge below instead of being
                // bucketed here.
                availRangeComponent = property1
            } else if (isFuelLevelRate) {
                fuelLevelCruisingRange = property
            } else if (OVERVIEW_PROPERTY_ARRAY.contains(property.key)) {

                mOverviewProperties.add(property)

            } else if (property.key == VHRItemEnum.DOORS_LOCK_STATUS.key) {
                // The door lock entry is skipped here and removed again from the status bucket
                // after the loop.
                continue
            } else if (property.isWarning) {
                // Remaining keys go to warnings or status purely by their own warning flag.
                mWarningProperties.add(property)
            } else {
                mStatusProperties.add(property)
            }
        }

        // Once a combined range value was found, the separate second cruising range row is taken
        // out of the overview.
        if (cardinalProperty)
            mOverviewProperties.removeAll { it.key == "cruisingRangeSecond" }


        // Example: time mValue "3" and distance mValue "1200" give the value "3#1200"; the row is
        // a warning if either part is.
        if (timeToNextService != null && milesToNextService != null) {
            val property = VehicleHealthProperty(vehicle, "servcRemWarn")
            property.value = timeToNextService.mValue + "#" + milesToNextService.mValue
            property.setWarning(
                timeToNextService.isWarning() || milesToNextService.isWarning())
            if (property.isWarning)
                mWarningProperties.add(property)
            else
                mOverviewProperties.add(property)
        }
        // Fuel and range merge in one of three ways: both present, only range present, or only
        // fuel level present.
        if (fuelLevelCruisingRange != null && availRangeComponent != null) {
            // For RX models the range is stored beside the fuel value and drawn by
            // CruisingRangeView; other models join both values, so fuel "45" and range "320"
            // become "45#320".
            if (with(VehicleExt) { vehicle.isRxModel() }) {
                fuelLevelCruisingRange.setAvailRangeValue(
                    (availRangeComponent as VehicleHealthProperty).mValue
                )
                fuelLevelCruisingRange.isRxCruisingRange = true
            } else {
                fuelLevelCruisingRange.isRxCruisingRange = false
                val combinedValue =
                    fuelLevelCruisingRange.mValue + "#" + (availRangeComponent as VehicleHealthProperty).mValue
                fuelLevelCruisingRange.value = combinedValue
            }

            fuelLevelCruisingRange.setWarning(
                fuelLevelCruisingRange.isWarning() || (availRangeComponent as VehicleHealthProperty).isWarning())

            // isTotalRange is set only for a warning row and only when a second cruising range
            // entry exists.
            if (fuelLevelCruisingRange.isWarning) {
                if (cruisingRangeSecondCruisingRange != null) {
                    fuelLevelCruisingRange.isTotalRange = true
                }
                mWarningProperties.add(fuelLevelCruisingRange)
            } else
                mOverviewProperties.add(fuelLevelCruisingRange)
        } else if (fuelLevelCruisingRange == null && availRangeComponent != null) {
            // Without a fuel-level entry, the range property is renamed to fuelLevel so that it
            // takes the fuel row's place in the overview order and the adapter's fuel-level
            // branch.
            val vehicleHealthProperty = availRangeComponent as VehicleHealthProperty
            vehicleHealthProperty.key = "fuelLevel"
            vehicleHealthProperty.displayMessage = "fuel_level"
            if (cruisingRangeSecondCruisingRange != null) {
                vehicleHealthProperty.isTotalRange = true
            }
            if (vehicleHealthProperty.isWarning)
                mWarningProperties.add(vehicleHealthProperty)
            else
                mOverviewProperties.add(vehicleHealthProperty)

        } else if (fuelLevelCruisingRange != null) {
            // A lone fuel-level entry is shown only when isModified is set.
            if (fuelLevelCruisingRange.isModified) {
                mOverviewProperties.add(fuelLevelCruisingRange)
                if (fuelLevelCruisingRange.isWarning)
                    mWarningProperties.add(fuelLevelCruisingRange)
            }
        }


        // Door and window entries are collected from the status bucket and sorted by key, so
        // firstOrNull in the summary builders picks by key order. The hood and trunk summary reads
        // the same door list.
        var propertyDoorStatusList = mStatusProperties.filter {
            it.key.contains(VHRItemEnum.DOOR_STATUS.key)
        }.sortedBy { it.key }.toMutableList()

        val windowStatusList = mStatusProperties.filter {
            it.key.contains(VHRItemEnum.WINDOW_STATUS.key)
        }.sortedBy { it.key }.toMutableList()


        val doorStatus: VehicleHealthProperty =
            getDoorStatus(propertyDoorStatusList)
        val hoodTrunkStatus: VehicleHealthProperty? = getHoodTrunkStatus(
            propertyDoorStatusList
        )

        // The individual door, hood-trunk and lock rows are removed so only the summaries remain;
        // door entries are also removed from the warning bucket.
        mStatusProperties.removeAll { it.key.contains(VHRItemEnum.DOOR_STATUS.key) }
        mStatusProperties.removeAll { it.key.contains(VHRItemEnum.DOOR_HOOD_TRUNK.key) }
        mStatusProperties.removeAll { it.key == VHRItemEnum.DOORS_LOCK_STATUS.key }
        mWarningProperties.removeAll { it.key.contains(VHRItemEnum.DOOR_STATUS.key) }

        val windowEntry =
            mStatusProperties.firstOrNull { health -> health.key.contains(VHRItemEnum.WINDOW_STATUS.key) }
        // The window summary replaces the individual window rows only when at least one exists in
        // the status bucket; window warnings are left as they are.
        if (windowEntry != null) {
            val window: VehicleHealthProperty = getWindowStatus(windowStatusList)
            mStatusProperties.removeAll { it.key.contains(VHRItemEnum.WINDOW_STATUS.key) }
            mStatusProperties.add(window)
        }
        // The door summary is added even when no door entries were found, in which case it reads
        // DoorsClosed; the hood and trunk row is added only when one of them exists.
        mOverviewProperties.add(doorStatus)
        if (hoodTrunkStatus != null) mOverviewProperties.add(hoodTrunkStatus)
    }

    /**
     * A tap opens VehicleStatusDetailView for the row at that position in mItemList, which is the
     * list the adapter displays. mVHRDataBuilder must be set by then, and long presses do nothing.
     */
    private fun setListViewClickListener() {
        mPagedListView!!.addOnItemTouchListener(PagedListTouchListener(mainCarContext(),
                mPagedListView!!.recyclerView, object : PagedListTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                VehicleStatusDetailView(mainCarContext(),mVHRDataBuilder!!,mItemList[position])
            }

            override fun onLongClick(view: View?, position: Int) {}
        }))
    }

    /**
     * The refresh view is shown before the request starts; the title is set to the loading text
     * afterwards.
     */
    private fun showRefreshViewAndPerformRO() {
        mainCarContext().showRefreshView()
        performVHRRO()
        mainCarContext().carUiController.statusBarController.setTitle(mainCarContext().getString(R.string.loading))
    }

    /**
     * Posts the screen rebuild to the main thread because it may be reached from a non-UI thread.
     * The layout must be set as content before createListView looks up the list view, and the
     * adapter is attached only after that.
     */
    private fun showVHRData() {
        Handler(Looper.getMainLooper()).post {
            mainCarContext().carUiController.statusBarController.setTitle(mainCarContext().getString(R.string.loading))
            mainCarContext().carUiController.menuController.showMenuButton()
            mainCarContext().setContentView(mainCarContext().layoutInflater.inflate(R.layout.vehicle_list_view, null))

            createListView()

            populateListView()
        }
    }

    /**
     * Returns true as soon as any row belongs to a vehicle whose VIN equals the selected VIN
     * ignoring case, and false when mItemList is empty.
     */
    fun isVSRDataForSelectedVehicle(): Boolean {
        if (mItemList != null) {
            val selectedVin = selectedVehicle()?.vin()
            for (vhProp in mItemList) {
                val vehicleHealthPropertyVin = vhProp.vehicle().vin()
                if (vehicleHealthPropertyVin.equals(selectedVin, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Refetches when forced or when no rows are held. Otherwise it takes the first row's vehicle
     * as the owner of the whole list and refetches when its VIN differs from the selected VIN,
     * ignoring case; if the list holds data for one VIN and the user selects another, the screen
     * reloads. A vehicle must be selected here, since it is read with !!.
     */
    fun showView(forceRefresh: Boolean) {
        DLog.logDebug("VehicleStatusView","showView")
        if (forceRefresh || mItemList.size == 0)
        {
            showRefreshViewAndPerformRO()
            DLog.logDebug("VehicleStatusView","showView || isForceRefresh")
            return
        } else {
            val lastVhrDataOFVin = mItemList[0].vehicle().vin()
            val selVin: String = selectedVehicle()!!.vin()

            // if vhr data loaded for one vehicle  and user switched to another vehicle
            if (!lastVhrDataOFVin.equals(selVin, ignoreCase = true))  {
                showRefreshViewAndPerformRO()
                DLog.logDebug("VehicleStatusView","showView || isForceRefresh")
                return
            }
        }

            // The layout is set at once so the screen changes immediately; showVHRData inflates
            // and sets it again inside its posted block, where the list view is looked up.
            mainCarContext().setContentView(mainCarContext().layoutInflater.inflate(R.layout.vehicle_list_view, null))

            showVHRData()

            DLog.logDebug("VehicleStatusView","showView || Not Forced")

    }

    /**
     * An inner class, so it reads mVHRDataBuilder and mainCarContext from the enclosing view. It
     * keeps the list reference it was given, the same ArrayList as mItemList, so rows it binds and
     * positions the click listener reads stay in step.
     */
    inner class CarPageListAdapter(private val itemList: ArrayList<VehicleHealthProperty>) :
        RecyclerView.Adapter<CarPageListAdapter.VHRItemHolder>(),
        PagedListView.ItemCap {
        /**
         * Starts at 50 and is replaced through setMaxItems from the PagedListView item-cap
         * interface.
         */
        private var maxItem = 50

        override fun setMaxItems(maxItems: Int) {
            maxItem = maxItems
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        /**
         * Inflates with attachToRoot false, since RecyclerView attaches the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHRItemHolder {
            val inflatedView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.vehicle_list_item_layout, parent, false)
            return VHRItemHolder(inflatedView)
        }

        /**
         * Shows up to two window status tags as subtitles. Each tag has dashes replaced by
         * underscores and is uppercased to form a string key, so "a-b" becomes "A_B". Tags beyond
         * the second are ignored, and with no tags the holder keeps what onBindViewHolder set.
         */
        private fun setupWindowsItem(property: VehicleHealthProperty, viewHolder: VHRItemHolder) {

            val windowStatuses = VHRWindowStatusMapper(property).getWindowStatuses()

            if (windowStatuses.size > 1) {
                // Colours are reset to the day or night default before the red check, because a
                // recycled holder could still carry red from an earlier row.
                val itemOne = windowStatuses[0].replace("-","_").uppercase()
                val itemTwo = windowStatuses[1].replace("-","_").uppercase()

                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                    viewHolder.subTitle2.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                    viewHolder.subTitle2.setTextColor(Color.BLACK)
                }

                // The tag is already uppercase, so the case-insensitive check matches any tag
                // starting with OPEN.
                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                if(itemTwo.startsWith("Open",true)){
                    viewHolder.subTitle2.setTextColor(Color.RED)
                }
                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
                viewHolder.subTitle2.text = mVHRDataBuilder?.getStringByKey(itemTwo)
                viewHolder.subTitle2.visibility = View.VISIBLE
            } else if (windowStatuses.size == 1) {
                val itemOne = windowStatuses[0].replace("-","_").uppercase()
                viewHolder.subTitle2.visibility = View.GONE

                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                    viewHolder.subTitle2.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                    viewHolder.subTitle2.setTextColor(Color.BLACK)
                }
                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
            }
        }

        /**
         * Same two-subtitle layout as the windows, fed by the hood and trunk tags from
         * VHRDoorStatusMapper. Unlike the windows, it sets the visibility of both subtitles
         * explicitly; with no tags it changes nothing.
         */
        private fun setupHoodTrunkItem(property: VehicleHealthProperty, viewHolder: VHRItemHolder) {

            val hoodTrunkStatuses = VHRDoorStatusMapper(property).hoodTrunkStatusTags
            if (hoodTrunkStatuses.size > 1) {
                val itemOne = hoodTrunkStatuses[0].replace("-","_").uppercase()
                val itemTwo = hoodTrunkStatuses[1].replace("-","_").uppercase()

                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                    viewHolder.subTitle2.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                    viewHolder.subTitle2.setTextColor(Color.BLACK)
                }
                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                if(itemTwo.startsWith("Open",true)){
                    viewHolder.subTitle2.setTextColor(Color.RED)
                }

                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
                viewHolder.subTitle2.text = mVHRDataBuilder?.getStringByKey(itemTwo)
                viewHolder.subTitle2.visibility = View.VISIBLE
                viewHolder.subTitle.visibility = View.VISIBLE
            }else if (hoodTrunkStatuses.size == 1) {
                viewHolder.subTitle.visibility = View.VISIBLE
                viewHolder.subTitle2.visibility = View.GONE
                val itemOne = hoodTrunkStatuses[0].replace("-","_").uppercase()

                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                }
                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
            }
        }

        /**
         * Same two-subtitle layout for door tags, except that an empty tag list hides both
         * subtitles instead of leaving the value text.
         */
        private fun setupDoorsItem(property: VehicleHealthProperty, viewHolder: VHRItemHolder) {

            val doorStatuses = VHRDoorStatusMapper(property).doorStatusTags
            if (doorStatuses.size > 1) {
                val itemOne = doorStatuses[0].replace("-","_").uppercase()
                val itemTwo = doorStatuses[1].replace("-","_").uppercase()

                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                    viewHolder.subTitle2.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                    viewHolder.subTitle2.setTextColor(Color.BLACK)
                }

                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                if(itemTwo.startsWith("Open",true)){
                    viewHolder.subTitle2.setTextColor(Color.RED)
                }

                viewHolder.subTitle.visibility = View.VISIBLE
                viewHolder.subTitle2.visibility = View.VISIBLE
                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
                viewHolder.subTitle2.text = mVHRDataBuilder?.getStringByKey(itemTwo)
            } else if (doorStatuses.size == 1) {
                viewHolder.subTitle.visibility = View.VISIBLE
                viewHolder.subTitle2.visibility = View.GONE
                val itemOne = doorStatuses[0].replace("-","_").uppercase()
                if (AutoConstants.isNightMode(mainCarContext())){
                    viewHolder.subTitle.setTextColor(Color.WHITE)
                }else{
                    viewHolder.subTitle.setTextColor(Color.BLACK)
                }
                if(itemOne.startsWith("Open",true)){
                    viewHolder.subTitle.setTextColor(Color.RED)
                }
                viewHolder.subTitle.text = mVHRDataBuilder?.getStringByKey(itemOne)
            } else {
                viewHolder.subTitle.visibility = View.GONE
                viewHolder.subTitle2.visibility = View.GONE
            }

        }

        /**
         * Binds one row. Because holders are recycled, it first hides the second subtitle, the
         * tire layouts and the unit, then chooses the value area, then applies type-specific
         * colours, so every view a row might need is reset on each bind.
         */
        override fun onBindViewHolder(holder: VHRItemHolder, position: Int) {
            val healthProperty = itemList[position]
            holder.title.text = mVHRDataBuilder?.getTitle(healthProperty)
            holder.subTitle2.visibility = View.GONE
            holder.llTirePressureLeft.visibility = View.GONE
            holder.llTirePressureRight.visibility = View.GONE
            holder.tvUnit.visibility = View.GONE

            if (AutoConstants.isNightMode(mainCarContext())){
                holder.title.setTextColor(Color.WHITE)
            }else{
                holder.title.setTextColor(Color.BLACK)
            }
            // Computed for every row, though some branches below replace the subtitle with a
            // custom view or overwrite it in a setup method.
            var subTitle: String = getValueProperty(healthProperty)

            Log.d("mKey",healthProperty.mKey)
            Log.d("mValue",healthProperty.mValue)

            Log.d("subTitle",subTitle)
            val isLowFuelWarning =
                healthProperty.key.equals("lowFuelWarn", ignoreCase = true)

            // Only a low-fuel row that is flagged as a warning gets the literal ${value}
            // placeholder replaced by the builder's fuel level text.
            if (healthProperty.isWarning && isLowFuelWarning) {

                subTitle =
                    subTitle.replace("\${value}", mVHRDataBuilder?.getFuelLevelText(healthProperty).toString() )
            }
            // A row carrying both range lists, as set by handleCruisingRangePropertyForPNE, shows
            // PneRangeVHRAutoView in place of the subtitle.
            if (healthProperty.cruisingRange != null && healthProperty.cruisingRangeWithAC != null) {
                holder.subTitle.visibility = View.GONE
                val layout = holder.extraSubLayout
                layout.visibility = View.VISIBLE
                // removeAllViews runs before adding, so a recycled holder never stacks a second
                // custom view.
                layout.removeAllViews()
                val context = layout.context
                val view = PneRangeVHRAutoView(context, null)
                view.id = R.id.pneRangeVHRAutoView
                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                params.gravity = Gravity.CENTER_HORIZONTAL
                layout.addView(view, params)
                view.setText(subTitle)
                view.setTextColorTint()
            }
            else if (healthProperty.key.equals(VHRItemEnum.FUEL_ECONOMY_SCORE.key, ignoreCase = true)) {
                holder.subTitle.visibility = View.GONE
                val layout = holder.extraSubLayout
                layout.visibility = View.VISIBLE;
                layout.removeAllViews()
                val context = layout.context
                val view = FuelEconomyView(context, null)
                view.setDarkMode(AutoConstants.isNightMode(mainCarContext()))
                // A missing or non-numeric value gives a rating of 0.
                view.updateRating(healthProperty.value?.toIntOrNull() ?: 0)
                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                params.gravity = Gravity.BOTTOM
                layout.addView(view, params)
            } else if (healthProperty.key.equals(VHRItemEnum.FUEL_LEVEL.key, ignoreCase = true)) {
                // isRxCruisingRange comes from processProperty: the fill level is drawn from the
                // value and the distance from the stored range with its unit.
                if (healthProperty.isRxCruisingRange) {
                    holder.subTitle.visibility = View.GONE
                    val layout = holder.extraSubLayout
                    layout.visibility = View.VISIBLE;
                    layout.removeAllViews()
                    val context = layout.context
                    val view = CruisingRangeView(context, null)
                    view.setDarkMode(AutoConstants.isNightMode(mainCarContext()))
                    view.setProcess(healthProperty.value.toIntOrNull() ?: 0)
                    view.setDistance(mVHRDataBuilder?.appendDistanceUnit(healthProperty.getAvailRangeValue()) ?: "")
                    val params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    params.gravity = Gravity.BOTTOM
                    layout.addView(view, params)
                } else {
                    // Non-RX fuel rows and every other row hide the extra layout and show the
                    // plain subtitle text.
                    holder.extraSubLayout.visibility = View.GONE
                    holder.subTitle.visibility = View.VISIBLE
                    val textView = holder.subTitle
                    textView.visibility = View.VISIBLE;
                    textView.text = subTitle
                }
            } else {
                holder.extraSubLayout.visibility = View.GONE
                holder.subTitle.visibility = View.VISIBLE
                val textView = holder.subTitle
                textView.visibility = View.VISIBLE;
                textView.text = subTitle
            }


            // Second pass: door, window, hood-trunk, door lock and tire rows are coloured and
            // filled by their own setup methods; every other row is red when it is a warning and
            // white or black otherwise.
            if (healthProperty.mKey.equals(VHRItemEnum.DOOR_STATUS.key, ignoreCase = true)) {
                setupDoorsItem(healthProperty, holder)

            }else if(healthProperty.mKey.equals(VHRItemEnum.WINDOW_STATUS.key,true)){
                setupWindowsItem(healthProperty, holder)

            } else if (healthProperty.mKey.equals(VHRItemEnum.DOOR_HOOD_TRUNK.key, true)) {

                setupHoodTrunkItem(healthProperty,holder)
            } else if (healthProperty.mKey.equals(VHRItemEnum.DOORS_LOCK_STATUS.key,true)) {

                setupDoorLockItem(healthProperty,holder)
            }else if (healthProperty.mKey.equals(VHRItemEnum.TIRE_STATUS.key,true)) {

                setupTireItem(healthProperty, holder)


            } else if (healthProperty.isWarning) {
                holder.subTitle.setTextColor(Color.RED)
            } else {
                holder.subTitle.setTextColor(mainCarContext().getColor(R.color.light_gray))
                if (AutoConstants.isNightMode(mainCarContext())){
                    holder.tvUnit.setTextColor(Color.WHITE)
                    holder.subTitle.setTextColor(Color.WHITE)
                }else{
                    holder.tvUnit.setTextColor(Color.BLACK)
                    holder.subTitle.setTextColor(Color.BLACK)
                }
            }

            // For the overall health row only the title colour changes: red when the property
            // reports an issue, green otherwise.
            if(healthProperty.mKey.equals(VHRItemEnum.VEHICLE_HEALTH.key,true)){
            if (healthProperty.isVehicleHealthHaveIssue()){
                holder.title.setTextColor(Color.RED)
            }else{
                holder.title.setTextColor(Color.GREEN)
            }
            }

            // getIconWithWhite must return a drawable here, because !! throws on null.
            holder.imageIcon.setImageDrawable(mVHRDataBuilder?.getIconWithWhite(holder.imageIcon.context,healthProperty,AutoConstants.isNightMode(mainCarContext()))!!)
        }

        /**
         * Shows the four tire pressures and the unit when a pressure list exists. Each pressure is
         * red when its own entry is a warning; tire positions outside the four cases are ignored.
         * If no vehicle is selected it returns before the unit, the pressures and the subtitle are
         * set.
         */
        private fun setupTireItem(healthProperty: VehicleHealthProperty, holder: VHRItemHolder) {
            if (healthProperty.tirePressureList.isNotEmpty()) {
                holder.llTirePressureLeft.visibility = View.VISIBLE
                holder.llTirePressureRight.visibility = View.VISIBLE
                holder.tvUnit.visibility=View.VISIBLE
                val vehicle: Vehicle = AppData.getInstance().selectedVehicle ?: return

                holder.tvUnit.text =
                    with(VehicleExt) { vehicle.getUnitLabel(mainCarContext(), healthProperty.tirePressureUnit) }
                if (AutoConstants.isNightMode(mainCarContext())){
                    holder.tvUnit.setTextColor(Color.WHITE)
                }else{
                    holder.tvUnit.setTextColor(Color.BLACK)
                }
                healthProperty.tirePressureList.forEach {
                    when (it.tirePosition) {
                        TirePosition.FrontLeftTire -> {
                            holder.tvTirePressure0.text = it.value
                            if(it.isWarning) holder.tvTirePressure0.setTextColor(Color.RED)
                            else{
                                if (AutoConstants.isNightMode(mainCarContext())){
                                    holder.tvTirePressure0.setTextColor(Color.WHITE)
                                }else {
                                    holder.tvTirePressure0.setTextColor(Color.BLACK)
                                }
                            }
                        }
                        TirePosition.FrontRightTire -> {
                            holder.tvTirePressure1.text = it.value
                            if(it.isWarning) holder.tvTirePressure1.setTextColor(Color.RED)
                            else {
                                if (AutoConstants.isNightMode(mainCarContext())){
                                    holder.tvTirePressure1.setTextColor(Color.WHITE)
                                }else {
                                    holder.tvTirePressure1.setTextColor(Color.BLACK)
                                }
                            }
                        }
                        TirePosition.RearLeftTire -> {
                            holder.tvTirePressure2.text = it.value
                            if(it.isWarning) holder.tvTirePressure2.setTextColor(Color.RED)
                            else {
                                if (AutoConstants.isNightMode(mainCarContext())){
                                    holder.tvTirePressure2.setTextColor(Color.WHITE)
                                }else {
                                    holder.tvTirePressure2.setTextColor(Color.BLACK)
                                }
                            }
                        }
                        TirePosition.RearRightTire -> {
                            holder.tvTirePressure3.text = it.value
                            if(it.isWarning) holder.tvTirePressure3.setTextColor(Color.RED)
                            else {
                                if (AutoConstants.isNightMode(mainCarContext())){
                                    holder.tvTirePressure3.setTextColor(Color.WHITE)
                                }else {
                                    holder.tvTirePressure3.setTextColor(Color.BLACK)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            // The subtitle is red when the row value equals "1" and uses the day or night colour
            // otherwise.
            if (healthProperty.value.equals("1")) {
                holder.subTitle.setTextColor(Color.RED)
            } else {
                if (AutoConstants.isNightMode(mainCarContext())) {
                    holder.subTitle.setTextColor(Color.WHITE)
                }
                else{
                    holder.subTitle.setTextColor(Color.BLACK)

                }

            }
            // The text comes from getValueProperty, so it gets the same formatting as the default
            // subtitle.
            holder.subTitle.text = getValueProperty(healthProperty)
        }

        /**
         * The subtitle is red when the lock value equals "0" and uses the day or night colour
         * otherwise; the text comes from getValueProperty.
         */
        private fun setupDoorLockItem(healthProperty: VehicleHealthProperty, holder: VHRItemHolder) {
            if(healthProperty.value.equals("0")){
                holder.subTitle.setTextColor(Color.RED)
            }else{
                if (AutoConstants.isNightMode(mainCarContext())){
                    holder.subTitle.setTextColor(Color.WHITE)
                }else{
                    holder.subTitle.setTextColor(Color.BLACK)
                }
            }
            holder.subTitle.text=getValueProperty(healthProperty)
        }

        /**
         * Resolves all row views once per inflated row. The tire views and unit stay hidden unless
         * setupTireItem shows them.
         */
        inner class VHRItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.title)
            var subTitle: TextView = itemView.findViewById(R.id.tvSubTitle)
            var subTitle2: TextView = itemView.findViewById(R.id.tvSubTitle2)
            var imageIcon: ImageView = itemView.findViewById(R.id.imageIcon)
            var extraSubLayout: LinearLayout = itemView.findViewById(R.id.extraSubTitleLayout)


            var tvTirePressure0: TextView = itemView.findViewById(R.id.tv_tire_pressure_0)
            var tvTirePressure1: TextView = itemView.findViewById(R.id.tv_tire_pressure_1)
            var tvTirePressure2: TextView = itemView.findViewById(R.id.tv_tire_pressure_2)
            var tvTirePressure3: TextView = itemView.findViewById(R.id.tv_tire_pressure_3)

            var tvUnit: TextView = itemView.findViewById(R.id.tvUnit)

            var llTirePressureLeft: LinearLayout = itemView.findViewById(R.id.ll_tire_unit_status_left)
            var llTirePressureRight: LinearLayout = itemView.findViewById(R.id.ll_tire_unit_status_right)
        }
    }
}
