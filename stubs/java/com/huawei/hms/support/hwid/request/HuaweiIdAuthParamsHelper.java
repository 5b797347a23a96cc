// Stand-in for the HUAWEI ID sign-in parameter builder (com.huawei.hms.support.hwid.request), which
// no registry here serves: adds what the sign-in asks for to a copy of the given parameters.
package com.huawei.hms.support.hwid.request;

import java.util.ArrayList;

public class HuaweiIdAuthParamsHelper {

    private final ArrayList<String> items;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        items = new ArrayList<String>(params.items);
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        items.add("idToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        items.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        items.add("profile");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        items.add("authorizationCode");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(items);
    }
}
