/*
 * Previews a clock wallpaper passed in as a Parcelable extra. It works out a local file path for
 * each of the clock's five images, downloads them, and then either draws the clock on the surface
 * view with WallpaperClockManager or shows the failure layout. Each part has a bit index from 0 to
 * 4, and the static helpers record per-part success or failure as bits in two masks.
 * checkDownloadsComplete makes the decision once all five bits are accounted for. Storage
 * permission must be granted before downloads start whenever FileUtil says it is needed. The set
 * button applies the wallpaper through the same manager and reports RESULT_OK.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.clock.WallpaperClockManager;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import app.ads.AdConstants;
import app.ads.AdUnits;
import app.clock.ClockImagePaths;
import app.util.DeviceUtil;
import app.ui.callback.ClockDownloadListener;
import app.ui.callback.NoOpRunnable;
import app.common.analytics.Analytics;
import app.common.text.helper.EventKeyBuilder;
import base.util.FileUtil;

import java.io.File;

public class ClockPreviewActivity extends BaseAdsActivity
{
  public ClockWallpaperItem clockItem;
  public ClockImagePaths clockImagePaths;
  public WallpaperClockManager clockManager;
  /**
   * Bit i is set when part i has failed. The order of indexes is dial, hour, minute, second and
   * then background.
   */
  public int failedPartsMask = 0;
  /**
   * Sized for the five parts.
   */
  public SparseIntArray downloadProgressMap = new SparseIntArray(5);
  public int downloadedPartsMask = 0;
  public LinearLayout loadingLayout;
  public LinearLayout loadFailLayout;
  public ProgressBar progressBar;
  public LinearLayout setWallpaperButton;
  public SurfaceView surfaceView;

  // Each of the five clock parts sets one bit of a mask
  public static int addDownloadedPart(ClockPreviewActivity activity, int part)
  {
    // OR-ing the bit in means a repeated report for the same part changes nothing.
    return activity.downloadedPartsMask = part | activity.downloadedPartsMask;
  }

  public static int addDownloadedClockPart(ClockPreviewActivity activity, int part)
  {
    // Despite its name, this sets the bit in failedPartsMask.
    return activity.failedPartsMask = part | activity.failedPartsMask;
  }

  public static SparseIntArray getDownloadProgressMap(ClockPreviewActivity activity)
  {
    return activity.downloadProgressMap;
  }

  public static ProgressBar getProgressBar(ClockPreviewActivity activity)
  {
    return activity.progressBar;
  }

  // Runs once every part has either finished or failed (all five bits set)
  public static void checkDownloadsComplete(ClockPreviewActivity activity)
  {
    int downloaded = activity.downloadedPartsMask;
    // Worked example: parts 0 to 3 downloaded gives 15, and part 4 failed gives 16. Then 15 | 16 =
    // 31, so the round ends, but because downloaded is 15 rather than 31 the failure layout is
    // shown. A single failed part fails the whole preview.
    if ((activity.failedPartsMask | downloaded) == 31)
    {
      if (downloaded == 31)
      {
        activity.progressBar.setProgress(activity.progressBar.getMax());
        Log.d("ClockPreviewActivity", "download all success");
        // Both masks are reset so that a later round of downloads starts from zero.
        activity.downloadedPartsMask = 0;
        activity.failedPartsMask = 0;
        EventKeyBuilder.logEvent("download_success", "clock_download_success");
        // The manager is created only once and then reused. While it stays null the set button
        // cannot apply anything.
        if (activity.clockManager == null)
        {
          activity.clockManager = new WallpaperClockManager(activity, true);
        }
        activity.clockManager.bindSurface(activity.surfaceView);
        activity.surfaceView.setVisibility(View.VISIBLE);
        activity.clockManager.previewWallpaper(activity.clockItem);
        activity.showContent();
      }
      else
      {
        Log.d("ClockPreviewActivity", "download all fail");
        activity.downloadedPartsMask = 0;
        activity.failedPartsMask = 0;
        EventKeyBuilder.logEvent("load_fail_clock", "load_fail_all");
        activity.loadingLayout.setVisibility(View.GONE);
        activity.loadFailLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void downloadAllClockParts()
  {
    // Without a files dir there is nowhere to save the parts, so the preview fails.
    if (this.clockImagePaths == null)
    {
      this.loadingLayout.setVisibility(View.GONE);
      this.loadFailLayout.setVisibility(View.VISIBLE);
      return;
    }
    // Every part is requested even when an earlier one has no network, so the offline toast can
    // appear once for each part that has a URL.
    downloadPart(this.clockItem.getClockDial(), this.clockImagePaths.dialPath, 0);
    downloadPart(this.clockItem.getHourImg(), this.clockImagePaths.hourHandPath, 1);
    downloadPart(this.clockItem.getMinImg(), this.clockImagePaths.minuteHandPath, 2);
    downloadPart(this.clockItem.getSecImg(), this.clockImagePaths.secondHandPath, 3);
    downloadPart(this.clockItem.getBg(), this.clockImagePaths.backgroundPath, 4);
  }

  public final void downloadPart(String fileUrl, String filePath, int index)
  {
    // An empty URL starts no download; that part counts as done.
    if (TextUtils.isEmpty(fileUrl))
    {
      // Example: an empty background URL at index 4 sets bit 16 straight away.
      addDownloadedPart(this, 1 << index);
      checkDownloadsComplete(this);
      return;
    }
    // When offline, no mask bit is set for this part, so this round of masks cannot reach 31.
    if (DeviceUtil.isNetworkAvailable(this))
    {
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.loadFailLayout.setVisibility(View.GONE);
      // Each listener gets this activity and the part's index so that it can report back to the
      // right bit.
      DownloadUtil.SingletonHolder.INSTANCE.downloadFile(fileUrl, filePath, new ClockDownloadListener(this, index));
      return;
    }
    Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
    this.loadingLayout.setVisibility(View.GONE);
    this.loadFailLayout.setVisibility(View.VISIBLE);
  }

  public static void launch(Fragment fragment, int requestCode, ClockWallpaperItem item)
  {
    Intent intent = new Intent(fragment.getContext(), ClockPreviewActivity.class);
    // Read back in onCreate with getParcelableExtra under the same key.
    intent.putExtra("wallpaper", item);
    fragment.startActivityForResult(intent, requestCode);
  }

  public void onBackPressed()
  {
    super.onBackPressed();
    // The static counter lasts as long as the process: odd counts show the interstitial and even
    // counts finish. super.onBackPressed runs first in both cases.
    AdConstants.clockBackCount = 1+AdConstants.clockBackCount;
    if (AdConstants.clockBackCount % 2 == 0)
      finish();
    else
      showInterstitialAd(AdConstants.TAG_CLOCK, true, true);
    EventKeyBuilder.logEvent("back_wp_clock_all", "back_wp_all");
  }

  public void onClick(View view)
  {
    // The iv_back case has no statements, so it leaves the switch and reaches the analytics calls
    // below. Every other case returns before that point.
    switch (view.getId())
    {
    default:
      return;
    case R.id.tv_set_wallpaper:
      // Before all parts arrive clockManager is null, so a tap only logs the set event. An apply
      // failure shows a toast, logs no set event and leaves the activity open.
      if (clockManager != null)
      {
        try
        {
          clockManager.applyWallpaper(clockItem);
          // Reported to the fragment that started this for a result.
          setResult(RESULT_OK);
          finish();
        }
        catch (Exception e)
        {
          Log.d("ClockPreviewActivity", "setSystemWallpaper exception " + e.getMessage());
          e.printStackTrace();
          Toast.makeText(this, "Failed to set the wallpaper, please try again", Toast.LENGTH_SHORT).show();
          return;
        }
      }
      EventKeyBuilder.logEvent( "set_all", "clock_set");
      return;
    case R.id.iv_back:
    }
    Analytics.getInstance().logEvent("back_wp_clock");
    Analytics.getInstance().logEvent("back_wp");
    onBackPressed();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clock_preview);
    this.setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
    this.loadingLayout = findViewById(R.id.layout_loading);
    this.loadFailLayout = findViewById(R.id.layout_load_fail);
    findViewById(R.id.iv_back).setOnClickListener(this::onClick);
    this.setWallpaperButton.setOnClickListener(this::onClick);
    this.progressBar = findViewById(R.id.progress_bar);
    this.surfaceView = findViewById(R.id.surface_view);
    loadInterstitialAd(AdUnits.INTERSTITIAL_CLOCK);
    this.clockItem = getIntent().getParcelableExtra("wallpaper");
    // Without an item, nothing is downloaded and the layouts keep their inflated visibility.
    if (this.clockItem == null)
    {
      return;
    }
    EventKeyBuilder.logEvent( "show_wp_clock", "show_wp_all");
    this.loadingLayout.setVisibility(View.VISIBLE);
    ClockWallpaperItem item = this.clockItem;
    // getExternalFilesDir returns null when external storage is unavailable. The paths then stay
    // null, and downloadAllClockParts goes straight to the failure layout.
    File externalFilesDir = getExternalFilesDir("wallpaper_clock");
    ClockImagePaths paths;
    if (externalFilesDir == null)
    {
      paths = null;
    }
    else
    {
      String path = externalFilesDir.getPath();
      paths = new ClockImagePaths();
      paths.backgroundPath = FileUtil.getFilePath(item.getId(), item.getBg(), path, "bg");
      FileUtil.getFilePath(item.getId(), item.getPreview(), path, "preview");
      paths.dialPath = FileUtil.getFilePath(item.getId(), item.getClockDial(), path, "clockdial");
      paths.hourHandPath = FileUtil.getFilePath(item.getId(), item.getHourImg(), path, "hour");
      paths.minuteHandPath = FileUtil.getFilePath(item.getId(), item.getMinImg(), path, "min");
      paths.secondHandPath = FileUtil.getFilePath(item.getId(), item.getSecImg(), path, "sec");
    }
    this.clockImagePaths = paths;
    // The item is given the paths, null included, before any download starts.
    this.clockItem.setNativeClockPath(this.clockImagePaths);
    this.surfaceView.post(new NoOpRunnable(this));
    // When no storage permission is needed, the downloads start immediately.
    if (!FileUtil.needsStoragePermission(this)){
      this.downloadAllClockParts();
      return;
    }
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
    {
      if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
      {
        downloadAllClockParts();
        return;
      }
    }
    // The request is made when either permission is missing. Request code 8 is checked again in
    // onRequestPermissionsResult, and both permissions must be granted there.
    ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" }, 8);
  }

  public void onDestroy()
  {
    // The manager exists only after a fully successful download.
    if (this.clockManager != null)
    {
      this.clockManager.release();
    }
    super.onDestroy();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The length check guards the access to index 1. A denial or a cancelled request starts
    // nothing and leaves the loading layout in place.
    if ((requestCode == 8) && (grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
    {
      Log.d("ClockPreviewActivity", "permission granted");
      downloadAllClockParts();
    }
  }

  public void showContent()
  {
    // runOnUiThread runs the block immediately when already on the UI thread, and otherwise posts
    // it there.
    runOnUiThread(() ->
    {
        this.loadingLayout.setVisibility(View.GONE);
        this.loadFailLayout.setVisibility(View.GONE);
        this.setWallpaperButton.setVisibility(View.VISIBLE);
      }
    );
  }
}
