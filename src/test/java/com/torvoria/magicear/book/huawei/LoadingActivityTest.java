package com.torvoria.magicear.book.huawei;

import android.Manifest;
import android.content.Intent;

import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start screen preloads the discover data, waits for storage, then routes by user id. */
public class LoadingActivityTest extends Host {

    private String routeAfterPermissions() {
        LoadingActivity loading = open(LoadingActivity.class, new Intent());
        waitFor(() -> GFDateHolder.getInstance().getAllDates() != null);
        idle(3500);
        // Not yet granted: the app asks and waits.
        assertFalse(loading.isFinishing());
        String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app).grantPermissions(asked);
        loading.onRequestPermissionsResult(1001, asked, new int[] {0, 0});
        idle(300);
        assertTrue(loading.isFinishing());
        return started().getComponent().getClassName();
    }

    @Test
    public void newUserGoesToWelcome() {
        assertEquals(WelcomApp.class.getName(), routeAfterPermissions());
        assertTrue(GFDateHolder.getInstance().getAllDates().size() > 3);
    }

    @Test
    public void storedUserGoesToMain() {
        signIn("user-0001");
        assertEquals(MainActivity.class.getName(), routeAfterPermissions());
    }

    @Test
    public void shortUserIdCountsAsSignedOut() {
        signIn("abc");
        assertEquals(WelcomApp.class.getName(), routeAfterPermissions());
    }
}
