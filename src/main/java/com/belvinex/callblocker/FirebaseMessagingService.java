/*
 * Receives messages through the messaging service. The empty override handles none of them.
 */
package com.belvinex.callblocker;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
