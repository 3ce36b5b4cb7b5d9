/*
 * Works like the 4K preview, but without a set button or an error report, and it reuses the same
 * layout. onCreate reads the wallpaper, builds a path under the external "wallpaper_lighting"
 * directory and starts the download with the loading layout shown. LightingDownloadListener
 * reaches the views and the wallpaper through the static getters. loadPreview decodes the stored
 * file into the image view and hides the loading layout.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.ui.callback.LightingDownloadListener;
import base.util.FileUtil;

/**
 * Preview of a lighting wallpaper, started by an intent carrying the wallpaper under "wallpaper":
 * downloads its file and shows it.
 */
public class LightingPreViewActivity extends AppCompatActivity {

    public FourKWallpaperItem.DataBean wallpaper;
    public String filePath;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public ProgressBar progressBar;
    public ImageView previewView;

    public static LinearLayout getLoadingLayout(LightingPreViewActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getLoadFailLayout(LightingPreViewActivity activity) {
        return activity.loadFailLayout;
    }

    public static ProgressBar getProgressBar(LightingPreViewActivity activity) {
        return activity.progressBar;
    }

    public static FourKWallpaperItem.DataBean getWallpaper(LightingPreViewActivity activity) {
        return activity.wallpaper;
    }

    /**
     * Reads filePath, so it only works once onCreate has set the path and the download has written
     * the file. A missing or unreadable file clears the image, because decodeBitmap then returns
     * null.
     */
    public static void loadPreview(LightingPreViewActivity activity) {
        activity.previewView.setImageBitmap(FileUtil.decodeBitmap(activity.filePath));
        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_4k_preview);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        progressBar = findViewById(R.id.progress_bar);
        previewView = findViewById(R.id.iv_preview);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        wallpaper = (FourKWallpaperItem.DataBean) getIntent().getSerializableExtra("wallpaper");
        // For example, id 7 with a preview URL ending in "/b.png" gives <dir>/7_lighting.png.
        filePath = FileUtil.getFilePath(wallpaper.getId(), wallpaper.getPreview(), getExternalFilesDir("wallpaper_lighting").getPath(), "lighting");
        loadingLayout.setVisibility(View.VISIBLE);
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaper.getPreview(), filePath, new LightingDownloadListener(this));
    }
}
