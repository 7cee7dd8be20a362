/*
 * Remote call that receives the connected client and a completion handle: it casts the client to
 * TelemetryServiceClient, sends the stored record through the service proxy, then completes the
 * task with null. The result is set only once logTelemetry has returned normally.
 */
package telemetry;

import client.RemoteCall;

import common.BaseServiceClient;
import common.TelemetryData;

import tasks.TaskCompletionSource;

public final class TelemetryRequestOperation implements RemoteCall {
    public final TelemetryData request;

    public TelemetryRequestOperation(TelemetryData request) {
        this.request = request;
    }

    @Override
    public final void accept(Object client, Object completion) {
        BaseServiceClient serviceClient = (TelemetryServiceClient) client;
        ((TelemetryServiceProxy) serviceClient.getService()).logTelemetry(this.request);
        ((TaskCompletionSource) completion).setResult(null);
    }
}
