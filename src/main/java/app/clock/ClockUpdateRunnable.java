/*
 * Runnable that passes its fixed manager to the static WallpaperClockManager.drawFrameOf each time
 * it runs, so it can be posted again and again.
 */
package app.clock;

import com.norvenor.live.wallpapers.clock.WallpaperClockManager;

public class ClockUpdateRunnable implements Runnable {

    public final WallpaperClockManager manager;

    public ClockUpdateRunnable(WallpaperClockManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        WallpaperClockManager.drawFrameOf(manager);

    }
}
