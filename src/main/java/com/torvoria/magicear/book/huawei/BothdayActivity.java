/*
 * Lets a logged-in user pick a birth date on three linked wheels and save it in the shared store.
 * Choosing a year or month rebuilds the day list for that month, and the chosen values are held as
 * strings in three fields. At start, saved values set the wheels, with 2020-1-1 used for any key
 * never saved. The finish button writes the values and closes the screen.
 */
package com.torvoria.magicear.book.huawei;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvoria.magicear.book.huawei.Tools.IHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.Views.WheelView;
import com.torvoria.magicear.book.huawei.app.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BothdayActivity extends AppCompatActivity {
    /**
     * Holds the month labels "1" to "12"; indexOf on these strings maps a stored month back to its
     * wheel position.
     */
    private static final ArrayList<String> MOTHs = new ArrayList<>();
    private WheelView year;
    private WheelView moth;
    private WheelView day;

    private String currentYear;
    private String currentMoth;
    private String currentDay;

    private List<String> years = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bothday);
        StatusBarUtil.setStatusBar(getResources().getColor(R.color.B1), getWindow());
        // 50 entries give the years 1971 through 2020, so the default year "2020" is the last
        // item, at index 49.
        for (int i = 0; i < 50; i++) {
            years.add(String.valueOf(1971 + i));
        }
        // Starts at 31 days, the longest month; setDays later shrinks the list to the selected
        // month's length.
        for (int i = 0; i < 31; i++) {
            days.add(String.valueOf(1 + i));
        }
        // MOTHs is static and outlives this activity instance
        MOTHs.clear();
        for (int i = 0; i < 12; i++) {
            MOTHs.add(String.valueOf(1 + i));
        }

        initView();
        findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty user id means no one is logged in; nothing is saved and the screen
                // stays open.
                String userId = ShareFile.getString(BothdayActivity.this, "_USER_ID_", "");
                if (userId.equals("")) {
                    Toast.makeText(BothdayActivity.this, "请登陆后尝试修改", Toast.LENGTH_SHORT).show();
                } else {
                    // These keys must match the ones initView and EditUserActivity read, including
                    // the year key's spelling as written.
                    ShareFile.put(BothdayActivity.this, "_USER_bothday_day_", currentDay);
                    ShareFile.put(BothdayActivity.this, "_USER_bothday_moth_", currentMoth);
                    ShareFile.put(BothdayActivity.this, "_USER_bothday_yaer", currentYear);
                    // Both callbacks are empty and finish runs right away, so the screen closes
                    // without waiting for the request's outcome or reporting it.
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
        });
    }

    /**
     * Rebuilds days from the current year and month, then resets the day wheel to its first item.
     * For example, year 2020 and month 2 give 29 entries. Both fields must hold numeric strings,
     * or Integer.valueOf throws.
     */
    void setDays() {
        days.clear();
        for (int i = 0; i < getDaysByYearMonth(Integer.valueOf(currentYear), Integer.valueOf(currentMoth)); i++) {
            days.add(String.valueOf(1 + i));
        }

        day.setItems(days);
        Log.d("timer", "timer " + days.size()+"--"+ currentYear+"--"+ currentMoth);
        day.setSeletion(0);
    }

    public void onBack(View view) {
        finish();
    }

    void initView() {
        year = findViewById(R.id.main_year);
        moth = findViewById(R.id.main_moth);
        day = findViewById(R.id.main_day);
        year.setOffset(1);
        year.setItems(years);
        year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("timer", "year: " + selectedIndex + ", yearitem: " + item);
                currentYear = item;
                setDays();
            }
        });
        moth.setOffset(1);
        moth.setItems(MOTHs);
        moth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("timer", "Moth: " + selectedIndex + ", Mothitem: " + item);
                currentMoth = item;
                setDays();
            }
        });
        day.setOffset(1);
        day.setItems(days);
        day.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                currentDay = item;
                Log.d("timer", "day: " + selectedIndex + ", dayitem: " + item);
            }
        });
        currentYear = ShareFile.getString(this, "_USER_bothday_yaer", "");
        currentMoth = ShareFile.getString(this, "_USER_bothday_moth_", "");
        currentDay = ShareFile.getString(this, "_USER_bothday_day_", "");
        if(currentYear.equals("")){
            currentYear = "2020";
        }
        if(currentMoth.equals("")){
            currentMoth = "1";
        }
        if(currentDay.equals("")){
            currentDay = "1";
        }
        // Positions are found by string match, so a stored "2" finds month index 1. The day lookup
        // uses the starting 31-item list, not one sized to the stored month.
        int yearIndex = years.indexOf(currentYear);
        int monthIndex = MOTHs.indexOf(currentMoth);
        int dayIndex = days.indexOf(currentDay);

        year.setSeletion(yearIndex);
        moth.setSeletion(monthIndex);
        day.setSeletion(dayIndex);
    }



    /**
     * Sets the date to the first of the month, then rolls the day back by one. A roll wraps within
     * the month without changing the month, so the result is the month's last day. For 2021 and
     * month 2, Calendar.MONTH becomes 1 and the roll lands on 28.
     */
    public int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }
}
