/*
 * Sends the garage consumer calls to the backend: each method wraps its arguments in a request
 * object and hands it to executeService, with the DTO class that matches its ResultAPI type.
 * executeService comes from the APIServiceNetwork passed to the constructor, so this class keeps
 * no state of its own.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.remote

import app.service.garage.GetConsumerVidRequest
import app.service.garage.GetUserConsumerVidRequest
import app.service.garage.SaveConsumerLinkRequest
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.services.chamberlain.GetConsumerVidModel
import com.valrira.atsp.service.model.services.chamberlain.SaveConsumerLinkModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.ConsumersDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.model.ConsumerLinkDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.model.ConsumerVidDTO
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Delegating APIServiceNetwork to executor forwards every member of that interface to it, which is
 * how executeService is in scope here.
 */
class ConsumeLinkRemoteDataSource(private val executor: APIServiceNetwork): ConsumersDataSource,
    APIServiceNetwork by executor {
    override suspend fun fetchConsumerVid(vin: String, accountDN:String,vehicleModel: String, vehicleYear: String, token:String, oemName:String?): ResultAPI<ConsumerVidDTO> {
        return executeService(
            GetConsumerVidRequest(GetConsumerVidModel(vin, accountDN, vehicleModel, vehicleYear), token,oemName),
            ConsumerVidDTO::class.java
        )
    }

    override suspend fun linkConsumer(myQToken: String, accountDN: String,vin:String,token:String,oemName:String?): ResultAPI<ConsumerLinkDTO> {
        return executeService(
            SaveConsumerLinkRequest(SaveConsumerLinkModel(accountDN,vin),myQToken,token,oemName),
            ConsumerLinkDTO::class.java
        )    }

    override suspend fun fetchUserConsumerVid(vin: String, accountDN: String,token:String,oemName:String?): ResultAPI<ConsumerVidDTO> {
        // GetUserConsumerVidRequest takes accountDN before vin, the reverse of this method's
        // parameter order.
        val result=executeService(
            GetUserConsumerVidRequest(accountDN,vin,token,oemName),
            ConsumerVidDTO::class.java
        )
        // An HTTP 404 from the service is reported as NotFound
        if(result is ResultAPI.OnError && result.exception is Error && (result.exception as Error).statusCode==404)
            // Only this case is rewritten: a success, a non-Error exception or any other status
            // code is returned unchanged.
            return ResultAPI.OnError(UseCaseException.NotFound)
        else
            return result
    }

}
