/*
 * Fetches the detail for one location through the shared AtspService and reports either the parsed
 * response or an Error through a single callback. fetchLocationDetail builds the request from the
 * signed-in user's access token and the current language code. handleResponse then turns the
 * service's result map into the callback's arguments.
 */
package com.altadex.mymitsubishiconnect.sections.locationdetail

import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.locationdetail.GetLocationDetailResponse
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import requests.LocationDetailRequest

object LocationDetailManager {

    private val languageComponent: LanguageComponent by lazy {
        LanguageComponentProvider.getComponent()
    }

    private fun handleResponse(
        onComplete: (GetLocationDetailResponse?, Error?) -> Unit,
        hashMap: HashMap<String, Any?>
    ) {
        // A service error under this key is passed on unchanged; otherwise the map's data entry
        // must be a GetLocationDetailResponse whose status equals success, ignoring case.
        if (hashMap.containsKey("atsp_service_error")) {
            onComplete.invoke(null, hashMap["atsp_service_error"] as Error?)
        } else {
            try {
                val response: GetLocationDetailResponse = hashMap["data"] as GetLocationDetailResponse
                if ("success".equals(response.status, ignoreCase = true))
                    onComplete.invoke(response, null)
                else
                    onComplete.invoke(null, Error("", ""))
            } catch (e: Exception) {
                // A missing or mistyped data entry fails the cast and, like a non-success status,
                // yields a generic Error with no response.
                onComplete.invoke(null, Error("",""))
            }
        }
    }

    fun fetchLocationDetail(
        locationId: String,
        onComplete: (GetLocationDetailResponse?, Error?) -> Unit
    ) {
        // With no signed-in user, the method returns without sending a request or ever calling
        // onComplete.
        val user: UserAccount = AtspService.sharedInstance().user() ?: return
        val accessToken: String = user.accessToken()
        val language = languageComponent.language.getLanguageCode()

        val request = LocationDetailRequest(
            accessToken = accessToken,
            locationId = locationId,
            language = language
        )

        AtspService.sharedInstance().send(request) {
            handleResponse(onComplete, it)
        }
    }
}
