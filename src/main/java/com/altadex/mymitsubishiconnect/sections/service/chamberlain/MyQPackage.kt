/*
 * Runs the first step of the MyQ connection flow. It picks a Chamberlain subscription that
 * qualifies, saves it, switches the context to PairedAccount, and returns whatever
 * context.execute() yields for that next state. When no subscription qualifies, it returns
 * OnSuccess(false) rather than an error, so the caller sees the result "not connected" instead of
 * a failure.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain

import android.util.Log
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.SaveMyQSubscriptionUseCase
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class MyQPackage : MyQConnectionState {

    private fun advanceToPairedAccount(context: MyQContext) {
        context.setState(PairedAccount())
    }

    override suspend fun connect(context: MyQContext): ResultAPI<*> {

        // First active, non-dealer Chamberlain subscription that the context accepts
        val result = context.subscriptions
            .find {
                // Each check is ANDed onto the previous one, so the first subscription that passes
                // all five wins. A null service gives a null type, which is not "Dealer" and so
                // passes that check, while its subcategory falls back to orDefault().
                var condition = it.status == SubscriptionStatus.ACTIVE
                condition =
                    condition && it.category == ServiceEnum.CHAMBERLAIN_SERVICE.category
                condition =
                    condition && it.service?.subcategory.orDefault() == ServiceEnum.CHAMBERLAIN_SERVICE.subcategory
                condition =
                    condition && context.subscriptionManager.isSubscriptionValid(it)
                condition =
                    condition && it.service?.type != "Dealer"

                condition
            }

        Log.e("requestState", "result -> $result")

        if (result == null) {
            return ResultAPI.OnSuccess(false)
        }

        // The subscription is saved before the state changes, so it is already stored when the
        // next state runs.
        val params = SaveMyQSubscriptionUseCase.Params(result)
        context.saveSubscriptionUseCase.saveSubscription(params)

        advanceToPairedAccount(context)
        return context.execute()

    }

}
