/*
 * Tests the rows of the settings list: account, feedback, about, privacy policy, user agreement,
 * and the personalised-ads switch. Settings is always opened from a fresh home screen, and rows
 * are clicked by position. page opens PrivacyActivity for a row and waits until its
 * ProgressWebView has a loaded URL or inline HTML. It then calls onPageFinished on the client
 * itself.
 */
package com.cyvevel.three.mirror

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevel.three.mirror.activity.AboutUsActivity
import com.cyvevel.three.mirror.activity.FeedbackActivity
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.PrivacyActivity
import com.cyvevel.three.mirror.activity.SettingsActivity
import com.cyvevel.three.mirror.adapter.SettingsAdapter
import com.cyvevel.three.mirror.entity.event.UserEvent
import com.cyvevel.three.mirror.loginAndVip.LoginConfig
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.model.User
import com.cyvevel.three.mirror.loginAndVip.ui.RegisterActivity
import com.cyvevel.three.mirror.loginAndVip.ui.UserActivity
import com.cyvevel.three.mirror.view.ProgressWebView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class SettingsTest : AppTest() {
    private fun settings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.iv_main_settings).performClick()
        return next(main, SettingsActivity::class.java)
    }

    private fun SettingsActivity.item(position: Int) = clickItem(findViewById<RecyclerView>(R.id.recycler_mine), position)

    /** Opens a policy page from Settings and finishes loading it. */
    private fun page(position: Int): ProgressWebView {
        val settings = settings()
        settings.item(position)
        val web = next(settings, PrivacyActivity::class.java).findViewById<ProgressWebView>(R.id.webView)
        // The policy may come back as inline HTML or as a bundled URL, so either one counts as
        // loaded.
        waitUntil { shadowOf(web).lastLoadedUrl != null || shadowOf(web).lastLoadDataWithBaseURL != null }
        // lastLoadedUrl is null when the page was loaded as data.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return web
    }

    @Test
    fun showsTheAccountAndRefreshesOnUserEvent() {
        val settings = settings()
        val personal = settings.findViewById<TextView>(R.id.tv_personal)
        // With no user, the row shows the log-in label and opens registration.
        assertEquals("登录/注册", personal.text)
        settings.item(0)
        next(settings, RegisterActivity::class.java)

        // The user is saved and a UserEvent is posted; only after idling must the row show the
        // username.
        UserManager.getInstance().saveUser(User().apply { username = "alice01"; nickName = "Alice"; loginType = "1" })
        EventBus.getDefault().post(UserEvent())
        idle()
        assertEquals("alice01", personal.text)
        settings.item(0)
        val user = next(settings, UserActivity::class.java)
        assertEquals("alice01", user.findViewById<TextView>(R.id.tv_user_name).text)
        // A user built without VIP fields shows the ordinary-user label.
        assertEquals("普通用户", user.findViewById<TextView>(R.id.tv_user_vip).text)
    }

    @Test
    fun feedbackThanksAndCloses() {
        val settings = settings()
        settings.item(1)
        val feedback = next(settings, FeedbackActivity::class.java)
        // Submitting with the fields left empty still thanks the user and finishes.
        feedback.findViewById<View>(R.id.submit).performClick()
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun aboutShowsVersionAndServiceQQ() {
        val settings = settings()
        settings.item(2)
        val about = next(settings, AboutUsActivity::class.java)
        assertEquals("V1.5", about.findViewById<TextView>(R.id.tv_app_version).text)
        assertEquals("客服QQ: ${LoginConfig.ServiceQQ}", about.findViewById<TextView>(R.id.tv_customer_service).text)
    }

    @Test
    fun policyComesFromTheServerAndAgreementFromTheApp() {
        val policy = page(3)
        // Row 3 gets HTML data from the server. Row 4 loads the bundled agreement and then runs a
        // script that sets its notice.
        val data = shadowOf(policy).lastLoadDataWithBaseURL.data
        assertTrue(data.contains("<h2>隐私政策</h2>") && data.contains("<p>本应用的镜子功能需要使用您设备的相机"))
        val agreement = page(4)
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(agreement).lastLoadedUrl)
        assertTrue(shadowOf(agreement).lastEvaluatedJavascript.startsWith("setNotice('3.若您不想接受个性化广告服务"))
    }

    @Test
    fun policyFallsBackToTheBundledPage() {
        // Removing the policy file sends row 3 to the bundled page, and stopping the server does
        // the same.
        File(data, "policy/com.cyvevel.three.mirror.html").delete()
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page(3)).lastLoadedUrl)
        server.stop()
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page(3)).lastLoadedUrl)
    }

    @Test
    fun personalisedAdsItemFlipsAndIsKept() {
        // getItem(5) is compared to icon ids, so it yields row 5's current icon.
        fun SettingsActivity.noticeIcon() = (findViewById<RecyclerView>(R.id.recycler_mine).adapter as SettingsAdapter).getItem(5)
        val settings = settings()
        assertEquals(R.mipmap.icon_set_notice_open, settings.noticeIcon())
        settings.item(5)
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.icon_set_notice_close, settings.noticeIcon())
        // A second Settings screen also shows the closed icon, so the choice outlives the first
        // activity.
        assertEquals(R.mipmap.icon_set_notice_close, settings().noticeIcon())
    }
}
