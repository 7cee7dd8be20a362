/*
 * Sends one remote photo request per send2 call, built from the values given at construction,
 * through the shared service. The parsed result is moved onto the main activity's UI thread and
 * then turned into either a response or an error for the caller's callback.
 */
package com.altadex.mymitsubishiconnect.sections.takephoto

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.call.takephoto.SendMediaRequest
import com.valrira.atsp.service.call.takephoto.SendMediaResponse
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.tools.DLog

class PhotoManager(
    private val mainActivity: MainActivity2,
    private val operation: String,
    private val accountDn: String?,
    private val vin: String,
    private val token: String) {

    fun send2(onComplete: (SendMediaResponse?, Error?) -> Unit){
        val request = SendMediaRequest(operation, accountDn, vin, token)
        // The service may call back on another thread; runOnUiThread lets the callback touch
        // views.
        AtspService2.sharedInstance().send(request) { parsed: HashMap<String?, Any?> -> mainActivity.runOnUiThread { deliverResult(parsed, onComplete) } }
    }

    private val tag: String = "PhotoManager"

    @Suppress("UNCHECKED_CAST")
    private fun deliverResult(parsed: HashMap<String?, Any?>, onComplete: (SendMediaResponse?, Error?) -> Unit){
        // The error key wins over data; if it is present with a null value, the callback gets two
        // nulls.
        if (parsed.containsKey("atsp_service_error")) {
            onComplete(null, parsed["atsp_service_error"] as Error?)
        } else {
            try {
                onComplete(parsed["data"] as SendMediaResponse, null)
            } catch (e: Exception) {
                DLog.logDebug(tag, "[PhotoManager] Parse PhotoManager error: " + e.message)
                onComplete(null, Error("", ""))
            }
        }
    }
}
