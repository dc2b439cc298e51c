/*
 * Horizontal filter picker for PictureEditActivity, built from ThisUtils.getEffectList(). Picking
 * one of the first four items marks it and applies its filterType at once. Later items call
 * showVip() first, and the stored clickPosition is applied only when fragmentAdClose() runs.
 * clickPosition is the state that links the click handler to that callback.
 */
package com.cyvevel.three.mirror.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.ad.AdFragment
import com.cyvevel.three.mirror.adapter.FilterAdapter
import com.cyvevel.three.mirror.util.ThisUtils
import kotlinx.android.synthetic.main.fragment_filter.*

class FilterFragment(private val activity: PictureEditActivity) : AdFragment() {

    private lateinit var adapter: FilterAdapter
    // Index of the last clicked item, read by fragmentAdClose. It is set before showVip is called.
    private var clickPosition = 0

    override fun getLayoutId(): Int = R.layout.fragment_filter

    override fun initKotlinWidget() {
        adapter = FilterAdapter(ThisUtils.getEffectList())
        adapter.setOnItemClickListener { _, _, position ->
            clickPosition = position
            // Indices 0 to 3 are free. Index 4 and above go through showVip instead of applying.
            if (clickPosition > 3) { //vip
                showVip()
            } else {
                adapter.updateCheck(clickPosition)
                activity.updateFilter(adapter.getItem(clickPosition).filterType)
            }
        }
        recycler_filter.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = adapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    // Applies the remembered item once the ad closes. If nothing was clicked yet, item 0 is
    // applied.
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        adapter.updateCheck(clickPosition)
        activity.updateFilter(adapter.getItem(clickPosition).filterType)
    }

}
