/*
 * Shows the stored user's name and VIP status. loginType "1" shows username and any other value
 * shows nickName; the status line reads UserManager's isVip.
 */
package com.cyvevel.three.mirror.loginAndVip.ui

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.loginAndVip.UserManager
import kotlinx.android.synthetic.main.activity_user.*

/**
 * The signed-in account: its name and whether it is VIP.
 */
class UserActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_user

    override fun init() {
        topBar.setTitle("我的账号")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val user = UserManager.getInstance().curUser
        tv_user_name.text = if ("1" == user.loginType) user.username else user.nickName
        tv_user_vip.text = if (UserManager.getInstance().isVip) "VIP会员" else "普通用户"
    }
}
