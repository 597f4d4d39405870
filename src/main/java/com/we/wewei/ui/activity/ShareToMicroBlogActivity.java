/*
 * Lets the user edit a caption and share a cached image to Sina Weibo. onCreate loads or downloads
 * the image under file_url, prefills the text capped at 140 characters with a remaining-count
 * label, and builds a session from the token and expiry stored in default shared preferences,
 * asking to bind when it is invalid. The OK button shares with a valid session or shows the bind
 * dialog again. A bind result with request code 1 builds a new session, stores it and continues
 * sharing. shareToWeibo uploads the text with the image's disk-cache path, showing a progress
 * dialog and passing the outcome to WeiboRequestListener.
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

import com.we.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class ShareToMicroBlogActivity extends BaseActivity implements View.OnClickListener {

	EditText editText;
	private String content;
	private String fileUrl;

	private ImageView imageView;
	private View okButton;
	private View returnButton;
	TextView statusCountView;
	ProgressDialog progressDialog;
	private StatusesAPI weiboStatusesApi;
	private Oauth2AccessToken weiboSession;
	private void showBindDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable by the back key, so the user has to press one of the two buttons, each
		// handled by its own listener class.
		builder.setMessage("您的新浪微博帐号未绑定或授权已失效，需要重新绑定。现在绑定吗？")
		       .setCancelable(false)
		       .setPositiveButton("确定", new OAuthDialogListener(this))
		       .setNegativeButton("取消", new MicroBlogCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void shareToWeibo(){
		String targetFileName = fileUrl;
		// Only a file already in the disk cache under fileUrl can be shared; when it is missing,
		// nothing happens, with no dialog and no upload.
		File source = imageCache.getDiskCache().getFile(targetFileName);
		if(source != null){
			String imagePath = source.getPath();
			progressDialog.setMessage("正在分享到新浪微博…");
			progressDialog.show();
			
			weiboStatusesApi.upload(editText.getText().toString(), imagePath, "", "", new WeiboRequestListener(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the bind flow. Its "results" bundle carries access_token and
		// expires_in as strings; a cancelled result is ignored.
		if(requestCode == 1 && resultCode == RESULT_OK && data != null){
			Bundle bundle = data.getBundleExtra("results");
			String accessToken = (String) bundle.get("access_token");
			String expiresIn = (String) bundle.get("expires_in");
			weiboSession = new Oauth2AccessToken(accessToken, expiresIn);
			weiboStatusesApi = new StatusesAPI(weiboSession);
			// Preferences are written only for a valid session, so a failed bind keeps the stored
			// token and the next onCreate shows the bind dialog again.
			if(weiboSession.isSessionValid()){
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShareToMicroBlogActivity.this);
	            SharedPreferences.Editor editor = prefs.edit();
	            editor.putString("sina_weibo_access_token", accessToken);
	            //校验有效时间合法性
	            if(TextUtils.isDigitsOnly(expiresIn)){
	            	editor.putString("sina_weibo_expires_in", expiresIn);
	            }else{
	            	editor.putString("sina_weibo_expires_in", "0");
	            }
	            editor.commit();
	            
	            //绑定后继续分享
	            shareToWeibo();
			}
		}
	}

	@Override
	public void onClick(View view) {
		//返回按钮
		if(view == returnButton){
			finish();
		}else if(view == okButton){
			// onCreate always builds weiboSession, so this check sees either the stored token or
			// the one from the last successful bind.
			if(!weiboSession.isSessionValid()){
				showBindDialog();
			}else{
				shareToWeibo();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fileUrl = intent.getStringExtra("file_url");
		content = intent.getStringExtra("content");
		// sina weibo
		progressDialog = new ProgressDialog(this);
		// It must be requested before the dialog is shown.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.share_to_micro_blog);
		
		returnButton = findViewById(R.id.return_iv);
		returnButton.setOnClickListener(this);
		okButton = findViewById(R.id.ok_nav_iv);
		okButton.setOnClickListener(this);
		
		statusCountView = (TextView)findViewById(R.id.input_status);
		imageView = (ImageView) findViewById(R.id.shared_image_view);
		editText = (EditText) findViewById(R.id.shared_edit_text);
		// The key is file_url exactly as given, with no size suffix, the same name shareToWeibo
		// looks up on disk.
		Bitmap bitmap = imageCache.getBitmap(fileUrl);
		if (bitmap == null) {
			Map key2Views = new Hashtable();
			key2Views.put("imageView", imageView);
			dataLoader.download(key2Views, fileUrl);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		
		editText.setText(content);
		// Null or empty content leaves the counter with its layout text.
		if(!TextUtils.isEmpty(content)){
			// Remaining count is 140 minus the text length, floored at 0: 150 characters are cut
			// to the first 140 and show 0, while 100 characters show 40.
			int length = 140 - content.length();
			if(length < 0){
				length = 0;
				editText.setText(content.substring(0, 140));
			}
			statusCountView.setText("还可以输入" + length + " 字");
		}
		editText.addTextChangedListener(new MicroBlogTextWatcher(this));
		
		//获取微博授权
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShareToMicroBlogActivity.this);
        String accessToken = prefs.getString("sina_weibo_access_token", "");
        String expiresIn = prefs.getString("sina_weibo_expires_in", "0");
        // Missing preferences fall back to an empty token and an expiry of 0.
        weiboSession = new Oauth2AccessToken(accessToken, expiresIn);
        weiboStatusesApi = new StatusesAPI(weiboSession);
        if(!weiboSession.isSessionValid()){
        	showBindDialog();
        }
	}
}
