/*
 * Declares two ways to run an HttpCall with a continuation. One yields a ResultAPI of T for a
 * given reflective Type, and the other yields a ResultAPI of JSONObject.
 */
package com.altadex.mymitsubishiconnect.ev.data.io;

import com.valrira.comms.protocol.http.HttpCall;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import java.lang.reflect.Type;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;

public interface ApiInterface {

    <T> Object execute(HttpCall httpCall, Type type,
                       Continuation<? super ResultAPI<? extends T>> cont);

    Object execute(HttpCall httpCall, Continuation<? super ResultAPI<? extends JSONObject>> cont);

}
