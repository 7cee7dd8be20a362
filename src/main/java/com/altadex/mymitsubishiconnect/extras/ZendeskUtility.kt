package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import com.altadex.mymitsubishiconnect.MMCHelpCenterActivity
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import java.util.Locale

/**
 * Opens the help centre (MMCHelpCenterActivity over the Zendesk Guide screen) and keeps the
 * language it is to show.
 */
object ZendeskUtility {
    private var appContext: Context? = null

    /** The locale the help centre shows, the app's own once applyHelpCenterLocale has run. */
    @JvmStatic
    var helpCenterLocale: Locale = Locale.getDefault()
        private set

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
        helpCenterLocale = context.getLocale()
    }

    @JvmStatic
    fun applyHelpCenterLocale(context: Context) {
        helpCenterLocale = context.getLocale()
    }

    @JvmStatic
    fun showHelpCenter(context: Context?) {
        val ctx = context ?: appContext ?: return
        ctx.startActivity(MMCHelpCenterActivity.createBuilder().intent(ctx, emptyList<Any>()))
    }

    @JvmStatic
    fun showHelpCenterForCategories(context: Context?) = showHelpCenter(context)

    @JvmStatic
    fun showArticle(context: Context?) = showHelpCenter(context)
}
