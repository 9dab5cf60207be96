/*
 * Builds a native express ad view from a layout, appends it below the existing content of the
 * screen's main container, and loads it with video set to start muted. The video controller's end
 * callback does nothing. The ad listener logs every event, and on load it also logs whether the ad
 * carries video. initViews must run first because it looks up the container that loadNativeAd adds
 * the ad to.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import unnamed.AdRequests;

public class NativeVideoAdActivity extends BaseActivity {

     LinearLayout mainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_video_ad_lay);
        // initViews sets mainContainer, which loadNativeAd uses right away, so this order is
        // required.
        initViews();
        initToolbar();
        loadNativeAd();
    }


    private void loadNativeAd() {


        // Inflating with a null parent ignores the layout's own layout_ attributes, which is why
        // params are supplied at addView. The cast requires the layout's root to be a
        // NativeExpressAdView.
        final NativeExpressAdView adView = (NativeExpressAdView) LayoutInflater.from(this).inflate(R.layout.native_ad_listener_list_lay, null);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mainContainer.addView(adView, params);

        // Video options are set before loadAd is called below, so the request is made with video
        // muted at start.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        adView.setVideoOptions(videoOptions);

        // The controller is taken before loading; hasVideoContent is only asked in onAdLoaded,
        // once the ad's content is known.
        final VideoController videoController = adView.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");

                if (videoController.hasVideoContent()) {
                    Log.i("Ads", "Received an ad that contains a video asset.");
                } else {
                    Log.i("Ads", "Received an ad that does not contain a video asset.");
                }


            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });

        adView.loadAd(AdRequests.create());

    }

    private void initViews() {
        ((Button) findViewById(R.id.showvideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // mainContainer is assigned here and is needed by loadNativeAd's addView.
        mainContainer = (LinearLayout) findViewById(R.id.main_container);
    }


}
