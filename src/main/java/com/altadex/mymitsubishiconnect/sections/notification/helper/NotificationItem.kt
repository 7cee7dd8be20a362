/*
 * One list row: either a category header (key null) or a service keyed by its ID.
 */
package com.altadex.mymitsubishiconnect.sections.notification.helper

import androidx.annotation.Keep

@Keep
data class NotificationItem(
    val name: String?,
    val displayName: String?,
    val key: String?, // Null if header
    val isHeader: Boolean
)
