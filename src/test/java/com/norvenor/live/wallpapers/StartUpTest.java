package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.AdManager;
import app.common.ConfigHolder;
import app.push.core.PushDispatcher;
import app.push.topic.TopicBean;
import app.switches.RemoteSwitches;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
        GrayStatus.ad_on = false;
        GrayStatus.banner_3d_click_control = false;
        ConfigHolder.getInstance().configItem = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startUpAppliesTheServersSwitchesAndConfig() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertEquals(app, MyApp.instance);
        assertTrue(AdManager.instance.initialized);
        assertNotNull(MyApp.appOpenManager);
        waitFor(() -> GrayStatus.ad_on && ConfigHolder.getInstance().configItem != null);
        // the flags are the ones stubs/server/data/switch_config.json sends
        assertTrue(GrayStatus.ad_on);
        assertTrue(GrayStatus.banner_3d_click_control);
        assertFalse(GrayStatus.camera_ads_page_close_control);
        assertEquals(Boolean.TRUE, RemoteSwitches.getInstance().switches.get("banner_3d_click_control"));
        assertEquals(Boolean.FALSE, RemoteSwitches.getInstance().switches.get("banner_camera_click_control"));
        assertNotNull(ConfigHolder.getInstance().configItem);
        // the push topic named in the answer is subscribed for the registered "gcm" listener
        waitFor(() -> PushDispatcher.instance.getTopicManager().getTopics().contains(new TopicBean("wallpapers", "gcm")));
        assertTrue(PushDispatcher.instance.getTopicManager().getTopics().contains(new TopicBean("wallpapers", "gcm")));
    }
}
