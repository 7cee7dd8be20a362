/*
 * Door-unlock step of key fob pairing built on KeyFobPairingBaseSection: it supplies a fixed
 * title, reports the doorUnlock action type and the unlock pairing message, and fills the base
 * section's message and image views for that step.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.view.View
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R

open class KeyFobUnLockPairingSection(
    mainActivity2: MainActivity2,
    keyFobPairingData: KeyFobPairingData
) : KeyFobPairingBaseSection(mainActivity2, keyFobPairingData) {

    override fun createNavigationTitle(offset: Int) {
        super.createNavigationTitle(offset);

        this.mNavTitle.textSize = 22f

        // Unlike the preparation screen, this title is not uppercased.
        this.mNavTitle.text = getString(R.string.section_key_fob_pairing)
    }

    override fun getPairingActionType(): GetPairingMetadataResponse.PairingAction.ActionType {
            return GetPairingMetadataResponse.PairingAction.ActionType.doorUnlock
    }

    override fun getPairingMessage(): String {
        return getString(R.string.section_keyfob_unlock_pairing_message)
    }

    /**
     * Hiding the message title with GONE removes its space entirely, and the centered message
     * stands alone above the unlock image.
     */
    override fun setupViews(){
        tv1stMessage.setText(getString(R.string.section_keyfob_unlock_pairing_1st_message_text))
        tv1stMessage.textAlignment = View.TEXT_ALIGNMENT_CENTER
        tv1stMessageTitle.visibility = View.GONE
        ivFobKey.setImageResource(R.drawable.img_connectkey_unlock)
    }
}
