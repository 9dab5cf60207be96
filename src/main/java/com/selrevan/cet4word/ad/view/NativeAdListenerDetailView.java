/*
 * Shows one native express ad inside a LinearLayout, but only once an ad has loaded. Each
 * constructor runs initView, which attaches the ad view in a hidden state. A caller then invokes
 * loadAd to request an ad and install a listener. On each successful load,
 * AppConfig.isNativeAdEnabled() decides visibility, and a failed load leaves the view GONE.
 */
package com.selrevan.cet4word.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrevan.cet4word.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import unnamed.AdRequests;
import unnamed.AppConfig;
import unnamed.AppUtils;

/**
 * Holds one native express ad that stays GONE unless a load succeeds and
 * AppConfig.isNativeAdEnabled() returns true at that moment.
 */
public class NativeAdListenerDetailView extends LinearLayout {
	/**
	 * Created once in initView and reused by every loadAd call; the listener callbacks read it to
	 * switch visibility.
	 */
	NativeExpressAdView adView;

	public NativeAdListenerDetailView(Context context) {
		super(context);
		initView();
	}

	public NativeAdListenerDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NativeAdListenerDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with a null parent drops the layout params from the XML, so explicit
		// MATCH_PARENT/WRAP_CONTENT params are built next. The cast requires the layout's root to
		// be a NativeExpressAdView.
		adView = (NativeExpressAdView) LayoutInflater.from(getContext())
				.inflate(R.layout.native_ad_listener_detil_lay, null);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = AppUtils.dpToPx(getContext(), 10.0F);
		addView(adView, params);
		// Hidden until an ad has loaded
		adView.setVisibility(GONE);
	}

	public void loadAd() {
		adView.loadAd(AdRequests.create());
		// Re-hides on every call, so an ad shown by an earlier load disappears until this request
		// reports onAdLoaded.
		adView.setVisibility(GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
				// The flag is read per load, not at construction, so a change takes effect at the
				// next successful load.
				if (AppConfig.isNativeAdEnabled())
					adView.setVisibility(View.VISIBLE);
				else
					adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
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
