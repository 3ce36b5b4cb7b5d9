// Stand-in for the Google Mobile Ads SDK's MobileAds; not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static class Settings {
    }

    public static void initialize(Context context, String appId, Settings settings) {
    }
}
