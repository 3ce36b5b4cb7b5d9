/*
 * Base for wallpaper managers that keeps a context. When that context is a ComponentActivity, the
 * manager registers itself as that activity's lifecycle observer, so pause, resume and destroy
 * reach the hooks below; with any other context the lifecycle never calls them.
 */
package com.norvenor.live.wallpapers.clock;

import android.content.Context;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class BaseWallpaperManager implements LifecycleObserver {

    public Context context;

    public BaseWallpaperManager(Context context) {
        this.context = context;

        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

}
