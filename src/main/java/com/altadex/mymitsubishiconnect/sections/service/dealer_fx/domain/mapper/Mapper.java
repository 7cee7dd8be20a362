package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper;

/**
 * Declares no method; D and V only name the type pair.
 */
public interface Mapper<D, V> {
}
