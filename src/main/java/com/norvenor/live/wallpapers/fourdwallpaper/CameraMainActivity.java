/*
 * Shows the camera main layout, whose back view closes the activity; the static launch method
 * opens this screen from any Context.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.living3d.effect.wallpapers.R;

public class CameraMainActivity extends AppCompatActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);
        findViewById(R.id.iv_back).setOnClickListener(view -> CameraMainActivity.this.finish());
    }

    public static void launch(Context context)
    {
        context.startActivity(new Intent(context, CameraMainActivity.class));
    }
}
