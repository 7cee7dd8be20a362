package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

/**
 * The settings of the garage-door account sign-in: its endpoints, client, redirect and extra
 * parameters, and the error text.
 */
public interface AuthorizeResourceManager {
    String getAuthorizeUri();

    String getTokenUri();

    String getClientId();

    String getClientSecret();

    String getClientSecretKey();

    String getResponseType();

    String getResponseMode();

    String getRedirectUri();

    String getScope();

    String getAdditionalParameterKey();

    String getAdditionalParameterValue();

    String getErrorMessage();
}
