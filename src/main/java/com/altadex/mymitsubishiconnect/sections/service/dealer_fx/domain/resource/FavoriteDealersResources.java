/*
 * Supplies a single path string for favorite dealers.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource;

public interface FavoriteDealersResources {
    String getFavoriteDealersPath();
}
