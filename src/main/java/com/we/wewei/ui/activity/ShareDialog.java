/*
 * Share menu for the image screen, built from the share_dialog layout with one button per target.
 * Every click dismisses the dialog first and then branches on which button fired. The microblog
 * and QQ Zone buttons open their share screens with the 640_960 variant of the image URL and a
 * caption built from the post title. The two WeChat buttons send the cached image through wxApi.
 * The cancel button matches no branch, so it only dismisses.
 */
package com.we.wewei.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.we.R;
import com.we.wewei.FileNameUtils;

class ShareDialog extends AlertDialog implements android.view.View.OnClickListener {

	Button weiboButton, tencentButton, weixinSessionButton, weixinTimelineButton, cancelButton;
	final PostImageActivity activity;

	ShareDialog(final PostImageActivity activity, final Context context) {
		super(context);
		this.activity = activity;
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == weiboButton) {
			Intent intent = new Intent(activity, ShareToMicroBlogActivity.class);
			intent.putExtra("file_url", FileNameUtils.insertSuffix(activity.fileUrl, "640_960"));
			intent.putExtra("content", "分享WE微图片:【" + activity.postSummary.getTitle() + "】");
			activity.startActivity(intent);
		} else if (v == tencentButton) {
			Intent intent = new Intent(activity, ShareToQzoneActivity.class);
			intent.putExtra("file_url", FileNameUtils.insertSuffix(activity.fileUrl, "640_960"));
			intent.putExtra("content", "分享WE微图片:【" + activity.postSummary.getTitle() + "】");
			activity.startActivity(intent);
		} else if (v == weixinSessionButton || v == weixinTimelineButton) {
			// Each failed check shows a toast and returns before any message is built.
			if (!activity.wxApi.a()) {
				Toast.makeText(activity, "您的手机尚未安装微信，请先下载安装！", 3000).show();
				return;
			} else if (!activity.wxApi.b()) {
				Toast.makeText(activity, "微信版本过低，请先更新微信！", 3000).show();
				return;
			}

			String fileUrl = FileNameUtils.insertSuffix(activity.fileUrl, "640_960");
			Bitmap bmp = BaseActivity.imageCache.getBitmap(fileUrl);
			// Only an image already in the cache is sent; on a cache miss, the click does nothing
			// beyond dismissing the dialog.
			if (bmp != null) {
				WXImageObject imgObj = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// The thumbnail is a filtered 150 x 150 scale of the full image, so an image that
				// is not square is stretched.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.setThumbImage(thumbBmp);

				com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
				req.b = msg;
				if (v == weixinSessionButton) {
					req.c_2 = 0; // WXSceneSession;
				} else {
					req.c_2 = 1; // WXSceneTimeline;
				}
				req.a = String.valueOf(System.currentTimeMillis());

				activity.wxApi.a(req);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share_dialog, null);
		// Setting the minimum width to the activity's screenWidth makes the content span that
		// width.
		layout.setMinimumWidth(activity.screenWidth);
		setContentView(layout);

		// The buttons are looked up only here, so the reference comparisons in onClick rely on
		// onCreate having run.
		weiboButton = (Button) findViewById(R.id.weibo_share);
		weiboButton.setOnClickListener(this);
		weixinSessionButton = (Button) findViewById(R.id.weixin_session_share);
		weixinSessionButton.setOnClickListener(this);
		weixinTimelineButton = (Button) findViewById(R.id.weixin_timeline_share);
		weixinTimelineButton.setOnClickListener(this);
		tencentButton = (Button) findViewById(R.id.tencent_opensns_share);
		tencentButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel_share);
		cancelButton.setOnClickListener(this);
	}
}
