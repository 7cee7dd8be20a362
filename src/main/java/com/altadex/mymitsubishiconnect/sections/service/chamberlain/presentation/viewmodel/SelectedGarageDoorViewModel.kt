/*
 * Lets a screen show the selected garage door, toggle it, and watch its state. changeState works
 * out the target state, sends the change request, then calls verifyStatus, which polls the door's
 * status every 5 seconds until it leaves its previous state or 12 checks have passed.
 * verifyBackgroundState runs a separate loop that checks every 30 seconds until it is cancelled.
 * The two flows share deviceState, which holds the state a new report is compared against.
 * getDesiredStatus must set deviceState before any verification reads it. Results go out through
 * three LiveData streams, one for the list lookup, one for toggling and one for background checks.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.ChangeGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.GarageStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.NoChangeStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds no door list of its own: each call reads the current token and asks the use cases again.
 * Results are published as ResultAPI values.
 */
class SelectedGarageDoorViewModel(
    private val getListGarageDoorUseCase: GetGarageDoorListUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val changeGarageDoorStatusUseCase: ChangeGarageDoorStatusUseCase,
    private val getGarageDoorStatusUseCase: GetGarageDoorStatusUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager
) : ViewModel() {

    //region Private Properties
    private var job: Job? = null
    /**
     * The most recent verification task. verifyChangeStatusGarageDoor reassigns it on every call,
     * retries included.
     */
    private lateinit var deferred: Deferred<ResultAPI<GarageDoorModel>>
    /**
     * The status passed to the last toggle, written only by getDesiredStatus. It stays null until
     * the first toggle and goes through orDefault wherever it fills lastDeviceStatus in an error.
     */
    private var lastDeviceState: String? = null

    /**
     * Receives the outcome of a toggle: a not-allowed error, a failed change request, or the final
     * verification result. getCurrentToken also posts token failures here.
     */
    private val _selectedGarageStatus = MutableLiveData<ResultAPI<GarageDoorModel>>()
    /**
     * Receives every result of the periodic background check, errors included.
     */
    private val _backgroundGarageStatus = MutableLiveData<ResultAPI<GarageDoorModel>>()
    /**
     * Receives the selected door found by getGarageIfSelected, or a default error. Token failures
     * are also posted here.
     */
    private val _garageStatus = MutableLiveData<ResultAPI<GarageDoorModel>>()

    /***
     * Last known state of the selected garage door
     */
    private var deviceState: String = DEFAULT_DEVICE_STATE
    /**
     * Number of failed status checks since verifyStatus last reset it. Once it reaches
     * MAX_ATTEMPTS, verifyChangeStatusGarageDoor stops retrying.
     */
    private var attempts = 0
    //endregion Private Properties

    //region Properties
    val backgroundGarageStatus: LiveData<ResultAPI<GarageDoorModel>>
        get() = _backgroundGarageStatus
    val garageStatus: LiveData<ResultAPI<GarageDoorModel>>
        get() = _garageStatus
    val selectedGarageStatus: LiveData<ResultAPI<GarageDoorModel>>
        get() = _selectedGarageStatus
    //endregion Properties

    //region Public Methods
    /**
     * Cancel background to verify a change on Selected Garage Door
     */
    fun cancelBackground() {
        // Runs in a coroutine because cancelAndJoin suspends, so this method returns before the
        // cancellation has finished.
        viewModelScope.launch {
            // Jobs that have already finished or been cancelled are skipped.
            job?.takeIf { it.isActive }?.cancelAndJoin()
        }
    }


    /**
     * Change current state for selected garage door
     */
    fun changeState(
        currentDeviceStatus: String,
        serialNumber: String,
        canRemoteOpen: Boolean,
        canRemoteClose: Boolean
    ) {

        // Besides returning the target state, this call writes lastDeviceState and deviceState.
        // For example, "closed" gives target "open" and sets deviceState to "closed", the state
        // the verification then waits to see change.
        val nextStatus = getDesiredStatus(currentDeviceStatus)

        // When the target direction is not permitted, no request is sent and only the not-allowed
        // error is published.
        if (!canRemoteOpenClose(nextStatus, canRemoteOpen, canRemoteClose)) {
            _selectedGarageStatus.value = ResultAPI.OnError(
                GarageStatusException(
                    deviceStatus = currentDeviceStatus,
                    canRemoteOpen = canRemoteOpen,
                    canRemoteClose = canRemoteClose,
                    lastDeviceStatus = lastDeviceState.orDefault(),
                    errorMessage = garageDoorResourceManager.getNotAllowedErrorMessage(),
                    errorIcon = garageDoorResourceManager.getErrorIcon()
                )
            )
        } else {
            // If the token cannot be read, getCurrentToken has already posted errors and nothing
            // is launched.
            getCurrentToken()?.let { token ->
                viewModelScope.launch {
                    val params = ChangeGarageDoorStatusUseCase.Params(
                        myQToken = token.token,
                        serialNumber = serialNumber,
                        desiredState = nextStatus,
                        token = parametersProvider.token,
                    )
                    val result = changeGarageDoorStatusUseCase.changeGarageDoorStatus(params)

                    // Verification compares against the deviceState field set above, not the
                    // caller's status. The token already fetched is passed on, so verifyStatus
                    // does not look it up again.
                    when (result) {
                        is ResultAPI.OnSuccess -> verifyStatus(
                            deviceState,
                            serialNumber,
                            token.token
                        )

                        is ResultAPI.OnError -> {
                            // The use case error is mapped by getDefaultError, which keeps the
                            // code only of a GenericException.
                            _selectedGarageStatus.value = getDefaultError(result.error)
                        }
                    }
                }

            }
        }

    }

    /**
     * Verify if a garage is selected on list
     */
    fun getGarageIfSelected() {
        viewModelScope.launch {
            getCurrentToken()?.let { token ->
                val params = GetGarageDoorListUseCase.Params(
                    myQToken = token.token,
                    accountDN = parametersProvider.customerId,
                    token = parametersProvider.token
                )
                // A failed list request and a list with no selected door both produce the same
                // default error.
                when (val result = getListGarageDoorUseCase.getGarageDoorList(params)) {
                    is ResultAPI.OnSuccess -> {
                        // Only the first door flagged as selected is used; any later flagged doors
                        // are ignored.
                        val selectedGarage = result.data.garageDoors.firstOrNull {
                            it.isSelected
                        }
                        selectedGarage?.let { selected ->
                            _garageStatus.value = ResultAPI.OnSuccess(
                                GarageDoorModel(
                                    garageName = selected.deviceName,
                                    isSelected = selected.isSelected,
                                    serialNumber = selected.serialNumber,
                                    deviceState = selected.deviceState,
                                    gatewayName = selected.gatewayName,
                                    canRemoteOpen = selected.canRemoteOpen,
                                    canRemoteClose = selected.canRemoteClose
                                )
                            )
                        } ?: run {
                            _garageStatus.value = getDefaultError()
                        }
                    }
                    is ResultAPI.OnError -> {
                        _garageStatus.value = getDefaultError()
                    }
                }
            }
        }
    }

    /**
     * Verify a background state for a garage door
     */
    fun verifyBackgroundState(currentDeviceStatus: String, serialNumber: String) {
        // Without a token no loop starts. An earlier loop keeps running, since cancelBackground is
        // then never reached.
        getCurrentToken()?.let { token ->
            cancelBackground()
            // The job is stored so that cancelBackground, verifyStatus or the next call here can
            // stop this loop.
            job = viewModelScope.launch {
                // The caller's status is used only while nothing is known yet, which is the empty
                // DEFAULT_DEVICE_STATE. Otherwise the state from earlier checks or toggles is
                // kept.
                if (deviceState.isEmpty())
                    deviceState = currentDeviceStatus
                // The first check happens only after 30 seconds.
                delay(DELAY_DEFAULT)
                var result = verifyGarageDoorStatus(deviceState, token.token, serialNumber)
                // Loops until the job is cancelled. Each round saves the reported state as the new
                // comparison base, publishes the result, and waits 30 seconds.
                while (true) {
                    when (result) {
                        is ResultAPI.OnSuccess -> {
                            deviceState = result.data.deviceState
                            _backgroundGarageStatus.value = result
                        }
                        is ResultAPI.OnError -> {
                            // A NoChangeStatusException carries the compared state, so deviceState
                            // stays the same. A GarageStatusException carries the reported state,
                            // such as "stopped". Any other error leaves deviceState unchanged.
                            when (result.error) {
                                is GarageStatusException ->
                                    deviceState = (result.error as GarageStatusException).deviceStatus
                                is NoChangeStatusException ->
                                    deviceState = (result.error as NoChangeStatusException).deviceStatus
                            }
                            _backgroundGarageStatus.value = result
                        }
                    }

                    // Cancellation also stops the loop at the next delay, which throws when the
                    // job is cancelled.
                    if (!this.isActive) {
                        break
                    }

                    delay(DELAY_DEFAULT)
                    result = verifyGarageDoorStatus(deviceState, token.token, serialNumber)
                }
            }
        }
    }

    /**
     * Verify if a status was changed for a garage door
     */
    fun verifyStatus(
        deviceState: String,
        serialNumber: String,
        newToken: String? = null
    ) {
        // When no token is passed, getCurrentToken is called. On failure it has already posted
        // errors, and orDefault supplies the value used instead.
        val token = newToken ?: getCurrentToken()?.token.orDefault()
        viewModelScope.launch {
            // Reset so that every verification starts with the full MAX_ATTEMPTS budget.
            attempts = 0
            // Asks the background loop to stop without waiting for it, so that the two flows do
            // not poll the door together.
            cancelBackground()
            // Suspends until the door changes, an error other than no-change occurs, or 12 checks
            // 5 seconds apart have run (about 60 seconds plus request time).
            _selectedGarageStatus.value =
                verifyChangeStatusGarageDoor(deviceState, token, serialNumber)
        }
    }
    //endregion Public Methods

    //region Private Methods
    /**
     * Check if it is possible to execute a remote Open or Close for a garage door
     */
    private fun canRemoteOpenClose(
        nextStatus: String,
        isOpenAllow: Boolean,
        isCloseAllow: Boolean
    ): Boolean =
        when (nextStatus) {
            "open" -> isOpenAllow
            else -> isCloseAllow
        }

    /**
     * Get current token
     */
    private fun getCurrentToken(): MyQTokenEntity? {
        // Stays null when the use case fails, and callers treat null as "stop here".
        var myQToken: MyQTokenEntity? = null
        // Called synchronously, since changeState and verifyBackgroundState use it outside a
        // coroutine.
        when (val tokenResult = getCurrentTokenUseCase.execute()) {
            is ResultAPI.OnSuccess -> myQToken = tokenResult.data
            is ResultAPI.OnError -> {
                // Both streams receive the error, whichever operation asked for the token.
                _selectedGarageStatus.value = getDefaultError()
                _garageStatus.value = getDefaultError()
            }
        }
        return myQToken
    }

    /**
     * Default error result, keeping the code of a generic exception
     */
    private fun getDefaultError(
        error: Throwable? = null,
        errorMessage: String = garageDoorResourceManager.getDefaultErrorMessage()
    ): ResultAPI.OnError =
        error?.let {
            // Any error that is not a GenericException is replaced by one with the default
            // message, and its details are dropped.
            if (error !is UseCaseException.GenericException)
                ResultAPI.OnError(UseCaseException.GenericException(errorMessage = errorMessage))
            else {
                // A GenericException keeps its code, but its message is replaced with the given
                // one.
                ResultAPI.OnError(
                    UseCaseException.GenericException(
                        code = error.getCode(),
                        errorMessage = errorMessage
                    )
                )
            }

        } ?: ResultAPI.OnError(UseCaseException.GenericException(errorMessage = errorMessage))


    /**
     * Get the next desired status for a garage door
     */
    private fun getDesiredStatus(lastDeviceState: String): String =

        when (lastDeviceState) {
            "closed" -> {
                // An open or closed status is recorded as is, and deviceState becomes the state
                // the door should move away from.
                this.lastDeviceState = lastDeviceState
                this.deviceState = "closed"
                "open"
            }
            "open" -> {
                this.lastDeviceState = lastDeviceState
                this.deviceState = "open"
                "close"
            }
            "opening" -> {
                // A door reported as "opening" is treated as closed, so the next command is
                // "open". "closing" is treated in the same way as open.
                this.lastDeviceState = lastDeviceState
                this.deviceState = "closed"
                "open"
            }
            "closing" -> {
                this.lastDeviceState = lastDeviceState
                this.deviceState = "open"
                "close"
            }
            else -> {
                // Any other state: fall back to the last known open or closed state

                if (this.lastDeviceState == "open")
                    // For any other status, such as "stopped", the last open or closed status is
                    // reused, and "closed" is assumed when there is none. lastDeviceState is not
                    // updated here.
                    deviceState = this.lastDeviceState.orDefault()
                else if (this.lastDeviceState == "closed")
                    deviceState = this.lastDeviceState.orDefault()
                else deviceState = "closed"

                // Example: status "stopped" after a toggle from "open" gives deviceState "open"
                // and target "close". With no earlier toggle the target is "open".
                if (this.lastDeviceState == "open") "close" else "open"
            }
        }

    /**
     * Verify change status, retrying until the state changes or the attempt limit is reached
     */
    private suspend fun verifyChangeStatusGarageDoor(
        deviceState: String,
        token: String,
        serialNumber: String
    ): ResultAPI<GarageDoorModel> {
        // Each retry starts a new async block inside the previous one on Dispatchers.Default, so
        // the waits nest up to MAX_ATTEMPTS levels deep.
        deferred = viewModelScope.async(Dispatchers.Default) {
            // Waits 5 seconds before every check, the first included.
            delay(DELAY)
            when (val result = verifyGarageDoorStatus(deviceState, token, serialNumber)) {
                is ResultAPI.OnSuccess -> result
                is ResultAPI.OnError -> {
                    // Counts every failed check, whatever kind of error it was.
                    attempts++
                    if (result.error is NoChangeStatusException && attempts < MAX_ATTEMPTS)
                        // Retries only on "no change" while the count is below 12. For example,
                        // the 12th no-change result makes attempts 12 and is returned. Other
                        // errors are returned at once.
                        verifyChangeStatusGarageDoor(deviceState, token, serialNumber)
                    else
                        result
                }
            }
        }
        // Returns the final result of the whole retry chain.
        return deferred.await()
    }

    /**
     * Verify change status for a garage door
     */
    private suspend fun verifyGarageDoorStatus(
        deviceState: String,
        token: String,
        serialNumber: String
    ): ResultAPI<GarageDoorModel> {
        val params = GetGarageDoorStatusUseCase.Params(
            myQToken = token,
            accountDN = parametersProvider.customerId.orDefault(),
            serialNumber = serialNumber,
            token = parametersProvider.token,
        )

        // A failed request is mapped by getDefaultError, while a successful one is checked against
        // the expected state.
        return when (val result = getGarageDoorStatusUseCase.getGarageDoorStatus(params)) {
            is ResultAPI.OnSuccess -> {
                val garageDoor = result.data.garageDoor
                // An unchanged state, or an opening or closing state as given by the resource
                // manager, counts as "no change". The error carries the compared state, not the
                // reported one.
                if (deviceState == garageDoor.deviceState ||
                    garageDoor.deviceState == garageDoorResourceManager.getOpeningState() ||
                    garageDoor.deviceState == garageDoorResourceManager.getClosingState()
                ) {
                    ResultAPI.OnError(
                        NoChangeStatusException(
                            deviceStatus = deviceState,
                            canRemoteOpen = garageDoor.canRemoteOpen,
                            canRemoteClose = garageDoor.canRemoteClose,
                            isSelected = garageDoor.isSelected
                        )
                    )
                } else {
                    // Only "open" and "closed" count as a finished change. "stopped" and any
                    // unknown state become errors with their own messages.
                    when (garageDoor.deviceState) {
                        "stopped" ->
                            ResultAPI.OnError(
                                GarageStatusException(
                                    deviceStatus = garageDoor.deviceState,
                                    lastDeviceStatus = lastDeviceState.orDefault(),
                                    canRemoteOpen = garageDoor.canRemoteOpen,
                                    canRemoteClose = garageDoor.canRemoteClose,
                                    isSelected = garageDoor.isSelected,
                                    errorMessage = garageDoorResourceManager.getStoppedErrorMessage()
                                )
                            )
                        "open",
                        "closed" ->
                            ResultAPI.OnSuccess(
                                GarageDoorModel(
                                    garageName = garageDoor.deviceName,
                                    gatewayName = garageDoor.gatewayName,
                                    deviceState = garageDoor.deviceState,
                                    serialNumber = garageDoor.serialNumber,
                                    canRemoteOpen = garageDoor.canRemoteOpen,
                                    canRemoteClose = garageDoor.canRemoteClose,
                                    isSelected = garageDoor.isSelected
                                )
                            )
                        else -> {
                            ResultAPI.OnError(
                                GarageStatusException(
                                    deviceStatus = garageDoor.deviceState,
                                    lastDeviceStatus = lastDeviceState.orDefault(),
                                    canRemoteOpen = garageDoor.canRemoteOpen,
                                    canRemoteClose = garageDoor.canRemoteClose,
                                    isSelected = garageDoor.isSelected,
                                    errorMessage = garageDoorResourceManager.getUnknownStatusErrorMessage()
                                )
                            )
                        }
                    }

                }

            }
            is ResultAPI.OnError -> {
                // Request failures become a GenericException with the default message, keeping the
                // code only when the error is already a GenericException.
                getDefaultError(result.error)
            }
        }

    }
    //endregion Private Methods

    //region Companion Object
    companion object {
        /**
         * An empty value means no state is known yet, which verifyBackgroundState checks for.
         */
        private const val DEFAULT_DEVICE_STATE = ""
        /**
         * Milliseconds between background checks: 30 seconds.
         */
        private const val DELAY_DEFAULT = 30000L
        /**
         * Milliseconds before each check after a toggle: 5 seconds.
         */
        private const val DELAY = 5000L
        /**
         * Together with DELAY, this limits the verification after a toggle to about 60 seconds.
         */
        private const val MAX_ATTEMPTS = 12
    }
    //endregion Companion Object

}
