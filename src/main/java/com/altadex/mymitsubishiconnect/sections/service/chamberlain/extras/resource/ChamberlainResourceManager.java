package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource;

import java.util.List;

/**
 * Supplies the texts and the setting options of the garage screens.
 */
public interface ChamberlainResourceManager {
    String getDefaultErrorMessage();

    String getErrorMessage();

    String getSuccessMessage();

    List<String> getSettingOptions();
}
