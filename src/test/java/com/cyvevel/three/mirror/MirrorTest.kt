/*
 * Tests the mirror screen's five buttons. Each button first shows a dialog, and its video option
 * must be chosen before the button acts. Top-level helpers open the mirror from the home screen
 * with both permissions granted, reach the MagicCameraView inside the camera frame, map button
 * numbers 1 to 5 to their views, and click a dialog action by exact text. gate presses a button
 * and passes its dialog; open also waits for the shared panel to show. The tests check each
 * button's effect on the camera or window, and that the panels share one container whose selection
 * and visibility change together.
 */
package com.cyvevel.three.mirror

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.MirrorActivity
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

fun AppTest.openMirror(): MirrorActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.iv_main_btn).performClick()
    return next(main, MirrorActivity::class.java)
}

/**
 * Casts the first child of the camera frame, so any other first child throws ClassCastException.
 */
val MirrorActivity.cam get() = findViewById<FrameLayout>(R.id.fl_mirror_camera).getChildAt(0) as MagicCameraView

/**
 * Buttons are numbered from 1, so i - 1 indexes the array; 0 or 6 throws
 * ArrayIndexOutOfBoundsException.
 */
fun MirrorActivity.b(i: Int): View = findViewById(intArrayOf(R.id.cb_mirror1, R.id.cb_mirror2, R.id.cb_mirror3, R.id.cb_mirror4, R.id.cb_mirror5)[i - 1])

/** Clicks the action with [text] on the latest dialog, which must have been shown after [before]. */
fun AppTest.choose(text: String, before: Dialog? = null) {
    // assertNotSame against before rejects a leftover dialog from an earlier step. With before
    // null, it still fails when no dialog was shown at all.
    val d = ShadowDialog.getLatestDialog()
    assertNotSame(before, d)
    val found = ArrayList<View>()
    // findViewsWithText matches substrings regardless of case, so the exact-text filter picks the
    // right view. first throws if nothing matches.
    d.window!!.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    found.first { (it as TextView).text == text }.performClick()
    idle()
}

class MirrorTest : AppTest() {
    lateinit var m: MirrorActivity

    fun gate(i: Int) {
        // Taken before the click so choose can tell this button's dialog from an older one.
        val before = ShadowDialog.getLatestDialog()
        m.b(i).performClick()
        idle()
        choose("观看视频", before)
    }

    fun panel() = m.findViewById<View>(R.id.fl_mirror)

    fun shown(id: Int) = m.findViewById<View>(id)?.isShown == true

    fun open(i: Int) {
        gate(i)
        // Advances the main looper by 100 ms so a delayed panel show has run before visibility is
        // checked.
        shadowOf(m.mainLooper).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, panel().visibility)
    }

    @Test
    fun eachButtonDoesItsPartAfterTheGate() {
        m = openMirror()
        open(1)
        m.findViewById<View>(R.id.rb_beauty_level4).performClick()
        // The test expects the fourth beauty radio button to set level 3 on the camera view.
        assertEquals(3, m.cam.beautyLevel)
        open(2)
        m.findViewById<SeekBar>(R.id.sb_brightness).progress = 50
        // Setting progress in code still fires the seek bar listener, which must set the window
        // brightness to 0.5.
        assertEquals(0.5f, m.window.attributes.screenBrightness)
        // Button 3 has no panel, so it uses gate, not open. Two presses turn the preview off and
        // then back on.
        gate(3)
        assertFalse(m.cam.isPreviewing)
        gate(3)
        assertTrue(m.cam.isPreviewing)
        // Button 4 toggles mirroring the same way.
        gate(4)
        assertTrue(m.cam.isMirrored)
        gate(4)
        assertFalse(m.cam.isMirrored)
        open(5)
        val list = m.findViewById<RecyclerView>(R.id.recycler_filter)
        val before = ShadowDialog.getLatestDialog()
        // Filter position 1 applies at once: the latest dialog is unchanged and the filter becomes
        // WHITEN.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertSame(before, ShadowDialog.getLatestDialog())
        assertEquals(MagicFilterType.WHITEN, m.cam.filter)
        // Position 5 is scrolled into view so its holder exists. Its click changes nothing until
        // the video dialog is passed, after which ROMANCE applies.
        list.scrollToPosition(5)
        idle()
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertEquals(MagicFilterType.WHITEN, m.cam.filter)
        choose("观看视频", before)
        assertEquals(MagicFilterType.ROMANCE, m.cam.filter)
    }

    @Test
    fun panelsShareOneContainer() {
        m = openMirror()
        open(1)
        open(2)
        // Opening 2 over 1 deselects button 1 and swaps the brightness bar into the same
        // container.
        assertFalse(m.b(1).isSelected)
        assertTrue(shown(R.id.sb_brightness))
        assertFalse(shown(R.id.rg_beauty_level))
        // A second press on the open button hides the panel.
        gate(2)
        assertEquals(View.GONE, panel().visibility)
        open(5)
        // Button 3 pauses the preview, clears button 5's selection and hides the panel.
        gate(3)
        assertFalse(m.cam.isPreviewing)
        assertFalse(m.b(5).isSelected)
        assertEquals(View.GONE, panel().visibility)
        // Opening a panel resumes the preview and clears button 3.
        open(1)
        assertTrue(m.cam.isPreviewing)
        assertFalse(m.b(3).isSelected)
        assertTrue(shown(R.id.rg_beauty_level))
        assertFalse(shown(R.id.recycler_filter))
        // Pausing and then pressing 4 leaves the preview running again. Buttons 3 and 1 are
        // cleared and the panel is hidden.
        gate(3)
        gate(4)
        assertTrue(m.cam.isPreviewing)
        assertFalse(m.b(3).isSelected)
        assertFalse(m.b(1).isSelected)
        assertEquals(View.GONE, panel().visibility)
    }
}
