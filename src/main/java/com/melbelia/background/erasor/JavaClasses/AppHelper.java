package com.melbelia.background.erasor.JavaClasses;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.melbelia.background.erasor.R;

/**
 * The state the screens hand to each other, and the picker lists of the background editor.
 */
public class AppHelper {

    public static Bitmap BackRoundImage;
    public static Uri BackRoundImageuri;
    public static Bitmap cropimg;
    public static Bitmap custom_backimage;
    public static Bitmap CombineImage_final;
    public static Uri Sharable_uri;
    public static boolean customback = false;
    // 0 landscape, 1 portrait.
    public static int orientation_image = 1;
    public static int bgcolorcode = Color.BLACK;
    public static String fonttxt = "Text";

    // Row 0 of each background list opens camera or gallery.
    public static int[] loaddata_Background_portrait = {R.drawable.bg_own_photo,
            R.drawable.bg_portrait_1, R.drawable.bg_portrait_2, R.drawable.bg_portrait_3};
    public static int[] loaddata_Background_land = {R.drawable.bg_own_photo,
            R.drawable.bg_landscape_1, R.drawable.bg_landscape_2, R.drawable.bg_landscape_3};

    // Row 0 opens the colour picker; the others are colour resources.
    public static int[] colors = {R.drawable.color_pick, R.color.palette_red, R.color.palette_orange,
            R.color.palette_yellow, R.color.palette_green, R.color.palette_blue, R.color.palette_purple,
            R.color.palette_black};

    // Row 0 removes the overlay.
    public static int[] Overlay = {R.drawable.overlay_none,
            R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3};

    public static int[] stickers = {R.drawable.sticker_1, R.drawable.sticker_2,
            R.drawable.sticker_3, R.drawable.sticker_4};
}
