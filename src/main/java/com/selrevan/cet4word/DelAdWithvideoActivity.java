/*
 * Lets the user earn points by watching rewarded videos and turns ads off once the points reach a
 * stored limit. onCreate shows the limit and the saved points, then preloads one rewarded ad. The
 * button shows that ad if it is ready; otherwise it starts a fresh load that shows the video as
 * soon as it is cached. Both show paths attach the same listener. Its reward callback adds 10
 * points, refreshes the display, passes the total to AppConfig and disables ads when the threshold
 * is met. userScore and scoreThreshold are the state shared by updateScoreUi, the listener and
 * onScoreChanged.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

public class DelAdWithvideoActivity extends BaseActivity {

    TextView rewardTipsView;
    TextView conditionText;
    TextView myScoreText;
    TextView succTipsView;
    /**
     * Current rewarded ad; replaced by each load and destroyed in onDestroy.
     */
    GMRewardAd rewardAd;
    private String rewardImageUrl = "http://app.example/api/resourse/alipay_hongbao.png";
    String logTag = "dfsrytfgf";
    /**
     * Overwritten from the stored points in updateScoreUi before any reward can arrive.
     */
    int userScore = 0;
    /**
     * The default of 30 is replaced by AppConfig.getWordLimit() in updateScoreUi.
     */
    int scoreThreshold = 30; // 分数阈值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delad_video_lay);

        initViews();
        initToolbar();
        setTitleText("看视频去广告");
        // Must run after initViews, since it writes to the text views found there.
        updateScoreUi();
        // preload ad
        preloadRewardAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View bgView = findViewById(R.id.reward_bg);
        bgView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        rewardTipsView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
    }

    private void updateScoreUi() {
        // The word limit doubles as the score needed to remove ads; with a limit of 30 and 40
        // stored points, the success tip shows immediately.
        int wordLimit = AppConfig.getWordLimit();
        scoreThreshold = wordLimit;
        conditionText.setText("当您的积分达到 " + wordLimit + " 分，系统将自动去除广告");
        userScore = AppConfig.getPoints();
        myScoreText.setText(userScore + "分");
        // Only shows the tip; ads are disabled in onScoreChanged, not here.
        if (userScore >= scoreThreshold) {
            succTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        rewardTipsView = (TextView)findViewById(R.id.reward_tips);
        conditionText = (TextView)findViewById(R.id.tiaojian);
        myScoreText = (TextView)findViewById(R.id.myjifen);
        succTipsView = (TextView)findViewById(R.id.succ_tips);
        Button showRewardFlowBtn = findViewById(R.id.showvideo);
        showRewardFlowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A ready preloaded ad is shown directly; otherwise a new load starts and shows
                // itself once cached. The click is logged as an event in both cases.
                if (rewardAd != null && rewardAd.isReady()){
                    rewardAd.setRewardAdListener(rewardAdListener);
                    rewardAd.showRewardAd(DelAdWithvideoActivity.this);
                } else {
                    loadRewardAd();
                }

                Analytics.onEvent(DelAdWithvideoActivity.this, "tab_wo_del_ad_rewardvideo_play_video");

            }
        });
    }

    void loadRewardAd() {

        // Destroys the previous ad, including an unfinished preload, so only one instance is held
        // at a time.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = new GMRewardAd(this,"YOUR_REWARD_AD_UNIT_ID");
        // The custom data map is sent empty.
        HashMap<String,String> mCustomData = new HashMap<>();
        String userId = AppUtils.getUserId(this);
        // The request is muted at zero volume and names a reward of 10 points; the points actually
        // credited are fixed at 10 in onRewardVerify, whatever rewardItem reports.
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f) // 默认静音
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(mCustomData)
                .setRewardName("积分") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();



        rewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {

                Log.d(logTag, "onRewardVideoAdLoad : ");
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(logTag, "onRewardVideoCached : ");

                // Unlike the preload, this load shows the ad as soon as the video is cached,
                // because the user has already pressed the button.
                showRewardAd();

            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                //加载失败回调
                Log.d(logTag, "onRewardVideoLoadFail : " + adError.message);
            }
        });

    }


    void preloadRewardAd() {

        // Assigns rewardAd without destroying an earlier instance; it is called from onCreate,
        // before any other ad exists.
        rewardAd = new GMRewardAd(this, "YOUR_REWARD_AD_UNIT_ID");
        HashMap<String,String> mCustomData = new HashMap<>();
        String userId = AppUtils.getUserId(this);
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f) // 默认静音
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())

                .setCustomData(mCustomData)
                .setRewardName("积分") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();



        rewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {

                Log.d(logTag, "onRewardVideoAdLoad : ");
            }

            @Override
            public void onRewardVideoCached() {
                // Only logs; showing waits for the button press.
                Log.d(logTag, "onRewardVideoCached : ");

            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                //加载失败回调
                Log.d(logTag, "onRewardVideoLoadFail : " + adError.message);
            }
        });


    }


    void showRewardAd() {

        // Does nothing if the ad is not ready.
        if (rewardAd != null && rewardAd.isReady()){

            rewardAd.setRewardAdListener(rewardAdListener);
            rewardAd.showRewardAd(this);
        }
    }


    /**
     * Attached before every show, so close and reward events of both preloaded and button-loaded
     * ads arrive here.
     */
    GMRewardedAdListener rewardAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            Log.d(logTag, "onRewardedAdShow : ");
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            Log.d(logTag, "onRewardedAdShowFail : " + adError.message);
        }

        @Override
        public void onRewardClick() {
            Log.d(logTag, "onRewardClick : ");
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(logTag, "onRewardedAdClosed : ");

            // If the score has reached the threshold, for example through onRewardVerify during
            // this view, the tip is shown and a toast tells the user that ads have been removed.
            if(userScore >= scoreThreshold) {
                succTipsView.setVisibility(View.VISIBLE);
                ToastUtils.showToast(DelAdWithvideoActivity.this,"已为您去除广告，请重启app1-2次即可生效。");
            }

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(logTag, "onRewardedAdClosed getRewardName: " + rewardItem.getRewardName());
            Log.d(logTag, "onRewardedAdClosed getAmount: " + rewardItem.getAmount());
            // The credit is always 10 points; with 25 points and a threshold of 30, one verified
            // view gives 35 and triggers ad removal in onScoreChanged.
            userScore += 10; // 看一次加10分
            Log.d(logTag, "userJifen : " + userScore);
            onScoreChanged();

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    private void onScoreChanged() {

        // Crossing the threshold makes the tip visible and turns ads off through AppConfig.
        if(userScore >= scoreThreshold) {
            succTipsView.setVisibility(View.VISIBLE);
            AppConfig.disableAd();
        }
        myScoreText.setText(userScore + "分");
        // Hands the whole updated userScore to AppConfig.addPoints after the display is refreshed.
        AppConfig.addPoints(userScore);
    }

}
