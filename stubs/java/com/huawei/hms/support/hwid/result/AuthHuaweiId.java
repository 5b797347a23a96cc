// Stand-in for the signed-in HUAWEI ID account (com.huawei.hms.support.hwid.result), which no
// registry here serves: the ID token and the account fields read from its claims.
package com.huawei.hms.support.hwid.result;

import org.json.JSONObject;

public class AuthHuaweiId {

    private final String idToken;
    private final JSONObject claims;

    public AuthHuaweiId(String idToken, JSONObject claims) {
        this.idToken = idToken;
        this.claims = claims;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return claims.optString("display_name");
    }

    public String getUid() {
        return claims.optString("sub");
    }

    public String getGivenName() {
        return claims.optString("given_name");
    }

    public String getAvatarUriString() {
        return claims.optString("picture");
    }

    public String getEmail() {
        return claims.optString("email");
    }
}
