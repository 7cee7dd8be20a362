/*
 * Task that signs the app token together with the current session's user id and hands the
 * signature to SendHelper to send through the given sender.
 */
package com.lanviza.session;

import com.lanviza.capture.sender.SendHelper;
import com.lanviza.capture.sender.Sender;
import com.lanviza.core.AppSession;
import com.lanviza.support.Signatures;

import java.util.TimerTask;

class SendSessionTask extends TimerTask {
    private final Sender sender;
    private final AppSession session;

    SendSessionTask(Sender sender, AppSession session) {
        this.sender = sender;
        this.session = session;
    }

    @Override
    public void run() {
        // The user id is read when the task runs, not at construction, so it follows whichever
        // Session the AppSession holds then.
        String signature = Signatures.sign(session.getAppToken(), session.getSession().getUserId());
        SendHelper.send(sender, signature);
    }
}
