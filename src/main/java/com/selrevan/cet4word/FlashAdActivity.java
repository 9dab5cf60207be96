/*
 * Full-screen splash page that closes at once when ads are off, and otherwise loads a splash ad
 * into splashContainer. The load callback shows the ad on success and finishes the activity on
 * failure or timeout. The display listener finishes on skip or dismiss, and it retries the load
 * once after a first show failure. Flags shared by the listener and onResume defer closing: for a
 * clicked ad whose platform id is 6, dismissal leaves the page open, and onResume finishes it when
 * the user returns. Back and home key events are consumed, so they do not close the page.
 */
package com.selrevan.cet4word;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.List;

import unnamed.AppConfig;

/**
 * 开屏广告页：加载并展示开屏广告。
 */
public class FlashAdActivity extends Activity {

    private ViewGroup splashContainer;
    private GMSplashAd splashAd;
    private boolean loadFailed;
    /**
     * Set from the shown ad's platform id; together with adReady and adClicked it decides whether
     * onAdDismiss or onResume closes the page.
     */
    private boolean isPangleAd = false;
    private boolean adClicked = false;
    private boolean adReady = false;
    /**
     * Marks that one show failure has already caused a reload, which limits retries to one.
     */
    private boolean showFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splansh);
        splashContainer = findViewById(R.id.splash_container);
        // With ads disabled nothing is loaded and the page finishes immediately.
        if (AppConfig.isAdEnabled()) {
            loadSplashAd();
        } else {
            finishSplash();
        }

    }

    private void finishSplash() {
        finish();
    }

    /**
     * 加载开屏广告
     */

    private void loadSplashAd() {
        // A new instance is created on each call. onAdShowFail calls this again once, so a first
        // show failure destroys splashAd and replaces it with a fresh load.
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = new GMSplashAd(this,"YOUR_SPLASH_AD_UNIT_ID");

        // The listener is attached before loading, so this instance's display events reach
        // splashAdListener.
        splashAd.setAdSplashListener(splashAdListener);

        //构建广告请求参数
        GMAdSlotSplash gmAdSlotSplash =  new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(3500)
                .setSplashPreLoad(true)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        // The slot asks for 1080x1920 images, a 3500 ms timeout and preloading, and the Pangle
        // request info is passed to loadAd alongside it.
        PangleNetworkRequestInfo pangleRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_PANGLE_SPLASH_AD_UNIT_ID");

        //请求广告，加载成功后展示
        splashAd.loadAd(gmAdSlotSplash,pangleRequestInfo,new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                //加载失败后，结束开屏页
                Log.d("SplashActivity", adError.message);
                // A load failure closes the page right away, after the per-network load records
                // are logged.
                loadFailed = true;
                Log.e("SplashActivity", "load splash ad error : " + adError.code + ", " + adError.message);
                if (splashAd != null) {
                    Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                finishSplash();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (splashAd != null){
                    // 输出各广告平台返回的价格信息
                    List<GMAdEcpmInfo> ecpmList = splashAd.getMultiBiddingEcpm();
                    if (ecpmList != null) {
                        for (GMAdEcpmInfo ecpmInfo : ecpmList) {
                            Log.e("SplashActivity", "多阶+client相关信息 " +
                                    "AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId() + "  " +
                                    "AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId() + "  " +
                                    "ReqBiddingType:" + ecpmInfo.getReqBiddingType() + "  " +
                                    "PreEcpm:" + ecpmInfo.getPreEcpm() + "  " +
                                    "LevelTag:" + ecpmInfo.getLevelTag() + "  " +
                                    "ErrorMsg:" + ecpmInfo.getErrorMsg()
                            );
                        }
                    }
                    // adReady is set only after showAd, so the deferred close in onResume applies
                    // only to an ad that was actually shown.
                    splashAd.showAd(splashContainer);
                    isPangleAd = splashAd.getAdNetworkPlatformId() == 6;
                    adReady = true;
                    if (splashAd != null) {
                        Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                }
                Log.e("SplashActivity", "load splash ad success ");
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is handled like a load failure and closes the page.
                loadFailed = true;
                Log.i("SplashActivity", "开屏广告加载超时.......");
                if (splashAd != null) {
                    Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                //结束开屏页
                finishSplash();
            }
        });
    }

    // 自定义开屏接口监听器
    GMSplashAdListener splashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdClicked() {
            // Read by onAdDismiss and onResume to decide which of them closes the page.
            adClicked = true;
            Log.d("SplashActivity", "onAdClicked");
        }

        @Override
        public void onAdShow() {
            Log.d("SplashActivity", "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d("SplashActivity", "onAdShowFail");
            // A first show failure starts a new load instead of closing; a second one closes the
            // page.
            if (showFailed) {
                finishSplash();
            } else {
                showFailed = true;
                loadSplashAd();
            }
        }

        @Override
        public void onAdSkip() {
            Log.d("SplashActivity", "onAdSkip");
            finishSplash();
        }

        @Override
        public void onAdDismiss() {
            Log.d("SplashActivity", "onAdDismiss");

            // Finishes unless all three flags are true; in that case closing is left to onResume.
            if(!isPangleAd || !adReady || !adClicked) {
                finishSplash();
            }
        }
    };

    /**
     * 点击穿山甲广告后返回时结束开屏页
     */

    @Override
    protected void onResume() {
        // Runs before super.onResume; it also fires when the page resumes for any other reason
        // after such a click.
        if (isPangleAd && adReady && adClicked)  finishSplash();
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys whichever ad instance is current, including one created by the retry.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽物理返回键和home键
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }
}
