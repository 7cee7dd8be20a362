/*
 * Factory the telemetry Api uses to build its client: buildClient casts the options object to
 * TelemetryLoggingOptions and returns a TelemetryServiceClient with the given context, looper,
 * settings and callbacks. Options of any other type make the cast throw ClassCastException.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import client.ConnectionCallbacks;
import client.ConnectionFailedListener;

import com.google.android.gms.common.api.Api;

import common.ClientSettings;
import common.TelemetryLoggingOptions;

final class TelemetryClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        return new TelemetryServiceClient(context, looper, settings, (TelemetryLoggingOptions) options, callbacks, failedListener);
    }
}
