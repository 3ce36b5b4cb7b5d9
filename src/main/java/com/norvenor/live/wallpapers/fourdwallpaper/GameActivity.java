/*
 * Opens the URL passed as "game_url" in a WebView with JavaScript enabled. GameWebViewClient and
 * GameWebChromeClient each receive the activity and reach its loading and fail layouts through the
 * static getters.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.living3d.effect.wallpapers.R;

import app.ui.callback.GameWebChromeClient;
import app.ui.callback.GameWebViewClient;

/**
 * Plays one game in a WebView, with loading and fail layouts driven by GameWebViewClient.
 */
public class GameActivity extends AppCompatActivity {

    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public WebView webView;

    /**
     * The URL is carried under "game_url", the same key onCreate reads back.
     */
    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, GameActivity.class).putExtra("game_url", url));
    }

    public static LinearLayout getLoadingLayout(GameActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getLoadFailLayout(GameActivity activity) {
        return activity.loadFailLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        webView = findViewById(R.id.web_view);
        // JavaScript and both clients are set before loadUrl, so the first page load already runs
        // under them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameWebViewClient(this));
        webView.setWebChromeClient(new GameWebChromeClient(this));
        webView.loadUrl(getIntent().getStringExtra("game_url"));
    }
}
