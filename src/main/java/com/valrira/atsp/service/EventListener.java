/*
 * Callback that receives a service event type and its string-keyed data map.
 */
package com.valrira.atsp.service;

import java.util.HashMap;

public interface EventListener {
    void onEvent(AtspService2.ServiceEventType type, HashMap<String, Object> data);
}
