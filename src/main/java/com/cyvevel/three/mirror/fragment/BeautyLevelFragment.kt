/*
 * Turns a six-button radio group into beauty levels 0 through 5 and passes each one to the hosting
 * MirrorActivity, which comes in through the constructor. Each checked change forwards its level
 * at once, and an unmatched id does nothing.
 */
package com.cyvevel.three.mirror.fragment

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.MirrorActivity
import com.cyvevel.three.mirror.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_beauty_level.*

//美化等级
class BeautyLevelFragment(private val mirrorActivity: MirrorActivity) :
    BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_beauty_level
    override fun initKotlinWidget() {
        rg_beauty_level.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Levels start at 0, so each button's level is its position minus one.
                R.id.rb_beauty_level1 -> mirrorActivity.setBeautyLevel(0)
                R.id.rb_beauty_level2 -> mirrorActivity.setBeautyLevel(1)
                R.id.rb_beauty_level3 -> mirrorActivity.setBeautyLevel(2)
                R.id.rb_beauty_level4 -> mirrorActivity.setBeautyLevel(3)
                R.id.rb_beauty_level5 -> mirrorActivity.setBeautyLevel(4)
                R.id.rb_beauty_level6 -> mirrorActivity.setBeautyLevel(5)
            }
        }
    }

}
