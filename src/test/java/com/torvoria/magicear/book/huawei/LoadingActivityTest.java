/*
 * Opens LoadingActivity, lets the discover data load and the start wait pass, then grants storage
 * as a user would and reads which screen was started. A stored id routes to MainActivity, while no
 * id or the three-character "abc" routes to WelcomApp. The last test points the HTTP proxy at a
 * closed port so the preload fails, and checks that the next screen is started exactly once.
 */
package com.torvoria.magicear.book.huawei;

import android.Manifest;
import android.content.Intent;

import com.torvoria.magicear.book.huawei.Tools.Http;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import org.junit.Test;

import java.net.ServerSocket;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen preloads the discover data, waits for storage, then routes by user id. */
public class LoadingActivityTest extends Host {

    /**
     * Shared path of the routing tests. It returns the class name of the activity LoadingActivity
     * started.
     */
    private String routeAfterPermissions() {
        LoadingActivity loading = open(LoadingActivity.class, new Intent());
        waitFor(() -> GFDateHolder.getInstance().getAllDates() != null);
        // Runs the clock past the screen's wait so the request for storage has been made.
        idle(3500);
        // Not yet granted: the app asks and waits.
        assertFalse(loading.isFinishing());
        String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app).grantPermissions(asked);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, one for each of the two
        // permissions asked. 1001 is the request code handed back.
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

    /** Storage held and the discover data failing: the retry and the timer both run, the next screen starts once. */
    @Test
    public void failedPreloadStartsTheNextScreenOnce() throws Exception {
        // Granted before the screen opens so no permission request is made and the preload and
        // timer run on their own.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String port = System.getProperty("http.proxyPort");
        // A port opened and then closed has no listener, so requests through a proxy on it are
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Http is destroyed around the port change so the screen's requests go through a client
        // made with the closed port, and later tests through one made with the old port.
        Http.getInstance().destroy();
        try {
            LoadingActivity loading = open(LoadingActivity.class, new Intent());
            Dispatcher network = Http.getInstance().getOkHttpClient().dispatcher();
            waitFor(() -> network.runningCallsCount() == 0);
            // Enough clock for both the retry and the timer to have fired.
            idle(5000);
            assertTrue(loading.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
            Http.getInstance().destroy();
        }
        assertEquals(WelcomApp.class.getName(), started().getComponent().getClassName());
        // No second start, although both the retry and the timer ran.
        assertNull(started());
    }
}
