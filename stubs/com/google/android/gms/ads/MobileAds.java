// Stand-in for Google Mobile Ads (the ad service is not rebuilt): lets the game's ad code run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
