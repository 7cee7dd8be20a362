/*
 * Declares the same profile update inputs as the data source, but its ResultAPI carries only a
 * Boolean instead of a map.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public interface UserProfileRepository {

    Object updateUserProfile(UserAccount obtainedUserAccount, HashMap<String, String> updatedFieldsMapping, Continuation<? super ResultAPI <Boolean>> cont);

}
