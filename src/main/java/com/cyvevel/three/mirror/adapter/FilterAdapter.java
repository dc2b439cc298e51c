/*
 * Binds FilterModel items into item_filter rows, each with its icon and name, paints the selected
 * row's label orange and the others white, and shows the vip badge from index 4 on. currentCheck
 * holds the selected index, starting at 0. updateCheck moves it and rebinds only the old and new
 * rows, and convert reads it on every bind.
 */
package com.cyvevel.three.mirror.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvevel.three.mirror.R;
import com.cyvevel.three.mirror.entity.FilterModel;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter,data);
    }

    private int currentCheck = 0;
    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        helper.setImageResource(R.id.iv_item,item.getIconId());
        TextView textView = helper.getView(R.id.tv_item);
        textView.setText(item.getName());

        int realPosition = getItemPosition(item);

        if(currentCheck==realPosition){
            textView.setBackgroundColor(Color.parseColor("#FF8000"));
        }else{
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        //vip位置 设置vip
        helper.setVisible(R.id.filter_vip,realPosition>3);
    }

    public void updateCheck(int position){
        if(currentCheck==position){
            return;
        }
        int lastSelect = currentCheck;
        currentCheck = position;
        // Notifying both rows lets the old row repaint white and the new row orange; e.g. moving
        // from 0 to 2 rebinds rows 0 and 2 only.
        notifyItemChanged(lastSelect);
        notifyItemChanged(currentCheck);
    }
}
