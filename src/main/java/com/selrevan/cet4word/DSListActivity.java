/*
 * Shows the daily-sentence list in a RecyclerView and, when native ads are enabled, splices feed
 * ads into it. onCreate sets up the list and starts a background task that reads the sentence
 * data. The task's result becomes the adapter's rows on the main thread. Only then is an ad load
 * requested, either at once or after the mediation SDK's configuration arrives through
 * configCallback. Loaded ads are inserted into the adapter at spaced positions, and onDestroy
 * passes the config callback, the loaded ads and the ad loader to FeedAds.release.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.DsWarp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DsListAdapter;
import unnamed.FeedAds;
import unnamed.SentenceDao;
import unnamed.ThemeManager;

/**
 * 每日一句列表，在列表中插入信息流广告
 */
public class DSListActivity extends BaseActivity {

    /**
     * Index of the first ad slot; together with adInterval the i-th ad goes to index 2 + 6*i, so
     * three ads target indexes 2, 8 and 14.
     */
    public static int startOffset = 2; //列表内容出现广告的起始位置
    public static int adInterval = 6;//列表内位置间隔多少个普通内容插入一个广告位；

    RecyclerView recyclerView;
    DsListAdapter adapter;
    private GMUnifiedNativeAd unifiedAd;
    /**
     * Ads from the last successful load, kept so onDestroy can release them; null if no load
     * succeeded.
     */
    private List<GMNativeAd> nativeAds;

    /**
     * Starts empty and is replaced by a copy of the loaded sentences in showDsWarp; its size
     * limits where ads may be inserted.
     */
    private List<Object> items = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);
        initRecyclerView();
        initToolbar();
        setTitleText("每日一句");

        // Asynchronous: the list stays empty until DsListLoadTask delivers its result on the main
        // thread.
        loadDsList();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View container = findViewById(R.id.container_lay);
        container.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAds and unifiedAd are still null here if no ad load ran or succeeded.
        FeedAds.release(configCallback, nativeAds, unifiedAd);
    }

    private void loadDsList() {
        new DsListLoadTask().execute();
    }

    private void showDsWarp(DsWarp dsWarp) {
        // A null result means the background read threw; the list stays empty and no ad is
        // requested.
        if (dsWarp == null) {
            return;
        }
        ArrayList<Ds> dsArrayList = dsWarp.getDsArrayList();
        // The adapter is created only on the first call; later calls only notify the existing
        // adapter.
        items = new ArrayList<>(dsArrayList);
        if (adapter == null) {
            adapter = new DsListAdapter(this, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Ads are requested only after the content rows exist, because insertion positions are
        // checked against items.size().
        if (AppConfig.isNativeAdEnabled()) {
            checkConfigAndLoadAd();
        }

    }

    /**
     * 判断config配置，判断是否加载广告
     */
    private void checkConfigAndLoadAd() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("MainActivity", "load ad 当前config配置存在，直接加载广告");
            loadNativeAd();
        } else {
            //config配置未就绪，注册配置加载回调
            Log.e("MainActivity", "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Registered only when the configuration was not ready; it then loads ads once the
     * configuration arrives, and it is also handed to FeedAds.release in onDestroy.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //config配置拉取完成，再加载广告
            Log.e("MainActivity", "load ad 在config 回调中加载广告");
            loadNativeAd();
        }
    };

    private void loadNativeAd() {
        // Guards against a second request: once a loader exists, whether from the direct path or
        // from the config callback, later calls return without loading.
        if (unifiedAd == null) {
            unifiedAd = new GMUnifiedNativeAd(this, "YOUR_NATIVE_AD_UNIT_ID");
        } else {
            return;
        }

        //创建feed广告请求参数
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setAdStyleType(5)
                .setImageAdSize((int) AppUtils.getScreenWidthDp(getApplicationContext()), 0)
                .setAdCount(3).build();

        AdSlot.Builder gdtAdSlot = new AdSlot.Builder().setAdCount(2);

        //请求广告，加载到广告后按间隔插入列表
        unifiedAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty delivery leaves the list unchanged.
                if (ads == null || ads.isEmpty()) {
                    Log.e("MainActivity", "on FeedAdLoaded: ad is null!");
                    return;
                }
                nativeAds = ads;
                for (int i = 0; i < ads.size(); i++) {

                    // Positions past the end are skipped: with 5 content rows and 3 ads, index 2
                    // gets an ad, while indexes 8 and 14 are not below the list size and are
                    // dropped.
                    int position = startOffset + adInterval * i;
                    if (position < items.size()) {
                        adapter.insertAd(position, nativeAds.get(i));
                    }
                }
                // Refreshes the whole list once, after all insertions.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onAdLoadedFail(AdError adError) {
                //请求失败码和信息
                Log.e("MainActivity", "load feed ad error : " + adError.code + ", " + adError.message);
                // The loader's per-network load records are logged to help diagnose the failure.
                if (unifiedAd != null) {
                    Log.d("MainActivity", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                }
            }
        });
    }


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    /**
     * Reads the sentence data off the main thread and hands it to showDsWarp; any Throwable is
     * printed and reported, and null is delivered instead.
     */
    private class DsListLoadTask extends AsyncTask<String, Integer, DsWarp> {

            @Override
            protected DsWarp doInBackground(String... strings) {
                DsWarp dsWarp = null;
                try {
                    SentenceDao dao = SentenceDao.getInstance();
                    dsWarp = dao.getDsWarp();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Analytics.reportError(DSListActivity.this, throwable);
                }

                return dsWarp;
            }

            protected void onPostExecute(DsWarp dsWarp) {
                super.onPostExecute(dsWarp);
                showDsWarp(dsWarp);

            }
        }

}
