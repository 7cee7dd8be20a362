package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource

import android.content.res.Resources
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault

class GarageDoorManager(private val resources: Resources) : GarageDoorResourceManager {

    /**
     * Only the title goes through orDefault; the other labels return getString's result directly.
     * Each getter reads resources on every access, so values follow the current configuration.
     */
    override val title: String
        get() = resources.getString(R.string.garage_control_header).orDefault()

    override val closeLabel: String
        get() = resources.getString(R.string.button_close)

    override val openLabel: String
        get() = resources.getString(R.string.button_open)

    override val confirmLabel: String
        get() = resources.getString(R.string.button_confirm)

    override val cancelLabel: String
        get() = resources.getString(R.string.button_cancel)

    override val statusLabel: String
        get() = resources.getString(R.string.door_status_stopped)

    override val errorMessage: String
        get() = resources.getString(R.string.generic_error_message)

    /**
     * A drawable resource ID, not a loaded drawable; callers resolve it.
     */
    override val iconResId: Int
        get() = R.drawable.ic_open_garage


}
