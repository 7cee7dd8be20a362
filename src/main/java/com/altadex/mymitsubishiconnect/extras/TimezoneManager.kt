/*
 * Keeps the account's preferred timezone in step with the device zone. updateTimezoneIfNeeded
 * compares the device zone with the last saved value and with the profile's preference, and sends
 * a preferences call if either differs. Only a response without an error stores the new zone, both
 * in the profile and in the TIMEZONE_SAVED preference. clearSavedTimezone empties that preference,
 * so the next check always sends.
 */
package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import android.util.Log
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import app.preferences.SetUserPreferencesCall
import java.util.HashMap
import java.util.TimeZone

object TimezoneManager {

    fun clearSavedTimezone(context: Context) {
        AppData.getInstance().setStringPref(context, "TIMEZONE_SAVED", "")
    }

    /**
     * The preference is written even when there is no user or profile to update.
     */
    private fun saveTimezone(context: Context, timezone: String) {
        AtspService2.sharedInstance().user()?.let { account ->
            if (account.getProfile() != null) {
                account.getProfile().setPreferredTimezone(timezone)
            }
        }
        AppData.getInstance().setStringPref(context, "TIMEZONE_SAVED", timezone)
    }

    private fun onTimezoneUpdated(
        context: Context, currentTimezoneIdentify: String, map: HashMap<String, Any?>
    ) {
        // On an error nothing is saved, so the next check sends again.
        if(map.containsKey("atsp_service_error")) {
            val e: Error? = map["atsp_service_error"] as Error?
            Log.d("response[Error.Key]", "updateTimezone: " + e?.message)
        } else {
            saveTimezone(context, currentTimezoneIdentify)
        }
    }

    private fun sendTimezoneUpdate(
        context: Context, currentTimezoneIdentify: String
    ) {
        val parameters: HashMap<String, String> = HashMap()
        parameters["preferredTimezone"] = currentTimezoneIdentify
        // The user is passed as read here; updateTimezoneIfNeeded has already checked that it is
        // not null.
        val setUserPreferencesCall = SetUserPreferencesCall(AtspService2.sharedInstance().user(), parameters)
        AtspService2.sharedInstance()
            .send(setUserPreferencesCall) { map ->
                onTimezoneUpdated(
                    context, currentTimezoneIdentify, map
                )
            }
    }

    /**
     * Returns silently when there is no user or profile. Matching ignores case, and a null saved
     * or preferred value counts as different: with device zone Europe/Paris, saved Europe/Paris
     * and preferred null, an update is sent.
     */
    fun updateTimezoneIfNeeded(context: Context) {
        val account = AtspService2.sharedInstance().user()

        if (account == null || account.getProfile() == null) return

        val preferredTimezone: String? = account.getProfile().getPreferredTimezone()
        val currentTimezoneIdentify = TimeZone.getDefault().id
        val savedTimezoneIdentify: String? = AppData.getInstance().getStringPref(context, "TIMEZONE_SAVED")

        val isDifferentFromSaved = !currentTimezoneIdentify
            .equals(savedTimezoneIdentify, ignoreCase = true)
        val isDifferentFromPreferred = !currentTimezoneIdentify
            .equals(preferredTimezone, ignoreCase = true)

        if (isDifferentFromSaved || isDifferentFromPreferred) {
            sendTimezoneUpdate(context, currentTimezoneIdentify!!)
        }
    }

    /**
     * The profile's preferred zone takes precedence. The device zone is used when there is no
     * user, profile or preferred zone.
     */
    val currentTimezoneId: String
        get() {
            val account = AtspService2.sharedInstance().user()
            return if (account != null && account.getProfile() != null)
                account.getProfile().getPreferredTimezone() ?: TimeZone.getDefault().id!!
            else
                TimeZone.getDefault().id!!
        }
}
