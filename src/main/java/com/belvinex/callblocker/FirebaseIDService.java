/*
 * Logs the new messaging registration token each time the instance ID service reports a refresh.
 * The token is not stored or sent anywhere here, and any exception while reading it is printed and
 * ignored.
 */
package com.belvinex.callblocker;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService{
    @Override
    public void onTokenRefresh() {

        try{
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("TEST", "Refreshed token: " + refreshedToken);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
