/*
 * Stores a user id and profile values through ShareFile, opens MainActivity, turns to its third
 * page with the bottom menu, and finds the AccountFragment's view. Each link is checked against
 * the intent the app started. Log out is checked against the stored keys and the shown texts, and
 * two of the links are then tried again while signed out.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torvoria.magicear.book.huawei.Fragment.AccountFragment;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account page's links, log out, and its login gates once logged out. */
public class AccountTest extends Host {
    /**
     * Root view of the AccountFragment, found in linksAndLogout. click depends on it being set
     * first.
     */
    private View page;

    /**
     * Clicks, then runs the main looper, so any work the click posted has happened before the
     * caller checks started() or the views.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void linksAndLogout() {
        bindPlayer();
        signIn("user-0001");
        // These are the profile values the page shows. The birth-year key is checked later to be
        // removed rather than emptied.
        ShareFile.put(app, "_USER_NAME_", "小明");
        ShareFile.put(app, "_USER_GANDER_", "公主");
        ShareFile.put(app, "_USER_bothday_yaer", "2018");
        MainActivity main = open(MainActivity.class, new Intent());
        idle(0);
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav_bar)).getChildAt(2).performClick();
        idle(0);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) page = f.getView();
        }
        TextView name = page.findViewById(R.id.user_name);
        assertEquals("小明", name.getText().toString());
        int[] links = {R.id.book_store, R.id.reed_set, R.id.help_set, R.id.about_set, R.id.lay_edit};
        Class<?>[] screens = {StoreActivity.class, ReadsetActivity.class, AnswerActivity.class,
                AboutActivity.class, EditUserActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            // started() hands out started activities in order, so a click that started more than
            // one would shift every later check.
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // Signed in, the header opens nothing.
        click(R.id.login_lay);
        assertNull(started());

        View logout = page.findViewById(R.id.login_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(R.id.login_btn);
        // Log out leaves these three keys present but empty, while the birth year below reads back
        // the default "?", so it is gone.
        for (String key : new String[] {"_USER_ID_", "_USER_NAME_", "_USER_GANDER_"}) {
            assertEquals(key, "", ShareFile.getString(app, key, "?"));
        }
        assertEquals("?", ShareFile.getString(app, "_USER_bothday_yaer", "?"));
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("立刻登陆", name.getText().toString());
        assertEquals("请登陆", ((TextView) page.findViewById(R.id.user_desc)).getText().toString());

        // Signed out, the edit link only shows a toast, and the header opens WelcomApp instead of
        // doing nothing.
        click(R.id.lay_edit);
        assertEquals("请登陆后修改", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        click(R.id.login_lay);
        assertEquals(WelcomApp.class.getName(), started().getComponent().getClassName());
    }
}
