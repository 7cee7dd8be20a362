/*
 * Loads a dev-mode status-change payload by reading the file named statuschange_mqtt through
 * Utility.getFile and parsing it as JSON.
 */
package com.valrira.atsp.service.extras;

import org.json.JSONObject;

public final class DevModeUtil {
    public static final DevModeUtil INSTANCE;

    public static final JSONObject getDevModeStatusChange() {
            Utility.log("-- http dev mode --");
            String file = Utility.getFile("statuschange_mqtt");
            // Returns null both when no file text is found and when the text is not valid JSON;
            // the parse error is only printed.
            if (file != null) {
                try {
                    JSONObject jsonObject = new JSONObject(file);
                    Utility.log("Printing JSON Status Change : " + jsonObject);
                    return jsonObject;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
    }

    private DevModeUtil() {
    }

    static {
        INSTANCE = new DevModeUtil();
    }
}
