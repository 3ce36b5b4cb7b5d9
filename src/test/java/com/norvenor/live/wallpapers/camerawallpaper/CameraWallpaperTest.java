/*
 * Exercises the camera flow under Robolectric: the camera chooser page, the preview activity that
 * runs a camera on its SurfaceView and pages between choices, the live wallpaper engine, and
 * CameraPreview's frame-buffer and busy-retry rules. setUp resets shared state before each test: a
 * back camera as id 0 and a front camera as id 1 in ShadowCamera, camera permission granted, ad
 * switches off and the exit counter at zero. No real surface exists, so tests fire the
 * FakeSurfaceHolder callbacks themselves. Results are read from started intents, SharedPreferences
 * and the shadow camera. DeviceCamera replaces ShadowCamera in one test to model a busy camera and
 * buffer-fed frames.
 */
package com.norvenor.live.wallpapers.camerawallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ads.AdConstants;
import app.camera.CameraPreview;
import app.wallpaper.main.core.store.AppPrefs;

/** Camera page, camera preview, camera live wallpaper; the camera is ShadowCamera. */
@RunWith(RobolectricTestRunner.class)
public class CameraWallpaperTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the preference store the app reads and writes, so values put here reach the
        // activities and the assertions read what they stored.
        prefs = AppPrefs.getInstance().prefs;
        // Clearing first makes the camera list exactly the two added next, whatever was registered
        // before.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        GrayStatus.ad_on = false;
        GrayStatus.camera_return_homepage_control = false;
        GrayStatus.camera_ads_page_close_control = false;
        // cameraExitCount is static and changed by the exit test, so every test starts it from
        // zero.
        AdConstants.cameraExitCount = 0;
    }

    /**
     * Only facing is set; the other CameraInfo fields keep their defaults.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Builds the preview with the facing in the wallpaper_activity_camera_facing extra: 0 is
     * CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT. setUp registers a camera for each, and the
     * activity is carried to resumed.
     */
    private CameraPreviewActivity preview(int facing) {
        Intent intent = new Intent(app, CameraPreviewActivity.class).putExtra("wallpaper_activity_camera_facing", facing);
        return Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    /**
     * The SurfaceView's shadow owns a fake holder that records the callbacks added to it, which
     * the tests fire by hand.
     */
    private static ShadowSurfaceView.FakeSurfaceHolder holder(CameraPreviewActivity activity) {
        return ((ShadowSurfaceView) Shadow.extract(activity.surfaceView)).getFakeSurfaceHolder();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The check covers only the picker action and the class name of the preselected component.
     */
    private static void assertPicker(Intent intent) {
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        ComponentName service = intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(CameraLiveWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void cameraPageOpensPreviewForChosenFacing() {
        GrayStatus.ad_on = true;
        CameraMainActivity main = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        assertNotNull("native ad bound and loaded", main.findViewById(R.id.tv_action));
        // The front tile starts the preview with facing 1 because setUp added a front camera and
        // granted the permission.
        main.findViewById(R.id.fl_camera_front_wallpaper).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so the checks read the
        // started intents in click order.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("wallpaper_activity_camera_facing", -1));
        main.findViewById(R.id.iv_item_new_emoji).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.iv_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void previewRunsCameraOnSurfacePagesAndApplies() {
        prefs.edit().putBoolean("wallpaper_unlock_mirror", true).apply();
        CameraPreviewActivity preview = preview(1);
        ShadowSurfaceView.FakeSurfaceHolder holder = holder(preview);
        // Firing surfaceCreated on every registered callback makes the preview open camera 1 and
        // preview into this very holder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = preview.cameraController.mCamera;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        // The pager starts on the middle page. Right moves to page 2, the last, and hides the
        // right arrow. Two left clicks reach page 0, hiding the left arrow and showing the right
        // one.
        assertEquals(1, preview.viewPager.getCurrentItem());
        preview.rightArrow.performClick();
        assertEquals(2, preview.viewPager.getCurrentItem());
        assertEquals(View.GONE, preview.rightArrow.getVisibility());
        preview.leftArrow.performClick();
        preview.leftArrow.performClick();
        // Runs the work the two left clicks posted to the main looper before the arrows are read.
        idle();
        assertEquals(0, preview.viewPager.getCurrentItem());
        assertEquals(View.GONE, preview.leftArrow.getVisibility());
        assertEquals(View.VISIBLE, preview.rightArrow.getVisibility());

        // The click stores this preview's facing under wallpaper_camera_facing, the key the engine
        // test sets before creating its engine, and then opens the picker.
        preview.setWallpaperButton.performClick();
        assertEquals(1, prefs.getInt("wallpaper_camera_facing", -1));
        assertPicker(shadowOf(preview).getNextStartedActivity());

        // Destroying the surface releases the camera and nulls mCamera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(preview.cameraController.mCamera);
    }

    @Test
    public void engineRunsCameraOnlyWhileVisible() throws Exception {
        // The engine takes its facing from this stored value, as written by the preview's set
        // click.
        prefs.edit().putInt("wallpaper_camera_facing", 1).apply();
        // setupService creates the service; onCreateEngine is then called by hand because nothing
        // binds the service.
        CameraLiveWallpaperService service = Robolectric.setupService(CameraLiveWallpaperService.class);
        CameraLiveWallpaperService.CameraEngine engine = (CameraLiveWallpaperService.CameraEngine) service.onCreateEngine();
        // the engine wrapper the system attaches (not a preview); WallpaperManager can't start under Robolectric
        java.lang.reflect.Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance creates the wrapper without running any constructor, so every field
        // keeps its default value. The engine only gets a non-null object in mIWallpaperEngine.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((sun.misc.Unsafe) unsafe.get(null))
                .allocateInstance(Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        // Creating the engine opens no camera. Becoming visible opens the stored facing and starts
        // previewing, and becoming hidden releases it and clears the reference.
        assertNull(engine.cameraRenderer.mCamera);
        engine.onVisibilityChanged(true);
        Camera camera = engine.cameraRenderer.mCamera;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        engine.onVisibilityChanged(false);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(engine.cameraRenderer.mCamera);
    }

    @Test
    public void entriesNeedTheirCameraAndThePermission() {
        // Only a back camera is registered and the permission is denied, so the front tile fails
        // for lack of hardware and the back tile for lack of permission.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraMainActivity main = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        main.findViewById(R.id.fl_camera_front_wallpaper).performClick();
        assertEquals("This function is not supported because your phone has no front facing camera.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.fl_camera_back_wallpaper).performClick();
        // The back tile asks for the camera permission; Robolectric records the request and also
        // starts the REQUEST_PERMISSIONS intent.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, so the callback goes on to start
        // the preview for facing 0.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("wallpaper_activity_camera_facing", -1));

        // the preview asks too, and runs the camera only once granted
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraPreviewActivity preview = preview(0);
        // The preview's own request uses code 454, and while it is denied no surface callback is
        // registered, so nothing can open a camera.
        assertEquals(454, shadowOf(preview).getLastRequestedPermission().requestCode);
        assertTrue(holder(preview).getCallbacks().isEmpty());
        // Result -1 is PERMISSION_DENIED: a toast shows and still no callback is added.
        preview.onRequestPermissionsResult(454, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("Please open permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(holder(preview).getCallbacks().isEmpty());
        // granted before the surface exists: the camera starts once it is created
        ShadowSurfaceView.FakeSurfaceHolder own = holder(preview);
        preview.onRequestPermissionsResult(454, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertNull(preview.cameraController.mCamera);
        for (SurfaceHolder.Callback callback : own.getCallbacks()) callback.surfaceCreated(own);
        assertTrue(shadowOf(preview.cameraController.mCamera).isPreviewing());
        for (SurfaceHolder.Callback callback : own.getCallbacks()) callback.surfaceDestroyed(own);
        // granted while the surface already exists behind the dialog: the camera starts at once
        ShadowSurfaceView.FakeSurfaceHolder created = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };
        // Putting this holder in the activity's field lets the grant path use it: surfaceCallback
        // is registered on it and previewing starts without any surfaceCreated call.
        preview.surfaceHolder = created;
        preview.onRequestPermissionsResult(454, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(created.getCallbacks().contains(preview.surfaceCallback));
        assertTrue(shadowOf(preview.cameraController.mCamera).isPreviewing());
    }

    /** A camera that can be busy, and feeds frames as a device does: a new buffer each frame, or with buffers only those queued. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static because open is static. It stays set until the test clears it, which the busy
         * test does right after stop.
         */
        static boolean busy;
        /**
         * Set by whichever preview-callback method was called last, and chooses how frame()
         * delivers.
         */
        boolean buffered;
        /**
         * Number of queued buffers already delivered; it indexes the next buffer to hand out.
         */
        int consumed;

        /**
         * While busy, open fails with a RuntimeException; otherwise it defers to
         * ShadowCamera.open.
         */
        @Implementation
        protected static Camera open(int id) {
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            buffered = false;
            super.setPreviewCallback(callback);
        }

        @Implementation
        protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            buffered = true;
            super.setPreviewCallbackWithBuffer(callback);
        }

        /**
         * Without buffers every frame gets a new 8-byte array. With buffers a frame is delivered
         * only while a queued buffer remains unused. Example: two buffers queued and three frames
         * give consumed 2, and the third frame reaches no callback.
         */
        void frame() {
            if (!buffered) invokePreviewCallback(new byte[8]);
            else if (consumed < getAddedCallbackBuffers().size()) invokePreviewCallback(getAddedCallbackBuffers().get(consumed++));
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraRules_framesQueueNoBuffers_busyRetryEndsAtStop() {
        // start() opens camera 0 through DeviceCamera.open and sets one of the two callback modes.
        CameraPreview running = new CameraPreview(app, new ShadowSurfaceView.FakeSurfaceHolder(), 0, true);
        running.start();
        DeviceCamera camera = Shadow.extract(running.mCamera);
        // After three frames, consumed equals the queued count only if no queued buffer is left
        // unused. In the plain per-frame mode both are 0.
        for (int i = 0; i < 3; i++) camera.frame();
        assertEquals(camera.consumed, camera.getAddedCallbackBuffers().size());
        running.stop();

        // With open failing, start() gets no camera. stop() follows at once, and then the camera
        // is made free again.
        DeviceCamera.busy = true;
        CameraPreview busy = new CameraPreview(app, new ShadowSurfaceView.FakeSurfaceHolder(), 0, true);
        busy.start();
        busy.stop();
        DeviceCamera.busy = false;
        // idleFor moves the main looper clock on by one second and runs delayed work due in that
        // time. A null mCamera shows nothing posted by start opens the camera after stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(busy.mCamera);
    }

    @Test
    public void withAdsEachFacingUnlocksByRewardAndAppliesOnClose() {
        GrayStatus.ad_on = true;
        CameraPreviewActivity preview = preview(0);
        // With ads on, facing 0's style is locked, so the first click shows the unlock dialog and
        // starts nothing.
        preview.setWallpaperButton.performClick();
        assertTrue(preview.unlockHelper.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // The idles let the dialog's posted work run before confirm is pressed, and the reward
        // result run after it.
        idle();
        preview.unlockHelper.findViewById(R.id.tv_confirm).performClick();
        idle();
        // Only this facing's style is unlocked: transparent for back, while mirror stays locked.
        // Then the picker opens and facing 0 is stored.
        assertTrue(prefs.getBoolean("wallpaper_unlock_transparent", false));
        assertFalse(prefs.getBoolean("wallpaper_unlock_mirror", false));
        assertPicker(shadowOf(preview).getNextStartedActivity());
        assertEquals(0, prefs.getInt("wallpaper_camera_facing", -1));

        // Once unlocked, a second click goes straight to the picker.
        preview.setWallpaperButton.performClick();
        assertPicker(shadowOf(preview).getNextStartedActivity());

        // The front preview still needs its own unlock because the mirror flag stayed false.
        CameraPreviewActivity mirror = preview(1);
        mirror.setWallpaperButton.performClick();
        assertTrue(mirror.unlockHelper.isShowing());
        assertNull(shadowOf(mirror).getNextStartedActivity());
    }

    @Test
    public void backAndExitRunTheExitAdCounters() {
        // Counter 1 becomes 2 on this exit, an even count, which skips the ad. The static counter
        // then carries over, so the next preview's exit makes it 3 and waits for the ad.
        GrayStatus.camera_return_homepage_control = true;
        AdConstants.cameraExitCount = 1;
        CameraPreviewActivity skipped = preview(0);
        skipped.onBackPressed();
        assertEquals(2, AdConstants.cameraExitCount);
        assertTrue("every second exit finishes without the ad", skipped.isFinishing());

        CameraPreviewActivity shown = preview(0);
        shown.findViewById(R.id.iv_back).performClick();
        assertFalse(shown.isFinishing());
        idle();
        assertTrue("finishes after the exit ad closes", shown.isFinishing());

        CameraPreviewActivity closed = preview(0);
        GrayStatus.camera_ads_page_close_control = true;
        // With camera_ads_page_close_control on, each cancel of the unlock dialog adds one under
        // R_Cm, so two cancels leave 2.
        closed.unlockHelper.cancelListener.onCancel();
        closed.unlockHelper.cancelListener.onCancel();
        assertEquals(2, prefs.getInt("R_Cm", 0));
    }
}
