package free.android.process.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <p>保活服务</p> Started beside PlayService so the process keeps a running service; the system
 * restarts it when it is killed.
 */
public class KeepService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind refuses any bind, so this service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // service may receive a null intent.
        return START_STICKY;
    }
}
