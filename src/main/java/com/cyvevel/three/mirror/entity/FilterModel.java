/*
 * Immutable entry that pairs an icon resource id and a display name with the filter type the
 * editor applies; all three are set once in the constructor and afterwards only read.
 */
package com.cyvevel.three.mirror.entity;

import com.muzhi.camerasdk.library.filter.util.ImageFilterTools;

/** One entry of the picture editor's filter list. */
public class FilterModel {
    private final int iconId;
    private final String name;
    private final ImageFilterTools.FilterType filterType;

    public FilterModel(int iconId, String name, ImageFilterTools.FilterType filterType) {
        this.iconId = iconId;
        this.name = name;
        this.filterType = filterType;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public ImageFilterTools.FilterType getFilterType() {
        return filterType;
    }
}
