/*
 * Creates a new SearchDestinationUseCaseProvider every time it is invoked, and keeps no instance
 * between calls.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.injection.SearchDestinationUseCaseProvider

private object PresenterProviderSearchDestinationUseCaseProvider : () -> SearchDestinationUseCaseProvider {
    override fun invoke(): SearchDestinationUseCaseProvider = SearchDestinationUseCaseProvider()
}
