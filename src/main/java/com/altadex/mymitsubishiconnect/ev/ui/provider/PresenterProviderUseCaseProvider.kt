/*
 * Returns a new EvUseCaseProvider each time it is invoked, with no caching.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.EvUseCaseProvider

internal object PresenterProviderUseCaseProvider : () -> EvUseCaseProvider {

    override fun invoke(): EvUseCaseProvider {
        return EvUseCaseProvider()
    }
}
