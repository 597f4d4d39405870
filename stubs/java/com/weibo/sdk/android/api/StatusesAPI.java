/*
 * Stand-in for the Weibo SDK's status API (share service), which no registry serves. The upload is
 * answered here: it checks the session and reads the image (an empty file can't be posted), then
 * answers with the posted status.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.b_2;
import com.weibo.sdk.android.net.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StatusesAPI {

	final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Posts status with the image at imagePath; the listener is answered on another thread. */
	public void upload(final String status, final String imagePath, final String lat, final String lon,
			final g listener) {
		new Thread(new Runnable() {
			public void run() {
				if (!token.isSessionValid()) {
					listener.a(new b_2("invalid session"));
					return;
				}
				long size = 0;
				try {
					InputStream in = new FileInputStream(imagePath);
					try {
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							size += n;
						}
					} finally {
						in.close();
					}
					if (size == 0) {
						throw new IOException("empty file");
					}
					JSONObject posted = new JSONObject();
					posted.put("id", System.currentTimeMillis());
					posted.put("text", status);
					posted.put("original_pic", new File(imagePath).getName());
					posted.put("pic_size", size);
					posted.put("lat", lat);
					posted.put("lon", lon);
					listener.a(posted.toString());
				} catch (IOException e) {
					listener.a(new b_2("cannot read image: " + e.getMessage()));
				} catch (JSONException e) {
					listener.a(new b_2(e.getMessage()));
				}
			}
		}).start();
	}
}
