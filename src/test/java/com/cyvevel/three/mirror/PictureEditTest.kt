/*
 * Tests the picture editor on a 300 by 200 PNG, painted blue with a 20-pixel stripe down its left
 * edge. Extension helpers select tabs and wait for the panel state, and click recycler items once
 * their holders exist. Others save through the top bar and read back the single file in the public
 * Pictures folder, deleting it so the next save is again the only file. The first test goes from
 * the home screen through filter, sticker, crop and paint to a saved picture, then covers a
 * damaged file and leaving with unsaved work. The others cover crop ratios and dragging, the
 * eraser, and tab toggling.
 */
package com.cyvevel.three.mirror

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvevel.three.mirror.activity.MainActivity
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.ad.AdConfig
import kotlinx.android.synthetic.main.activity_picture_edit.*
import kotlinx.android.synthetic.main.fragment_crop.*
import kotlinx.android.synthetic.main.fragment_paint.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The stripe colour is shared by the fixture and by the crop checks, which expect the crop to
 * start on it.
 */
private const val STRIPE = 0xFFCC6633.toInt()

class PictureEditTest : AppTest() {
    // Rewrites the same cache file on every call, so each editor reads an identical picture.
    private fun png() = File(RuntimeEnvironment.getApplication().cacheDir, "pic.png").apply {
        outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(0xFF3366CC.toInt())
            // Covers x from 0 to 20 over the full height, so saved pixels near x = 0 can be told
            // from the blue.
            Canvas(this).drawRect(0f, 0f, 20f, 200f, Paint().apply { color = STRIPE }) // a left stripe
        }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    // Tabs are numbered 1 to 4, matching the type extra.
    private fun PictureEditActivity.tab(i: Int) = listOf(cb_picture_edit1, cb_picture_edit2, cb_picture_edit3, cb_picture_edit4)[i - 1]

    /** Waits until tab [i] alone is selected with the panel shown (0: none, panel hidden) and laid out. */
    private fun PictureEditActivity.shows(i: Int) = apply {
        // For i = 0, every tab must be unselected and the panel GONE. Otherwise, a false
        // isLayoutRequested means the panel has been laid out, so later lookups and touches see
        // real sizes.
        waitUntil { (1..4).all { tab(it).isSelected == (it == i) } && if (i > 0) fl_picture_edit.visibility == View.VISIBLE && !fl_picture_edit.isLayoutRequested else fl_picture_edit.visibility == View.GONE }
    }

    // Opens the editor as the home screen would, then waits for the tab matching type to be open.
    private fun edit(type: Int) = Robolectric.buildActivity(PictureEditActivity::class.java,
        Intent().putExtra("type", type).putExtra("picturePath", png().path)).setup().get().shows(type)

    private fun Activity.item(list: Int, p: Int) {
        var v: View? = null
        // Polls until the recycler exists and has bound position p. Clicking earlier would find no
        // holder.
        waitUntil { v = findViewById<RecyclerView>(list)?.findViewHolderForAdapterPosition(p)?.itemView; v != null }
        v!!.performClick()
    }

    private fun PictureEditActivity.save() {
        findViewById<View>(R.id.top_bar_right_image).performClick()
        idle()
    }

    // single throws unless exactly one file exists, which is why the file is deleted after
    // decoding.
    private fun saved(): Bitmap = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        .listFiles()!!.single().let { f -> BitmapFactory.decodeFile(f.path).also { f.delete() } }

    // Searches the view tree depth first for a TextView with exactly this text, returning the
    // first match or null.
    private fun View.find(t: String): View? =
        if (this is TextView && text.toString() == t) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(t) } }

    /** Drags a finger from [from] to [to], in pixels of a [w] x [h] picture. */
    private fun PictureEditActivity.stroke(w: Int, h: Int, from: Pair<Int, Int> = 10 to 10, to: Pair<Int, Int> = 40 to 10) {
        val v = biv_picture_edit
        // Computes a centre-fit scale. For example, a 600 by 300 view showing a 300 by 200 picture
        // gives min(2, 1.5) = 1.5 and (600 - 450) / 2 = 75 px of margin at each side, which the
        // next lines add.
        val s = minOf(v.width / w.toFloat(), v.height / h.toFloat())
        // Sends down at from, one move to to, and up at to, all at time 0.
        for ((a, p) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, (v.width - w * s) / 2 + p.first * s, (v.height - h * s) / 2 + p.second * s, 0))
    }

    // Compares red, green and blue within 3 each and ignores alpha, so small rounding differences
    // pass.
    private fun near(a: Int, b: Int) = assertTrue(listOf(16, 8, 0).all { Math.abs((a shr it and 255) - (b shr it and 255)) < 4 })

    @Test
    fun editsAPicturePickedOnTheMainScreenAndSavesIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun pick(type: Int, f: File): PictureEditActivity {
            main.findViewById<View>(listOf(R.id.ib_main1, R.id.ib_main2, R.id.ib_main3, R.id.ib_main4)[type - 1]).performClick()
            val m = shadowOf(main)
            m.receiveResult(m.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
            return next(main, PictureEditActivity::class.java)
        }
        val file = png()
        // The editors for types 2 to 4 stay open; the first of them is used later for the leave
        // confirmation.
        val others = (2..4).map { pick(it, file).shows(it) }
        val e = pick(1, file).shows(1)
        // Picks filter item 1, then switches to the second tab and adds sticker 5.
        e.item(R.id.recycler_filter, 1)
        e.cb_picture_edit2.performClick()
        e.item(R.id.recycler_stickers, 5)
        // After the sticker, the panel is expected closed. The crop tab is opened twice: the first
        // crop is cancelled and the second applies 1:1.
        e.shows(0).cb_picture_edit3.performClick()
        e.shows(3).rb_crop6.performClick()
        e.ib_crop_cancel.performClick()
        e.shows(0).cb_picture_edit3.performClick()
        e.shows(3).rb_crop2.performClick()
        e.ib_crop_sure.performClick()
        e.shows(0).cb_picture_edit4.performClick()
        e.shows(4).item(R.id.recycler_paint, 0)
        // Draws from (10,10) to (40,10) on the 200 by 200 square, using paint item 0.
        e.stroke(200, 200)
        e.ib_paint_sure.performClick()
        e.save()
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(e.isFinishing)
        val b = saved()
        // A 1:1 crop of 300 by 200 is 200 by 200. The centre is compared to a fixed colour, the
        // stroke must be red at (25,10), and (190,190) must be grey with equal channels.
        assertEquals(200, b.width)
        assertEquals(200, b.height)
        near(0xFF2196F3.toInt(), b.getPixel(100, 100))
        near(Color.RED, b.getPixel(25, 10))
        val c = b.getPixel(190, 190)
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c))

        // Text saved under a .png name cannot be decoded, so the editor is expected to finish by
        // itself and show a toast.
        val bad = pick(1, File(main.cacheDir, "bad.png").apply { writeText("no picture") })
        waitUntil { bad.isFinishing }
        assertEquals("图片已经损坏", ShadowToast.getTextOfLatestToast())

        // Back on an editor asks for confirmation; clicking the confirm text finishes it.
        others[0].onBackPressed()
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(d.find("确认退出图片编辑？") != null)
        d.find("确定")!!.performClick()
        idle()
        assertTrue(others[0].isFinishing)
    }

    @Test
    fun cropsToEachRatio() {
        AdConfig.adDisable = true // the save gate is not the point here
        /** Chooses [rb] in a new editor, drags [drag] (from, to) if given, crops and saves. */
        fun cropped(rb: Int, drag: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null): Bitmap {
            // Each ratio gets a fresh editor of type 3.
            val e = edit(3)
            e.findViewById<View>(rb).performClick()
            drag?.let { e.stroke(300, 200, it.first, it.second) }
            e.ib_crop_sure.performClick()
            e.save()
            return saved()
        }
        // Width over height must be within 0.01 of each ratio; for example, rb_crop3 must give
        // about 1.333.
        for ((rb, ratio) in listOf(R.id.rb_crop1 to 1.5, R.id.rb_crop2 to 1.0, R.id.rb_crop3 to 4 / 3.0,
                R.id.rb_crop4 to .75, R.id.rb_crop5 to 16 / 9.0, R.id.rb_crop6 to 9 / 16.0)) {
            val b = cropped(rb)
            assertEquals(ratio, b.width.toDouble() / b.height, 0.01)
        }
        // 自由 crops to the dragged rectangle; a 1:1 frame dragged left keeps its size and stops at the stripe.
        for ((rb, drag, size) in listOf(Triple(R.id.rb_crop1, (110 to 90) to (10 to 30), 100 to 60),
                Triple(R.id.rb_crop2, (150 to 100) to (0 to 100), 200 to 200))) {
            // The 1.5 frame dragged from (110,90) to (10,30) ends at 100 by 60, still 1.5. The
            // square dragged from (150,100) to (0,100) stays 200 by 200. Both start on the stripe
            // at (0,0).
            val b = cropped(rb, drag)
            assertEquals(size, b.width to b.height)
            near(STRIPE, b.getPixel(0, 0))
        }
    }

    @Test
    fun theEraserTakesBackStrokesButNotThePicture() {
        AdConfig.adDisable = true // the save gate is not the point here
        // Paints a stroke, switches cb_paint to the eraser, and strokes the same path again. At
        // (25,10), right of the stripe, the picture's own blue must remain.
        val e = edit(4)
        e.item(R.id.recycler_paint, 0)
        e.stroke(300, 200)
        e.cb_paint.performClick()
        e.stroke(300, 200)
        e.ib_paint_sure.performClick()
        e.save()
        near(0xFF3366CC.toInt(), saved().getPixel(25, 10))
    }

    @Test
    fun aTabSelectedDeselectsTheOthersAndASecondTapHidesThePanel() {
        val e = edit(4)
        // Tracks the expected state: tapping the open tab closes it (0), and tapping any other tab
        // opens that one. It starts at 4 from the type extra.
        var open = 4
        for (i in listOf(1, 2, 3, 4, 1, 1, 2, 2, 3, 3, 4, 4)) {
            e.tab(i).performClick()
            open = if (open == i) 0 else i
            e.shows(open)
        }
    }
}
