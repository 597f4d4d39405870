/*
 * Stand-in for the WeChat SDK (the WeChat app on the device), which no registry serves. The API it
 * makes asks the PackageManager for the WeChat app and hands it the image with an Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXAPIFactory {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			public boolean a() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean b() {
				return a();
			}

			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean a(j request) {
				if (!a()) {
					return false;
				}
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				request.b.mediaObject.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("image/jpeg");
				intent.putExtra("app_id", registeredAppId);
				intent.putExtra("transaction", request.a);
				intent.putExtra("scene", request.c_2);
				intent.putExtra("image", image.toByteArray());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
