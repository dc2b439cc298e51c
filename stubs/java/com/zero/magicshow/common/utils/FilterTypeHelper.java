// Stand-in for com.zero.magicshow (camera + GL renderer library), which is not served: only the members this app calls.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import static android.R.color.*;

/** Framework colour ids (this stand-in has no R): a light one for the thumb, a dark one behind the name. */
public class FilterTypeHelper {
    private static final String[] NAMES = {"原图", "美白", "自然", "温暖", "清新", "浪漫", "樱花", "日落", "黑白", "复古", "甜美"};
    private static final int[] THUMBS = {darker_gray, holo_blue_light, holo_green_light, holo_red_light, holo_orange_light, holo_blue_bright};
    private static final int[] COLORS = {black, holo_blue_dark, holo_green_dark, holo_red_dark, holo_orange_dark, holo_purple};

    // NONE has its own colours; the other kinds cycle through the remaining five.
    private static int index(MagicFilterType type) {
        return type.ordinal() == 0 ? 0 : 1 + (type.ordinal() - 1) % 5;
    }

    public static int FilterType2Thumb(MagicFilterType type) {
        return THUMBS[index(type)];
    }

    public static String FilterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }

    public static int FilterType2Color(MagicFilterType type) {
        return COLORS[index(type)];
    }
}
