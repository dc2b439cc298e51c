/*
 * Shows a live camera preview in a frame and lets five toggle buttons change it: a beauty-level
 * panel, a brightness panel, freezing the preview, horizontal mirroring and a filter panel. A
 * click only records the button and calls showVip. The matching branch in adCloseCallBack then
 * flips that button's selected state and clears the other panel buttons, so at most one of the
 * three panel buttons stays selected. Panels are fragments created on first use and shown in
 * fl_mirror by updateFragment. setBeautyLevel and updateFilter pass values to the MagicEngine
 * built in initCamera, and onDestroy releases the camera.
 */
package com.cyvevel.three.mirror.activity

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.ad.AdActivity
import com.cyvevel.three.mirror.base.BaseFragment
import com.cyvevel.three.mirror.fragment.BeautyLevelFragment
import com.cyvevel.three.mirror.fragment.BrightnessFragment
import com.cyvevel.three.mirror.fragment.FilterMirrorFragment
import com.zero.magicshow.core.MagicEngine
import com.zero.magicshow.core.camera.CameraEngine
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView

class MirrorActivity : AdActivity(), View.OnClickListener {
    private lateinit var magicCameraView: MagicCameraView
    private lateinit var magicEngine: MagicEngine
    private var beautyLevelFragment: BeautyLevelFragment? = null
    private var brightnessFragment: BrightnessFragment? = null
    private var filterMirrorFragment: FilterMirrorFragment? = null
    /**
     * Last fragment passed to updateFragment. It is hidden when a different fragment is shown; it
     * is never cleared.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Button from the most recent click, read by adCloseCallBack. While it is still null, the when
     * there matches no branch and nothing changes.
     */
    private var clickView: View? = null
    override fun isStatusTextBlack(): Boolean {
        return false
    }

    override fun init() {
        initCamera()
        initCheckBox()

        showSecondPageAd(findViewById(R.id.bannerView))
    }

    private fun initCamera() {
        // Clearing the frame first means a repeated call replaces the camera view instead of
        // stacking a second one.
        findViewById<FrameLayout>(R.id.fl_mirror_camera).removeAllViews()
        magicCameraView = MagicCameraView(this, 1)
        findViewById<FrameLayout>(R.id.fl_mirror_camera).addView(magicCameraView)
        // The listener reads magicEngine, which is assigned only at the end of this method. Touch
        // events arrive on the main thread after this method has returned, so the lateinit field
        // is set by then. Returning false leaves the event unconsumed.
        magicCameraView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                    magicEngine.autoFocus()
                }
                return false
            }
        })
        // The engine is bound to the view just added. Every later preview, filter, beauty and
        // focus call goes through it.
        magicEngine = MagicEngine.Builder().build(magicCameraView)
        magicEngine.autoFocus()
    }


    private fun initCheckBox() {
        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror4).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).setOnClickListener(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mirror
    }

    override fun onClick(view: View) {
        // The action is not applied here. adCloseCallBack uses this stored view to choose the
        // branch.
        clickView = view;
        showVip()
    }

    // Applies the action of the button that was clicked before the ad was shown
    override fun adCloseCallBack() {
        super.adCloseCallBack()

        // Each branch compares clickView by equality against a fresh findViewById lookup. Any
        // other view falls through with no effect.
        when (clickView) {
            findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1) -> {
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected =
                    !findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected
                if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected) {
                    if (beautyLevelFragment == null) {
                        beautyLevelFragment = BeautyLevelFragment(this)
                    }
                    updateFragment(beautyLevelFragment!!)
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected = false
                    // Opening a panel while the preview is frozen by cb_mirror3 restarts the
                    // preview and clears that toggle.
                    if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected) {
                        magicEngine.startPreview()
                        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected = false
                    }
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected = false
                } else {
                    // Deselecting only hides the container. The fragment stays added, so the next
                    // selection reaches the show path in updateFragment.
                    findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.GONE
                }
            }
            findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2) -> {
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected =
                    !findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected
                if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected) {
                    if (brightnessFragment == null) {
                        brightnessFragment = BrightnessFragment(this)
                    }
                    updateFragment(brightnessFragment!!)
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected = false
                    if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected) {
                        magicEngine.startPreview()
                        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected = false
                    }
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected = false
                } else {
                    findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.GONE
                }
            }
            findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3) -> {
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected =
                    !findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected
                if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected) {
                    // Selected means frozen: the preview stops until this button is toggled off or
                    // another button restarts it.
                    magicEngine.stopPreview()
                } else {
                    magicEngine.startPreview()
                }
                // Freezing or unfreezing closes every panel and its container. cb_mirror4's
                // mirroring state is left untouched.
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected = false
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected = false
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected = false
                findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.GONE
            }
            findViewById<QMUIAlphaImageButton>(R.id.cb_mirror4) -> {
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror4).isSelected =
                    !findViewById<QMUIAlphaImageButton>(R.id.cb_mirror4).isSelected
                // The new selected state is passed straight through, so two clicks switch
                // mirroring on and then off again.
                magicCameraView.mirrorImage(findViewById<QMUIAlphaImageButton>(R.id.cb_mirror4).isSelected)

                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected = false
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected = false
                // Toggling mirroring also unfreezes a frozen preview and closes any open panel.
                if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected) {
                    magicEngine.startPreview()
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected = false
                }
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected = false
                findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.GONE
            }
            findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5) -> {
                findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected =
                    !findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected
                if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror5).isSelected) {
                    if (filterMirrorFragment == null) {
                        filterMirrorFragment = FilterMirrorFragment(this)
                    }
                    updateFragment(filterMirrorFragment!!)
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror1).isSelected = false
                    findViewById<QMUIAlphaImageButton>(R.id.cb_mirror2).isSelected = false
                    if (findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected) {
                        magicEngine.startPreview()
                        findViewById<QMUIAlphaImageButton>(R.id.cb_mirror3).isSelected = false
                    }
                } else {
                    findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.GONE
                }
            }
        }

    }

    /**
     * On the first call for a fragment it is added to fl_mirror; on later calls it is shown. The
     * previous fragment is hidden in the same transaction. Example: beauty, then brightness, then
     * beauty gives add beauty; add brightness and hide beauty; show beauty and hide brightness.
     */
    private fun updateFragment(fragment: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            fragmentTransaction.show(fragment)
        } else {
            fragmentTransaction.add(R.id.fl_mirror, fragment)
        }
        // Passing the fragment that is already current skips the hide, so it is not hidden and
        // shown in one transaction.
        if (currentFragment != null && currentFragment != fragment) {
            fragmentTransaction.hide(currentFragment!!)
        }
        currentFragment = fragment
        fragmentTransaction.commit()

        // commit runs the transaction later, not at once. The container is made visible after a
        // 100 ms delay rather than in this call.
        findViewById<FrameLayout>(R.id.fl_mirror).postDelayed({
            findViewById<FrameLayout>(R.id.fl_mirror).visibility = View.VISIBLE
        }, 100)
    }

    /**
     * Forwards the level unchanged to the engine. No range check is done here.
     */
    fun setBeautyLevel(level: Int) {
        magicEngine.setBeautyLevel(level)
    }

    fun updateFilter(type: MagicFilterType) {
        magicEngine.setFilter(type)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Camera release follows super.onDestroy. The engine and view fields are not cleared.
        CameraEngine.releaseCamera(true)
    }
}
