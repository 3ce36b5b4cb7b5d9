// Stand-in for the adsdk ad SDK's NativeAdLayout; not the real library.
package adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import adsdk.listener.AdEventListener;
import adsdk.request.AdRequest;

/**
 * Native ad container: loadAd fills it with the bound layout at once.
 */
public class NativeAdLayout extends FrameLayout {

    public int layoutId;

    public interface Interceptor {
    }

    public interface Handler {
    }

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercepter(Interceptor interceptor) {
    }

    public void setHandler(Handler handler) {
    }

    public void bindLayout(int layoutId, NativeViewIds viewIds) {
        this.layoutId = layoutId;
    }

    public void loadAd(Activity activity, AdRequest request, AdEventListener listener) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
