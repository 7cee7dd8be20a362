/*
 * Connection state holding a saved token that fetches the garage door list and reports whether any
 * doors came back.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ConnectedGarage(
    private val token: MyQTokenEntity
) : MyQConnectionState {

    override suspend fun connect(context: MyQContext): ResultAPI<*> {
        // Null fields are passed through orDefault instead of failing.
        val request = GetGarageDoorListUseCase.Params(
            myQToken = token.token.orDefault(),
            accountDN = context.parametersProvider.customerId.orDefault(),
            token = context.parametersProvider.token.orDefault()
        )
        // An error result is returned as is. A success becomes OnSuccess(true) when at least one
        // garage door exists and OnSuccess(false) for an empty list.
        return when (val result = context.getGarageDoorListUseCase.getGarageDoorList(request)) {
            is ResultAPI.OnError -> result
            is ResultAPI.OnSuccess -> {
                if (result.data.garageDoors.isNotEmpty()) {
                    ResultAPI.OnSuccess(true)
                } else {
                    ResultAPI.OnSuccess(false)
                }
            }
        }
    }

}
