/*
 * Shows a fixed about screen: a titled top bar whose back button closes the page, the launcher
 * icon drawn through Glide with rounded corners, and version, contact and working-hours text.
 * Everything is set once inside init, and nothing on the page is refreshed after that.
 */
package com.cyvevel.three.mirror.activity

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.loginAndVip.LoginConfig

class AboutUsActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_about_us

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("关于我们")
        // The back button calls onBackPressed rather than finish, so it follows the same path as a
        // hardware back press, including any override in the activity chain.
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }

        // RoundedCorners(15) rounds the icon's corners with a 15-pixel radius before Glide puts it
        // into the image view.
        Glide.with(this).load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15))).into(findViewById<ImageView>(R.id.iv_about_us))

        findViewById<TextView>(R.id.tv_app_version).text = "V1.5"
        // The contact line reads LoginConfig.ServiceQQ each time init runs, so a change there
        // shows up on the next visit to this page.
        findViewById<TextView>(R.id.tv_customer_service).text = "客服QQ: ${LoginConfig.ServiceQQ}"
        findViewById<TextView>(R.id.tv_service_des).text =
            "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
    }
}
