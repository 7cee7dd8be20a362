/*
 * Lazily builds one LanguageFacadeImpl and hands it out as a LanguageComponent. The facade and its
 * LanguageSubject share a single LocationModel that starts with both arguments null.
 */
package com.altadex.mymitsubishiconnect.language.injection

import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.LanguageFacadeImpl
import com.altadex.mymitsubishiconnect.language.LanguageSubject
import com.altadex.mymitsubishiconnect.location.model.LocationModel

object LanguageComponentProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one model
     * and facade.
     */
    private val facadeLazy = lazy {
        val model = LocationModel(null, null)
        LanguageFacadeImpl(model, LanguageSubject(model))
    }

    private fun getFacade(): LanguageFacadeImpl = facadeLazy.value

    fun getComponent(): LanguageComponent = getFacade()
}
