/*
 * Declares one suspending user update that takes a UserModel and a token and reports through
 * ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CreateUserResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface UserDataSource {

    /**
     * Yields a CreateUserResponse, whereas UserRepository.updateUser exposes a String result.
     */
    Object updateUser(UserModel userModel, String token, Continuation<? super @NotNull ResultAPI<CreateUserResponse>> continuation);
}
