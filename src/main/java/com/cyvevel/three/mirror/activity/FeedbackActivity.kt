/*
 * Shows a feedback form whose submit button only displays a thank-you toast and closes the screen;
 * no typed input is read or sent.
 */
package com.cyvevel.three.mirror.activity

import android.widget.Button
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity

class FeedbackActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.submit).setOnClickListener {
            // The toast is shown before finish and outlives the activity, so the thank-you message
            // stays visible after the screen closes.
            Toast.makeText(this,"谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
