/*
 * A connection state runs its connect step against the MyQContext passed in, and yields a
 * ResultAPI of unspecified payload through a Kotlin continuation.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface MyQConnectionState {
  Object connect(MyQContext myQContext, Continuation<? super @NotNull ResultAPI<?>> continuation);
}
