/*
 * Acts as the home screen. It links buttons to settings, to a mirror screen that first needs
 * storage and camera permissions, and to four picture-picking entries that lead into
 * PictureEditActivity. The four picker buttons share one launcher, which is registered in init.
 * Each button stores its number in clickType before launching, and the result callback reads that
 * field. A banner ad is placed in bannerView during init, and the AdManager singleton is released
 * in onDestroy.
 */
package com.cyvevel.three.mirror.activity

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.ad.AdManager
import com.cyvevel.three.mirror.picker.PickerMediaContract
import com.cyvevel.three.mirror.picker.PickerMediaParameter
import org.jetbrains.anko.startActivity

class MainActivity: AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun isStatusTextBlack(): Boolean = false
    /**
     * This stays null until init registers it; pickerPicture uses a safe call, so a tap before
     * registration does nothing.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * The value -1 means no picker button has been tapped yet; pickerPicture overwrites it with 1
     * to 4.
     */
    private var clickType = -1

    override fun init() {
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
        initView()

        // 注册图库选择结果回调
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                // Only resultData[0] is used, which matches max(1). For example, tapping ib_main3
                // and picking a photo opens the editor with type 3 and that photo's path.
                startActivity<PictureEditActivity>("type" to clickType,"picturePath" to result.resultData[0].path)
            }
        }

        showSecondPageAd(findViewById<FrameLayout>(R.id.bannerView))
    }

    private fun initView() {
        findViewById<QMUIAlphaImageButton>(R.id.iv_main_settings).setOnClickListener {
            startActivity<SettingsActivity>()
        }
        findViewById<ImageView>(R.id.iv_main_btn).setOnClickListener {
            goMirror()
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_main1).setOnClickListener {
            pickerPicture(1)
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_main2).setOnClickListener {
            pickerPicture(2)
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_main3).setOnClickListener {
            pickerPicture(3)
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_main4).setOnClickListener {
            pickerPicture(4)
        }

    }

    private fun pickerPicture(type: Int){
        // This must be set before launch, because the picker result does not carry the button type
        // and the callback reads this field later.
        clickType = type
        // All four buttons send identical parameters, so clickType is the only thing that tells
        // their results apart.
        pickerMedia?.launch(PickerMediaParameter().picture().max(1).requestCode(1))
    }

    private fun goMirror(){
        XXPermissions.with(this)
            .permission(
                Permission.MANAGE_EXTERNAL_STORAGE,
                Permission.CAMERA
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // all is false when only some of the requested permissions were granted; the
                    // mirror opens only when both are granted.
                    if(all){
                        startActivity<MirrorActivity>()
                    }else{
                        QMUIDialog.MessageDialogBuilder(this@MainActivity)
                            .setMessage("未授予相应权限，功能无法使用！")
                            .addAction("确定") { dialog, _ -> dialog.dismiss() }
                            .show()
                    }

                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // The refusal dialog here is the same one shown for a partial grant in
                    // onGranted.
                    super.onDenied(permissions, never)
                    QMUIDialog.MessageDialogBuilder(this@MainActivity)
                        .setMessage("未授予相应权限，功能无法使用！")
                        .addAction("确定") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁时释放广告
        AdManager.getInstance().destroy()
    }
}
