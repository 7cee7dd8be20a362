package com.altadex.mymitsubishiconnect.extras;

import ib.f0_2;

import oa.m_2;

import ra.d_2;
import ra.g_2;

import za.p_2;

/**
 * callback must be set before resumeWith runs, or invoking it throws NullPointerException.
 */
public final class CoroutineFactory$Companion$getContinuation$1 implements d_2<Object> {
    f0_2 context;
    p_2 callback;

    @Override
    public g_2 getContext() {
        return this.context;
    }

    // Passes the value on success, or null together with the failure.
    @Override
    public void resumeWith(Object result) {
        this.callback.invoke(m_2.f(result) ? null : result, m_2.d(result));
    }
}
