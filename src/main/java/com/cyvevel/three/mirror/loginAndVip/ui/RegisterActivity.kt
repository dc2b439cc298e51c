/*
 * Drives the sign-up screen, where a user creates an account from a typed account name and
 * password or through WeChat authorization, then stores the returned user and closes. Typed input
 * goes through check, then register, which posts to the app server. The WeChat path runs a chain
 * of calls: wechatLogin gets an authorization code, getLoginMsgFromWx exchanges it for an openid
 * and access token, getLoginNickname fetches the profile, and registerWechat registers with the
 * openid. If the server reports that account already exists, login signs in instead. Each success
 * saves the user, posts a UserEvent and may open VipActivity when isBuy is set.
 */
package com.cyvevel.three.mirror.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyvevel.three.mirror.App
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PrivacyActivity
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.entity.event.UserEvent
import com.cyvevel.three.mirror.loginAndVip.MD5Util
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.WechatLogin
import com.cyvevel.three.mirror.loginAndVip.model.ApiModel
import com.cyvevel.three.mirror.loginAndVip.wechatpay.WechatLoginModel
import com.cyvevel.three.mirror.loginAndVip.wechatpay.WechatUserInfo

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.login_activity_register.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

/**
 * The layout views are reached through Kotlin synthetic properties, and registerBtnClick is the
 * single click handler that branches on which view was tapped.
 */
class RegisterActivity : BaseActivity() {
    /**
     * Read from the launching intent at the end of init, and passed on to LoginActivity. It
     * decides whether a non-VIP user is sent to VipActivity after a successful sign-up or login.
     */
    private var isBuy = false

    override fun init() {
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        // If the login screen started from here finishes with RESULT_OK, this screen closes too,
        // so the user does not return to sign-up after logging in.
        val turnLogin = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
        // The right-hand text button opens the password login screen and carries the current isBuy
        // flag with it.
        val loginButton = topBar.addRightTextButton("密码登录", R.id.top_bar_right_text)
        loginButton.setTextColor(Color.parseColor("#AEAEAE"))
        loginButton.setOnClickListener {
            val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            turnLogin.launch(intent)
        }
        // Registers the app with the WeChat SDK using the same app id that wechatLogin later
        // passes to WechatLogin.init.
        val wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxapi.registerApp("YOUR_WECHAT_APP_ID")
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Compares the tapped view with each known view in turn, and a view that matches none of them
     * does nothing. The two eye icons use isSelected as a shown or hidden flag, and the icon image
     * and transformation method change with it.
     */
    fun registerBtnClick(v: View) {
        if (v == passwordOp) {
            passwordOp.isSelected = !passwordOp.isSelected
            if (passwordOp.isSelected) {
                passwordOp.setImageResource(R.mipmap.login_password_show)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method re-renders the text, so the cursor is moved back
            // to the end of the current text.
            et_password.setSelection(et_password.length())
        } else if (v == password1Op) {
            password1Op.isSelected = !password1Op.isSelected
            if (password1Op.isSelected) {
                password1Op.setImageResource(R.mipmap.login_password_show)
                et_password1.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password1Op.setImageResource(R.mipmap.login_password_hide)
                et_password1.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_password1.setSelection(et_password1.length())
        } else if (v == register) {
            check()
        } else if (v == wechatLogin) {
            wechatLogin()
        } else if (v == agreeLayout) {
            // The agreement checkbox has no separate state. agree.isSelected is the value that
            // check and wechatLogin read before they let a request go out.
            agree.isSelected = !agree.isSelected
            if (agree.isSelected) {
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (v == privateRule) {
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        } else if (v == userRule) {
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one tip. For example,
     * account "abc12" (5 chars) stops at the length rule before the password is read. Only when
     * every check passes is register called.
     */
    private fun check() {
        val account = et_account.text.toString()
        if (account.isEmpty()) {
            showNormalTip(agreeLayout, "请输入账号")
            return
        }
        if (account.length < 6) {
            showNormalTip(agreeLayout, "账号的长度不能少于6个字符")
            return
        }
        val password = et_password.text.toString()
        if (password.isEmpty()) {
            showNormalTip(agreeLayout, "请输入密码")
            return
        }
        if (password.length < 6) {
            showNormalTip(agreeLayout, "密码的长度不能少于6个字符")
            return
        }
        // Compares the two password fields exactly, including case and spaces.
        if (password != et_password1.text.toString()) {
            showNormalTip(agreeLayout, "密码不一致")
            return
        }
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        register(account, password)
    }

    /**
     * Only the MD5 hash of the password is sent. The same hash is stored on the saved user, so the
     * plain password is never kept.
     */
    private fun register(name: String, pass: String) {
        showLoading("请稍后...")
        val pwd = MD5Util.md5(pass)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", pwd)
            .add("loginType", "1")
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(t: ApiModel) {
                    hideLoading()
                    // A code of 200 is success, 1 means the account already exists, and any other
                    // code shows the server message or a generic network tip when that message is
                    // empty.
                    if (t.code == 200) {
                        Toast.makeText(this@RegisterActivity, "注册成功", Toast.LENGTH_SHORT).show()
                        val user = t.obj
                        user.password = pwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(UserEvent())
                        // The VIP screen opens only when the user came from a purchase flow and
                        // the returned user has isVip equal to 0. This screen finishes either way.
                        if (isBuy) {
                            if (user.isVip == 0) {
                                startActivity<VipActivity>()
                            }
                        }
                        finish()
                    } else if (t.code == 1) {
                        showErrorTip(
                            agreeLayout, "账号已存在"
                        )
                    } else {
                        if (TextUtils.isEmpty(t.msg)) {
                            showErrorTip(
                                agreeLayout, "网络异常，请重试！"
                            )
                        } else {
                            showErrorTip(agreeLayout, t.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                // The loading dialog is hidden on transport or parsing errors, so it does not stay
                // on screen.
                override fun accept(t: Throwable) {
                    hideLoading()
                    showErrorTip(agreeLayout, "网络异常，请重试！")
                }
            })
    }

    /**
     * The agreement checkbox is checked here as well, because this path skips check.
     */
    private fun wechatLogin() {
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        // WechatLogin is initialised on every tap before getInstance is used, and the callback
        // receives the authorization code.
        WechatLogin.init(this, "YOUR_WECHAT_APP_ID")
        WechatLogin.getInstance()
            .wechatLogin(object : WechatLogin.WechatLoginResultCallBack {
                override fun onSuccess(code: String) {
                    getLoginMsgFromWx(code)
                }

                override fun onError() {
                    showNormalTip(agreeLayout, "登录失败")
                }

                override fun onCancel() {
                    showNormalTip(agreeLayout, "用户取消")
                }
            })
    }

    /**
     * Starts the loading dialog that stays up through getLoginNickname and registerWechat. On
     * success the dialog is not hidden here, because a later step in the chain hides it.
     */
    private fun getLoginMsgFromWx(code: String) {
        showLoading("正在登录...")
        RxHttp.get(
            String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code
            )
        )
            .asClass(WechatLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<WechatLoginModel> {
                // Passes the openid and access token from the token response straight to the
                // profile request.
                override fun accept(t: WechatLoginModel) {
                    getLoginNickname(t.openid, t.access_token)
                }
            }) { _ ->
                hideLoading()
                showNormalTip(agreeLayout, "登录失败，请重试")
            }
    }

    /**
     * Uses the user info endpoint with the token and openid from the previous step.
     */
    private fun getLoginNickname(openId: String, accessToken: String) {
        RxHttp.get(
            String.format(
                "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
                accessToken, openId
            )
        )
            .asClass(WechatUserInfo::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<WechatUserInfo> {
                override fun accept(t: WechatUserInfo) {
                    // A null or empty errcode is treated as a valid profile. Any other errcode
                    // ends the chain and hides the loading dialog.
                    if (t.errcode == null || t.errcode.isEmpty()) {
                        registerWechat(t)
                    } else {
                        hideLoading()
                        showNormalTip(agreeLayout, "登录失败，请重试")
                    }
                }
            }) { _ ->
                hideLoading()
                showNormalTip(agreeLayout, "登录失败，请重试")
            }
    }

    /**
     * Registers the WeChat user with loginType 2. The openid is the username and its MD5 hash is
     * the password, so the same values work again for login.
     */
    private fun registerWechat(userInfo: WechatUserInfo) {
        val pwd = MD5Util.md5(userInfo.openid)
        RxHttp.postForm("api/doRegister")
            .add("appid", "YOUR_APP_ID")
            .add("username", userInfo.openid)
            .add("pwd", pwd)
            .add("loginType", "2")
            .add("nickName", userInfo.nickname)
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(t: ApiModel) {
                    // hideLoading is called in each branch except code 1, where the dialog stays
                    // up until login answers.
                    if (t.code == 200) {
                        hideLoading()
                        Toast.makeText(this@RegisterActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user = t.obj
                        user.password = pwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(UserEvent())
                        if (isBuy) {
                            if (user.isVip == 0) {
                                startActivity<VipActivity>()
                            }
                        }
                        finish()
                    } else if (t.code == 1) {
                        // The account already exists, so the user is signed in instead. The openid
                        // is passed as the password because login hashes it itself, which gives
                        // the same MD5 value used for registration.
                        login(userInfo.openid, userInfo.openid)
                    } else {
                        hideLoading()
                        if (TextUtils.isEmpty(t.msg)) {
                            showErrorTip(agreeLayout, "网络异常，请重试！")
                        } else {
                            showErrorTip(agreeLayout, t.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    hideLoading()
                    showErrorTip(agreeLayout, "网络异常，请重试！")
                }
            })
    }


    /**
     * Posts to the login endpoint without a loginType. On success it saves the user, posts the
     * event and applies the same VIP rule as register.
     */
    private fun login(name: String, pass: String) {
        val pwd = MD5Util.md5(pass)
        RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", pwd)
            .add("packageName", App.getContext().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ApiModel> {
                override fun accept(t: ApiModel) {
                    // This hides the loading dialog that was left open by getLoginMsgFromWx and
                    // registerWechat.
                    hideLoading()
                    if (t.code == 200) {
                        Toast.makeText(this@RegisterActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user = t.obj
                        user.password = pwd
                        UserManager.getInstance().saveUser(user)
                        EventBus.getDefault().post(UserEvent())
                        if (isBuy) {
                            if (user.isVip == 0) {
                                startActivity<VipActivity>()
                            }
                        }
                        finish()
                    } else {
                        if (TextUtils.isEmpty(t.msg)) {
                            showErrorTip(agreeLayout, "网络异常，请重试！")
                        } else {
                            showErrorTip(agreeLayout, t.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    hideLoading()
                    showErrorTip(agreeLayout, "登录失败")
                }
            })
    }

    /**
     * Supplies the layout whose views the synthetic properties above refer to.
     */
    override fun getContentViewId(): Int {
        return R.layout.login_activity_register
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, isBuy: Boolean) {
            // Does nothing when context is null. Otherwise it starts this screen with isBuy as an
            // extra, which init reads.
            context?.startActivity<RegisterActivity>("isBuy" to isBuy)
        }
    }
}
