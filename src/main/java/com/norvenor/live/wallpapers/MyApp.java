/*
 * Application subclass that starts the app's SDKs in two phases. attachBaseContext runs first and
 * prepares ads: it points AdManager at this application, opens the ad strategy preferences, sends
 * an asynchronous ad-strategy request, initialises the audience network and mobile ads SDKs and
 * creates the static AppOpenManager. onCreate then stores the static instance and sets up
 * analytics, the remote switch request, push delivery and the attribution tracker. initKochava
 * reads MyApp.instance, so it must run after onCreate has assigned it.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import base.util.AppUtil;

import com.dolphin.ads.network.LaunRequest;
import com.dolphin.ads.network.RetrofitNetwork;
import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.kochava.base.Tracker;
import com.living3d.effect.wallpapers.R;
import com.mobo.firebase.FCMService;
import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import ads.core.AdInitListener;
import ads.core.AdManager;
import ads.core.AdStrategyCallback;
import ads.core.AdStrategyPrefs;
import app.AttributionListener;
import app.SwitchConfigCallback;
import app.switches.RemoteSwitches;
import app.wallpaper.list.AttributionData;
import app.common.ConfigHolder;
import app.common.analytics.Analytics;
import app.common.analytics.AnalyticsExtra;
import app.util.DeviceUtil;
import app.util.LiveWallpaperTracker;
import app.util.PushListener;
import app.push.config.PushConfig;
import app.push.core.PushDispatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyApp extends Application {
    public static boolean adsEnabled = false;
    /**
     * Set at the start of onCreate, so it is null during attachBaseContext.
     */
    public static MyApp instance;
    public static AppOpenManager appOpenManager;
    public void onReady() {
    }

    public void onAttribution(AttributionData data) {
    }

    /**
     * Copies the five current GrayStatus banner click-control values into RemoteSwitches under
     * keys of the same name. fetchSwitchConfig calls it before sending its request, so these
     * switches hold values before any response is handled.
     */
    public final void registerClickControls() {
        RemoteSwitches.getInstance().setSwitch("banner_camera_click_control", GrayStatus.banner_camera_click_control);
        RemoteSwitches.getInstance().setSwitch("banner_3d_click_control", GrayStatus.banner_3d_click_control);
        RemoteSwitches.getInstance().setSwitch("banner_live_click_control", GrayStatus.banner_live_click_control);
        RemoteSwitches.getInstance().setSwitch("banner_4k_click_control", GrayStatus.banner_4k_click_control);
        RemoteSwitches.getInstance().setSwitch("banner_setting_click_control", GrayStatus.banner_setting_click_control);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Must come first, because getSharedPreferences and getString below go through the base
        // context attached here.
        super.attachBaseContext(base);
        AdManager adManager = AdManager.instance;
        adManager.context = this;
        adManager.initialize();
        AdStrategyPrefs strategyPrefs = AdStrategyPrefs.instance;
        Context context = adManager.context;
        // The preferences are opened only once per process; a later call keeps the existing
        // instance.
        if (strategyPrefs.preferences == null) {
            strategyPrefs.preferences = context.getSharedPreferences("ad_strategys", Context.MODE_MULTI_PROCESS);
        }
        LaunRequest request = RetrofitNetwork.INSTANCE.getRequest();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("version_code", String.valueOf(AppUtil.PackageInfoHelper.getVersionCode(context)));
        hashMap.put("pkgname", AppUtil.PackageInfoHelper.getPackageName(context));
        hashMap.put("country", Locale.getDefault().getCountry());
        hashMap.put("language", Locale.getDefault().getLanguage());
        hashMap.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        // The request carries version code, package, locale country and language, and the SDK
        // level (for example os_version "33"). The call is asynchronous, and AdStrategyCallback is
        // handed the same preferences object.
        request.getAdStrategy(hashMap).enqueue(new AdStrategyCallback(strategyPrefs));
        adManager.initialize();
        // If the audience network SDK is already initialised, no listener will fire, so the
        // initialised flag is set directly; otherwise AdInitListener is given the manager.
        if (!AudienceNetworkAds.isInitialized(adManager.context)) {
            AudienceNetworkAds.buildInitSettings(adManager.context).withInitListener(new AdInitListener(adManager)).initialize();
        } else
            adManager.initialized = true;

        String gmsAppId = getString(R.string.gms_app_id);
        adManager.initialize();
        // A failure here is printed and swallowed, so startup continues without this SDK.
        try {
            MobileAds.initialize(adManager.context, gmsAppId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appOpenManager = new AppOpenManager(this);
    }

    public final void initKochava() {
        String kochavaId = MyApp.instance.getResources().getString(R.string.kochava_id);
        Tracker.configure(new Tracker.Configuration(getApplicationContext()).setAppGuid(kochavaId).setAttributionUpdateListener(new AttributionListener(this)));
    }

    /**
     * Sends device and app details to the switch-config endpoint of the app's own RetrofitNetwork,
     * not the ads one. The asynchronous response goes to SwitchConfigCallback. The device id is
     * encoded by DeviceUtil before sending; os and chn are fixed strings.
     */
    public final void fetchSwitchConfig() {
        registerClickControls();
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("did", DeviceUtil.encode(DeviceUtil.getDeviceId(this)));
        // The simplified Chinese locale is reported as plain zh_CN
        if (Locale.getDefault().toString().equals("zh_CN_#Hans")) {
            infoMap.put("lc", "zh_CN");
        } else {
            // Any other locale is sent as Locale.toString, for example en_US.
            infoMap.put("lc", Locale.getDefault().toString());
        }
        infoMap.put("pn", getPackageName());
        infoMap.put("appvc", DeviceUtil.getVersionCode(this));
        infoMap.put("appvn", DeviceUtil.getVersionName(this));
        infoMap.put("os", "android");
        infoMap.put("chn", "ofw");
        infoMap.put("avn", String.valueOf(Build.VERSION.SDK_INT));
        com.norvenor.live.wallpapers.network.RetrofitNetwork.INSTANCE.getRequest().getSwitchConfig(infoMap).enqueue(new SwitchConfigCallback(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because initKochava reads it at the end of this method.
        instance = this;
        Analytics.getInstance().init(this);
        AnalyticsExtra.getInstance().init(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        fetchSwitchConfig();
        ConfigHolder.getInstance().init(this);
        PushConfig.enabled = true;
        FCMService.init(this);
        PushDispatcher.register("gcm", new PushListener(this));
        DeviceUtil.init();
        // Runs only when the running package id equals this literal.
        if ("com.wallpaper.parallax.live3d".equals(getPackageName())) {
            LiveWallpaperTracker.getInstance().init(this);
        }
        initKochava();
    }

}
