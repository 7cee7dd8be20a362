/*
 * Builds only MyQSubscriptionsViewModel from a single generic use case and rejects every other
 * class.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.GetMyQSubscriptionsUseCase

class ViewModelFactory(val usecase:UseCase): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when modelClass is MyQSubscriptionsViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(MyQSubscriptionsViewModel::class.java)) {
            // The use case is cast down here, so one that is not a GetMyQSubscriptionsUseCase
            // throws ClassCastException.
            return MyQSubscriptionsViewModel(usecase as GetMyQSubscriptionsUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
