// Stand-in for the Firebase Cloud Messaging client (see README): the token is made here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

/** A service that is handed the app's push token when it is started. */
public class FirebaseMessagingService extends Service {

    /** Called with the new token on a background thread. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                onNewToken(token);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
