package com.melbelia.background.erasor.Utils;

public class Constant {

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    // Placeholder ids: put the real publisher and placement ids here before a release.
    public static final String admob_pub_id = "pub-0000000000000000";
    public static final String fb_native_id = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String fb_interstitial_id = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String fb_native_banner_id = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";

    public static final String remove_ads_sku = "remove_ads";

    public static final String privacy_policy_url = "https://sites.google.com/view/autocut-background-eraser-privacy";

    // True when My Work was opened from the start screen, false when opened from home.
    public static boolean work_is_from_start = false;
}
