/*
 * Chrome client for the game web view; JavaScript alerts go to the default WebChromeClient
 * handling, and the activity argument is not kept.
 */
package app.ui.callback;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

/**
 * 游戏预览界面 Web View 警告显示监听
 */

public class GameWebChromeClient extends WebChromeClient {

    public GameWebChromeClient(GameActivity activity) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
