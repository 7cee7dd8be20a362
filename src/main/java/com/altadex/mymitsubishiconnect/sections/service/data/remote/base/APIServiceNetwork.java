package com.altadex.mymitsubishiconnect.sections.service.data.remote.base;

import com.valrira.atsp.service.call.services.a_2;
import com.valrira.comms.protocol.http.HttpCall;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ra.d_2;

/**
 * The call may be null on every method. Only two methods take a Type for the result, and all of
 * them return a nullable Object.
 */
public interface APIServiceNetwork {
   @Nullable
   Object executeService(@Nullable a_2 call, @NotNull Type type, @NotNull d_2 continuation);

   @Nullable
   Object execute(@Nullable HttpCall call, @NotNull d_2 continuation);

   @Nullable
   Object execute(@Nullable HttpCall call, @NotNull Type type, @NotNull d_2 continuation);
}
