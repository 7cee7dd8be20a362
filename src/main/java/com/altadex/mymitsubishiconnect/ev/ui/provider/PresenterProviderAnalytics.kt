/*
 * Supplies the EV Firebase analytics wrapper, built on the FirebaseAnalytics instance obtained
 * from the application object each time invoke runs.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalyticsImpl

internal object PresenterProviderAnalytics : () -> EvFirebaseAnalyticsImpl {

    override fun invoke(): EvFirebaseAnalyticsImpl {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(MMCApplication.getInstance())
        return EvFirebaseAnalyticsImpl(firebaseAnalytics = firebaseAnalytics)
    }
}
