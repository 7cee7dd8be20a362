/*
 * Returns a newly built EvUseCaseProvider on each invocation and keeps no shared instance.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.EvUseCaseProvider

private object PresenterProviderUseCaseProvider : () -> EvUseCaseProvider {
    override fun invoke(): EvUseCaseProvider = EvUseCaseProvider()
}
