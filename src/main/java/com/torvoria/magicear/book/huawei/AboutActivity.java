/*
 * Sets up the about screen: inflates its layout, tints the status bar with colour B1 and writes
 * the installed version into about_version. onBack, which has the View signature of a layout click
 * handler, closes the screen.
 */
package com.torvoria.magicear.book.huawei;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;

/**
 * About screen: app name and the installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1), getWindow());
        TextView version = findViewById(R.id.about_version);
        try {
            // Prefixes the package's versionName with V, so 1.2.0 shows as V1.2.0; if the lookup
            // throws, the text keeps its layout value.
            version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onBack(View view) {
        finish();
    }
}
