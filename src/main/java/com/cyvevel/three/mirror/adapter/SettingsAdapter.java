/*
 * Shows each Integer in the list as an image resource in the iv_item_mine view of an item_settings
 * row, passing the value straight to setImageResource.
 */
package com.cyvevel.three.mirror.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvevel.three.mirror.R;

import java.util.List;

public class SettingsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public SettingsAdapter(List<Integer> data) {
        super(R.layout.item_settings,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item_mine,item);
    }
}
