package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper;

/**
 * Maps a view value V back to its domain value D.
 */
public interface Mapper<D, V> {
    D reverseMap(V type);
}
