/*
 * Lifecycle adapter that forwards ON_RESUME, ON_PAUSE and ON_DESTROY to the matching
 * BaseWallpaperManager hook; all other events are ignored.
 */
package com.norvenor.live.wallpapers.clock;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseWallpaperManager_LifecycleAdapter implements GeneratedAdapter
{
    public final BaseWallpaperManager receiver;

    public BaseWallpaperManager_LifecycleAdapter(BaseWallpaperManager baseWallpaperManager) {
        this.receiver = baseWallpaperManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No hook handles ON_ANY, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is present, a hook runs only if the logger approves that name, which
            // keeps the same hook from running twice for one event.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.receiver.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.receiver.onPause();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            this.receiver.onDestroy();
        }
    }
}
