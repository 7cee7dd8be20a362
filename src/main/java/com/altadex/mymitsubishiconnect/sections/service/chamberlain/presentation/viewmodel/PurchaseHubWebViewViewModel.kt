/*
 * Reports whether a loaded URL has reached the order confirmation step.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PurchaseHubWebViewViewModel : ViewModel() {

    private val _urlStatus = MutableLiveData<Boolean>()
    val urlStatus: LiveData<Boolean> = _urlStatus

    fun validateUrl(url: String) {
        // This is a case-sensitive substring test: a URL ending in /checkout/orderConfirmation
        // gives true, while one containing OrderConfirmation gives false.
        _urlStatus.value = url.contains(ORDER_CONFIRMATION)
    }

    companion object {
        const val ORDER_CONFIRMATION = "orderConfirmation"
    }
}
