/*
 * Fetches a vehicle's mileage tracker data for one month from the remote service. The token and
 * VIN come from the shared network executor's parameters, and a null in either returns a
 * NoVehicleException error. Otherwise a VhrMileageTrackerCall is built and run through the
 * delegated execute, decoding into the same response type that charging history uses.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository.MileageTrackerDataSource
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import vehicle.history.VhrMileageTrackerCall

class MileageTrackerRemoteDataSource constructor(
	private val networkExecutor: NetworkApiExecutor
) : MileageTrackerDataSource, ApiInterface by networkExecutor {
	override suspend fun getMileageTrackerData(
		year: String,
		month: String,
		preferredTimezone: String
	): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
		// The token is only checked for presence; the request itself receives the VIN, year, month
		// and timezone.
		networkExecutor.parameters.token ?: return ResultAPI.OnError(NoVehicleException("Token == null"))
		val vin = networkExecutor.parameters.vin ?: return ResultAPI.OnError(NoVehicleException("Vin == null"))

		DLog.logDebug("MileageTrackerRemoteDataSource", "Month: $month -  Year $year preferredTimezone $preferredTimezone")
		return execute(
			VhrMileageTrackerCall(vin, year, month, preferredTimezone),
			GetMileageTrackerOrChargingHistoryResponse::class.java
		)
	}

}
