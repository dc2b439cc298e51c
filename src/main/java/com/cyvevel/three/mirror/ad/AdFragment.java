package com.cyvevel.three.mirror.ad;

import com.cyvevel.three.mirror.base.BaseFragment;

/**
 * A panel with gated items: showVip ends in fragmentAdClose.
 */
public abstract class AdFragment extends BaseFragment {
    public void showVip() {
        AdManager.getInstance().showVip(requireActivity(), this::fragmentAdClose);
    }

    public void fragmentAdClose() {
    }
}
