package com.selrevan.cet4word;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.reward.RewardItem;
import com.selrevan.cet4word.model.ShareInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.PrefsUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommonGirdViewActivityTest extends AppTest {

    /**
     * Reads the text of the TextView with the given id on an activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void removeAdsGridOpensItsScreens() {
        // The grid is built while app info has is_show_share_del_ad set to 1.
        SettingActivityTest.setAppInfo("{\"is_show_share_del_ad\":\"1\"}");
        Activity grid = SettingActivityTest.open(CommonGirdViewActivity.class, "csjword://commongird?list_type=2");
        GridView items = grid.findViewById(R.id.gridView);
        String opened = "";
        for (int i = 0; i < items.getCount(); i++) {
            // Each click starts one activity, and resolving it gives the full class name.
            // substring(22) drops the 22-character "com.selrevan.cet4word." prefix.
            items.performItemClick(null, i, 0);
            opened += grid.getPackageManager().resolveActivity(shadowOf(grid).getNextStartedActivity(), 0).activityInfo.name.substring(22) + " ";
        }
        assertEquals("RewardActivity WordWebViewActivity HongBaoActivity DelAdWithvideoActivity ", opened);
        // appInfo is static, so it is cleared for the tests that follow.
        WordApplication.appInfo = null;
    }

    @Test
    public void rewardAmountIsCheckedThenSent() throws Exception {
        Activity reward = SettingActivityTest.open(RewardActivity.class, "csjword://reward");
        EditText money = reward.findViewById(R.id.reward_money);
        // A non-numeric amount is rejected with a toast before anything is sent.
        money.setText("两元");
        reward.findViewById(R.id.submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        money.setText("2");
        reward.findViewById(R.id.submit).performClick();
        // The error toast was the first one, so a second toast means the submit has had its
        // answer.
        waitUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hongBaoShowsItsImageOpensAlipayAndShares() throws Exception {
        Activity hongbao = SettingActivityTest.open(HongBaoActivity.class, "csjword://hongbao");
        ImageView image = hongbao.findViewById(R.id.ivImageHongbao);
        // The image arrives asynchronously, so the test waits for a drawable before checking.
        waitUntil(() -> image.getDrawable() != null);
        assertFalse(image.getDrawable() == null);
        hongbao.findViewById(R.id.hongbao_open).performClick();
        // Without Alipay installed, the open button starts nothing.
        assertNull(shadowOf(hongbao).getNextStartedActivity());

        // Registering an installed Alipay package with a MAIN/LAUNCHER activity gives the button
        // an activity to launch.
        ShadowPackageManager packages = shadowOf(hongbao.getPackageManager());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        packages.installPackage(alipay);
        ComponentName main = new ComponentName(alipay.packageName, "Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        hongbao.findViewById(R.id.hongbao_open).performClick();
        assertEquals(main, shadowOf(hongbao).getNextStartedActivity().getComponent());

        // All five share targets are clicked; the started activity taken next is expected to be
        // the Weibo share screen.
        for (int id : new int[]{R.id.sharewx, R.id.sharewx_friend, R.id.qq_friend, R.id.qq_zone, R.id.sharewb}) {
            hongbao.findViewById(id).performClick();
        }
        Intent weibo = shadowOf(hongbao).getNextStartedActivity();
        // The shareinfo it carries has no share URL, and that share screen finishes with a failure
        // toast.
        assertNull(((ShareInfo) weibo.getSerializableExtra("shareinfo")).getShareUrl());
        waitUntil(Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup().get()::isFinishing);
        assertEquals("微博分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noVideoFillsSoOnlyAVerifiedRewardAddsPointsAndTheThresholdRemovesAds() {
        PrefsUtils.putAppInfo("enable_ad", "1");
        // Starts from 20 points, 10 short of the 30 the screen states as the ad-removal threshold.
        AppConfig.addPoints(20);
        DelAdWithvideoActivity video = SettingActivityTest.open(DelAdWithvideoActivity.class, "csjword://rewardvideo");
        assertEquals("当您的积分达到 30 分，系统将自动去除广告", text(video, R.id.tiaojian));
        // With no video filling, the click changes neither the points nor the success tip.
        video.findViewById(R.id.showvideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20分", text(video, R.id.myjifen));
        assertEquals(20, AppConfig.getPoints());
        assertEquals(View.GONE, video.findViewById(R.id.succ_tips).getVisibility());
        // the reward the ad SDK would report after a watched video
        video.rewardAdListener.onRewardVerify(new RewardItem() {
            public String getRewardName() { return "积分"; }
            public float getAmount() { return 10; }
        });
        // The verified 10 points bring 20 up to 30, which reaches the threshold: the tip shows and
        // ads are turned off.
        assertEquals("30分", text(video, R.id.myjifen));
        assertEquals(30, AppConfig.getPoints());
        assertEquals(View.VISIBLE, video.findViewById(R.id.succ_tips).getVisibility());
        assertFalse(AppConfig.isAdEnabled());
    }
}
