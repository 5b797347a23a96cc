/*
 * Taps each agreement link on the welcome screen and checks the page it opens: its type extra,
 * title and loaded URL. Then it taps otherlogin and checks that MainActivity starts and the
 * welcome screen finishes.
 */
package com.torvoria.magicear.book.huawei;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.app.WelcomApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen opens both agreement pages and skips to the main screen. */
public class WelcomeTest extends Host {

    @Test
    public void agreementsAndSkip() throws Exception {
        WelcomApp welcome = open(WelcomApp.class, new Intent());
        String[][] pages = {{"user", "隐私政策", "http://company.example/PrivacyPolicy.html"},
                {"childe", "儿童隐私保护政策", "http://company.example/ChildrenPrivacyPolicy.html"}};
        int[] links = {R.id.user_url, R.id.childe_url};
        // Each index pairs a link id in links with its expected type extra, title and URL in
        // pages.
        for (int i = 0; i < 2; i++) {
            tap(welcome, links[i]);
            UrlActivity page = (UrlActivity) follow();
            assertEquals(pages[i][0], page.getIntent().getStringExtra("type"));
            assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.grouping_title)).getText().toString());
            ViewGroup content = page.findViewById(R.id.lay_content);
            idle(0);
            // The loaded page's WebView must be the last child of lay_content.
            WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
            assertEquals(pages[i][2], shadowOf(web).getLastLoadedUrl());
        }
        tap(welcome, R.id.otherlogin);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
