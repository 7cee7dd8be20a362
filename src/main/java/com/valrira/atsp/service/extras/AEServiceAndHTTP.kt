/*
 * Refreshes the cached vehicle services and model configurations for the signed-in user, driven by
 * an AERefreshCacheType trigger. refreshCachesIfNeed is the entry point: depending on the trigger
 * it applies stored silent push data, skips work when both caches are still fresh, refreshes the
 * access token first, or marks one vehicle's caches outdated, and then calls httpGetUserInfo. A
 * successful user info response requests vehicle mode status, applies stored push data for each
 * vehicle, and then fetches services and configurations, either in one batch or vehicle by
 * vehicle. Results go back through invokeDelegates events and the optional ResponseHandler2. The
 * fetch helpers block on runBlocking and read success flags that their callbacks set inside a
 * launched coroutine.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.model.AESilentPushData
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.Vehicle
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.remote.requests.RefreshTokenCall
import app.remote.requests.UserInfoCall
import app.remote.requests.VehicleModeStatusCall
import com.google.gson.Gson

object AEServiceAndHTTP {

    /**
     * Each enum entry is a single shared instance, so a vehicle set on an entry stays set for
     * every later caller of that entry until it is overwritten; refreshCachesIfNeed reads it for
     * purchasePackage and roNotAllowed.
     */
    enum class AERefreshCacheType (var vehicle: Vehicle? = null) {
        backgroundToForeground,
        addingVehicle,
        purchasePackage,
        silentPush,
        roNotAllowed,
        login,
        autoLogin,
        none
    }

    /**
     * When user() returns a user, both managers drop their cached data for all of that user's
     * vehicles; with no user, nothing is cleared.
     */
    @JvmStatic
    fun AtspService2.clearCacheData(){
        user()?.let{ user ->
            AEModelConfigurationsManager.clearCaches(user.vehicles)
            AEVehicleServicesManager.clearCacheServiceData(user.vehicles)
        }
    }

    /**
     Fetch vehicle configurations.

     - Parameters:
     - vehicle: given vehicle.
     - onComplete: callback block when the query process completes
     */
    @JvmStatic
    suspend fun AtspService2.getVehicleConfiguration(vehicle: Vehicle, onComplete: (Boolean) -> Unit){
        Utility.log("[AEService] Started fetching Configurations")
        // On success the setup covers all of the user's vehicles, not just the one that was
        // fetched; on failure no setup runs and only the flag is reported.
        AEModelConfigurationsManager.fetchModelConfiguration(vehicle) { isSuccess ->
            if (isSuccess) {
                AEModelConfigurationsManager.setupConfigurations(user().vehicles)
                onComplete(true)
            } else {
                onComplete(false)
            }
        }
    }

    /**
     Get vehicle services.

     - Parameters:
     - vehicle: given vehicle.
     - onComplete: callback block when the query process completes
     */
    @JvmStatic
    suspend fun AtspService2.getVehicleServices(vehicle: Vehicle, onComplete: (Boolean) -> Unit, type: AERefreshCacheType){
        Utility.log("[AEService] Started fetching Services")
        // The trigger type is passed through to the services manager; as with configurations, the
        // setup step runs for every vehicle of the user, and only on success.
        AEVehicleServicesManager.fetchService(vehicle, type) { isSuccess ->
            if (isSuccess) {
                AEVehicleServicesManager.setupServices(user().vehicles)
                onComplete(true)
            } else {
                onComplete(false)
            }
        }
    }

    /**
     * Blocks the calling thread until the launched coroutine has joined, then sets up services and
     * configurations for all vehicles whatever the outcome, and only then reports both flags.
     */
    @JvmStatic
    fun AtspService2.getVehicleServicesAndConfigurations(type: AERefreshCacheType, onComplete: (Boolean, Boolean) -> Unit){
        Utility.log("[AEService] Started fetching Services & Configurations")
        runBlocking{
            // Both flags start false, so a fetch whose callback has not run by the time of the
            // join is reported as a failure.
            var isSuccessService = false
            var isSuccessConfig = false
            launch {
                val vehicles: Array<Vehicle> = user().vehicles
                AEVehicleServicesManager.fetchServices(type, vehicles) { isSuccess ->
                    isSuccessService = isSuccess
                }
                AEModelConfigurationsManager.fetchModelConfiguration(vehicles) { isSuccess ->
                    isSuccessConfig = isSuccess
                }
            }.join()
            // The vehicle list is read again after the join, so setup uses the user's vehicles as
            // they stand after fetching.
            val vehicles: Array<Vehicle> = user().vehicles
            AEVehicleServicesManager.setupServices(vehicles)
            AEModelConfigurationsManager.setupConfigurations(vehicles)
            // The callback runs inside runBlocking, on the calling thread, before this function
            // returns.
            onComplete(isSuccessService, isSuccessConfig)
        }
    }

    /**
     Fetch vehicle services and vehicle configurations one vehicle after another.
     A vehicle's configurations are only fetched while no services fetch has failed.

     - Parameters:
     - onComplete: callback block when the query process completes
     */
    @JvmStatic
    fun AtspService2.getVehicleServicesAndConfigurationsSequence(type: AERefreshCacheType, onComplete: (Boolean, Boolean) -> Unit){
        // Here the flags start true and are only ever cleared, so one failing vehicle marks the
        // whole run failed. Example with vehicles A and B, where A's services fail: A's
        // configurations are skipped, B's services are still fetched, B's configurations are
        // skipped, and the result is (false, true).
        runBlocking{
            var isFetchServiceSuccess = true
            var isFetchConfigurationSuccess = true
            launch {
                val vehicles: Array<Vehicle> = user().vehicles
                vehicles.forEach { vehicle ->
                    getVehicleServices(vehicle, { isSuccess ->
                        if (!isSuccess) {
                            isFetchServiceSuccess = isSuccess
                        }
                    }, type)
                    // Reads the flag as it stands once getVehicleServices has returned, so it
                    // reflects any service failure reported so far, including failures of earlier
                    // vehicles.
                    if (isFetchServiceSuccess) {
                        getVehicleConfiguration(vehicle, { isSuccess ->
                            if (!isSuccess) {
                                isFetchConfigurationSuccess = isSuccess
                            }
                        })
                    }
                }

            }.join()
            val vehicles: Array<Vehicle> = user().vehicles
            AEVehicleServicesManager.setupServices(vehicles)
            AEModelConfigurationsManager.setupConfigurations(vehicles)
            onComplete(isFetchServiceSuccess,isFetchConfigurationSuccess)

        }
    }

    /**
     Fetch UserInfo reusable method.

     - Parameters:
     - type: the refreshCaches type which states the different trigger points.
     - d: Delegate class to handle the get user info result.
     */
    @JvmStatic
    fun AtspService2.httpGetUserInfo(type: AERefreshCacheType = AERefreshCacheType.none, d: ResponseHandler2? = null) {
        // With no user, no request is sent, no event fires and d is never called.
        user()?.let { user ->
            val request = UserInfoCall(user)
            // The FetchUserInfo event goes out with an empty map before the request is sent.
            invokeDelegates(AtspService2.ServiceEventType.FetchUserInfo, hashMapOf())

            send(request) {
                // The presence of the "atsp_service_error" key alone selects the failure path; d
                // receives the raw error response before any event fires.
                if (it.containsKey("atsp_service_error")) {
                    if(d != null) { d.handleResponse(it) }
                    when (type) {
                        // Here the failure reason is stored as a String from toString(), while the
                        // fetch-failure branches below store the enum value itself.
                        AERefreshCacheType.login, AERefreshCacheType.autoLogin -> {
                            val userInfoFailedResponse = HashMap<String, Any>()
                            userInfoFailedResponse["LoginFailureReason"] = LoginFailureReason.getUserInfoFailed.toString()
                            invokeDelegates(AtspService2.ServiceEventType.LoginFailed, userInfoFailedResponse)
                        }
                        // For silentPush and none, the only effect of the failure is the call to
                        // d.
                        AERefreshCacheType.roNotAllowed,
                        AERefreshCacheType.addingVehicle,
                        AERefreshCacheType.purchasePackage,
                        AERefreshCacheType.backgroundToForeground -> {
                            logout(null)
                            invokeDelegates(AtspService2.ServiceEventType.AlertRefreshCachesFailed, hashMapOf())
                        }
                        else -> {}
                    }
                } else {
                    // The mode status requests are sent without handling their responses. Stored
                    // silent push data is applied before the fetch so that any services or
                    // configurations it marks outdated are picked up by the fetch.
                    refreshVehicleModeStatus()
                    AtspService2.sharedInstance().user().vehicles.forEach { vehicle ->
                        processSilentPushData(vehicle.vin())
                    }
                    // Only login and silentPush take the batched path; every other trigger,
                    // including autoLogin, takes the per-vehicle sequence below.
                    when (type) {
                        AERefreshCacheType.login,
                        AERefreshCacheType.silentPush -> {
                            getVehicleServicesAndConfigurations(type) { isFetchServiceSuccess, isFetchConfigurationSuccess ->
                                if (isFetchServiceSuccess && isFetchConfigurationSuccess) {
                                    val serviceAndConfigurationResponse = HashMap<String,  Any?>()
                                    serviceAndConfigurationResponse["info"] = "Success"
                                    // In this branch LoginSuccess fires before d is notified,
                                    // while in the sequence branch d is notified first.
                                    if (type == AERefreshCacheType.login || type == AERefreshCacheType.autoLogin) {
                                        // Call login success
                                        invokeDelegates(AtspService2.ServiceEventType.LoginSuccess, serviceAndConfigurationResponse)
                                    }
                                    d?.handleResponse(serviceAndConfigurationResponse)
                                } else {
                                    // On a batched failure, d is not called; for silentPush no
                                    // event fires and no logout happens.
                                    when (type) {
                                        AERefreshCacheType.login,
                                        AERefreshCacheType.autoLogin -> {
                                            val errorResponse = hashMapOf<String, Any>()
                                            // Picks the reason from the two flags: both false
                                            // gives getServicesAndConfigurationBothFailed,
                                            // services false alone gives getServicesFailed, and
                                            // configurations false alone falls to else. For
                                            // example, (true, false) gives
                                            // getConfigurationsFailed.
                                            when {
                                                !isFetchServiceSuccess && !isFetchConfigurationSuccess -> {
                                                    errorResponse["LoginFailureReason"] = LoginFailureReason.getServicesAndConfigurationBothFailed
                                                }
                                                isFetchConfigurationSuccess && !isFetchServiceSuccess -> {
                                                    errorResponse["LoginFailureReason"] = LoginFailureReason.getServicesFailed
                                                }
                                                else -> {
                                                    errorResponse["LoginFailureReason"] = LoginFailureReason.getConfigurationsFailed
                                                }
                                            }
                                            invokeDelegates(AtspService2.ServiceEventType.LoginFailed, errorResponse)
                                        }
                                        AERefreshCacheType.roNotAllowed,
                                        AERefreshCacheType.addingVehicle,
                                        AERefreshCacheType.purchasePackage -> {
                                            logout(null)
                                            invokeDelegates(AtspService2.ServiceEventType.AlertRefreshCachesFailed, hashMapOf())
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                        else -> {
                            // Any failure in the sequence logs out whatever the trigger, sends
                            // LoginFailed only for login types, and always ends with
                            // AlertRefreshCachesFailed; d is not called on failure.
                            getVehicleServicesAndConfigurationsSequence(type){ isFetchServiceSuccess, isFetchConfigurationSuccess ->
                                if (isFetchServiceSuccess && isFetchConfigurationSuccess) {
                                    val serviceAndConfigurationResponse = HashMap<String, Any?>()
                                    serviceAndConfigurationResponse["info"] = "Success"
                                    d?.handleResponse(serviceAndConfigurationResponse)
                                    if (type == AERefreshCacheType.login || type == AERefreshCacheType.autoLogin) {
                                        // Call login success
                                        invokeDelegates(AtspService2.ServiceEventType.LoginSuccess, serviceAndConfigurationResponse)
                                    }
                                } else {
                                    logout(null)
                                    // Call login failure if needed
                                    if (type == AERefreshCacheType.login || type == AERefreshCacheType.autoLogin) {
                                        val failureResponse = HashMap<String, Any>()
                                        when {
                                            !isFetchServiceSuccess && !isFetchConfigurationSuccess -> {
                                                // The reason goes under "LoginFailureReason", as
                                                // in the branch above.
                                                failureResponse["LoginFailureReason"] = LoginFailureReason.getServicesAndConfigurationBothFailed
                                            }
                                            isFetchConfigurationSuccess && !isFetchServiceSuccess -> {
                                                failureResponse["LoginFailureReason"] = LoginFailureReason.getServicesFailed
                                            }
                                            else -> {
                                                failureResponse["LoginFailureReason"] = LoginFailureReason.getConfigurationsFailed

                                            }
                                        }
                                        invokeDelegates(AtspService2.ServiceEventType.LoginFailed, failureResponse)
                                    }
                                    invokeDelegates(AtspService2.ServiceEventType.AlertRefreshCachesFailed, hashMapOf())
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     Process silent push data if exists for a given vin.

     - Parameters:
     - forVin: the given vin
     */
    @JvmStatic
    fun processSilentPushData(forVin: String) {
        // The key is the vin with the suffix appended directly and no separator, for example vin
        // "ABC" gives "ABCSILENCE_PUSH_DATA".
        val aeSilentPushDataStorageKey = ("${forVin}SILENCE_PUSH_DATA")

        if (!AtspService2.sharedInstance().secureStore().contains(aeSilentPushDataStorageKey)) { return; }

        Utility.log("processSilentPushData for stored vin: $aeSilentPushDataStorageKey")

        val jsonMapper = Gson()
        val aeSilentPushDataJson = AtspService2.sharedInstance().secureStore().get(aeSilentPushDataStorageKey)
        // A stored value that is null or empty returns here and leaves the entry in the store.
        if (aeSilentPushDataJson == null || aeSilentPushDataJson.isEmpty()) {
            return //do nothing
        }
        try {
            // The entry is removed only after parsing succeeds; if fromJson throws, the catch
            // below logs the error and the entry stays, so the next call tries it again.
            val aeSilentPushData = jsonMapper.fromJson(aeSilentPushDataJson, AESilentPushData::class.java)
            AtspService2.sharedInstance().secureStore().remove(aeSilentPushDataStorageKey)
            if (aeSilentPushData != null) {
                // The cache lookup uses the vin from the parsed payload, not the forVin argument.
                val localServicesKey = "${aeSilentPushData.vin}_services"
                val localService = AEVehicleServicesManager.getCacheVehicleService(localServicesKey)
                // Without cached services for this vin nothing is marked, configurations included,
                // because the configurations key comes from the cached services.
                if (localService != null) {
                    Utility.log("[AEService] Process silent push data for vin $" + aeSilentPushData.vin)
                    // A missing timestamp on either side counts as outdated. Otherwise the
                    // services are marked only when the disk time is strictly earlier: disk 100
                    // and server 200 marks them, while equal times leave them as they are.
                    if (aeSilentPushData.servicesLastUpdateOn.isNullOrEmpty() || localService.lastUpdatedOn.isNullOrEmpty()) {
                        AEVehicleServicesManager.markVehicleServicesAsOutDate(aeSilentPushData.vin)
                    } else {
                        val lasMKTimeFromDisk: Number = Utility.timeInterval(localService.lastUpdatedOn)
                        val lastMKTFromServer: Number = Utility.timeInterval(aeSilentPushData.servicesLastUpdateOn)
                        if (lasMKTimeFromDisk.toLong() < lastMKTFromServer.toLong()) {
                            AEVehicleServicesManager.markVehicleServicesAsOutDate(aeSilentPushData.vin)
                        }
                    }

                    // The configuration check runs whatever the services check decided. The early
                    // return keeps the configuration when the disk time is at least the server
                    // time; a missing timestamp on either side falls through and marks it
                    // outdated.
                    val modelConfigurationOnDisk = AEModelConfigurationsManager.getModelConfigurationOnDisk(localService.localConfigurationsKey)
                    if (modelConfigurationOnDisk != null) {
                        if (!aeSilentPushData.configurationsLastUpdateOn.isNullOrEmpty() && !modelConfigurationOnDisk.lastUpdatedOn.isNullOrEmpty()) {
                            val lastMKTFromDisk: Number = Utility.timeInterval(modelConfigurationOnDisk.lastUpdatedOn)
                            val lastMKTFromServer: Number = Utility.timeInterval(aeSilentPushData.configurationsLastUpdateOn)
                            if (lastMKTFromDisk.toLong() >= lastMKTFromServer.toLong()) {
                                return
                            }
                        }
                        AEModelConfigurationsManager.markModelConfigurationAsOutdate(localService.localConfigurationsKey)
                    }
                }
            }
        } catch (error: Exception) {
            // Any parse or processing exception is logged and swallowed, so callers never see it.
            Utility.log("Parse json error: ${error.localizedMessage}")
        }
    }

    /**
     Update vehicle status reusable method.

     - Parameters:
     - vin: given vin number.
     - status: vehicle status represented by string.
     */
    @JvmStatic
    fun AtspService2.processVehicleStatus(vin: String, status: String) {
        //processing our vehicle mode status
        val user = this.user()
        // Without a user, or without a vehicle matching the vin, nothing changes.
        if (user == null) {
            return
        } else {
            // Maps "0" to Offline, "1" to Online and "3" to DeepSleep; "2" and any other string
            // become Unknown.
            user.getVehicleWithVin(vin)?.also{ vehicle ->
                when (status) {
                    "0" -> vehicle.setStatus(Vehicle.VehicleStatus.Offline)
                    "1" -> vehicle.setStatus(Vehicle.VehicleStatus.Online)
                    "2" -> vehicle.setStatus(Vehicle.VehicleStatus.Unknown)
                    "3" -> vehicle.setStatus(Vehicle.VehicleStatus.DeepSleep)
                    else -> vehicle.setStatus(Vehicle.VehicleStatus.Unknown)
                }
                Utility.log("[AEService] Finished fetching vehicle mode status for vin $vin:  ${vehicle.status().name} $status")
            } ?: return
        }
    }

    /**
     * Sends the current refresh token; a UserAccount under "user" updates the stored token and
     * then starts the user info request with the same trigger and handler. Any other response
     * calls onRefreshTokenExpired, so no user info is fetched and d is never called.
     */
    private fun AtspService2.refreshAccessTokenForNewVehicle(type: AERefreshCacheType = AERefreshCacheType.none, d: ResponseHandler2? = null) {
        Utility.log("[AEService] refreshAccessToken for adding vehicle")
        send(RefreshTokenCall(user().refreshToken())) { response ->
            val userAccount = response["user"] as? UserAccount
            if(userAccount != null) {
                updateRefreshToken(userAccount)
                Utility.log("[AEService] Finished trigger point refreshAccessToken for adding vehicle")
                httpGetUserInfo(type, d)
            } else {
                onRefreshTokenExpired()
            }
        }
    }
    /**
     * Runs the trigger-specific pre-step and then always calls httpGetUserInfo, except for
     * addingVehicle, which goes through the token refresh, and for a backgroundToForeground where
     * both caches are fresh, which answers d with null.
     */
    @JvmStatic
    fun AtspService2.refreshCachesIfNeed(type: AERefreshCacheType = AERefreshCacheType.none, d: ResponseHandler2? = null) {
        Utility.log("[AEService] Started trigger point for case $type")
        when (type) {
            AERefreshCacheType.silentPush -> {
                // Push data applied here is removed from the store once parsed, so the second pass
                // after a successful user info response finds no entry for those vins.
                AtspService2.sharedInstance().user()?.vehicles?.forEach { vehicle -> processSilentPushData(vehicle.vin()) }
            }
            AERefreshCacheType.backgroundToForeground -> {
                // The refresh is skipped only when both managers report false; if either one
                // reports true, the full user info and fetch path runs.
                val flag1 = AEVehicleServicesManager.checkIfLastTimeUpdatedIsMoreThanTime()
                if (!flag1 && !AEModelConfigurationsManager.checkIfLastTimeUpdatedIsMoreThanTime()) {
                    d?.handleResponse(null)
                    return
                }
            }
            AERefreshCacheType.addingVehicle -> {
                refreshAccessTokenForNewVehicle(type, d)
                return
            }
            AERefreshCacheType.purchasePackage -> {
                // Reads the vehicle last set on this enum entry; if none was set, a null vin is
                // passed.
                AEVehicleServicesManager.markVehicleServicesAsOutDate(type.vehicle?.vin())
            }
            AERefreshCacheType.roNotAllowed -> {
                AEVehicleServicesManager.markVehicleServicesAsOutDate(type.vehicle?.vin())
                // Also marks the configurations outdated, using the key derived from the same
                // vehicle, or null when no vehicle is set.
                AEModelConfigurationsManager.markModelConfigurationAsOutdate(type.vehicle?.let{ AEModelConfigurationsManager.configurationsKey(it)})
            }
            else -> {}
        }
        Utility.log("[AEService] Finished trigger point for case $type")
        httpGetUserInfo(type, d)
    }

    /**
     * Sends one mode status request for each vehicle with an empty callback, so no response is
     * handled here; with no user or no vehicles, nothing is sent.
     */
    @JvmStatic
    fun AtspService.refreshVehicleModeStatus() {
        user()?.vehicles?.forEach {vehicle ->
            Utility.log("[AEService] Started fetching vehicle mode status for vin ${vehicle.vin()}")
            send(VehicleModeStatusCall(vehicle)) { }
        }
    }
}
