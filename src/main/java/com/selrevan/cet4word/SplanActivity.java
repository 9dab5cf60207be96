/*
 * Runs the launch screen: it waits for a stored privacy consent, then starts background work and
 * shows a splash ad before handing off to MainTabActivity. Once consent exists, syncDatabase
 * installs the database and refreshes today's sentence on a worker thread, fetchAppInfo applies
 * cached and then server app settings into preferences, and initSdksAndLaunch sets up the SDKs and
 * either loads the splash ad or waits 1.5 s. Ad callbacks, the click-return check in onResume and
 * the no-ad timer all end in jumpToMain, which starts the main screen once and finishes this
 * activity. Progress reaches other components through the broadcasts get_appinfo_finish and
 * get_dalilysentence_finish.
 */
package com.selrevan.cet4word;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.selrevan.cet4word.model.AppInfo;
import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.DsWarp;
import com.selrevan.cet4word.view.WordDialog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DatabaseInstaller;
import unnamed.DateUtils;
import unnamed.ObjectStore;
import unnamed.SentenceDao;
import unnamed.PrefsUtils;
import unnamed.ServerApi;

public class SplanActivity extends Activity {

    /**
     * Container the splash ad is drawn into; showAd on load success needs it, so initViews has to
     * run before any ad load.
     */
    private ViewGroup adContainer;

    /**
     * Current splash ad; loadSplashAd destroys any previous instance before replacing it, and
     * onDestroy releases the last one.
     */
    private GMSplashAd splashAd;

    private boolean adLoadFailed;

    /**
     * Set on load success when the serving network's platform id equals 6; with loadFinished and
     * adClicked it lets onResume move on after the user comes back from a clicked ad.
     */
    private boolean isPlatformSix = false;
    /**
     * Set by the listener's click callback and never reset here, so a click stays recorded for the
     * rest of this activity's life.
     */
    private boolean adClicked = false;
    private boolean loadFinished = false;
    /**
     * Allows one reload after a show failure; a second show failure goes to the main screen.
     */
    private boolean showFailed = false;


    /**
     * These two codes tell the permission results apart in onRequestPermissionsResult and pick the
     * message in showPermissionDialog.
     */
    private int storagePermissionRequestCode = 1;
    private int phonePermissionRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splansh);
        // Must come before loadSplashAd, otherwise adContainer would still be null when the ad is
        // shown.
        this.initViews();

        // The accept button stores "1" under this key; while the flag does not parse as set, no
        // database, network or SDK work starts and the consent dialog is shown instead.
        String ck = PrefsUtils.getAppInfo("user_privacy");
        if (PrefsUtils.parseBoolFlag(ck)) {
            syncDatabase();
            fetchAppInfo();
            initSdksAndLaunch();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        // Cancel finishes the activity with nothing started; OK stores consent and then runs the
        // same three steps as a launch that already has consent.
        WordDialog.DialogActionListener actionListener = new WordDialog.DialogActionListener() {
            @Override
            public void onButtonClick(boolean cancelPressed, boolean okPressed, String inputValue) {
                if (cancelPressed) {
                    finish();
                } else if (okPressed) {
                    PrefsUtils.putAppInfo("user_privacy", "1");
                    syncDatabase();
                    fetchAppInfo();
                    // A zero delay still queues the SDK setup on the main thread, so it runs after
                    // this click callback has returned rather than inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initSdksAndLaunch();
                        }
                    }, 0);
                }
            }
        };
        WordDialog.DialogParams dialogParams = WordDialog.DialogParams.create(this, actionListener);
        dialogParams.setTitle("服务协议和隐私政策");
        dialogParams.setCancelText("不同意");
        dialogParams.setOkText("同意并继续");
        dialogParams.setHtmlContent("欢迎使用英语四级单词APP,请充分阅读并理解<a href=\"csjword-intranet://browser?url=https://www.wordapp.example/cet4-user-android.html\">《用户协议》</a>和<a href=\"csjword-intranet://browser?url=https://www.wordapp.example/cet4-privacy-android.html\n\">《隐私政策》</a>：<br>1.我们非常重视您的隐私保护和个人信息保护。<br>2.我们会采用业界领先的安全措施保护您的个人信息安全。");
        final WordDialog.ContentDialog contentDialog = dialogParams.buildDialog();
        // Not cancelable, so back or an outside tap cannot close the dialog without a choice being
        // made.
        contentDialog.setCancelable(false);
        contentDialog.show();
    }

    private void initViews() {
        this.adContainer = (ViewGroup) this.findViewById(R.id.splash_container);
    }


    /**
     * Several paths can reach this (ad skip, dismiss, load failure, timeout, the no-ad timer,
     * onResume); after the first call finish() makes isFinishing true, so the main screen is
     * started at most once.
     */
    private void jumpToMain() {
        if (!this.isFinishing()) {
            // The "push" extra is forwarded to the main screen only when non-empty, so a launch
            // without it starts MainTabActivity with no extra.
            String push = this.getIntent().getStringExtra("push");
            Intent intent = new Intent(this, MainTabActivity.class);
            if (!TextUtils.isEmpty(push)) {
                intent.putExtra("push", push);
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * If the permission is already held, the launch continues at once; otherwise it continues from
     * onRequestPermissionsResult.
     */
    private void requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    this.phonePermissionRequestCode);
        } else {
            initSdksAndLaunch();
        }
    }

    private void initSdk() {
        AppInitializer.init(this);
    }

    /**
     * Can be reached from consent, a granted phone permission, or the cancel button of the
     * permission dialog; each call installs the SDKs and starts its own ad load or timer.
     */
    private void initSdksAndLaunch() {
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.baidu.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        this.initSdk();


        // With ads off, the 1500 ms delay keeps the splash layout on screen before going to the
        // main screen.
        if (AppConfig.isAdEnabled()) {
            this.loadSplashAd();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 1500);
        }

        String is_push;
        // The value is read from WordApplication.appInfo, which applyAppInfo fills; if no settings
        // have arrived yet this check is skipped.
        if (WordApplication.appInfo != null && !TextUtils.isEmpty(is_push = WordApplication.appInfo.getIs_push())) {
            if (is_push.equals("1")) {

            }
        }
    }


    /**
     * One listener is shared by every GMSplashAd, because loadSplashAd attaches it to each new
     * instance, including the one created after a show failure.
     */
    GMSplashAdListener adListener =
            new GMSplashAdListener() {
                @Override
                public void onAdClicked() {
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
                    System.out.println("cet4 SplanActivity onAdShowFail");
                    // A first show failure starts a brand-new load that replaces splashAd; the load
                    // callbacks then either show the new ad or go to the main screen. A second show
                    // failure goes to the main screen.
                    if (showFailed) {
                        jumpToMain();
                    } else {
                        showFailed = true;
                        SplanActivity.this.loadSplashAd();
                    }
                }

                @Override
                public void onAdSkip() {
                    Log.d("SplashActivity", "onAdSkip");
                    jumpToMain();
                }

                @Override
                public void onAdDismiss() {
                    Log.d("SplashActivity", "onAdDismiss");
                    if (isPlatformSix && loadFinished && adClicked) {
                        jumpToMain();
                    } else {
                        jumpToMain();
                    }
                }
            };


    /**
     * Each call builds a fresh ad and load callback; the listener fields (showFailed, adClicked)
     * carry over across reloads.
     */
    private void loadSplashAd() {
        // Releases the ad replaced by a reload after a show failure before the field is
        // overwritten.
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = new GMSplashAd(this, "YOUR_SPLASH_AD_ID");
        splashAd.setAdSplashListener(adListener);
        // The 3500 ms timeout bounds how long the splash waits; when it passes, onAdLoadTimeout
        // sends the user to the main screen.
        GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)//开屏图片可下载资源的宽高
                .setTimeOut(3500) // 期望SDK返回广告的超时时间，单位ms
                .setSplashPreLoad(true) //开启开屏广告预加载
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();

        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_SPLASH_AD_ID");
        splashAd.loadAd(gmAdSlotSplash, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                // A load failure goes straight to the main screen; there is no retry here, unlike
                // a show failure.
                Log.d("SplashActivity", adError.message);
                adLoadFailed = true;
                Log.e("SplashActivity", "load splash ad error : " + adError.code + ", " + adError.message);
                if (splashAd != null) {
                    Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                jumpToMain();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                // On success the ad is shown first, and only then are isPlatformSix and
                // loadFinished set, so onResume cannot act on a click before the ad is on screen.
                if (splashAd != null) {
                    // Bidding details are only logged, one line per entry; a null list skips the
                    // loop.
                    List<GMAdEcpmInfo> list = splashAd.getMultiBiddingEcpm();
                    if (list != null) {
                        for (GMAdEcpmInfo multiEcmpInfo : list) {
                            Log.e("SplashActivity", "多阶+client相关信息 AdNetworkPlatformId" + multiEcmpInfo.getAdNetworkPlatformId() + "  AdNetworkRitId:" + multiEcmpInfo.getAdNetworkRitId() +
                                    "  ReqBiddingType:" + multiEcmpInfo.getReqBiddingType() + "  PreEcpm:" + multiEcmpInfo.getPreEcpm() + "  LevelTag:" + multiEcmpInfo.getLevelTag() + "  ErrorMsg:" + multiEcmpInfo.getErrorMsg());
                        }
                    }
                    splashAd.showAd(adContainer);
                    // The platform id of the network that served this ad is compared with 6 and
                    // the result kept for the onResume check.
                    isPlatformSix = splashAd.getAdNetworkPlatformId() == 6;
                    loadFinished = true;
                    if (splashAd != null) {
                        Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                }
                Log.e("SplashActivity", "load splash ad success ");
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is handled like a load failure: the flag is set and the main screen is
                // started.
                adLoadFailed = true;
                Log.i("SplashActivity", "开屏广告加载超时.......");
                if (splashAd != null) {
                    Log.d("SplashActivity", "ad load infos: " + splashAd.getAdLoadInfoList());
                }

                jumpToMain();
            }
        });
    }



    @Override
    protected void onResume() {
        // All three flags must be true, for example an ad from platform 6 that loaded and was
        // clicked, for a return to this screen to go on to the main screen.
        if (isPlatformSix && loadFinished && adClicked) {
            jumpToMain();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad when the activity is destroyed, including after jumpToMain has called
        // finish().
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted; returning here means the launch
        // does not continue from this path.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Each request asks for a single permission, so only grantResults[0] is checked; storage
        // granted moves on to the phone permission, and a refusal of either shows the explanation
        // dialog.
        if (requestCode == this.storagePermissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                showPermissionDialog(this.storagePermissionRequestCode); // 弹出权限设置框
            }
        }
        else if (requestCode == this.phonePermissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSdksAndLaunch();
            } else {
                showPermissionDialog(this.phonePermissionRequestCode); // 弹出权限设置框
            }
        }
    }

    /**
     * The message depends on the request code; any other code leaves the message null.
     */
    private void showPermissionDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = null;
        if (requestCode == this.phonePermissionRequestCode) {
            message = "英语四级单词使用系统权限确定本机设备ID，以保证软件的安全性。\n请在设置-应用-英语四级单词-权限中开启电话权限。";
        }
        else if (requestCode == this.storagePermissionRequestCode) {
            message = "为了更好的体验app的完整功能,将单词数据进行本地存储，需要您开启存储空间权限。\n请在设置-应用-英语四级单词-权限中开启存储空间权限。";
        }
        builder.setTitle("权限申请")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        // Declining still continues the launch without the permission.
                        initSdksAndLaunch();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system settings page and finishes the splash, so the
                        // launch does not continue until the app is opened again.
                        Uri packageURI = Uri.parse("package:" + SplanActivity.this.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * The whole sequence runs on a new worker thread so the database copy and the blocking network
     * call in fetchDailySentence stay off the main thread.
     */
    private void syncDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                DatabaseInstaller.installDatabase(SplanActivity.this);
                long end = System.currentTimeMillis();
                // Elapsed milliseconds are cast to int for the analytics event; for example 1234
                // ms is reported as 1234.
                Analytics.onEvent(SplanActivity.this.getApplicationContext(), "copy_database", (int)(end - start));


                try {
                    start = System.currentTimeMillis();
                    // A null result, whether the cache is fresh or the fetch failed, skips both
                    // saves, but the finish broadcast is still sent.
                    DsWarp daliySentence = fetchDailySentence();
                    if (daliySentence != null) {
                        SentenceDao.getInstance().saveDailySentence(daliySentence);
                        SentenceDao.getInstance().saveArticles(daliySentence.getArticles());
                    }
                    end = System.currentTimeMillis();
                    Analytics.onEvent(SplanActivity.this.getApplicationContext(), "get_daliysentence_fromnet", (int)(end - start));
                    sendBroadcast(new Intent("get_dalilysentence_finish"));
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Any throwable from the fetch, the saves or the broadcast is caught here, so
                    // the worker thread ends without crashing the app; only the database install
                    // step is outside this try.
                    Analytics.reportError(getApplicationContext(), t);
                }
            }
        }).start();
    }

    /**
     * Returns null when today's sentence is already stored and SentenceDao reports no forced
     * update; otherwise it fetches from the server.
     */
    private DsWarp fetchDailySentence() {
        Ds dayDs = SentenceDao.getInstance().findDs(DateUtils.getTodayDate());
        boolean forceUpdate = SentenceDao.getInstance().needsUpdate();
        if (dayDs != null && !forceUpdate) {
            return null;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServerApi serverApi  = retrofit.create(ServerApi.class);
        String url = "https://app.wordapp.example/api/v2/getds.php";
        Call<DsWarp> call = serverApi.getDsWarpByUrl(url);
        DsWarp daliySentence = null;
        try {
            // execute() blocks the calling thread, so this method is only called from the worker
            // thread in syncDatabase; body() can be null for a non-success response, and that null
            // is returned.
            daliySentence = call.execute().body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Analytics.reportError(this.getApplicationContext(), ex);
        }

        return daliySentence;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so they do not close the splash while it is running.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /// 获取服务器更新
    private void fetchAppInfo() {
        // Cached settings are loaded in the background while the server request below runs; each
        // result calls applyAppInfo on the main thread, and the later non-null one sets the final
        // WordApplication.appInfo and ad switches.
        new SplanActivity.AppInfoLoadTask("appinfo").execute(new String[0]);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServerApi serverApi  = retrofit.create(ServerApi.class);
        String nowTime = DateUtils.getNowTime();
        String channel = AppUtils.getChannel(this);
        String umengChannel = AppUtils.getMetaData("UMENG_CHANNEL");
        // The request sends the version name, current time and both channel values to the server.
        Call<AppInfo> call = serverApi.getAppInfo(AppUtils.getVersionName(this), nowTime, channel, umengChannel);
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                AppInfo appInfo = response.body();
                // The response body, possibly null, is written to the object store under the same
                // "appinfo" key that AppInfoLoadTask reads on later launches.
                new SplanActivity.AppInfoSaveTask("appinfo", appInfo).execute(new String[0]);
                applyAppInfo(appInfo);
                // Launch-count bookkeeping runs only after a server response, not after a failure.
                SplanActivity.this.updateLaunchCount();
            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                Analytics.reportError(SplanActivity.this, t);
            }
        });
    }

    /**
     * A null appInfo leaves WordApplication.appInfo and the stored switches unchanged, but
     * get_appinfo_finish is still broadcast so listeners are not left waiting.
     */
    private void applyAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            WordApplication.appInfo = appInfo;
            String enable_ad_with_version = appInfo.getEnable_ad_with_version();
            // Only when enable_ad_with_version is "1" and AppUtils.isVersionMatched() is false are
            // the plain settings used; every other case uses the per-channel rules.
            if (enable_ad_with_version != null && enable_ad_with_version.equals("1")) {
                if (AppUtils.isVersionMatched()) {
                    this.saveChannelAdSwitches();
                } else {
                    this.saveAdSwitchesDefault();
                }
            } else {
                this.saveChannelAdSwitches();
            }
        }
        this.sendBroadcast(new Intent("get_appinfo_finish"));
    }


    /**
     * When the two AppConfig time values match, points at or above the word limit turn ads off;
     * when they differ, the points are reset.
     */
    private void updateLaunchCount() {
        if (AppConfig.getNewSTimeHash().equals(AppConfig.getPointsTime())) {
            if (AppConfig.getPoints() >= AppConfig.getWordLimit()) {
                AppConfig.disableAd();
            }
        }
        else {
            AppConfig.resetPoints();
        }
    }

    /**
     * Copies the server switches into preferences as they are, with no per-channel override and
     * without writing switch_bacdground_displaytime.
     */
    private void saveAdSwitchesDefault() {
        if (WordApplication.appInfo == null) {
            return;
        }
        AppInfo appInfo = WordApplication.appInfo;
        String sentence_detail_enable_ad = appInfo.getSentence_detail_enable_ad();
        String enable_ad = appInfo.getEnable_ad();
        String enable_specially_appitem = appInfo.getEnable_specially_appitem();
        String enable_banner_ad = appInfo.getEnable_banner_ad();
        String enable_specially_banner_ad = appInfo.getEnable_specially_banner_ad();
        String enable_native_ad = appInfo.getEnable_native_ad();
        String is_use_new_ad = appInfo.getIs_use_new_ad();

        String enable_word_detail_ad=appInfo.getEnable_word_detail_ad();

        PrefsUtils.putAppInfo("enable_ad", enable_ad);
        PrefsUtils.putAppInfo("enable_banner_ad", enable_banner_ad);
        PrefsUtils.putAppInfo("enable_specially_appitem", enable_specially_appitem);
        PrefsUtils.putAppInfo("enable_specially_banner_ad", enable_specially_banner_ad);
        PrefsUtils.putAppInfo("enable_native_ad", enable_native_ad);
        PrefsUtils.putAppInfo("enable_word_detail_ad",enable_word_detail_ad);
        PrefsUtils.putAppInfo("enable_sentence_detail_ad",sentence_detail_enable_ad);
        PrefsUtils.putAppInfo("is_use_new_ad", is_use_new_ad);
    }

    /**
     * Same as saveAdSwitchesDefault, except that enable_ad can be overridden by the channel and
     * switch_bacdground_displaytime is also written.
     */
    private void saveChannelAdSwitches() {
        if (WordApplication.appInfo == null) {
            return;
        }
        AppInfo appInfo = WordApplication.appInfo;
        String sentence_detail_enable_ad = appInfo.getSentence_detail_enable_ad();
        String huawei_enable_ad = appInfo.getHuawei_enable_ad();
        String vivo_enable_ad = appInfo.getVivo_enable_ad();
        String oppo_enable_ad = appInfo.getOppo_enable_ad();
        String jinli_enable_ad=appInfo.getJinli_enable_ad();
        String samsung_enable_ad = appInfo.getSamsung_enable_ad();
        String enable_ad = appInfo.getEnable_ad();
        String enable_specially_appitem = appInfo.getEnable_specially_appitem();
        String enable_banner_ad = appInfo.getEnable_banner_ad();
        String enable_specially_banner_ad = appInfo.getEnable_specially_banner_ad();
        String enable_native_ad = appInfo.getEnable_native_ad();
        String switch_bacdground_displaytime=appInfo.getSwitch_bacdground_displaytime();
        String is_use_new_ad = appInfo.getIs_use_new_ad();
        String enable_word_detail_ad=appInfo.getEnable_word_detail_ad();

        PrefsUtils.putAppInfo("switch_bacdground_displaytime",switch_bacdground_displaytime);
        String channel = AppUtils.getMetaData("UMENG_CHANNEL");
        // For each of the five named channels, a channel flag of "1" keeps the global enable_ad;
        // any other value, including empty or null, is stored as enable_ad itself, so a flag of
        // "0" stores "0" even when the global value is "1".
        if ("huawei".equals(channel)) {

            if (!TextUtils.isEmpty(huawei_enable_ad) && huawei_enable_ad.equals("1")) {
                PrefsUtils.putAppInfo("enable_ad", enable_ad);
            } else {
                PrefsUtils.putAppInfo("enable_ad", huawei_enable_ad);
            }
        } else if ("oppo".equals(channel)) {
            if (!TextUtils.isEmpty(oppo_enable_ad) && oppo_enable_ad.equals("1")) {
                PrefsUtils.putAppInfo("enable_ad", enable_ad);
            } else {
                PrefsUtils.putAppInfo("enable_ad", oppo_enable_ad);
            }
        } else if ("vivo".equals(channel)) {
            if (!TextUtils.isEmpty(vivo_enable_ad) && vivo_enable_ad.equals("1")) {
                PrefsUtils.putAppInfo("enable_ad", enable_ad);
            } else {
                PrefsUtils.putAppInfo("enable_ad", vivo_enable_ad);
            }
        } else if ("jinli".equals(channel)){
            if (!TextUtils.isEmpty(jinli_enable_ad)&&jinli_enable_ad.equals("1")) {
                PrefsUtils.putAppInfo("enable_ad",enable_ad);
            }
            else {
                PrefsUtils.putAppInfo("enable_ad",jinli_enable_ad);
            }
        }else if ("samsung".equals(channel)){
            if (!TextUtils.isEmpty(samsung_enable_ad)&&samsung_enable_ad.equals("1")) {
                PrefsUtils.putAppInfo("enable_ad",enable_ad);
            }
            else {
                PrefsUtils.putAppInfo("enable_ad",samsung_enable_ad);
            }
        }
        else {
            // Channels outside the named list always use the global enable_ad.
            PrefsUtils.putAppInfo("enable_ad", enable_ad);
        }

        PrefsUtils.putAppInfo("enable_banner_ad", enable_banner_ad);
        PrefsUtils.putAppInfo("enable_specially_appitem", enable_specially_appitem);
        PrefsUtils.putAppInfo("enable_specially_banner_ad", enable_specially_banner_ad);
        PrefsUtils.putAppInfo("enable_native_ad", enable_native_ad);
        PrefsUtils.putAppInfo("enable_sentence_detail_ad",sentence_detail_enable_ad);
        PrefsUtils.putAppInfo("is_use_new_ad", is_use_new_ad);
        PrefsUtils.putAppInfo("enable_word_detail_ad",enable_word_detail_ad);


    }

    /**
     * Raw AsyncTask that reads the cached AppInfo off the main thread and applies it on the main
     * thread in onPostExecute.
     */
    private class AppInfoLoadTask extends AsyncTask {
        String key;

        public AppInfoLoadTask(String key) {
            this.key = key;
        }

        protected AppInfo loadCachedAppInfo(String... params) {
            AppInfo appInfo = (AppInfo) ObjectStore.loadObject(key);
            return appInfo;
        }

        protected void applyResult(AppInfo appInfo) {
            super.onPostExecute(appInfo);
            SplanActivity.this.applyAppInfo(appInfo);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute is given a String[]; the parameters are not used
            // otherwise.
            return this.loadCachedAppInfo((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.applyResult((AppInfo) o);
        }
    }

    /**
     * Raw AsyncTask that writes the given AppInfo under its key on a background thread; finishing
     * only calls the base onPostExecute.
     */
    private class AppInfoSaveTask extends AsyncTask {
        String key;
        AppInfo info;

        public AppInfoSaveTask(String key, AppInfo info) {
            this.key = key;
            this.info = info;
        }

        protected AppInfo saveAppInfo(String... params) {
            ObjectStore.saveObject(this.key, this.info);
            return this.info;
        }

        protected void finishSave(AppInfo appInfo) {
            super.onPostExecute(appInfo);
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return this.saveAppInfo((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.finishSave((AppInfo) o);
        }
    }
}
