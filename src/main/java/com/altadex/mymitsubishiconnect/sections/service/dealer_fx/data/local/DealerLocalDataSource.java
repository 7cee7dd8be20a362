/*
 * Marker interface for local dealer data that declares no members.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local;

public interface DealerLocalDataSource {
}
