package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

object ServiceSharedPreferenceInstance {

    /**
     * Reading before initialize() throws UninitializedPropertyAccessException; a second call
     * replaces the helper.
     */
    lateinit var serviceSharedPreferences: PreferenceHelper

    fun initialize(helper: PreferenceHelper) {
        serviceSharedPreferences = helper
    }
}
