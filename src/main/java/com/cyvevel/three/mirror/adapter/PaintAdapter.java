/*
 * Shows a list of color ints as swatches in item_paint. The last entry is drawn with the
 * item_paint_more layout through view type 1 and is never colored.
 */
package com.cyvevel.three.mirror.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvevel.three.mirror.R;

import java.util.List;

public class PaintAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public PaintAdapter(List<Integer> data) {
        super(R.layout.item_paint,data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Type 1 marks the last position; e.g. with 8 items, position 7 gets the item_paint_more
        // layout.
        if(position==getItemCount()-1){
            return 1;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if(viewType==1){
            return createBaseViewHolder(parent,R.layout.item_paint_more);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The position is found from the item itself, and the last row is skipped because its
        // layout is item_paint_more.
        int p = getItemPosition(item);
        if(p!=getItemCount()-1){
            helper.setBackgroundColor(R.id.v_item,item);
        }

    }
}
