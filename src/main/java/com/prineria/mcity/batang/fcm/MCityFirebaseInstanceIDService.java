/*
 * Whenever Firebase reports a token refresh, fetches the current instance ID token and saves it
 * under the "fcm_id" key through AppUtils.
 */
package com.prineria.mcity.batang.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.AppUtils;

public class MCityFirebaseInstanceIDService extends FirebaseInstanceIdService {
	private static final String TAG = "MyFirebaseIIDService";
	String token;
	
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		token = FirebaseInstanceId.getInstance().getToken();
		// The token value itself is kept out of the log.
		Log.d(TAG, "Refreshed token");

		AppUtils.saveString(this, "fcm_id",token);
	}
	
}
