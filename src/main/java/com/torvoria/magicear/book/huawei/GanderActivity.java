/*
 * Offers three gender choices plus cancel. For a logged-in user, a choice is saved in the shared
 * store and the screen then closes.
 */
package com.torvoria.magicear.book.huawei;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.app.App;

public class GanderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gander);
        // Each choice stores a fixed label. EditUserActivity shows the stored label as it is and
        // falls back to the third label when none is saved.
        findViewById(R.id.man_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSex("王子");
            }
        });

        findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSex("公主");

            }
        });
        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSex("胎儿");
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Without a stored user id, nothing is saved and the screen stays open with a toast. Otherwise
     * the label is stored first, then MagicEarHttps.Login is sent the user id and stored name. The
     * screen closes at once because both callbacks are empty.
     */
    void setSex(String gander) {
        String userId = ShareFile.getString(this, "_USER_ID_", "");
        if (userId.equals("")) {
            Toast.makeText(this, "请登陆后尝试修改", Toast.LENGTH_SHORT).show();
        } else {
            ShareFile.put(this, "_USER_GANDER_", gander);
            MagicEarHttps.Login(userId,ShareFile.getString(App.getInstance(),"_USER_NAME_",""), new IHttpCallback() {
                @Override
                public void onSucceed(String msg) {

                }

                @Override
                public void onFailed(String msg) {

                }
            });
            finish();
        }

    }

    /**
     * Closes the screen without saving, the same as the cancel button.
     */
    public void onBack(View view){
        finish();
    }
}
