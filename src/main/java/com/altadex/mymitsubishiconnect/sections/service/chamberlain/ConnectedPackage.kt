/*
 * Starting connection state that looks for an active SERVICE subscription whose service type is
 * not Dealer.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ConnectedPackage : MyQConnectionState {

    override suspend fun connect(context: MyQContext): ResultAPI<*> {
        val myQSubscription = context.subscriptionsList
            .firstOrNull {
                // A subscription with a null service passes the Dealer check.
                it.status == SubscriptionStatus.ACTIVE && it.category == SERVICE_SUBSCRIPTION &&
                        it.service?.type != "Dealer"
            }
        // On a match, the context switches to MyQPackage and runs it at once, so the result is
        // that state's result. With no match the result is OnSuccess(false).
        return if (myQSubscription != null) {
            context.myQState = MyQPackage()
            return context.execute()
        } else {
            ResultAPI.OnSuccess(false)
        }
    }

    companion object {
        private const val SERVICE_SUBSCRIPTION = "SERVICE"
    }
}
