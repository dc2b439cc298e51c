/*
 * Sells VIP membership plans on one screen. It loads three priced plans from the server and shows
 * them, lets the user pick one, takes payment through WeChat or Alipay, then reports the order to
 * the server and saves the upgraded user. init sets the default selection and starts
 * getVipPriceConfig, whose result fills vipList. updateVipInfo and getSelectPrice read that list
 * by matching the plan name held in curVipType. viewClick routes taps, and the open button leads
 * to startWechatPay or startAliPay, which end in openVip and then successOpenVip.
 */
package com.cyvevel.three.mirror.loginAndVip.ui

import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import com.cyvevel.three.mirror.App
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.activity.PrivacyActivity
import com.cyvevel.three.mirror.ad.AdConfig
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.loginAndVip.UserManager
import com.cyvevel.three.mirror.loginAndVip.VipConfig
import com.cyvevel.three.mirror.loginAndVip.alipay.AliPay
import com.cyvevel.three.mirror.loginAndVip.alipay.OnAliPayListener
import com.cyvevel.three.mirror.loginAndVip.alipay.OrderInfoUtil
import com.cyvevel.three.mirror.loginAndVip.model.ApiModel
import com.cyvevel.three.mirror.loginAndVip.model.User
import com.cyvevel.three.mirror.loginAndVip.model.VipConfigModel
import com.cyvevel.three.mirror.loginAndVip.model.VipGoodsModel
import com.cyvevel.three.mirror.loginAndVip.wechatpay.OnRequestListener
import com.cyvevel.three.mirror.loginAndVip.wechatpay.WechatModel
import com.cyvevel.three.mirror.loginAndVip.wechatpay.WechatPayTools
import com.cyvevel.three.mirror.util.Utils
import kotlinx.android.synthetic.main.login_activity_vip.*
import rxhttp.wrapper.param.RxHttp

class VipActivity : BaseActivity() {
    /**
     * Plans as returned by the server. The list is filled by appending and read by matching
     * productName rather than by position, so the server's order does not matter.
     */
    private val vipList = ArrayList<VipGoodsModel>()
    /**
     * Name of the selected plan. It must equal a productName from the server for the price,
     * payment text and reported vipType to line up.
     */
    private lateinit var curVipType:String
    /**
     * Retries left for openVip on a paid order. Each failure uses one, so starting from 3 an order
     * gets at most four attempts.
     */
    private var retryCount = 3
    /**
     * Picks the payment route when the open button is tapped: true goes to startWechatPay, false
     * to startAliPay.
     */
    private var isWechatPay = true

    override fun init() {
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        var imageView = topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
        imageView.setOnClickListener(View.OnClickListener {
            finish()
        })

        // The plan "永久会员" in the first layout is the default, matching vipLayout1 being marked
        // selected.
        curVipType = "永久会员"
        vipLayout1.isSelected = true
        // Strike-through shows the original prices as crossed out, and OR keeps any paint flags
        // already set.
        originalPrice1.paintFlags = originalPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice2.paintFlags = originalPrice2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice3.paintFlags = originalPrice3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
        payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)
        // Only the WeChat button is shown and both buttons are disabled. A disabled view gets no
        // clicks, so isWechatPay stays true in these handlers.
        payWechat.visibility = View.VISIBLE
        payAli.visibility = View.GONE
        isWechatPay = true
        payWechat.isEnabled = false
        payAli.isEnabled = false

        // Prices are unknown until this request returns. Until then getSelectPrice finds no match,
        // and the open button only shows an error tip.
        getVipPriceConfig()
    }

    private fun getVipPriceConfig(){
        // The loading indicator is hidden in the code 200 branch and in the error handler.
        showLoading("请稍后...")
        RxHttp.postForm("api/queryVipPriceByKey")
            .add("key", "YOUR_WECHAT_APP_ID")
            .asClass<VipConfigModel>()
            .to(RxLife.toMain(this))//请求进入主线程
            .subscribe({
                if(it.code == 200){
                    val list = it.obj
                    // The screen needs exactly three plans. An empty or differently sized list
                    // shows the retry dialog instead of filling the views.
                    if(list.isNotEmpty()){
                        vipList.addAll(list)
                        if(vipList.size == 3){
                            updateVipInfo()
                        }else{
                            showRetryDialog()
                        }
                    }else{
                        showRetryDialog()
                    }
                    hideLoading()
                }

            }, {
                hideLoading()
                showRetryDialog()
            })
    }

    private fun updateVipInfo(){
        for(model in vipList){
            // Each plan is placed by its productName, so a name other than the three shown changes
            // no view.
            when(model.productName){
                "永久会员"->{

                    name1.text = model.productName
                    price1.text = "¥${model.productPrice}"
                    originalPrice1.text = "¥${model.productOriginalPrice}"
                }
                "年度会员"->{
                    name2.text = model.productName
                    price2.text = "¥${model.productPrice}"
                    originalPrice2.text = "¥${model.productOriginalPrice}"
                    val price:Double = model.productPrice.toDouble()
                    val result = Utils.div(price,365.0,2)
                    priceDesc2.text = "$result/天"
                }
                "月度会员"->{
                    name3.text = model.productName
                    price3.text = "¥${model.productPrice}"
                    originalPrice3.text = "¥${model.productOriginalPrice}"
                    // Same per-day figure as the yearly plan, but over 30 days.
                    val price:Double = model.productPrice.toDouble()
                    val result = Utils.div(price,30.0,2)
                    priceDesc3.text = "$result/天"
                }
            }
        }

        // The button label is built from the price text just set, so it follows the selected plan;
        // for example, a price of 68 gives "¥68  开通VIP".
        when(curVipType){
            "永久会员"->{
                openVip.text = "${price1.text}  开通VIP"
            }
            "年度会员"->{
                openVip.text = "${price2.text}  开通VIP"
            }
            "月度会员"->{
                openVip.text = "${price3.text}  开通VIP"
            }
        }
    }

    //加载失败重试
    private fun showRetryDialog(){
        // The dialog can't be closed by tapping outside, so the user must either leave the screen
        // or run the price request again.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("会员数据加载失败")
            .setCanceledOnTouchOutside(false)
            .addAction("退出", QMUIDialogAction.ActionListener { dialog, index ->
                dialog.dismiss()
                finish()
            })
            .addAction(0, "重试", 0,
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    getVipPriceConfig()
                })
            .create(R.style.QMUI_Dialog).show()
    }

    /**
     * Works out which view was tapped by comparing it with each known view. Each plan layout
     * updates curVipType, the selected states, the backgrounds and the button label together so
     * they stay consistent.
     */
    fun viewClick(view: View) {
        if (view == payWechat) {
            isWechatPay = true
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)
        } else if (view == payAli) {
            isWechatPay = false
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_nor)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_sel)
        } else if (view == vipLayout1) {
            curVipType = "永久会员"
            openVip.text = "${price1.text}  开通VIP"
            vipLayout1.isSelected = true
            vipLayout2.isSelected = false
            vipLayout3.isSelected = false
            // The first layout has its own check1 and normal1 images; the other two layouts share
            // check and normal.
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view == vipLayout2) {
            curVipType = "年度会员"
            openVip.text = "${price2.text}  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = true
            vipLayout3.isSelected = false
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_check)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view == vipLayout3) {
            curVipType = "月度会员"
            openVip.text = "${price3.text}  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = false
            vipLayout3.isSelected = true
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_check)
        } else if (view == openVip) {
            // Users who are already VIP are stopped before any payment starts.
            if(UserManager.getInstance().isVip){
                showNormalTip(topBar,"您已经是会员了")
                return
            }
            val price = getSelectPrice()
            // Null when no plan matches curVipType, for example before the prices have loaded.
            if(price.isNullOrEmpty()){
                showErrorTip(topBar,"会员数据加载失败")
            }else{
                if(isWechatPay){
                    // WeChat gets the price times 100, while Alipay gets the number itself; for
                    // "68", WeChat receives 6800 and Alipay 68. The string is read with toInt, so
                    // it must be a whole number.
                    startWechatPay(price.toInt()*100)
                }else{
                    startAliPay(price.toInt())
                }
            }
        } else if (view == buyNow) {
            PrivacyActivity.showRule(this,PrivacyActivity.VIPRULE)
        }
    }

    /**
     * Linear scan that returns the price of the first plan whose productName equals curVipType, or
     * null if none does.
     */
    private fun getSelectPrice():String?{
        for(model in vipList){
            if(curVipType == model.productName){
                return model.productPrice
            }
        }
        return null
    }

    // 支付
    private fun startWechatPay(price: Int) {
        // The same order number goes to the payment and later to openVip, which ties the payment
        // to the server update.
        var out_trade_no = getOutTradeNo()
        if(TextUtils.isEmpty(out_trade_no)){
            finish()
            Toast.makeText(this,"请重新登录",Toast.LENGTH_SHORT).show()
            return
        }
        var model:WechatModel? = null
        // Only the description differs between plans (plan name plus app name). The amount,
        // package name and URL are the same for all three.
        when(curVipType){
            "永久会员"->{
                val total_fee = price.toString()
                val body = "${name1.text}-${getString(R.string.app_name)}"
                val packageNames = getPackageNames()
                model = WechatModel(out_trade_no,total_fee,body,packageNames,"https://www.baidu.com/")
            }
            "年度会员"->{
                val total_fee = price.toString()
                val body = "${name2.text}-${getString(R.string.app_name)}"
                val packageNames = getPackageNames()
                model = WechatModel(out_trade_no,total_fee,body,packageNames,"https://www.baidu.com/")
            }
            "月度会员"->{
                val total_fee = price.toString()
                val body = "${name3.text}-${getString(R.string.app_name)}"
                val packageNames = getPackageNames()
                model = WechatModel(out_trade_no,total_fee,body,packageNames,"https://www.baidu.com/")
            }
        }
        // Null when curVipType matches none of the three names.
        if(model==null){
            finish()
            Toast.makeText(this,"会员信息获取失败",Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("正在支付，请稍后...")
        // Reset so that openVip gets its full three retries for this order.
        retryCount = 3
        // 微信支付的方法
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", model, object : OnRequestListener {
                override fun onCallback(code: Int, msg: String) {
                    // The callback is moved onto the main thread because it changes views and the
                    // loading state.
                    runOnUiThread {
                        // Code 0 counts as paid and starts openVip; any other code shows msg as an
                        // error.
                        if (code == 0) {
                            openVip(out_trade_no)
                        } else {
                            hideLoading()
                            showErrorTip(topBar,msg)
                        }
                    }
                }

            })
    }

    // 支付
    private fun startAliPay(price: Int) {
        var out_trade_no = getOutTradeNo()
        if(TextUtils.isEmpty(out_trade_no)){
            finish()
            Toast.makeText(this,"请重新登录",Toast.LENGTH_SHORT).show()
            return
        }
        // Falls back to the app name alone if curVipType matches no plan.
        var subject = getString(R.string.app_name)

        when(curVipType){
            "永久会员"->{
                subject = getString(R.string.app_name)+"-"+name1.text.toString()
            }
            "年度会员"->{
                subject = getString(R.string.app_name)+"-"+name2.text.toString()
            }
            "月度会员"->{
                subject = getString(R.string.app_name)+"-"+name3.text.toString()
            }
        }
        val total_fee = price.toString()
        // The order fields are joined into a parameter string and signed, and orderInfo is that
        // string with the signature added after "&".
        val param: MutableMap<String, String?> = OrderInfoUtil.buildOrderParamMap(
            "",
            true,
            App.getContext().getPackageName(),
            total_fee,
            subject,
            out_trade_no
        )
        val param_str = OrderInfoUtil.buildOrderParam(param)
        val sign = OrderInfoUtil.getSign(param, "", true)
        val orderInfo = param_str + "&" + sign
        showLoading("正在支付，请稍后...")
        val builder = AliPay.Builder(this)
        builder.orderInfo(orderInfo)
        builder.listener(object :OnAliPayListener{
                override fun onAliPay(resultStatus: String, result: String?, memo: String?) {
                    // "9000" counts as paid. "6001" is shown as a cancellation, and any other
                    // status as a failure.
                    if ("9000" == resultStatus) {
                        openVip(out_trade_no)
                    } else{
                        hideLoading()
                        if ("6001" == resultStatus) {
                            showErrorTip(topBar,"支付取消")
                        } else {
                            showErrorTip(topBar,"支付失败")
                        }
                    }
                }

            })
        builder.loading(true)
        builder.build()
    }

    private fun getOutTradeNo(): String {
        // rand lies in [1, 10), so num runs from 1000 to 9999. For example, rand 3.4567 gives 3456
        // and a result shaped like millis_3456_channel.
        val rand: Double = Math.random() * 9 + 1
        val num: Int = (rand * 1000).toInt()
        return System.currentTimeMillis().toString() + "_" + num+ "_" + getString(R.string.channel)
    }
    /**
     * Reports the paid order to the server with the stored username, password, plan value and
     * order number. While retryCount lasts, a failure schedules another call on topBar after 1000
     * ms.
     */
    fun openVip(out_trade_no:String){
        RxHttp.postForm("api/updateVip")
            .add("appid","YOUR_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("psw", UserManager.getInstance().curUser.password)
            .add("vipType",VipConfig.getVipValueByText(curVipType))
            .add("orderNo",out_trade_no)
            .asClass<ApiModel>()
            .to(RxLife.toMain(this))//请求进入主线程
            .subscribe({
                hideLoading()
                // The returned user is given the locally held password before saving, so the saved
                // user keeps it.
                if(it.code == 200){
                    val user = it.obj
                    user.password = UserManager.getInstance().curUser.password
                    successOpenVip(user)
                } else {
                    if(retryCount>0){
                        retryCount--
                        topBar.postDelayed({
                            openVip(out_trade_no)
                        },1000)
                    }else{
                        hideLoading()
                        val user = UserManager.getInstance().curUser
                        user.setIsVip(1)
                        user.setVipType(VipConfig.getVipValueByText(curVipType))
                        user.setOrderNo(out_trade_no)
                        user.setOpenVipFaild(true)
                        successOpenVip(user)
                    }
                }
            },{
                // Request errors follow the same retry and fallback path as replies other than
                // 200.
                hideLoading()
                if(retryCount>0){
                    retryCount--
                    topBar.postDelayed({
                        openVip(out_trade_no)
                    },1000)
                }else{
                    hideLoading()
                    val user = UserManager.getInstance().curUser
                    user.setIsVip(1)
                    user.setVipType(VipConfig.getVipValueByText(curVipType))
                    user.setOrderNo(out_trade_no)
                    user.setOpenVipFaild(true)
                    successOpenVip(user)
                }
            })
    }

    /**
     * Saves the user, turns off ads through AdConfig.isShowAd, and finishes with RESULT_OK so the
     * caller can tell that a purchase finished.
     */
    fun successOpenVip(user: User){
        Toast.makeText(this,"会员开通成功",Toast.LENGTH_SHORT).show()
        UserManager.getInstance().saveUser(user)
        AdConfig.isShowAd = false
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Looks up this app's own package through PackageManager and returns its name, or null if the
     * lookup throws.
     */
    private fun getPackageNames():String?{
        try {
            val packageInfo: PackageInfo = App.getContext().packageManager.getPackageInfo(App.getContext().packageName, 0)
            return packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_vip
    }

}
