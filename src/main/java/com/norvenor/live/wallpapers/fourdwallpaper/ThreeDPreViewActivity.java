/*
 * Shows a layered 3D wallpaper preview and lets the user apply it as the live wallpaper. onCreate
 * reads the item passed by startForResult, builds three local file paths under the app's external
 * "wallpaper_3d" directory, and starts one DownloadUtil download per layer. The static
 * markLayerLoaded, markLayerFailed and onLayersFinished helpers fold each layer's outcome into two
 * bitmasks. Once all three bits are set, the helpers either hand the paths to the PreviewRenderer
 * and resume the PreviewAnimatorController, or show the reload panel. showSetWallpaperButton is
 * the controller's callback, and the button it reveals applies the layers with setMode and opens
 * the system live wallpaper chooser.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import base.util.FileUtil;

import com.google.android.gms.common.util.CollectionUtils;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.glwallpaper.LiveWallpaperService;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem.DataBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem.DataBean.PicturesBean;

import app.common.text.helper.EventKeyBuilder;
import app.ads.AdConstants;
import app.ads.AdUnits;
import app.ui.callback.ThreeDDownloadListener;
import app.wallpaper.live.core.preview.PreviewAnimatorController;
import app.wallpaper.live.core.preview.PreviewRenderer;
import app.util.DeviceUtil;
import app.common.ConfigHolder;
import app.common.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreeDPreViewActivity extends BaseAdsActivity implements View.OnClickListener {

    private static final String TAG = "ThreeDPreViewActivity";
    public GLSurfaceView surfaceView;

    public LinearLayout loadingLayout;

    public LinearLayout loadFailLayout;

    public LinearLayout setWallpaperLayout;

    public ProgressBar progressBar;

    public PreviewAnimatorController previewController;

    /**
     * Holds three paths in layer order, or null when there is no external directory or the item
     * has no pictures. Index i is the target of the download started with layerIndex i.
     */
    public List<String> layerPaths;

    /**
     * Bit set of layers that downloaded, with three layers giving 0b111. onLayersFinished resets
     * it to 0 after acting, so a reload starts from an empty mask.
     */
    public int loadedLayerMask = 0;

    /**
     * Bit set of layers whose download failed, kept beside loadedLayerMask; their union reaching
     * 0b111 means every layer has reported.
     */
    public int failedLayerMask = 0;

    /**
     * Per-layer progress keyed by layer index 0..2. It is cleared at the start of every
     * downloadLayers run.
     */
    public SparseIntArray layerProgress = new SparseIntArray(3);

    public DataBean wallpaperItem;

    /**
     * Set by onBackPressed. After that, onLayersFinished still logs and resets the masks but no
     * longer changes any views.
     */
    public boolean backPressed;

    /**
     * Caller-supplied list position, or 101 when the extra is absent. Only values up to 100 log
     * the per-title detail events.
     */
    public int position;

    public PreviewAnimatorController.AnimatorType previewMode = PreviewAnimatorController.AnimatorType.NONE;

    public PreviewAnimatorController.AnimatorType setMode = PreviewAnimatorController.AnimatorType.NONE;


    /**
     * The "wallpaper" and "position" extras are read back in onCreate under the same keys.
     */
    public static void startForResult(Fragment fragment, int requestCode, int position, DataBean wallpaper) {
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("position", position);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_preview);
        try {
            // With no config, mConfig is null and the next line throws. An id at or beyond
            // values().length throws too. The catch then leaves both modes at NONE.
            ConfigItem.DataBean.ConfigBean mConfig = ConfigHolder.instance.configItem == null ? null : ConfigHolder.instance.configItem.getData().getConfig();
            previewMode = PreviewAnimatorController.AnimatorType.values()[mConfig.getPreview_animator_id()];
            setMode = PreviewAnimatorController.AnimatorType.values()[mConfig.getSet_animator_id()];
        } catch (Throwable ex) {
            Log.w("liveMode", "set mode ex " + ex.getMessage());
        }
        surfaceView = findViewById(R.id.surface_view);


        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        setWallpaperLayout.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reload).setOnClickListener(this);

        // On devices that need it, the set button is lifted by 80dp by editing its existing layout
        // params.
        if (DeviceUtil.needsBottomMargin(this)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            params.setMargins(0, 0, 0, DeviceUtil.dpToPx(this, 80.0F));
        }


        loadInterstitialAd(AdUnits.INTERSTITIAL_3D);

        Intent intent = getIntent();
        wallpaperItem = intent.getParcelableExtra("wallpaper");
        // Without a parcelable item the activity stays on its loading views and starts no
        // download.
        if (wallpaperItem != null) {
            Analytics.getInstance().logEvent("show_wp_3d");
            Analytics.getInstance().logEvent("show_wp_all");
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                String key = "wallpaper_detail_show_" + wallpaperItem.getTitle();
                Analytics.getInstance().logEvent(key);
            }

            previewController = new PreviewAnimatorController(this, surfaceView, this::showSetWallpaperButton);

            // getExternalFilesDir can return null, in which case generateLayerPaths returns null
            // and the isEmpty check skips downloading.
            layerPaths = generateLayerPaths(wallpaperItem, getExternalFilesDir("wallpaper_3d"));
            if (!CollectionUtils.isEmpty(layerPaths)) {
                checkPermissionAndDownload();
            }
        }
    }

    /**
     * Downloads start at once when the app-specific external directory is available. Only
     * otherwise are both storage permissions checked, and missing ones are requested with code 8.
     */
    public final void checkPermissionAndDownload() {
        boolean external3dDirCreated = getExternalFilesDir("wallpaper_3d") != null;
        if (external3dDirCreated) {
            downloadLayers();
            return;
        }
        boolean writePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (writePermissionGranted && readPermissionGranted) {
            downloadLayers();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
    }

    public final void downloadLayers() {
        // When offline, the fail panel replaces the loading one, and its reload button leads back
        // here through checkPermissionAndDownload.
        if (!DeviceUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        layerProgress.clear();
        // Each URL is paired with the path at the same index, so layer1 goes to index 0 and layer3
        // to index 2.
        downloadLayer(wallpaperItem.getPictures().getLayer1(), 0);
        downloadLayer(wallpaperItem.getPictures().getLayer2(), 1);
        downloadLayer(wallpaperItem.getPictures().getLayer3(), 2);
    }

    public final void downloadLayer(String url, int layerIndex) {
        // Skips a layer that has no path slot.
        if (layerPaths.size() <= layerIndex) {
            return;
        }
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile(url, layerPaths.get(layerIndex), new ThreeDDownloadListener(this, layerIndex));
    }

    /**
     * Does nothing until loaded | failed equals 0b111. For example, loaded 0b011 with failed 0b100
     * has union 0b111 but loaded is not 0b111, so the failure branch runs. Any single failed layer
     * fails the whole preview.
     */
    public static void onLayersFinished(ThreeDPreViewActivity activity) {
        // every one of the three layers has either loaded or failed
        if ((activity.loadedLayerMask | activity.failedLayerMask) == 0B111) {
            if (activity.loadedLayerMask == 0B111) {
                activity.progressBar.setProgress(activity.progressBar.getMax());
                Log.d(TAG, "download all success");
                activity.loadedLayerMask = 0;
                activity.failedLayerMask = 0;
                Analytics.getInstance().logEvent("download_success");
                Analytics.getInstance().logEvent("load_suc_3d");
                String event = "download_3d_" + activity.wallpaperItem.getId();
                Analytics.getInstance().logEvent(event);
                if (!activity.backPressed) {
                    Log.d(TAG, "toWallpaperPreview");
                    if (activity.wallpaperItem != null) {
                        activity.surfaceView.setVisibility(View.VISIBLE);
                        PreviewRenderer renderer = activity.previewController.renderer;
                        if (renderer != null) {
                            // The renderer gets the paths and preview mode before the controller
                            // resumes. If the controller has no renderer yet, it is resumed
                            // without them.
                            renderer.layerPaths = activity.layerPaths;
                            renderer.setAnimatorType(activity.previewMode);
                        }
                        activity.previewController.resume();
                        // The event name carries both ordinals; for example, preview ordinal 1 and
                        // set ordinal 2 give "preview_action_pre_1_set_2".
                        Analytics.getInstance().logEvent(String.format("preview_action_pre_%s_set_%s", activity.previewMode.ordinal(), activity.setMode.ordinal()));
                    }
                }
            } else {
                Log.d(TAG, "download all fail");
                activity.loadedLayerMask = 0;
                activity.failedLayerMask = 0;
                EventKeyBuilder.logEvent("load_fail_3d", "load_fail_all");
                if (!activity.backPressed) {
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the item's thumbnail under the "wallpaper" key of the default preferences. This runs
     * after a successful apply and on a successful request-9 result.
     */
    public final void saveWallpaperThumbnail() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("wallpaper", wallpaperItem.getThumbnail());
        editor.apply();
    }

    @Override
    public void onResume() {
        // The controller is resumed first, then the GL surface. Exceptions from the surface are
        // only printed, so resuming continues.
        if (previewController != null) {
            previewController.resume();
        }
        if (surfaceView != null) {
            try {
                surfaceView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (previewController != null) {
            previewController.pause();
        }
        if (surfaceView != null) {
            try {
                surfaceView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (previewController != null) {
            previewController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        exitPreview();
        Analytics.getInstance().logEvent("back_wp_all");
        Analytics.getInstance().logEvent("back_wp_3d_all");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Analytics.getInstance().logEvent("back_wp_3d");
                Analytics.getInstance().logEvent("back_wp_3d_all");
                Analytics.getInstance().logEvent("back_wp");
                Analytics.getInstance().logEvent("back_wp_all");
                exitPreview();
                break;
            case R.id.layout_set_wallpaper:
                if (position <= 100) {
                    String key = "wallpaper_detail_download_" + wallpaperItem.getTitle();
                    Analytics.getInstance().logEvent(key);
                }
                Analytics.getInstance().logEvent("set_all");
                Analytics.getInstance().logEvent("set_3d");
                Analytics.getInstance().logEvent(String.format("set_action_pre_%s_set_%s", previewMode.ordinal(), setMode.ordinal()));
                // The layers are applied with setMode before the chooser opens. If the launch then
                // throws, this step has still happened.
                PreviewAnimatorController.applyToWallpaper(layerPaths, setMode);
                try {
                    // Asks the system chooser to preselect LiveWallpaperService. Any exception
                    // skips the result, the thumbnail save and finish, and is only logged.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT ,
                            new ComponentName(this, LiveWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Analytics.getInstance().logEvent("apply_3d_" + wallpaperItem.getId());
                    FourDActivity.getInstance().incrementRatingCount();
                    // Result code 101 tells the starting fragment that a wallpaper was applied.
                    setResult(101);
                    saveWallpaperThumbnail();
                    finish();
                    DeviceUtil.markWallpaperApplied();

                } catch (Exception e) {
                    Log.d(TAG, "toWallpaperPreview exception " + e.getMessage());
                }
                break;
            case R.id.tv_reload:
                checkPermissionAndDownload();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == RESULT_OK) {
            saveWallpaperThumbnail();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "permission granted");
                }
                break;
        }
    }

    public void showSetWallpaperButton() {
        // Posted to the UI thread so the controller can invoke it from any thread. It hides both
        // status panels and reveals the set button.
        this.runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            setWallpaperLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * When incentive_ad_show_quit is on, each exit bumps the static counter. With
     * wallpaper_3d_list_return_ads also on, even counts finish directly and odd counts show the
     * interstitial. For example, count 0 becomes 1 and shows the ad, and the next exit reaches 2
     * and just finishes.
     */
    public final void exitPreview() {
        boolean wallpaper3dListReturnAd = GrayStatus.wallpaper_3d_list_return_ads;
        if (GrayStatus.incentive_ad_show_quit) {
            AdConstants.threeDExitCount++;
            if (wallpaper3dListReturnAd && AdConstants.threeDExitCount % 2 == 0) {
                finish();
            } else {
                showInterstitialAd(AdConstants.TAG_3D, true, true);
            }
        } else {
            finish();
        }
    }

    /**
     * layer is a bit value, not an index. It is ORed into the mask and the new mask is returned;
     * for example, mask 0b001 with layer 0b100 gives 0b101.
     */
    public static int markLayerLoaded(ThreeDPreViewActivity activity, int layer) {
        return activity.loadedLayerMask |= layer;
    }

    public static int markLayerFailed(ThreeDPreViewActivity activity, int layer) {
        return activity.failedLayerMask |= layer;
    }

    /**
     * Static accessors give code outside the instance the progress map and the bar.
     */
    public static SparseIntArray getLayerProgress(ThreeDPreViewActivity activity) {
        return activity.layerProgress;
    }

    public static ProgressBar getProgressBar(ThreeDPreViewActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returns null when cacheDir or the pictures are missing; otherwise returns exactly three
     * paths. Each path is built by FileUtil from the item id, the layer URL, the directory and a
     * layer label.
     */
    private static List<String> generateLayerPaths(DataBean data, File cacheDir) {
        if (cacheDir == null) {
            return null;
        }
        PicturesBean picture = data.getPictures();
        if (picture == null) {
            return null;
        }
        String dir = cacheDir.getPath();

        List<String> paths = new ArrayList<>(3);

        paths.add(FileUtil.getFilePath(data.getId(), picture.getLayer1(), dir, "layer1"));
        paths.add(FileUtil.getFilePath(data.getId(), picture.getLayer2(), dir, "layer2"));
        paths.add(FileUtil.getFilePath(data.getId(), picture.getLayer3(), dir, "layer3"));

        return paths;
    }
}
