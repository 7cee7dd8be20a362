package com.altadex.mymitsubishiconnect.sections.service.chamberlain.common;

/**
 * Declares no methods; a marker of the garage use cases.
 */
public interface UseCase {
}
