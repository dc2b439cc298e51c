/*
 * Robolectric tests of the VIP screen, opened from Settings against the test server. They check
 * how plan prices are shown, that an unpaid WeChat payment keeps the user from becoming VIP, that
 * a paid plan marks the user VIP both locally and on the server and turns ads off, that a failed
 * price load offers a retry, and that an existing VIP is told so.
 */
package com.cyvevel.three.mirror

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.cyvevel.three.mirror.activity.PrivacyActivity
import com.cyvevel.three.mirror.activity.SettingsActivity
import com.cyvevel.three.mirror.ad.AdConfig
import com.cyvevel.three.mirror.loginAndVip.MD5Util
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.model.User
import com.cyvevel.three.mirror.loginAndVip.ui.VipActivity
import com.tencent.wxpay.WechatPayService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class VipTest : AppTest() {
    /** Signs up dave001 with the server, saves him as the app does and opens VIP from Settings. */
    private fun vip(isVip: Int = 0, serverDown: Boolean = false): VipActivity {
        // The account is sent with the same MD5 hash that saveUser stores below, so the server
        // accepts the password the app sends later.
        post("api/doRegister", "username=dave001&pwd=${MD5Util.md5("secret1")}&loginType=1")
        // The server is stopped after registering but before the screen opens, so the plan prices
        // fail to load.
        if (serverDown) server.stop()
        UserManager.getInstance().saveUser(User().apply {
            username = "dave001"; password = MD5Util.md5("secret1"); loginType = "1"; this.isVip = isVip
        })
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.iv_open_vip).performClick()
        return next(settings, VipActivity::class.java)
    }

    private fun VipActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun VipActivity.payFor(layout: Int) {
        // Waiting for the first price makes sure the plans have loaded before one is picked.
        waitUntil { text(R.id.price1).isNotEmpty() }
        findViewById<View>(layout).performClick()
        // Cleared so that the dialog checks that follow see only dialogs raised by this payment.
        ShadowDialog.reset()
        findViewById<View>(R.id.openVip).performClick()
    }

    /**
     * Sets the payment stub back to unpaid after each test, so the paid answer set in one test
     * does not carry into the next.
     */
    @After
    fun unpaid() = WechatPayService.answerPaid(false)

    @Test
    fun plansShowTheirPricesAndAnUnpaidPaymentSaysSo() {
        val vip = vip()
        waitUntil { vip.text(R.id.price1) == "¥98" }
        assertEquals("¥198", vip.text(R.id.originalPrice1))
        assertTrue(vip.findViewById<TextView>(R.id.originalPrice2).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("0.16/天", vip.text(R.id.priceDesc2))
        assertEquals("0.6/天", vip.text(R.id.priceDesc3))
        assertEquals("¥98  开通VIP", vip.text(R.id.openVip))

        vip.payFor(R.id.vipLayout2)
        // Picking plan 2 changes the button to that plan's price.
        assertEquals("¥58  开通VIP", vip.text(R.id.openVip))
        waitUntil { ShadowDialog.getLatestDialog() != null && dialogText().contains("支付未完成") }
        assertFalse(vip.isFinishing)
        assertFalse(UserManager.getInstance().isVip)

        vip.findViewById<View>(R.id.buyNow).performClick()
        assertEquals(PrivacyActivity.VIPRULE, next(vip, PrivacyActivity::class.java).intent.getIntExtra("type", -1))
    }

    @Test
    fun aPaidPlanIsRecordedAndTurnsAdsOff() {
        WechatPayService.answerPaid(true)
        val vip = vip()
        vip.payFor(R.id.vipLayout3)
        waitUntil { vip.isFinishing }
        assertTrue(UserManager.getInstance().isVip)
        assertEquals("1", UserManager.getInstance().curUser.vipType)
        assertFalse(AdConfig.isShowAd)
        // The server's own record now has isVip set to 1, so the upgrade reached the server and
        // not just local state.
        assertTrue(post("api/dologin", "username=dave001&pwd=${MD5Util.md5("secret1")}").contains("\"isVip\":1"))
    }

    @Test
    fun failedPlansOfferARetry() {
        val vip = vip(serverDown = true)
        waitUntil { ShadowDialog.getLatestDialog() != null && dialogText().contains("会员数据加载失败") }
        // The server is brought back before retry is chosen, so the reload succeeds; the third
        // plan's price showing up proves it.
        server.start()
        choose("重试")
        waitUntil { vip.text(R.id.price3) == "¥18" }
    }

    @Test
    fun aVipUserIsToldSo() {
        val vip = vip(isVip = 1)
        vip.payFor(R.id.vipLayout1)
        assertTrue(dialogText().contains("您已经是会员了"))
    }
}
