/*
 * Declares no members, so the success flag is reachable only through MyQUnlinkDTO.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface MyQUnlinkEntity extends BusinessEntity {
}
