package com.selrevan.cet4word;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import unnamed.AdRequests;
import unnamed.ToastUtils;

/**
 * Screen that preloads a rewarded video on create and plays it when the button is tapped; a closed
 * video is followed by a new load, and every other listener callback is empty.
 */
public class RewardVideoAdActivity extends BaseActivity {

     private RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_ad_lay);
        // The button is bound before the ad is set up; a tap before loading finishes only shows a
        // toast.
        bindShowButton();
        initToolbar();
        initRewardedVideoAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardedVideoAd.destroy(this);
    }


    private void initRewardedVideoAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {


            }

            @Override
            public void onRewardedVideoAdOpened() {


            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardVideo();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }
        });
        // Loading starts only after the listener is attached, so its callbacks reach this
        // listener.
        loadRewardVideo();
    }

    private void loadRewardVideo() {
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", AdRequests.create());
    }


    void showRewardVideo() {
        // A new video is loaded when the shown one is closed; a tap before it has loaded gets the
        // toast.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            ToastUtils.showToast(this, "no Reward Video");
        }

    }

    private void bindShowButton() {
        ((Button) findViewById(R.id.showvideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardVideo();
            }
        });
    }


}
