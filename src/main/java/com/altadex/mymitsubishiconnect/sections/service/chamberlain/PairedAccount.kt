/*
 * Runs the second step of the MyQ connection flow. It first needs a stored, non-empty token, then
 * asks the consumer-vid use case about the vehicle and customer given by the parameters provider.
 * On success it moves the context to ConnectedGarage with the stored token entity and returns what
 * context.execute() yields. A missing token or a NotFound answer ends with OnSuccess(false), and
 * any other outcome becomes a GenericException error.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.consumer.GetUserConsumerVidUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class PairedAccount : MyQConnectionState {

    private fun advanceToConnectedGarage(entity: MyQTokenEntity, context: MyQContext) {
        context.setState(ConnectedGarage(entity))
    }

    override suspend fun connect(context: MyQContext): ResultAPI<*> {

        val resultToken = context.tokenUseCase.execute()

        if (resultToken !is ResultAPI.OnSuccess) {
            return ResultAPI.OnSuccess(false)
        }

        // Length is never negative, so this rejects only the empty token; a single space, with
        // length 1, still passes.
        if (resultToken.data.token.length <= 0) {
            return ResultAPI.OnSuccess(false)
        }

        val params = GetUserConsumerVidUseCase.Params(
            context.parametersProvider.getVin(),
            context.parametersProvider.getCustomerId(),
            context.parametersProvider.getToken(),
        )

        val result = context.consumerVidUseCase.getUserConsumerVid(params)

        when (result) {
            is ResultAPI.OnSuccess -> {
                // The entity passed on is the token record read at the start, not anything
                // returned by the consumer-vid call.
                advanceToConnectedGarage(resultToken.data, context)
                return context.execute()
            }
            is ResultAPI.OnError -> {
                when (result.exception) {
                    is UseCaseException.NotFound -> {
                        return ResultAPI.OnSuccess(false)
                    }
                    else -> {
                        // The original exception is replaced, so its type and message do not reach
                        // the caller.
                        return ResultAPI.OnError(UseCaseException.GenericException())
                    }
                }
            }
            else -> {
                return ResultAPI.OnError(UseCaseException.GenericException())
            }
        }

    }

}
