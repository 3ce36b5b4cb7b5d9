/*
 * Checks that application start-up, with MyApp created by Robolectric before the test method, sets
 * the app singleton and initialises AdManager and the open-ad manager. It then checks that the
 * switches and config sent by the StubServer get applied. The class hook starts the server and
 * clears ad_on, banner_3d_click_control and the config item before the application exists, so the
 * wait below depends on start-up setting them again. The server is stopped after the class.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.AdManager;
import app.common.ConfigHolder;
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

    @Test
    public void startUpAppliesTheServersSwitchesAndConfig() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertEquals(app, MyApp.instance);
        assertTrue(AdManager.instance.initialized);
        assertNotNull(MyApp.appOpenManager);
        // Both values are set once the server's answers are handled on the main looper. If they
        // are not there within 5000 ms, Await's assertion fails the test.
        Await.until(() -> GrayStatus.ad_on && ConfigHolder.getInstance().configItem != null, 5000);
        // the flags are the ones stubs/server/data/switch_config.json sends
        assertTrue(GrayStatus.banner_3d_click_control);
        assertFalse(GrayStatus.camera_ads_page_close_control);
        // The same switch names also land in RemoteSwitches' map as Boolean values, alongside the
        // static GrayStatus flags.
        assertEquals(Boolean.TRUE, RemoteSwitches.getInstance().switches.get("banner_3d_click_control"));
        assertEquals(Boolean.FALSE, RemoteSwitches.getInstance().switches.get("banner_camera_click_control"));
    }
}
