// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push service),
// written for this project: a plain Service whose subclass receives pushes in
// onMessageReceived; tests deliver them by calling it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
