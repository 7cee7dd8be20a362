/*
 * Runs on the UI thread when a nickname is too long. It hides the keyboard from the dialog's
 * input, dismisses the nickname dialog, then shows the section's failure popup with the
 * length-error string, reaching all of these through the listener it was built with.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;

class NicknameLengthErrorTask implements Runnable {
    final NicknameSaveListener saveListener;

    NicknameLengthErrorTask(NicknameSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void run() {
        ViewUtils.INSTANCE.hideKeyboard(this.saveListener.nicknameInput, this.saveListener.dialog.section.mainActivity());
        this.saveListener.dialog.dismiss();
        this.saveListener.dialog.section.showFailurePopup(this.saveListener.dialog.section.mainActivity(), this.saveListener.dialog.section.getString(R.string.nickname_length_error), null);
    }
}
