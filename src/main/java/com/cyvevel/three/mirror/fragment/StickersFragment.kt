/*
 * Shows a fixed set of sticker images in a grid with three columns. Tapping a cell passes that
 * image's resource id to the activity's addStickers.
 */
package com.cyvevel.three.mirror.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.adapter.StickersAdapter
import com.cyvevel.three.mirror.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_stickers.*

class StickersFragment(private val activity: PictureEditActivity) : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_stickers

    override fun initKotlinWidget() {
        val adapter = StickersAdapter(getData())
        adapter.setOnItemClickListener { _, _, position ->
            activity.addStickers(adapter.getItem(position))
        }
        recycler_stickers.layoutManager = GridLayoutManager(context, 3)
        recycler_stickers.adapter = adapter
    }

    // The list order is the grid order: the 15 ids fill five rows of three, and the tapped
    // position maps back to an id here.
    private fun getData(): ArrayList<Int> {
        return arrayListOf(R.mipmap.da01, R.mipmap.da02, R.mipmap.da03, R.mipmap.da04,
                R.mipmap.da05, R.mipmap.da06, R.mipmap.da07, R.mipmap.da08,
                R.mipmap.da09, R.mipmap.da10, R.mipmap.da11, R.mipmap.da12,
                R.mipmap.da13, R.mipmap.da14, R.mipmap.da15)
    }
}
