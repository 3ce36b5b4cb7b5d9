package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import adsdk.view.NativeAdLayout;

/**
 * Native ad container of the layouts; binding and loading come from NativeAdLayout.
 */
public class INativeControllerView extends NativeAdLayout {

    public INativeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
