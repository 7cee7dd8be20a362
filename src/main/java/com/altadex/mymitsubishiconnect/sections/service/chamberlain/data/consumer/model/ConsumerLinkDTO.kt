/*
 * Gson model of a linked consumer. The JSON key vin_pair maps to vinPair and reuses
 * ConsumerVidDTO's VinPairDTO, while accountDN and id keep their property names.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.model

import com.google.gson.annotations.SerializedName
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerLinkEntity

class ConsumerLinkDTO(
	override val consumer: ConsumerLink,
) : ConsumerLinkEntity {
	class ConsumerLink(
		@SerializedName("vin_pair") override val vinPair: ConsumerVidDTO.VinPairDTO,
		val accountDN: String,
		val id: String,
	) : ConsumerLinkEntity.ConsumerLink
}
