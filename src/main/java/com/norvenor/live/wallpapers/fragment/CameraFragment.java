/*
 * Camera tab fragment. Two tiles open CameraPreviewActivity with the back or front camera, but
 * only after confirming the device has a camera facing that way and holding the camera permission.
 * Two recommendation tiles open fixed store links with ACTION_VIEW. A native ad loads when ad_on
 * is set. Most visible actions log the same event to both Analytics and AnalyticsExtra.
 */
package com.norvenor.live.wallpapers.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.INativeControllerView;

import app.ads.AdUnits;
import app.common.analytics.Analytics;
import app.common.analytics.AnalyticsExtra;
import app.wallpaper.list.AdBaseFragment;

public class CameraFragment extends AdBaseFragment implements View.OnClickListener{

    private static final String EMOJI_KEYBOARD_URL = "https://play.google.com/store/apps/details?id=com.efficient.emojis.keyboards&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera";
    private static final String NEW_EMOJI_URL = "https://play.google.com/store/apps/details?id=com.newfunny.emojis&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera";

    /**
     * Remembers the requested facing so that, after a permission grant, onRequestPermissionsResult
     * launches the same camera.
     */
    public int cameraFacing;
    public INativeControllerView nativeAdView;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView(R.id.fl_camera_back_wallpaper).setOnClickListener(this);
        findView(R.id.fl_camera_front_wallpaper).setOnClickListener(this);
        findView(R.id.iv_item_new_emoji).setOnClickListener(this);
        findView(R.id.iv_item_emoji_keyboard).setOnClickListener(this);
        // The recommendation row follows camera_page_app_recommend_control and is hidden when it
        // is false.
        findView(R.id.ll_recommend).setVisibility(GrayStatus.camera_page_app_recommend_control? View.VISIBLE : View.GONE);
        nativeAdView = (INativeControllerView) findView(R.id.fl_native_ad_container);
        String packageName = getContext().getPackageName();
        // The title row is shown only for one specific application id; other builds keep the
        // layout's default visibility.
        if (packageName.equals("com.parallax.live3d.wallpapers.hd.game.android")) {
            findView(R.id.ll_camera_title).setVisibility(View.VISIBLE);
        }
        initInterstitial(AdUnits.INTERSTITIAL_4K);
        // The native ad view is bound and loaded only when ads are enabled; otherwise the
        // container is left unloaded.
        if (GrayStatus.ad_on) {
            AdUnits.bindAdView(nativeAdView, "", "banner_camera_click_control", R.layout.layout_native_ad_setting);
            nativeAdView.loadAd(getActivity(), AdUnits.buildIndexedRequest(AdUnits.NATIVE_SETTING, 1), null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnalyticsExtra.getInstance().logEvent("camera_page_show");
            Analytics.getInstance().logEvent("camera_page_show");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_camera_back_wallpaper:
                AnalyticsExtra.getInstance().logEvent("camera_page_transparent_click");
                Analytics.getInstance().logEvent("camera_page_transparent_click");
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.fl_camera_front_wallpaper:
                AnalyticsExtra.getInstance().logEvent("camera_page_mirror_click");
                Analytics.getInstance().logEvent("camera_page_mirror_click");
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.iv_item_emoji_keyboard:
                AnalyticsExtra.getInstance().logEvent("camera_page_keyboard_click");
                Analytics.getInstance().logEvent("camera_page_keyboard_click");
                openUrl(getContext(), EMOJI_KEYBOARD_URL);
                break;
            case R.id.iv_item_new_emoji:
                AnalyticsExtra.getInstance().logEvent("camera_page_emoji_click");
                Analytics.getInstance().logEvent("camera_page_emoji_click");
                openUrl(getContext(), NEW_EMOJI_URL);
                break;
            default:
                break;
        }
    }


    /**
     * Uses an implicit view intent, so the system picks a handler. When none exists, the
     * ActivityNotFoundException is printed and nothing opens.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scans every camera for one whose facing matches type. For example, a back request on a
     * device whose only camera faces front finds no match and shows the toast. Below Gingerbread
     * no scan runs, canSwitch stays false, and the toast is shown as well.
     */
    public final void openCamera(int type) {
        cameraFacing = type;
        boolean canSwitch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (type == cameraInfo.facing) {
                    canSwitch = true;
                    break;
                }
            }
        }
        if (canSwitch) {
            // Permission code 454 is matched in onRequestPermissionsResult, which launches with
            // the stored cameraFacing.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 454);
            } else {
                // Launches the preview with request code 8.
                CameraPreviewActivity.launch(this, 8, type);
            }
        } else {
            Toast.makeText(getContext(), "This function is not supported because your phone has no front facing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty, so results returned by the camera preview are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty grantResults array shows a toast. A grant launches the preview with
        // the facing saved by openCamera.
        switch (requestCode) {
            case 454:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraPreviewActivity.launch(this, 8, cameraFacing);
                } else {
                    Toast.makeText(getContext(), "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
