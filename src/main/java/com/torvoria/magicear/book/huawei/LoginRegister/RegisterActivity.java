/*
 * Activity that only sets activity_register as its content view and adds no behaviour of its own.
 */
package com.torvoria.magicear.book.huawei.LoginRegister;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
