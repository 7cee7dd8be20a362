/*
 * Supplies a new EVVHRErrorMapper on every call rather than sharing one instance.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.vhr.EVVHRErrorMapper

internal object VhrErrorMapperProvider : () -> EVVHRErrorMapper {
    override fun invoke(): EVVHRErrorMapper {
        return EVVHRErrorMapper()
    }

}
