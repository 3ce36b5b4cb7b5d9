/*
 * Feeds data-only push messages straight to FCMService.onMessageReceived and checks the
 * notification it posts under tag "fcm" and id 1025: its channel, custom title view, tap intent
 * and optional big picture view. Notifications appear asynchronously, so awaitNotification idles
 * the main looper and sleeps between polls, and a local HttpServer holds the big picture until the
 * test releases it.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.living3d.effect.wallpapers.R;
import com.mobo.firebase.FCMService;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.push.config.PushConfig;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Restores the static push switch and resets Glide so a test that turns push off or loads
        // images leaves nothing behind for the next.
        PushConfig.enabled = true;
        Glide.tearDown();
    }

    private static Map<String, String> message(String type, String title, String imageUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", title);
        data.put("topic", "news");
        // The key is left out, not set empty, when no picture is wanted.
        if (imageUrl != null) data.put("imageUrl", imageUrl);
        return data;
    }

    /** The first notification other than previous, within tries * 25 ms. */
    private Notification awaitNotification(Notification previous, int tries) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager).getNotification("fcm", 1025);
            // Compared by reference: a repost under the same tag and id yields a new Notification
            // object, so passing the previous one waits for the next post.
            if (n != null && n != previous) return n;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void fcmMessageShowsNotificationThatOpensFourDActivity() throws Exception {
        FCMService.onMessageReceived(message("gcm", "Hello", null));
        // 200 tries give up to 200 × 25 = 5000 ms of sleep between polls.
        Notification n = awaitNotification(null, 200);

        assertNotNull(n);
        assertEquals("fcm-channel", n.getChannelId());
        // Inflates the custom content view into a throwaway parent to read the title text the
        // message carried.
        TextView title = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.main_txt);
        assertEquals("Hello", title.getText().toString());
        assertNull(n.bigContentView);
        // Reads the Intent saved inside the tap PendingIntent.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FourDActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("remote_fcm_push_enter", false));
        // The message's topic value comes back under this extra.
        assertEquals("news", intent.getStringExtra("remote_fcm_push_item_postion"));
        // the tap opens the main screen on its first section
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class, intent).setup().get();
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    @Test
    public void bigViewIsAddedOnlyOnceItsPictureArrives() throws Exception {
        byte[] png;
        try (InputStream in = app.getResources().openRawResource(R.drawable.notification_small_def)) {
            png = in.readAllBytes();
        }
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big.png", exchange -> {
            try {
                // Holds every picture request until release counts down, so the test can see that
                // nothing is posted while the picture is pending.
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.png";
            FCMService.onMessageReceived(message("gcm", "Big", url));
            // 40 tries, about one second, with no notification yet.
            assertNull(awaitNotification(null, 40));

            release.countDown();
            Notification big = awaitNotification(null, 200);
            assertNotNull(big.bigContentView);

            // the next message without a picture carries no big view over
            FCMService.onMessageReceived(message("gcm", "Plain", null));
            Notification plain = awaitNotification(big, 200);
            assertNull(plain.bigContentView);

            // a big picture that fails to load still leaves the notification
            FCMService.onMessageReceived(message("gcm", "Broken", url.replace("big.png", "missing.png")));
            // No context matches /missing.png, so the server answers 404 and the picture load
            // fails.
            assertNotNull(awaitNotification(plain, 200));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unregisteredTypeOrPushOffShowsNothing() throws Exception {
        FCMService.onMessageReceived(message("other", "Nobody", null));
        PushConfig.enabled = false;
        FCMService.onMessageReceived(message("gcm", "Off", null));
        // Neither the unknown type nor the disabled switch posts anything within 20 tries, about
        // half a second.
        assertNull(awaitNotification(null, 20));
    }
}
