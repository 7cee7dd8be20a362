package com.altadex.mymitsubishiconnect.extras.keyfob

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.registration.GetPairingActionStatusResponse
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.valrira.atsp.service.model.registration.PostPairingActionResponse
import com.valrira.atsp.service.model.registration.UpdatePairingStatusResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.tools.DLog
import requests.GetPairingActionStatusRequest
import requests.GetPairingMetadataRequest
import requests.PostPairingActionRequest
import requests.UpdatePairingStatusRequest
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Gestiona el emparejamiento del llavero digital con el vehículo.
 *
 * Hay una sola instancia a la vez: cada vez que se llama `createManager`, se descarta
 * el `KeyFobPairingManager` anterior y se crea uno con los nuevos datos de la sesión.
 *
 * Reparte la lógica en:
 *  - [KeyFobPairingAction]: una sola acción — postAction → polling del estado → callback.
 *  - Companion: fetchPairingMetadata(), createManager(), clear(), getManager().
 *  - Instancia: [startPairing], [stopPairing], [updatePairingStatusIfNeeded].
 */
class KeyFobPairingManager private constructor(
    private val activity: MainActivity2,
    private val vin: String,
    private val token: String,          // token de la sesión, usado en las peticiones
    private val metadata: GetPairingMetadataResponse,  // metadata del pairing
) {
    /**
     * Encapsula el flujo postAction → polling del estado → callback, para un tipo de acción.
     *
     * Ciclo de vida:
     *  1. postAction()     → registra la acción; al recibir el requestId, startPolling()
     *  2. timer.schedule   → pollStatus() cada [mVerificationFreq] s mientras actionStatus no sea 0 ni 2
     *  3. actionStatus=2   → FALLO: invokeCallbackWith(response, error) y se para de pollear
     *  4. actionStatus=0   → ÉXITO: invokeCallbackWith(response, null)
     *  5. timeout          → error KEY_FOB_PAIRING_TIMEOUT_ERROR
     *
     * Las respuestas del servicio se procesan en el hilo de UI con mActivity?.runOnUiThread { … }.
     */
    class KeyFobPairingAction(
        private val vin: String,
        private val mActionType: String,
        private val requestId: String?,          // null en la primera acción; el último requestId en acciones sucesivas
        private val pollingApi: String?,         // API de polling indicada por la metadata
        private val token: String,
    ) {
        private var timer: Timer? = null
        private var mLastTimeGetPairingStatus = 0L  // Date().time del inicio del polling
        private var mTimeout = 60L               // timeout en segundos
        private var mVerificationFreq = 5L       // frecuencia de polling en segundos
        private var mPairingResponse: PostPairingActionResponse? = null
        private var mCallback: ((PostPairingActionResponse?, Error?) -> Unit)? = null
        private var mSuccessCallback: ((PostPairingActionResponse) -> Unit)? = null
        private var mActivity: MainActivity2? = null

        /**
         * These setters take effect only if called before postAction and startPolling read them.
         */
        fun setCallback(callback: ((PostPairingActionResponse?, Error?) -> Unit)?) { mCallback = callback }
        fun setActivity(activity: MainActivity2?) { mActivity = activity }
        fun setSuccessCallback(callback: ((PostPairingActionResponse) -> Unit)?) { mSuccessCallback = callback }
        fun setVerificationFrequency(freq: Long) { mVerificationFreq = freq }
        fun setTimeout(timeout: Long) { mTimeout = timeout }

        private fun invokeCallbackWith(response: PostPairingActionResponse?, error: Error?) {
            mCallback?.invoke(response, error)
        }

        /**
         * Envía la acción de pairing indicada.
         * La respuesta llega con el requestId e inicia el polling (startPolling) del estado actual.
         */
        fun postAction() {
            DLog.logDebug("[KeyFobPairingAction]", "Post pairing action $mActionType")
            val request = PostPairingActionRequest(mActionType, requestId, "vin", vin, token)
            AtspService2.sharedInstance().send(request) { map ->
                mActivity?.runOnUiThread { handlePostResponse(map) }
            }
        }

        /**
         * Lanza un timer que convoca pollStatus() cada [mVerificationFreq] segundos.
         * Almacena la timestamp del inicio en mLastTimeGetPairingStatus para el check de timeout.
         */
        fun startPolling() {
            DLog.logDebug(TAG, "[KeyFobPairingAction] startPairingAction")
            // Reuses the running timer if there is one. stopPolling sets it to null because a
            // cancelled Timer cannot schedule again.
            if (timer == null) timer = Timer()
            // Timer.schedule rejects a non-positive period, so zero or negative values from the
            // metadata fall back to 5 s.
            if (mVerificationFreq <= 0) mVerificationFreq = 5L
            DLog.logDebug("mParingWaitTime", "${mTimeout}")
            DLog.logDebug("verificationFrequency", "${mVerificationFreq}")
            timer?.schedule(object : TimerTask() {
                override fun run() { pollStatus() }
            }, mVerificationFreq * 1000, mVerificationFreq * 1000)
            // Set after scheduling. This still comes before the first pollStatus, because the
            // first run waits one full interval.
            mLastTimeGetPairingStatus = Date().time
        }

        fun stopPolling() {
            timer?.cancel()
            timer = null
        }

        /**
         * Llamado por el timer: comprueba el timeout y, si no ha vencido, pide el estado de la acción
         * y delega la respuesta en handleStatusResponse().
         */
        fun pollStatus() {
            // The timeout counts from when polling started, not from postAction. With the
            // defaults, 60 s × 1000 = 60000 ms, and polls at 5, 10, … 60 s still run; only the
            // poll at 65 s sees the deadline passed.
            if (Date().time > mLastTimeGetPairingStatus + mTimeout * 1000) {
                stopPolling()
                DLog.logDebug(TAG, "Stop the Ping to server")
                // The timer thread does not touch callers directly; the timeout is posted to the
                // UI thread. With no activity set, the timeout reaches no callback.
                mActivity?.runOnUiThread { onTimeout() }
                return
            }
            DLog.logWarning(TAG, "Pinging for getting Pairing status...")
            DLog.logDebug(TAG, "type $mActionType")
            // Until a post response is stored, requestId and actionId are sent as empty strings.
            val request = GetPairingActionStatusRequest(pollingApi, mPairingResponse?.requestId ?: "", mPairingResponse?.actionId ?: "", token)
            AtspService2.sharedInstance().send(request) { map ->
                mActivity?.runOnUiThread { handleStatusResponse(map) }
            }
        }

        // ── handlers (UI thread) ─────────────────────────────────────────────

        private fun onTimeout() {
            DLog.logDebug("KEY_FOB_PAIRING_TIMEOUT_ERROR", "$mActionType timeout ")
            val error = Error("KEY_FOB_PAIRING_TIMEOUT_ERROR", "$mActionType timeout ")
            invokeCallbackWith(null, error)
        }

        /** UI thread: con actionStatus=0 (éxito) o 2 (fallo) para el polling y notifica al llamador. */
        private fun handleStatusResponse(map: HashMap<String, Any>) {
            // A single service error while polling ends the action. The stored post response is
            // still passed, so its requestId stays reachable.
            if (map.containsKey("atsp_service_error")) {
                val error = map["atsp_service_error"] as Error
                DLog.logDebug(TAG, "[KeyFobPairingAction] Polling pairing action response error: ${error.message}")
                stopPolling()
                invokeCallbackWith(mPairingResponse, error)
                return
            }
            try {
                val response = map["data"] as GetPairingActionStatusResponse
                when (response.actionStatus) {
                    0 -> {
                        stopPolling()
                        invokeCallbackWith(mPairingResponse, null)
                    }
                    // The failure callback runs before the timer is cancelled, with an Error whose
                    // fields are empty.
                    2 -> {
                        DLog.logDebug("POLLING_PAIRING_ACTION_STATUS", "$mActionType ${response.actionStatus}")
                        val error = Error("", "")
                        invokeCallbackWith(mPairingResponse, error)
                        stopPolling()
                    }
                    else -> { }  // otro estado: dejar seguir el polling
                }
            } catch (e: Exception) {
                DLog.logDebug("POLLING_PAIRING_ACTION_STATUS", e.message.toString())
                val error = Error("", "")
                invokeCallbackWith(null, error)
                stopPolling()
            }
        }

        /** UI thread: guarda el PostPairingActionResponse (contiene el requestId), avisa al successCallback y arranca el polling. */
        private fun handlePostResponse(map: HashMap<String, Any>) {
            // A post error never starts polling, so no timer is created for this action.
            if (map.containsKey("atsp_service_error")) {
                val error = map["atsp_service_error"] as Error
                invokeCallbackWith(null, error)
                return
            }
            try {
                val response = map["data"] as PostPairingActionResponse
                // Stored before polling starts because pollStatus reads requestId and actionId
                // from it.
                mPairingResponse = response
                // Lets the manager keep the requestId as soon as the post succeeds, even if
                // polling later fails or times out.
                mSuccessCallback?.invoke(response)
                startPolling()
            } catch (e: Exception) {
                DLog.logDebug("POST_PAIRING_ACTION", e.message)
                invokeCallbackWith(null, Error("", ""))
            }
        }
    }

    private var delegate: KeyFobPairingDelegate? = null

    fun setDelegate(delegate: KeyFobPairingDelegate?) {
        this.delegate = delegate
    }

    /**
     * Envía la acción indicada y arranca el polling de su estado.
     * El resultado llega al delegado.
     */
    fun startPairing(action: GetPairingMetadataResponse.PairingAction.ActionType, mainActivity2: MainActivity2) {
            actionType = action
            DLog.logDebug(TAG, "[KeyFobPairingManager] startPairing ${action.type}")

            // Chains actions: each post carries the requestId of the last one. It is null right
            // after reset.
            val requestId: String? = lastResponse?.requestId
            val nextAction = KeyFobPairingAction(vin, action.type, requestId, metadata.pollingApi, token)

            nextAction.setActivity(mainActivity2)
            nextAction.setVerificationFrequency(metadata.pollingInterval.toLong())
            nextAction.setTimeout(metadata.timeout.toLong())

            // On success the stored post response replaces lastResponse. On failure lastResponse
            // keeps whatever the success callback set.
            nextAction.setCallback { response, error ->
                if (error != null) {
                    notifyFailure(error)
                } else {
                    lastResponse = response
                    notifySuccess()
                }
            }
            nextAction.setSuccessCallback { response ->
                lastResponse = response
            }

        // stopPairing cancels only the action stored here, so the previous one is stopped first.
        currentAction?.setCallback(null)
        currentAction?.stopPolling()
        currentAction = nextAction

            nextAction.postAction()
    }

    fun stopPairing() {
            // Stops the timer without invoking any callback, so the delegate hears nothing for a
            // stopped action.
            currentAction?.stopPolling()
            currentAction = null
    }


    /**
     * Se llama cuando la acción terminó bien. Avisa al delegado del éxito.
     */
    private fun notifySuccess() {
        DLog.logDebug(TAG, "[KeyFobPairingManager] pairingSuccessful")
        // actionType is the companion field, holding the value of the latest startPairing call.
        delegate?.onPairingAction(actionType, true, null)
    }

    /**
     * Se llama cuando una acción termina con error (timeout, actionStatus=2 o error de red).
     * Avisa al delegado con el fallo.
     */
    private fun notifyFailure(error: Error) {
        DLog.logDebug(TAG, "[KeyFobPairingManager] pairingFailed")
        delegate?.onPairingAction(actionType, false, error)
    }

    fun updatePairingStatusIfNeeded(completion: (Error?) -> Unit) {
        val requestId = lastResponse?.requestId
        // A null or empty requestId means there is nothing to settle, so this completes with no
        // error and no request.
        if (requestId.isNullOrEmpty()) {
            DLog.logDebug("[KeyFobPairingManager]", "updatePairingStatusIfNeed NO REQUESTID FOUND")
            completion(null)
            return
        }

        DLog.logDebug("[KeyFobPairingManager] ", "updatePairingStatusIfNeed REQUEST ID FOUND $requestId")

        val request = UpdatePairingStatusRequest(requestId, token)
        AtspService2.sharedInstance().send(request) { map ->
            activity.runOnUiThread {
                if (map.containsKey("atsp_service_error")) {
                    val error = map["atsp_service_error"] as Error?
                    DLog.logDebug("[KeyFobPairingManager] ", "updatePairingStatusIfNeed failed  ${error?.header}")
                    completion(error)
                } else {
                    try {
                        val response = map["data"] as UpdatePairingStatusResponse
                        // Only status 0 clears lastResponse. Any other status keeps it, so a later
                        // call sends the same requestId again.
                        if (response.actionStatus == 0) {
                            lastResponse = null
                            completion(null)
                        } else {
                            // Non-zero status, a missing "data" entry or a different type all
                            // report an Error with empty fields.
                            completion(Error("", ""))
                        }
                    } catch (e: Exception) {
                        completion(Error("", ""))
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "KeyFobPairingManager"

        /**
         * This state lives in the companion, so it is shared by every instance. createManager
         * resets it; clear() drops only Instance.
         */
        private var Instance: KeyFobPairingManager? = null

        // ── estado de la siguiente acción que se enviará en startPairing ────────
        private var actionType: GetPairingMetadataResponse.PairingAction.ActionType =
            GetPairingMetadataResponse.PairingAction.ActionType.doorLock

        // ── instancia de la petición en curso ───────────────────────
        private var currentAction: KeyFobPairingAction? = null

        // ── último PostPairingActionResponse, guarda el requestId hasta nuevo aviso ────────
        private var lastResponse: PostPairingActionResponse? = null

        // ── factory ─────────────────────────────────────────────
        private fun createManager(activity: MainActivity2, vin: String, token: String, metadata: GetPairingMetadataResponse) {
            // Reset first so a requestId from the previous session is not sent by the new
            // instance.
            reset()
            Instance = KeyFobPairingManager(activity, vin, token, metadata)
        }

        // ── end pairing flow ────────────────────────────────────────────────────

        fun clear() {
            DLog.logDebug("[KeyFobPairingManager]", "clean")
            Instance = null
        }

        // ── fetch metadata ──────────────────────────────────────────────────────

        @Synchronized
        fun getManager(): KeyFobPairingManager? = Instance

        fun setCurrentAction(action: KeyFobPairingAction?) {
            currentAction = action
        }

        fun fetchPairingMetadata(mainActivity: MainActivity2, vin: String, make: String, model: String, year: String, token: String, completion: (Error?, GetPairingMetadataResponse?) -> Unit) {
            DLog.logDebug(TAG, "[KeyFobPairingManager] fetchPairingMetadata $vin $make $year")
            val request = GetPairingMetadataRequest(make, model, year, token)
            AtspService2.sharedInstance().send(request) { map ->
                mainActivity.runOnUiThread {
                    if (map.containsKey("atsp_service_error")) {
                        completion(map["atsp_service_error"] as Error?, null)
                    } else {
                        try {
                            val response = map["data"] as GetPairingMetadataResponse
                            val manager = getManager()
                            if (manager != null) {
                                // An existing manager settles its pending requestId before being
                                // replaced. If that fails, the old manager stays and no new one is
                                // created.
                                manager.updatePairingStatusIfNeeded { error ->
                                    if (error != null) {
                                        completion(error, null)
                                    } else {
                                        createManager(mainActivity, vin, token, response)
                                        completion(null, response)
                                    }
                                }
                            } else {
                                // With no earlier manager there is nothing to settle, so the new
                                // one is created at once.
                                createManager(mainActivity,vin, token, response)
                                completion(null, response)
                            }
                        } catch (e: Exception) {
                            DLog.logDebug(TAG, "[KeyFobPreparePairingSection] Parse pairing metadata error: ${e.message}")
                            // A missing or differently typed "data" entry is reported as an Error
                            // with empty fields, and no manager is created.
                            completion(Error("", ""), null)
                        }
                    }
                }
            }
        }

        private fun reset() {
            actionType = GetPairingMetadataResponse.PairingAction.ActionType.doorLock
            currentAction = null
            lastResponse = null
        }
    }
}
