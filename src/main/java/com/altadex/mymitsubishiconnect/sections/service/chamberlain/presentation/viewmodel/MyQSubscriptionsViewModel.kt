/*
 * Requests MyQ subscriptions in the view model's coroutine scope and reports through two LiveData
 * fields: subscriptionsList is updated on success, and error gets the exception message on
 * failure.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.GetMyQSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQSubscriptionModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

class MyQSubscriptionsViewModel(
    private val getAvailableMyQSubscriptionsUseCase: GetMyQSubscriptionsUseCase,
) : ViewModel() {

    var subscriptionsList: MutableLiveData<List<MyQSubscriptionModel>> = MutableLiveData()
    val error = MutableLiveData<String>()

    fun getMyQSubscriptions() {
        viewModelScope.launch{
            // Because it runs in viewModelScope, the request is cancelled when the view model is
            // cleared, and results are set through value on the scope's main dispatcher.
            when (val response = getAvailableMyQSubscriptionsUseCase.getSubscriptions()) {
                is ResultAPI.OnSuccess -> {
                    subscriptionsList.value = listOf()
                }
                is ResultAPI.OnError -> error.value = response.exception.message
            }
        }
    }
}
