/*
 * Acts on a text change only when the entry reaches owner.pinLength. In verify mode it asks
 * AtspService2 for a PIN token for the selected vehicle. The callback switches to the UI thread,
 * dismisses the progress dialog, and then either opens a fresh create-mode EditPinEnterSection or
 * handles the error. In create mode it schedules ReEnterRunnable 500 ms later.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.os.Handler;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.comms.protocol.mqtt.VehicleOperation;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.interfaces.ITextChange;

/**
 * Reacts to PIN input in EditPinEnterSection: verifies the existing PIN
 * or moves on to the re-entry section once the PIN is complete.
 */
class PinTextListener implements ITextChange {
    final EditPinEnterSection owner;

    PinTextListener(EditPinEnterSection editPinEnterSection) {
        this.owner = editPinEnterSection;
    }

    @Override
    public void onTextChange(final String text)
    {
        if(text.length() == owner.pinLength)
        {
            if(owner.verifyExistingPin) {
                owner.mainActivity().showProgress(owner.getString(R.string.WAIT));
                // The progress dialog stays up until onPinTokenResult's UI-thread handler
                // dismisses it, whichever way the result goes.
                AtspService2.sharedInstance().generatePinToken(AppData.getInstance().getSelectedVehicle(), text, (s, e) -> onPinTokenResult(s,e));
            }
            else {
                new Handler().postDelayed(new ReEnterRunnable(this, text),500);
            }

        }
    }

    private void onPinTokenResult(final String pinToken, final Error error) {
        if(error != null)
        {
            owner.mainActivity().runOnUiThread(() -> handleError(error));

        }
        else
        {
            owner.mainActivity().runOnUiThread(() -> navigateToReEnter());
        }
    }

    private void navigateToReEnter() {
        owner.mainActivity().dismissProgress();
        owner.changeSection(new EditPinEnterSection(owner.mainActivity(),false));
    }

    private void handleError(Error error) {
        owner.mainActivity().dismissProgress();
        // Three wrong PINs in a row only sets the activity's invalidPinRequested flag; no message
        // is shown here and the entry is not cleared.
        if(error.getErrorCode().equalsIgnoreCase(VehicleOperation.Errors.INVALID_PIN_3TIMES.toString()))
        {
            owner.mainActivity().invalidPinRequested = true;
        }
        else
        {
            owner.showMessageWithCallButton(owner.mainActivity(),"", owner.getString(R.string.UNABLE_TO_UNLOCK_MESSAGE), null);
            new Handler().postDelayed(new ClearPinRunnable(this), 500);

        }


    }
}
