package com.torvoria.magicear.book.huawei.app;

import android.app.Application;

/**
 * The Application; getInstance() returns it once onCreate has run.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance() is null before the Application's onCreate, e.g. in a
        // ContentProvider's onCreate.
        instance = this;
    }
}
