package com.valrira.atsp.service.call.services

import com.valrira.comms.protocol.http.HttpCall
import java.lang.reflect.Type
import org.json.JSONObject
import v5.JsonMapper

abstract class JsonHttpCall : HttpCall() {

    protected val gson: JsonMapper = JsonMapper()

    override fun processJson(jsonObject: JSONObject?): HashMap<String, Any?> {
        val type: Type = HashMapTypeToken().getType()
        // A null object becomes the text "null" through Kotlin's nullable toString(); it is not
        // rejected here.
        return gson.fromJson(jsonObject.toString(), type)
    }
}
