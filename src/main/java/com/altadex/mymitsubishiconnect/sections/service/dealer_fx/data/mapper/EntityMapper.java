/*
 * Generic interface over R and D that declares no methods, so it sets no mapping contract.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper;

public interface EntityMapper<R, D> {
}
