/*
 * Builds a change-password section from the runnable's data. The second array element is decoded
 * from Base64 and read as UTF-8 text, and the token is passed along as is. On any failure, the
 * current section shows a failure popup and null is returned in place of a section.
 */
package com.altadex.mymitsubishiconnect;

import com.valrira.atsp.service.extras.Utility;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.usermgm.ChangePasswordSection;

import java.nio.charset.StandardCharsets;

class ChangePasswordSectionGenerator implements Section.IGenerator {
    final ChangePasswordRunnable runnable;

    ChangePasswordSectionGenerator(ChangePasswordRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Section generate() {
        String s = null;
        boolean didFail = false;
        try {
            // An array with fewer than two elements also throws here, so it is caught and handled
            // the same way as a decode error.
            s = new String(Utility.base64decode(runnable.parts[1]), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            didFail = true;
        }

        if (didFail) {
            runnable.activity.currentSection.showFailurePopup(runnable.activity, runnable.activity.getResources().getString(R.string.ob29_password_reset_error), null);
            return null;
        } else {
            return new ChangePasswordSection(runnable.activity, s, runnable.token);
        }
    }
}
