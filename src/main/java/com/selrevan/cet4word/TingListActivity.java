/*
 * Shows a list of listening items for the URL passed in the launch intent's data URI. On create,
 * it starts a background cache read and a Retrofit request at the same time. Each of them ends in
 * showTingInfo. A network result is written back to the cache and always redrawn, while a cached
 * result is drawn only if no adapter exists yet. Tapping a TingInfo row opens WordWebViewActivity
 * with that row's URL. When AppConfig allows it, a closable smart banner is also added.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrevan.cet4word.model.BaseModel;
import com.selrevan.cet4word.model.TingInfo;
import com.selrevan.cet4word.model.TingInfoWarp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdRequests;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.TingApiService;
import unnamed.ObjectStore;
import unnamed.TingListAdapter;
import unnamed.ThemeManager;

public class TingListActivity extends BaseActivity {

    /**
     * Stays null until showTingInfo gets a non-empty list; FetchTingListTask reads it to tell
     * whether a list is already on screen.
     */
    TingListAdapter adapter;
    private ListView wordListView;
    private ProgressBar progressBar;
    /**
     * Taken from the data URI's url query parameter and used both as the request argument and in
     * the cache key.
     */
    private String queryUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list_lay);
        // initViews must come before loadTingList, because both loading paths call showTingInfo,
        // which uses progressBar and wordListView.
        initViews();
        initToolbar();
        loadTingList();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View containerLay = findViewById(R.id.container_lay);
        containerLay.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

    }

    private void loadTingList() {

        // With no intent data or no url parameter, queryUrl stays null; the request then gets null
        // and the key concatenation produces "telangpu" followed by the text null.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();

            if (uri != null) {
                queryUrl = uri.getQueryParameter("url");

            }
        }

        // The cache read and the network call run independently and both call showTingInfo; the
        // cached list is shown only while the network's has not been.
        new FetchTingListTask("telangpu" + queryUrl).execute();

        // The converter parses each response body into a TingInfoWarp.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        final TingApiService apiService = retrofit.create(TingApiService.class);

        apiService.getTingDetail(queryUrl).enqueue(new Callback<TingInfoWarp>() {
            @Override
            public void onResponse(Call<TingInfoWarp> call, Response<TingInfoWarp> response) {
                // Retrofit gives a null body for an unsuccessful response, and the null is still
                // passed to showTingInfo, which then only hides the progress bar.
                TingInfoWarp warp = response.body();

                if (warp != null) {
                    // A response is cached only when it is non-null, so an empty response never
                    // replaces a saved list; the key matches the one FetchTingListTask reads.
                    new SaveTingListTask("telangpu" + queryUrl, warp).execute();
                }
                showTingInfo(warp);
            }

            @Override
            public void onFailure(Call<TingInfoWarp> call, Throwable t) {
                // A failed request is only reported; whatever the cache task showed stays on
                // screen.
                Analytics.reportError(TingListActivity.this, t);
            }
        });


    }

    private void showTingInfo(TingInfoWarp warp) {
        // The progress bar is hidden before the null check, so even a null result ends the loading
        // state.
        progressBar.setVisibility(View.GONE);
        if (warp != null) {//显示title 和列表
            String itemname = warp.getItemname();

            if (!TextUtils.isEmpty(itemname)) {
                setTitleText(itemname);
            }
            // items is cleared and refilled in place, so a network result arriving after the
            // cached one replaces it instead of adding to it.
            items.clear();
            items.addAll(warp.getDetail());
            if (items != null && items.size() > 0) {
                wordListView.setVisibility(View.VISIBLE);
                // AppConfig.processList runs on the filled list before the adapter sees it.
                AppConfig.processList(items);
                // A new adapter is built on every call, and assigning it stops any later cache
                // result from drawing.
                adapter = new TingListAdapter(TingListActivity.this, items);
                wordListView.setAdapter(adapter);
            }
        }
    }

    /**
     * Writes warp to ObjectStore under saveKey off the main thread; the result is not used
     * afterwards.
     */
    private class SaveTingListTask extends AsyncTask<String, Void, TingInfoWarp> {

        /**
         * Key under which warp is stored; the same "telangpu" plus queryUrl form that
         * FetchTingListTask reads.
         */
        String saveKey;

        TingInfoWarp warp;

        public SaveTingListTask(String saveKey, TingInfoWarp warp) {
            this.saveKey = saveKey;
            this.warp = warp;
        }

        @Override
        protected TingInfoWarp doInBackground(String... strings) {
            // Runs off the main thread; the returned warp goes to onPostExecute, which does
            // nothing with it.
            ObjectStore.saveObject(saveKey, warp);
            return warp;
        }

        @Override
        protected void onPostExecute(TingInfoWarp warp) {
            super.onPostExecute(warp);

        }
    }

    /**
     * Reads the entry saved under cacheKey in the background, then shows it on the main thread,
     * even when it is null, unless the network's list is already shown.
     */
    private class FetchTingListTask extends AsyncTask<String, Void, TingInfoWarp> {
        String cacheKey;

        public FetchTingListTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        @Override
        protected TingInfoWarp doInBackground(String... strings) {

            //load from cache
            return (TingInfoWarp) ObjectStore.loadObject(cacheKey);
        }

        @Override
        protected void onPostExecute(TingInfoWarp warp) {
            super.onPostExecute(warp);
            // This runs on the main thread, and the check skips the cache result if the network
            // result already built an adapter. A null cache result still reaches showTingInfo and
            // hides the progress bar.
            if (adapter == null) {
                showTingInfo(warp);
            }

        }
    }


    /**
     * Shared by both loading paths and handed to each new adapter.
     */
    ArrayList<BaseModel> items = new ArrayList<>();

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        wordListView = (ListView) findViewById(R.id.wordlistview);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The list holds BaseModel entries, so rows of other types are ignored and only
                // TingInfo rows open a page.
                Object object = adapterView.getItemAtPosition(pos);

                if (object != null && object instanceof TingInfo) {

                    TingInfo tingInfo = (TingInfo) object;
                    String url = tingInfo.getUrl();

                    Intent intent = new Intent(TingListActivity.this, WordWebViewActivity.class);
                    // The URL is passed under the extra key "url" without a null or empty check.
                    intent.putExtra("url", url);
                    startActivity(intent);

                    Analytics.onEvent(TingListActivity.this, "ting_list_item_click");
                }

            }
        });


        wordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //add banner ad
        if (AppConfig.isBannerAdEnabled()) {
            // The banner is added only when AppConfig.isBannerAdEnabled allows it.
            initBannerAd();
        }
    }

    private void initBannerAd() {
        // Declared final so the close button and the ad listener can change its visibility.
        final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest request = AdRequests.create();
        // The load starts before the view is attached; the container is made visible only from
        // onAdLoaded.
        adView.loadAd(request);

        bannerContainer.addView(adView);

        ImageView closeImg = new ImageView(this);
        closeImg.setImageResource(R.drawable.pic_delete);


        // These rules pin the close image to the container's right edge, on top of the ad.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole container, ad included, for the rest of this screen's life.
                bannerContainer.setVisibility(View.GONE);
            }
        });

        bannerContainer.addView(closeImg, params);


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
                // A failed load leaves the container at whatever visibility the layout gave it.
                bannerContainer.setVisibility(View.VISIBLE);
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
    }


}
