/*
 * One shared instance, reached through SingletonHolder, runs each download on OkHttp's background
 * thread and copies the body to the target path in 8 KB chunks. Progress is posted only when the
 * whole percentage changes, and a final 100 is always posted before onSuccess. Every listener call
 * goes through the main-looper handler. Network failures, HTTP errors and I/O errors all end in
 * onFailure with a message.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file path in the background and reports to the listener on the main
 * thread.
 */
public class DownloadUtil {

    public final OkHttpClient client = new OkHttpClient();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created when this holder class is first initialised, and class
     * initialisation makes it exactly once.
     */
    public static class SingletonHolder {
        public static final DownloadUtil INSTANCE = new DownloadUtil();
    }

    public void downloadFile(String url, String path, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onFailure(url, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx answers reuse the failure path, with a message such as "HTTP
                        // 404".
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    File file = new File(path);
                    // The result of mkdirs is ignored. If the directory still does not exist,
                    // FileOutputStream throws an IOException, which ends in onFailure.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Without a length the progress stays at 0 until the end.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on change caps the updates at about 101 per file. For
                            // example, 8192 bytes done of 200000 gives 8192*100/200000 = 4.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                handler.post(() -> listener.onProgress(url, progress));
                            }
                        }
                    }
                    // With an unknown length the progress stays at 0, so this sends the missing
                    // 100 before success.
                    if (lastProgress != 100) {
                        handler.post(() -> listener.onProgress(url, 100));
                    }
                    handler.post(() -> listener.onSuccess(url, file));
                } catch (IOException e) {
                    // A read or write error during the copy ends here, and the outer try has
                    // already closed the body.
                    onFailure(call, e);
                }
            }
        });
    }
}
