/*
 * Hosts a test interstitial that is created and requested in onCreate, then shown from its own
 * onAdLoaded callback as soon as it arrives. The listener tells AdDisplayHelper when the ad opens,
 * and once when it is dismissed. The adOpened field links the open event to a later close or
 * leave-application event. Lifecycle overrides only log, except onStart, which also calls
 * AdResumeHelper.resume when adBannerView is set.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.util.Log;

import com.selrevan.cet4word.ad.view.AdBannerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdDisplayHelper;
import unnamed.AdRequests;
import unnamed.AdResumeHelper;
import unnamed.DebugLog;

public class AdmobSplashTestActivity extends BaseActivity {

     /**
      * Assigned in initInterstitialAd; requestAd and showInterstitialAd depend on it having been
      * created first.
      */
     InterstitialAd interstitialAd;
     AdBannerView adBannerView;
     /**
      * Set in onAdOpened and reset when a dismissal is reported, so a close or leave event that
      * arrives without a prior open reports no dismissal.
      */
     boolean adOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_ad_lay);

        initToolbar();

        // initInterstitialAd must run before requestAd, since requestAd calls loadAd on the field
        // without a null check.
        initInterstitialAd();
        requestAd();

    }


    /**
     * Called from onAdLoaded, so a loaded ad is displayed at once. The isLoaded check makes a call
     * at any other time do nothing, and immersive mode is set before show so it applies to this
     * showing.
     */
    void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setImmersiveMode(true);
            interstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log("AdmobSplashTestActivity onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("AdmobSplashTestActivity onStart");
        // AdResumeHelper.resume runs only while adBannerView is non-null.
        if (adBannerView != null) {
            AdResumeHelper.resume();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.log("AdmobSplashTestActivity onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("AdmobSplashTestActivity onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("AdmobSplashTestActivity onPause");
    }

    void requestAd() {
        // The outcome arrives through the listener: onAdLoaded leads to showing, and
        // onAdFailedToLoad only logs.
        interstitialAd.loadAd(AdRequests.create());
    }

    private void initInterstitialAd() {
        // The ad unit ID is set here, before any loadAd call.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("Ads", "onAdClosed");
                // This callback and onAdLeftApplication each report dismissal only while adOpened
                // is true, and clear it, so a single showing reports it once.
                if (adOpened) {
                    adOpened = false;
                    AdDisplayHelper.onAdDismissed(AdmobSplashTestActivity.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("Ads", "onAdFailedToLoad i:" + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("Ads", "onAdLeftApplication");
                if (adOpened) {
                    adOpened = false;
                    AdDisplayHelper.onAdDismissed(AdmobSplashTestActivity.this);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("Ads", "onAdOpened");
                // AdDisplayHelper hears of the showing before adOpened is set, so a dismissal
                // event can only follow an open.
                AdDisplayHelper.onAdShown(AdmobSplashTestActivity.this);

                adOpened = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Ads", "onAdLoaded");
                showInterstitialAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("Ads", "onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i("Ads", "onAdImpression");
            }
        });
    }


}
