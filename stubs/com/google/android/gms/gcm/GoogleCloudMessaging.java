/*
 * Stand-in for the push service (GCM, not served here): issues a registration token for a sender
 * id and revokes it. It blocks, as the real one does, so it is called off the UI thread.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;
	private String token;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	public synchronized String register(String senderId) throws IOException {
		if (token == null)
			token = senderId + ":" + UUID.randomUUID();
		return token;
	}

	public synchronized void unregister() throws IOException {
		token = null;
	}
}
