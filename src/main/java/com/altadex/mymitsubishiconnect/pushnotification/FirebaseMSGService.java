package com.altadex.mymitsubishiconnect.pushnotification;

import com.valrira.atsp.service.AtspService2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altadex.mymitsubishiconnect.tools.DLog;

/***
 *  This class responsible for receiving firebase push notifications
 ***/
public class FirebaseMSGService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMSGService";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /***
     * An overriding method of FirebaseMessagingService class. This method will get call
     * after receiving a push notification.
     * @param remoteMessage - message contains the real time message received from firebase
     ***/
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs before the null check; string concatenation turns a null message into "null", so
        // this log line cannot throw.
        DLog.logDebug(TAG, "onMessageReceived :: " + remoteMessage);
        // A null message is dropped without creating a manager.
        if (remoteMessage == null) {
            return;
        }
        // A new manager is built for every message, so no state carries over between messages
        // through this service.
        PushNotificationsManager pushNotificationsManager = new PushNotificationsManager(FirebaseMSGService.this, getApplicationContext());
        pushNotificationsManager.onMessageReceived(remoteMessage);
    }

    /***
     * An overriding method of FirebaseMessagingService class. This method will get call
     *  when a new token is generated.
     * @param token - newly generated token
     ***/
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DLog.logWarning(TAG, "Firebase on onNewToken ");
        // Hands each new token to the shared AtspService2 instance, replacing the one it held.
        // This runs every time a token is generated.
        AtspService2.sharedInstance().setDeviceToken(token);
    }
}
