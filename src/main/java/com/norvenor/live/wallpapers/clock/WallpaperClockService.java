package com.norvenor.live.wallpapers.clock;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallpaperClockService extends WallpaperService {

    /**
     * One engine per wallpaper instance, each with its own manager that shares the static current
     * item.
     */
    private class ClockEngine extends WallpaperService.Engine {

        public WallpaperClockManager clockManager;

        public ClockEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Built with the application context, so the manager gets no lifecycle callbacks and
            // is released from onDestroy instead.
            clockManager = new WallpaperClockManager(getApplicationContext(), isPreview());
            clockManager.setSurfaceHolder(surfaceHolder);
            // Draws whatever item was last selected in this process, if one was selected.
            clockManager.reloadCurrentItem();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // The size is passed on before the base call, so the next frame uses it.
            clockManager.setSurfaceSize(width, height);
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Only paused, so a surface created again for this engine draws once visible.
            clockManager.onRelease();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            clockManager.release();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                clockManager.resumeDrawing();
            } else {
                // Hiding calls the onRelease hook, which pauses drawing until visible again.
                clockManager.onRelease();
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }
}
