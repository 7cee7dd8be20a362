package app.service.garage

import com.valrira.atsp.service.call.services.JsonHttpCall

/**
 * Base for the garage HTTP calls.
 */
abstract class BaseGarageRequest(
    private val accessToken: String? = null,
    private val oemName: String? = null,
    private val refreshToken: String? = null
) : JsonHttpCall() {
    // Provider tokens are only sent when present; the OEM name falls back to a default
    fun buildHeaders(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            accessToken?.let {
                // Only the access token gets the Bearer prefix; the refresh token is sent as is.
                put("X-Provider-Access-Token", "Bearer $it")
            }
            refreshToken?.let {
                put("X-Provider-Refresh-Token", it)
            }
            put("X-OEM-Name", oemName ?: "ACME")
        }
    }

    companion object
}
