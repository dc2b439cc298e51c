/*
 * Shows each Integer in the list as an image resource in the iv_item view of an item_stickers row.
 */
package com.cyvevel.three.mirror.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvevel.three.mirror.R;

import java.util.List;

public class StickersAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public StickersAdapter(List<Integer> data) {
        super(R.layout.item_stickers,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item,item);
    }
}
