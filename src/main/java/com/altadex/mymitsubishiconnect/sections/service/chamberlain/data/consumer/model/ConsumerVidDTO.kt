/*
 * Gson model of a consumer VID result. The nested VinPairDTO holds the vid and vin and is shared
 * with ConsumerLinkDTO. Only vin_pair needs an explicit JSON key name.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.consumer.model

import com.google.gson.annotations.SerializedName
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ConsumerVidEntity

class ConsumerVidDTO(
	override val consumer: ConsumerVid,
) : ConsumerVidEntity {
	class ConsumerVid(
		@SerializedName("vin_pair") override val vinPair: VinPairDTO,
		val accountDN: String,
		val id: String,
	) : ConsumerVidEntity.ConsumerVid

	class VinPairDTO(
		override val vid: String,
		val vin: String,
	) : ConsumerVidEntity.VinPairEntity
}
