/*
 * A list screen of bilingual articles whose source address comes from the "url" query parameter of
 * the launching intent. UrlLoadTask first reads a cached copy stored under that address and shows
 * it, then fetchArticles always asks the server. A non-null reply is saved back under the same key
 * by ArticleSaveTask and shown. When native ads are enabled, showArticles asks for feed ads
 * through the mediation SDK, right away or after its config callback. The loaded ads are put into
 * the list at positions adStartIndex + adInterval * i. onDestroy hands the config callback, the
 * ads and the loader to FeedAds.release.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.selrevan.cet4word.model.DsWarp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.FeedAds;
import unnamed.ObjectStore;
import unnamed.ServerApi;
import unnamed.ThemeManager;
import unnamed.WordFeedAdapter;

public class ShuangYuListActivity extends BaseActivity {

    /**
     * Together with adInterval, this sets the ad positions used in placeAds: 2, 8, 14 and so on.
     */
    public static int adStartIndex = 2;
    public static int adInterval = 6;
    RecyclerView recyclerView;
    WordFeedAdapter adapter;
    private String url;
    /**
     * Null until the first load with ads in it. placeAds reads it, so showArticles only calls
     * placeAds once it is set.
     */
    private List<GMNativeAd> nativeAds;
    private GMUnifiedNativeAd nativeAdLoader;

    private List<Object> items = new ArrayList<>();

    /**
     * Cleared and refilled on each showArticles call, after which items points to it, so a new
     * list from the server holds no ads until placeAds runs again.
     */
    ArrayList<Object> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);

        initRecyclerView();

        initToolbar();
        setTitleText("双语好文");
        loadUrlFromIntent();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the ad code holds, including a config callback that may still be
        // registered.
        FeedAds.release(configCallback, nativeAds, nativeAdLoader);
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // When the intent has no data, url stays null and both the cache read and the request
            // still run with it.
            url = intent.getData().getQueryParameter("url");
        }
        new UrlLoadTask(url).execute();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }


    private class UrlLoadTask extends AsyncTask<String, Void, DsWarp> {

        String url;

        public UrlLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected DsWarp doInBackground(String... params) {
            // Reads the object cached under url. It is cast to DsWarp, and null means nothing
            // cached.
            return (DsWarp) ObjectStore.loadObject(url);
        }

        @Override
        protected void onPostExecute(DsWarp result) {
            onCacheLoaded(result);
        }

        /**
         * Cached articles, if any, are shown at once. The network fetch starts whether or not the
         * cache had a copy.
         */
        protected void onCacheLoaded(DsWarp result) {
            super.onPostExecute(result);
            if (result != null) {
                showArticles(result);
            }
            fetchArticles();

        }
    }


    private void fetchArticles() {
        // A Retrofit client with a Gson converter is built on each fetch. The article address is
        // passed as the request argument.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ServerApi serverApi = retrofit.create(ServerApi.class);
        Call<DsWarp> call = serverApi.getDsWarpUrl(url);
        call.enqueue(new Callback<DsWarp>() {
            @Override
            public void onResponse(Call<DsWarp> call, Response<DsWarp> response) {
                DsWarp dsWarp = response.body();
                // The response is stored under the same url key, so the next visit can show it
                // from cache. A null body (an error status) leaves the cached copy.
                if (dsWarp != null) {
                    new ArticleSaveTask(url, dsWarp).execute();
                }
                // A null body leaves the current list as it is, since showArticles returns on
                // null.
                showArticles(dsWarp);

            }

            @Override
            public void onFailure(Call<DsWarp> call, Throwable throwable) {
                // A failed request is only reported, and the list from the cache stays on screen.
                Analytics.reportError(ShuangYuListActivity.this, throwable);
            }
        });

    }

    private class ArticleSaveTask extends AsyncTask<String, Void, DsWarp> {

        String url;
        DsWarp warp;

        public ArticleSaveTask(String url, DsWarp warp) {
            this.url = url;
            this.warp = warp;
        }

        @Override
        protected DsWarp doInBackground(String... params) {
            // Writes to the store off the main thread, under the same key UrlLoadTask reads.
            ObjectStore.saveObject(url, warp);

            return warp;
        }

        @Override
        protected void onPostExecute(DsWarp result) {
            onArticlesSaved(result);
        }

        protected void onArticlesSaved(DsWarp result) {
            super.onPostExecute(result);
        }
    }

    private void showArticles(DsWarp dsWarp) {
        if (dsWarp == null || dsWarp.getArticles() == null) {
            return;
        }


        articles.clear();
        for (int i = 0; i < dsWarp.getArticles().size(); i++) {
            articles.add(dsWarp.getArticles().get(i));
        }

        items = articles;
        // The first list creates the adapter. Later lists reuse it, and it is told to redraw.
        if (adapter == null) {
            adapter = new WordFeedAdapter(this, items);
            recyclerView.setAdapter(adapter);
        } else {
            // Ads already loaded go back into their slots of the new list before redrawing.
            if (nativeAds != null) {
                placeAds();
            }
            adapter.notifyDataSetChanged();
        }
        // Called on every list shown. After the first call, loadNativeAds finds the loader already
        // made and does nothing, so ads are requested once.
        if (AppConfig.isNativeAdEnabled()) {
            loadAdsWhenConfigReady();
        }
    }

    /**
     * Puts the loaded ads into their slots of items. Ads whose slot would fall past the end of the
     * list are skipped. With 10 items, ads go at 2 and 8, and the third at 14 is dropped.
     */
    private void placeAds() {
        for (int i = 0; i < nativeAds.size(); i++) {
            int adIndex = adStartIndex + adInterval * i;
            if (adIndex < items.size()) {
                adapter.insertAd(adIndex, nativeAds.get(i));
            }
        }
    }

    private void loadAdsWhenConfigReady() {

        // If the mediation config is already there, ads load now. If not, configCallback loads
        // them when the config arrives.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("MainActivity", "load ad 当前config配置存在，直接加载广告");
            loadNativeAds();
        } else {
            Log.e("MainActivity", "load ad 当前config配置不存在，正在请求config配置....");

            GMMediationAdSdk.registerConfigCallback(configCallback);
        }

    }

    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("MainActivity", "load ad 在config 回调中加载广告");
            loadNativeAds();
        }
    };

    private void loadNativeAds() {

        // The loader is made, and the load started, only once per screen.
        if (nativeAdLoader == null) {
            String feed_ad_testid = "YOUR_FEED_AD_UNIT_ID";
            nativeAdLoader = new GMUnifiedNativeAd(this, feed_ad_testid);


            // Asks for three ads with the image width set to the screen width and the height
            // passed as 0.
            GMAdSlotNative gmAdSlotNative = new GMAdSlotNative
                    .Builder()
                    .setAdStyleType(5)
                    .setImageAdSize((int) AppUtils.getScreenWidth(getApplicationContext()), 0)
                    .setAdCount(3)
                    .build();

            new AdSlot.Builder()
                    .setAdCount(2);

            nativeAdLoader.loadAd(gmAdSlotNative, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> adList) {
                    // An empty or null result keeps the earlier ads, if any, and changes nothing.
                    if (adList == null || adList.isEmpty()) {
                        Log.e("MainActivity", "on FeedAdLoaded: ad is null!");
                        return;
                    }

                    // The adapter exists here, because ad loading only starts from showArticles
                    // after the adapter is created.
                    nativeAds = adList;
                    placeAds();
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    Log.e("MainActivity", "load feed ad error : " + adError.code + ", " + adError.message);
                    // Logs the load details that the loader kept, to help trace the failure.
                    if (nativeAdLoader != null) {
                        Log.d("MainActivity", "feed adLoadInfos: " + nativeAdLoader.getAdLoadInfoList().toString());
                    }

                }
            });
        }
    }
}
