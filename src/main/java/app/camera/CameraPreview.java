/*
 * Opens the hardware camera and streams its preview into the given surface holder, rotated to
 * match the current display. start reads the saved facing from preferences unless facing is
 * locked. It then opens that camera, attaches buffer recycling and the display, and starts the
 * preview. If no camera was obtained, it reposts itself after 500 ms. stop cancels a pending retry
 * and releases the camera, so the two can alternate.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.wallpaper.main.core.store.AppPrefs;

public class CameraPreview {
    public Context context;
    public SurfaceHolder surfaceHolder;
    public int facing;

    public Camera mCamera;

    public Handler retryHandler;

    /**
     * When true, the facing passed to the constructor is kept; otherwise every start replaces it
     * with the saved preference (default 0).
     */
    public boolean camera_facing_locked;

    public CameraPreview(Context context, SurfaceHolder surfaceHolder, int facing, boolean camera_facing_locked)
    {
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        this.facing = facing;
        this.camera_facing_locked = camera_facing_locked;
    }

    public void start()
    {
        try {
            if(!camera_facing_locked)
                facing = AppPrefs.getInstance().prefs.getInt("wallpaper_camera_facing", 0);

            // If open throws, the catch below leaves mCamera unchanged, which is null after
            // construction or stop, and that null is what triggers the retry.
            mCamera = Camera.open(facing);
            mCamera.setPreviewCallbackWithBuffer(this::returnBuffer);
            mCamera.setDisplayOrientation(computeDisplayOrientation(facing));

            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(mCamera != null)
        {
            try
            {
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Camera could not be opened yet; retry shortly, unless stop comes first
            retryHandler = new Handler();
            // The no-argument Handler posts to the calling thread's Looper, so start has to run on
            // a thread that has one.
            retryHandler.postDelayed(this::start, 500);
        }
    }

    public void stop()
    {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if(mCamera != null)
        {
            try
            {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
            System.gc();
        }
    }

    /**
     * Returns the clockwise preview rotation for camera idx at the current screen rotation.
     * Example: back camera, sensor orientation 90, display ROTATION_270 gives (90 - 270 + 360) %
     * 360 = 180. Front camera, orientation 270, ROTATION_90 gives (270 + 90) % 360 = 0, then (360
     * - 0) % 360 = 0.
     */
    public int computeDisplayOrientation(int idx)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();

        Camera.getCameraInfo(idx, info);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result = 0;
        // Compute the rotation degree
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * Registered as the buffered preview callback; handing each delivered buffer back lets the
     * camera fill it again.
     */
    public void returnBuffer(byte[] buffer, Camera camera) {
        camera.addCallbackBuffer(buffer);
    }
}
