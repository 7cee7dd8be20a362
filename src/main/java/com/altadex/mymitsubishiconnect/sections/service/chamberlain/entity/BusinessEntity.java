/*
 * An empty supertype shared by the garage, token, unlink, subscription and terms entities.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface BusinessEntity {
}
