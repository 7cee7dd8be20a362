/*
 * Selects a garage door by serial number and publishes the outcome for the screen to observe.
 * selectGarageDoor first reads the stored token synchronously. Only when that succeeds does it
 * launch a coroutine that builds the request from the token and the customer identifiers and calls
 * the use case. Success becomes a GarageDoorModel, while a missing token or a failed call becomes
 * the same error carrying the default message.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.SelectGarageDoorUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI

import kotlinx.coroutines.launch

class SelectGarageDoorViewModel(
    private val selectGarageDoorUseCase: SelectGarageDoorUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val garageDoorResourceManager: GarageDoorResourceManager
) : ViewModel() {

    private val _selectGaragesStatus: MutableLiveData<ResultAPI<GarageDoorModel>> =
        MutableLiveData()
    val selectGaragesStatus: LiveData<ResultAPI<GarageDoorModel>> = _selectGaragesStatus

    /**
     * Returns null on any non-success result after already posting the default error, so callers
     * simply stop on null without reporting the failure again.
     */
    private fun getCurrentToken(): MyQTokenEntity? {
        val resultTokenAPI = getCurrentTokenUseCase.execute()

        return if (resultTokenAPI is ResultAPI.OnSuccess) {
            resultTokenAPI.data
        } else {
            _selectGaragesStatus.value = getDefaultError()
            null
        }
    }

    /**
     * The message is read from the resource manager at each call, not cached, and the wrapped
     * Throwable carries only that text.
     */
    private fun getDefaultError(
        errorMessage: String = garageDoorResourceManager.getDefaultErrorMessage()
    ) = ResultAPI.OnError(Throwable(errorMessage))

    fun selectGarageDoor(serialNumber: String) {
        getCurrentToken()?.let { myQTokenEntity ->
            viewModelScope.launch {
                // accountDN and token are read from the parameters provider when the coroutine
                // runs, separately from the garage-door token obtained above.
                val selectGarageDoorRequest = SelectGarageDoorUseCase.Params(
                    myQToken = myQTokenEntity.token,
                    serialNumber = serialNumber,
                    accountDN = parametersProvider.getCustomerId(),
                    token = parametersProvider.getToken()
                )

                selectGarageDoorUseCase.selectGarageDoor(
                    selectGarageDoorRequest
                ).let { result ->
                    if (result is ResultAPI.OnSuccess) {
                        // Copies the seven fields of the returned garage door in the order
                        // GarageDoorModel's constructor expects them.
                        _selectGaragesStatus.value = ResultAPI.OnSuccess(
                            GarageDoorModel(
                                result.data.garageDoor.deviceName,
                                result.data.garageDoor.isSelected,
                                result.data.garageDoor.serialNumber,
                                result.data.garageDoor.deviceState,
                                result.data.garageDoor.gatewayName,
                                result.data.garageDoor.canRemoteOpen,
                                result.data.garageDoor.canRemoteClose
                            )
                        )
                    } else if (result is ResultAPI.OnError) {
                        // The use case's own error is replaced by the default message, and a
                        // result that is neither OnSuccess nor OnError leaves the status
                        // unchanged.
                        _selectGaragesStatus.value = getDefaultError()
                    }
                }
            }
        }
    }
}
