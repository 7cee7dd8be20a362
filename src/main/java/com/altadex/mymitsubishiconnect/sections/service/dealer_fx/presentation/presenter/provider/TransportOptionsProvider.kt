/*
 * Builds a transport-options presenter from the view, Android-backed transport option resources
 * and a string-to-service view-model mapper. It holds no state, so each call constructs its own
 * resources and mapper objects.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import android.content.res.Resources
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TransportOptionsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TransportOptionsPresenter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper.StringToServiceViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.resources.TransportOptionsAndroidResources

class TransportOptionsProvider {

    fun createPresenter(view: TransportOptionsContract.View, resources: Resources): TransportOptionsContract.Presenter {
        return TransportOptionsPresenter(view, TransportOptionsAndroidResources(), StringToServiceViewModelMapper())
    }
}
