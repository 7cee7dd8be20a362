/*
 * API client that sends telemetry records to a bound service. The static block builds a single Api
 * named "ClientTelemetry.API" from a ClientKey and a TelemetryClientFactory, shared by all
 * instances. log wraps the record in a TelemetryRequestOperation, builds a TaskApiCall that
 * requires TELEMETRY_FEATURE with auto-resolution of missing features turned off, and passes the
 * built call to d, returning its Task.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

import common.TelemetryData;
import common.TelemetryLoggingClient;
import common.TelemetryLoggingOptions;

import features.TelemetryFeatures;

public final class ClientTelemetryClient extends GoogleApi implements TelemetryLoggingClient {
    private static final Api.AbstractClientBuilder CLIENT_BUILDER;
    private static final Api.ClientKey CLIENT_KEY;
    public static final int DEFAULT_VERSION = 0;
    private static final Api TELEMETRY_API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey();
        CLIENT_KEY = clientKey;
        TelemetryClientFactory telemetryClientFactory = new TelemetryClientFactory();
        CLIENT_BUILDER = telemetryClientFactory;
        // The factory and key stored in the static fields are the same objects passed to the Api
        // here.
        TELEMETRY_API = new Api("ClientTelemetry.API", telemetryClientFactory, clientKey);
    }

    public ClientTelemetryClient(Context context, TelemetryLoggingOptions options) {
        super(context, TELEMETRY_API, options, GoogleApi.Settings.c);
    }

    @Override
    public final Task log(TelemetryData data) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(TelemetryFeatures.TELEMETRY_FEATURE);
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequestOperation(data));
        return d(builder.build());
    }
}
