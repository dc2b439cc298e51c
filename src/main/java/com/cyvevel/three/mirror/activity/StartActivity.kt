/*
 * Gates app launch on privacy consent. When PrivacyDialog.showPrivacy displays its dialog,
 * accepting opens LauncherActivity and declining just closes. When it returns false,
 * LauncherActivity opens immediately. This activity finishes on every path.
 */
package com.cyvevel.three.mirror.activity

import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.view.PrivacyDialog

import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun init() {
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        startActivity<LauncherActivity>()
                        finish()
                    }

                    override fun onNegtiveClick() {
                        finish()
                    }
                })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }
}
