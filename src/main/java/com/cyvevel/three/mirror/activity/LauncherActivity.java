/*
 * Runs the startup screen: it fetches remote ad settings, decides whether ads are on, may show a
 * splash ad, then opens MainActivity. init picks queryAdMethod or initAdConfig. Both post to the
 * same endpoint, write into the static fields of AdConfig and AdActivity.WatchVideoDelay, and end
 * in showMain. showMain waits 500 ms, then either goes straight to MainActivity or starts
 * analytics and the ad SDK and calls loadSplashAd, whose callbacks lead to goToMainActivity.
 * Failed requests are retried through the loadCount field before startup moves on.
 */
package com.cyvevel.three.mirror.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.cyvevel.three.mirror.BuildConfig;
import com.cyvevel.three.mirror.R;
import com.cyvevel.three.mirror.ad.AdActivity;
import com.cyvevel.three.mirror.ad.AdConfig;
import com.cyvevel.three.mirror.ad.TTAdManagerHolder;
import com.cyvevel.three.mirror.ad.UIUtils;
import com.cyvevel.three.mirror.base.BaseActivity;
import com.cyvevel.three.mirror.loginAndVip.LoginConfig;
import com.cyvevel.three.mirror.loginAndVip.UserManager;
import com.cyvevel.three.mirror.loginAndVip.model.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity
{
    /**
     * Filled by LauncherActivity_ViewBinding and set back to null on unbind, which is why the code
     * below checks it for null before use.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;


    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * Counts the config requests made so far. Starting at 1, it lets a request be tried three
     * times before startup continues without a reply.
     */
    private int loadCount = 1;
    /**
     * Nothing here sets this to true. When true, the ad request asks for four fifths of the screen
     * height.
     */
    private boolean mIsHalfSize = false;
    /**
     * Created in showMain and kept so that onDestroy can drop the pending delayed runnable.
     */
    private Handler handler;

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_launcher;
    }


    @Override
    protected void init()
    {
        // When the launch only brought an existing task to the front, this instance closes at once
        // instead of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }
        LoginConfig.getQQ();
        UserManager.getInstance().initUser();

        // A stored app id of "1" or an empty splash code id means the ad ids must be fetched,
        // keyed by the package name. Otherwise the stored app id is the key and only the ad switch
        // is refreshed.
        if ("1".equals(AdConfig.getAdAppId())||TextUtils.isEmpty(AdConfig.getSplashCodeId()))
        {
            queryAdMethod();
        }
        else {
            initAdConfig();

        }


    }

    /**
     * Fetches the config for this package and copies the returned ad code ids into AdConfig, so a
     * later launch can take the initAdConfig branch.
     */
    private void queryAdMethod() {
        // RxLife ties the request to this activity and delivers the result on the main thread,
        // where getString and the Handler in showMain are used.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", BuildConfig.APPLICATION_ID)
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel config) {
                        // Any code other than 200, or a missing data map, leaves only closeAd to
                        // decide: a value of 1 turns ads off.
                        if (config.getCode() == 200) {
                            Map<String, String> data = config.getObj();
                            if (data != null) {
                                // Each named entry of the returned map fills a different ad code
                                // id in AdConfig.
                                AdConfig.setAdAppId(data.get("appName"));
                                AdConfig.setSplashCodeId(data.get("huawei"));
                                AdConfig.setVideoCodeId(data.get("vivo"));
                                AdConfig.setDialogCodeId(data.get("xiaomi"));
                                AdConfig.setBannerCodeId(data.get("oppo"));

                                String channel = getString(R.string.channel);
                                // A closeAd of -1 sets ads off only when the map's entry under
                                // this build's channel equals "1.5", ignoring case. Otherwise the
                                // two channels named below follow closeAd, where 1 means off, and
                                // every other channel uses the same "1.5" entry test.
                                if (config.getCloseAd() == -1) {
                                    AdConfig.adDisable = "1.5".equalsIgnoreCase(data.get(getString(R.string.channel)));
                                }
                                else {
                                    if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        AdConfig.adDisable = config.getCloseAd() == 1;
                                    } else {
                                        AdConfig.adDisable = "1.5".equalsIgnoreCase(data.get(getString(R.string.channel)));
                                    }
                                }
                                // vacation selects the delay: 0 gives 120000 ms, 1 gives 60000 and
                                // 2 gives 30000, while any other value leaves WatchVideoDelay
                                // unchanged. A status of "0" overrides this, setting 120000 and
                                // forcing vacation to 0.
                                AdConfig.vacation = config.getVacation();
                                if ("0".equals(data.get("status"))) {
                                    AdActivity.WatchVideoDelay = 120000L;
                                    AdConfig.vacation = 0;
                                } else {
                                    if (AdConfig.vacation == 0) {
                                        AdActivity.WatchVideoDelay = 120000L;
                                    } else if (AdConfig.vacation == 1) {
                                        AdActivity.WatchVideoDelay = 60000L;
                                    } else if (AdConfig.vacation == 2) {
                                        AdActivity.WatchVideoDelay = 30000L;
                                    }
                                }
                            } else {
                                AdConfig.adDisable = config.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = config.getCloseAd() == 1;
                        }
                        // Every reply, whatever its contents, continues startup.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With loadCount starting at 1, the first failure sets it to 2 and
                        // retries, and the second sets it to 3 and retries. The third failure
                        // finds 3 > 2 and moves on with whatever AdConfig already holds.
                        if (loadCount > 2) {
                            showMain();
                            return;
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    // Nothing to do here, since onNext has already moved on.
                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Same request as queryAdMethod, but keyed by the stored ad app id. Here the ad code ids are
     * not rewritten; only the ad switch and the video delay are updated.
     */
    private void initAdConfig() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel config) {
                        if (config.getCode() == 200)
                        {
                            Map<String,String> data=config.getObj();
                            if (data != null) {
                                String status = data.get("status");
                                // A status of "0" together with a "1.5" channel entry turns ads
                                // off outright. In every other case the closeAd rules from
                                // queryAdMethod apply.
                                if ("0".equals(status) && "1.5".equalsIgnoreCase(data.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable =  true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    if (config.getCloseAd() == -1) {
                                        AdConfig.adDisable = "1.5".equalsIgnoreCase(data.get(getString(R.string.channel))) ;
                                    } else {
                                        if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                            AdConfig.adDisable = config.getCloseAd() == 1;
                                        } else {
                                            AdConfig.adDisable = "1.5".equalsIgnoreCase(data.get(getString(R.string.channel)));
                                        }
                                    }
                                }

                                AdConfig.vacation = config.getVacation();
                                // A status of "0" resets vacation to 0 with a 120000 ms delay,
                                // whatever vacation the server sent.
                                if ("0".equals(status)) {
                                    AdActivity.WatchVideoDelay = 120000L;
                                    AdConfig.vacation = 0;
                                } else {
                                    if (AdConfig.vacation == 0) {
                                        AdActivity.WatchVideoDelay = 120000L;
                                    } else if (AdConfig.vacation == 1) {
                                        AdActivity.WatchVideoDelay = 60000L;
                                    } else if (AdConfig.vacation == 2) {
                                        AdActivity.WatchVideoDelay = 30000L;
                                    }
                                }
                            } else {
                                AdConfig.adDisable = config.getCloseAd() == 1;
                            }
                        }
                        else
                        {
                            AdConfig.adDisable = config.getCloseAd() == 1;
                        }

                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Applies the same three-attempt limit as queryAdMethod.
                        if (loadCount>2)
                        {
                            showMain();
                            return;
                        }
                        else
                        {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载开屏广告
     */
    final void loadSplashAd() {
        //创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // The express size is given in dp and the image size in px, so the width and the height
        // are each taken in both units.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int expressViewWidthpx = UIUtils.getScreenWidthInPx(this);
        // The express size is in dp, the image size in px.
        int height = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, height);
        if (mIsHalfSize)
        {
            // Example: with a 2000 px screen height, the image height becomes 1600 px and the
            // express height becomes four fifths of the dp value.
            expressViewHeight = expressViewHeight * 4/5f;
            height = (int)(height * 4/5f);
        }
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(AdConfig.getSplashCodeId())
            .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
            .setImageAcceptedSize(expressViewWidthpx,height)
            .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // A load error, or no ad within the 3000 ms AD_TIME_OUT passed below, leads to
            // MainActivity, so a failed ad does not hold up startup.
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG",String.valueOf(message));
               goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG","开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only while the container is bound and the activity is
                // not finishing. Otherwise startup continues without it.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // With ads switched off, the splash still shows, but neither the container nor
                    // the ad view accepts clicks.
                    if (AdConfig.adDisable)
                    {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                      goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                       goToMainActivity();
                    }
                });
                // A download listener is attached only to download-type ads. Its single effect is
                // to note in hasShow that progress was reported.
                if(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow=true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        },AD_TIME_OUT);
    }
    /**
     * Starts analytics with this build's channel string and automatic page collection. It is
     * called only on the path where ads are enabled.
     */
    private void initUmeng()
    {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//自动统计需要set设置此段代码
    }

    /**
     * With no splash code id no ad can be requested, so ads are forced off before the delayed
     * decision runs.
     */
    private void showMain() {
        if(TextUtils.isEmpty(AdConfig.getSplashCodeId()))
        {
            AdConfig.adDisable = true;
        }
        // The Handler runs on the main looper and is kept in the field so that onDestroy can
        // cancel the 500 ms runnable.
        handler = new Handler(getMainLooper());
        Runnable runnable = () -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i("广告TAG","开始初始化");
                // If the ad SDK is already initialised, the splash loads at once. Otherwise the
                // SDK is initialised first, and if that fails ads are turned off and MainActivity
                // opens.
                if(TTAdSdk.isInitSuccess()){ // 广告sdk已经初始化完成，无需再次初始化。
                    Log.i("广告TAG","初始化成功1");
                    loadSplashAd();
                }else{
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i("广告TAG","初始化成功");
                            loadSplashAd();
                        }
                        @Override
                        public void fail(int code, String msg) {
                            Log.i("广告TAG","初始化失败");
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });
                }
            } else {
                goToMainActivity();
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Called from showMain and from the ad callbacks. Finishing afterwards keeps the launcher out
     * of the back stack.
     */
    final void goToMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // The delayed start of showMain must not run for a launcher the user has left.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Detaches the splash view so that it is not left attached to the destroyed activity.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Zero animation resources switch away from the launcher with no transition.
        overridePendingTransition(0, 0);
    }
}
