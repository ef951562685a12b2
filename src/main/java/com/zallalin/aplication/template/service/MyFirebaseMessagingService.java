/*
 * Receives push messages and hands each one straight to the base FirebaseMessagingService handler,
 * with no further processing.
 */
package com.zallalin.aplication.template.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
