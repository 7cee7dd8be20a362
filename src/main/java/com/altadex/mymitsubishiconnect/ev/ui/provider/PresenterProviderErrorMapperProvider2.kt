/*
 * Hands out a new EvErrorMapperProvider on each call, so no instance is cached here.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.EvErrorMapperProvider

private object PresenterProviderUncachedErrorMapperProvider : () -> EvErrorMapperProvider {
    override fun invoke(): EvErrorMapperProvider = EvErrorMapperProvider()
}
