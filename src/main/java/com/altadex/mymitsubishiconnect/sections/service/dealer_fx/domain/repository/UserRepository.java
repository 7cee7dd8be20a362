/*
 * Domain contract for updating a user, with one suspending call that takes a model and a token.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface UserRepository {

    /**
     * The result is a plain String wrapped in ResultAPI.
     */
    Object updateUser(UserModel userModel, String token, Continuation<? super @NotNull ResultAPI<String>> continuation);
}
