/*
 * Keeps one shared manager that reads a vehicle's door lock status and pushes it to a delegate.
 * The bind function sets the vehicle, and refresh does nothing until it has. A refresh first
 * re-attaches to, or closes out, any pending remote VHR. It then either pushes the cached value or
 * marks itself busy, reloads the VHR property and starts a remote VHR operation. Results from the
 * operation come back through handleOperationResult. On success that calls sendLockStatusRequest,
 * which rebuilds the cache and calls notifyDelegate. The busy flag sent to the delegate is loading
 * or operationPending.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation.manager

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import com.altadex.mymitsubishiconnect.extras.formatForVehicle
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper
import vehicle.history.VinRequest

/**
 * The constructor is private, so the only instance is the one held in the companion and handed out
 * by getInstance and bind.
 */
class VehicleLockStatusManager private constructor(private var activity: MainActivity2) {

    private var vehicle: Vehicle? = null
    private var delegate: VehicleLockStatusDelegate? = null
    private var loading: Boolean = false
    private var operationPending = false
    /**
     * Null until the first reload or updateCache, in which case the delegate gets a null property
     * and a timestamp of 0 formatted as a date.
     */
    private var cache: VehicleLockStatusCache? = null

    /**
     * Set by suppressUpdates, and cleared by reset and by every refresh that passes the
     * availability check.
     */
    private var updateSuppressed = false

    /**
     * The same handler is used for new operations and for re-attaching to one already running, so
     * both paths end up in handleOperationResult.
     */
    private val responseCallback = ResponseHandler2 { result ->
        handleOperationResult(result)
    }

    companion object {
        private var instance: VehicleLockStatusManager? = null

        /**
         * Only the first caller's activity is stored; on later calls the argument is ignored until
         * bind replaces it.
         */
        @Synchronized
        fun getInstance(mainActivity: MainActivity2): VehicleLockStatusManager? {
            if (instance == null) {
                instance = VehicleLockStatusManager(mainActivity)
            }
            return instance
        }

        /**
         * Any configured status other than NotAvailable counts as available.
         */
        fun isLockStatusAvailable(vehicle: Vehicle?): Boolean {
            vehicle ?: return false

            val vhrLockStatus = vehicle.getVehicleConfig().roConfig.doorLockUnlockStatus
            val isNA = vhrLockStatus.status == ROStatusType.NotAvailable

            return !isNA
        }

        /**
         * Replaces the activity, vehicle and delegate on the shared instance but keeps the cache
         * and flags, so a previous vehicle's cached value stays until reset or the next reload.
         */
        @Synchronized
        fun bind(
            mainActivity: MainActivity2,
            vehicle: Vehicle,
            delegate: VehicleLockStatusDelegate?
        ): VehicleLockStatusManager? {
            if (instance == null) {
                instance = VehicleLockStatusManager(mainActivity)
            }

            instance?.apply {
                this.activity = mainActivity
                this.vehicle = vehicle
                this.delegate = delegate
            }

            return instance
        }
    }

    fun reset() {
        vehicle = null
        delegate = null
        cache = null
        operationPending = false
        loading = false
        updateSuppressed = false
    }

    /**
     * Without a preceding suppressUpdates, isReadyToRefresh is true, so the cached value is pushed
     * and nothing is requested. Only a suppressed refresh goes on to load data. vhrRunning matters
     * only when a load or operation is already pending.
     */
    fun refresh(vhrRunning: Boolean) {
        if (!isLockStatusAvailable(vehicle)) return
        checkPendingOperation()

        if (isReadyToRefresh()) {
            notifyDelegate()
            updateSuppressed = false
            return
        } else {
            updateSuppressed = false
        }

        // A load or remote VHR is already under way, so no new operation starts; a new request is
        // sent only if no load is in flight.
        if (isBusy()) {
            if (vhrRunning) {
                notifyDelegate()
            }
            if (!loading) {
                sendLockStatusRequest()
            }

            delegate?.onLockStatusUpdated(isBusy())
        } else {
            // Both flags are set before notifying so the delegate sees busy as true while the
            // request and remote VHR run.
            loading = true
            operationPending = true
            notifyDelegate()
            sendLockStatusRequest()
            startRemoteVhr()
        }
    }

    fun formatTimestamp(timestampMs: Long) =
        timestampMs.formatForVehicle(dateTimeFormat = DateTimeFormat.DATETIME)

    fun setDelegate(lockStatusUpdateDelegate: VehicleLockStatusDelegate?) {
        delegate = lockStatusUpdateDelegate
    }

    fun suppressUpdates() {
        updateSuppressed = true
    }

    /**
     * Ignored while no vehicle is bound.
     */
    fun updateCache(vehicleHealthProperty: VehicleHealthProperty, lastTimestamp: Long) {
        vehicle ?: return

        cache = VehicleLockStatusCache(vehicleDoorLockUnlockProperty = vehicleHealthProperty, timestampMilliSecond = lastTimestamp)
    }

    private fun sendLockStatusRequest() {
        loading = true
        // When the property is found, the callback replaces the cache; when it is missing, the
        // previous cache is kept. The delegate is notified in both cases.
        AtspService2.sharedInstance().send(VinRequest(vehicle?.vin())) {
            loading = false
            val property = findLockStatusProperty()
            property?.run {
                cache = VehicleLockStatusCache(vehicleDoorLockUnlockProperty = this, timestampMilliSecond = getLastUpdateTimestamp())
            }
            notifyDelegate()
        }
    }

    /**
     * A Stale entry wins over Latest. For example, with Stale mapped to "1700" the result is 1700,
     * while a missing or non-numeric value gives 0.
     */
    private fun getLastUpdateTimestamp(): Long {
        val attributes = vehicle?.getPropertyDataState(VehiclePropertyType.VHR) ?: hashMapOf()
        val timestamp =
            if (attributes.containsKey(Vehicle.DataFreshness.Stale)) attributes[Vehicle.DataFreshness.Stale]
            else attributes[Vehicle.DataFreshness.Latest]
        if (timestamp.isNullOrEmpty()) return 0

        return timestamp.toLongOrNull() ?: 0
    }

    private fun findLockStatusProperty(): VehicleHealthProperty? {
        // In dev mode, demo VHR data is loaded before the properties are read.
        if (AtspService2.isDevMode()) DemoHelper.loadVhrDemo()
        val vhr = vehicle?.getProperties(VehiclePropertyType.VHR) ?: listOf()
        // Returns the first VHR property whose key is lockStatus, or null if there is none.
        for (property in vhr) {
            val data = property as VehicleHealthProperty
            if (data.mKey == "lockStatus") {
                return data
            }
        }
        return null
    }

    private fun isBusy(): Boolean {
        return loading || operationPending
    }

    /**
     * True only when an operation is in process and its name matches RemoteVHR, ignoring case.
     */
    private fun isRemoteVhrInProgress(): Boolean {
        return vehicle?.isROInProcess == true
                && RemoteOperationConstants.OperationName.RemoteVHR.toString().equals(vehicle?.currentOperationName, true)
    }

    private fun isReadyToRefresh(): Boolean {
        vehicle ?: return false
        return !updateSuppressed
    }

    /**
     * An already running remote VHR is joined by swapping in this callback instead of starting a
     * second one.
     */
    private fun startRemoteVhr() {
        operationPending = true

        if (isRemoteVhrInProgress()) {
            vehicle?.updateResponseDelegate(responseCallback)
        } else {
            vehicle?.performOperation(RemoteOperationConstants.OperationName.RemoteVHR.toString(), null, responseCallback)
        }
    }

    private fun notifyDelegate() {
        vehicle ?: return
        // Without a cache, the timestamp sent is 0, formatted like any other time.
        delegate?.onHealthPropertyReceived(cache?.vehicleDoorLockUnlockProperty, formatTimestamp(cache?.timestampMilliSecond ?: 0), isBusy())
    }

    /**
     * A null result resets the flags on the calling thread; every other result is handled on the
     * UI thread.
     */
    private fun handleOperationResult(props: HashMap<String, Any?>?) {
        vehicle ?: return

        /* Check for null result */
        if (props == null) {
            operationPending = false
            loading = false
            notifyDelegate()
            return
        }

        activity.runOnUiThread {
            val error = props["atsp_service_error"] as Error?

            if (error == null) {
                // completed with SUCCESS reloads the property. acknowledged, with any outcome,
                // keeps waiting with the flags unchanged. Any other status ends the wait and
                // reloads.
                val status = props["status"] as String?
                val outcome = props["outcome"] as String?

                if (status == "completed" && outcome.equals("SUCCESS", true)) {
                    /* operation completed successfully */
                    operationPending = false
                    sendLockStatusRequest()
                } else if ((status == "acknowledged" && outcome.equals("accepted", true))) {
                    return@runOnUiThread
                } else if (status == "acknowledged") {
                    return@runOnUiThread
                } else {
                    /* any other status ends the remote VHR, reload the vhr property */
                    operationPending = false
                    sendLockStatusRequest()
                }
            } else {
                /* error response from remoteVHR, notify delegate */
                operationPending = false
                loading = false
                notifyDelegate()
            }
        }
    }

    /* Re-attach to a remote VHR still in progress, or reload once it has ended */
    private fun checkPendingOperation() {
        // While the operation runs, the callback is re-pointed here only if this manager was
        // waiting. If the operation has ended while a wait was pending, the property is reloaded
        // once and the wait is cleared.
        if (isRemoteVhrInProgress()) {
            if (operationPending) {
                vehicle?.updateResponseDelegate(responseCallback)
            }
        } else {
            if (operationPending) {
                sendLockStatusRequest()
            }
            operationPending = false
        }
    }
}
