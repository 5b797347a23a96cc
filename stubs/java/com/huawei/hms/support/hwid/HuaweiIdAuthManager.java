// Stand-in for the HUAWEI ID sign-in manager (com.huawei.hms.support.hwid), which no registry here
// serves. The sign-in answer carries the ID token (issued by the stand-in sign-in server) in the
// extra EXTRA_ID_TOKEN; the account fields are read from its claims, unverified (the app verifies).
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONObject;

public class HuaweiIdAuthManager {

    public static final String EXTRA_ID_TOKEN = "id_token";
    /** Status code of a sign-in that came back without an account (cancelled). */
    public static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED, null)));
        }
        JSONObject claims;
        try {
            byte[] payload = Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            claims = new JSONObject(new String(payload, "UTF-8"));
        } catch (Exception e) {
            claims = new JSONObject();
        }
        return Task.forResult(new AuthHuaweiId(idToken, claims));
    }
}
