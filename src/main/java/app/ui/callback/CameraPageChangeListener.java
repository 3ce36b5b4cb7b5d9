/*
 * Toggles the camera preview's left and right arrows as the pager scrolls, hiding the left arrow
 * on the first page and the right arrow on the third. The other two callbacks do nothing.
 */
package app.ui.callback;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

/**
 * 相机预览界面  View Pager 变化 监听
 */

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener {

    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            CameraPreviewActivity.getLeftArrow(activity).setVisibility(View.GONE);
        } else if (position == 1) {
            CameraPreviewActivity.getLeftArrow(activity).setVisibility(View.VISIBLE);
            CameraPreviewActivity.getRightArrow(activity).setVisibility(View.VISIBLE);
        } else if (position == 2) {
            CameraPreviewActivity.getRightArrow(activity).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
    }
}
