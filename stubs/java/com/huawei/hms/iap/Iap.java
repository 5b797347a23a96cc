// Stand-in for the HUAWEI IAP entry point (com.huawei.hms.iap), which no registry here serves.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
