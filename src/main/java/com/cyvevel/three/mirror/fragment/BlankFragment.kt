/*
 * Inflates the fragment_blank layout and attaches no listeners or behaviour to it.
 */
package com.cyvevel.three.mirror.fragment

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseFragment

class BlankFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_blank

    override fun initKotlinWidget() {

    }

}
