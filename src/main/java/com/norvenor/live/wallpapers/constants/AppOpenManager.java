/*
 * Loads and shows a Google Mobile Ads app open ad whenever the whole process comes to the
 * foreground, and tracks which activity is current so the ad has somewhere to be shown. The
 * constructor registers this object for activity lifecycle callbacks, which keep currentActivity
 * up to date, and as an observer of ProcessLifecycleOwner, whose ON_START leads to
 * showAdIfAvailable. AppOpenLoadCallback and FullScreenCallback each receive this manager and
 * change its state through the static helpers: the held ad, its load time, the showing flag and
 * the activity it was shown on. An ad is used only while it is non-null and fresh, and any failed
 * attempt to show starts a new load.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;

import app.ads.AppOpenLoadCallback;
import app.ads.FullScreenCallback;

import java.util.Date;

public class AppOpenManager
  implements Application.ActivityLifecycleCallbacks, LifecycleObserver
{
  /**
   * Static, so each new manager overwrites the unit id that every instance uses for
   * AppOpenAd.load.
   */
  public static String adUnitId;
  public AppOpenAd appOpenAd = null;
  public final MyApp app;
  public Activity currentActivity;
  public AppOpenAd.AppOpenAdLoadCallback loadCallback;
  public long loadTime = 0L;
  public boolean showingAd = false;
  /**
   * Compared against the simple class name of the current activity in isTargetActivityShowing.
   */
  public String targetActivityName = "StartActivity";
  /**
   * Captures currentActivity at the moment of showing, so the callbacks can still find that
   * activity after currentActivity has moved on.
   */
  public Activity showingActivity = null;

  public AppOpenManager(MyApp app)
  {
    this.app = app;
    adUnitId = app.getString(R.string.open_ad_id);
    this.app.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  // Accessors used by the ad load and full screen callbacks
  public static AppOpenAd setAppOpenAd(AppOpenManager manager, AppOpenAd ad)
  {
    manager.appOpenAd = ad;
    return ad;
  }

  public static void callShowAdIfAvailable(AppOpenManager manager)
  {
    manager.showAdIfAvailable();
  }

  public static String getTargetActivityName(AppOpenManager manager)
  {
    return manager.targetActivityName;
  }

  public static Activity getShowingActivity(AppOpenManager manager)
  {
    return manager.showingActivity;
  }

  public static void callLoadAd(AppOpenManager manager)
  {
    manager.loadAd();
  }

  public static long setLoadTime(AppOpenManager manager, long time)
  {
    manager.loadTime = time;
    return time;
  }

  public static Activity getCurrentActivity(AppOpenManager manager)
  {
    return manager.currentActivity;
  }

  public static boolean setShowingAd(AppOpenManager manager, boolean showing)
  {
    manager.showingAd = showing;
    return showing;
  }

  public static Activity setShowingActivity(AppOpenManager manager, Activity activity)
  {
    manager.showingActivity = activity;
    return activity;
  }

  public final AdRequest createAdRequest()
  {
    return new AdRequest.Builder().build();
  }

  public final void loadAd()
  {
    // A fresh ad is kept and no new load starts; a null or expired ad leads to a new request.
    if (isAdAvailable())
      return;
    // A new callback is made for each load, and it receives this manager so that it can store the
    // result.
    this.loadCallback = new AppOpenLoadCallback(this);
    AppOpenAd.load(this.app, adUnitId, createAdRequest(), 1, this.loadCallback);
  }

  public final void showAdIfAvailable()
  {
    // The showingAd check stops a second show while an ad is already on screen.
    if ((!this.showingAd) && (isAdAvailable()))
    {
      this.showingActivity = this.currentActivity;
      Log.d("AppOpenManager", "Will show ad  :" + getActivityName(this.currentActivity));
      this.appOpenAd.show(this.currentActivity, new FullScreenCallback(this));
      return;
    }
    Log.d("AppOpenManager", "Can not show ad");
    // This runs when an ad is already showing or none is ready; loadAd returns at once if a fresh
    // ad is held.
    loadAd();
  }

  public String getActivityName(Activity activity)
  {
    if (activity == null)
      return null;
    return activity.getClass().getSimpleName();
  }

  // A loaded ad is used for at most four hours
  public boolean isAdAvailable()
  {
    // Worked example: an ad loaded at time T and checked at T plus three hours gives 10,800,000
    // ms, which is below the limit, so it is still available; at T plus five hours it is not.
    return (this.appOpenAd != null) && (new Date().getTime() - this.loadTime < 14400000L);
  }

  public boolean isShowingAd()
  {
    return this.showingAd;
  }

  public boolean isTargetActivityShowing()
  {
    if (this.currentActivity != null)
    {
      // getActivityName cannot return null here, because currentActivity was checked first.
      if (getActivityName(this.currentActivity).equals(this.targetActivityName))
        return true;
    }
    return false;
  }

  public void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
  }

  public void onActivityDestroyed(Activity activity)
  {
    // Any destroyed activity clears the field, even when it is not the one currently stored.
    this.currentActivity = null;
  }

  public void onActivityPaused(Activity activity)
  {
  }

  public void onActivityResumed(Activity activity)
  {
    // Both started and resumed store the activity, so the field follows whichever activity came
    // forward most recently.
    this.currentActivity = activity;
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
  }

  public void onActivityStarted(Activity activity)
  {
    this.currentActivity = activity;
  }

  public void onActivityStopped(Activity activity)
  {
  }

  /**
   * Reached through AppOpenManager_LifecycleAdapter when the process lifecycle starts, which is
   * when the app comes to the foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart()
  {
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }
}
