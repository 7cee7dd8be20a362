package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

/**
 * The link of the customer to the garage-door account: the vehicle's vin pair.
 */
interface ConsumerLinkEntity {

  interface ConsumerLink {
    val vinPair: ConsumerVidEntity.VinPairEntity
  }

  val consumer: ConsumerLink
}
