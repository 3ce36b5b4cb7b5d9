/*
 * Ties the camera preview to the surface's lifetime: the activity's camera controller starts when
 * the surface is created and stops when it is destroyed, while size and format changes are
 * ignored.
 */
package app.ui.callback;

import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

/**
 * 相机预览界面 Surface View 变化监听
 */

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraPreviewActivity activity;

    public CameraSurfaceCallback(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraPreviewActivity.getCameraController(activity).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraPreviewActivity.getCameraController(activity).stop();
    }
}
