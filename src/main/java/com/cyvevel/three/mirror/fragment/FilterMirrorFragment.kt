/*
 * Horizontal filter picker for MirrorActivity, using a FilterMirrorAdapter that builds its own
 * items. Picking one of the first four items selects it and passes the item itself to
 * updateFilter. Later items call showVip() first, and clickPosition holds the choice until
 * fragmentAdClose() applies it. The click handler and that callback share only this index.
 */
package com.cyvevel.three.mirror.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.MirrorActivity
import com.cyvevel.three.mirror.ad.AdFragment
import com.cyvevel.three.mirror.adapter.FilterMirrorAdapter
import kotlinx.android.synthetic.main.fragment_filter_mirror.*

/**
 * 滤镜
 */
class FilterMirrorFragment(private val activity: MirrorActivity) : AdFragment() {
    private lateinit var adapter: FilterMirrorAdapter
    // Index of the last clicked item, stored before showVip runs so that fragmentAdClose can apply
    // it.
    private var clickPosition = 0
    override fun getLayoutId(): Int = R.layout.fragment_filter_mirror

    override fun initKotlinWidget() {
        adapter = FilterMirrorAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            clickPosition = position
            // Position 4 and above is gated, so four items are free.
            if (clickPosition > 3) { //vip
                showVip()
            } else {
                adapter.updateSelected(clickPosition)
                activity.updateFilter(adapter.getItem(clickPosition))
            }
        }
        recycler_filter.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = adapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    // Selects and applies the stored item after the ad closes. With no earlier click, this is item
    // 0.
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        adapter.updateSelected(clickPosition)
        activity.updateFilter(adapter.getItem(clickPosition))
    }

}
