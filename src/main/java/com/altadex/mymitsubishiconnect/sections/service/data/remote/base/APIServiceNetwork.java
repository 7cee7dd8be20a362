package com.altadex.mymitsubishiconnect.sections.service.data.remote.base;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import com.valrira.atsp.service.call.services.JsonHttpCall;
import com.valrira.comms.protocol.http.HttpCall;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends a service call and hands back its reply: read into the given class, or as the reply's JSON
 * object when no class is given.
 */
public interface APIServiceNetwork {
   <T> Object executeService(@Nullable JsonHttpCall call, @NotNull Class<T> type, @NotNull Continuation<? super @NotNull ResultAPI<T>> continuation);

   Object execute(@Nullable HttpCall call, @NotNull Continuation<? super @NotNull ResultAPI<?>> continuation);

   <T> Object execute(@Nullable HttpCall call, @NotNull Class<T> type, @NotNull Continuation<? super @NotNull ResultAPI<T>> continuation);
}
