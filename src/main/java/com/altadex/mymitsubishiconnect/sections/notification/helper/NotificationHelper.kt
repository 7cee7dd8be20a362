/*
 * Builds the flat row list for the notification settings screen from the services the server
 * reports, grouped under six category headers in a fixed order. Each category's ID list sets the
 * order of its rows. Reported services absent from every list are left out. A header is added only
 * when at least one of its IDs is found. A few IDs take a title-cased string resource as their
 * label instead of the server's displayName. itemCount counts service rows, not headers, across
 * build calls.
 */
package com.altadex.mymitsubishiconnect.sections.notification.helper

import com.valrira.atsp.service.model.property.NotificationProperty
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility

class NotificationHelper(
    private val notifiableServices: ArrayList<NotificationProperty.NotifiableServices>,
    private val delegate: NotificationHelperDelegate
) {

    companion object {
        private val alertIds = listOf(
            "AMPP-0301-C1",
            "AMPP-0301-C0",
            "AMPP-0403-C0"
        )

        private val chargingIds = listOf(
            "AMPP-0203-C0",
            "AMPP-0201-C0",
            "AMPP-0202-C0"
        )

        private val vehicleStatusIds = listOf(
            "AMPP-0105-C0",
            "AMPP-0106-C0",
            "AMPP-0104-C0",
            "AMPP-0103-C0",
            "AMPP-0101-C1",
            "AMPP-0102-C1",
            "AMPP-0111-C0",
            "AMPP-0123-C0"
        )

        private val securityIds = listOf(
            "AMPP-0112-C0",
            "AMPP-0108-C0"
        )

        private val remoteIds = listOf(
            "AMPP-0114-C0",
            "AMPP-0115-C0"
        )

        private val maintenanceIds = listOf(
            "AMPP-0402-C0",
            "AMPP-0401-C0",
            "AMPP-0107-C0",
            "AMPP-0110-C0",
            "AMPP-0903-C0"
        )

        // Services whose display name comes from a string resource instead of the server
        private val resourceIdsByKey = mapOf(
            "AMPP-0112-C0" to R.string.onpremise_paid_service,
            "AMPP-0108-C0" to R.string.feature_updates,
            "AMPP-0111-C0" to R.string.odometer_reading,
            "AMPP-0123-C0" to R.string.notification_helper_text
        )
    }

    /**
     * Counts service rows across all buildSection calls and is never reset, so calling buildItems
     * twice doubles it; getCount is only meaningful after buildItems.
     */
    private var itemCount = 0

    /**
     * Looks up each ID in turn, using only the first match when the server repeats an ID. For
     * example, if only AMPP-0301-C0 of alertIds is reported, the result is [header, that item] and
     * itemCount rises by 1.
     */
    private fun buildSection(ids: List<String>, header: String): List<NotificationItem> {
        val entries = mutableListOf<NotificationItem>()
        ids.forEach { id ->
            notifiableServices.firstOrNull { it.id == id }?.let { item ->
                val displayText = resourceIdsByKey[item.id]
                    ?.let { Utility.toTitleCase(delegate.getStringResource(it)) }
                    ?: item.displayName
                entries.add(NotificationItem(item.name, displayText, item.id, false))
                itemCount++
            }
        }
        if (entries.isNotEmpty()) {
            // The header is prepended only after the items, with a null name and key so that the
            // adapter renders it as a heading.
            entries.add(0, NotificationItem(null, header, null, true))
        }
        return entries
    }

    fun getCount(): Int = itemCount

    /**
     * Section order here sets the order of categories on screen; empty sections contribute
     * nothing.
     */
    fun buildItems(): List<NotificationItem> {
        val result = mutableListOf<NotificationItem>()
        result.addAll(buildSection(alertIds, delegate.getStringResource(R.string.NOTIFICATION_CATEGORY_ALERTS)))
        result.addAll(buildSection(chargingIds, delegate.getStringResource(R.string.NOTIFICATION_CATEGORY_BATTERY_AND_CHARGING)))
        result.addAll(buildSection(vehicleStatusIds, delegate.getStringResource(R.string.NOTIFICATION_CATEGORY_VEHICLE_STATUS)))
        result.addAll(buildSection(securityIds, delegate.getStringResource(R.string.SECURITY)))
        result.addAll(buildSection(remoteIds, delegate.getStringResource(R.string.REMOTE_NOTIFICATION_SETTING)))
        result.addAll(buildSection(maintenanceIds, delegate.getStringResource(R.string.NOTIFICATION_CATEGORY_MAINTENANCE)))
        return result
    }
}
