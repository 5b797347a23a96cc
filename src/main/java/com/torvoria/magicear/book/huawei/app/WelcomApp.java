/*
 * Runs the welcome screen: a Huawei ID sign-in button, a skip button that opens MainActivity and
 * finishes, and two links that open UrlActivity with the type extra set to "user" or "childe".
 * Sign-in opens the Huawei account page asking for an ID token, and onActivityResult routes the
 * reply by request code. The returned token goes to validateIdToken, which verifies it through
 * IDTokenParser and sends its kid and display_name to MagicEarHttps.Login. A successful reply
 * stores the kid, starts syncing favourite and bought books into the local database, and moves on
 * to MainActivity.
 */
package com.torvoria.magicear.book.huawei.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.MainActivity;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.ICallBack;
import com.torvoria.magicear.book.huawei.Tools.IDTokenParser;
import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.UrlActivity;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomApp extends AppCompatActivity {
    //  请求码，用户自定义
    public static final int REQUEST_SIGN_IN_LOGIN_CODE = 1002;
    /**
     * The two request codes differ so onActivityResult can tell the ID-token flow (2002) from the
     * authorization-code flow (1002).
     */
    public static final int REQUEST_SIGN_IN_LOGIN = 2002;
    public static final String TAG = "login";
    private LinearLayout login;
    private TextView startBtn;
    private TextView user_url;
    private TextView childe_url;

    /**
     * 调用用户登录对象
     */
    // 调用该框架HuaweiIdAuthService，提供用户的帐号登录api
    private HuaweiIdAuthService mAuthManager;
    /**
     * Both are rebuilt on every sign-in attempt with that attempt's scopes, so they hold whichever
     * flow ran last.
     */
    private HuaweiIdAuthParams mAuthParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1), getWindow());
        login = findViewById(R.id.login_lay);
        startBtn = findViewById(R.id.otherlogin);
        user_url = findViewById(R.id.user_url);
        childe_url = findViewById(R.id.childe_url);
        //华为账号登录
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                login();
            }
        });
        //跳过登录
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomApp.this, MainActivity.class));
                // Finishing here removes the welcome screen from the back stack, so going back
                // from MainActivity does not return to it.
                finish();
            }
        });
        user_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open the same UrlActivity; only the type extra differs.
                Intent user = new Intent(WelcomApp.this, UrlActivity.class);
                user.putExtra("type", "user");
                startActivity(user);
            }
        });
        childe_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent child = new Intent(WelcomApp.this, UrlActivity.class);
                child.putExtra("type", "childe");
                startActivity(child);
            }
        });

    }

    /**
     * 华为账号登录，取 ID Token
     */
    private void login() {
        // ID Token
        mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().createParams();
        // 调用华为账号服务API HuaweiIdAuthManager
        mAuthManager = HuaweiIdAuthManager.getService(this, mAuthParam);

        // 通过intent方式启动授权页面
        startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN);
    }

    /**
     * 授权登录取 authorization Code
     */
    private void signInCode() {
        // 参数
        mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setProfile().setAuthorizationCode().createParams();
        // 调用华为账号服务API HuaweiIdAuthManager
        mAuthManager = HuaweiIdAuthManager.getService(this, mAuthParam);

        // 通过intent方式启动授权页面
        startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches parse the result the same way. On failure, the status code is read by
        // casting the task's exception to ApiException.
        if (requestCode == REQUEST_SIGN_IN_LOGIN) {
            // 调用HuaweiIdAuthManager的parseAuthResultFromIntent解析返回的授权结果信息
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // 成功的操作
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                Log.i(TAG, huaweiAccount.getDisplayName() + " signIn success ");
                Log.i(TAG, "AccessToken received");
                // Only this flow goes on to the backend; the authorization-code branch below just
                // logs the account fields.
                validateIdToken(huaweiAccount.getIdToken());
            } else {
                // 失败的操作

                Log.i(TAG, "signIn failed: " +
                        ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
            }
        }

        if (requestCode == REQUEST_SIGN_IN_LOGIN_CODE) {
            // 调用HuaweiIdAuthManager的parseAuthResultFromIntent解析返回的授权结果信息
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // 成功的操作
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                Log.i(TAG, "signIn get code success.");
                Log.i(TAG, "ServerAuthCode received");
                // This branch only logs the uid, given name, avatar link and email; nothing is
                // stored or sent.
                Log.e("User", huaweiAccount.toString() + huaweiAccount.getUid()
                        + "-" + huaweiAccount.getGivenName() + "-" + huaweiAccount.getAvatarUriString() +
                        "-" + huaweiAccount.getEmail());
            } else {
                // 失败的操作
                Log.i(TAG, "signIn get code failed: " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
            }
        }

    }


    /**
     * Steps run in this order: reject an empty token, verify it, read kid and display_name from
     * the verified JSON, log in to the backend, then store the kid on the UI thread and leave for
     * MainActivity. For example, a verified result of {"kid":"k1","display_name":"n1"} leads to
     * Login("k1", "n1").
     */
    private void validateIdToken(String idToken) {
        // An empty or null token stops here with only a log line, leaving the user on the welcome
        // screen with no toast.
        if (TextUtils.isEmpty(idToken)) {
            Log.i(TAG, "ID Token is empty");
            return;
        }

        IDTokenParser tokenParser = new IDTokenParser();
        try {
            tokenParser.verify(idToken, new ICallBack() {
                @Override
                public void onSuccess(String result) {
                    // An empty verification result is handled as a failed validation and only
                    // logged.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when either key is missing. That
                            // lands in the catch below, which shows a failure toast and makes no
                            // backend call.
                            String kid = jsonObject.getString("kid");
                            String displayname = jsonObject.getString("display_name");
                            //用户后台登陆
                            MagicEarHttps.Login(kid, displayname, new IHttpCallback() {
                                @Override
                                public void onSucceed(final String result) {
                                    // runOnUiThread puts the toast, the preference write and the
                                    // activity start on the main thread, whichever thread delivers
                                    // the reply.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The backend reply "0" takes the failure branch; any
                                            // other string, such as "1", counts as success.
                                            if (!result.equals("0")) {
                                                //更新用户kid;
                                                Log.e("kid", kid);
                                                // The kid is saved under _USER_ID_ before either
                                                // book sync starts.
                                                ShareFile.put(WelcomApp.this, "_USER_ID_", kid);
                                                //存入用户id
                                                Toast.makeText(WelcomApp.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                                // The name is fetched only when no user name is
                                                // stored yet. The empty default makes a missing key
                                                // behave like a stored empty one.
                                                if (ShareFile.getString(WelcomApp.this, "_USER_NAME_", "").equals("")) {
                                                    //更新用户名
                                                    MagicEarHttps.getUserDate(displayname);
                                                }
                                                //处理收藏书籍;
                                                MagicEarHttps.getCollectBooks(new MagicEarHttpCallback() {
                                                    @Override
                                                    public void httpSuccessCallback(List list) {
                                                        // A null or empty list inserts nothing. Otherwise
                                                        // each BookModel goes into the favourites table one
                                                        // by one, and a failed request is ignored.
                                                        if (list != null) {
                                                            if (list.size() > 0) {
                                                                ArrayList<BookModel> arrayList = (ArrayList<BookModel>) list;
                                                                for (BookModel bookModel : arrayList) {
                                                                    //插入收藏表记录
                                                                    DBFetcher.getInstance().insetLoveBooks(WelcomApp.this, bookModel);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void httpFaiureCallback(String message) {

                                                    }
                                                });

                                                MagicEarHttps.getBuyBooks(new MagicEarHttpCallback() {
                                                    @Override
                                                    public void httpSuccessCallback(List list) {

                                                        if (list != null) {
                                                            if (list.size() > 0) {
                                                                ArrayList<BookModel> arrayList = (ArrayList<BookModel>) list;
                                                                for (BookModel bookModel : arrayList) {
                                                                    //插入购买表记录;
                                                                    DBFetcher.getInstance().insetMyBooks(WelcomApp.this, bookModel);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void httpFaiureCallback(String message) {

                                                    }
                                                });
                                                // MainActivity opens right after both requests
                                                // start, without waiting for them, so the inserts
                                                // reach the database whenever the replies arrive.
                                                startActivity(new Intent(WelcomApp.this, MainActivity.class));
                                                finish();

                                            } else {
                                                // A "0" reply keeps the user on this screen so the
                                                // sign-in button can be tried again.
                                                Toast.makeText(WelcomApp.this, "登陆失败，请稍后重试!", Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    });


                                }

                                @Override
                                public void onFailed(String error_msg) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(WelcomApp.this, "登陆失败，请稍后重试!", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(WelcomApp.this, "登陆失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                        }

                        // This line sits after the try/catch, so it logs the verified result even
                        // when JSON parsing failed.
                        Log.i(TAG, "id Token Validate Success, verify signature: " + result);
                    } else {
                        Log.i(TAG, "Id token validate failed.");
                    }
                }

                // The no-argument success callback does nothing here; only the variant carrying a
                // result string drives the login.
                @Override
                public void onSuccess() {

                }

                // A verification failure shows the same retry toast as a backend failure.
                @Override
                public void onFailed() {
                    Toast.makeText(WelcomApp.this, "登陆失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "Id token validate failed.");

                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting verification ends with a long toast and a log of
            // the exception's class name; nothing else changes.
            Toast.makeText(this, "该版本不支持华为登陆，已为您设置设备登陆", Toast.LENGTH_LONG).show();
            Log.i(TAG, "id Token validate failed." + e.getClass().getSimpleName());
        } catch (Error error) {
            // Errors, unlike exceptions, are only logged and show no toast. On devices below API
            // 23 (Android M), an extra line records the SDK level.
            Log.i(TAG, "id Token validate failed." + error.getClass().getSimpleName());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.i(TAG, "android SDK Version is not support. Current version is: " + Build.VERSION.SDK_INT);
            }
        }

    }


    /**
     * onStart and onDestroy only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
