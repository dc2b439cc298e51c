/*
 * Gives QMUI fragment-hosting activities the same onCreate order as BaseActivity: status bar mode,
 * enter animation, setContentViewBefore, layout from getContentViewId, ButterKnife binding, then
 * init, which here defaults to doing nothing. It keeps one loading dialog and one tip dialog,
 * replaced on each show and cancelled in onDestroy after EventBus is unregistered, and it routes
 * request code 1025 to turnSystemPermissionBack. Tips close after BaseActivity.TIP_DURATION, and
 * finish plays the exit animation.
 */
package com.cyvevel.three.mirror.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.cyvevel.three.mirror.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
    protected Activity mActivity;
    protected Context mContext;

    /**
     * 获得当前的layout
     * @return layout id
     */
    protected abstract int getContentViewId();
    /**
     * 初始化数据和请求数据
     */
    protected void init(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both context fields are set before the status bar is styled, and they are null before
        // onCreate.
        mContext = this;
        mActivity = this;

        if(isStatusTextBlack())
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        else
            QMUIStatusBarHelper.setStatusBarDarkMode(this);

        //打开动画
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        //设置内容视图之前进行的操作写在这里
        setContentViewBefore();
        // ButterKnife.bind needs the layout set first, and init runs after binding so overrides
        // can use bound views.
        setContentView(getContentViewId());//设置layout ID
        ButterKnife.bind(this);//初始化注解框架
        init();//初始化和请求数据
    }

    /**
     * 状态栏文字颜色设置
     * @return true黑色  false白色
     */
    protected boolean isStatusTextBlack(){
        return true;
    }

    /**
     * term：turnSystemPermissionBack
     * desc 开启权限之后的回调
     */
    protected void turnSystemPermissionBack(){
        System.out.println("BaseFragmentActivity-turnSystemPermissionBack");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code falls through to the default and only reaches super.
        switch (requestCode){
            case 1025:
                turnSystemPermissionBack();
                break;
            default:
                break;
        }
    }

    /**
     * desc:设置内容视图之前进行的操作
     */
    protected void setContentViewBefore() {

    }

    /**
     * 注册eventBus
     */
    protected void registerEventBus() {
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, and the dialogs are cancelled and nulled
        // after it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        if(tipDialog!=null){
            tipDialog.cancel();
            tipDialog=null;
        }
        if(loadingDialog!=null){
            loadingDialog.cancel();
            loadingDialog=null;
        }
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so it is used for this activity's
        // closing transition.
        super.finish();
        //退出动画
        overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
    }

    private QMUITipDialog loadingDialog;


    /**
     * Dismisses any earlier loading dialog first so hideLoading reaches the newest one; after
     * hideLoading the dismissed dialog stays in the field until the next show or onDestroy.
     */
    protected void showLoading(String txt){
        hideLoading();
        loadingDialog=null;
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(txt)
                .create();
        loadingDialog.show();
    }

    protected void hideLoading(){
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }


    private QMUITipDialog tipDialog;

    /**
     * Each tip replaces the last and is closed by a callback posted to the given view after 1000
     * ms; that callback closes whichever tip is current, so e.g. a second tip shown 600 ms later
     * closes after 400 ms.
     */
    protected void showErrorTip(View view, String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }

    protected void showSuccessTip(View view,String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }

    protected void showNormalTip(View view,String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }


    /**
     * Checks isShowing so a late callback after the tip has closed does nothing.
     */
    private void dismissTip(){
        if(tipDialog!=null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

}
