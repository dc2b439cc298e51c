/*
 * Base for QMUI fragments. onCreateView inflates getLayoutId, binds ButterKnife views to it and
 * runs init before returning the view. onViewCreated calls initKotlinWidget only the first time a
 * view is created for this instance, so if the view is built again, binding and init repeat but
 * initKotlinWidget does not. Loading and tip dialogs work as in the activity bases but are built
 * on getActivity(). onDestroy unregisters EventBus and cancels both dialogs.
 */
package com.cyvevel.three.mirror.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * des:所有Fragment的基类
 */
public abstract class BaseFragment extends QMUIFragment{

    protected Context mContext;
    private boolean isFirst = true;

    @Override
    protected View onCreateView() {

        mContext=getContext();
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // a parent.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        ButterKnife.bind(this,view);

        //初始化数据和请求数据
        init();

        return view;
    }


    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // isFirst belongs to the instance, so e.g. a second onViewCreated after the view is
        // rebuilt skips initKotlinWidget.
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    /**
     * @return 布局的layout id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected void init() {
     }

    /**
     * 初始化kotlin插件控件
     */
    protected void initKotlinWidget() {
    }

    /**
     * term：turnSystemPermissionBack
     * desc 开启权限之后的回调
     */
    protected void turnSystemPermissionBack(){
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 calls turnSystemPermissionBack.
        switch (requestCode){
            case 1025:
                turnSystemPermissionBack();
                break;
            default:
                break;
        }
    }

    /**
     * 注册eventBus
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is guarded, so fragments that never called registerEventBus are
        // unaffected.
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


    private QMUITipDialog loadingDialog;


    /**
     * Needs the fragment attached, since the dialog is built on getActivity(); the old loading
     * dialog is dismissed first so only one is tracked.
     */
    protected void showLoading(String txt){
        hideLoading();
        loadingDialog=null;
        loadingDialog = new QMUITipDialog.Builder(getActivity())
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
     * The delayed dismiss closes whichever tip is current when it fires, so a quick second tip can
     * close early; the isShowing check in dismissTip keeps extra calls harmless.
     */
    protected void showErrorTip(View view,String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }

    protected void showSuccessTip(View view,String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }

    protected void showNormalTip(View view,String txt){
        dismissTip();
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(txt)
                .create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), BaseActivity.TIP_DURATION);
    }


    private void dismissTip(){
        if(tipDialog!=null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
