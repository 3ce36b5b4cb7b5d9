/*
 * Drives the rewarded unlock dialog, activity interstitials, the list back ad and the app-open ad
 * under Robolectric, with ad loads and callbacks completing only when the main looper is idled.
 * The loaders' static failNext flags make the next load fail, and each dialog listener appends its
 * name to calls, so tests check both which events fire and in what order. Each test starts from a
 * freshly set up BaseAdsActivity.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AdConstants;
import app.ads.AdUnits;
import app.ads.mediation.loader.InterstitialAdLoader;
import app.ads.mediation.loader.RewardedAdLoader;
import app.wallpaper.list.ClockFragment;

/** Rewarded unlock, interstitials and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private BaseAdsActivity activity;
    /**
     * Shared by every listener the dialog gets, filled in the order they fire; JUnit gives each
     * test a fresh instance and so a fresh list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseAdsActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where loads finish and ad callbacks
        // arrive; checks made before it see the flow midway.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RewardedAdDialog dialog() {
        RewardedAdDialog dialog = new RewardedAdDialog(activity, AdUnits.REWARD_3D, AdConstants.TAG_4K);
        dialog.listener = new RewardedAdDialog.RewardListener() {
            public void onRewardEarned() {
                calls.add("reward");
            }

            public void onRewardedAdClosed() {
                calls.add("closed");
            }
        };
        dialog.cancelListener = () -> calls.add("cancel");
        dialog.backPressedListener = () -> calls.add("back");
        return dialog;
    }

    @Test
    public void rewardedDialogLoadsOnShowAndGetItRewardsThenCloses() {
        RewardedAdDialog dialog = dialog();
        dialog.showWithText("unlock");
        idle();
        assertTrue(dialog.rewardAd.isLoaded());
        // Confirm with a loaded ad hides the dialog at once; the reward and close callbacks wait
        // for the next idle.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        idle();
        assertEquals(Arrays.asList("reward", "closed"), calls);
    }

    @Test
    public void rewardedDialogWaitsTurnsIntoReloadOnFailureAndCallsItsListeners() {
        RewardedAdDialog dialog = dialog();
        // Makes the load started by showWithText fail; it is set again below so the load triggered
        // by the confirm click fails too.
        RewardedAdLoader.failNext = true;
        dialog.showWithText("unlock");
        idle();
        RewardedAdLoader first = dialog.rewardAd;
        assertTrue(dialog.adLoadFailed);
        // get-it without an ad waits, disabled; a failed load turns confirm into reload
        RewardedAdLoader.failNext = true;
        dialog.confirmButton.performClick();
        // While the click's load is pending the button is disabled and reads ads_is_loading; only
        // after that load fails does it turn into reload.
        assertFalse(dialog.confirmButton.isEnabled());
        assertEquals(activity.getString(R.string.ads_is_loading), dialog.confirmButton.getText().toString());
        idle();
        assertTrue(dialog.confirmButton.isEnabled());
        assertEquals(activity.getString(R.string.reload), dialog.confirmButton.getText().toString());
        // reload waits again, and the ad that then loads shows by itself: reward then close, once
        dialog.confirmButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("reward", "closed"), calls);
        // a new show loads again; close and back call their listeners
        calls.clear();
        dialog.showWithText("unlock");
        idle();
        assertNotSame(first, dialog.rewardAd);
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.showWithText("unlock");
        dialog.onBackPressed();
        // Only cancel and back are recorded: the earlier reward and close were cleared, and
        // neither close nor back yields a reward.
        assertEquals(Arrays.asList("cancel", "back"), calls);
    }

    @Test
    public void interstitialClosesThenFinishesWhenAskedAndLoadsNext() {
        activity.loadInterstitialAd(AdUnits.INTERSTITIAL_4K);
        idle();
        activity.showInterstitialAd(AdConstants.TAG_CAMERA, true, true);
        // The finish waits for the ad to close, which only happens once the looper idles.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
        // The finish request is cleared once used, and a next ad is already loaded.
        assertFalse(BaseAdsActivity.isFinishAfterAd(activity));
        assertTrue(BaseAdsActivity.getInterstitialAd(activity).isLoaded());
    }

    @Test
    public void interstitialWithoutAnAdStaysOrFinishesAsAsked() {
        InterstitialAdLoader.failNext = true;
        activity.loadInterstitialAd(AdUnits.INTERSTITIAL_CLOCK);
        idle();
        // With no ad loaded, false flags keep the activity and true flags finish it at once,
        // without waiting for an idle.
        activity.showInterstitialAd(AdConstants.TAG_CLOCK, false, false);
        assertFalse(activity.isFinishing());
        activity.showInterstitialAd(AdConstants.TAG_CLOCK, true, true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listBackAdShowsEveryOtherTimeWithTheControlAndLoadsTheNext() {
        GrayStatus.wallpaper_detail_back = true;
        GrayStatus.wallpaper_detail_back_control = true;
        ClockFragment fragment = new ClockFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "clock").commitNow();
        fragment.initInterstitial(AdUnits.INTERSTITIAL_CLOCK);
        idle();
        fragment.showBackAd();
        // The first back shows the ad and uses it up; the replacement is loaded only after the
        // next idle.
        assertFalse(fragment.interstitialAd.isLoaded());
        idle();
        assertTrue(fragment.interstitialAd.isLoaded());
        fragment.showBackAd();
        // With the control switch on, the second back shows nothing, so the loaded ad stays
        // unused.
        assertTrue(fragment.interstitialAd.isLoaded());
    }

    @Test
    public void appOpenAdShowsOnProcessStartHeldFourHoursNotOverItself() {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.living3d.effect.wallpapers.androidx-startup");
        AppOpenManager manager = MyApp.appOpenManager;
        ActivityController<BaseAdsActivity> controller = Robolectric.buildActivity(BaseAdsActivity.class).setup();
        idle();
        assertNotNull(manager.appOpenAd);
        int[] shows = {0};
        // Swaps in an ad that counts its show calls; a one-slot array lets the anonymous class
        // change the count.
        AppOpenManager.setAppOpenAd(manager, new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                shows[0]++;
                super.show(activity, callback);
            }
        });
        // the process goes to the background, then comes back
        controller.pause().stop();
        // Pausing, stopping, waiting a second and starting again is what makes the manager show
        // the ad on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start();
        assertEquals(1, shows[0]);
        assertTrue(manager.isShowingAd());
        // A show request while an ad is on screen does not show a second one, so the count stays
        // 1.
        manager.showAdIfAvailable();
        assertEquals(1, shows[0]);
        // dismissed: the used ad is dropped and the next one loaded
        idle();
        assertFalse(manager.isShowingAd());
        assertTrue(manager.isAdAvailable());
        // an ad older than four hours is not shown; a fresh one is loaded instead
        AppOpenAd old = manager.appOpenAd;
        // Sets the load time 4 × 3,600,000 = 14,400,000 ms plus 1 ms in the past, just past the
        // four-hour limit.
        manager.loadTime = System.currentTimeMillis() - 4 * 3600_000L - 1;
        assertFalse(manager.isAdAvailable());
        manager.showAdIfAvailable();
        idle();
        assertFalse(manager.isShowingAd());
        assertNotSame(old, manager.appOpenAd);
        assertTrue(manager.isAdAvailable());
    }
}
