package com.altadex.mymitsubishiconnect.extras;

import android.app.Activity;

import com.valrira.atsp.service.model.exception.Error;

import java.util.HashMap;

/**
 * Reads one service response map on the UI thread and calls the hook that fits it: an
 * "atsp_service_error" entry is a remote error (a network error while the device is offline);
 * otherwise "status" and "outcome" decide: acknowledged is in progress, completed with success is
 * success, completed with "nochange" is no change, another completed outcome is a failure, and an
 * unknown status is unexpected. A map with neither an error nor a status is the data that was asked
 * for, so it counts as success. Each hook does nothing until overridden.
 */
public abstract class ResponseHandler implements Runnable {
    protected final Activity activity;
    protected final HashMap response;

    public ResponseHandler(Activity activity, HashMap response) {
        this.activity = activity;
        this.response = response;
    }

    public void execute() {
        activity.runOnUiThread(this);
    }

    public void handle() {
        execute();
    }

    @Override
    public void run() {
        if (response == null) {
            onUnexpectedResponse();
            return;
        }
        Object error = response.get("atsp_service_error");
        if (error instanceof Error) {
            if (!new NetworkStatus(activity).evaluate()) {
                onNetworkError();
            } else {
                onRemoteError((Error) error);
                onError((Error) error);
            }
            return;
        }
        Object status = response.get("status");
        Object outcome = response.get("outcome");
        if (status == null) {
            onSuccess();
        } else if ("acknowledged".equalsIgnoreCase(status.toString())) {
            onInProgress();
        } else if ("completed".equalsIgnoreCase(status.toString())) {
            if ("success".equalsIgnoreCase(String.valueOf(outcome))) {
                onSuccess();
            } else if ("nochange".equalsIgnoreCase(String.valueOf(outcome))) {
                onNoChange();
            } else {
                onFailure();
            }
        } else {
            onUnexpectedResponse();
        }
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onInProgress() {
    }

    public void onNoChange() {
    }

    public void onNetworkError() {
    }

    public void onRemoteError(Error error) {
    }

    public void onError(Error error) {
    }

    public void onUnexpectedResponse() {
        onFailure();
    }
}
