/*
 * Lets Java code call a suspend function by passing this object as its continuation, so the
 * outcome reaches a two-argument callback.
 */
package com.altadex.mymitsubishiconnect.extras;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CallbackContinuation implements Continuation<Object> {
    /**
     * Neither field is set by a constructor, so both must be assigned before the object is handed
     * to a suspend function.
     */
    CoroutineDispatcher context;
    Function2 callback;

    @Override
    public CoroutineContext getContext() {
        return this.context;
    }

    // Passes the value on success, or null together with the failure.
    @Override
    public void resumeWith(Object result) {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        // A successful result may itself be null, so test the second argument, not the first, to
        // tell success from failure.
        this.callback.invoke(failure != null ? null : result, failure);
    }
}
