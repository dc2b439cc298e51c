/*
 * Lets the user change screen brightness through a 0–100 seek bar, and the change applies only to
 * the hosting MirrorActivity's window. On setup the bar starts from the system brightness setting,
 * read as 0–255 and scaled to a percentage. Each progress change after that writes progress/100
 * into the window's screenBrightness attribute.
 */
package com.cyvevel.three.mirror.fragment

import android.provider.Settings
import android.util.Log
import android.widget.SeekBar
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.MirrorActivity
import com.cyvevel.three.mirror.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_brightness.*

/**
 * 亮度
 */
class BrightnessFragment(private val activity: MirrorActivity) : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_brightness

    override fun initKotlinWidget() {
        //默认值系统亮度
        sb_brightness.progress = (getSystemBrightness() / 255 * 100).toInt()
        // The listener is attached after the starting progress is set, so that starting value
        // never touches the window.
        sb_brightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //调节亮度的方法
                val window = activity.window
                // The attributes are assigned back to the window so the new value takes effect.
                // For example, progress 75 becomes 0.75.
                val params = activity.window.attributes
                params.screenBrightness = (progress / 100.0f)
                window.attributes = params
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    //获取系统亮度
    private fun getSystemBrightness(): Float {
        var systemBrightness = 0
        try {
            systemBrightness =
                Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
            systemBrightness = 0
        }
        Log.d("Q_TAG", "getSystemBrightness: $systemBrightness")
        return systemBrightness.toFloat()
    }
}
