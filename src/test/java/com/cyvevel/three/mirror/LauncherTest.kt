/*
 * Drives LauncherActivity against the test server's config file and checks the state it leaves in
 * AdConfig and AdActivity.WatchVideoDelay before it opens MainActivity. The first launch asks by
 * the package key; later launches ask by the app id the server returned. config() rewrites a key's
 * fields in the served properties so that each launch sees different rules. When the config cannot
 * be read, the server is asked three times, ads are disabled and the main screen still opens.
 */
package com.cyvevel.three.mirror

import android.widget.FrameLayout
import com.cyvevel.three.mirror.activity.LauncherActivity
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.ad.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class LauncherTest : AppTest() {
    private val key = "com.cyvevel.three.mirror"

    /** Sets fields of the server's config for [key]. */
    private fun config(key: String, vararg fields: Pair<String, String>) {
        val file = File(data, "config.properties")
        var text = file.readText()
        // Replaces each whole "key.field=value" line, with the key escaped so its dots match
        // literally. A field with no existing line in the file is not added.
        for ((field, value) in fields) text = text.replace(Regex("(?m)^${Regex.escape("$key.$field")}=.*$"), "$key.$field=$value")
        file.writeText(text)
    }

    private fun launchToMain(): LauncherActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        next(launcher, MainActivity::class.java)
        return launcher
    }

    @Test
    fun adsOnLoadsConfigShowsSplashThenOpensMain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitUntil { launcher.findViewById<FrameLayout>(R.id.splash_container).childCount > 0 }
        assertFalse(AdConfig.adDisable)
        assertEquals("5236781", AdConfig.getAdAppId())
        assertEquals("887512340", AdConfig.getSplashCodeId())
        assertEquals("946201159", AdConfig.getBannerCodeId())
        assertEquals(60000L, AdActivity.WatchVideoDelay)
        next(launcher, MainActivity::class.java)
        // The next launch asks by the app id the server gave.
        launchToMain()
        // Exactly one request by app id over the two launches shows the first asked by the package
        // key and the second by the returned id.
        assertEquals(1, server.requestCount("api/queryConfigByKey?key=5236781"))
    }

    @Test
    fun configRulesForTheVivoChannel() {
        config(key, "closeAd" to "1")
        val launcher = launchToMain()
        assertTrue(AdConfig.adDisable)
        assertEquals(0, launcher.findViewById<FrameLayout>(R.id.splash_container).childCount)

        // Resetting the app id makes the next launch ask by the package key again, so the changed
        // package entry is the one read.
        AdConfig.setAdAppId("1")
        config(key, "closeAd" to "0", "status" to "0", "vacation" to "2")
        launchToMain()
        assertFalse(AdConfig.adDisable)
        // With status 0 and closeAd 0, ads stay on, vacation reads 0 although the file holds 2,
        // and the delay is 120000 ms.
        assertEquals(0, AdConfig.vacation)
        assertEquals(120000L, AdActivity.WatchVideoDelay)

        AdConfig.setAdAppId("1")
        config(key, "status" to "1", "closeAd" to "-1", "vivo" to "1.5")
        launchToMain()
        assertTrue(AdConfig.adDisable)
        // With status 1, closeAd -1 and the channel entry at 1.5, ads go off and the delay becomes
        // 30000 ms.
        assertEquals(30000L, AdActivity.WatchVideoDelay)

        // By app id: status "0" with a "1.5" channel entry turns ads off whatever closeAd says.
        config("5236781", "status" to "0", "closeAd" to "0", "vivo" to "1.5")
        launchToMain()
        assertTrue(AdConfig.adDisable)
    }

    @Test
    fun failingServerIsAskedThreeTimesThenMainOpens() {
        // With the config file gone, the server cannot answer config requests, which drives the
        // retry and fallback path.
        File(data, "config.properties").delete()
        launchToMain()
        assertEquals(3, server.requestCount("api/queryConfigByKey?key=$key"))
        assertTrue(AdConfig.adDisable)
    }
}
