/*
 * Previews a camera-based live wallpaper, with the back camera for transparent and the front
 * camera for mirror, above a three-page pager of background images. It then passes
 * CameraLiveWallpaperService to the system live wallpaper chooser. The facing value from the
 * launch intent selects the CameraPreview camera, the button label, and which unlock preference
 * and reward dialog text the set button uses. Camera permission controls when the surface callback
 * is attached. Leaving the screen goes through exitWithAd, and so does returning from the chooser.
 * Cancelling or backing out of the rewarded dialog leads to showExitAd.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConstants;
import app.ads.AdUnits;
import app.camera.CameraPreview;
import app.dialog.RewardedAdDialog;
import app.ui.callback.CameraPageChangeListener;
import app.ui.callback.CameraRewardListener;
import app.ui.callback.CameraSurfaceCallback;
import app.wallpaper.main.core.store.AppPrefs;
import app.common.analytics.Analytics;
import app.common.analytics.AnalyticsExtra;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseAdsActivity
  implements View.OnClickListener
{
  public CameraPreview cameraController;
  public boolean cameraReady = false;
  public RewardedAdDialog unlockHelper;
  /**
   * Made at construction with this activity, then attached to the reward dialog in onCreate.
   */
  public RewardedAdDialog.RewardListener rewardListener = new CameraRewardListener(this);
  public ImageView leftArrow;
  /**
   * Holds one drawable per pager page: the lock screen, desktop mask and secondary screen images,
   * in that order.
   */
  public List<Integer> imageResIds = new ArrayList<>();
  /**
   * Set only after the chooser actually started, and used by onResume to run a single exit when
   * the user comes back.
   */
  public boolean pendingWallpaperReturn = false;
  public ImageView rightArrow;
  public SurfaceHolder surfaceHolder;
  public SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(this);
  public SurfaceView surfaceView;
  public TextView setWallpaperButton;
  public ViewPager viewPager;
  /**
   * Taken from the launch extra, which defaults to 0, the value of CAMERA_FACING_BACK, when the
   * extra is missing.
   */
  public int wallpaperFacing;

  // Accessors used by the page, surface and reward callbacks
  public static ImageView getLeftArrow(CameraPreviewActivity activity)
  {
    return activity.leftArrow;
  }

  public static ImageView getRightArrow(CameraPreviewActivity activity)
  {
    return activity.rightArrow;
  }

  public static CameraPreview getCameraController(CameraPreviewActivity activity)
  {
    return activity.cameraController;
  }

  public static int getWallpaperFacing(CameraPreviewActivity activity)
  {
    return activity.wallpaperFacing;
  }

  public static void callApplyLiveWallpaper(CameraPreviewActivity activity)
  {
    activity.applyLiveWallpaper();
  }

  public static List<Integer> getImageResIds(CameraPreviewActivity activity)
  {
    return activity.imageResIds;
  }

  public final void applyLiveWallpaper()
  {
    try
    {
      // The facing is written before the chooser is started, so it stays saved even when
      // startActivity throws and only the toast is shown.
      AppPrefs.getInstance().prefs.edit().putInt("wallpaper_camera_facing", this.wallpaperFacing).apply();
      Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
      intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, CameraLiveWallpaperService.class));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      // This line is not reached if startActivity throws, so a failed launch leaves no pending
      // return.
      this.pendingWallpaperReturn = true;
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
    }
  }

  public final void exitWithAd()
  {
    // The static counter lasts as long as the process. With the control flag on, every second
    // exit (count 2, 4, ...) finishes without an ad.
    AdConstants.cameraExitCount = (1 + AdConstants.cameraExitCount);
    if ((GrayStatus.camera_return_homepage_control) && (AdConstants.cameraExitCount % 2 == 0))
    {
      finish();
      return;
    }
    showInterstitialAd(AdConstants.TAG_CAMERA, true, true);
  }

  public final void showExitAd()
  {
    if (GrayStatus.camera_ads_page_close_control)
    {
      // Unlike exitWithAd, this counter is kept in preferences and survives a process restart.
      // Example: a stored value of 3 becomes 4, is saved, and being even skips the ad. When the
      // control flag is off, the counter is left alone and the ad is always requested.
      int count = 1 + AppPrefs.getInstance().prefs.getInt("R_Cm", 0);
      AppPrefs.getInstance().prefs.edit().putInt("R_Cm", count).apply();
      if (count % 2 == 0)
        return;
    }
    showInterstitialAd(AdConstants.TAG_CAMERA, false, false);
  }

  /**
   * requestCode is returned to the fragment. facing is passed through the intent.
   */
  public static void launch(Fragment fragment, int requestCode, int facing)
  {
    Intent intent = new Intent(fragment.getContext(), CameraPreviewActivity.class);
    // The key must match the one onCreate reads.
    intent.putExtra("wallpaper_activity_camera_facing", facing);
    fragment.startActivityForResult(intent, requestCode);
  }

  public void onBackPressed()
  {
    exitWithAd();
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.ivRight:
      // There are three pages, indexed 0 to 2. Moving right onto the last page hides the right
      // arrow. Moving right from the first page shows the left arrow again. On the last page, a
      // tap does nothing.
      if (this.viewPager.getCurrentItem() == 1)
      {
        this.viewPager.setCurrentItem(2);
        this.rightArrow.setVisibility(View.GONE);
        return;
      }
      if (this.viewPager.getCurrentItem() == 0)
      {
        this.viewPager.setCurrentItem(1);
        this.leftArrow.setVisibility(View.VISIBLE);
        return;
      }
      return;
    case R.id.ivLeft:
      // This mirrors the right arrow: reaching page 0 hides the left arrow, and leaving page 2
      // shows the right arrow again.
      if (this.viewPager.getCurrentItem() == 1)
      {
        this.viewPager.setCurrentItem(0);
        this.leftArrow.setVisibility(View.GONE);
        return;
      }
      if (this.viewPager.getCurrentItem() == 2)
      {
        this.viewPager.setCurrentItem(1);
        this.rightArrow.setVisibility(View.VISIBLE);
        return;
      }
      return;
    case R.id.tv_set_wallpaper:
      if (this.wallpaperFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
      {
        // The reward dialog appears only while ads are on and the transparent item has not been
        // unlocked. Otherwise the wallpaper is applied at once.
        if ((GrayStatus.ad_on) && (!AppPrefs.getInstance().prefs.getBoolean("wallpaper_unlock_transparent", false)))
        {
          this.unlockHelper.showForItem(getString(R.string.item_camera_feed_txt_unlock), "item_transparent");
          Analytics.getInstance().logEvent("transparent_ads_page_show");
          AnalyticsExtra.getInstance().logEvent("transparent_ads_page_show");
          return;
        }
        applyLiveWallpaper();
        return;
      }
      if (this.wallpaperFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
      {
        // This follows the same rule for the front camera, using the mirror unlock flag and text.
        // A facing value other than back or front makes the button do nothing.
        if ((GrayStatus.ad_on) && (!AppPrefs.getInstance().prefs.getBoolean("wallpaper_unlock_mirror", false)))
        {
          this.unlockHelper.showForItem(getString(R.string.item_camera_feed_txt_unlock_mirror), "item_mirror");
          Analytics.getInstance().logEvent("mirror_ads_page_show");
          AnalyticsExtra.getInstance().logEvent("mirror_ads_page_show");
          return;
        }
        applyLiveWallpaper();
        return;
      }
      return;
    case R.id.iv_back:
      exitWithAd();
      return;
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_preview);
    this.surfaceView = findViewById(R.id.surface_view);
    findViewById(R.id.iv_back).setOnClickListener(this);
    this.setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
    this.setWallpaperButton.setOnClickListener(this);
    this.surfaceHolder = this.surfaceView.getHolder();
    this.leftArrow = findViewById(R.id.ivLeft);
    this.rightArrow = findViewById(R.id.ivRight);
    this.leftArrow.setOnClickListener(this);
    this.rightArrow.setOnClickListener(this);
    this.viewPager = findViewById(R.id.viewPager);
    this.imageResIds.add(R.drawable.ic_bg_lock_screen);
    this.imageResIds.add(R.drawable.ic_bg_desktop_mask);
    this.imageResIds.add(R.drawable.ic_bg_secondary_screen);
    // The pager opens on the middle page, so both arrows start out visible. The offscreen limit of
    // three keeps every page alive.
    this.viewPager.setAdapter(new PreviewPagerAdapter());
    this.viewPager.setOffscreenPageLimit(this.imageResIds.size());
    this.viewPager.setCurrentItem(1);
    this.viewPager.addOnPageChangeListener(new CameraPageChangeListener(this));
    this.unlockHelper = new RewardedAdDialog(this, AdUnits.REWARD_3D, AdConstants.TAG_CAMERA);
    this.unlockHelper.listener = this.rewardListener;
    // Both dismissing the dialog and pressing back inside it lead to the same possible exit ad.
    this.unlockHelper.cancelListener = this::showExitAd;
    this.unlockHelper.backPressedListener = this::showExitAd;
    loadInterstitialAd(AdUnits.INTERSTITIAL_4K);
    this.wallpaperFacing = getIntent().getIntExtra("wallpaper_activity_camera_facing", 0);
    // The controller is created before permission is checked. It is started only through the
    // surface callback or the grant path below.
    this.cameraController = new CameraPreview(this, this.surfaceHolder, this.wallpaperFacing, true);
    this.setWallpaperButton.setText("Set " + (this.wallpaperFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? getString(R.string.camera_item_transparent_wallpaper) : getString(R.string.camera_item_mirror_wallpaper)));
    // Without the permission, the surface callback is not attached yet. Request code 454 is
    // matched again in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
    {
      ActivityCompat.requestPermissions(this, new String[] { "android.permission.CAMERA" }, 454);
      return;
    }
    this.surfaceHolder.setKeepScreenOn(true);
    this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    this.surfaceHolder.addCallback(this.surfaceCallback);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != 454)
      return;
    // An empty result array, as happens when the request is cancelled, is treated the same as a
    // denial: a toast and no camera.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
    {
      this.surfaceHolder.setKeepScreenOn(true);
      this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      this.surfaceHolder.addCallback(this.surfaceCallback);
      // The surface may already exist behind the permission dialog, and then no created callback
      // comes.
      if ((this.surfaceHolder.getSurface() != null) && this.surfaceHolder.getSurface().isValid())
        this.cameraController.start();
      return;
    }
    Toast.makeText(this, "Please open permissions", Toast.LENGTH_SHORT).show();
  }

  public void onResume()
  {
    super.onResume();
    if (this.pendingWallpaperReturn)
    {
      // The flag is cleared first, so each return from the chooser causes exactly one exit.
      this.pendingWallpaperReturn = false;
      exitWithAd();
    }
  }

  /**
   * Creates one inflated page per entry in imageResIds.
   */
  private class PreviewPagerAdapter extends PagerAdapter
  {
    private PreviewPagerAdapter()
    {
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView((View)object);
    }

    public int getCount()
    {
      return CameraPreviewActivity.this.imageResIds.size();
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
      View page = View.inflate(CameraPreviewActivity.this, R.layout.item_desktop_mask, null);
      ((ImageView)page.findViewById(R.id.iv_image)).setImageResource(CameraPreviewActivity.this.imageResIds.get(position));
      container.addView(page);
      // The page view itself is the key object, which is why isViewFromObject compares by identity
      // and destroyItem casts it back to a View.
      return page;
    }

    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
  }
}
