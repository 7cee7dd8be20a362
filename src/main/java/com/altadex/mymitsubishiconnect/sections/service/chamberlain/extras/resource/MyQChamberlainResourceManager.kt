/*
 * Resolves MyQ sign-in and sign-up texts and a list of setting options from the given Context's
 * resources each time they are read. The success, error and default messages map to the sign-in
 * button, sign-up button and app-name strings.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource

import android.content.Context
import com.altadex.mymitsubishiconnect.R

class MyQChamberlainResourceManager(private val context: Context) : ChamberlainResourceManager {

    override fun getDefaultErrorMessage(): String =
        context.resources.getString(R.string.chamberlain_myq_sign_in_sign_up_app_name)

    override fun getSuccessMessage(): String =
        context.getString(R.string.chamberlain_myq_sign_in_sign_up_sign_in_btn)

    override fun getErrorMessage(): String =
        context.getString(R.string.chamberlain_myq_sign_in_sign_up_sign_up_btn)

    /**
     * Not part of the ChamberlainResourceManager interface, so it is reachable only through this
     * concrete type.
     */
    val termsText: String
        get() = context.resources.getString(R.string.chamberlain_myq_auth_terms_text)

    /**
     * asList wraps the resource array as a fixed-size List.
     */
    override fun getSettingOptions(): List<String> =
        context.resources.getStringArray(R.array.chamberlain_myq_sug_up_options).asList()

}
