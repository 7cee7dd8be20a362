package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

interface ConsumerVidEntity {

  interface VinPairEntity {
    val vid: String
  }

  interface ConsumerVid {
    val vinPair: VinPairEntity
  }

  /**
   * The vid is reached via consumer.vinPair.vid.
   */
  val consumer: ConsumerVid
}
