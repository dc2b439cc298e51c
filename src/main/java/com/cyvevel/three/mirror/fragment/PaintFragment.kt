/*
 * Lets the user set brush size, brush colour and eraser mode for the editing activity, and confirm
 * the paint step. A seek bar sets the stroke width of a preview view, pmv_paint. A horizontal
 * colour list and a colour picker dialog set its stroke colour. The preview holds the current
 * colour and width, and each committed change reads both from it and passes them to the activity
 * through updatePaintView.
 */
package com.cyvevel.three.mirror.fragment

import android.graphics.Color
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PictureEditActivity
import com.cyvevel.three.mirror.adapter.PaintAdapter
import com.cyvevel.three.mirror.base.BaseFragment
import com.cyvevel.three.mirror.view.ColorPickerDialog
import kotlinx.android.synthetic.main.fragment_paint.*

class PaintFragment(private val activity: PictureEditActivity) : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_paint

    override fun initKotlinWidget() {
        ib_paint_sure.setOnClickListener {
            activity.surePaint()
        }
        initPaintSize()
        initPaintColor()
        cb_paint.setOnCheckedChangeListener { _, isChecked ->
            activity.setEraser(isChecked)
        }
    }

    private fun initPaintSize() {
        pmv_paint.setPaintStrokeColor(Color.RED)
        // The delay waits for layout, because measuredHeight is still zero before measuring, so
        // the seek bar's maximum matches the preview's height; setting progress to 10 then sets
        // the preview width through the listener.
        pmv_paint.postDelayed(Runnable {
            //初始化画笔
            sb_paint.max = pmv_paint.measuredHeight
            sb_paint.progress = 10
        }, 100)

        sb_paint.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                pmv_paint.setPaintStrokeWidth(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The seek bar is only committed on release: a value below 5 (for example 2) is raised
            // to 5, and then the activity gets the preview's colour and width.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (sb_paint.progress < 5)
                    sb_paint.progress = 5
                activity.updatePaintView(pmv_paint.stokeColor, pmv_paint.stokeWidth)
            }

        })

    }

    private fun initPaintColor() {
        val adapter = PaintAdapter(getColorData())
        adapter.setOnItemClickListener { _, _, position ->
            if (position != adapter.itemCount - 1) {
                pmv_paint.setPaintStrokeColor(adapter.getItem(position))
                activity.updatePaintView(pmv_paint.stokeColor, pmv_paint.stokeWidth)
            } else {
                ColorPickerDialog()
                        .setColor(pmv_paint.stokeColor)
                        .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                            override fun onEnsure(color: Int) {
                                pmv_paint.setPaintStrokeColor(color)
                                activity.updatePaintView(pmv_paint.stokeColor, pmv_paint.stokeWidth)
                            }
                        }).show(childFragmentManager, "color_picker")
            }
        }
        recycler_paint.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_paint.adapter = adapter
    }

    // The order matters: the final entry is at the position that the click handler treats as the
    // picker button, not as a preset colour.
    private fun getColorData(): ArrayList<Int> {
        return arrayListOf(Color.RED,Color.GREEN,
                Color.BLUE,Color.YELLOW,Color.CYAN,Color.MAGENTA,Color.BLACK,Color.DKGRAY,Color.GRAY,Color.LTGRAY,Color.WHITE,Color.TRANSPARENT)
    }

}
