package com.altadex.mymitsubishiconnect.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.SupportUrl;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.comms.protocol.http.HttpBase;
import com.valrira.comms.protocol.http.HttpCall;
import com.google.gson.Gson;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lombok.SneakyThrows;

/**
 * Fetches the support-URL documents (help, contact, phone, web and legal links) for an environment,
 * country and language from the backend, and keeps them: the region's document under
 * "mmc_region_support_url", the documents of the user's vehicles (each with its "vin") under
 * "support_url".
 */
public final class SupportUrlDownloader {
    private static final String TAG = "SupportUrlDownloader";
    static final String REGION_KEY = "mmc_region_support_url";
    static final String VEHICLES_KEY = "support_url";

    private SupportUrlDownloader() {
    }

    /** The document's address in the environment file, or null when the environment has none. */
    public static String getSupportUrl() {
        Object path = AtspService2.sharedInstance().getEnvironmentProperty("http", SupportUrlCall.NAME).get("path");
        return path == null ? null : path.toString();
    }

    public static String getLanguageCode() {
        return LanguageComponentProvider.INSTANCE.getComponent().getLanguage().getLanguageCode();
    }

    /** Refreshes the region's document. */
    public static void download(String languageCode, String environment, String countryCode) {
        fetch(environment, countryCode, languageCode, json -> {
            if (json != null) {
                AppData.getInstance().getValueStore().putString(REGION_KEY, json.toString());
            }
        });
    }

    /** Refreshes the region's document from url, when there is one. */
    public static void downloadSupportUrl(String url, String environment, String regionCountry) {
        if (url != null) {
            download(getLanguageCode(), environment, regionCountry);
        }
    }

    /**
     * Fetches the document of each vehicle's country (vin to country code) and keeps them all; the
     * callback hears, on the main thread, whether every one arrived.
     */
    public static void download(String environment, ArrayMap<String, String> countryUrls, Function1<Boolean, Unit> callback) {
        String language = getLanguageCode();
        JSONArray documents = new JSONArray();
        int[] pending = {countryUrls.size()};
        boolean[] complete = {true};
        if (pending[0] == 0) {
            finish(documents, true, callback);
            return;
        }
        for (Map.Entry<String, String> entry : countryUrls.entrySet()) {
            fetch(environment, entry.getValue(), language, json -> {
                synchronized (documents) {
                    if (json == null) {
                        complete[0] = false;
                    } else {
                        try {
                            documents.put(json.put("vin", entry.getKey()));
                        } catch (Exception e) {
                            complete[0] = false;
                        }
                    }
                    if (--pending[0] == 0) {
                        finish(documents, complete[0], callback);
                    }
                }
            });
        }
    }

    private static void finish(JSONArray documents, boolean complete, Function1<Boolean, Unit> callback) {
        if (complete) {
            AppData.getInstance().getValueStore().putString(VEHICLES_KEY, documents.toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(complete));
    }

    /**
     * The selected vehicle's document (fetched for its country when it has none yet), or the
     * region's; an empty document when it can't be had. The callback runs on the main thread.
     */
    public static void download(Context context, Function1<SupportUrl, Unit> callback) {
        Vehicle vehicle = AppData.getInstance().getSelectedVehicle();
        Handler main = new Handler(Looper.getMainLooper());
        if (vehicle != null && vehicle.getSupportUrl() != null) {
            main.post(() -> callback.invoke(vehicle.getSupportUrl()));
            return;
        }
        String country = vehicle != null ? vehicle.getDestinationCountryCode() : AppData.getInstance().getRegionCountry(context);
        fetch(Utility.getEnvironmentName(context), country, getLanguageCode(), json -> {
            SupportUrl supportUrl = json == null ? new SupportUrl() : new Gson().fromJson(json.toString(), SupportUrl.class);
            if (json != null && vehicle != null) {
                vehicle.setSupportUrl(supportUrl);
            }
            main.post(() -> callback.invoke(supportUrl));
        });
    }

    public static void downloadSupportUrls(Context context, Function1<SupportUrl, Unit> callback) {
        download(context, callback);
    }

    private interface DocumentHandler {
        void onDocument(JSONObject json);
    }

    private static void fetch(String environment, String country, String language, DocumentHandler handler) {
        AtspService2.sharedInstance().send(new SupportUrlCall(environment, country, language), new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap result) {
                Object document = result.get("support_url");
                if (!(document instanceof JSONObject)) {
                    DLog.logError(TAG, "no support URLs for " + country + ": " + result.get("atsp_service_error"));
                }
                handler.onDocument(document instanceof JSONObject ? (JSONObject) document : null);
            }
        });
    }

    /** The backend's call for one document. */
    static final class SupportUrlCall extends HttpCall {
        static final String NAME = "GetSupportUrl";
        private final String environment;
        private final String country;
        private final String language;

        SupportUrlCall(String environment, String country, String language) {
            this.environment = environment;
            this.country = country;
            this.language = language;
        }

        @Override
        public String getCallName() {
            return NAME;
        }

        @Override
        @SneakyThrows
        public HttpBase getRequest() {
            Map<String, String> fields = new HashMap<>();
            fields.put("${environment}", environment);
            fields.put("${country}", country == null ? "" : country.toLowerCase());
            fields.put("${language}", language);
            return createRequest(Method.Get, fields, null, null);
        }

        @Override
        public HashMap processJson(JSONObject json) {
            HashMap result = new HashMap();
            result.put("support_url", json);
            return result;
        }
    }
}
