package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.ConsumersRepository

/**
 * Forwards every call to ConsumersDataSource in the same argument order, so both signatures must
 * stay aligned.
 */
internal class ConsumersRepositoryImpl(
	private val dataSource: ConsumersDataSource,
) : ConsumersRepository {
	override suspend fun linkConsumer(
		baseUri: String,
		applicationId: String,
		token: String,
		vin: String,
		accountDn: String,
		consumerId: String?,
	) = dataSource.linkConsumer(
		baseUri,
		applicationId,
		token,
		vin,
		accountDn,
		consumerId,
	)

	override suspend fun fetchConsumerVid(
		baseUri: String,
		applicationId: String,
		token: String,
		accountDn: String,
		consumerId: String?,
	) = dataSource.fetchConsumerVid(
		baseUri,
		applicationId,
		token,
		accountDn,
		consumerId,
	)

	/**
	 * Unlinking is keyed by vid alone, not by VIN or consumer id.
	 */
	override suspend fun unlinkConsumer(
		baseUri: String,
		applicationId: String,
		token: String,
		vid: String?,
	) = dataSource.unlinkConsumer(baseUri, applicationId, token, vid)
}
