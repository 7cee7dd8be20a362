/*
 * Supplies the default message for failed charge fetches, which is the app's general common error
 * string read from the given Context.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.charge

import android.content.Context
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseErrorMapper

class EvFetchChargeErrorMapper : BaseErrorMapper() {
    override fun getDefaultErrorMsg(context: Context): String {
        return context.getString(R.string.common_error_message_general)
    }
}
