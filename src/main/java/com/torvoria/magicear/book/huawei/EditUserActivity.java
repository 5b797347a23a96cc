/*
 * Shows the stored profile (avatar, name, birth date, gender) and opens an editor for each item
 * when its row is tapped. Values come only from the shared store and are read again in onStart, so
 * changes saved by the name, birthday and gender screens appear when the user returns here. The
 * avatar is chosen with an image picker. Its result arrives in onActivityResult, which shows the
 * first picked path and saves it.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.Views.GlideLoader;
import com.lcw.library.imagepicker.ImagePicker;

import java.util.ArrayList;

public class EditUserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the image picker; onActivityResult accepts results only under this code.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    private LinearLayout iconlay;
    private LinearLayout namelay;
    private LinearLayout bothdaylay;
    private LinearLayout ganderlay;
    private TextView name;
    private TextView bothday;
    private TextView gander;
    private ImageView user_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1), getWindow());
        initView();
    }

    private void initView() {
        iconlay = findViewById(R.id.user_iconlay);
        namelay = findViewById(R.id.user_namelay);
        bothdaylay = findViewById(R.id.user_bothdaylay);
        ganderlay = findViewById(R.id.user_genderlay);
        name = findViewById(R.id.user_name);
        bothday = findViewById(R.id.user_bothday);
        gander = findViewById(R.id.user_gender);
        user_icon = findViewById(R.id.user_icon);

        // All four rows share one click handler, which tells them apart by view id.
        iconlay.setOnClickListener(this);
        namelay.setOnClickListener(this);
        bothdaylay.setOnClickListener(this);
        ganderlay.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateUser();
    }

    @Override
    public void onClick(View view) {
        // Every row requires a non-empty stored user id; without one, only a toast is shown and no
        // editor opens.
        String userId = ShareFile.getString(this, "_USER_ID_", "");
        if (userId.equals("")) {
            Toast.makeText(this, "请登陆后设置！", Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.user_iconlay:
                selectPic();
                break;
            case R.id.user_namelay:
                editeName();
                break;
            case R.id.user_bothdaylay:
                bothDay();
                break;
            case R.id.user_genderlay:
                gender();
                break;
        }
    }

    /**
     * Limits the picker to a single still image, with no camera or video, so at most one path is
     * expected back.
     */
    private void selectPic() {
        ImagePicker.getInstance()
                .setTitle("头像选择")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(EditUserActivity.this, REQUEST_SELECT_IMAGES_CODE);
    }

    private void editeName() {
        startActivity(new Intent(this, NameActivity.class));
    }

    private void bothDay() {
        startActivity(new Intent(this, BothdayActivity.class));
    }

    private void gender() {
        startActivity(new Intent(this, GanderActivity.class));
    }

    private void updateUser() {
        String iconPath = ShareFile.getString(this, "_USER_ICON_","");
        // If loading the stored path fails, Glide shows user_icon instead.
        Glide.with(this).load(iconPath).error(R.mipmap.user_icon).into(user_icon);
        // The birth fields default to "0" so a year that was never saved can be detected. Only the
        // year is checked; any other year prints as year-month-day, for example 2015-3-8.
        String birthYear = ShareFile.getString(this, "_USER_bothday_yaer","0");
        String birthMonth = ShareFile.getString(this, "_USER_bothday_moth_","0");
        String birthDay = ShareFile.getString(this, "_USER_bothday_day_","0");
        String userName = ShareFile.getString(this, "_USER_NAME_","请设置");
        if(birthYear.equals("0")){
            bothday.setText("请选择填写");
        }else {
            bothday.setText(birthYear + "-" + birthMonth + "-" + birthDay);
        }
        // The default matches the value GanderActivity stores for its third option.
        String userGender = ShareFile.getString(this, "_USER_GANDER_","胎儿");
        gander.setText(userGender);
        name.setText(userName);
    }

    public void onBack(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and other request codes are ignored, and an empty list leaves the current
        // avatar unchanged.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths != null && imagePaths.size() > 0) {
                Glide.with(this).load(imagePaths.get(0)).error(R.mipmap.user_icon).into(user_icon);
                // Only the path string is stored; updateUser reloads the avatar from it on the
                // next onStart.
                ShareFile.put(this, "_USER_ICON_", imagePaths.get(0));
            }
        }
    }
}
