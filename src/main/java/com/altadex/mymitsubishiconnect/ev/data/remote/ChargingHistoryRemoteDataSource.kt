/*
 * Fetches a vehicle's monthly charging history from the remote service. The token and VIN come
 * from the shared network executor's parameters, and a null in either ends the call with a
 * NoVehicleException error. Otherwise a VhrChargingHistoryCall is built and run through execute,
 * which this class gets by delegating ApiInterface to the same executor.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.ChargingHistoryDataSource
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import vehicle.history.VhrChargingHistoryCall

class ChargingHistoryRemoteDataSource constructor(
	private val networkExecutor: NetworkApiExecutor
) : ChargingHistoryDataSource, ApiInterface by networkExecutor {
	override suspend fun getChargingHistoryData(year: String, month: String, preferredTimezone: String): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
		// The token is only checked for presence and is not passed to the request, but a missing
		// token still stops the call before any request is built.
		networkExecutor.parameters.token ?: return ResultAPI.OnError(NoVehicleException("Token == null"))
		val vin = networkExecutor.parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))

		DLog.logDebug("ChargingHistoryRemoteDataSource", "Month: $month -  Year $year preferredTimezone $preferredTimezone")
		return execute(
			VhrChargingHistoryCall(vin, year, month, preferredTimezone),
			GetMileageTrackerOrChargingHistoryResponse::class.java
		)
	}

}
