/*
 * Pairing metadata for one make, model and year: a nullable list of actions, each with an action
 * name and a seq string, plus polling settings (pollingApi, timeout, pollingInterval, retries) and
 * optional error fields.
 */
package com.valrira.atsp.service.model.registration

data class GetPairingMetadataResponse(
    val make: String,
    val model: String,
    val year: Int,
    val actionList: List<PairingAction>?,
    val pollingApi: String,
    val timeout: Int,
    val pollingInterval: Int,
    val retries: Int,
    val errorCode: String?,
    val errorDescription: String?,
) {
    data class PairingAction(
        val action: String,
        val seq: String,
    ) {
        enum class ActionType(val type: String) {
            doorLock("doorLock"),
            doorUnlock("doorUnlock"),
            ;

            companion object {
                /**
                 * Matching ignores case, so "DOORUNLOCK" gives doorUnlock, and any unrecognized
                 * text falls back to doorLock.
                 */
                fun fromActionType(type: String): ActionType =
                    when {
                        type.equals(doorLock.type, ignoreCase = true) -> doorLock
                        type.equals(doorUnlock.type, ignoreCase = true) -> doorUnlock
                        else -> doorLock
                    }
            }
        }
    }
}
