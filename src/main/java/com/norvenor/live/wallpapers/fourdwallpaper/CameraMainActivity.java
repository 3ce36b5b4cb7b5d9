package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.living3d.effect.wallpapers.R;

public class CameraMainActivity extends AppCompatActivity
{
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_camera_main);
        findViewById(R.id.iv_back).setOnClickListener(paramView -> CameraMainActivity.this.finish());
    }

    /**
     * Starts this activity with no extras. Its back arrow only finishes it, and no ad is involved.
     */
    public static void launch(Context paramContext)
    {
        paramContext.startActivity(new Intent(paramContext, CameraMainActivity.class));
    }
}
