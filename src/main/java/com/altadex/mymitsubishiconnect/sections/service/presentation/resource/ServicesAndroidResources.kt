/*
 * Supplies the services screen's title, subtitle and empty-store message by reading string
 * resources from the Android Resources it is given, as the ServicesResourcesProvider
 * implementation.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.resource

import android.content.res.Resources

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.domain.ServicesResourcesProvider

class ServicesAndroidResources(
    private val resources: Resources
) : ServicesResourcesProvider {
    override fun getServicesTitle() = resources.getString(R.string.services_fragment_title)
    override fun getServicesSubtitle(): String = resources.getString(R.string.services_fragment_sub_title)
    override fun getServicesEmptyMessage(): String = resources.getString(R.string.services_store_not_available)
}
