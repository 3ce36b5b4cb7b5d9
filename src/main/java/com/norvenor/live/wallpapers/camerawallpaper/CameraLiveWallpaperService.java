/*
 * Live wallpaper service that shows a camera preview. Each engine builds a CameraPreview on its
 * surface, using the camera facing saved in AppPrefs. It starts the preview while visible and
 * stops it when hidden or destroyed.
 */
package com.norvenor.live.wallpapers.camerawallpaper;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.camera.CameraPreview;
import app.wallpaper.main.core.store.AppPrefs;

public class CameraLiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }


    class CameraEngine extends Engine {

        /**
         * Created in onCreate; the visibility and destroy callbacks assume it already exists.
         */
        public CameraPreview cameraRenderer;

        public CameraEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Falls back to the back camera when no facing has been saved.
            int cameraId = AppPrefs.getInstance().prefs.getInt("wallpaper_camera_facing", Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraRenderer = new CameraPreview(getApplicationContext(), surfaceHolder, cameraId, isPreview());
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            cameraRenderer.stop();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                cameraRenderer.start();
            } else {
                cameraRenderer.stop();
            }
        }

        /**
         * Touch events are enabled in onCreate but are only passed on to the default handler.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }
    }
}
