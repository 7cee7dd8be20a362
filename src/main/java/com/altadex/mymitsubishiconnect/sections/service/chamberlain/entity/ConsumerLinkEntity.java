/*
 * Neither this nor its nested ConsumerLink declares members, and it does not extend
 * BusinessEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface ConsumerLinkEntity {

  public interface ConsumerLink {
  }
}
