package com.cyvevel.three.mirror

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.ad.AdConfig
import com.cyvevel.three.mirror.ad.AdManager
import com.cyvevel.three.mirror.loginAndVip.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.time.Duration

/**
 * Runs the app under Robolectric with the app server stand-in from stubs/appserver on the port
 * the app's resources name, serving a copy of its data files that a test may change.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    lateinit var server: AppServer
    lateinit var data: File
    var port = 8089

    @Before
    fun startServer() {
        data = Files.createTempDirectory("appserver-data").toFile()
        File("../stubs/appserver/data").copyRecursively(data)
        // The app's app_server_url names port 8089; -Dappserver.port moves server and app together.
        port = System.getProperty("appserver.port", "8089").toInt()
        if (port != 8089) RxHttp.baseUrl = "http://127.0.0.1:$port/"
        server = AppServer(port, data.toPath(), Files.createTempDirectory("appserver-state"))
        server.start()
        // Environment.isExternalStorageManager reads the first external storage directory.
        ShadowEnvironment.addExternalDir("external")
        // The app's statics outlive a test in Robolectric's class loader.
        AdConfig.adDisable = false
        AdConfig.isShowAd = true
        AdActivity.WatchVideoDelay = 120000L
        UserManager.getInstance().initUser()
        AdManager::class.java.getDeclaredField("lastVideoEnd").apply { isAccessible = true }.set(AdManager.getInstance(), -1L)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper, its clock 50 ms a step, until the condition holds. */
    fun waitUntil(millis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Condition not met in $millis ms")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** Posts a form to the server as another client would, returning its JSON answer. */
    fun post(path: String, form: String): String {
        val http = URL("http://127.0.0.1:$port/$path").openConnection() as HttpURLConnection
        http.doOutput = true
        http.outputStream.use { it.write(form.toByteArray()) }
        return http.inputStream.reader().readText()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts shown in a view and its children. */
    fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    fun dialogText() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    fun clickItem(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Waits for [from] to start an activity, checks its class and starts it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
