package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.fragment.CameraFragment;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import app.dialog.RatingDialog;
import app.dialog.SensorTipsDialog;
import app.ui.callback.FourDResponseCallback;
import app.wallpaper.list.ClockFragment;
import app.wallpaper.list.FourKFragment;
import app.wallpaper.main.core.store.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Main screen: the 4K, clock and camera sections in a ViewPager, so each fragment's
 * setUserVisibleHint fires as its page is shown.
 */
public class FourDActivity extends AppCompatActivity {

    private static FourDActivity instance;
    public ViewPager viewPager;
    public Fragment[] sections;
    public RatingDialog ratingDialog;
    public SensorTipsDialog sensorTipsDialog;
    public int ratingCount;

    public static FourDActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // no purchase flow exists here, so the 4K list runs as a non-VIP user
        sections = new Fragment[]{FourKFragment.newInstance(false), new ClockFragment(), CameraFragment.newInstance()};
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.main_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return sections[position];
            }

            @Override
            public int getCount() {
                return sections.length;
            }
        });
        setContentView(viewPager);
        ratingDialog = new RatingDialog(this);
        // A push tap may name the section to open by its position; a push topic is no position.
        String position = getIntent().getStringExtra("remote_fcm_push_item_postion");
        if (getIntent().getBooleanExtra("remote_fcm_push_enter", false) && position != null
                && !position.isEmpty() && TextUtils.isDigitsOnly(position)) {
            viewPager.setCurrentItem(Integer.parseInt(position));
        }
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
            sensorTipsDialog = new SensorTipsDialog(this);
            sensorTipsDialog.contactUsListener = this::showFeedback;
            sensorTipsDialog.show();
            // Reported until the server has answered once.
            if (!AppPrefs.getInstance().prefs.getBoolean("has_push_sensor_error", false)) {
                Map<String, String> params = new HashMap<>();
                params.put("pkgname", getPackageName());
                params.put("deviceModel", Build.MODEL);
                params.put("os", Build.VERSION.RELEASE);
                RetrofitNetwork.INSTANCE.getRequest().postSensorError(params).enqueue(new FourDResponseCallback(this));
            }
        }
    }

    /**
     * Opens the rating dialog straight at its feedback form.
     */
    public void showFeedback() {
        ratingDialog.show();
        ratingDialog.updateStage(0);
    }

    /**
     * Called after a wallpaper has been applied.
     */
    public void incrementRatingCount() {
        ratingCount++;
        if (!AppPrefs.getInstance().prefs.getBoolean("RATING_VALUE", false)) {
            ratingDialog.show();
        }
    }
}
