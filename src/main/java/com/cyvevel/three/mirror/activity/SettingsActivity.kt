/*
 * Builds the "My" screen: a name or login prompt at the top, a VIP entry, and a list of icon rows
 * whose click positions map to destinations. The name is redrawn whenever a UserEvent arrives on
 * EventBus. On one channel a sixth row toggles personalised ad recommendation through
 * TTAdManagerHolder, swapping its icon and showing a toast. The order in which icons are added
 * must stay in step with the position indices in the click handler.
 */
package com.cyvevel.three.mirror.activity

import android.graphics.Color
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.ad.TTAdManagerHolder
import com.cyvevel.three.mirror.adapter.SettingsAdapter
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.entity.event.UserEvent
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.ui.RegisterActivity
import com.cyvevel.three.mirror.loginAndVip.ui.UserActivity
import com.cyvevel.three.mirror.loginAndVip.ui.VipActivity

import kotlinx.android.synthetic.main.activity_settings.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity() {
    override fun init() {
        // Registration is what lets doEventMessage receive UserEvent posts.
        registerEventBus()

        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)

        showUserInfo()

        tv_personal.setOnClickListener { goPersonal() }
        iv_open_vip.setOnClickListener { goVip() }


        // Insertion order fixes positions 0 to 4, which the click handler maps to personal,
        // feedback, about, policy and agreement.
        val list = mutableListOf<Int>()
        list.add(R.mipmap.ic_mine_personal)
        list.add(R.mipmap.icon_set_feedback)
        list.add(R.mipmap.icon_set_about_us)
        list.add(R.mipmap.icon_set_privacy_policy)
        list.add(R.mipmap.icon_set_user_agreement)

        // The sixth row exists only on this channel, so position 5 in the click handler is
        // reachable only there.
        if ("vivo" == getString(R.string.channel)){
            // The icon reflects the stored recommendation state at the moment the screen is
            // created.
            if (TTAdManagerHolder.getNoticeState()){
                // 个性化推荐开启状态
                list.add(R.mipmap.icon_set_notice_open)
            }else{
                list.add(R.mipmap.icon_set_notice_close)
            }
        }

        val mineAdapter = SettingsAdapter(list)
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> goPersonal()
                1 -> startActivity<FeedbackActivity>()
                2 -> startActivity<AboutUsActivity>()
                3 -> PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
                4 -> PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
                // Reads the current state and writes its opposite. For example, if the state is
                // true, the row shows the closed icon and updateNotice(false) is stored. The icon
                // and the stored state therefore stay matched.
                5->{
                    if (TTAdManagerHolder.getNoticeState()){
                        mineAdapter.setData(position,R.mipmap.icon_set_notice_close)
                        TTAdManagerHolder.updateNotice(false)
                        Toast.makeText(this, "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    }else{
                        mineAdapter.setData(position,R.mipmap.icon_set_notice_open)
                        TTAdManagerHolder.updateNotice(true)
                        Toast.makeText(this, "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
        recycler_mine.layoutManager = LinearLayoutManager(this)
        recycler_mine.adapter = mineAdapter

    }

    /**
     * Logged-in users with loginType "1" see their username and other login types see their
     * nickName. Anyone not logged in sees a login/register prompt.
     */
    private fun showUserInfo() {
        if (UserManager.getInstance().isLogin) {
            val user = UserManager.getInstance().curUser
            if ("1" == user.loginType) {
                tv_personal.text = user.username
            } else {
                tv_personal.text = user.nickName
            }
        } else {
            tv_personal.text = "登录/注册"
        }
    }

    /**
     * Not logged in leads to RegisterActivity with false; goVip passes true in the same case.
     */
    private fun goPersonal() {
        if (UserManager.getInstance().isLogin) {
            startActivity<UserActivity>()
        } else {
            RegisterActivity.show(this, false)
        }
    }

    private fun goVip() {
        if (UserManager.getInstance().isLogin) {
            startActivity<VipActivity>()
        } else {
            RegisterActivity.show(this, true)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_settings
    }

    /**
     * 刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        // MAIN thread mode makes it safe to set TextView text here. Any UserEvent, whatever it
        // holds, re-renders the name.
        showUserInfo()
    }
}
