// Stand-in for the HUAWEI ID sign-in parameters (com.huawei.hms.support.hwid.request), which no
// registry here serves: the list of what the sign-in asks for.
package com.huawei.hms.support.hwid.request;

import java.util.ArrayList;

public class HuaweiIdAuthParams {

    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(new ArrayList<String>());

    final ArrayList<String> items;

    HuaweiIdAuthParams(ArrayList<String> items) {
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return new ArrayList<String>(items);
    }
}
