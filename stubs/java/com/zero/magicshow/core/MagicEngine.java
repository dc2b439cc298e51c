// Stand-in for com.zero.magicshow (camera + GL renderer library), which is not served: only the members this app calls.
package com.zero.magicshow.core;

import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicCameraView;

/** Keeps every setting on its view, which draws it. */
public class MagicEngine {
    private final MagicCameraView view;

    private MagicEngine(MagicCameraView view) {
        this.view = view;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView view) {
            return new MagicEngine(view);
        }
    }

    public void setBeautyLevel(int level) {
        view.setBeautyLevel(level);
    }

    public void setFilter(MagicFilterType type) {
        view.setFilter(type);
    }

    public void startPreview() {
        view.setPreviewing(true);
    }

    public void stopPreview() {
        view.setPreviewing(false);
    }

    /** There is no camera lens to focus. */
    public void autoFocus() {
    }
}
