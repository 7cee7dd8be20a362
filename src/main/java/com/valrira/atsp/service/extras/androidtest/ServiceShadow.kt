/*
 * Stands in for the network service in tests by answering each send with fixture text from
 * Utility.getFile. send goes through unitTestSend, which checks connectivity and call validation,
 * then picks the HTTP or MQTT path from the call's protocol. Each path derives a fixture name from
 * the call, applies any one-shot replacement, and parses the text with the call's own parser. The
 * result reaches the handler later on a scheduled thread, and errors arrive as a map under the
 * atsp_service_error key.
 */
package com.valrira.atsp.service.extras.androidtest

import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.AtspService2.ErrorCode
import com.valrira.atsp.service.ResponseHandler2
import com.valrira.atsp.service.extras.Utility
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.exception.Error
import com.valrira.comms.ICall
import com.valrira.comms.protocol.HttpProtocol
import com.valrira.comms.protocol.IProtocol
import com.valrira.comms.protocol.MqttProtocol
import com.valrira.comms.protocol.http.HttpCall
import com.valrira.comms.protocol.http.HttpResponse
import com.valrira.comms.protocol.mqtt.MqttCall

import app.remoteoperation.GetRoStatusCall
import app.remoteoperation.RemoteOperationCall

import org.json.JSONObject

import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ServiceShadow private constructor() : AtspService2() {
    /**
     * One-shot fixture name override: send uses it for the next call only and then clears it.
     */
    var mockFileToReplace: MockFileReplace? = null
    /**
     * Set to false to make every send report NOT_CONNECTED even while the device network is up.
     */
    var isConnectInternet = true
    data class MockFileReplace(val new: String, val original: String)
    fun setMockFile(mockFileToReplace: MockFileReplace) {
        this.mockFileToReplace = mockFileToReplace
    }


    override fun resume() {
       // No-op in the mock service
    }

    private fun httpProtocolUnitTestSend(@Suppress("SameParameterValue") mockFileToReplace: MockFileReplace?, call: HttpCall, responseHandler: ResponseHandler2?) {
        Utility.log("-- http unit test mode --")
        // The fixture name is the lowercased call name, with a suffix added for some calls; e.g. a
        // status call with event id a-b-c reads getrostatus_a_b_c, and performro gets the
        // operation's lowercased name appended.
        var fileName = call.getCallName().lowercase(Locale.getDefault())
        if (fileName=="performro"){
            fileName += "_"+(call as RemoteOperationCall).getVehicleOperation().name.lowercase(Locale.getDefault())
        }
        if (fileName == "getrostatus") {
            fileName += "_"+(call as GetRoStatusCall).getEventId().replace("-","_")
        }
        if (fileName == "gettermandconditionurl") {
            fileName = "gets3url"
        }
        // The override is checked after all renaming, so original must match the final derived
        // name, not the raw call name.
        if (mockFileToReplace!=null && mockFileToReplace.original == fileName) {
            fileName = mockFileToReplace.new
        }
        Utility.log("-- http unit test mode - file name --$fileName")
        val text = Utility.getFile(fileName)
        if (text != null) {
            val response = HttpResponse()
            // Every HTTP fixture is wrapped in a response with code 200 before the call parses it.
            response.code = 200
            response.setMessage(text)
            val map = call.processResponse(response)
            // Delivery waits 500 ms on a new single-thread scheduler; by default, shutdown still
            // runs tasks already scheduled, and the thread then ends.
            val executor = Executors.newScheduledThreadPool(1)
            executor.schedule({
                responseHandler?.handleResponse(map)
            }, 500, TimeUnit.MILLISECONDS)
            executor.shutdown()
        }else{
            Utility.log("-- http unit test mode - file name --$fileName -is incorrect, or there is no such file in the project")
        }
    }
    @Throws(MqttProtocol.ForceDisconnectException::class, MqttProtocol.GenericException::class)
    private fun mqttProtocolUnitTestSend(@Suppress("SameParameterValue") mockFileToReplace: MockFileReplace?, call: MqttCall, responseHandler: ResponseHandler2?) {
        Utility.log("-- mqtt unit test mode --")
        // The MQTT fixture name is the request topic with slashes replaced by underscores, then
        // lowercased; e.g. topic a/B/c reads a_b_c.
        var fileName = call.execute().getRequest().getTopic().replace("/", "_", false).lowercase(Locale.getDefault())
        if(fileName.contains("clientregistrationresponse")){
            fileName = "clientregistrationresponse"
        }
        if(fileName.contains("gettermandconditionurl")){
            fileName = "gets3url"
        }
        if (mockFileToReplace!=null && mockFileToReplace.original == fileName){
            fileName = mockFileToReplace.new
        }
        val text = Utility.getFile(fileName)
        if (text != null) {
            val allList = text.split(Regex("::::MQTT_RESPONSE_MARKER::::")).toTypedArray()
            val executor = Executors.newScheduledThreadPool(1)
            // Each marker-separated part is delivered as its own response, 500 ms apart
            var i = 1
            for (mapItem in allList) {
                // Part i, counting from 1, is scheduled at i times 500 ms. A part that fails to
                // parse is logged and skipped, and later parts still arrive.
                executor.schedule({
                    try {
                        val map = call.parseResponse(JSONObject(mapItem))
                        responseHandler?.handleResponse(map)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Utility.logException(e);
                    }

                }, (i * 500).toLong(), TimeUnit.MILLISECONDS)
                i++
            }
            executor.shutdown()
            val response = HttpResponse()
            when {
                fileName.contains("400") ->{
                    response.code = 400
                } "401" in fileName -> {
                    response.code = 401
                } "500" in fileName -> {
                    response.code = 500
                }else ->{
                    response.code = 200
                }
            }
            response.setMessage(text)
        }else{
            Utility.log("-- mqtt unit test mode - file name --$fileName -is incorrect, or there is no such file in the project")
        }
    }

    /** @suppress  */
    private fun unitTestSend(mockFileToReplace: MockFileReplace?, call: ICall?, responseHandler: ResponseHandler2?) {
        try {
            // The real network state and isConnectInternet must both be true; otherwise the
            // handler gets NOT_CONNECTED right away, on the calling thread.
            val isConnect = networkStatus().isConnected() && isConnectInternet
            if (!isConnect) {
                val map: HashMap<String, Any> = HashMap()
                map["atsp_service_error"] = Error("NOT_CONNECTED", ErrorCode.NOT_CONNECTED.toString(), "NOT_CONNECTED")
                responseHandler?.handleResponse(map)
                return
            }
            // A non-null validate() result goes to the handler as the error, and no fixture is
            // read.
            if (call != null && call.validate() != null) {
                val map: HashMap<String, Any> = HashMap()
                map["atsp_service_error"] = call.validate()
                responseHandler?.handleResponse(map)
                return
            }
            // A null call, or a protocol that is neither MQTT nor HTTP, falls through to
            // SEND_FAILED, which is reported only when there is a handler.
            val protocol: IProtocol? = if (call != null) getProtocol(call.getProtocolName()) else null
            if (protocol is MqttProtocol) {
                mqttProtocolUnitTestSend(mockFileToReplace, call as MqttCall, responseHandler)
            } else if (protocol is HttpProtocol) {
                httpProtocolUnitTestSend(mockFileToReplace, call as HttpCall, responseHandler)
            } else if (responseHandler != null) {
                val map: HashMap<String, Any> = HashMap()
                map["atsp_service_error"] = Error(ErrorCode.SEND_FAILED.toString(), "Could not send.")
                responseHandler.handleResponse(map)
            }

        } catch (e: Error) {
            // Error exceptions keep their own code, message and detail, and any other exception
            // becomes SEND_FAILED with its localized message.
            e.printStackTrace()
            Utility.logException(e)
            if (responseHandler != null) {
                val map: HashMap<String, Any> = HashMap()
                map["atsp_service_error"] = Error(e.getErrorCode(), e.message, e.getErrorDetail())
                responseHandler.handleResponse(map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Utility.logException(e)
            if (responseHandler != null) {
                val map: HashMap<String, Any> = HashMap()
                map["atsp_service_error"] = Error(ErrorCode.SEND_FAILED.toString(), e.localizedMessage)
                responseHandler.handleResponse(map)
            }
        }
    }

    companion object {
        private var instance: AtspService? = null

        /**
         *
         * Shared Atsp Service
         *
         *
         *
         * @return shared atsp service
         */
        fun getInstance(): AtspService {
            // Creates the instance lazily on first call and returns the same one afterward.
            if (instance == null) {
                instance = ServiceShadow()
            }
            return instance as AtspService
        }
    }

    override fun user(): UserAccount {
        // If no user is set, builds one from the user-info fixture and fills in its vehicles from
        // the registration fixture, with no operations removed; if user info yields nothing,
        // setUser receives null.
        if (super.user() == null) {
            val mUser = MockDataTestUtils.getMockUserInfo(UserShadow())
            val user = mUser?.let { MockDataTestUtils.getMockClientRegistrationResponse(it) }
            setUser(user)
        }
        return super.user()
    }
    override fun send(call: ICall?, responseHandler: ResponseHandler2?) {
        // The override is used for this send and then cleared, so call setMockFile again before
        // each send that needs it.
        unitTestSend(mockFileToReplace, call, responseHandler)
        mockFileToReplace = null
    }
}
