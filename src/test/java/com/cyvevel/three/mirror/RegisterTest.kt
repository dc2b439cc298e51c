/*
 * Tests account sign-up, form validation, password visibility, WeChat sign-in and password log-in,
 * all reached from the settings list. register opens settings, clicks its first row and keeps the
 * settings activity, so the sign-up test can later check the name shown there. submit fills all
 * three fields, sets the agreement box to the wanted state and clears recorded dialogs before
 * tapping register. tip then waits for a dialog whose text no longer ends in three dots and
 * returns it. Stopping the server brings out the network-error message.
 */
package com.cyvevel.three.mirror

import android.app.Activity
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevel.three.mirror.activity.SettingsActivity
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.loginAndVip.MD5Util
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.ui.LoginActivity
import com.cyvevel.three.mirror.loginAndVip.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class RegisterTest : AppTest() {
    private lateinit var settings: SettingsActivity

    private fun register(): RegisterActivity {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // While nobody is signed in, row 0 leads to the register screen.
        clickItem(settings.findViewById<RecyclerView>(R.id.recycler_mine), 0)
        return next(settings, RegisterActivity::class.java)
    }

    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Fills the form, ticks the agreement unless told not to, and taps 注册. */
    private fun RegisterActivity.submit(account: String, password: String, again: String = password, agree: Boolean = true) {
        type(R.id.et_account to account, R.id.et_password to password, R.id.et_password1 to again)
        // Taps the agreement row only when its state differs, so repeated submits leave it as
        // asked.
        if (agree != findViewById<View>(R.id.agree).isSelected) tap(R.id.agreeLayout)
        // Clears earlier dialogs so they cannot satisfy tip().
        ShadowDialog.reset()
        tap(R.id.register)
    }

    private fun tip(): String {
        // A dialog ending in dots is the in-progress spinner; waiting past it yields the final
        // message.
        waitUntil { ShadowDialog.getLatestDialog() != null && !dialogText().trim().endsWith("...") }
        return dialogText().trim()
    }

    @Test
    fun signUpSavesTheUserAndSettingsShowsIt() {
        val form = register()
        form.submit("alice01", "secret1")
        waitUntil { form.isFinishing }
        assertEquals("alice01", UserManager.getInstance().curUser.username)
        // The stored password must be the MD5 of the typed one.
        assertEquals(MD5Util.md5("secret1"), UserManager.getInstance().curUser.password)
        idle()
        assertEquals("alice01", settings.findViewById<TextView>(R.id.tv_personal).text)

        RegisterActivity.show(settings, false)
        val again = next(settings, RegisterActivity::class.java)
        // The same account with another password must be refused as already existing.
        again.submit("alice01", "secret2")
        assertEquals("账号已存在", tip())
        // Two more taps before the answers: each spinner and tip closes when the next one opens.
        again.tap(R.id.register)
        again.tap(R.id.register)
        // Three submits, each with a spinner and a tip, make six dialogs. After the tip duration,
        // none is still showing.
        waitUntil { ShadowDialog.getShownDialogs().size == 6 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.TIP_DURATION.toLong()))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // With the server stopped, the next request must fail with the network message.
        server.stop()
        again.submit("bobby01", "secret1")
        assertEquals("网络异常，请重试！", tip())
    }

    @Test
    fun formMistakesShowTheirMessages() {
        val form = register()
        // Each case lists account, password, an optional repeat, and a fourth element whose
        // presence alone means leave unticked. A missing repeat copies the password, and
        // entry.size < 4 decides agree.
        for ((entry, message) in listOf(
            arrayOf("", "secret1") to "请输入账号", arrayOf("alice", "secret1") to "账号的长度不能少于6个字符",
            arrayOf("alice01", "") to "请输入密码", arrayOf("alice01", "12345") to "密码的长度不能少于6个字符",
            arrayOf("alice01", "secret1", "secret2") to "密码不一致", arrayOf("alice01", "secret1", "secret1", "no") to "请阅读并勾选用户协议")) {
            form.submit(entry[0], entry[1], entry.getOrElse(2) { entry[1] }, entry.size < 4)
            assertEquals(message, tip())
        }
        // Every case fails before the form submits, so no user is saved.
        assertNull(UserManager.getInstance().curUser)
    }

    @Test
    fun eyeButtonsShowAndHideThePasswordsAndWeChatFailsWithoutWeChat() {
        val form = register()
        val password = form.findViewById<EditText>(R.id.et_password)
        // Each eye toggle flips its field between plain and hidden text.
        form.tap(R.id.passwordOp)
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        form.tap(R.id.passwordOp)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        form.tap(R.id.password1Op)
        assertTrue(form.findViewById<EditText>(R.id.et_password1).transformationMethod is HideReturnsTransformationMethod)

        // The agreement is ticked first; the WeChat tap must then fail with the log-in failure
        // message.
        form.tap(R.id.agreeLayout)
        form.tap(R.id.wechatLogin)
        assertEquals("登录失败", tip())
    }

    @Test
    fun passwordLogInSignsInAndClosesBothScreens() {
        // Posts a registration for carol01 with the MD5 of secret1, so the account already exists
        // before log-in.
        post("api/doRegister", "username=carol01&pwd=${MD5Util.md5("secret1")}&loginType=1")
        val form = register()
        form.tap(R.id.top_bar_right_text)
        val started = shadowOf(form).nextStartedActivityForResult
        // Builds the login screen from the intent register started for a result, so that result
        // can be fed back later.
        val login = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
        login.type(R.id.et_account to "carol01", R.id.et_password to "wrong12")
        login.tap(R.id.login)
        assertEquals("密码错误", tip())
        // A wrong password keeps the login screen open.
        assertFalse(login.isFinishing)

        login.type(R.id.et_password to "secret1")
        login.tap(R.id.login)
        waitUntil { login.isFinishing }
        assertEquals("carol01", UserManager.getInstance().curUser.username)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Returning RESULT_OK to the register screen makes it finish too.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(form.isFinishing)
    }
}
