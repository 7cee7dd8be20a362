package com.altadex.mymitsubishiconnect.sections.service.chamberlain.common;

/**
 * Declares no methods; R and P are not used here.
 */
public interface UseCase<R, P> {
}
