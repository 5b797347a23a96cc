/*
 * Checks user profile editing. Each row of EditUserActivity opens its own editor, and each save
 * writes the value into ShareFile and sends it to the server. settle waits for the server call
 * before the next step. Reading the server's data back restores emptied local fields. Without a
 * signed-in user, every row and editor only shows a toast and stores nothing. The name editor
 * refuses an unchanged or empty name. The birthday day wheel holds as many days as the chosen
 * month and year allow.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvoria.magicear.book.huawei.Tools.Http;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.Views.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile editing and its rules: login gates, name rules, days per month. */
public class ProfileTest extends Host {

    /**
     * Waits until OkHttp's dispatcher has no running calls, so the previous save's request is
     * finished before the next step or a ShareFile read.
     */
    private static void settle() {
        waitFor(() -> Http.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    private String pref(String key) {
        return ShareFile.getString(app, key, "");
    }

    @Test
    public void editsSaveLocallyAndOnServer() throws Exception {
        signIn("user-profile-1");
        ShareFile.put(app, "_USER_NAME_", "小明");
        EditUserActivity edit = open(EditUserActivity.class, new Intent());

        tap(edit, R.id.user_namelay);
        Activity name = follow();
        ((EditText) name.findViewById(R.id.edittext)).setText("小红");
        tap(name, R.id.save_title);
        assertTrue(name.isFinishing());
        settle();

        tap(edit, R.id.user_bothdaylay);
        Activity birthday = follow();
        // Finishing without moving a wheel saves the default date, which the assertion at 572
        // shows as 2020-1-1.
        tap(birthday, R.id.finish_btn);
        assertTrue(birthday.isFinishing());
        settle();

        tap(edit, R.id.user_genderlay);
        Activity gender = follow();
        tap(gender, R.id.woman);
        assertTrue(gender.isFinishing());
        settle();

        tap(edit, R.id.user_iconlay);
        // The icon row starts a picker for a result. Feeding back a selectItems list stores the
        // chosen path under _USER_ICON_.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.png"))));
        assertEquals("/sdcard/DCIM/a.png", pref("_USER_ICON_"));

        assertEquals("小红|公主|2020-1-1", pref("_USER_NAME_") + "|" + pref("_USER_GANDER_") + "|"
                + pref("_USER_bothday_yaer") + "-" + pref("_USER_bothday_moth_") + "-" + pref("_USER_bothday_day_"));
        // What the server kept comes back into emptied local fields.
        for (String key : new String[] {"_USER_NAME_", "_USER_GANDER_", "_USER_bothday_yaer"}) {
            ShareFile.remove(app, key);
        }
        MagicEarHttps.getUserDate("华为名");
        waitFor(() -> !pref("_USER_bothday_yaer").isEmpty());
        assertEquals("小红|公主|2020", pref("_USER_NAME_") + "|" + pref("_USER_GANDER_") + "|" + pref("_USER_bothday_yaer"));
    }

    @Test
    public void profileEditsNeedLogin() {
        EditUserActivity edit = open(EditUserActivity.class, new Intent());
        for (int row : new int[] {R.id.user_iconlay, R.id.user_namelay, R.id.user_bothdaylay, R.id.user_genderlay}) {
            // The toast is reset on each pass, so every row must raise its own login toast.
            ShadowToast.reset();
            tap(edit, row);
            assertEquals("请登陆后设置！", ShadowToast.getTextOfLatestToast());
            // Each row must start nothing, neither a plain activity nor one for a result.
            assertNull(started());
            assertNull(shadowOf(edit).getNextStartedActivityForResult());
        }
        // Opened directly, the gender and birthday editors also refuse, stay open and leave both
        // keys empty, which makes the joined string empty.
        GanderActivity gender = open(GanderActivity.class, new Intent());
        tap(gender, R.id.man_text);
        assertEquals("请登陆后尝试修改", ShadowToast.getTextOfLatestToast());
        BothdayActivity birthday = open(BothdayActivity.class, new Intent());
        ShadowToast.reset();
        tap(birthday, R.id.finish_btn);
        assertEquals("请登陆后尝试修改", ShadowToast.getTextOfLatestToast());
        assertFalse(gender.isFinishing() || birthday.isFinishing());
        assertEquals("", pref("_USER_GANDER_") + pref("_USER_bothday_yaer"));
    }

    @Test
    public void nameRefusesEmptyUnchangedOrSignedOut() {
        signIn("user-profile-2");
        ShareFile.put(app, "_USER_NAME_", "小明");
        NameActivity name = open(NameActivity.class, new Intent());
        EditText text = name.findViewById(R.id.edittext);
        assertEquals("小明", text.getText().toString());
        // The field is prefilled with the stored name, so saving at once is an unchanged name.
        tap(name, R.id.save_title);
        assertEquals("请输入新的名字!", ShadowToast.getTextOfLatestToast());
        text.setText("");
        tap(name, R.id.save_title);
        assertEquals("您输入的文字为空!", ShadowToast.getTextOfLatestToast());
        // Removing _USER_ID_ signs the user out. A valid new name is then refused too, and the
        // stored name stays unchanged.
        ShareFile.remove(app, "_USER_ID_");
        text.setText("小红");
        tap(name, R.id.save_title);
        assertEquals("请登陆后尝试修改", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("小明", pref("_USER_NAME_"));
    }

    @Test
    public void birthdayDaysPerMonth() {
        BothdayActivity birthday = open(BothdayActivity.class, new Intent());
        idle(100);
        WheelView year = birthday.findViewById(R.id.main_year);
        WheelView month = birthday.findViewById(R.id.main_moth);
        // The day wheel's first child holds its items, and the count is the days plus 2.
        ViewGroup days = (ViewGroup) ((ViewGroup) birthday.findViewById(R.id.main_day)).getChildAt(0);
        // Worked through the wheels: the default date gives 31 days. Month index 1 (February) in
        // the default year gives 29. Year index 48 is 2019 if the wheel starts at 1971, which
        // gives 28. Month index 3 (April) gives 30.
        assertEquals(31 + 2, days.getChildCount());
        select(month, 1);
        assertEquals(29 + 2, days.getChildCount());
        select(year, 2019 - 1971);
        assertEquals(28 + 2, days.getChildCount());
        select(month, 3);
        assertEquals(30 + 2, days.getChildCount());
    }

    /** Scrolls a wheel to an item and lifts the finger there, as a user would. */
    private static void select(WheelView wheel, int index) {
        ViewGroup items = (ViewGroup) wheel.getChildAt(0);
        // The scroll offset is the index times the first item's height, which assumes every item
        // has the same height.
        wheel.scrollTo(0, index * items.getChildAt(0).getLayoutParams().height);
        // The ACTION_UP event makes the wheel settle on the scrolled item, and the idle gives it
        // time to finish.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
    }
}
