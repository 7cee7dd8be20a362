/*
 * Keeps the user id and a bounded map of string attributes and reports them for the current
 * recording. setAttribute enforces count and length limits, ignores unchanged values and queues
 * accepted attributes while recording. setUserId marks the id as changed and sends it, with the
 * email attribute, through the API client. toIdentifyJson supplies the same email and id pair for
 * request parameters and clears the changed flag. onSessionStart resends user data and queues
 * every stored attribute again for the new session.
 */
package com.lanviza.session;

import android.content.Context;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.core.AppSession;
import com.lanviza.core.CommandHandler;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.library.http.HttpParams;
import com.lanviza.report.json.JsonResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributes extends CommandHandler {
    private static final String emailKey = "email";
    public static final int MAX_ATTRIBUTE_COUNT = 64;
    public static final int MAX_KEY_LENGTH = 64;
    public static final int MAX_VALUE_LENGTH = 1024;

    private HashMap<String, String> attributes = new HashMap<String, String>();
    private String userId = null;
    private final AppSession session;
    /**
     * Starts true so that the first sendUserData after an id exists sends it; only toIdentifyJson
     * sets it back to false.
     */
    private boolean userIdChanged = true;

    private boolean correlationIdSet = false;
    public UserAttributes(AppSession session) {
        this.session = session;
    }

    private void sendUserData() {
        // Sends only when the id changed, an id exists and the session is recording; otherwise it
        // does nothing.
        if (this.userIdChanged && this.getUserId() != null && session.isRecording()) {
            Log.d(LogTags.TAG, "sendUserData: " + this.getUserId());
            try {
                final JSONObject data = new JSONObject();
                // With org.json, putting a null value removes the key, so the email field is left
                // out when no email attribute is set.
                data.put(emailKey, attributes.get(emailKey));
                data.put("correlationId", this.getUserId());

                // The session token sent is the Session's user id, not its session token field.
                String sessionToken = session.getSession().getUserId();
                HttpParams params = new HttpParams();
                params.put("data", data.toString());
                params.put("sessionToken", sessionToken);

                // Any failure is logged and swallowed, and the changed flag is not reset here, so
                // a later call can send again.
                session.getApiClient().send(params, new HttpCallback());
            } catch (Throwable e) {
                Log.d(LogTags.TAG, "sendUserData Throwable ", e);
            }
        }
    }

    public boolean setAttribute(String key, String value) {
        if ((key == null) || (value == null)) {
            Log.w(LogTags.TAG, "setAttribute will not accepts null key or value");
            return false;
        }

        // The count limit applies only to new keys, so an existing key can still be updated once
        // 64 attributes are stored.
        if (attributes.size() >= MAX_ATTRIBUTE_COUNT && !attributes.containsKey(key)) {
            return false;
        }

        // Lengths count chars: a 64-char key is accepted, a 65-char key is rejected.
        if (key.length() > MAX_KEY_LENGTH) {
            return false;
        }

        if (value.length() > MAX_VALUE_LENGTH) {
            return false;
        }

        // Setting the same value again returns false and queues no duplicate event, so false means
        // either rejected or unchanged.
        if (attributes.containsKey(key) && attributes.get(key).compareTo(value) == 0) {
            return false;
        }

        // Attributes are stored even while not recording; onSessionStart queues them later.
        attributes.put(key, value);
        if (session.isRecording()) {
            // 20 is the event type of a user attribute
            session.getEventQueue().add(20, key, value);
        }

        return true;
    }

    public void setUserId(String id) {
        userIdChanged = true;
        userId = id;
        sendUserData();
    }


    public JSONObject getAttributesJson() {
        JsonResponse json = new JsonResponse();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }

        return json;
    }


    /**
     * Returns null when neither email nor user id is set; if only one is set, the other key is
     * left out of the JSON.
     */
    public String toIdentifyJson() {
        String email = attributes.get(emailKey);
        String userId = this.userId;
        if (email != null || userId != null) {
            try {
                userIdChanged = false;
                JSONObject json = new JSONObject();
                json.put(emailKey, email);
                json.put("correlationId", userId);
                return json.toString();
            } catch (JSONException e) {
                Log.e(LogTags.TAG, "Could not serialize identify request");
            }
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UserId: " + getUserId() + "\nattributes: " + attributes.toString();
    }

    /**
     * A null map returns before the once-only flag is set, so a later call can still succeed. Only
     * Serializable values are kept, converted with toString, and each goes through setAttribute's
     * limits.
     */
    public void setCorrelationId(String correlationId, Map<String, Object> attributes) {
        if (attributes == null) {
            return;
        }

        if (correlationIdSet) {
            Log.i(LogTags.TAG, "LanviZa.setCorrelationId() function can be called only once, Please use LanviZa.setUserId() or LanviZa.setAttribute() instead");
            return;
        }

        correlationIdSet = true;

        Iterator it = attributes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = (Map.Entry)it.next();
            Object key = pair.getKey();
            Object value = pair.getValue();
            if (value instanceof Serializable) {
                this.setAttribute((String) key, value.toString());
            }
        }

        // An empty or null correlation id leaves the current user id unchanged.
        if (correlationId != null && !correlationId.isEmpty()) {
            this.setUserId(correlationId);
        }
    }

    @Override
    public void onSessionStart(Context context, JSONObject serverResponse) {
        // sendUserData sends only if the changed flag is still set, while every stored attribute
        // is queued again whenever the session is recording or not.
        sendUserData();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            session.getEventQueue().add(20, entry.getKey(), entry.getValue());
        }
    }
}
