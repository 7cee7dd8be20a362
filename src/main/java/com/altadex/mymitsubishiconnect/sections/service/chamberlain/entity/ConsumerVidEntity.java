/*
 * The vid sits two levels deep: getConsumer, then getVinPair, then getVid. It is not a
 * BusinessEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface ConsumerVidEntity {

  public interface VinPairEntity {
    String getVid();
  }

  public interface ConsumerVid {
    VinPairEntity getVinPair();
  }

  ConsumerVid getConsumer();
}
