/*
 * Checks the confirm-email field as the user types. It normalises the at sign in place, then shows
 * the section's correct or wrong drawable at the end of the box depending on whether the text
 * equals email_address in mUserInfo.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.text.Editable
import android.text.TextWatcher

import com.altadex.mymitsubishiconnect.extras.extensions.normalizeAtSign
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox

class ConfirmEmailWatcher(private val box: CustomEditTextBox,
                          private val section: EditingProfileSection) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val normalizedEmail = normalizeAtSign(s.toString())

        // The text is replaced only when it differs, because replace fires this watcher again. On
        // the second pass the text is already normalised, so the watcher stops.
        if (normalizedEmail != s.toString()) {
            s.replace(0, s.length, normalizedEmail)
        }

        val destination = section.mUserInfo!!["email_address"] as String?

        if (normalizedEmail == destination) {
            box.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    section.mCorrect, null)
        } else {
            box.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    section.mWrong, null)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
