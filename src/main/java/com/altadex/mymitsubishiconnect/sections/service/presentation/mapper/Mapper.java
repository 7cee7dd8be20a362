package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper;

/**
 * Declares no methods; it only ties the two type parameters together.
 */
public interface Mapper<V, D> {

}
