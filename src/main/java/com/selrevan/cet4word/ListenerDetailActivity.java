/*
 * Shows one listening item's detail rows in a RecyclerView, with native feed ads mixed in.
 * loadDetail starts a background cache read and a Retrofit request together, both keyed by the
 * listener_id extra. Either result goes to showDetail, which refills the shared items list, builds
 * the adapter once and then asks for ads. Ads are requested only once the mediation SDK's config
 * is ready, either at once or through configCallback, and are inserted every adInterval rows
 * starting at adStartPosition. A non-null network response is written back to the cache, and
 * onDestroy hands the callback, ads and loader to FeedAds.release.
 */
package com.selrevan.cet4word;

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
import com.selrevan.cet4word.model.ListenerDetailWarp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.FeedAds;
import unnamed.ListenerAdapter;
import unnamed.ObjectStore;
import unnamed.ServerApi;
import unnamed.ThemeManager;

public class ListenerDetailActivity extends BaseActivity {

    RecyclerView recyclerView;

    ListenerAdapter adapter;
    private GMUnifiedNativeAd unifiedNativeAd;
    private List<GMNativeAd> nativeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);

        initToolbar();

        // initRecycler must run before loadDetail, because showDetail sets the adapter on
        // recyclerView when a result arrives.
        initRecycler();
        loadDetail();

        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any of these may still be null here if ads were disabled or never loaded, and
        // configCallback is passed whether or not it was ever registered.
        FeedAds.release(configCallback, nativeAds, unifiedNativeAd);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void loadDetail() {
        // The same string builds both cache keys; a missing extra gives the key
        // "listenerdetailnull".
        String listenerId = getIntent().getStringExtra("listener_id");

        // Both this cache read and the network response call showDetail. The cached detail is shown
        // only while the network's has not been.
        new CacheLoadTask("listenerdetail" + listenerId).execute();

        // A new Retrofit instance is built on each load. The base URL ends in a slash, which
        // Retrofit requires for relative endpoint paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.vocabserver.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ServerApi serverApi = retrofit.create(ServerApi.class);
        retrofit2.Call<ListenerDetailWarp> call = serverApi.getListenerDetail(listenerId);
        call.enqueue(new Callback<ListenerDetailWarp>() {
            @Override
            public void onResponse(Call<ListenerDetailWarp> call, Response<ListenerDetailWarp> response) {
                // body() is null for a non-2xx or empty response. In that case nothing is cached,
                // and showDetail returns at once, leaving any cached detail on screen.
                ListenerDetailWarp warp = response.body();
                if (warp != null) {
                    // Only a non-null result is saved, so a bad response never overwrites a good
                    // cached copy.
                    new CacheSaveTask("listenerdetail" + listenerId, warp).execute();
                }
                showDetail(warp);
            }

            @Override
            public void onFailure(Call<ListenerDetailWarp> call, Throwable t) {
            }
        });
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * This can run twice, once from the cache and once from the network. Only the first call
     * creates the adapter; later calls place the loaded ads again and refresh.
     */
    private void showDetail(ListenerDetailWarp warp) {
        if (warp == null)
            return;
        // The raw list is copied into the List<Object> items, which the adapter shares and into
        // which ads are later inserted.
        ArrayList details = warp.getListener_detail();
        setTitleText(warp.getListener_title());

        // Clearing also removes any ads inserted earlier, which is why the else branch places them
        // again.
        items.clear();
        items.addAll(details);

        // The adapter is made on the first non-null detail, from the cache or the network. At that
        // point no ads exist yet, since loading starts only below.
        if (null == adapter) {
            // The background is given only here, so a later call with a different background keeps
            // the first one.
            adapter = new ListenerAdapter(ListenerDetailActivity.this, items, warp.getListener_bg());
            recyclerView.setAdapter(adapter);
        } else {
            // ads already loaded go back into their slots of the new list
            if (nativeAds != null) {
                placeAds();
            }
            adapter.notifyDataSetChanged();
        }

        // This runs on every showDetail, but loadAds returns at once after its first call because
        // unifiedNativeAd is already set.
        if (AppConfig.isNativeAdEnabled()) {
            loadAdIfConfigured();
        }
    }

    private List<Object> items = new ArrayList<>();

    /**
     * These are public static fields, so any change to them applies to every instance of this
     * screen.
     */
    public static int adStartPosition = 2;
    public static int adInterval = 6;

    /**
     * This callback is registered only while the SDK config is still missing. The same instance
     * goes to FeedAds.release in onDestroy.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("listenerdetail", "load ad 在config 回调中加载广告");
            loadAds();
        }
    };

    private void loadAdIfConfigured() {
        //判断config配置是否已经请求成功，若成功，则直接加载广告，否则等待config配置请求成功后再加载广告
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("listenerdetail", "load ad 当前config配置存在，直接加载广告");
            loadAds();
        } else {
            Log.e("listenerdetail", "load ad 当前config配置不存在，正在请求config配置....");
            //注册配置加载回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Puts the loaded ads into their slots of items. Ads whose position falls at or past the
     * current item count are dropped. With 5 items, only the ad at position 2 is placed.
     */
    private void placeAds() {
        for (int i = 0; i < nativeAds.size(); i++) {
            // With three ads (the count asked for in loadAds) the slots are 2, 8 and 14. With 10
            // items, the ads at 2 and 8 are placed and the one at 14 is dropped.
            int position = adStartPosition + i * adInterval;
            if (position < items.size()) {
                adapter.insertAd(position, nativeAds.get(i));
            }
        }
    }

    private void loadAds() {
        // This guard keeps one ad loader per screen, so repeated showDetail calls and the config
        // callback never request twice.
        if (unifiedNativeAd != null)
            return;
        unifiedNativeAd = new GMUnifiedNativeAd(this, "YOUR_NATIVE_AD_UNIT_ID");
        //设置广告参数
        GMAdSlotNative gmAdSlotNative = new GMAdSlotNative.Builder()
                .setAdStyleType(5)
                .setImageAdSize((int) AppUtils.getScreenWidth(getApplicationContext()), 0) //传入希望的广告宽度和高度
                .setAdCount(3) //信息流广告数量。
                .build();

        new AdSlot.Builder()
                .setAdCount(2);

        Log.i("MainActivity", "list request ad");

        unifiedNativeAd.loadAd(gmAdSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty result leaves nativeAds as it was, so no ad slots are filled.
                if (ads == null || ads.isEmpty()) {
                    Log.e("listenerdetail", "on FeedAdLoaded: ad is null!");
                    return;
                }
                // The list is kept so a later showDetail can put the ads back after items is
                // refilled.
                nativeAds = ads;
                placeAds();
                // adapter is non-null here, because ad loading is reached only from showDetail
                // after the adapter has been set.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                Log.e("listenerdetail", "load feed ad error : " + adError.code + ", " + adError.message);
                if (unifiedNativeAd != null) {
                    Log.d("listenerdetail", "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());
                }
            }
        });
    }

    private class CacheLoadTask extends AsyncTask<String, Integer, ListenerDetailWarp> {
        String cacheKey;

        public CacheLoadTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        protected ListenerDetailWarp readCache(String... params) {
            return (ListenerDetailWarp) ObjectStore.loadObject(cacheKey);
        }

        protected void onWarpLoaded(ListenerDetailWarp warp) {
            super.onPostExecute(warp);
            // This runs on the main thread after the read. If the network result already built the
            // adapter, the cached copy is ignored so it cannot replace newer data.
            if (adapter == null) {
                showDetail(warp);
            }
        }

        @Override
        protected ListenerDetailWarp doInBackground(String... params) {
            return readCache(params);
        }

        @Override
        protected void onPostExecute(ListenerDetailWarp warp) {
            onWarpLoaded(warp);
        }
    }

    private class CacheSaveTask extends AsyncTask<String, Integer, ListenerDetailWarp> {
        String cacheKey;
        ListenerDetailWarp warp;

        public CacheSaveTask(String cacheKey, ListenerDetailWarp warp) {
            this.cacheKey = cacheKey;
            this.warp = warp;
        }

        protected ListenerDetailWarp writeCache(String... params) {
            // The write runs off the main thread; the returned detail is only handed to
            // onWarpSaved, which does nothing beyond the base call.
            ObjectStore.saveObject(cacheKey, warp);
            return warp;
        }

        protected void onWarpSaved(ListenerDetailWarp warp) {
            super.onPostExecute(warp);
        }

        @Override
        protected ListenerDetailWarp doInBackground(String... params) {
            return writeCache(params);
        }

        @Override
        protected void onPostExecute(ListenerDetailWarp warp) {
            onWarpSaved(warp);
        }
    }
}
