/*
 * Shows a list of listening-practice entries in a RecyclerView and mixes native feed ads into it
 * when ads are enabled. Each view creation starts two loads at the same time: a background read of
 * the cached list and a network request. Whichever result reaches showListeners first creates the
 * adapter, and a cached result that arrives later is dropped. A successful network response is
 * written back under the same cache key for the next launch. Once a list is shown, ads are
 * requested, either directly or after the mediation SDK reports its config loaded, and are
 * inserted at fixed positions.
 */
package com.selrevan.cet4word.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.ToolbarFragment;
import com.selrevan.cet4word.model.ListenerList;
import com.selrevan.cet4word.model.ListenerListWarp;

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
import unnamed.ListenerListAdapter;
import unnamed.ObjectStore;
import unnamed.ServerApi;
import unnamed.ThemeManager;

public class ListenerListFragment extends ToolbarFragment {
    /**
     * Inflated only once and kept across onCreateView calls, so a recreated view hierarchy reuses
     * the same root; the recycler view and toolbar are still rebound each time.
     */
    View rootView;


    RecyclerView recyclerView;
    ListenerListAdapter adapter;
    /**
     * Ads from the last successful load, kept so placeAds can put them back when a later list
     * replaces the current one. Null until the first load succeeds.
     */
    private List<GMNativeAd> feedAds;
    /**
     * Created at most once per fragment; its non-null value is what stops loadNativeAd from
     * sending a second request, even after a failed load.
     */
    private GMUnifiedNativeAd unifiedAd;

    /**
     * showListeners clears and refills this same list object, and it is also the list passed to
     * the adapter constructor, so the adapter is never given a different list.
     */
    private List<Object> listenerItems = new ArrayList<>();


    public static int firstAdPosition = 2; //第一条广告需要显示的位置
    public static int adInterval = 6; //广告之间的间隔位置



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_native_express_recycler_view, container, false);
        }


        // Runs on every onCreateView, so returning to a retained view fetches the list again.
        initRecyclerView(rootView);
        initToolbar(rootView);


        setTitleText("");

        loadListeners();


        return rootView;
    }

    /**
     * Called by the mediation SDK once its config has been fetched. It is registered only from
     * loadAdIfConfigured when the config was missing, and it is passed to FeedAds.release on
     * destroy.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("MainActivity", "load ad 在config 回调中加载广告");
            loadNativeAd();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the theme colors and rebinds rows on each resume; adapter is still null until
        // a list has been shown.
        applyBackground(rootView);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the config callback, the loaded ads and the loader to FeedAds.release; either ad
        // field may still be null if no ad load ran or succeeded.
        FeedAds.release(configCallback, feedAds, unifiedAd);
    }

    private void applyBackground(View view) {
        super.applyColors();
        view.findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(getContext(),R.color.item_color));
    }

    private void loadListeners() {
        // The cache read and the network request start together; LoadListenerTask only renders if
        // the network response has not already created the adapter.
        new LoadListenerTask("listenerlist").execute();

        new Retrofit.Builder()
                .baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerApi.class)
                .getListenerList()
                .enqueue(new Callback<ListenerListWarp>() {
                    @Override
                    public void onResponse(Call<ListenerListWarp> call,
                                           Response<ListenerListWarp> response) {
                        // body() is null for a non-2xx response; in that case nothing is cached
                        // and showListeners ignores the null.
                        ListenerListWarp warp= response.body();
                        if (warp != null) {
                            // Saved under the key that LoadListenerTask reads, so the next launch
                            // can show this list before the network answers.
                            new SaveListenerTask("listenerlist",warp).execute();
                        }
                        showListeners(warp);
                    }

                    // Does nothing, so a failed request leaves whatever the cache delivered on
                    // screen.
                    @Override
                    public void onFailure(Call<ListenerListWarp> call, Throwable t) {
                    }
                });
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void showListeners(ListenerListWarp listenerListWarp) {
        String channel = AppUtils.getMetaData("UMENG_CHANNEL");
        // False for one channel while ads are disabled; in that case no list is shown at all and
        // no ad is requested.
        boolean listAllowed =
                !("vivo".equals(channel) && !AppConfig.isAdEnabled());

        if (listenerListWarp != null && listAllowed) {
            ArrayList<ListenerList> listenerLists = listenerListWarp.getListener_list();
            // Under these channel conditions the server list is discarded and replaced by the
            // single built-in entry from defaultListeners.
            if (!AppConfig.isSpecialAppItemEnabled() &&
                    ("".equals(channel) || "vivo".equals(channel))) {
                listenerLists = defaultListeners();
            }

            if ("googleplay".equals(channel)) {
                listenerLists = defaultListeners();
            }
            // Refilled in place, so the list object given to the adapter at creation is the one
            // that gets updated.
            listenerItems.clear();
            listenerItems.addAll(listenerLists);
            // The first list to arrive, from cache or network, creates the adapter; a second
            // arrival takes the else branch and reuses it.
            if (adapter == null) {
                adapter = new ListenerListAdapter(getContext(), listenerItems);
                recyclerView.setAdapter(adapter);
            } else {
                // ads already loaded go back into their slots of the new list
                if (feedAds != null) {
                    placeAds();
                }
                adapter.notifyDataSetChanged();
            }


            // Can run once per list shown; loadNativeAd's unifiedAd check prevents a second ad
            // request once the loader exists.
            if (AppConfig.isAdEnabled()){
                loadAdIfConfigured();
            }
        }
    }
    private void loadAdIfConfigured() {
        if (!GMMediationAdSdk.configLoadSuccess()) {
            Log.e("MainActivity", "load ad 当前config配置不存在，正在请求config配置....");
            // 注册config回调
            GMMediationAdSdk.registerConfigCallback(configCallback);
        } else {
            Log.e("MainActivity", "load ad 当前config配置存在，直接加载广告");
            // 直接加载广告
            loadNativeAd();
        }
    }

    /**
     * Ad i goes to firstAdPosition + adInterval * i, so with the defaults 2 and 6 three ads target
     * positions 2, 8 and 14. A position at or past listenerItems' current size is skipped: with a
     * 5-item list, the second ad would go at 8, so only the first ad is placed. The insertion
     * itself is done by the adapter's addAd.
     */
    private void placeAds() {
        for (int i = 0; i < feedAds.size(); i++) {
            int ad_position = firstAdPosition+adInterval * i;
            if (ad_position < listenerItems.size()) {
                adapter.addAd(ad_position,feedAds.get(i));
            }
        }
    }

    private void loadNativeAd() {
        // Runs at most once per fragment, because later calls find unifiedAd set. A detached
        // fragment with a null context skips loading entirely.
        if (unifiedAd == null && getContext() != null) {
            unifiedAd = new GMUnifiedNativeAd(getContext(), "");

            // Requests up to three ads, sized to the screen width.
            GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                    .setAdStyleType(5)
                    .setImageAdSize(AppUtils.getScreenWidth(getContext().getApplicationContext()),0)
                    .setAdCount(3)
                    .build();


            AdSlot.Builder builder = new AdSlot.Builder();
            builder.setAdCount(2);

            unifiedAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    // An empty or null result leaves feedAds and the list unchanged.
                    if (ads == null || ads.isEmpty()) {
                        Log.e("MainActivity", "on FeedAdLoaded: ad is null!");
                    } else {
                        // Stored before placing so a later showListeners can put the same ads
                        // back. The adapter is non-null here because ad loading only starts from
                        // showListeners after the adapter exists.
                        feedAds=ads;
                        placeAds();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    Log.e("MainActivity","load feed ad error : " + adError.code + ", " + adError.message);
                    if (unifiedAd != null) {
                        Log.d("MainActivity", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                    }
                }

            });
        }
    }

    /**
     * Builds a one-entry list with a fixed description and image; showListeners uses it in place
     * of the server list for the channels it selects.
     */
    private ArrayList<ListenerList> defaultListeners() {
        ArrayList<ListenerList> listenerList = new ArrayList<>();
        ListenerList listener1 = new ListenerList();
        listener1.setListener_title("");
        listener1.setListener_desc("大学英语四级考试是许多同学必须通过的考试，" +
                "重要程度不言而喻。我们希望大家通过英语四级听力真题的练习，大家可以提升英语听力水平，高分通过四级。");
        listener1.setListener_bg("https://data.wordapp.example/api/resourse/listener_list_item_cet4.png");
        listener1.setListener_id("999");
        listenerList.add(listener1);


        return listenerList;
    }

    /**
     * 异步读取缓存的Listener数据列表
     */
    private class LoadListenerTask extends AsyncTask<String, Void, ListenerListWarp> {
        /**
         * The only key read from ObjectStore. execute() is called without arguments, so params
         * carries nothing.
         */
        String cacheKey;

        public LoadListenerTask(String cacheKey) {
            this.cacheKey=  cacheKey;
        }

        @Override
        protected ListenerListWarp doInBackground(String... params) {
            return loadFromCache(params);
        }

        protected ListenerListWarp loadFromCache(String... params) {
            // Casts the stored object back to the wrapper type. If ObjectStore returns null,
            // showListeners later ignores it.
            return (ListenerListWarp)(ObjectStore.loadObject(cacheKey));
        }

        @Override
        protected void onPostExecute(ListenerListWarp result) {
            deliverResult(result);
        }

        protected void deliverResult(ListenerListWarp result) {
            super.onPostExecute(result);
            // Skipped once the network result has created the adapter, so cached data never
            // overwrites a list that came from the network.
            if (adapter == null) {
                showListeners(result);
            }
        }
    }

    private class SaveListenerTask extends AsyncTask<String, Void, ListenerListWarp> {
        /**
         * Must match LoadListenerTask's key; this fragment passes the same literal to both tasks.
         */
        String cacheKey;
        ListenerListWarp warp;

        public SaveListenerTask(String cacheKey,ListenerListWarp warp) {
            this.cacheKey=  cacheKey;
            this.warp = warp;
        }

        @Override
        protected ListenerListWarp doInBackground(String... params) {
            return saveToCache(params);
        }

        protected ListenerListWarp saveToCache(String... params) {
            // Writes off the main thread; the returned value only satisfies AsyncTask, and nothing
            // uses it.
            ObjectStore.saveObject(cacheKey,warp);
            return warp;
        }

        @Override
        protected void onPostExecute(ListenerListWarp result) {
            deliverResult(result);
        }

        protected void deliverResult(ListenerListWarp result) {
            super.onPostExecute(result);
        }
    }
}
