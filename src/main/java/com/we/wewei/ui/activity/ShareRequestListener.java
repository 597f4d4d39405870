/*
 * Implements com.tencent.tauth.a for ShareToQzoneActivity. Each a overload wraps its outcome in
 * its own Runnable and posts it with runOnUiThread, because the tasks touch the progress dialog
 * and show toasts. ConnectTimeoutException, SocketTimeoutException and com.tencent.a.e lead to the
 * network-problem toast. Exception, IOException, JSONException, MalformedURLException and
 * com.tencent.a.c lead to the share-failed toast. The JSONObject overload passes the response to
 * ShareSuccessTask. Every task dismisses progressDialog before toasting.
 */
package com.we.wewei.ui.activity;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

class ShareRequestListener implements com.tencent.tauth.a {

    final ShareToQzoneActivity activity;

    ShareRequestListener(ShareToQzoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception exception, Object state) {
        activity.runOnUiThread(new ShareExceptionTask(this));
    }

    @Override
    public void a(com.tencent.a.e exception, Object state) {
        activity.runOnUiThread(new ShareHttpErrorTask(this));
    }

    @Override
    public void a(IOException exception, Object state) {
        activity.runOnUiThread(new ShareIoErrorTask(this));
    }

    @Override
    public void a(ConnectTimeoutException exception, Object state) {
        activity.runOnUiThread(new ShareConnectErrorTask(this));
    }

    @Override
    public void a(JSONException exception, Object state) {
        activity.runOnUiThread(new ShareParseErrorTask(this));
    }

    @Override
    public void a(SocketTimeoutException exception, Object state) {
        activity.runOnUiThread(new ShareSocketErrorTask(this));
    }

    @Override
    public void a(MalformedURLException exception, Object state) {
        activity.runOnUiThread(new ShareUrlErrorTask(this));
    }

    @Override
    public void a(com.tencent.a.c exception, Object state) {
        activity.runOnUiThread(new ShareFailedTask(this));
    }

    @Override
    public void a(JSONObject jsonObject, Object state) {
        // The response object is captured in the task and read later on the UI thread, when the
        // task checks its ret field.
        activity.runOnUiThread(new ShareSuccessTask(this, jsonObject));
    }
}
