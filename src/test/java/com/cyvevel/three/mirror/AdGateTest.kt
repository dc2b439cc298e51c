/*
 * Checks under Robolectric how the ad gate treats the mirror-flip effect and the picture editor's
 * top-bar action. For a normal user, the flip first shows a prompt. Watching the video turns the
 * flip on and lets it open with no prompt until WatchVideoDelay has passed. A VIP user, disabled
 * ads or hidden ads give no banner and no prompt. Choosing membership opens sign-up when logged
 * out and the purchase screen when logged in.
 */
package com.cyvevel.three.mirror

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.ad.AdConfig
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.model.User
import com.cyvevel.three.mirror.loginAndVip.ui.RegisterActivity
import com.cyvevel.three.mirror.loginAndVip.ui.VipActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class AdGateTest : AppTest() {
    @Before
    fun codeIds() {
        // Sets the video, dialog and banner code ids before each test; JUnit runs this after
        // AppTest's own setup.
        AdConfig.setVideoCodeId("946201157")
        AdConfig.setDialogCodeId("946201158")
        AdConfig.setBannerCodeId("946201159")
    }

    fun banners(a: Activity) = a.findViewById<FrameLayout>(R.id.bannerView).childCount

    /** Taps the flip button; true when the gate showed its prompt. */
    fun flip(m: Activity): Boolean {
        val before = ShadowDialog.getLatestDialog()
        m.findViewById<View>(R.id.cb_mirror4).performClick()
        idle()
        // A different latest dialog object means a prompt opened. The same object means the tap
        // passed the gate straight through.
        return ShadowDialog.getLatestDialog() !== before
    }

    @Test
    fun gatedEffectsFollowTheVideoAndStayOpenForWatchVideoDelay() {
        val m = openMirror()
        assertEquals(1, banners(m))
        assertTrue(flip(m))
        choose("观看视频")
        // Right after choosing, the prompt still shows and the flip is still off. The effect turns
        // on only when the video flow finishes, which waitUntil then waits for.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(m.cam.isMirrored)
        waitUntil { m.cam.isMirrored }
        // Within the delay the flip opens with no prompt, so this second tap turns the mirror back
        // off.
        assertFalse(flip(m))
        assertFalse(m.cam.isMirrored)
        // Advancing the main looper's clock by exactly WatchVideoDelay, which AppTest sets to
        // 120000 ms, brings the prompt back.
        shadowOf(m.mainLooper).idleFor(Duration.ofMillis(AdActivity.WatchVideoDelay))
        assertTrue(flip(m))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ib_main1).performClick()
        val f = File(main.cacheDir, "p.png")
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f.outputStream())
        // Answers the picker request with a 40×40 PNG from the cache folder, as if the user had
        // picked it.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        val e = next(main, PictureEditActivity::class.java)
        waitUntil { banners(e) == 1 }
        val before = ShadowDialog.getLatestDialog()
        e.findViewById<View>(R.id.top_bar_right_image).performClick()
        idle()
        // A new dialog appears and the editor is not yet finishing. It finishes only after the
        // gate's flow completes.
        assertNotSame(before, ShadowDialog.getLatestDialog())
        assertFalse(e.isFinishing)
        waitUntil { e.isFinishing }
    }

    @Test
    fun vipUserOrAdsOffOpenAtOnceWithNoBanner() {
        // Three setups run in turn, each on a fresh mirror screen: a VIP user, a normal user with
        // ads disabled, and ads enabled but not shown. Each setup undoes the flag set by the one
        // before it.
        listOf({ UserManager.getInstance().saveUser(User().apply { isVip = 1 }) },
            { UserManager.getInstance().saveUser(User()); AdConfig.adDisable = true },
            { AdConfig.adDisable = false; AdConfig.isShowAd = false }).forEach {
            it()
            val m = openMirror()
            assertEquals(0, banners(m))
            assertFalse(flip(m))
            assertTrue(m.cam.isMirrored)
        }
    }

    @Test
    fun becomingVipOpensSignUpWhenLoggedOutElseThePurchase() {
        val m = openMirror()
        flip(m)
        choose("开通会员")
        val sign = shadowOf(m).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, sign.component!!.className)
        assertTrue(sign.getBooleanExtra("isBuy", false))
        UserManager.getInstance().saveUser(User())
        flip(m)
        choose("开通会员")
        assertEquals(VipActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
        // Neither choice of membership turns the flip on.
        assertFalse(m.cam.isMirrored)
    }
}
