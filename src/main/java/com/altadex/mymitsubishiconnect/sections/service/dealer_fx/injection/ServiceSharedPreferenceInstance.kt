package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

/**
 * Holds the one preference helper of the service screens, set by the application at its start.
 */
class ServiceSharedPreferenceInstance private constructor() {

    /**
     * Reading before initialize() throws UninitializedPropertyAccessException; a second call
     * replaces the helper.
     */
    lateinit var preferenceHelper: PreferenceHelper

    companion object {
        @JvmField
        val instance = ServiceSharedPreferenceInstance()

        fun initialize(helper: PreferenceHelper) {
            instance.preferenceHelper = helper
        }

        fun getPreferenceHelper(): PreferenceHelper = instance.preferenceHelper

        val preferenceHelper: PreferenceHelper
            @JvmName("preferenceHelper") get() = instance.preferenceHelper
    }
}
