/*
 * Verifies a JWT ID token: splits it, downloads the JSON key set from Constant.CERT_URL through
 * the shared OkHttp client, and on OkHttp's callback thread runs check on the RS256 signature,
 * issuer, audience and expiry. Every outcome, including a malformed token rejected before any
 * request, is posted to the main thread. There deliver calls onSuccess with the claims JSON or
 * calls onFailed.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.os.Handler;
import android.os.Looper;

import com.torvoria.magicear.book.huawei.Tools.db.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a HUAWEI ID token: RS256 signature against the key with the token's kid in the key set at
 * Constant.CERT_URL, issuer, audience and expiry. The key set is fetched on OkHttp's thread; the
 * result comes on the main thread: onSuccess(claims as JSON, plus "kid") or onFailed().
 */
public class IDTokenParser {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void verify(final String idToken, final ICallBack callBack) {
        // split takes a regex, so the dot is escaped; it also drops trailing empty strings, so a
        // token ending in a dot yields fewer than three parts and fails here.
        final String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            deliver(callBack, null);
            return;
        }
        // The key set is fetched again on every call.
        Request request = new Request.Builder().url(Constant.CERT_URL).get().build();
        Http.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = null;
                try {
                    // Any exception from reading the body or from check, such as bad JSON, a
                    // missing kid or bad Base64, leaves result null and so reports failure.
                    result = check(parts, response.body().string());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    response.close();
                }
                deliver(callBack, result);
            }
        });
    }

    /** Returns the claims with the kid when every check passes, else null. */
    private String check(String[] parts, String keySet) throws Exception {
        JSONObject header = new JSONObject(new String(decodeUrl(parts[0]), UTF8));
        if (!"RS256".equals(header.optString("alg"))) return null;
        // getString throws when kid is missing, which ends in onFailed.
        String kid = header.getString("kid");

        JSONArray keys = new JSONObject(keySet).getJSONArray("keys");
        JSONObject jwk = null;
        for (int i = 0; i < keys.length(); i++) {
            // If several keys share the kid, the last one found is used.
            if (kid.equals(keys.getJSONObject(i).optString("kid"))) {
                jwk = keys.getJSONObject(i);
            }
        }
        if (jwk == null) return null;

        // Signum 1 reads the decoded bytes as an unsigned number, so a modulus whose first byte
        // has its high bit set stays positive.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, decodeUrl(jwk.getString("n"))),
                new BigInteger(1, decodeUrl(jwk.getString("e"))));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        // The signature covers the first two segments exactly as received, joined by a dot, not
        // re-encoded JSON.
        signature.update((parts[0] + "." + parts[1]).getBytes(UTF8));
        if (!signature.verify(decodeUrl(parts[2]))) return null;

        JSONObject claims = new JSONObject(new String(decodeUrl(parts[1]), UTF8));
        if (!Constant.ID_TOKEN_ISSUE.equals(claims.optString("iss"))) return null;
        if (!Constant.CLIENT_ID.equals(claims.optString("aud"))) return null;
        // exp is in seconds and is scaled to milliseconds, so 1700000000 becomes 1700000000000; a
        // missing exp reads as 0 and fails.
        if (claims.optLong("exp", 0) * 1000 <= System.currentTimeMillis()) return null;
        claims.put("kid", kid);
        return claims.toString();
    }

    private static byte[] decodeUrl(String text) {
        // Token segments use the URL-safe alphabet (- and _) without = padding, hence these flags.
        return android.util.Base64.decode(text,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }

    private void deliver(final ICallBack callBack, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailed();
                }
            }
        });
    }
}
