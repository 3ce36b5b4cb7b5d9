/*
 * Robolectric tests for the rating dialog and for FourDActivity's start-up duties, checked against
 * a local stub HTTP server. One server is started for the whole class and is shared by every test,
 * and its record of received form posts is emptied before each test. The helpers read that record
 * by path, read boolean flags from AppPrefs, drive the rating bar's listener directly, and wait
 * for background work: await waits up to 5000 ms for a condition, and settle gives a fixed pause
 * before running queued main-looper tasks.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.Await;
import com.norvenor.live.wallpapers.MyApp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dialog.RatingDialog;
import app.dialog.SensorTipsDialog;
import app.wallpaper.main.core.store.AppPrefs;
import stubserver.StubServer;

/** Rating and feedback, and the main screen's own duties, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndMainScreenTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearPosts() {
        // Without clearing, posts from earlier tests would stay in the shared map and break the
        // exact counts (1 or 0) asserted below.
        server.posts.clear();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        Await.until(condition, 5000);
    }

    /**
     * Used where a test asserts that something did not happen: there is no condition to wait for,
     * so it pauses and then drains the main looper.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Map<String, String>> posts(String path) {
        // A path that was never posted gives an empty list, so its size is 0 instead of a null
        // lookup.
        return server.posts.getOrDefault(path, List.of());
    }

    private static boolean pref(String key) {
        // An unset key reads as false, so "not yet rated" and "explicitly false" look the same
        // here.
        return AppPrefs.getInstance().prefs.getBoolean(key, false);
    }

    private static void rate(RatingDialog dialog, float stars) {
        // Invokes the registered listener with fromUser set to true, so the dialog reacts as if
        // the user had picked the stars, without any touch events.
        dialog.ratingBar.getOnRatingBarChangeListener().onRatingChanged(dialog.ratingBar, stars, true);
    }

    @Test
    public void highRatingOpensStoreAndIsRemembered() {
        BaseAdsActivity activity = Robolectric.buildActivity(BaseAdsActivity.class).setup().get();
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        // At 4 stars the dialog should store RATING_VALUE, close, and start an activity whose data
        // is the rating_url string.
        rate(dialog, 4f);
        assertTrue(pref("RATING_VALUE"));
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.rating_url), store.getDataString());
    }

    @Test
    public void lowRatingFormNeedsBothFieldsThenPostsEverything() throws Exception {
        BaseAdsActivity activity = Robolectric.buildActivity(BaseAdsActivity.class).setup().get();
        RatingDialog dialog = new RatingDialog(activity);
        dialog.show();
        // At 3 stars nothing is stored; the dialog swaps the bar for the feedback form instead.
        rate(dialog, 3f);
        assertFalse(pref("RATING_VALUE"));
        assertEquals(View.VISIBLE, dialog.emailInput.getVisibility());
        assertEquals(View.GONE, dialog.ratingBar.getVisibility());

        dialog.emailInput.setText("a@b.example");
        // Only the email is filled in, so the submit is rejected with a toast and the button stays
        // enabled.
        dialog.submitButton.performClick();
        assertEquals("Email and Suggestions are all need to fill in", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.submitButton.isEnabled());

        dialog.suggestionInput.setText("more clocks");
        dialog.submitButton.performClick();
        assertFalse(dialog.submitButton.isEnabled());
        await(() -> !dialog.isShowing());
        assertEquals(1, posts("/feedback").size());
        Map<String, String> sent = posts("/feedback").get(0);
        assertEquals("a@b.example", sent.get("email"));
        assertEquals("more clocks", sent.get("message"));
        // The stub parses the body into a LinkedHashMap and List.copyOf keeps that order, so this
        // checks the field order as sent as well as the field names.
        assertEquals(List.of("pkgname", "version", "vercode", "did", "deviceModel", "os", "language",
                "country", "channelId", "resolution", "cpu", "email", "message"), List.copyOf(sent.keySet()));
        assertTrue(dialog.submitButton.isEnabled());
    }

    @Test
    public void noGyroscopeTipsReportOnceContactUsAndRatingAfterApply() throws Exception {
        Intent push = new Intent(MyApp.instance, FourDActivity.class)
                .putExtra("remote_fcm_push_enter", true).putExtra("remote_fcm_push_item_postion", "2");
        FourDActivity activity = Robolectric.buildActivity(FourDActivity.class, push).setup().get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // No gyroscope has been registered with the shadow sensor manager, so the tips dialog is
        // shown and a sensor report is expected.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SensorTipsDialog);
        await(() -> pref("has_push_sensor_error"));
        assertEquals(1, posts("/report/sensor").size());

        // contact us opens the feedback form
        activity.sensorTipsDialog.findViewById(R.id.tv_contact_us).performClick();
        assertFalse(activity.sensorTipsDialog.isShowing());
        assertTrue(activity.ratingDialog.isShowing());
        assertEquals(View.VISIBLE, activity.ratingDialog.emailInput.getVisibility());
        activity.ratingDialog.dismiss();

        // an applied wallpaper offers the rating while RATING_VALUE is unset
        FourDActivity.getInstance().incrementRatingCount();
        // The first call, with RATING_VALUE unset, raises the count to 1 and shows the rating
        // dialog.
        assertEquals(1, activity.ratingCount);
        assertTrue(activity.ratingDialog.isShowing());
        activity.ratingDialog.dismiss();
        AppPrefs.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).apply();
        // Once RATING_VALUE is true, another increment no longer shows the dialog.
        FourDActivity.getInstance().incrementRatingCount();
        assertFalse(activity.ratingDialog.isShowing());

        // a second start still gets the tips but sends no second report
        assertTrue(Robolectric.buildActivity(FourDActivity.class).setup().get().sensorTipsDialog.isShowing());
        settle();
        assertEquals(1, posts("/report/sensor").size());
    }

    @Test
    public void gyroscopeMeansNoTipsAndNoReport_recreatedScreenKeepsItsSections() throws Exception {
        SensorManager sensors = (SensorManager) MyApp.instance.getSystemService(Context.SENSOR_SERVICE);
        // Registering a gyroscope is the only difference from the test above, and it is enough to
        // suppress both the tips dialog and the report.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        ActivityController<FourDActivity> controller = Robolectric.buildActivity(FourDActivity.class).setup();
        FourDActivity activity = controller.get();
        assertNull(activity.sensorTipsDialog);
        settle();
        assertEquals(0, posts("/report/sensor").size());
        // rotation or a theme change recreates the screen: the restored sections are the pager's own
        List<Fragment> sections = activity.getSupportFragmentManager().getFragments();
        // Only the fragment count is compared before and after recreation, so it catches duplicate
        // sections being added on top of the restored ones.
        controller.recreate();
        assertEquals(sections.size(), controller.get().getSupportFragmentManager().getFragments().size());
    }
}
