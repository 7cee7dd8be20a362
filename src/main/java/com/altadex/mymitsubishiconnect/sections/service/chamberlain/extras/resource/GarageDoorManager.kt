/*
 * Supplies garage-door screen text and an icon from Android string and drawable resources,
 * resolving each value on every call so it follows the current locale and configuration. The
 * not-allowed, unknown-status and default error getters all return the same generic error string;
 * only the stopped case has its own text.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource

import android.content.res.Resources
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault

class GarageDoorManager(private val resources: Resources) : GarageDoorResourceManager {

    /**
     * Read anew on each access and passed through orDefault.
     */
    val title: String
        get() = resources.getString(R.string.garage_control_header).orDefault()

    override fun getClosingState(): String =
        resources.getString(R.string.button_close)

    override fun getOpeningState(): String =
        resources.getString(R.string.button_open)

    override fun getNotAllowedErrorMessage(): String =
        resources.getString(R.string.generic_error_message)

    override fun getUnknownStatusErrorMessage(): String =
        resources.getString(R.string.generic_error_message)

    override fun getStoppedErrorMessage(): String =
        resources.getString(R.string.door_status_stopped)

    override fun getDefaultErrorMessage(): String =
        resources.getString(R.string.generic_error_message)

    /**
     * Returns the drawable's resource id, not a loaded Drawable, so the caller does the loading.
     */
    override fun getErrorIcon(): Int =
        R.drawable.ic_open_garage


}
