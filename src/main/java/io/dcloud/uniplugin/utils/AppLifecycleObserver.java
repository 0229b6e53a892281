/*
 * Writes a debug log under tag "AppState" when the lifecycle it observes reaches ON_START or
 * ON_STOP. It only logs and receives events only after it is added as an observer to a lifecycle.
 */
package io.dcloud.uniplugin.utils;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // 当应用进入前台时调用
        Log.d("AppState", "App entered foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // 当应用进入后台时调用
        Log.d("AppState", "App entered background");
    }
}
