/*
 * Base for JSON calls: gives subclasses a Gson instance and turns a response JSONObject into a
 * HashMap by converting it to text and parsing it with HashMapTypeToken.
 */
package com.valrira.atsp.service.call.services

import com.valrira.comms.protocol.http.HttpCall
import java.lang.reflect.Type
import org.json.JSONObject
import com.google.gson.Gson

abstract class JsonHttpCall : HttpCall() {

    protected val gson: Gson = Gson()

    override fun processJson(jsonObject: JSONObject?): HashMap<*, *> {
        val type: Type = HashMapTypeToken().getType()
        return gson.fromJson<HashMap<String, Any?>>(jsonObject.toString(), type)
    }
}
