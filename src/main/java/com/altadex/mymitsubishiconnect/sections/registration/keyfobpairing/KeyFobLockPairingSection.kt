/*
 * Key fob pairing step for door locking. It supplies the doorLock action type and the lock prompt
 * to the shared pairing section, and splits the pairing message into a title and a two-line body.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.view.View
import com.valrira.atsp.service.model.registration.GetPairingMetadataResponse
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R

open class KeyFobLockPairingSection(mainActivity2: MainActivity2, keyFobPairingData: KeyFobPairingData) :
    KeyFobPairingBaseSection(mainActivity2, keyFobPairingData) {

    override fun getPairingActionType() : GetPairingMetadataResponse.PairingAction.ActionType {
        return GetPairingMetadataResponse.PairingAction.ActionType.doorLock
    }

    override fun getPairingMessage() : String {
        return getString(R.string.s92_keyFobLockingPrompt)
    }

    /**
     * After trailing empty lines are dropped, the message needs at least three newline-separated
     * paragraphs, or the indexing fails. For example, A, B, C with a final newline gives title A
     * and body B newline C; any further paragraphs are not shown.
     */
    override fun setupViews() {
        val message = getString(R.string.s92_keyFobPairingMssg)
        val paragraphs = message.split("\n")
        val trimmed : List<String> = paragraphs.dropLastWhile { it.isEmpty() }
        val trimmed_paragraphs = trimmed.toTypedArray()
        tv1stMessage.text = trimmed_paragraphs[1] + "\n" + trimmed_paragraphs[2]
        tv1stMessageTitle.text = trimmed_paragraphs[0]
        tv1stMessageTitle.visibility = View.VISIBLE
        ivFobKey.setImageResource(R.drawable.vehicle_fob_lock)
    }

}
