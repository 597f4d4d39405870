/*
 * Implements com.tencent.tauth.b for MoreActivity. The JSON-taking a reads access_token,
 * expires_in and openid, applies them to the held Tencent instance, and persists them under the
 * opensns_* preference keys. It then posts CancelAuthRunnable to update the status label. The two
 * other a overloads are empty.
 */
package com.we.wewei.ui.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import com.tencent.tauth.Tencent;
import com.we.wewei.api.JsonUtils;

class MoreLoginListener implements com.tencent.tauth.b {

    final Tencent tencent;

    final MoreActivity activity;

    MoreLoginListener(MoreActivity activity, Tencent tencent) {
        this.activity = activity;
        this.tencent = tencent;
    }

    @Override
    public void a(JSONObject jsonObject) {
        String token = JsonUtils.optString(jsonObject, "access_token");
        String expires = JsonUtils.optString(jsonObject, "expires_in");
        String openId = JsonUtils.optString(jsonObject, "openid");
        tencent.setAccessToken(token, expires);
        tencent.setOpenId(openId);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                activity).edit();
        // These are the same keys that ClearQqAuthListener blanks and QzoneAuthCallback writes, so
        // all three must agree on the names.
        editor.putString("opensns_access_token", token);
        editor.putString("opensns_expires_in", expires);
        editor.putString("opensns_open_id", openId);
        editor.commit();
        // Posting through runOnUiThread keeps the label change on the UI thread, whichever thread
        // calls this method.
        activity.runOnUiThread(new CancelAuthRunnable(this));
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.tencent.tauth.d error) {
    }

}
