/*
 * Unlinks the MyQ account in three ordered steps: read the stored token, send it with the customer
 * ID, VIN and JWT from the parameters provider to the unlink use case, then delete the local
 * token. Each step runs only after the one before succeeds. unlinkStatus then holds either the
 * success message or one generic error, so observers cannot tell which step failed.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.DeleteTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UnlinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class MyQUnlinkAccountViewModel(
    private val resourceManager: ChamberlainResourceManager,
    private val unlinkUseCase: UnlinkUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val deleteTokenUseCase: DeleteTokenUseCase,
) : ViewModel() {

    private val _unlinkStatus = MutableLiveData<ResultAPI<String>>()
    val unlinkStatus: LiveData<ResultAPI<String>> get() = _unlinkStatus

    fun unLinkAccount() {
        viewModelScope.launch {
            when (val response = getCurrentTokenUseCase.execute()) {
                is ResultAPI.OnSuccess -> {
                    // The success payload is read as a MyQTokenEntity, and its access and refresh
                    // tokens go into the unlink request.
                    callUnLinkAccount(response.data as MyQTokenEntity)
                }
                is ResultAPI.OnError -> {
                    _unlinkStatus.value = getDefaultError()
                }
            }
        }
    }

    private suspend fun callUnLinkAccount(tokenEntity: MyQTokenEntity) {
        val params = UnlinkUseCase.Params(
            accessToken = tokenEntity.token,
            refreshToken = tokenEntity.refreshToken,
            customerId = parametersProvider.customerId,
            vin = parametersProvider.vin,
            jwtToken = parametersProvider.token,
        )
        // Only the result type is checked and the response payload is ignored. The local token is
        // deleted only after the remote unlink succeeds, so a failed remote call leaves the stored
        // token in place.
        when (unlinkUseCase.execute(params)) {
            is ResultAPI.OnSuccess -> removeCurrentData()
            is ResultAPI.OnError -> {
                _unlinkStatus.value = getDefaultError()
            }
        }
    }

    private fun removeCurrentData() {
        // This is a plain call, not a suspending one, and the success message is posted only after
        // the local deletion succeeds.
        when (deleteTokenUseCase.execute()) {
            is ResultAPI.OnSuccess -> {
                _unlinkStatus.value = ResultAPI.OnSuccess(resourceManager.getSuccessMessage())
            }
            is ResultAPI.OnError -> _unlinkStatus.value = getDefaultError()
        }
    }

    /**
     * Every failure path relies on this default, so the posted error text never carries the
     * underlying exception's message.
     */
    private fun getDefaultError(message: String = resourceManager.getErrorMessage()): ResultAPI.OnError {
        return ResultAPI.OnError(Throwable(message))
    }

}
