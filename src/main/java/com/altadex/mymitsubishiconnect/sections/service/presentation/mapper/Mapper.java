package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper;

/**
 * Maps a domain value D to its view value V.
 */
public interface Mapper<V, D> {
    V map(D type);
}
