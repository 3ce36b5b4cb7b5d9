/*
 * Shows one 4K wallpaper passed in the launching intent. onCreate builds a local path under the
 * app's external "wallpaper_4k" directory and starts the download there through the shared
 * DownloadUtil, keeping the loading layout visible in the meantime. FourKDownloadListener gets the
 * outcome and reaches the views and the wallpaper through the static getters. On success,
 * loadPreview decodes the saved file, hides the loading layout and reveals the set button. A
 * failed download also triggers reportWallpaperError. Tapping set writes the decoded file as the
 * system wallpaper and returns RESULT_OK to the launching fragment.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.ui.callback.FourKDownloadListener;
import app.ui.callback.FourKResponseCallback;
import app.wallpaper.main.core.store.AppPrefs;
import base.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen preview of a 4K wallpaper: downloads the picture, shows it, and sets it as the
 * system wallpaper from the set button.
 */
public class FourKPreViewActivity extends AppCompatActivity implements View.OnClickListener {

    public FourKWallpaperItem.DataBean wallpaper;
    public String picturePath;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public ProgressBar progressBar;
    public ImageView previewView;
    public View setWallpaperButton;

    /**
     * Starts the preview for a result from a fragment. The item travels as a Serializable extra
     * under "wallpaper", the key onCreate reads back, and the list position goes alongside under
     * "position".
     */
    public static void launch(Fragment fragment, int requestCode, int position, FourKWallpaperItem.DataBean item) {
        Intent intent = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        intent.putExtra("wallpaper", item);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static LinearLayout getLoadingLayout(FourKPreViewActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getLoadFailLayout(FourKPreViewActivity activity) {
        return activity.loadFailLayout;
    }

    public static ProgressBar getProgressBar(FourKPreViewActivity activity) {
        return activity.progressBar;
    }

    public static FourKWallpaperItem.DataBean getWallpaper(FourKPreViewActivity activity) {
        return activity.wallpaper;
    }

    /**
     * Static so the download listener, which holds only the activity, can finish the preview once
     * the file is on disk. The set button is made visible only here, after the picture has been
     * written.
     */
    public static void loadPreview(FourKPreViewActivity activity) {
        activity.previewView.setImageBitmap(FileUtil.decodeBitmap(activity.picturePath));
        activity.loadingLayout.setVisibility(View.GONE);
        activity.setWallpaperButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4k_preview);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        progressBar = findViewById(R.id.progress_bar);
        previewView = findViewById(R.id.iv_preview);
        setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
        setWallpaperButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        wallpaper = (FourKWallpaperItem.DataBean) getIntent().getSerializableExtra("wallpaper");
        // For example, id 12 with a preview URL ending in "/a.jpg" gives <dir>/12_preview.jpg. The
        // preview and the wallpaper later set both come from this one file.
        picturePath = FileUtil.getFilePath(wallpaper.getId(), wallpaper.getPreview(), getExternalFilesDir("wallpaper_4k").getPath(), "preview");
        loadingLayout.setVisibility(View.VISIBLE);
        // The anonymous subclass keeps FourKDownloadListener's own failure handling through super,
        // then adds the server report.
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaper.getPreview(), picturePath, new FourKDownloadListener(this) {
            @Override
            public void onFailure(String url, String msg) {
                super.onFailure(url, msg);
                reportWallpaperError(url, msg);
            }
        });
    }

    /**
     * Sends the wallpaper-error report; once the server has answered one, no more are sent.
     */
    public final void reportWallpaperError(String url, String msg) {
        if (AppPrefs.getInstance().prefs.getBoolean("has_push_wallpaper_error", false)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(wallpaper.getId()));
        params.put("url", url);
        // String.valueOf turns a null message into the text "null", so the form field is always
        // sent.
        params.put("msg", String.valueOf(msg));
        RetrofitNetwork.INSTANCE.getRequest().postWallpaperError(params).enqueue(new FourKResponseCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set_wallpaper) {
            try {
                // The file is decoded again rather than taken from the image view. If setting
                // throws, the exception is only logged, and the screen stays open with no result
                // set.
                WallpaperManager.getInstance(this).setBitmap(FileUtil.decodeBitmap(picturePath));
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                Log.d("FourKPreViewActivity", "setWallpaper exception " + e.getMessage());
            }
        } else {
            // Any other click registered here, which is the back icon, closes without calling
            // setResult, so the caller receives RESULT_CANCELED.
            finish();
        }
    }
}
