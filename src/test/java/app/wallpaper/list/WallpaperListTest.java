/*
 * Runs FourDActivity with its 4K list in sections[0] and clock list in sections[1] against a local
 * server on port 8089, then scrolls, refreshes, cuts the server or network and taps items to check
 * paging, the bundled fallback, the reload path and reward unlocking. List loads finish
 * asynchronously, so await waits on a condition with a 5000 ms limit. Each test gets a freshly
 * started server and leaves ad_on false.
 */
package app.wallpaper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.Await;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;
import stubserver.StubServer;

/** The 4K and clock lists as FourDActivity hosts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {
    /**
     * Replaced when a test stops and restarts it, so tearDown stops whichever instance is current.
     */
    private StubServer server;
    private FourDActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8089);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        // ad_on is static, so it is turned back off for the next test.
        GrayStatus.ad_on = false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        Await.until(done, 5000);
    }

    private FourKFragment start() {
        // Starting again builds a new activity and replaces the field, so nextStarted reads from
        // the latest one.
        activity = Robolectric.buildActivity(FourDActivity.class).setup().get();
        return (FourKFragment) activity.sections[0];
    }

    private static List<FourKWallpaperItem.DataBean> wallpapers(FourKFragment f) {
        // The adapter's items may hold objects other than wallpapers, so only DataBean entries are
        // counted.
        return f.adapter.items.stream().filter(o -> o instanceof FourKWallpaperItem.DataBean)
                .map(o -> (FourKWallpaperItem.DataBean) o).collect(Collectors.toList());
    }

    private static void click(RecyclerView list, Object item, List<?> items) {
        // indexOf must give the adapter position, so items must be the adapter's own list; the
        // holder exists only for a laid-out row.
        list.findViewHolderForAdapterPosition(items.indexOf(item)).itemView.performClick();
    }

    private String nextStarted() {
        // Reads and consumes the next started intent, so each call sees a new one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void watchAd(RewardedAdDialog dialog) {
        assertTrue(dialog.isShowing());
        // This idle lets the dialog's ad load; the confirm click then shows it and the second idle
        // delivers the reward.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourKListPagesMergesCacheAndRefreshes() throws Exception {
        FourKFragment f = start();
        await(() -> f.page == 1);
        assertEquals(20, wallpapers(f).size());
        assertEquals(1, wallpapers(f).get(0).getId());
        assertEquals(View.GONE, f.loadingView.getVisibility());
        // near the end the list asks for page 2 (5 items), then for the empty page 3
        f.recyclerView.scrollToPosition(f.adapter.getItemCount() - 1);
        await(() -> f.page == 2);
        f.recyclerView.scrollToPosition(f.adapter.getItemCount() - 1);
        await(() -> f.recyclerView.hasLoadAll);
        assertEquals(2, f.page);
        assertEquals(25, wallpapers(f).size());
        // the bundled ids 1..3 are replaced by the server's, the other 22 appended
        assertEquals(25, AppPrefs.getInstance().getWallpapers().size());
        f.recyclerView.scrollToPosition(0); // a pull happens at the top
        // Refresh goes back to page 1: 20 items, and hasLoadAll cleared so paging can run again.
        f.onRefresh();
        await(() -> f.page == 1);
        assertEquals(20, wallpapers(f).size());
        assertFalse(f.recyclerView.hasLoadAll);
    }

    @Test
    public void clockListPagesAndRefreshes() throws Exception {
        start();
        ClockFragment f = (ClockFragment) activity.sections[1];
        await(() -> f.pageIndex == 1);
        assertEquals(20, f.adapter.getItemCount());
        // Row 19 is the last of page 1; page 2 adds one row, 20 + 1 = 21, and page 3 is empty.
        f.recyclerView.scrollToPosition(19);
        await(() -> f.pageIndex == 2);
        f.recyclerView.scrollToPosition(20);
        await(() -> f.recyclerView.hasLoadAll);
        assertEquals(2, f.pageIndex);
        assertEquals(21, f.adapter.getItemCount());
        f.recyclerView.scrollToPosition(0); // a pull happens at the top
        f.onRefresh();
        await(() -> f.pageIndex == 1);
        assertEquals(20, f.adapter.getItemCount());
        assertFalse(f.recyclerView.hasLoadAll);
    }

    @Test
    public void failedStartFallsBackToCacheOrFailViewAndRetryReloads() throws Exception {
        // With the server down at start, the 4K list falls back to its 3 bundled items while the
        // clock list shows its fail view.
        server.stop();
        FourKFragment f = start();
        ClockFragment clock = (ClockFragment) activity.sections[1];
        await(() -> f.page == 1 && clock.failView.getVisibility() == View.VISIBLE);
        assertTrue(f.usingLocalList);
        assertEquals(3, wallpapers(f).size());
        // On the bundled list a load-more request ends paging at once.
        f.onLoadMore();
        assertTrue(f.recyclerView.hasLoadAll);
        assertEquals(View.GONE, clock.loadingView.getVisibility());

        server = StubServer.start(8089);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the new fragment show its fail view right away; the network is
        // restored before reload is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        FourKFragment offline = start();
        assertEquals(View.VISIBLE, offline.failView.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findView(R.id.tv_reload).performClick();
        // The reload tap shows the loading view until page 1 comes from the server and replaces
        // the bundled list.
        assertEquals(View.VISIBLE, offline.loadingView.getVisibility());
        await(() -> offline.page == 1);
        assertEquals(20, wallpapers(offline).size());
        assertFalse(offline.usingLocalList);
    }

    @Test
    public void rewardUnlocksOpensPreviewAndSurvivesRestart() throws Exception {
        FourKFragment f = start();
        ClockFragment clock = (ClockFragment) activity.sections[1];
        await(() -> f.page == 1 && clock.pageIndex == 1);
        // Turned on only after both lists loaded, so the clicks below go through the reward
        // dialog.
        GrayStatus.ad_on = true;
        FourKWallpaperItem.DataBean first = wallpapers(f).get(0);
        click(f.recyclerView, first, f.adapter.items);
        watchAd(f.rewardHelper);
        assertEquals(FourKPreViewActivity.class.getName(), nextStarted());
        ClockWallpaperItem clockFirst = clock.adapter.getItem(0);
        click(clock.recyclerView, clockFirst, clock.adapter.items);
        watchAd(clock.rewardHelper);
        assertEquals(ClockPreviewActivity.class.getName(), nextStarted());

        // A new activity reloads both lists; the watched items stay unlocked, the second 4K item
        // stays locked, and the unlocked clock item opens its preview with no dialog.
        FourKFragment again = start();
        ClockFragment clockAgain = (ClockFragment) activity.sections[1];
        await(() -> again.page == 1 && clockAgain.pageIndex == 1);
        assertFalse(wallpapers(again).get(0).hasLock());
        assertTrue(wallpapers(again).get(1).hasLock());
        assertFalse(clockAgain.adapter.getItem(0).isHasLock());
        click(clockAgain.recyclerView, clockAgain.adapter.getItem(0), clockAgain.adapter.items);
        assertEquals(ClockPreviewActivity.class.getName(), nextStarted());
        // with ads off a locked 4K item opens at once
        GrayStatus.ad_on = false;
        click(again.recyclerView, wallpapers(again).get(1), again.adapter.items);
        // No dialog shows, yet the preview still starts.
        assertFalse(again.rewardHelper.isShowing());
        assertEquals(FourKPreViewActivity.class.getName(), nextStarted());
    }
}
