// Stand-in for the Google Mobile Ads SDK's AdError; not the real library.
package com.google.android.gms.ads;

public class AdError {
}
