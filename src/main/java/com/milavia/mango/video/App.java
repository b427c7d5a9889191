/*
 * Application subclass that stores itself in a static field during onCreate; getInstance returns
 * null before that.
 */
package com.milavia.mango.video;

import android.app.Application;

public class App extends Application {

    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
