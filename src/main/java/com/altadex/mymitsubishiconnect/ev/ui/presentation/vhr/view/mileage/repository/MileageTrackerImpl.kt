/*
 * Fetches mileage tracker data from the remote data source, using the device's current time zone,
 * and can also start remote vehicle operations as a flow. getData passes success and error results
 * through as ResultAPI, rethrows coroutine cancellation, and turns any other exception into an
 * error result. performVHROperation opens a channel flow that does one of two things: it hands a
 * response handler to a VHR operation already in progress, or it sends analytics and starts the
 * named operation. The flow then stays open until its collector closes it.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI
import com.altadex.mymitsubishiconnect.ev.data.remote.MileageTrackerRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.extras.TimezoneManager
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive

class MileageTrackerImpl(
  private val mileageTrackerDataSource: MileageTrackerRemoteDataSource,
  parameters: EvParametersProvider,
  analytics: EvFirebaseAnalytics
): BaseRepository(parameters, analytics), MileageTrackerRepository {

  private fun performVHROperation(
    roName: String, pin: String?, options: HashMap<String, Any>
  ): Flow<ROResultAPI<Any>> {
    return channelFlow {
      // The handler is created for this producer scope and is held until the flow closes.
      var rh: ResponseHandler2? = getResponseHandlerBlock(roName = roName, scope = this)
      val vehicle = parameters.vehicle
      if (vehicle == null) {
        if (isActive)
          trySend(ROResultAPI.Error(Throwable("parameters.getVehicle() == null")))
        close()
      }

      // The running operation is reused, by swapping in the new handler, only when a VHR operation
      // is already in progress; every other case, including a fresh VHR request, sends analytics
      // and starts the operation.
      if (vehicle != null &&
        vehicle.isROInProcess &&
        roName.equals(RemoteOperationConstants.OperationName.RemoteVHR.toString(), ignoreCase = true))
      {
        vehicle.updateResponseDelegate(rh)
      } else {
        analytics.sendROAnalytics(roName)
        vehicle?.performOperation(roName, pin, options, rh)
      }

      awaitClose {
        // Drop the handler so it no longer holds the closed scope
        rh = null
      }
    }
  }

  override suspend fun getData(vin: String, isImperial: String): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
    return try {
      val response = mileageTrackerDataSource.getMileageTrackerData(vin, isImperial,TimezoneManager.currentTimezoneId)
      when (response) {
        is ResultAPI.OnSuccess -> {
          ResultAPI.OnSuccess(response.data)
        }
        is ResultAPI.OnError -> {
          response
        }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ResultAPI.OnError(UseCaseException.NullParameters)
    }
  }
}
