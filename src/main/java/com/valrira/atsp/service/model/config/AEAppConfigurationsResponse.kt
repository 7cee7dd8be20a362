/*
 * Groups app configuration sections, of which only the general one has fields, and reads the
 * refresh interval from a string with a four-hour fallback.
 */
package com.valrira.atsp.service.model.config

import android.text.TextUtils

class AEAppConfigurationsResponse(
    var help: HelpConfig? = null,
    var languages: ArrayList<String>? = null,
    var registration: RegistrationConfig? = null,
    var forceUpdate: ForceUpdateConfig? = null,
    var Login: LoginConfig? = null,
    var general: GeneralConfig = GeneralConfig()
) {
    companion object {
        const val FOUR_HOURS_IN_SECOND = 14400L

        const val kUserDefaultsImprovementConfig = "APP_CONFIGURATIONS_IMPROVEMENT"
    }

    class GeneralConfig(
        var wakeupSMS_sendWakeUpSMS: String = "true",
        var wakeupSMS_interval: String = "60",
        var serviceConfigurationRefresh: String = "14400"
    ) {

        /**
         * An empty value, or one toLong rejects such as "4h", gives 14400 (4 × 3600). Any
         * parseable number, zero or negative included, is returned as is.
         */
        fun serviceConfigurationRefreshTime(): Long {
            try {
                if (TextUtils.isEmpty(serviceConfigurationRefresh).not()) {
                    return serviceConfigurationRefresh.toLong()
                }
            } catch (e: Exception) {
                //Do Nothing
            }
            return FOUR_HOURS_IN_SECOND
        }
    }

    class HelpConfig()

    class RegistrationConfig()

    class ForceUpdateConfig()

    class LoginConfig()
}
