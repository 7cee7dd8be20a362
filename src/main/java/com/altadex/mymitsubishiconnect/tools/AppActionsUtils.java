package com.altadex.mymitsubishiconnect.tools;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Helpers of AppActions' responses: a JSON body as maps and lists, a document's text as plain text. */
public final class AppActionsUtils {
    public static final Converter converter = new Converter();

    private AppActionsUtils() {
    }

    /** The text of an HTML or plain document without its markup and surrounding space; null stays null. */
    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** JSON objects become maps and arrays lists, all the way down; JSON null becomes null. */
    public static final class Converter {
        public Map<String, Object> convert(JSONObject json) {
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, value(json.opt(key)));
            }
            return map;
        }

        private Object value(Object value) {
            if (value instanceof JSONObject) {
                return convert((JSONObject) value);
            }
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(value(array.opt(i)));
                }
                return list;
            }
            return value == JSONObject.NULL ? null : value;
        }
    }
}
