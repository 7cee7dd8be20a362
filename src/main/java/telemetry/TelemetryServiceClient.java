/*
 * Service client that binds to the telemetry service and turns its binder into a
 * TelemetryServiceProxy. The superclass receives the constant 270 with the settings and callbacks;
 * the overrides supply the start action, the interface descriptor, the minimum version, the API
 * features, dynamic lookup and the logging options as request extras.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ConnectionCallbacks;
import client.ConnectionFailedListener;

import common.ClientSettings;
import common.ServiceClient;
import common.TelemetryLoggingOptions;

import feature.ApiFeature;

import features.TelemetryFeatures;

public final class TelemetryServiceClient extends ServiceClient {
    private final TelemetryLoggingOptions options;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings settings, TelemetryLoggingOptions options,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, 270, settings, callbacks, failedListener);
        this.options = options;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        // The bundle is built from the options held since construction each time extras are
        // requested.
        return this.options.toBundle();
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean usesDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        TelemetryServiceProxy serviceProxy;
        if (iBinder != null) {
            // The descriptor queried here must match getServiceDescriptor for an in-process lookup
            // to succeed.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // When the binder lives in this process, queryLocalInterface returns the object
            // itself, which is reused if it is already a proxy; otherwise a new proxy wraps the
            // binder.
            serviceProxy = localInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) localInterface : new TelemetryServiceProxy(iBinder);
        } else {
            // A null binder yields a null interface rather than an exception.
            serviceProxy = null;
        }
        return serviceProxy;
    }

    @Override
    public final ApiFeature[] getApiFeatures() {
        return TelemetryFeatures.API_FEATURES;
    }
}
