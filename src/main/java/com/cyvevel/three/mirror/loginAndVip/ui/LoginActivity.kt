/*
 * Password log-in screen. check makes sure both fields are filled, then login sends the account
 * and the MD5 of the password. On code 200 it saves the user, posts a UserEvent and closes. isBuy,
 * read from the intent in init, sends a newly signed-in non-VIP user on to the VIP page.
 */
package com.cyvevel.three.mirror.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.cyvevel.three.mirror.App
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.entity.event.UserEvent
import com.cyvevel.three.mirror.loginAndVip.MD5Util
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.model.ApiModel
import kotlinx.android.synthetic.main.login_activity_login.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

/**
 * Password log-in; on success it finishes with RESULT_OK, which also closes RegisterActivity.
 */
class LoginActivity : BaseActivity() {
    private var isBuy = false

    override fun getContentViewId(): Int = R.layout.login_activity_login

    override fun init() {
        topBar.setTitle("密码登录")
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        // False when the starting intent carries no such extra.
        isBuy = intent.getBooleanExtra("isBuy", false)
        login.setOnClickListener { check() }
    }

    private fun check() {
        val name = et_account.text.toString()
        val pass = et_password.text.toString()
        // Each empty field shows its own tip on the log-in button and returns before any request
        // is made.
        if (name.isEmpty()) {
            showNormalTip(login, "请输入账号")
            return
        }
        if (pass.isEmpty()) {
            showNormalTip(login, "请输入密码")
            return
        }
        login(name, pass)
    }

    private fun login(name: String, pass: String) {
        showLoading("正在登录...")
        val pwd = MD5Util.md5(pass)
        // RxLife delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", pwd)
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ t ->
                hideLoading()
                if (t.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user = t.obj
                    // The saved user keeps the hash that was sent, not the typed text.
                    user.password = pwd
                    UserManager.getInstance().saveUser(user)
                    // Posted after saving, so subscribers already see the new user through
                    // UserManager.
                    EventBus.getDefault().post(UserEvent())
                    // Only isVip 0 opens the VIP page here, and only when the screen was opened
                    // for buying.
                    if (isBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // A non-200 code shows the server's msg, or a generic network message when msg
                    // is empty.
                    showErrorTip(login, if (TextUtils.isEmpty(t.msg)) "网络异常，请重试！" else t.msg)
                }
            }, {
                hideLoading()
                // A request error shows a fixed failure tip; hideLoading runs on both the success
                // and the error path.
                showErrorTip(login, "登录失败")
            })
    }
}
