/*
 * Runs a cancel-and-unlink flow for a MyQ subscription and reports the outcome through two
 * LiveData streams. getSubscriptionDetails must finish first, because it stores the chosen
 * subscription in subscriptionStatus and cancelSubscription later reads that stored value.
 * cancelSubscription then gets the current token, cancels the stored subscription, unlinks the
 * account and deletes the local token. Each step runs only if the step before it succeeded. Every
 * failure on this chain posts an error to unlinkStatus, and full success posts the resource
 * manager's success message there.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.DeleteTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UnlinkUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.GetMyQSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.sections.service.domain.usecase.CancelSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class MyQCancelSubscriptionViewModel(
    private val resourceManager: ChamberlainResourceManager,
    private val unlinkUseCase: UnlinkUseCase,
    private val getCurrentTokenUseCase: GetCurrentTokenUseCase,
    private val parametersProvider: ParametersProvider,
    private val deleteTokenUseCase: DeleteTokenUseCase,
    private val getMyQSubscriptionsUseCase: GetMyQSubscriptionsUseCase,
    private val cancelSubscriptionsUseCase: CancelSubscriptionsUseCase
): ViewModel() {

    /**
     * Set through .value, which LiveData accepts only on the main thread. viewModelScope launches
     * on the main dispatcher, so the writes below are allowed.
     */
    private val _unlinkStatus = MutableLiveData<ResultAPI<String>>()
    /**
     * Holds more than a result for the UI: callCancelSubscription also reads it as state to find
     * the order to cancel.
     */
    private val _subscriptionStatus = MutableLiveData<ResultAPI<SubscriptionModel>>()

    val unlinkStatus: LiveData<ResultAPI<String>>
        get() = _unlinkStatus

    val subscriptionStatus: LiveData<ResultAPI<SubscriptionModel>>
        get() = _subscriptionStatus

    /**
     * Reads the stored subscription instead of fetching it again. If getSubscriptionDetails has
     * not completed, the value is null and the method returns without posting anything, so
     * observers of unlinkStatus get no result.
     */
    private suspend fun callCancelSubscription(current: MyQTokenEntity) {
        when (val subscriptionApi = subscriptionStatus.value) {
            is ResultAPI.OnSuccess -> {
                // A missing orderId or sku falls back to orDefault(), and skuList always holds
                // exactly one entry.
                val params = CancelSubscriptionsUseCase.Params(
                    token = parametersProvider.getToken(),
                    vin = parametersProvider.getVin(),
                    orderId = subscriptionApi.data.orderId.orDefault(),
                    skuList = arrayOf(subscriptionApi.data.service?.sku.orDefault())
                )

                when (val response = cancelSubscriptionsUseCase.cancelSubscriptions(params)) {
                    is ResultAPI.OnSuccess -> {
                        // Any value other than true, including false, is reported as the default
                        // error, and the unlink is skipped.
                        if (response.data == true) {
                            callUnLinkAccount(current)
                        } else {
                            _unlinkStatus.value = getDefaultError()
                        }
                    }
                    is ResultAPI.OnError -> {
                        _unlinkStatus.value = getDefaultError()
                    }
                }
            }
            is ResultAPI.OnError -> {
                _unlinkStatus.value = getDefaultError()
            }
            null -> {}
        }
    }

    private suspend fun callUnLinkAccount(current: MyQTokenEntity) {
        val params = UnlinkUseCase.Params(
            accessToken = current.token,
            refreshToken = current.refreshToken,
            customerId = parametersProvider.getCustomerId(),
            vin = parametersProvider.getVin(),
            jwtToken = parametersProvider.getToken()
        )

        // Only the type of the unlink result matters here; its payload is ignored.
        when (unlinkUseCase.execute(params)) {
            is ResultAPI.OnSuccess -> {
                removeCurrentData()
            }
            is ResultAPI.OnError -> {
                // Failures in unlinking or deleting the token carry a GenericException, while
                // earlier failures carry a Throwable with a message, so observers can get either
                // kind.
                _unlinkStatus.value = getGenericError()
            }
        }
    }

    /**
     * The default argument is evaluated on each call, so the message is read from the resource
     * manager every time.
     */
    private fun getDefaultError(
        message: String = resourceManager.getDefaultErrorMessage()
    ): ResultAPI.OnError {
        val error = Throwable(message)
        return ResultAPI.OnError(error)
    }

    private fun getGenericError(): ResultAPI.OnError {
        return ResultAPI.OnError(UseCaseException.GenericException())
    }

    /**
     * Runs only after the server-side unlink succeeds. Success is reported only once the local
     * token has been deleted as well.
     */
    private fun removeCurrentData() {
        when (deleteTokenUseCase.execute()) {
            is ResultAPI.OnError -> {
                _unlinkStatus.value = getGenericError()
            }
            is ResultAPI.OnSuccess -> {
                _unlinkStatus.value = ResultAPI.OnSuccess(resourceManager.getSuccessMessage())
            }
        }
    }

    fun cancelSubscription() {
        viewModelScope.launch {
            // The token is fetched first because the unlink step needs its access and refresh
            // tokens.
            when (val tokenResponse = getCurrentTokenUseCase.execute()) {
                is ResultAPI.OnError -> {
                    _unlinkStatus.value = getDefaultError()
                }
                is ResultAPI.OnSuccess -> {
                    callCancelSubscription(tokenResponse.data)
                }
            }
        }
    }

    fun getSubscriptionDetails() {
        viewModelScope.launch {
            when (val response = getMyQSubscriptionsUseCase.getSubscriptions()) {
                is ResultAPI.OnSuccess -> {
                    // Picks the first subscription that is ACTIVE and whose service subcategory
                    // matches the Chamberlain service; a null service never matches. For example,
                    // given [matching but inactive, matching and active], the second one is
                    // chosen.
                    val subscription = response.data.firstOrNull {
                        it.service?.subcategory == ServiceEnum.CHAMBERLAIN_SERVICE.subcategory &&
                                it.status == SubscriptionStatus.ACTIVE
                    }
                    if (subscription != null) {
                        _subscriptionStatus.value = ResultAPI.OnSuccess(subscription)
                    } else {
                        _subscriptionStatus.value = getDefaultError()
                    }
                }
                else -> {
                    _subscriptionStatus.value = getDefaultError()
                }
            }
        }
    }

}
