package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

/**
 * Texts and icons of the garage door screens: the door states that mean the door is moving, and
 * the error messages.
 */
public interface GarageDoorResourceManager {
    String getOpeningState();

    String getClosingState();

    String getDefaultErrorMessage();

    String getNotAllowedErrorMessage();

    String getStoppedErrorMessage();

    String getUnknownStatusErrorMessage();

    int getErrorIcon();
}
