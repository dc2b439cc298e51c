/*
 * Builds the list of picture filters the editor offers. Each entry pairs a thumbnail resource and
 * a label with one of the filter kinds that BeautifyImageView.addFilter maps to a colour matrix.
 */
package com.cyvevel.three.mirror.util;

import com.cyvevel.three.mirror.R;
import com.cyvevel.three.mirror.entity.FilterModel;
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class ThisUtils {
    /** One entry per filter kind, NORMAL first; FilterAdapter marks entries after the fourth as VIP. */
    public static List<FilterModel> getEffectList() {
        // A new list is built on each call, so a caller may reorder or trim its copy without
        // affecting other callers.
        List<FilterModel> list = new ArrayList<>();
        list.add(new FilterModel(R.mipmap.filter_normal, "原图", FilterType.NORMAL));
        list.add(new FilterModel(R.mipmap.filter_grayscale, "黑白", FilterType.GRAYSCALE));
        list.add(new FilterModel(R.mipmap.filter_sepia, "怀旧", FilterType.SEPIA));
        list.add(new FilterModel(R.mipmap.filter_invert, "反色", FilterType.INVERT));
        list.add(new FilterModel(R.mipmap.filter_warm, "暖色", FilterType.WARM));
        list.add(new FilterModel(R.mipmap.filter_cool, "冷色", FilterType.COOL));
        list.add(new FilterModel(R.mipmap.filter_bright, "明亮", FilterType.BRIGHT));
        list.add(new FilterModel(R.mipmap.filter_contrast, "对比", FilterType.CONTRAST));
        return list;
    }
}
