/*
 * Robolectric checks that ad-bearing screens still behave when ads are switched on through the
 * enable_ad preference and no ad ever loads. The flash ad appears only after a long enough
 * absence, the reward video grants nothing, the ad test screens stay open and banner slots stay
 * empty. The helpers drain the main looper, set the preference, and move a screen through pause,
 * stop and restart while faking the process importance and the stored background time.
 * Preferences, AppConfig and the ToggleState singleton carry state between the steps of a test.
 */
package com.selrevan.cet4word;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selrevan.cet4word.ad.view.NativeAdListenerDetailView;
import com.selrevan.cet4word.ad.view.NativeAdListenerListView;
import com.selrevan.cet4word.model.DsWarp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.AppConfig;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ToggleState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads switched on, on the ad stand-ins, which never fill.
 */
public class AdScreensTest extends AppTest {

    /**
     * Runs every task already queued on the main looper, so work the screens post there is done
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The later isAdEnabled check shows this value is what turns ads on; AppConfig.disableAd
     * reverses it.
     */
    private static void adsOn() {
        PrefsUtils.putAppInfo("enable_ad", "1");
    }

    /** Leaves and comes back to the screen; background means the whole app left the foreground. */
    private static void leaveAndReturn(ActivityController<?> screen, boolean background, long awayMs) {
        // The process entry tells the ActivityManager shadow whether the app is in front while the
        // screen stops. For a background leave it has cached importance.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        screen.pause().stop();
        // The list holds this same object, so setting it back to foreground here means the restart
        // sees the app in front again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (background) {
            // Moving the stored leave time back by awayMs fakes the absence: with 601000 the
            // screen sees about 601 s away on resume. A foreground leave writes no time, as the
            // later check of 0 shows.
            PrefsUtils.putAppInfoLong("ad_background_time", PrefsUtils.getAppInfoLong("ad_background_time") - awayMs);
        }
        screen.restart().start().resume();
    }

    @Test
    public void flashAdShowsOnlyAfterTheIntervalWithAdsOnAndClosesOnNoFill() {
        ToggleState.getInstance().clearFlag();
        adsOn();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        // Drops activities started during setup, so only those started by the returns are
        // inspected.
        shadowOf(main.get()).clearNextStartedActivities();

        // A foreground leave starts nothing and 599000 ms away is still too short, while 601000 ms
        // opens FlashAdActivity, so the threshold lies between the two.
        leaveAndReturn(main, false, 0);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(0, PrefsUtils.getAppInfoLong("ad_background_time"));
        leaveAndReturn(main, true, 599000);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        leaveAndReturn(main, true, 601000);
        Intent flash = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FlashAdActivity.class.getName(), flash.getComponent().getClassName());
        // A pause without a stop does not count as leaving, so no second flash starts.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // With ads off, even a long absence starts nothing.
        AppConfig.disableAd();
        leaveAndReturn(main, true, 601000);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        adsOn();
        // Replays the captured intent. With no ad filling, the flash screen finishes once queued
        // work has run; with ads off, it finishes already during create.
        FlashAdActivity ad = Robolectric.buildActivity(FlashAdActivity.class, flash).setup().get();
        idle();
        assertTrue(ad.isFinishing());
        AppConfig.disableAd();
        assertTrue(Robolectric.buildActivity(FlashAdActivity.class, flash).create().get().isFinishing());
    }

    @Test
    public void rewardVideoGrantsNothingWhenNoAdFills() {
        adsOn();
        // Points and their timestamp are read first so the test can prove the click leaves both
        // unchanged.
        int points = AppConfig.getPoints();
        String stamp = AppConfig.getPointsTime();
        RewardVideoAdActivity screen = Robolectric.buildActivity(RewardVideoAdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardVideoAdActivity.class)).setup().get();
        idle();
        // With nothing to show, the click only toasts; ads stay on and the screen stays open.
        screen.findViewById(R.id.showvideo).performClick();
        assertEquals("no Reward Video", ShadowToast.getTextOfLatestToast());
        assertEquals(points, AppConfig.getPoints());
        assertEquals(stamp, AppConfig.getPointsTime());
        assertTrue(AppConfig.isAdEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void adTestScreensOpenAndStayWhenNoAdFills() {
        adsOn();
        // Native ads are switched on too, so the native video screen and the listener views try to
        // load.
        PrefsUtils.putAppInfo("enable_native_ad", "1");
        Context app = RuntimeEnvironment.getApplication();
        AdmobSplashTestActivity splash = Robolectric.buildActivity(AdmobSplashTestActivity.class,
                new Intent(app, AdmobSplashTestActivity.class)).setup().get();
        NativeVideoAdActivity video = Robolectric.buildActivity(NativeVideoAdActivity.class,
                new Intent(app, NativeVideoAdActivity.class)).setup().get();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class)).setup().get();
        NativeAdListenerListView list = new NativeAdListenerListView(vip);
        NativeAdListenerDetailView detail = new NativeAdListenerDetailView(vip);
        list.loadAd();
        detail.loadAd();
        idle();
        assertFalse(splash.isFinishing());
        assertFalse(video.isFinishing());
        assertFalse(vip.isFinishing());
        // The video container keeps a single child, and the first child of each listener view is
        // hidden.
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.main_container)).getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        assertEquals(View.GONE, detail.getChildAt(0).getVisibility());
    }

    @Test
    public void bannerSlotsLeaveTheirScreensWorking() {
        adsOn();
        PrefsUtils.putAppInfo("enable_specially_banner_ad", "1");
        // The browser route carries its page address URL-encoded in the url query parameter.
        WordWebViewActivity web = Robolectric.buildActivity(WordWebViewActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("csjword://browser?url=http%3A%2F%2Fwords.example%2Fapi%2Fshare.html"))).setup().get();
        // One stored daily sentence gives the detail pager exactly one page with a banner slot.
        SentenceDao.getInstance().saveDailySentence(new Gson().fromJson(
                "{\"dsArrayList\":[{\"dateline\":\"2024-01-02\",\"content\":\"Keep going.\",\"note\":\"继续\"}]}", DsWarp.class));
        DsDetailActivity ds = Robolectric.buildActivity(DsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DsDetailActivity.class)).setup().get();
        idle();
        assertFalse(web.isFinishing());
        assertEquals(0, ((ViewGroup) web.findViewById(R.id.banner_ad_lay)).getChildCount());
        ViewPager pager = ds.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The slot on that page is visible but receives no child.
        ViewGroup banner = pager.getChildAt(0).findViewById(R.id.banner_ad_lay);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }
}
