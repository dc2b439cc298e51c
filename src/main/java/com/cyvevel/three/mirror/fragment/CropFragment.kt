/*
 * Crop toolbar for PictureEditActivity. The cancel and confirm buttons call the activity's
 * closeCrop and crop, and a six-option radio group chooses the aspect ratio passed to setCrop. The
 * fragment keeps no crop state of its own; every choice goes straight to the activity.
 */
package com.cyvevel.three.mirror.fragment

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.base.BaseFragment
import com.yyx.beautifylib.view.CropImageView
import kotlinx.android.synthetic.main.fragment_crop.*

/**
 * 裁剪编辑
 */
class CropFragment(private val activity: PictureEditActivity) : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_crop

    override fun initKotlinWidget() {

        ib_crop_cancel.setOnClickListener { activity.closeCrop() }
        ib_crop_sure.setOnClickListener { activity.crop() }

        // In button order the ratios are free, 1:1, 4:3, 3:4, 16:9 and 9:16. An unknown id is
        // ignored.
        rg_crop.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_crop1 -> activity.setCrop(CropImageView.CropMode.RATIO_FREE)
                R.id.rb_crop2 -> activity.setCrop(CropImageView.CropMode.RATIO_1_1)
                R.id.rb_crop3 -> activity.setCrop(CropImageView.CropMode.RATIO_4_3)
                R.id.rb_crop4 -> activity.setCrop(CropImageView.CropMode.RATIO_3_4)
                R.id.rb_crop5 -> activity.setCrop(CropImageView.CropMode.RATIO_16_9)
                R.id.rb_crop6 -> activity.setCrop(CropImageView.CropMode.RATIO_9_16)

            }
        }
    }
}
