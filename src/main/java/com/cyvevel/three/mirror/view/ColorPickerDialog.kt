/*
 * Shows a dialog built in code: a colour swatch above three 0–255 sliders, one each for red, green
 * and blue, seeded from the colour given to setColor. Moving any slider recombines all three into
 * the picked colour and repaints the swatch. Only the confirm button hands that colour to the
 * listener; the other button just dismisses. setColor and setOnColorListener return the dialog so
 * calls can chain before it is shown.
 */
package com.cyvevel.three.mirror.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment

/** Picks a colour with red, green and blue sliders over a preview swatch. */
class ColorPickerDialog : DialogFragment() {

    interface OnColorListener {
        fun onEnsure(color: Int)
    }

    /**
     * Starts as red when setColor is never called. After any slider moves it is always fully
     * opaque, because Color.rgb sets alpha to 255.
     */
    private var picked = Color.RED
    private var listener: OnColorListener? = null

    /**
     * Affects the view only when called before onCreateView, which reads picked once to seed the
     * swatch and the sliders.
     */
    fun setColor(color: Int): ColorPickerDialog {
        picked = color
        return this
    }

    fun setOnColorListener(listener: OnColorListener): ColorPickerDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt(), (16 * dp).toInt())
        }
        val preview = View(ctx).apply { setBackgroundColor(picked) }
        root.addView(preview, LinearLayout.LayoutParams((240 * dp).toInt(), (48 * dp).toInt()))
        // The alpha of the given colour is dropped and only its three channels seed the sliders.
        // For example, 0x80FF8000 starts them at 255, 128 and 0.
        val bars = listOf(Color.red(picked) to Color.RED, Color.green(picked) to Color.GREEN, Color.blue(picked) to Color.BLUE)
            .map { (value, tint) ->
                SeekBar(ctx).apply {
                    max = 255
                    progress = value
                    progressTintList = ColorStateList.valueOf(tint)
                    thumbTintList = ColorStateList.valueOf(tint)
                }.also { root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * dp).toInt())) }
            }
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Reads all three bars, not just the one that moved, so the colour always matches
                // what the sliders show.
                picked = Color.rgb(bars[0].progress, bars[1].progress, bars[2].progress)
                preview.setBackgroundColor(picked)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
        bars.forEach { it.setOnSeekBarChangeListener(onChange) }
        val buttons = LinearLayout(ctx)
        buttons.addView(Button(ctx).apply { text = "取消"; setOnClickListener { dismiss() } },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(ctx).apply {
            text = "确定"
            setOnClickListener {
                // With no listener set, the confirm button still dismisses the dialog but reports
                // nothing.
                listener?.onEnsure(picked)
                dismiss()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }
}
