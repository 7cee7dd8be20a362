/*
 * Creates a fresh EvErrorMapperProvider on every invocation; no instance is cached between calls.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider

internal object PresenterProviderErrorMapperProvider : () -> EvErrorMapperProvider {

    override fun invoke(): EvErrorMapperProvider {
        return EvErrorMapperProvider()
    }
}
