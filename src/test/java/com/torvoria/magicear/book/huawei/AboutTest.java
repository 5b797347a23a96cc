/*
 * Opens AboutActivity through Host and checks the version text it shows. It then opens
 * RegisterActivity and ThreePartiesLogin and checks that each shows some text as the first child
 * of its content view.
 */
package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoria.magicear.book.huawei.LoginRegister.RegisterActivity;
import com.torvoria.magicear.book.huawei.LoginRegister.ThreePartiesLogin;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The about screen shows the installed version; the two bare screens open. */
public class AboutTest extends Host {

    @Test
    public void aboutAndBareScreensOpen() {
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        for (Class<? extends Activity> type : new Class[] {RegisterActivity.class, ThreePartiesLogin.class}) {
            Activity screen = open(type, new Intent());
            // Takes the first child of android.R.id.content, which is the root of the layout each
            // screen set. The cast fails the test if that root is not a TextView.
            TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertFalse(text.getText().toString().isEmpty());
        }
    }
}
