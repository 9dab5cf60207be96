/*
 * Shows a card list whose source URL comes from the launching intent, first from the cache and
 * then from the server, and mixes native feed ads into it. loadCards starts both loads. Each ends
 * in showCards, which refills the shared items list that FeedListAdapter holds and, when native
 * ads are enabled, asks for ads. Ads are requested once the mediation SDK's config is ready,
 * either at once or from configCallback, and placeAds puts them at fixed slots in items. onDestroy
 * hands the config callback, the loaded ads and the ad loader to FeedAds.release.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.selrevan.cet4word.model.CardList;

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
import unnamed.FeedListAdapter;
import unnamed.ObjectStore;
import unnamed.ServerApi;
import unnamed.ThemeManager;

/**
 * 展示卡片列表及feed广告流
 */
public class RecyclerViewActivity extends BaseActivity {
    //当前加载的广告
    private List<GMNativeAd> nativeAds;
    /**
     * Taken from the "url" query parameter of the intent data. It serves as both the cache key and
     * the request argument, and it stays null when the intent carries no data.
     */
    private String cardUrl;
    /**
     * Created on the first loadNativeAds call. While it is non-null no further ad request is made,
     * so ads are requested at most once per activity instance.
     */
    private GMUnifiedNativeAd unifiedAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_recycler_view);
        this.initRecyclerView();
        this.initToolbar();
        loadCards();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));//背景色跟随主题

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedAds.release(configCallback, nativeAds, unifiedAd);
    }

    private void initRecyclerView() {
        //Recyclerview
        recyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes don't change its own size, so updates need
        // not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager cardsLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(cardsLayoutManager);
    }

    FeedListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The single list the adapter renders. It is only cleared and refilled, never replaced, so the
     * adapter created on the first showCards keeps seeing the current cards.
     */
    private List<Object> items = new ArrayList<>();

    private void loadCards() {
        final Intent launchIntent = getIntent();
        // Without intent data, cardUrl keeps its field value, which is null for a new activity.
        if (launchIntent != null && launchIntent.getData() != null) {
            cardUrl = launchIntent.getData().getQueryParameter("url");
        }
        //从本地加载卡片
        new FetchCardListTask(cardUrl).execute();
        //加载卡片
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://wordserver.example/").addConverterFactory(GsonConverterFactory.create()).build();
        ServerApi api = retrofit.create(ServerApi.class);
        Call<CardList> call = api.getCardListByUrl(cardUrl);
        call.enqueue(new Callback<CardList>() {
            public void onResponse(Call<CardList> call, Response<CardList> response) {
                // A null body (an error status) is not cached. showCards ignores null, so the
                // screen keeps the cached cards.
                CardList cards = response.body();
                //写缓存
                if (cards != null) {
                    new SaveCardListTask(cardUrl, cards).execute();
                }
                //刷新到界面卡片列表
                showCards(cards);
            }

            // Failures are only reported, and the cached cards, if any, stay on screen.
            public void onFailure(Call<CardList> call, Throwable t) {
                Analytics.reportError(RecyclerViewActivity.this, t);
            }
        });
    }

    /**
     * The first non-null list creates the adapter. Later lists place the loaded ads again and
     * refresh the adapter.
     */
    private void showCards(CardList allCards) {
        if (allCards != null) {
            //显示标题
            String title = allCards.getCardlist_title();
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            // items is refilled in place, separate from the CardList's own list, so the adapter
            // holding it sees the new cards.
            items.clear();
            items.addAll(allCards.getCardlist());
            if (adapter == null) {
                adapter = new FeedListAdapter(this, items);
                recyclerView.setAdapter(adapter);
            } else {
                // ads already loaded go back into their slots of the new list
                if (nativeAds != null) {
                    placeAds();
                }
                adapter.notifyDataSetChanged();
            }
            // This runs only after the adapter exists, so the ad callbacks that call adapter never
            // find it null.
            if (AppConfig.isNativeAdEnabled()) {
                //广告相关，展示卡片后加载广告
                ensureAdsLoaded();
            }
        }
    }

    private void ensureAdsLoaded() {
        //config已加载则直接加载广告，否则等待config回调后再加载
        if (GMMediationAdSdk.configLoadSuccess()) {
            android.util.Log.e("MainActivityres", "load ad 当前config配置存在，直接加载广告");
            loadNativeAds();
        } else {
            android.util.Log.e("MainActivityres", "load ad 当前config配置不存在，正在请求config配置....");
            //注册监听，config加载完成后回调到这里加载广告
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Registered only when the config was not ready. When it fires, possibly after the cards are
     * shown, it makes the same one-time ad request.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            android.util.Log.e("MainActivityres", "load ad 在config 回调中加载广告");
            loadNativeAds();
        }
    };

    /**
     * Slot indices for ads: the first at 2, then one every 6 items. With the three ads requested,
     * that gives slots 2, 8 and 14.
     */
    public static int firstAdOffset = 2;
    public static int adInterval = 6;

    private void loadNativeAds() {
        if (unifiedAd == null) {
            unifiedAd = new GMUnifiedNativeAd(this, "YOUR_AD_UNIT_ID");
            //设置广告展示类型
            GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                    .setAdStyleType(5)
                    .setImageAdSize((int) AppUtils.getScreenWidth(getApplicationContext()), 0)
                    .setAdCount(3).build();

            new AdSlot.Builder().setAdCount(2);
            unifiedAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> ads) {
                    //在此回调中把广告插入列表并渲染
                    if (ads != null && !ads.isEmpty()) {
                        // Kept so that showCards can place the same ads again when a later card
                        // list refills items.
                        nativeAds = ads;
                        placeAds();
                        adapter.notifyDataSetChanged();
                    } else {
                        android.util.Log.e("MainActivityres", "on FeedAdLoaded: ad is null!");
                    }

                }

                @Override
                public void onAdLoadedFail(AdError adError) {
                    android.util.Log.e("MainActivityres", "load feed ad error : " + adError.code + ", " + adError.message);
                    if (unifiedAd != null) {
                        android.util.Log.d("MainActivityres", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                    }
                }
            });
        }
    }

    /**
     * Puts the loaded ads into their slots of items; FeedListAdapter renders each when it binds
     * it. Ads whose slot is at or past the end of the list are dropped. With 10 cards, only slots
     * 2 and 8 are used.
     */
    private void placeAds() {
        for (int i = 0; i < nativeAds.size(); i++) {
            int pos = firstAdOffset + i * adInterval;
            if (pos < items.size()) {
                adapter.addAd(pos, nativeAds.get(i));
            }
        }
    }

    /**
     * Reads the cached card list off the UI thread, then hands it to showCards on the UI thread
     * unless a list is already shown.
     */
    private class FetchCardListTask extends AsyncTask<String, Void, CardList> {
        String cacheKey;

        public FetchCardListTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        protected CardList loadFromCache(String... params) {
            return (CardList) ObjectStore.loadObject(this.cacheKey);
        }

        protected void onCardsLoaded(CardList results) {
            super.onPostExecute(results);
            // adapter is set only by showCards, so a non-null adapter here means the server list
            // was shown first. The slower cache read then does not replace the newer cards.
            if (adapter == null) {
                showCards(results);
            }
        }

        //默认是(Params...)
        protected CardList doInBackground(String... params) {
            return loadFromCache(params);
        }

        protected void onPostExecute(CardList result) {
            onCardsLoaded(result);
        }
    }

    /**
     * Stores the server list under the card URL off the UI thread, so the next opening of the same
     * URL can show it before the network responds.
     */
    private class SaveCardListTask extends AsyncTask<String, Void, CardList> {
        String cacheKey;
        CardList cards;

        public SaveCardListTask(String cacheKey, CardList cards) {
            this.cacheKey = cacheKey;
            this.cards = cards;
        }

        protected CardList saveToCache(String... params) {
            ObjectStore.saveObject(this.cacheKey, this.cards);
            return this.cards;
        }

        protected void onCardsSaved(CardList results) {
            super.onPostExecute(results);
        }

        //默认是(Params...)
        protected CardList doInBackground(String... params) {
            return saveToCache(params);
        }

        protected void onPostExecute(CardList result) {
            onCardsSaved(result);
        }
    }

}
