/*
 * Supplies an EvFirebaseAnalyticsImpl wrapping the FirebaseAnalytics instance for the application
 * object, and each invoke builds a new wrapper.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalyticsImpl

private object PresenterProviderAnalytics : () -> EvFirebaseAnalyticsImpl {
    override fun invoke(): EvFirebaseAnalyticsImpl = EvFirebaseAnalyticsImpl(
        FirebaseAnalytics.getInstance(MMCApplication.getInstance()),
    )
}
