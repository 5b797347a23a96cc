package com.torvoria.magicear.book.huawei;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.db.DBFetcher;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.play.BindService;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import free.android.process.player.PlayService;
import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: the stand-in server as the network, the player service
 * bound as the system would, the activities the app starts opened, the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected Application app;
    protected StandInServer server;

    /**
     * StandInServer starts before each test, so the app's requests reach it from the first call.
     */
    @Before
    public void host() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * These singletons keep state between tests; destroying them lets the next test start empty
     * and unbound.
     */
    @After
    public void clear() {
        PlayerManager.getInstance().destroy();
        DBFetcher.getInstance().destroy();
        GFDateHolder.getInstance().destroy();
    }

    /** Stores a user id, as a sign-in does. */
    protected void signIn(String uid) {
        ShareFile.put(app, "_USER_ID_", uid);
    }

    /** Creates PlayService and hands its binder to whoever binds it (BindService). */
    protected PlayService bindPlayer() {
        // The shadow hands this binder to any bindService for PlayService's component, so call it
        // before the app binds.
        PlayService player = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                player.onBind(new Intent(app, PlayService.class)));
        return player;
    }

    /**
     * Group 201's books from the server (1002, 1009, 1011, 1006) into books, every audio a minute
     * long, and PlayService bound through BindService. A media provider, not one entry per url: a
     * second play of a url opens the Cache's local copy.
     */
    protected PlayService connectPlayer(final List<BookModel> books) {
        // Every source reports a duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MagicEarHttps.getGroupingData("201", new MagicEarHttpCallback() {
            public void httpSuccessCallback(List list) {
                books.addAll(list);
            }

            public void httpFaiureCallback(String message) {
            }
        });
        // The callback comes from the network, so the looper has to run until all four books
        // arrive.
        waitFor(() -> books.size() == 4);
        PlayService service = bindPlayer();
        // BindService is created after bindPlayer so its bind finds PlayService's binder; idle(0)
        // then delivers the connection.
        Robolectric.buildService(BindService.class).create();
        idle(0);
        assertTrue(PlayerManager.getInstance().isConnected());
        return service;
    }

    /** Runs the main looper until the condition holds, the network answering meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms looper time plus 20 ms real sleep, about 10 s of each. The
        // real sleep lets network threads answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle(long millis) {
        // Advances the looper's clock; idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started (permission dialogs skipped), or null. */
    protected Intent started() {
        Intent next;
        // Intents without a component, such as the permission dialog's, are consumed and skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) { }
        return next;
    }

    /** Opens the next activity the app started, as the system would. */
    protected Activity follow() throws Exception {
        Intent next = started();
        assertNotNull("no activity started", next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Creates and starts each service the app started. */
    protected void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each service is created and given onStartCommand with flags 0 and startId 1.
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view", view);
        assertTrue(view.performClick());
        idle(0);
    }
}
