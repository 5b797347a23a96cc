/*
 * Checks HUAWEI ID sign-in end to end and the ID token checks behind it. The sign-in test gives an
 * account a collected and a bought book through MagicEarHttps and clears the stored user id. It
 * then answers the welcome screen's sign-in request with a server-issued token and waits for the
 * user and both books to be stored. The parser test feeds IDTokenParser one good and four bad
 * tokens.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.ICallBack;
import com.torvoria.magicear.book.huawei.Tools.IDTokenParser;
import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.db.Constant;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with a HUAWEI ID and the ID token checks it rests on. */
public class SignInTest extends Host {

    @Test
    public void huaweiSignInStoresUserAndCopiesBooks() throws Exception {
        String token = server.issueIdToken("小明");
        // The user id is the kid field of the token's first (header) segment, decoded as URL-safe
        // Base64; the sign-in must store exactly this value.
        String uid = new JSONObject(new String(Base64.decode(token.split("\\.")[0], Base64.URL_SAFE))).getString("kid");
        // The user collected 1003 and bought 1010 on an earlier device.
        signIn(uid);
        final List<String> answers = new CopyOnWriteArrayList<>();
        IHttpCallback record = new IHttpCallback() {
            public void onSucceed(String status) {
                answers.add(status);
            }

            public void onFailed(String error) {
                answers.add(error);
            }
        };
        MagicEarHttps.CollectBook("1003", record);
        MagicEarHttps.BuyBooksWithOneBookID("1010", record);
        waitFor(() -> answers.size() == 2);
        // Both answers must be the string 1, whichever callback gave them.
        assertEquals("[1, 1]", answers.toString());
        // Removing the stored id makes the app treat the device as signed out before the welcome
        // screen opens.
        ShareFile.remove(app, "_USER_ID_");

        WelcomApp welcome = open(WelcomApp.class, new Intent());
        tap(welcome, R.id.login_lay);
        // The login tap starts the sign-in screen for a result; answering it with RESULT_OK and
        // the token extra stands for a completed sign-in.
        Intent signIn = shadowOf(welcome).getNextStartedActivityForResult().intent;
        shadowOf(welcome).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(HuaweiIdAuthManager.EXTRA_ID_TOKEN, token));
        waitFor(() -> uid.equals(ShareFile.getString(app, "_USER_ID_", "")));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        waitFor(() -> "小明".equals(ShareFile.getString(app, "_USER_NAME_", ""))
                && has(DBFetcher.getInstance().getLoveBooks(app), "1003")
                && has(DBFetcher.getInstance().getMyBooks(app), "1010"));
    }

    private static boolean has(List<BookModel> books, String id) {
        for (BookModel book : books) if (id.equals(book.getId())) return true;
        return false;
    }

    @Test
    public void idTokenParserRefusesBadTokens() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String good = server.issueIdToken("小明");
        String other = server.issueIdToken("小红");
        assertEquals("小明", new JSONObject(verify(good)).getString("display_name"));
        // In order: good's header and payload with other's signature, an issuer other than
        // Constant.ID_TOKEN_ISSUE, a client id other than Constant.CLIENT_ID, and an expiry 60
        // seconds before now (counted in seconds, from the line above).
        String[] bad = {
                good.substring(0, good.lastIndexOf('.')) + other.substring(other.lastIndexOf('.')),
                server.issueIdToken("https://accounts.example", Constant.CLIENT_ID, now + 3600, "小明"),
                server.issueIdToken(Constant.ID_TOKEN_ISSUE, "OTHER_CLIENT", now + 3600, "小明"),
                server.issueIdToken(Constant.ID_TOKEN_ISSUE, Constant.CLIENT_ID, now - 60, "小明")};
        for (String token : bad) assertEquals(token, "failed", verify(token));
    }

    /**
     * Blocks until IDTokenParser answers: the claims JSON on success, the string failed on
     * failure; the no-argument onSuccess sets nothing, so it would not end the wait.
     */
    private static String verify(String token) {
        final AtomicReference<String> result = new AtomicReference<>();
        new IDTokenParser().verify(token, new ICallBack() {
            public void onSuccess() {
            }

            public void onSuccess(String claims) {
                result.set(claims);
            }

            public void onFailed() {
                result.set("failed");
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
