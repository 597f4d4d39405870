/*
 * WebViewClient for OAuth2Activity's web login. It checks each page start against the activity's
 * redirectUrl. A match is handed to handleRedirect and the activity is finished. Any other page
 * shows loadingDialog until it finishes loading. A load error finishes the activity with
 * RESULT_CANCELED, and an SSL error cancels that load.
 */
package com.we.wewei.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OAuthWebViewClient extends WebViewClient {

    final OAuth2Activity activity;

    OAuthWebViewClient(OAuth2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This is a prefix match, so a redirect URL carrying a query string still matches and
        // reaches handleRedirect whole, before the load is stopped.
        if (url.startsWith(activity.redirectUrl)) {
            activity.handleRedirect(view, url);
            view.stopLoading();
            activity.finish();
        } else {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown only for non-redirect pages; onPageFinished dismisses it.
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The isShowing check skips dismissing when no dialog is up, such as after a redirect page
        // that never showed it.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Intent intent = new Intent();
        // Any load error ends the flow with RESULT_CANCELED and an empty intent.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Every SSL error cancels the load. Unlike onReceivedError, this path sets no result and
        // does not finish the activity.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
