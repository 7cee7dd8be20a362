package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel;

import async.Continuation;

public interface UserDataSource {

    /**
     * The token comes after the model here, the reverse of the other data sources.
     */
    Object updateUser(UserModel userModel, String token, Continuation continuation);
}
