/*
 * Drives the 4K, lighting, clock and 3D wallpaper previews against a StubServer on port 8089 and
 * checks both the set-wallpaper path and the failure views. launch() starts a preview as the app
 * does: it adds a fragment to FourDActivity, lets the caller start the preview from it, and builds
 * the activity from the intent that was started. Live wallpaper engines draw into BitmapHolder,
 * whose Robolectric canvas keeps a text record of what was drawn. The static stores
 * WallpaperClockManager.currentItem and PreviewAnimatorController.wallpaperLayers are nulled
 * before an engine is made, so it must read back what apply saved. WallpaperShadow replaces
 * WallpaperManager's bitmap setter for the whole class and keeps the last bitmap.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.Await;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.clock.WallpaperClockManager;
import com.norvenor.live.wallpapers.clock.WallpaperClockService;
import com.norvenor.live.wallpapers.glwallpaper.LiveWallpaperService;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.clock.AnalogClockView;
import app.clock.ClockImagePaths;
import app.clock.DayOfMonthClockView;
import app.clock.WeekdayDateClockView;
import app.wallpaper.live.core.preview.PreviewAnimatorController;
import app.wallpaper.main.core.store.AppPrefs;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewsTest.WallpaperShadow.class)
public class PreviewsTest {
    /**
     * BASE is the server's file URL prefix and FILES a directory read straight from disk; tests
     * use the same file names with both.
     */
    static final String BASE = "http://127.0.0.1:8089/files/";
    static final String FILES = "stubs/server/data/files/";
    /**
     * Shared by all tests; posts keeps the received POSTs per path, which the report test counts.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Every wait in this class allows 6000 ms.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        Await.until(done, 6000);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Starts the preview as its caller does, from a fragment. */
    static <T extends Activity> T launch(Class<T> type, Consumer<Fragment> caller) {
        // the main screen hosts the lists that start the previews
        FragmentActivity host = Robolectric.setupActivity(FourDActivity.class);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the caller can start activities from it
        // right away.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        caller.accept(fragment);
        // A fragment starts activities through its host, so the intent is read from the host's
        // shadow; a wrong target fails here before anything is built.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the next started intent through the application's shadow and returns the live
     * wallpaper component the picker preselects.
     */
    static ComponentName pickedService() {
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        return picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
    }

    /**
     * Only id and preview URL are set; every other field keeps its default.
     */
    static FourKWallpaperItem.DataBean fourK(int id, String file) {
        FourKWallpaperItem.DataBean item = new FourKWallpaperItem.DataBean();
        item.id = id;
        item.preview = BASE + file;
        return item;
    }

    /** A surface whose canvas draws into a bitmap. */
    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Each lockCanvas call returns a new Canvas over the same 64×64 bitmap and counts one
         * frame, so frames tells how often the engine drew.
         */
        final Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int frames;

        @Override
        public Canvas lockCanvas() {
            frames++;
            return new Canvas(bitmap);
        }

        @Override
        public Surface getSurface() {
            return new Surface();
        }

        /** What was drawn, as Robolectric's canvas records it. */
        String drawn() {
            return shadowOf(bitmap).getDescription();
        }
    }

    /** Robolectric's own WallpaperManager shadow names an SDK 36 class that android-all 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Last bitmap passed to WallpaperManager; the 4K test reads its description to find the
         * file that was applied.
         */
        static Bitmap system;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            system = bitmap;
            return 1;
        }
    }

    @Test
    public void fourKPreviewDownloadsShowsAndSetsWallpaper() throws Exception {
        // The item is the first of the server's 4K list, fetched with a synchronous Retrofit call
        // on the test thread.
        FourKWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(Collections.emptyMap()).execute().body().getData().get(0);
        FourKPreViewActivity activity = launch(FourKPreViewActivity.class, f -> FourKPreViewActivity.launch(f, 8, 0, item));
        // The set button shows once the download has finished, so progress then reads 100 and the
        // preview image is set.
        await(() -> shown(activity, R.id.tv_set_wallpaper));
        assertEquals(100, activity.progressBar.getProgress());
        assertNotNull(activity.previewView.getDrawable());
        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        // Robolectric describes a bitmap decoded from a file with that file's path. The set bitmap
        // naming picturePath shows the downloaded file was the one applied.
        assertTrue(shadowOf(WallpaperShadow.system).getDescription().contains(activity.picturePath));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadsShowTheFailViewAndReportOnce() throws Exception {
        FourKPreViewActivity fourK = launch(FourKPreViewActivity.class, f -> FourKPreViewActivity.launch(f, 8, 0, fourK(90, "missing.png")));
        await(() -> shown(fourK, R.id.layout_load_fail));
        // The flag is stored after the first failed download. The second failure, on another id,
        // finds it set, and the server still holds exactly one report.
        await(() -> AppPrefs.getInstance().prefs.getBoolean("has_push_wallpaper_error", false));
        FourKPreViewActivity again = launch(FourKPreViewActivity.class, f -> FourKPreViewActivity.launch(f, 8, 0, fourK(91, "gone.png")));
        await(() -> shown(again, R.id.layout_load_fail));
        assertEquals(1, server.posts.get("/report/wallpaper").size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightingPreViewActivity.class);
        // The lighting preview takes its item straight from the wallpaper extra and, on failure,
        // shows the fail view with loading hidden.
        LightingPreViewActivity lighting = Robolectric.buildActivity(LightingPreViewActivity.class, intent.putExtra("wallpaper", fourK(92, "missing.png"))).setup().get();
        await(() -> shown(lighting, R.id.layout_load_fail));
        assertFalse(shown(lighting, R.id.layout_loading));
    }

    @Test
    public void lightingPreviewDownloadsAndShowsItsFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightingPreViewActivity.class).putExtra("wallpaper", fourK(5, "yellow.png"));
        LightingPreViewActivity activity = Robolectric.buildActivity(LightingPreViewActivity.class, intent).setup().get();
        // The loading view hides on either outcome; the checks after it tell success from failure.
        await(() -> !shown(activity, R.id.layout_loading));
        assertEquals(100, activity.progressBar.getProgress());
        assertFalse(shown(activity, R.id.layout_load_fail));
        assertNotNull(activity.previewView.getDrawable());
    }

    /**
     * Fetches the server's clock list synchronously on the test thread.
     */
    static List<ClockWallpaperItem> clocks() throws Exception {
        return RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(Collections.emptyMap()).execute().body();
    }

    /** A clock item drawn from the server's image files on disk. */
    static ClockWallpaperItem localClock(int index) throws Exception {
        ClockWallpaperItem item = clocks().get(index);
        ClockImagePaths paths = new ClockImagePaths();
        paths.backgroundPath = FILES + "red.png";
        paths.dialPath = FILES + "dial.png";
        paths.hourHandPath = FILES + "hour.png";
        paths.minuteHandPath = FILES + "minute.png";
        paths.secondHandPath = FILES + "second.png";
        item.setNativeClockPath(paths);
        return item;
    }

    @Test
    public void clockPreviewDownloadsPreviewsAndApplies() throws Exception {
        // Item 0 downloads its parts and renders through AnalogClockView on the surface view. Set
        // opens the picker for WallpaperClockService, stores the item and returns RESULT_OK.
        ClockWallpaperItem item = clocks().get(0);
        ClockPreviewActivity activity = launch(ClockPreviewActivity.class, f -> ClockPreviewActivity.launch(f, 7, item));
        await(() -> shown(activity, R.id.tv_set_wallpaper));
        assertTrue(shown(activity, R.id.surface_view));
        assertEquals(AnalogClockView.class, activity.clockManager.renderer.getClass());
        activity.findViewById(R.id.tv_set_wallpaper).performClick();
        assertEquals(new ComponentName(activity, WallpaperClockService.class), pickedService());
        assertEquals(item, WallpaperClockManager.currentItem);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void clockRules_aFailedPartFailsThePreview_typesPickTheirClock() throws Exception {
        ClockWallpaperItem item = clocks().get(1);
        // One part pointing at a missing file fails the whole preview. The OR of both part masks
        // being 0 means each mask was reset.
        item.setHourImg(BASE + "missing.png");
        ClockPreviewActivity activity = launch(ClockPreviewActivity.class, f -> ClockPreviewActivity.launch(f, 7, item));
        await(() -> shown(activity, R.id.layout_load_fail));
        assertFalse(shown(activity, R.id.tv_set_wallpaper));
        assertNull(activity.clockManager);
        assertEquals(0, activity.downloadedPartsMask | activity.failedPartsMask);

        WallpaperClockManager manager = new WallpaperClockManager(RuntimeEnvironment.getApplication(), true);
        // Server items 0, 1 and 2 give these three renderer classes in turn.
        Class<?>[] expected = {AnalogClockView.class, DayOfMonthClockView.class, WeekdayDateClockView.class};
        for (int i = 0; i < 3; i++) {
            manager.previewWallpaper(localClock(i));
            assertEquals(expected[i], manager.renderer.getClass());
        }
        ClockWallpaperItem nativeClock = localClock(0);
        // Item 0 with type native gives WeekdayDateClockView instead of AnalogClockView, so the
        // type decides the renderer.
        nativeClock.setType("native");
        manager.previewWallpaper(nativeClock);
        assertEquals(WeekdayDateClockView.class, manager.renderer.getClass());
        AnalogClockView released = manager.renderer;
        manager.release();
        // release() recycles all five bitmaps of the renderer that was current.
        for (Bitmap bitmap : new Bitmap[]{released.background, released.dial, released.hourHand, released.minuteHand, released.secondHand}) {
            assertTrue(bitmap.isRecycled());
        }
        // a native clock with no renderer yet, once the surface size is known
        WallpaperClockManager sized = new WallpaperClockManager(RuntimeEnvironment.getApplication(), true);
        sized.setSurfaceSize(64, 64);
        sized.previewWallpaper(nativeClock);
        assertNull(sized.renderer);
        sized.release();

        // a part with no URL is not waited for
        ClockWallpaperItem noBackground = clocks().get(0);
        // With an empty background URL that part is skipped, so the preview still reaches the set
        // button.
        noBackground.setBg("");
        ClockPreviewActivity plain = launch(ClockPreviewActivity.class, f -> ClockPreviewActivity.launch(f, 7, noBackground));
        await(() -> shown(plain, R.id.tv_set_wallpaper));
        // no shared storage: nowhere to save the parts
        ShadowEnvironment.setExternalStorageState("unknown");
        ClockPreviewActivity noStorage = launch(ClockPreviewActivity.class, f -> ClockPreviewActivity.launch(f, 7, item));
        assertTrue(shown(noStorage, R.id.layout_load_fail));
    }

    @Test
    public void clockFaceRules_amPmNoonIsTwelve_backgroundOfTheFramesShapeFits() throws Exception {
        AnalogClockView view = new AnalogClockView(RuntimeEnvironment.getApplication(), localClock(0));
        // A 3×7 background in an 897×2093 frame comes out 897 wide. 897/3 = 2093/7 = 299, so the
        // shapes match and it scales to fill exactly.
        view.background = Bitmap.createBitmap(3, 7, Bitmap.Config.ARGB_8888);
        view.setSize(897, 2093);
        assertEquals(897, view.background.getWidth());
        view.showDigits = true;
        view.showAmPm = true;
        long now = System.currentTimeMillis(), day = Duration.ofDays(1).toMillis();
        // a zone where it is half past noon now
        long offset = (Duration.ofMinutes(750).toMillis() - now % day + day) % day;
        view.calendar = Calendar.getInstance(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "noon"));
        Canvas face = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        view.draw(face);
        // In 12-hour form with am/pm, half past noon reads 12:30 pm, not 0:30 pm.
        assertEquals("12:30 pm", shadowOf(face).getDrawnTextEvent(0).text);
    }

    @Test
    public void clockServiceDrawsTheAppliedClockWhileVisibleUntilReleased() throws Exception {
        // applyWallpaper stores item 0, whose parts are local files.
        new WallpaperClockManager(RuntimeEnvironment.getApplication(), false).applyWallpaper(localClock(0));
        // a new process: only what was stored is left
        WallpaperClockManager.currentItem = null;
        WallpaperService.Engine engine = Robolectric.setupService(WallpaperClockService.class).onCreateEngine();
        // not attached to a window: a bare engine wrapper lets isPreview() answer
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(wrapper));
        BitmapHolder holder = new BitmapHolder();
        engine.onCreate(holder);
        // A 64×64 surface and visibility start drawing. At least two frames within 250 ms of
        // looper time means frames repeat at most 250 ms apart.
        engine.onSurfaceChanged(holder, 0, 64, 64);
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(holder.frames >= 2);
        // The record names the background and second-hand files, so the frame came from the stored
        // item even though currentItem was cleared.
        assertTrue(holder.drawn().contains("red.png") && holder.drawn().contains("second.png"));
        // hidden: no frames until visible again
        engine.onVisibilityChanged(false);
        int frames = holder.frames;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, holder.frames);
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(holder.frames > frames);
        // A further second of looper time after onSurfaceDestroyed adds no frames, so drawing
        // stops for good, not only while hidden.
        engine.onSurfaceDestroyed(holder);
        frames = holder.frames;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, holder.frames);
    }

    /**
     * All three layers come from BASE; only layer2's file varies, so a test can point it at a
     * missing file.
     */
    static ThreeDWallpaperItem.DataBean threeD(String layer2) {
        ThreeDWallpaperItem.DataBean item = new ThreeDWallpaperItem.DataBean();
        item.id = 30;
        item.title = "3d";
        item.pictures = new ThreeDWallpaperItem.DataBean.PicturesBean();
        item.pictures.layer1 = BASE + "layer1.png";
        item.pictures.layer2 = BASE + layer2;
        item.pictures.layer3 = BASE + "layer3.png";
        return item;
    }

    @Test
    public void threeDPreviewDownloadsShowsAndApplies() throws Exception {
        ThreeDPreViewActivity activity = launch(ThreeDPreViewActivity.class, f -> ThreeDPreViewActivity.startForResult(f, 9, 3, threeD("layer2.png")));
        await(() -> shown(activity, R.id.layout_set_wallpaper));
        // All three layers are loaded into the renderer by the time the set button shows.
        assertEquals(3, activity.previewController.renderer.layers.size());
        activity.findViewById(R.id.layout_set_wallpaper).performClick();
        assertEquals(new ComponentName(activity, LiveWallpaperService.class), pickedService());
        // Applying stores the downloaded layer paths as the wallpaper layers, then sets result 101
        // and finishes.
        assertEquals(activity.layerPaths, PreviewAnimatorController.wallpaperLayers);
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeDFailedLayerShowsTheFailViewAndReloads() throws Exception {
        ThreeDPreViewActivity activity = launch(ThreeDPreViewActivity.class, f -> ThreeDPreViewActivity.startForResult(f, 9, 3, threeD("missing.png")));
        await(() -> shown(activity, R.id.layout_load_fail));
        assertFalse(shown(activity, R.id.layout_set_wallpaper));
        // A failed layer resets both layer masks to 0. With layer2 then pointing at the served
        // file, reload downloads again and reaches the set button.
        assertEquals(0, activity.loadedLayerMask | activity.failedLayerMask);
        activity.wallpaperItem.pictures.layer2 = BASE + "layer2.png";
        activity.findViewById(R.id.tv_reload).performClick();
        await(() -> shown(activity, R.id.layout_set_wallpaper));
    }

    @Test
    public void threeDServiceDrawsTheAppliedLayers() {
        // NONE is the animator type passed with the three local layer paths. The static list is
        // then nulled, so the engine must read back the stored copy.
        PreviewAnimatorController.applyToWallpaper(Arrays.asList(FILES + "layer1.png", FILES + "layer2.png", FILES + "layer3.png"), PreviewAnimatorController.AnimatorType.NONE);
        // a new process: only what was stored is left
        PreviewAnimatorController.wallpaperLayers = null;
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        // onSurfaceChanged alone, with no onCreate or visibility change, draws a frame. The regex
        // requires the three layer files to appear in the record in the order 1, 2, 3.
        engine.onSurfaceChanged(holder, 0, 64, 64);
        assertTrue(holder.drawn().matches("(?s).*layer1\\.png.*layer2\\.png.*layer3\\.png.*"));
    }
}
