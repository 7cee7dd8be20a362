/*
 * Runs the route planner's two service calls for one vin and token: fetching plans (current or
 * history) and deleting a route. Each call is sent through the shared AtspService2 instance. The
 * raw result map is then handed to the main activity's UI thread, so each onComplete runs on the
 * UI thread. An "atsp_service_error" entry marks a failure; otherwise a fetch reads its response
 * from "data".
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner

import app.syranix.DeleteSyraNixCall
import app.syranix.GetSyraNixCall

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.smartrouteplanner.GetSyraNixPlannerResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.tools.DLog

import java.util.HashMap

class SyraNixPlannerManager(private val mainActivity: MainActivity2, private val vin: String, private val token: String) {
    private val logTag = "SyraNixPlannerManager"
    /**
     * onComplete receives (true, null) on success or (false, error) when the service reports an
     * error.
     */
    fun deleteRoute(routeId: String, onComplete: (Boolean, Error?) -> Unit) {
        val deleteSyraNixCall = DeleteSyraNixCall(vin, routeId, token)
        val service = AtspService2.sharedInstance()
        service.send(deleteSyraNixCall) { results -> onDeleteResponse(this, onComplete, results) }
    }
    /**
     * isHistory selects past or current plans, and onComplete receives exactly one of a response
     * or an error.
     */
    fun updateRoutePlanner(isHistory: Boolean, onComplete: (GetSyraNixPlannerResponse?, Error?) -> Unit) {
        val getSyraNixCall = GetSyraNixCall(vin, isHistory, token)
        val service = AtspService2.sharedInstance()
        service.send(getSyraNixCall) { results -> onUpdateResponse(this, onComplete, results) }
    }
    private fun onUpdateResponse(
        listener: SyraNixPlannerManager,
        onComplete: (GetSyraNixPlannerResponse?, Error?) -> Unit,
        results: HashMap<String, Any>?
    ) {
        // runOnUiThread runs the block at once when already on the UI thread, and posts it
        // otherwise.
        listener.mainActivity.runOnUiThread { deliverUpdateResult(results, onComplete, listener) }
    }
    private fun deliverUpdateResult(
        results: HashMap<String, Any>?,
        onComplete: (GetSyraNixPlannerResponse?, Error?) -> Unit,
        listener: SyraNixPlannerManager
    ) {
        // When the error key is present, the response passed on is null; the nullable cast lets a
        // null error value through as well.
        if (results!!.containsKey("atsp_service_error")) {
            val error = results["atsp_service_error"] as Error?
            onComplete.invoke(null, error)
        } else {
            // A missing or wrong-typed "data" entry fails the cast and is reported as an Error
            // with empty fields.
            val getPlanResponse = try {
                results["data"] as GetSyraNixPlannerResponse
            } catch (ex: Exception) {

                DLog.logDebug(
                    listener.logTag,
                    "[SyraNixPlannerManager] Parse GetSyraNixPlannerResponse error: " + ex.message
                )
                onComplete.invoke(null, Error("", ""))
                return
            }
            // Reached only when "data" was cast successfully, so the response passed here is the
            // one held in the map.
            onComplete.invoke(getPlanResponse, null)
        }
    }

    private fun onDeleteResponse(
        listener: SyraNixPlannerManager,
        onComplete: (Boolean, Error?) -> Unit,
        results: HashMap<String, Any>?
    ) {
        // Same thread hand-off as for the fetch, so the delete callback also runs on the UI
        // thread.
        listener.mainActivity.runOnUiThread { deliverDeleteResult(results, listener, onComplete) }
    }

    private fun deliverDeleteResult(
        results: HashMap<String, Any>?,
        listener: SyraNixPlannerManager,
        onComplete: (Boolean, Error?) -> Unit
    ) {
        // Delete checks only for the error key: any result map without it counts as success,
        // whatever else it holds.
        if (results!!.containsKey("atsp_service_error")) {
            val error = results["atsp_service_error"] as Error?
            DLog.logDebug(
                listener.logTag,
                "[SyraNixPlannerManager] delete route error: " + error?.message
            )
            // The error is logged before the callback, and the callback gets it as-is, possibly
            // null.
            onComplete.invoke(false, error)
        } else {
            onComplete.invoke(true, null)
        }
    }
}
