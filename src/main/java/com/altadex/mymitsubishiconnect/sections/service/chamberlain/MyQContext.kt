/*
 * Carries the use cases, subscription list and current connection state shared by the MyQ states.
 * Calling execute hands the context to the current state's connect. A state can change myQState
 * and call execute again to chain into the next state, as ConnectedPackage does. A new context
 * starts in ConnectedPackage.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager.RefreshSaveTokenManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetUserConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription.SaveMyQSubscriptionUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.domain.manager.SubscriptionManager
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

data class MyQContext(
    val tokenUseCase: GetCurrentTokenUseCase,
    val consumerVidUseCase: GetUserConsumerVidUseCase,
    val parametersProvider: ParametersProvider,
    val getGarageDoorListUseCase: GetGarageDoorListUseCase,
    val subscriptionManager: SubscriptionManager,
    private val refreshAndSaveTokenManager: RefreshSaveTokenManager,
    val saveSubscriptionUseCase: SaveMyQSubscriptionUseCase,
    var subscriptionsList: List<SubscriptionModel> = emptyList(),
    var myQState: MyQConnectionState = ConnectedPackage()
) {
    /**
     * Runs whichever state is current at call time; a state that sets a new state and calls
     * execute runs that state within the same call.
     */
    suspend fun execute(): ResultAPI<*> = myQState.connect(this)

    /**
     * Reads the same field as myQState, and setState is equivalent to assigning myQState directly.
     */
    val state: MyQConnectionState get() = myQState

    fun setState(state: MyQConnectionState) {
        myQState = state
    }

    /**
     * Reads the same field as subscriptionsList, and setSubscriptions is equivalent to assigning
     * it directly. Since this is a data class, equals and copy also include both var fields.
     */
    val subscriptions: List<SubscriptionModel> get() = subscriptionsList

    fun setSubscriptions(subscriptions: List<SubscriptionModel>) {
        subscriptionsList = subscriptions
    }
}
