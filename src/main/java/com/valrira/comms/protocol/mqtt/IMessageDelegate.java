/*
 * Callback contract that receives one incoming message already parsed into a JSON object.
 */
package com.valrira.comms.protocol.mqtt;

import org.json.JSONObject;

public interface IMessageDelegate
{
    void handleMessage(JSONObject message);
}
