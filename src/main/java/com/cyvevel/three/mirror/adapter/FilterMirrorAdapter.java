/*
 * Shows every filter type in Constants.FILTER_TYPES as a thumbnail with a name label tinted in
 * that filter's color, using the images, names and colors FilterTypeHelper maps them to. The
 * selected index lives in selected and starts at 0. convert shows the overlay on the selected row,
 * with a 70% opaque background in the filter's color, and hides it on the other rows.
 * updateSelected moves the index and rebinds only the two rows that change. Indexes above 3 also
 * show the vip badge.
 */
package com.cyvevel.three.mirror.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvevel.three.mirror.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

/**
 * 滤镜列表
 */
public class FilterMirrorAdapter extends BaseQuickAdapter<MagicFilterType, BaseViewHolder> {

    private int selected = 0;

    public FilterMirrorAdapter() {
        // Arrays.asList gives a fixed-size view of the array, so the data list cannot grow or
        // shrink in place.
        super(R.layout.item_filter_mirror, Arrays.asList(Constants.FILTER_TYPES));
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.filter_thumb_image, FilterTypeHelper.FilterType2Thumb(item));
        TextView textView = helper.getView(R.id.filter_thumb_name);
        textView.setText(FilterTypeHelper.FilterType2Name(item));
        textView.setBackgroundColor(ContextCompat.getColor(getContext(), FilterTypeHelper.FilterType2Color(item)));


        int realPosition = getItemPosition(item);
        if (realPosition == selected) {
            // setGone false shows the overlay and true removes it from the layout entirely, so
            // unselected rows keep no space for it.
            helper.setGone(R.id.filter_thumb_selected, false);
            View view = helper.getView(R.id.filter_thumb_selected_bg);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), FilterTypeHelper.FilterType2Color(item)));
            view.setAlpha(0.7f);
        } else {
            helper.setGone(R.id.filter_thumb_selected, true);
        }
        helper.setVisible(R.id.filter_vip,realPosition>3);
    }


    public void updateSelected(int position) {
        if (selected == position) return;
        int lastSelect = selected;
        selected = position;
        notifyItemChanged(lastSelect);
        notifyItemChanged(selected);
    }

}
