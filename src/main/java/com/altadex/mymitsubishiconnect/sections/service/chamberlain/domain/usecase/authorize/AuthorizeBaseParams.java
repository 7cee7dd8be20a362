/*
 * A common supertype with no members, so implementing it adds no obligations.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize;

public interface AuthorizeBaseParams {
}
