/*
 * Keeps the game web view's loading and failure layouts in step with page loads. The loading
 * layout appears when a page starts and hides once the page first becomes visible, and a load
 * error swaps it for the failure layout. Links are opened inside the same web view.
 */
package app.ui.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

/**
 * 游戏预览界面 Web View 网络状态监听
 */

public class GameWebViewClient extends WebViewClient {

    public final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (GameActivity.getLoadingLayout(activity).getVisibility() == View.GONE) {
            GameActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url){
        super.onPageCommitVisible(view, url);
        // This callback fires once the new page's content starts to become visible, earlier than
        // onPageFinished, so the loader goes away as soon as something can be seen.
        if (GameActivity.getLoadingLayout(activity).getVisibility() == View.VISIBLE) {
            GameActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation inside this web view instead of
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Acts only while loading is showing and the failure layout is hidden, so repeated errors
        // for one page swap the layouts once, and an error after the page became visible leaves
        // them alone.
        if (GameActivity.getLoadingLayout(activity).getVisibility() == View.VISIBLE && GameActivity.getLoadFailLayout(activity).getVisibility() == View.GONE) {
            GameActivity.getLoadFailLayout(activity).setVisibility(View.VISIBLE);
            GameActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        }
    }
}
