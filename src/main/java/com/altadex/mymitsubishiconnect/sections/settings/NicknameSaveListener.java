/*
 * Handles the nickname dialog's save button. Input that is too long is rejected by posting
 * NicknameLengthErrorTask to the UI thread. Otherwise the trimmed text goes through the section's
 * sendNicknameUpdate, whose response handler later dismisses the progress indicator shown here.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import android.view.View;
import android.widget.EditText;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;

class NicknameSaveListener implements View.OnClickListener {
    final VehicleSettingsSection.NicknameDialog dialog;
    final EditText nicknameInput;

    NicknameSaveListener(VehicleSettingsSection.NicknameDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.nicknameInput = editText;
    }

    @Override
    public void onClick(View v) {
        String nickname = this.nicknameInput.getText().toString().trim();
        // Only the trimmed text is measured. "  ABCDEFGHIJKLMNOPQRST  " counts as 20 and is sent,
        // while 21 characters are rejected without any request.
        if (nickname.length() > 20) {
            this.dialog.section.mainActivity().runOnUiThread(new NicknameLengthErrorTask(this));
            return;
        }
        ViewUtils.INSTANCE.hideKeyboard(this.nicknameInput, this.dialog.section.mainActivity());
        this.dialog.section.mainActivity().showProgress(this.dialog.section.getString(R.string.waiting));
        this.dialog.section.sendNicknameUpdate(this.dialog.vehicle, this.dialog.vehicle.user(), nickname);
        this.dialog.dismiss();
    }
}
