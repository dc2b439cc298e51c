/*
 * Each screen is built from the intent its predecessor started, so extras carry through to the
 * next one. The walk stops at the first wait that throws AssertionError and prints the last screen
 * it reached.
 */
package com.cyvevel.three.mirror

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.cyvevel.three.mirror.activity.StartActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: launches StartActivity as the launcher would, agrees to the
 * consent dialog, and follows the screens the app opens, printing each with its texts.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        print(activity)
        // A null dialog means there is nothing to agree to, so the tap is skipped.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        if (dialog != null) {
            println("Dialog: " + dialogText())
            println("-> tapping 同意")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        while (true) {
            try {
                waitUntil(6000) { shadowOf(activity).peekNextStartedActivity() != null }
            } catch (e: AssertionError) {
                break
            }
            val intent = shadowOf(activity).nextStartedActivity
            // The unchecked cast lets whatever class was started be built as an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            idle()
            print(activity)
        }
        println("Reached: ${activity.javaClass.simpleName}")
    }

    private fun print(activity: Activity) =
        println("Screen: ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).trim())
}
