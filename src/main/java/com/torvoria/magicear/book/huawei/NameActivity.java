/*
 * Lets a signed-in user change their display name. The current name is loaded from the _USER_NAME_
 * preference. On save, input that is empty or unchanged, or entered with no stored _USER_ID_, only
 * shows a toast. Otherwise the new name is stored locally and sent to the server through
 * MagicEarHttps.Login, and the screen closes.
 */
package com.torvoria.magicear.book.huawei;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.app.App;

public class NameActivity extends AppCompatActivity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        editText=findViewById(R.id.edittext);
        String  name= ShareFile.getString(this,"_USER_NAME_","");
        editText.setText(name);
        findViewById(R.id.save_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is compared exactly, so added spaces count as a new name.
                String  name= String.valueOf(editText.getText());
                String  storedName= ShareFile.getString(NameActivity.this,"_USER_NAME_","");
                if (name.equals("")){
                    Toast.makeText(NameActivity.this,"您输入的文字为空!",Toast.LENGTH_SHORT).show();
                }else if(name.equals(storedName)){
                    Toast.makeText(NameActivity.this,"请输入新的名字!",Toast.LENGTH_SHORT).show();
                }else {
                    String userId = ShareFile.getString(NameActivity.this, "_USER_ID_", "");
                    if(userId.equals("")){
                        Toast.makeText(NameActivity.this,"请登陆后尝试修改",Toast.LENGTH_SHORT).show();
                    }else {
                        ShareFile.put(NameActivity.this, "_USER_NAME_", name);
                        // The name is read back from preferences through the application context
                        // right after being written; both callbacks are empty.
                        MagicEarHttps.Login(userId, ShareFile.getString(App.getInstance(), "_USER_NAME_", ""), new IHttpCallback() {
                            @Override
                            public void onSucceed(String code) {

                            }

                            @Override
                            public void onFailed(String code) {

                            }
                        });
                        // Closes at once, without waiting for the server reply.
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Closes the screen without saving anything.
     */
    public void onBack(View view){
        finish();
    }
}
