/*
 * Reports the device language as the string form of the first locale in the system configuration,
 * for example en_US.
 */
package com.altadex.mymitsubishiconnect.language.data;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

public final class LanguageDeviceDataSource implements LanguageDataSource {
    public String getDeviceLanguage() {
        return String.valueOf(ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0));
    }
}
