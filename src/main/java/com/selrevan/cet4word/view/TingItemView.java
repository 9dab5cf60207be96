/*
 * Presents one TingInfo as a thumbnail, title and description row, reusing the pic_item layout
 * also used for detail rows. Each constructor inflates the layout and caches the child views.
 * bindInfo writes the text, reapplies theme colours and backgrounds, and starts an asynchronous
 * image load. Because state is set fresh on each bind, the same view can be rebound to different
 * items.
 */
package com.selrevan.cet4word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.TingInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ThemeManager;

public class TingItemView extends LinearLayout {
	ImageView image;
	TextView title;
	TextView desc;
	View itemBg;
	View divider1;
	View divider2;

	/**
	 * Enables memory and disk caching so repeated binds of the same image URL can be served from
	 * cache.
	 */
	DisplayImageOptions imageOptions;

	public TingItemView(Context context) {
		super(context);
		init();
	}

	public TingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Attaches the inflated pic_item children to this view, so the IDs looked up in findViews
		// resolve against them.
		LayoutInflater.from(getContext()).inflate(R.layout.pic_item, this);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		findViews();
	}

	private void findViews() {
		image = (ImageView) findViewById(R.id.ivImage);
		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		itemBg = findViewById(R.id.item_bg);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
	}

	/**
	 * The early return on null skips every update below, leaving the previous item's text, theme
	 * and image in place.
	 */
	public void bindInfo(TingInfo info) {
		if (info == null) {
			return;
		}
		title.setText(info.getTitle());
		desc.setText(info.getDesc());
		// Theme lookups run on every bind rather than once in init, so the current theme applies
		// whenever a row is rebound.
		title.setTextColor(ThemeManager.getInstance().getColor(getContext(),
				R.color.common_text_color));
		desc.setTextColor(ThemeManager.getInstance().getColor(getContext(),
				R.color.common_text_color));
		itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(
				R.drawable.feed_item_background));
		divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
		divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
		// The image URL comes from info.getImg(); the load finishes asynchronously after bindInfo
		// returns.
		ImageLoader.getInstance()
				.displayImage(info.getImg(), image, imageOptions);
	}
}
