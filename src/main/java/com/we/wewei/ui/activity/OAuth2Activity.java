/*
 * Runs the Sina Weibo implicit OAuth flow in a WebView. onCreate takes the client id and redirect
 * URL from the intent and loads the authorize page. OAuthWebViewClient and the close listeners
 * call back into this activity. handleRedirect turns a redirect URL into the activity result, and
 * closeWebView tears the view down and finishes. MoreActivity reads the RESULT_OK bundle under
 * "results".
 */
package com.we.wewei.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.we.R;
import com.we.util.UrlParams;

/**
 * 授权
 */
public class OAuth2Activity extends Activity {

	private WebView webView;
	ProgressDialog loadingDialog;

	/**
	 * Both defaults are overwritten in onCreate by the intent extras; a missing extra sets the
	 * field to null.
	 */
	String redirectUrl = "http://www.sina.com";
	private String clientId = "YOUR_WEIBO_CLIENT_ID";

	/**
	 * 对成功的结果进行拼装
	 * 
	 * @param view
	 *            WebView
	 * @param url
	 *            String
	 */
	final void handleRedirect(WebView view, String url) {

		Bundle values = UrlParams.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");

		// Success requires both error keys to be absent. A redirect carrying only access_token and
		// expires_in yields RESULT_OK with those values. handleRedirect only sets the result and
		// does not finish.
		if (error == null && error_code == null) {
			Intent intent = new Intent();
			intent.putExtra("results", values);
			setResult(RESULT_OK, intent);
		} else if ("access_denied".equals(error)) {
			// 用户或授权服务器拒绝授予数据访问权限
			Intent intent = new Intent();
			// Both failure branches set RESULT_CANCELED with an empty intent, and MoreActivity
			// ignores anything but RESULT_OK.
			setResult(RESULT_CANCELED, intent);
		} else {
			// 其他错误
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
		}
	}

	/**
	 * 关闭WebView
	 */
	protected void closeWebView() {
		// Any exception while dismissing or destroying is swallowed, so finish is always reached.
		try {
			loadingDialog.dismiss();
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		} catch (Exception e) {
			// ignore
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth);

		// 关闭按钮
		View closeButton = findViewById(R.id.return_iv);
		closeButton.setOnClickListener(new OAuthCloseListener(this));

		Intent i = getIntent();
		redirectUrl = i.getStringExtra("redirect_url");
		clientId = i.getStringExtra("client_id");

		loadingDialog = new ProgressDialog(this);
		// Set before the dialog is shown, since a window feature cannot be requested afterwards.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.setOnKeyListener(new OAuthKeyListener(this));

		webView = (WebView) findViewById(R.id.oauth_webview);
		WebSettings webSettings = webView.getSettings();
		// The authorize page needs JavaScript to run.
		webSettings.setJavaScriptEnabled(true);
		WebViewClient client = new OAuthWebViewClient(this);
		webView.setWebViewClient(client);

		// response_type=token asks for the access token directly in the redirect. The redirect URI
		// is appended without encoding.
		String url = "https://api.weibo.com/oauth2/authorize?response_type=token&display=mobile&client_id=" + clientId;
		url += "&redirect_uri=" + redirectUrl;

		// 对URL的处理
		webView.loadUrl(url);
	}
}
