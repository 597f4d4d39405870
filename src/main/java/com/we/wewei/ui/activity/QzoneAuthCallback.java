/*
 * Implements com.tencent.tauth.b for QzoneAuthListener. The JSON-taking a reads access_token,
 * expires_in and openid, applies them to the activity's Tencent instance, and saves them under the
 * opensns_* keys. It then calls shareToQzone, so sharing continues straight after authorization.
 * The two other a overloads are empty.
 */
package com.we.wewei.ui.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.wewei.api.JsonUtils;

import org.json.JSONObject;

class QzoneAuthCallback implements com.tencent.tauth.b {

    final QzoneAuthListener owner;

    QzoneAuthCallback(QzoneAuthListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(JSONObject jsonObject) {
        String token = JsonUtils.optString(jsonObject, "access_token");
        String expires = JsonUtils.optString(jsonObject, "expires_in");
        String openId = JsonUtils.optString(jsonObject, "openid");
        owner.activity.tencent.setAccessToken(token, expires);
        owner.activity.tencent.setOpenId(openId);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                owner.activity).edit();
        // These are the same keys MoreLoginListener writes and ClearQqAuthListener blanks.
        editor.putString("opensns_access_token", token);
        editor.putString("opensns_expires_in", expires);
        editor.putString("opensns_open_id", openId);
        editor.commit();
        // This runs only after the token and open id are set on the Tencent instance and
        // committed. It is called directly on the current thread, not through runOnUiThread.
        owner.activity.shareToQzone();
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.tencent.tauth.d error) {
    }

}
