/*
 * Shows a web page in an in-app WebView and reports how long the screen stayed open. The page
 * address comes either from the query of a launching URI or from intent extras. When the URI
 * carries ext=share_del_ad, a JavaScript object named share lets the page open a share dialog, and
 * its QQ result comes back through onActivityResult. If the app config enables it, a mediation
 * banner is requested once the ad SDK config is ready and is placed in a container under the page.
 * onDestroy tears down the WebView, audio focus, the config callback and the banner.
 */
package com.selrevan.cet4word;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.selrevan.cet4word.model.ShareInfo;
import com.selrevan.cet4word.model.WbArticle;
import com.selrevan.cet4word.view.ShareDialog;
import com.tencent.tauth.Tencent;

import java.util.List;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.QqShareListener;
import unnamed.SentenceDao;
import unnamed.ThemeManager;

public class WordWebViewActivity extends BaseActivity {

	private WebView webView;
	ProgressBar progressBar;
	/**
	 * url is what the WebView loads. title, desc and pic are read only from extras and ext only
	 * from the URI query, so a launch fills one group or the other.
	 */
	private String url, title, desc, pic, ext;
	/**
	 * Set in onCreate and read in finish to measure time on screen in milliseconds.
	 */
	long startTime;
	/**
	 * Scheme of the launching intent, null when it was started with plain extras;
	 * onCreateOptionsMenu checks it.
	 */
	private String scheme;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_lay);
		// Fetched first because audioFocusListener and requestAudioFocus use it without a null
		// check.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		initToolbar();
		// initViews must run before handleIntentData, which calls setupJsBridge and loadUrl on the
		// webView assigned here.
		initViews();
		startTime = System.currentTimeMillis();
		handleIntentData();
	}

    private void setupJsBridge() {
	    // The bridge is added only for the share_del_ad marker, which can only come from a URI
	    // query; launches via extras leave ext null and get neither the bridge nor a share
	    // listener.
	    if(ext != null && ext.equals("share_del_ad")) {
	        // Registered before handleIntentData calls loadUrl, so the first page already sees the
	        // share object.
	        webView.addJavascriptInterface(new AndroidtoJs(), "share");

            shareListener = new QqShareListener();

        }

    }

    /**
     * Exposed to page JavaScript as share; only methods annotated with JavascriptInterface are
     * callable from the page.
     */
    public class AndroidtoJs
    {
        @JavascriptInterface
        public void del_ad(String text) {
            showShareDialog();
        }
    }

    /**
     * Starts from buildShareInfo, then marks the share as the ad-removal kind and attaches the QQ
     * listener, which is null unless setupJsBridge created it.
     */
    public void showShareDialog() {
        ShareInfo shareInfo = buildShareInfo();

        shareInfo.setShareDelAd(true);
        shareInfo.setBaseUiListener(shareListener);

        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(this);
        builder.setShareInfo(shareInfo);
        builder.show();
    }

	private QqShareListener shareListener;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent needs the listener to deliver the share result; without the bridge no listener
        // exists and the result is dropped.
        if(shareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    protected void applyTheme() {
		super.applyTheme();
		webView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
	}

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

		// All cleanup steps share one try, so a failure is printed and reported instead of
		// crashing teardown, though later steps are then skipped.
		try {
			audioManager.abandonAudioFocus(audioFocusListener);

            // Unregistering keeps configCallback from starting a banner load on a destroyed
            // activity.
            GMMediationAdSdk.unregisterConfigCallback(configCallback);
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Throwable e) {
			e.printStackTrace();

			Analytics.reportError(this,e);
		}
	}
    
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Acts only while hasAudioFocus is true; a permanent loss triggers a new focus
			// request, and transient losses are ignored.
			if(hasAudioFocus) {
				if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					requestAudioFocus();
				}
			}
			
		}
	};
	boolean hasAudioFocus;
	AudioManager audioManager;
	
	private void requestAudioFocus() {

		try {
			// Asks for transient focus on the music stream; failures are reported, not thrown.
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC , AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		} catch (Throwable e) {
			e.printStackTrace();

			Analytics.reportError(this,e);
		}
	}
    
    private void handleIntentData() {
    	Intent intent = getIntent();
    	scheme = intent.getScheme();
    	// A URI launch takes url and ext from its query, e.g. ?url=...&ext=share_del_ad; otherwise
    	// the four extras are used.
    	if(intent.getData() != null) {
    		url = intent.getData().getQueryParameter("url");
			ext = intent.getData().getQueryParameter("ext");
    	} else {
	    	url = intent.getStringExtra("url");
	    	title = intent.getStringExtra("title");
	    	desc = intent.getStringExtra("desc");
	    	pic = intent.getStringExtra("pic");
    	}
    	setupJsBridge();

    	webView.loadUrl(url);


    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Launches through the csjword-intranet scheme return false here, so no options menu is
		// shown.
		if(!TextUtils.isEmpty(scheme) && scheme.equals("csjword-intranet")) {
			return false;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Elapsed milliseconds since onCreate, cast to int; e.g. 12,500 ms on screen reports
		// 12500.
		int duration = (int) (System.currentTimeMillis() - startTime);

		Analytics.onEvent(this.getApplicationContext(), "webview_time_duration", duration);

	}

    private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		// JavaScript must be on for the share bridge to work.
		webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, HTTP resources are allowed to load inside HTTPS pages.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.setWebViewClient(new WebViewContentClient());
		webView.setWebChromeClient(new WebChromeProgressClient());

        // The banner is requested only when this flag is on; otherwise bannerAd stays null and
        // onDestroy skips it.
        if (AppConfig.isSpecialBannerEnabled()) {
            loadBannerAdWhenConfigReady();
        }
        webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key-down while the page has history; on the first page
				// false is returned, so the activity handles Back and closes.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						//返回上一页
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}
    
    @Override
     protected ShareInfo buildShareInfo() {
    	ShareInfo shareInfo = new ShareInfo();
    	// Defaults are a shared image file and generic texts pointing to the app's store page; the
    	// article below can replace them.
    	shareInfo.setShareFile(AppUtils.resolveFile("http://data.wordapp.example/api/resourse/share_pic.jpg"));
    	shareInfo.setTitle(getResources().getString(R.string.share_tpis));
    	WbArticle article = SentenceDao.getInstance().getWbArticle();
    	shareInfo.setShareText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
        shareInfo.setShareWbText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
    	if(article != null) {
    		String articleTitle = article.getTitle();
        	String desc = article.getDesc();
        	String imgUrl = article.getImg();
        	String shareUrl = article.getUrl();
        	// All four article fields must be non-empty to override the defaults; e.g. an article
        	// with no image keeps every default.
        	if(!TextUtils.isEmpty(articleTitle) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(shareUrl)) {
        		shareInfo.setTitle(getString(R.string.share_tpis_qq_wx) +articleTitle);
            	shareInfo.setShareText(desc);
                shareInfo.setShareWbText(getString(R.string.share_tpis_wb) + articleTitle + " " + desc);
            	shareInfo.setShareUrl(shareUrl);
            	shareInfo.setSharePicRemoteUrl(imgUrl);
        	}
    	}
    	return shareInfo;

    }


	class WebViewContentClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("http") || url.startsWith("https")) {
					// WebView重新加载页面
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	class WebChromeProgressClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			setTitleText(title);
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {

			super.onProgressChanged(webView, progress);

			// At 100 the bar is hidden; any lower value shows it again, e.g. following a link
			// after a finished page brings it back from GONE at the first progress step.
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);

			} else {

				if (View.GONE == progressBar.getVisibility()) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
			}

		}

	}



	private GMBannerAd bannerAd;
	/**
	 * If the SDK config is already loaded the banner is requested at once; otherwise
	 * configCallback does it when the config arrives.
	 */
	private void loadBannerAdWhenConfigReady() {
		if (GMMediationAdSdk.configLoadSuccess()) {
			Log.e("webMainActivity", "load ad 当前config配置存在，直接加载广告");
			loadBannerAd();
		} else {
			Log.e("webMainActivity", "load ad 当前config配置不存在，正在请求config配置....");
			// 注册配置加载回调
			GMMediationAdSdk.registerConfigCallback(configCallback);
		}
	}

	FrameLayout bannerContainer;

	private void loadBannerAd() {
		bannerContainer = (FrameLayout) findViewById(R.id.banner_ad_lay);
		// Any earlier ad is destroyed first, because this method also runs again from
		// configCallback and onAdShowFail.
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		bannerAd = new GMBannerAd(this, "YOUR_BANNER_AD_UNIT_ID");
		bannerAd.setAdBannerListener(bannerAdListener);

		// The slot requests a 370x50 image size and allows a close button; the banner size and
		// refresh values go to the SDK unchanged.
		GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
				.setBannerSize(6)
				.setImageAdSize(370, 50)
				.setRefreshTime(30)
				.setAllowShowCloseBtn(true)
				.build();


		bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
			@Override
			public void onAdLoaded() {
				// Per-network bidding details, logged only for diagnostics; null means there are
				// none.
				List<GMAdEcpmInfo> ecpmInfos = bannerAd.getMultiBiddingEcpm();
				if (ecpmInfos != null) {
					for (GMAdEcpmInfo adEcpmInfo : ecpmInfos) {
						Log.e("webMainActivity", "多阶+client相关信息 " +
								"AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId() +
								"  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId() +
								"  ReqBiddingType:" + adEcpmInfo.getReqBiddingType() +
								"  PreEcpm:" + adEcpmInfo.getPreEcpm() +
								"  LevelTag:" + adEcpmInfo.getLevelTag() +
								"  ErrorMsg:" + adEcpmInfo.getErrorMsg());
					}
				}

				// Cleared before adding, so a reload never stacks two banners.
				bannerContainer.removeAllViews();
				if (bannerAd != null) {
					View bannerView = bannerAd.getBannerView();
					if (bannerView != null) {
						bannerContainer.addView(bannerView);
					}

					Logger.e("webMainActivity", "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId() +
							"   adNetworkRitId：" + bannerAd.getAdNetworkRitId() +
							"   preEcpm: " + bannerAd.getPreEcpm());
				}


				Log.i("webMainActivity", "banner load success ");

				if (bannerAd != null) {
					Log.d("webMainActivity", "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
				}
			}

			@Override
			public void onAdFailedToLoad(AdError adError) {
				Log.e("webMainActivity", "load banner ad error : " + adError.code + ", " + adError.message);
				// On failure the container is emptied so no stale banner stays on screen.
				bannerContainer.removeAllViews();
				if (bannerAd != null) {
					Log.d("webMainActivity", "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
				}
			}
		});
	}

	private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
		@Override
		public void configLoad() {
			Log.e("webMainActivity", "load ad 在config 回调中加载广告");
			loadBannerAd();
		}
	};

	/**
	 * Each callback only logs, except onAdShowFail, which starts a fresh load.
	 */
	GMBannerAdListener bannerAdListener = new GMBannerAdListener() {
		@Override
		public void onAdOpened() {
			Log.d("webMainActivity", "onAdOpened");
		}

		@Override
		public void onAdLeftApplication() {
			Log.d("webMainActivity", "onAdLeftApplication");
		}

		@Override
		public void onAdClosed() {
			Log.d("webMainActivity", "onAdClosed");
		}

		@Override
		public void onAdClicked() {
			Log.d("webMainActivity", "onAdClicked");
		}

		@Override
		public void onAdShow() {
			Log.d("webMainActivity", "onAdShow");
		}

		@Override
		public void onAdShowFail(AdError adError) {
			Log.d("webMainActivity", "onAdShowFail");
			loadBannerAd();
		}
	};
}
