package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

import java.util.List;

/**
 * Supplies the texts and garage door list for the garage screens; getGarageDoors returns a raw
 * List, so callers must cast its elements.
 */
public interface ChamberlainResourceManager {
    String getTermsText();

    String getPrivacyText();

    String getErrorMessage();

    List getGarageDoors();

    String getButtonLabel();
}
