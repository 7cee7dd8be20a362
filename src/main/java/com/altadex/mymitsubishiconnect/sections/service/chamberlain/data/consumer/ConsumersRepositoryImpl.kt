/*
 * Implements ConsumersRepository by passing every call straight to ConsumersDataSource, with
 * arguments in the same order. It adds no caching, mapping or error handling of its own, so
 * whatever the data source returns reaches the caller unchanged. A null oemName is passed through
 * as is.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository

internal class ConsumersRepositoryImpl(
	private val dataSource: ConsumersDataSource,
) : ConsumersRepository {
	override suspend fun fetchConsumerVid(
		vin: String,
		accountDN: String,
		vehicleModel: String,
		vehicleYear: String,
		token: String,
		oemName: String?,
	) = dataSource.fetchConsumerVid(
		vin,
		accountDN,
		vehicleModel,
		vehicleYear,
		token,
		oemName,
	)

	override suspend fun linkConsumer(
		myQToken: String,
		accountDN: String,
		vin: String,
		token: String,
		oemName: String?,
	) = dataSource.linkConsumer(
		myQToken,
		accountDN,
		vin,
		token,
		oemName,
	)

	/**
	 * Keyed by VIN and account.
	 */
	override suspend fun fetchUserConsumerVid(
		vin: String,
		accountDN: String,
		token: String,
		oemName: String?,
	) = dataSource.fetchUserConsumerVid(vin, accountDN, token, oemName)
}
