/*
 * Shows a grid of products, first from a locally cached list and then from a list fetched from the
 * server with Retrofit, which is written back to the cache when it arrives. Both the cache read
 * and the server response end in showProducts, which sets the grid adapter and swaps the progress
 * bar for the grid. The two background tasks read and write the same cache key through
 * ObjectStore, and their results are applied on the UI thread. Tapping a product opens its app
 * when installed; otherwise a dialog installs an already downloaded package or starts a download
 * that reports progress in a notification.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.selrevan.cet4word.model.ProductItem;
import com.selrevan.cet4word.model.ProductItemWarp;
import com.selrevan.cet4word.view.WordDialog;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.ObjectStore;
import unnamed.ProductListAdapter;
import unnamed.ProgressDispatcher;
import unnamed.ResourceDownloader;
import unnamed.ServerApi;
import unnamed.ThemeManager;

public class ProductListActivity extends BaseActivity {
    GridView gridView;
    private ProgressBar progressBar;//加载框

    /**
     * initViews must run before loadProducts, because the cache task can finish quickly and
     * showProducts then uses gridView and progressBar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_lay);
        initToolbar();
        setTitleText("产品列表");
        initViews();
        loadProducts();
    }

    /**
     * Starts the cache read and the network request together without waiting for either. Both end
     * in showProducts, so whichever finishes later decides which list the grid shows.
     */
    private void loadProducts() {
        //从本地加载产品列表
        new FetchProductListTask("productlist").execute();
        //从网络加载产品列表
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://wordserver.example/").addConverterFactory(GsonConverterFactory.create()).build();
        ServerApi api = retrofit.create(ServerApi.class);
        Call<ProductItemWarp> call = api.getProductList(AppUtils.getProductParam(this));
        call.enqueue(new Callback<ProductItemWarp>() {
            public void onResponse(Call<ProductItemWarp> call, Response<ProductItemWarp> response) {
                // body() is null for a non-2xx response. That null is not saved, so the cached list
                // stays; showProducts only hides the progress bar for null.
                ProductItemWarp products = response.body();
                //写缓存
                if (products != null) {
                    new SaveProductListTask("productlist", products).execute();
                }
                //刷新到界面产品列表
                showProducts(products);
            }

            // A failed request leaves the screen as the cache task left it. That task always ends
            // in showProducts, which hides the progress bar even when nothing was cached.
            public void onFailure(Call<ProductItemWarp> call, Throwable throwable) {
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));//背景色跟随主题
    }

    /**
     * Reads the list stored under cacheKey in doInBackground on a worker thread, then passes it to
     * showProducts in onPostExecute on the UI thread. The execute arguments are ignored, because
     * the key comes from the constructor.
     */
    private class FetchProductListTask extends AsyncTask<String, Void, ProductItemWarp> {
        String cacheKey;

        public FetchProductListTask(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        protected ProductItemWarp loadFromCache(String... params) {
            // The stored object is cast back to ProductItemWarp, the type SaveProductListTask
            // writes under the same key.
            return (ProductItemWarp) ObjectStore.loadObject(this.cacheKey);
        }

        protected void onLoadedResult(ProductItemWarp results) {
            super.onPostExecute(results);
            showProducts(results);
        }

        //默认是(Params...)
        protected ProductItemWarp doInBackground(String... params) {
            return loadFromCache(params);
        }

        protected void onPostExecute(ProductItemWarp result) {
            onLoadedResult(result);
        }
    }

    /**
     * Writes the server list under cacheKey off the UI thread, so a later launch can show it
     * before the network answers. Its UI-thread result does not update the screen.
     */
    private class SaveProductListTask extends AsyncTask<String, Void, ProductItemWarp> {
        String cacheKey;
        ProductItemWarp products;

        public SaveProductListTask(String cacheKey, ProductItemWarp products) {
            this.cacheKey = cacheKey;
            this.products = products;
        }

        protected ProductItemWarp saveToCache(String... params) {
            ObjectStore.saveObject(this.cacheKey, this.products);
            return this.products;
        }

        protected void onSavedResult(ProductItemWarp results) {
            super.onPostExecute(results);
        }

        //默认是(Params...)
        protected ProductItemWarp doInBackground(String... params) {
            return saveToCache(params);
        }

        protected void onPostExecute(ProductItemWarp result) {
            onSavedResult(result);
        }
    }

    /**
     * A null wrapper or a null product_list keeps whatever adapter the grid already has. In every
     * case the progress bar is hidden and the grid shown, so the loading state ends with the first
     * of the two loaders to finish.
     */
    private void showProducts(ProductItemWarp products) {
        if (products != null) {
            ArrayList<ProductItem> productItems = products.getProduct_list();
            if (productItems != null) {
                ProductListAdapter adapter = new ProductListAdapter(this, productItems);
                gridView.setAdapter(adapter);
            }
        }
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ProductItem product = (ProductItem) parent.getItemAtPosition(position);

                //如果安装了，就打开
                if (AppUtils.isAppInstalled(WordApplication.appContext, product.getPackage_name())) {
                    AppUtils.launchApp(WordApplication.appContext, product.getPackage_name());
                } else {//如果没安装，弹出下载对话框
                    showDownloadDialog(product);
                }
                Analytics.onEvent(WordApplication.appContext, "product_list_itemclick");
            }
        });

        if (AppConfig.isNativeAdEnabled()) {
            ProductListActivity.this.onInitComplete();
        }
    }

    private void showDownloadDialog(ProductItem product) {
        WordDialog.DialogParams params = WordDialog.DialogParams.create(this, new WordDialog.DialogActionListener() {
            @Override
            public void onButtonClick(boolean cancel, boolean ok, String extra) {
                // cancel is tested first, so the ok branch runs only when cancel is false.
                if (cancel) {
                    Analytics.onEvent(WordApplication.appContext, "product_downloaddialog_cancel");
                } else if (ok) {
                    //启动下载
                    if (product != null) {
                        String productDownloadUrl = product.getProduct_download_url();
                        if (!TextUtils.isEmpty(productDownloadUrl)) {
                            //如果已经下载过了，就直接打开
                            String downloadPath = AppUtils.getDownloadPath(productDownloadUrl);
                            if (!TextUtils.isEmpty(downloadPath) && new File(downloadPath).exists()) {
                                AppUtils.installApk(ProductListActivity.this, downloadPath);
                            } else {
                                downloadProduct(productDownloadUrl, product.getProduct_name());
                            }
                        }
                    }
                    Analytics.onEvent(WordApplication.appContext, "product_downloaddialog_ok");
                }
            }
        });
        params.setTitle(product.getProduct_name());
        params.setContent("欢迎体验我们的产品");
        params.setCancelText("取消");
        params.setOkText("下载");
        params.buildDialog().show();
    }

    /**
     * Each progress update from ResourceDownloader refreshes the download notification with the
     * new percentage, passing the URL and product name along unchanged.
     */
    private void downloadProduct(final String url, final String productName) {
        ResourceDownloader.downloadWithProgress(this, url, new ProgressDispatcher() {
            @Override
            protected void onProgressUpdate(long bytesRead, long contentLength, boolean done) {
                // Multiplying before dividing keeps integer division from truncating small ratios
                // to 0. For example, 512 of 2048 gives 25. The done flag is not read here.
                int percentage = (int) ((100 * bytesRead) / contentLength);
                NotificationHelper.showDownloadNotification(ProductListActivity.this, percentage, url, productName);
            }
        });
    }

    private void onInitComplete() {
    }
}
