/*
 * Splash screen that shows an animated loading image, preloads the discover data into
 * GFDateHolder, then routes to the main screen or the welcome screen. One runnable does the
 * routing. It is posted after 3.5 s, again 1 s after a failed preload, and 0.3 s after the storage
 * permissions are confirmed. The permission flag gates it: until read and write external storage
 * are granted, each run asks for them instead of moving on. onDestroy removes pending posts so
 * none fires after the activity is gone.
 */
package com.torvoria.magicear.book.huawei;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import java.util.List;

public class LoadingActivity extends AppCompatActivity {

    private ImageView icon;
    /**
     * Set to true only by setPermission or by the permission result; the routing runnable reads
     * it.
     */
    private boolean permission = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1),getWindow());

        // Layout errors, including running out of memory, are caught and printed, so the splash
        // still goes on to the timer and the data load.
        try {
            setContentView(R.layout.activity_loading);
            icon = findViewById(R.id.icon);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }

        Glide.with(this).asGif().load(R.mipmap.icon_loading).into(icon);

        // The first routing attempt waits 3.5 s whether or not the data load has finished; the
        // load is never awaited.
        if ( mHandler != null)
        mHandler.postDelayed(runnable,3500);

        MagicEarHttps.getdiscoverMainData(new MagicEarHttpCallback() {
            @Override
            public void httpSuccessCallback(final List list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GFDateHolder.getInstance().setAllDates(list);
                    }
                });
            }

            @Override
            public void httpFaiureCallback(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // A failed load does not repeat the request; it only schedules another
                       // routing attempt 1 s later.
                       if ( mHandler != null)
                        mHandler.postDelayed(runnable,1000);
                    }
                });
            }
        });

    }

    /**
     * Reached several times (timer, failure retry, permission result). It finishes the activity
     * only once permission is true; otherwise it asks again. Once finishing it does nothing, so
     * the next screen starts once.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            if (permission){
                // A stored user id longer than three characters counts as signed in. The default
                // empty string has length 0 and leads to WelcomApp, while an id such as "12345"
                // leads to MainActivity.
                String userId = ShareFile.getString(LoadingActivity.this,"_USER_ID_","");
                if (userId.length()>3){
                    startActivity(new Intent(LoadingActivity.this,MainActivity.class));
                }else {
                    startActivity(new Intent(LoadingActivity.this,WelcomApp.class));
                }
                finish();
            }else {
                setPermission();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
    }


    private void setPermission(){
        // Both storage permissions must be granted. If either is missing, both are requested
        // together under code 1001, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            permission = true;
            startMainPage();
        }else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any reply for code 1001 that carries two entries sets the flag and schedules routing; an
        // empty result array leaves the flag false.
        if (requestCode == 1001 && grantResults.length == 2) {
            permission = true;
            startMainPage();
        }
    }

    private void startMainPage(){
        if ( mHandler != null)
        mHandler.postDelayed(runnable,300);
    }
}
