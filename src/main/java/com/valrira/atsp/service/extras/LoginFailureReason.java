/*
 * Lists the reasons a login can fail, from network and timeout problems to failures of single
 * setup steps. getEntries exposes a Kotlin EnumEntries list built once from values().
 */
package com.valrira.atsp.service.extras;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoginFailureReason {
    unknowReason,
    notConnectToNetwork,
    timeOut,
    invalidCredentials,
    getRefreshTokenFailed,
    getUserInfoFailed,
    getServicesFailed,
    getConfigurationsFailed,
    getServicesAndConfigurationBothFailed,
    generalFailure,
    getTokenFailed;

    private static final EnumEntries<LoginFailureReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoginFailureReason> getEntries() {
        return entries;
    }
}
