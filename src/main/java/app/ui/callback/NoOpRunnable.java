/*
 * A Runnable whose run does nothing; the clock preview passed to the constructor is ignored.
 */
package app.ui.callback;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public class NoOpRunnable implements Runnable {
    public NoOpRunnable(ClockPreviewActivity clockPreviewActivity) {
    }

    @Override
    public void run() {

    }
}
