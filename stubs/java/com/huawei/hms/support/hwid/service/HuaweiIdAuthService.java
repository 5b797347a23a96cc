// Stand-in for the HUAWEI ID sign-in service (com.huawei.hms.support.hwid.service), which no
// registry here serves. The sign-in intent names the sign-in screen by action; whoever plays that
// screen (a test, or the start) answers with HuaweiIdAuthManager.EXTRA_ID_TOKEN.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService {

    public static final String ACTION_SIGN_IN = "com.huawei.hms.hwid.SIGN_IN";

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(HuaweiIdAuthParams params) {
        this.params = params;
    }

    /** The sign-in screen's intent, listing what is asked for in the extra "items". */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra("items", params.getItems());
    }

    /** Nothing is kept on this side, so signing out completes at once. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
