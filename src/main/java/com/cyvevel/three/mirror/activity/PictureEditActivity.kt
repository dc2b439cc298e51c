/*
 * Hosts a picture editor with four tool tabs (filter, stickers, crop, paint) over one
 * BeautifyImageView, plus a save button. init loads the bitmap from the "picturePath" extra on a
 * background thread and then opens the tab named by the "type" extra. Each tab click records the
 * clicked view in clickView. The filter tab opens at once, while the other three tabs and the save
 * button finish in adCloseCallBack, which picks its action from clickView. The tool fragments are
 * created lazily, kept for reuse and swapped inside fl_picture_edit by updateFragment.
 */
package com.cyvevel.three.mirror.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cyvevel.three.mirror.App
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.base.BaseFragment
import com.cyvevel.three.mirror.fragment.CropFragment
import com.cyvevel.three.mirror.fragment.FilterFragment
import com.cyvevel.three.mirror.fragment.PaintFragment
import com.cyvevel.three.mirror.fragment.StickersFragment
import com.cyvevel.three.mirror.util.ImageUtils
import com.cyvevel.three.mirror.view.BeautifyImageView
import com.yyx.beautifylib.view.CropImageView
import kotlinx.android.synthetic.main.activity_picture_edit.*

class PictureEditActivity : AdActivity(), View.OnClickListener {

    // Each tool fragment is built on first use and then reused, so its state survives switching
    // between tabs.
    private var filterFragment: FilterFragment? = null
    private var stickersFragment: StickersFragment? = null
    private var cropFragment: CropFragment? = null
    private var paintFragment: PaintFragment? = null
    // The fragment last passed to updateFragment, which is hidden when another one is shown.
    private var currentFragment: BaseFragment? = null

    // The last view clicked. adCloseCallBack uses it to choose its action: one of tabs 2 to 4
    // opens that tool, and topBar means save.
    private var clickView:View? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_picture_edit
    }

    lateinit var picturePath:String

    override fun init() {
        topBar.setTitle("")
        topBar.addLeftImageButton(R.mipmap.ic_picture_edit_back, R.id.top_bar_left_image)
            .setOnClickListener{
                finish()
            }
        topBar.addRightImageButton(R.mipmap.ic_picture_edit_save,R.id.top_bar_right_image)
            .setOnClickListener{
                // Marks the save as pending so that the topBar branch of adCloseCallBack saves and
                // closes.
                clickView = topBar
                showVipAd()
            }

        val path = intent.getStringExtra("picturePath")
        // Returning here leaves the lateinit picturePath unassigned, which is why nothing below
        // runs for a missing or empty path.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }else{
            picturePath = path
        }
        initViewListener()

        showLoading("")

        // Decoding runs off the main thread, and the result is handed back with runOnUiThread
        // because views may only be touched there.
        Thread {
            val bitmap = PhotoUtils.getBitmap(picturePath)
            runOnUiThread {
                hideLoading()
                // A file that cannot be decoded shows a toast and closes the editor.
                if (bitmap == null) {
                    Toast.makeText(mActivity, "图片已经损坏", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    biv_picture_edit.setImage(bitmap)
                    // Opens the requested tool by simulating a tab click. A missing extra defaults
                    // to 1, and any value outside 1 to 4 also falls back to the filter tab.
                    when (intent.getIntExtra("type", 1)) {
                        1 -> cb_picture_edit1.performClick()
                        2 -> cb_picture_edit2.performClick()
                        3 -> cb_picture_edit3.performClick()
                        4 -> cb_picture_edit4.performClick()
                        else -> cb_picture_edit1.performClick()
                    }
                    showSecondPageAd(bannerView)
                }
            }
        }.start()


    }

    private fun initViewListener() {
        cb_picture_edit1.setOnClickListener(this)
        cb_picture_edit2.setOnClickListener(this)
        cb_picture_edit3.setOnClickListener(this)
        cb_picture_edit4.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        clickView = v
        // The filter tab toggles its own selection and opens with no deferred step. A second tap
        // hides the panel but leaves the other tabs' selection and the image modes as they were.
        if (v == cb_picture_edit1) {
            cb_picture_edit1.isSelected = !cb_picture_edit1.isSelected
            if (cb_picture_edit1.isSelected) {
                if (filterFragment == null) {
                    filterFragment = FilterFragment(this)
                }
                updateFragment(filterFragment!!)

                biv_picture_edit.isPaint(false)
                biv_picture_edit.isCrop(false)

                cb_picture_edit2.isSelected = false
                cb_picture_edit3.isSelected = false
                cb_picture_edit4.isSelected = false
            } else {
                fl_picture_edit.visibility = View.GONE
            }
        } else if (v == cb_picture_edit2) {
            // An unselected tab defers the switch to adCloseCallBack. A selected one is closed
            // here by hiding the panel and clearing its selection.
            if (!cb_picture_edit2.isSelected) {
                adCloseCallBack()
            }else{
                fl_picture_edit.visibility = View.GONE
                cb_picture_edit2.isSelected = false
            }
        } else if (v == cb_picture_edit3) {
            if (!cb_picture_edit3.isSelected) {
                adCloseCallBack()
            }else{
                fl_picture_edit.visibility = View.GONE
                // Closing the crop tab also turns crop mode off on the image.
                biv_picture_edit.isCrop(false)
                cb_picture_edit3.isSelected = false
            }

        } else if (v == cb_picture_edit4) {
            if (!cb_picture_edit4.isSelected) {
                adCloseCallBack()
            } else{
                fl_picture_edit.visibility = View.GONE
                cb_picture_edit4.isSelected = false
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // The switch is posted to topBar's queue, so it runs after the current click or callback
        // has returned, on the main thread.
        topBar.post {
            // Each tool branch selects its own tab, clears the other three, and sets the image's
            // paint and crop modes so that only its own tool is active.
            when (clickView) {
                cb_picture_edit2 -> {
                    println("adCloseCallBack-cb_picture_edit2");
                    cb_picture_edit2.isSelected = true
                    if (stickersFragment == null) {
                        stickersFragment = StickersFragment(this)
                    }
                    updateFragment(stickersFragment!!)

                    biv_picture_edit.isPaint(false)
                    biv_picture_edit.isCrop(false)

                    cb_picture_edit1.isSelected = false
                    cb_picture_edit3.isSelected = false
                    cb_picture_edit4.isSelected = false
                }
                cb_picture_edit3 -> {
                    println("adCloseCallBack-cb_picture_edit3");
                    cb_picture_edit3.isSelected = true
                    if (cropFragment == null) {
                        cropFragment = CropFragment(this)
                    }
                    updateFragment(cropFragment!!)
                    biv_picture_edit.isPaint(false)
                    biv_picture_edit.isCrop(true)
                    cb_picture_edit1.isSelected = false
                    cb_picture_edit2.isSelected = false
                    cb_picture_edit4.isSelected = false

                }
                cb_picture_edit4 -> {
                    println("adCloseCallBack-cb_picture_edit4");
                    cb_picture_edit4.isSelected = true
                    if (paintFragment == null) {
                        paintFragment = PaintFragment(this)
                    }
                    updateFragment(paintFragment!!)
                    biv_picture_edit.isPaint(true)
                    biv_picture_edit.isCrop(false)
                    cb_picture_edit1.isSelected = false
                    cb_picture_edit2.isSelected = false
                    cb_picture_edit3.isSelected = false
                }
                topBar -> {
                    // Stickers are locked before save is called. The returned path is then given
                    // to the album refresh so the new file is listed, and the activity finishes.
                    biv_picture_edit.stickerLocked(true)
                    val savedPath = biv_picture_edit.save()
                    ImageUtils.refreshSystemAlbum(App.getContext(), savedPath)
                    Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private fun updateFragment(fragment: BaseFragment) {
        println("updateFragment: $fragment")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment that was already added is only shown again. Otherwise it is added into the
        // fl_picture_edit container.
        if (fragment.isAdded) {
            fragmentTransaction.show(fragment)
        } else {
            fragmentTransaction.add(R.id.fl_picture_edit, fragment)
        }
        if (currentFragment != null && currentFragment != fragment) {
            fragmentTransaction.hide(currentFragment!!)
        }
        // currentFragment is updated at once, although the transaction itself is committed only
        // after the delay below.
        currentFragment = fragment
        //延迟显示
        fl_picture_edit.postDelayed({
            // The commit and the container's visibility change run together, 100 ms later, on the
            // container's queue.
            fragmentTransaction.commit()
            fl_picture_edit.visibility = View.VISIBLE
        },100)
    }

    public fun updateFilter(type: ImageFilterTools.FilterType){
        biv_picture_edit.addFilter(type)
    }

    public fun addStickers(resource:Int){
        // performClick toggles tab 2. When that tab is already selected, as it is while the
        // sticker panel is open, this hides the panel and clears the selection before the sticker
        // is added.
        cb_picture_edit2.performClick()
        biv_picture_edit.addSticker(resource)
    }

    public fun setCrop(mode: CropImageView.CropMode){
        biv_picture_edit.setCropMode(mode)
    }

    public fun closeCrop(){
        // With the crop tab selected, this click hides the panel, clears the tab and turns crop
        // mode off.
        cb_picture_edit3.performClick()
    }

    public fun crop(){
        // The crop panel is closed and crop mode switched off before the image is cropped.
        closeCrop()
        biv_picture_edit.crop()
    }

    public fun updatePaintView(color:Int,strokeWidth:Float){
        biv_picture_edit.updatePaintView(color,strokeWidth)
    }

    public fun setEraser(eraser: Boolean){
        biv_picture_edit.setEraser(eraser)
    }

    public fun surePaint(){
        biv_picture_edit.surePaint()
        // The click closes the paint panel. Paint mode is then cleared directly, because the
        // closing branch of tab 4 in onClick does not change it.
        cb_picture_edit4.performClick()
        biv_picture_edit.isPaint(false)
    }

    override fun doOnBackPressed() {
        // Back only leaves after the user confirms in the dialog. The cancel action just dismisses
        // it.
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("确认退出图片编辑？")
            .addAction("取消") { dialog: QMUIDialog, _: Int -> dialog.dismiss() }
            .addAction("确定") { dialog: QMUIDialog, _: Int ->
                dialog.dismiss()
                super.doOnBackPressed()
            }
            .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The bundle is emptied before super writes into it, so entries added before this call are
        // dropped while whatever super saves is kept.
        outState.clear()
        super.onSaveInstanceState(outState)
    }
}
