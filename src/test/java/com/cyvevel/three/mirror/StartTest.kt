/*
 * Robolectric tests of the consent dialog on the start screen. Accepting it finishes the screen,
 * which leads on through the launcher to the main screen, and a second start then shows no dialog.
 * Declining finishes the screen without starting anything, and a later start does not finish at
 * once.
 */
package com.cyvevel.three.mirror

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.cyvevel.three.mirror.activity.LauncherActivity
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.StartActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    @Test
    fun firstRunAsksConsentThenGoesOnAndSecondRunGoesStraightOn() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Nothing may start before the user answers the dialog.
        assertNull(shadowOf(start).peekNextStartedActivity())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(start.isFinishing)
        next(next(start, LauncherActivity::class.java), MainActivity::class.java)

        // Without this reset, the latest dialog would still be the first one, so the null check
        // below could not show that the second start skipped the dialog.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        next(again, LauncherActivity::class.java)
    }

    @Test
    fun decliningClosesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).peekNextStartedActivity())
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Declining does not block a later launch: the new start screen is not finishing right
        // after setup.
        assertFalse(again.isFinishing)
    }
}
