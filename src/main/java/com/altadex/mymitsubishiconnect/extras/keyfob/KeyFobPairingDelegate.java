/*
 * Callback taking a pairing action type from GetPairingMetadataResponse, a success flag and an
 * Error from the service model package.
 */
package com.altadex.mymitsubishiconnect.extras.keyfob;

import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse;

public interface KeyFobPairingDelegate {

    void onPairingAction(
        GetPairingMetadataResponse.PairingAction.ActionType pairingActionType,
        boolean isSuccess,
        Error error
    );
}
