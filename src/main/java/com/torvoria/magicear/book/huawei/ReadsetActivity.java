/*
 * Lets the user set reading preferences, each stored in ShareFile as soon as it changes. Auto
 * page-turn and background music are boolean toggles whose selected state mirrors the stored
 * value. A spinner offers three timer lengths, stored in milliseconds under "_READ_SET_TIMER_",
 * and restores its position from the saved value on creation.
 */
package com.torvoria.magicear.book.huawei;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;

import java.util.ArrayList;

public class ReadsetActivity extends AppCompatActivity {

    private LinearLayout timerlay;
    private Spinner spinner;
    private ImageView aotupage;
    private ImageView bgmusic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readset);
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1),this.getWindow());
        timerlay = findViewById(R.id.timer_lay);
        timerlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        aotupage =findViewById(R.id.auto_page);
        bgmusic = findViewById(R.id.bgmusic);

        // With nothing saved, auto page-turn starts on and background music off.
        aotupage.setSelected(ShareFile.getBoolean(ReadsetActivity.this,"_READ_SET_AUTO_",true));
        bgmusic.setSelected(ShareFile.getBoolean(ReadsetActivity.this,"_READ_SET_MUSIC_OPEN_",false));

        aotupage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the negated current state before flipping it, so the saved value always
                // equals the new look: selected true saves false, then becomes unselected.
                ShareFile.put(ReadsetActivity.this,"_READ_SET_AUTO_",!view.isSelected());
                view.setSelected(!view.isSelected());
            }
        });

        bgmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareFile.put(ReadsetActivity.this,"_READ_SET_MUSIC_OPEN_",!view.isSelected());
                view.setSelected(!view.isSelected());
            }
        });

        normalSpinner();
    }

    public void onBack(View view){
        this.finish();
    }

    private void normalSpinner(){
        spinner = findViewById(R.id.spinner);
        // Order matters: position 0 maps to 60*60*1000 = 3,600,000 ms, 1 to 1,800,000 and 2 to
        // 900,000 in onItemSelected and in the restore below.
        final ArrayList<String> list = new ArrayList<>();
        list.add("1 小时");
        list.add("30 分钟");
        list.add("15 分钟");
        ArrayAdapter adapter = new ArrayAdapter<String>(ReadsetActivity.this, R.layout.spinner_item,list){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is a fresh view from spinner_item_item; the closed spinner
                // uses spinner_item.
                TextView view = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.spinner_item_item, parent, false);
                view.setText(list.get(position));
                return view;
            }
        };
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView textView = (TextView) view;
                // Recolours the shown item's text to A1 on each selection.
                textView.setTextColor(getResources().getColor(R.color.A1));
                if(position==0){
                    ShareFile.put(ReadsetActivity.this,"_READ_SET_TIMER_",60*60*1000);
                }
                else if(position==1){
                    ShareFile.put(ReadsetActivity.this,"_READ_SET_TIMER_",30*60*1000);
                }
                else if(position==2){
                    ShareFile.put(ReadsetActivity.this,"_READ_SET_TIMER_",15*60*1000);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinner.setAdapter(adapter);

        // Maps the saved milliseconds back to a position, and any unknown value shows the first
        // entry. Passing false turns off the selection animation.
        int defTime = ShareFile.getInt(ReadsetActivity.this,"_READ_SET_TIMER_",60*60*1000);
        if(defTime == 60*60*1000){
            spinner.setSelection(0,false);
        }
        else if(defTime == 30*60*1000){
            spinner.setSelection(1,false);
        }
        else if(defTime == 15*60*1000){
            spinner.setSelection(2,false);
        }
        else{
            spinner.setSelection(0,false);
        }
    }

}
