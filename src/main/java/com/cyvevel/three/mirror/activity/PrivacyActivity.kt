/*
 * Shows one of three legal texts in a ProgressWebView, chosen by the integer "type" extra: the
 * user agreement, the privacy policy, or the VIP purchase notice. The agreement and purchase
 * notice load from bundled assets. The policy is fetched from the server, and the bundled asset is
 * used whenever that fetch fails or returns nothing usable. After each page finishes loading,
 * JavaScript calls put the company and app names, plus some type-specific and channel-specific
 * text, into the page. Callers open this screen through showRule.
 */
package com.cyvevel.three.mirror.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils

import com.rxjava.rxlife.RxLife
import com.cyvevel.three.mirror.R
import com.cyvevel.three.mirror.base.BaseActivity
import com.cyvevel.three.mirror.loginAndVip.LoginConfig
import com.cyvevel.three.mirror.loginAndVip.model.PolicyModel
import com.cyvevel.three.mirror.view.ProgressWebView

import io.reactivex.rxjava3.observers.ResourceObserver

import kotlinx.android.synthetic.main.activity_privacy.*

import rxhttp.wrapper.param.RxHttp

class PrivacyActivity : BaseActivity() {

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // A missing extra defaults to 0, which equals ShowPolicy, so an intent without "type"
        // shows the privacy policy.
        val type = intent.getIntExtra("type", 0)

        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Fires after every page load, including the server-provided policy HTML, so the page
        // functions are called whichever source was loaded.
        webView.setOnPageFinishedListener(object : ProgressWebView.OnPageFinishedListener {
            override fun onPageFinished() {
                //设置公司名称
                webView.evaluateJavascript("setCompany('${getString(R.string.companyname)}')") { }
                //设置产品名称
                webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')") { }

                // Only the purchase notice page gets the VIP feature text and the service contact
                // from LoginConfig.
                if (type==VIPRULE){
                    webView.evaluateJavascript("setVipContent('手机化妆镜，图片美化，无广告打扰')") { }
                    webView.evaluateJavascript("setqq('${LoginConfig.ServiceQQ}')") { }
                }
                // The extra personalised-ad notice is injected only when the channel string
                // resource equals this specific value.
                if ("vivo" == getString(R.string.channel)){
                    //设置个性化推荐隐私政策文本
                    webView.evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告" +
                            "数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") { }
                }
            }
        })

        // Any unrecognised type, for example 7, falls through to else and shows the user
        // agreement.
        when (type) {
            ShowUserAgreement -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
            ShowPolicy -> {
                topBar.setTitle("隐私政策")
                getPolicy()
            }
            VIPRULE -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }



    /**
     * Posts a form request and shows a loading dialog until a result arrives. RxLife.toMain
     * delivers callbacks on the main thread and ties the subscription to this activity's
     * lifecycle.
     */
    private fun getPolicy() {
        showLoading("加载中...")
        RxHttp.postForm("api/getPolicy")
                .add("umengid", "com.cyvevel.three.mirror")
                .asClass(PolicyModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe(object : ResourceObserver<PolicyModel>() {

                    override fun onNext(model: PolicyModel) {
                        hideLoading()
                        // Server text is used only when code is 200, obj is non-null and
                        // privContent is non-empty; every other case loads the bundled
                        // privacy_policy.html.
                        if (model.code == 200) {
                            if (model.obj != null){
                                val privContent = model.obj.privContent
                                if (!TextUtils.isEmpty(privContent)){
                                    //进行文本信息的格式转换
                                    val content = Html.fromHtml(privContent).toString()
                                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8",null)
                                }else{
                                    webView.loadUrl("file:///android_asset/privacy_policy.html")
                                }
                            }else{
                                webView.loadUrl("file:///android_asset/privacy_policy.html")
                            }


                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html")
                        }
                    }

                    // A network or parsing failure also hides the loading dialog and falls back to
                    // the bundled policy.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        webView.loadUrl("file:///android_asset/privacy_policy.html")
                    }

                    override fun onComplete() {
                        hideLoading()
                    }
                })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }

    companion object {
        /**
         * Values are passed as the "type" extra and matched in init's when block.
         */
        const val ShowPolicy = 0
        const val ShowUserAgreement = 1
        const val VIPRULE = 2

        @JvmStatic
        fun showRule(context: Context?, type: Int) {
            // A null context is ignored silently, so nothing opens.
            if (context == null) return
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
