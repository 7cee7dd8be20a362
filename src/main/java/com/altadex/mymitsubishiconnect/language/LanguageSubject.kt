/*
 * Keeps at most one language observer: setObserver replaces any previous one and clearObserver
 * removes it.
 */
package com.altadex.mymitsubishiconnect.language

import com.altadex.mymitsubishiconnect.location.model.LocationModel

class LanguageSubject(
    private val locationModel: LocationModel
) : Subject {

    private var observer: LanguageObserver? = null

    override fun clearObserver() {
        observer = null
    }

    override fun setObserver(observer: LanguageObserver) {
        this.observer = observer
    }
}
