/*
 * Builds the QQ Zone share screen from the file_url and content extras, reusing the microblog
 * share layout under a new title. onCreate restores a Tencent session from shared preferences. The
 * confirm button then either prompts to bind or calls shareToQzone, which shows a progress dialog
 * and passes the caption, the image URL and fixed fields to tencent.a with a ShareRequestListener.
 */
package com.we.wewei.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.we.R;

import java.util.Hashtable;
import java.util.Map;

/**
 * Screen for posting the image at fileUrl with an editable caption to QQ Zone. Whenever
 * the session is not valid, the bind prompt is shown instead of sharing.
 */
public class ShareToQzoneActivity extends BaseActivity implements
		View.OnClickListener {
	private View returnView;
	private View okView;
	private ImageView imageView;
	TextView statusText;
	EditText editText;
	private String content;
	private String fileUrl;

	Tencent tencent;
	ProgressDialog progressDialog;

	private void showAuthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) forces a choice: the positive button starts the Tencent login, and
		// the negative one only closes the prompt.
		builder.setMessage("您的QQ帐号未绑定或授权已失效，需要重新绑定。现在绑定吗？").setCancelable(false)
				.setPositiveButton("确定", new QzoneAuthListener(this))
				.setNegativeButton("取消", new QzoneCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	final void shareToQzone() {
		progressDialog.setMessage("正在分享到QQ空间…");
		progressDialog.show();
		Bundle params = new Bundle();
		params.putString("title", "WE微杂志分享");
		params.putString("url", "http://www.publisher.example");
		// The comment field takes the caption as edited, not the original content extra.
		params.putString("comment", editText.getText().toString());
		params.putString("images", fileUrl);
		params.putString("type", "4");
		tencent.a("share/add_share", params, "POST",
				new ShareRequestListener(this), null);
	}

	@Override
	public void onClick(View v) {
		if (v == returnView) {
			finish();
		} else if (v == okView) {
			if (!tencent.isSessionValid()) {
				showAuthDialog();
			} else {
				shareToQzone();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fileUrl = intent.getStringExtra("file_url");
		content = intent.getStringExtra("content");
		progressDialog = new ProgressDialog(this);
		// The title bar is removed before the dialog is first shown, because requestWindowFeature
		// must come before the window is displayed.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_to_micro_blog);
		returnView = findViewById(R.id.return_iv);
		returnView.setOnClickListener(this);
		okView = findViewById(R.id.ok_nav_iv);
		okView.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("分享到QQ空间");
		statusText = (TextView) findViewById(R.id.input_status);
		imageView = (ImageView) findViewById(R.id.shared_image_view);
		editText = (EditText) findViewById(R.id.shared_edit_text);

		// A cached image is shown at once; otherwise a download is requested, with the view under
		// "imageView" in the context map.
		Bitmap bitmap = imageCache.getBitmap(fileUrl);
		if (bitmap == null) {
			Map context = new Hashtable();
			context.put("imageView", imageView);
			dataLoader.download(context, fileUrl);
		} else {
			imageView.setImageBitmap(bitmap);
		}

		editText.setText(content);
		// Example: a 150-character content gives 140 - 150 = -10, so only the first 140 characters
		// are kept and the label reads 0. An empty content leaves the label as it was laid out.
		if (!TextUtils.isEmpty(content)) {
			int statusLength = 140 - content.length();
			if (statusLength < 0) {
				editText.setText(content.substring(0, 140));
				statusLength = 0;
			}
			statusText.setText("还可以输入" + statusLength + " 字");
		}
		// The watcher is added after the initial setText, so the prefilled text does not pass
		// through it.
		editText.addTextChangedListener(new QzoneTextWatcher(this));
		// 构造APPID 的Tencent类
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Missing preferences fall back to an empty token, an expiry of "0" and an empty open id.
		String accessToken = settings.getString("opensns_access_token", "");
		String expiresIn = settings.getString("opensns_expires_in", "0");
		String openId = settings.getString("opensns_open_id", "");
		tencent.setAccessToken(accessToken, expiresIn);
		tencent.setOpenId(openId);
		
		// Prompts at once if the session is not valid after the stored values are loaded.
		if (!tencent.isSessionValid()) {
			showAuthDialog();
		}
	}
}
