/*
 * One suspending call with no arguments, so its implementation must take the token inputs from its
 * own state. It yields the resulting MyQTokenEntity inside a ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface RefreshSaveTokenManager {
  Object refreshAndSaveToken(Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);
}
