/*
 * Declares a continuation-based profile update. It takes a UserAccount and a String-to-String map
 * of updated fields, and yields a ResultAPI of a String-to-Object HashMap.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public interface UserProfileDataSource {

    Object updateUserProfile(UserAccount obtainedUserAccount, HashMap<String, String> updatedFieldsMapping, Continuation<? super ResultAPI<? extends HashMap<String, Object>>> cont);

}
