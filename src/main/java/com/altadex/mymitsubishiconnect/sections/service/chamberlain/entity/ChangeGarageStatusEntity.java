/*
 * The result of a door state change. It adds no members beyond BusinessEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface ChangeGarageStatusEntity extends BusinessEntity {
}
