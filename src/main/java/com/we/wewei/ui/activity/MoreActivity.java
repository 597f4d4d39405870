/*
 * Settings screen. It clears the image file cache and the shared object cache, binds or unbinds
 * Sina Weibo and QQ accounts, and loads an activities list from the API through MoreListCallback.
 * Tokens live in the default SharedPreferences; the status labels are computed once in onCreate.
 * The Sina flow goes out through startActivityForResult to OAuth2Activity with request code 1. It
 * comes back in onActivityResult, where a valid token is persisted and the label is switched. QQ
 * login and both unbind confirmations are handed to listener classes built with this activity.
 */
package com.we.wewei.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.we.R;
import com.we.cache.FileCache;
import com.we.log.TagLogger;
import com.we.wewei.ServiceLocator;
import com.we.wewei.ui.progress.ProgressHelper;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private static TagLogger logger = TagLogger.getLogger(MoreActivity.class);
	TextView tencentStatusText;
	TextView sinaStatusText;
	private ProgressHelper progressHelper;
	private View returnButton;
	private View bindTencentButton;
	private View bindSinaButton;
	private View cleanCacheButton;
	LinearLayout activitiesLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the OAuth2Activity launch in the Sina branch of onClick. A
		// cancelled result, or one without data, is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The bundle that OAuth2Activity.handleRedirect parsed from the redirect URL and put
			// under "results".
			Bundle values = data.getBundleExtra("results");
			String accessToken = (String) values.get("access_token");
			String expiresIn = (String) values.get("expires_in");

			Oauth2AccessToken session = new Oauth2AccessToken(accessToken, expiresIn);
			// Only a valid session is stored. Otherwise nothing is persisted and the label keeps
			// its previous text.
			if (session.isSessionValid()) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putString("sina_weibo_access_token", accessToken);
				// A non-numeric expiry is stored as "0", the same default used when the value is
				// read back.
				if (TextUtils.isDigitsOnly(expiresIn)) {
					editor.putString("sina_weibo_expires_in", expiresIn);
				} else {
					editor.putString("sina_weibo_expires_in", "0");
				}
				// commit writes synchronously, so the token is on disk before the label changes.
				editor.commit();

				// The same text onCreate shows for a valid session.
				sinaStatusText.setText("取消授权");
			}

		}
	}

	@Override
	public void onClick(View v) {

		if (v == returnButton) {
			finish();
		} else if (v == cleanCacheButton) {

			// Clearing runs synchronously on the UI thread between show and dismiss.
			progressHelper.showProgress("正在清除缓存...");
			// Looked up from ServiceLocator on each click. objectCache is the static instance
			// HomeActivity saves "cache_index" into.
			FileCache picFileCache = (FileCache) ServiceLocator.getBean("picFileCache");
			picFileCache.clear();
			objectCache.clear();
			progressHelper.dismissProgress();
			Toast.makeText(MoreActivity.this, "已清除缓存", 2000).show();

		} else if (v == bindTencentButton) {

			// Rebuilds the QQ session from stored token, expiry and openid before the validity
			// check; absent values default to "" and "0".
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String accessToken = sharedPreferences.getString("opensns_access_token", "");
			String expiresIn = sharedPreferences.getString("opensns_expires_in", "0");
			String openId = sharedPreferences.getString("opensns_open_id", "");
			Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			tencent.setAccessToken(accessToken, expiresIn);
			tencent.setOpenId(openId);
			// No valid session starts login with the listed scopes. A valid one asks for unbind
			// confirmation in a non-cancelable dialog, so one of its two buttons must be chosen.
			if (!tencent.isSessionValid()) {
				tencent.login(this, "get_simple_userinfo, add_share, add_topic, upload_pic", new MoreLoginListener(this, tencent));
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage("您确定要解除绑定“QQ空间”吗？").setCancelable(false).setPositiveButton("确定", new ClearQqAuthListener(this)).setNegativeButton("取消",
						new CancelDialogListener(this));
				dialog.create().show();
			}

		} else if (v == bindSinaButton) {
			// 绑定新浪微博账号
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Same defaults as the QQ branch. An invalid or missing session opens the OAuth
			// screen; a valid one asks whether to unbind.
			String accessToken = sharedPreferences.getString("sina_weibo_access_token", "");
			String expiresIn = sharedPreferences.getString("sina_weibo_expires_in", "0");
			Oauth2AccessToken session = new Oauth2AccessToken(accessToken, expiresIn);
			if (!session.isSessionValid()) {
				Intent intent = new Intent(MoreActivity.this, OAuth2Activity.class);
				intent.putExtra("redirect_url", "http://www.redirect.example");
				intent.putExtra("client_id", "YOUR_WEIBO_APP_KEY");
				// Request code 1 is what onActivityResult matches.
				startActivityForResult(intent, 1);
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage("您确定要解除绑定“新浪微博”吗？").setCancelable(false).setPositiveButton("确定", new ClearWeiboAuthListener(this)).setNegativeButton("取消",
						new NoopDialogListener(this));
				dialog.create().show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		progressHelper = new ProgressHelper(this);

		returnButton = findViewById(R.id.return_iv);
		returnButton.setOnClickListener(this);

		cleanCacheButton = findViewById(R.id.clean_cache_line);
		cleanCacheButton.setOnClickListener(this);

		// Status labels are set once here with three states. An empty token shows 未授权, a token
		// whose session is invalid shows 授权已过期, and a valid session shows 取消授权.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 新浪微博绑定
		bindSinaButton = findViewById(R.id.bind_sina_weibo_line);
		bindSinaButton.setOnClickListener(this);
		sinaStatusText = (TextView) findViewById(R.id.more_bind_sina_status);
		String sinaAccessToken = sharedPreferences.getString("sina_weibo_access_token", "");
		String sinaExpiresIn = sharedPreferences.getString("sina_weibo_expires_in", "0");
		Oauth2AccessToken session = new Oauth2AccessToken(sinaAccessToken, sinaExpiresIn);
		if (TextUtils.isEmpty(sinaAccessToken)) {
			sinaStatusText.setText("未授权");
		} else {
			if (!session.isSessionValid()) {
				sinaStatusText.setText("授权已过期");
			} else {
				sinaStatusText.setText("取消授权");
			}
		}

		// QQ绑定
		bindTencentButton = findViewById(R.id.bind_tencent_opensns_line);
		bindTencentButton.setOnClickListener(this);
		tencentStatusText = (TextView) findViewById(R.id.more_bind_tencent_status);

		String token = sharedPreferences.getString("opensns_access_token", "");
		String expires_in = sharedPreferences.getString("opensns_expires_in", "0");
		String openid = sharedPreferences.getString("opensns_open_id", "");
		// The same three-state check as for Sina, using the restored Tencent session.
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		tencent.setAccessToken(token,expires_in);
		tencent.setOpenId(openid);
		if (TextUtils.isEmpty(token)) {
			tencentStatusText.setText("未授权");
		} else {
			if (!tencent.isSessionValid()) {
				tencentStatusText.setText("授权已过期");
			} else {
				tencentStatusText.setText("取消授权");
			}
		}

		// Looked up before the fetch starts, so the layout exists when MoreListCallback receives
		// the result.
		activitiesLayout = (LinearLayout) this.findViewById(R.id.more_activities);

		apiManager.fetchActivities(null, new MoreListCallback(this));

	}
}
