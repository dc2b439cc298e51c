// Stand-in for com.zero.magicshow (camera + GL renderer library), which is not served: only the members this app calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * No camera: draws the filter's thumb colour (dark grey while paused) and a label with the filter
 * name, beauty level and "paused"; when mirrored the label and the marker circle are drawn flipped.
 */
public class MagicCameraView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MagicFilterType filter = MagicFilterType.NONE;
    private int beautyLevel;
    private boolean previewing = true, mirrored;

    public MagicCameraView(Context context, int type) {
        super(context);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public void mirrorImage(boolean mirror) {
        mirrored = mirror;
        invalidate();
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
        invalidate();
    }

    public MagicFilterType getFilter() {
        return filter;
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
        invalidate();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setPreviewing(boolean on) {
        previewing = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(previewing ? getContext().getColor(FilterTypeHelper.FilterType2Thumb(filter)) : Color.DKGRAY);
        paint.setColor(previewing ? Color.BLACK : Color.WHITE);
        canvas.save();
        if (mirrored) canvas.scale(-1, 1, getWidth() / 2f, 0);
        canvas.drawCircle(getWidth() / 4f, getHeight() / 3f, Math.min(getWidth(), getHeight()) / 10f, paint);
        canvas.drawText(FilterTypeHelper.FilterType2Name(filter) + "  beauty " + beautyLevel + (previewing ? "" : "  paused"),
                paint.getTextSize(), getHeight() / 2f, paint);
        canvas.restore();
    }
}
