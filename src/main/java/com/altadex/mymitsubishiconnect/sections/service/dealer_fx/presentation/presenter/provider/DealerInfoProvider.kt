package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerInfoContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerInfoPresenter

/**
 * The provider for Dealer Info Presenter.
 * @constructor Creates the provider simple
 */
class DealerInfoProvider {
    /**
     * Creates an implementation of [DealerInfoContract.Presenter].
     * @param view View to be used.
     * @return New DealerInfo presenter instance.
     */
    fun createPresenter(view: DealerInfoContract.View): DealerInfoContract.Presenter = DealerInfoPresenter(view)
}
