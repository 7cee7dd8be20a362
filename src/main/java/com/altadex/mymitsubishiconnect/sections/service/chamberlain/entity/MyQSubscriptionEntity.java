/*
 * A subscription marker type with no members beyond BusinessEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface MyQSubscriptionEntity extends BusinessEntity {
}
