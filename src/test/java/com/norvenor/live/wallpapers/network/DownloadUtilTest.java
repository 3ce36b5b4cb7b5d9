package com.norvenor.live.wallpapers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.norvenor.live.wallpapers.Await;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static class Recorder implements DownloadListener {
        final List<Integer> progress = new ArrayList<>();
        File file;
        String failure;
        boolean onMainThread = true;

        void check() {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(String url, File file) {
            check();
            this.file = file;
        }

        @Override
        public void onFailure(String url, String msg) {
            check();
            failure = msg;
        }

        @Override
        public void onProgress(String url, int progress) {
            check();
            this.progress.add(progress);
        }
    }

    Recorder download(String name) throws InterruptedException {
        Recorder recorder = new Recorder();
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile("http://127.0.0.1:8089/files/" + name, path, recorder);
        Await.until(() -> recorder.file != null || recorder.failure != null, 5000);
        return recorder;
    }

    @Test
    public void downloadWritesTheFileWithProgressOnTheMainThread() throws Exception {
        Recorder recorder = download("layer1.png");
        assertNull(recorder.failure);
        assertNotNull(recorder.file);
        assertEquals(Files.size(Paths.get("stubs/server/data/files/layer1.png")), recorder.file.length());
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void missingFileReportsFailure() throws Exception {
        Recorder recorder = download("no_such_file.png");
        assertNotNull(recorder.failure);
        assertNull(recorder.file);
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_such_file.png").exists());
        assertTrue(recorder.onMainThread);
    }
}
