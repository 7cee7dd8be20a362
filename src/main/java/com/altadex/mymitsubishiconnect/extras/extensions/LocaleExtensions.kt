package com.altadex.mymitsubishiconnect.extras.extensions

import android.content.Context
import java.util.Locale

/** The first locale of the context's configuration: the app's language once one is applied. */
fun Context.getLocale(): Locale = resources.configuration.locales[0]
