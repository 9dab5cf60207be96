/*
 * Renders one ListenerList entry as a row with a title, a description and a background image from
 * the listener_list_item layout. Each constructor inflates that layout into this view and resolves
 * the child views once. bindList then fills the text, applies ThemeManager colours and
 * backgrounds, and starts loading the entry's background image.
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
import com.selrevan.cet4word.model.ListenerList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ThemeManager;

public class ListenerListItemView extends LinearLayout {
	TextView title;
	TextView desc;
	/**
	 * Target of the image loaded from the entry's own background URL in bindList.
	 */
	ImageView background;
	View itemBg;
	View divider1;
	View divider2;

	/**
	 * One options object per row; memory and disk caching lets rebinding the same URL avoid a
	 * network fetch.
	 */
	DisplayImageOptions imageOptions;

	public ListenerListItemView(Context context) {
		super(context);
		init();
	}

	public ListenerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListenerListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflating with this as root makes the layout's children direct descendants, which
		// findViews relies on.
		LayoutInflater.from(getContext()).inflate(R.layout.listener_list_item,
				this);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		findViews();
	}

	private void findViews() {
		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		background = (ImageView) findViewById(R.id.bg);
		itemBg = findViewById(R.id.item_bg);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
	}

	/**
	 * Does nothing for a null list, so a reused row keeps its earlier content in that case.
	 */
	public void bindList(final ListenerList list) {
		if (list != null) {
			title.setText(list.getListener_title());
			desc.setText(list.getListener_desc());
			title.setTextColor(ThemeManager.getInstance().getColor(getContext(),
					R.color.common_text_color));
			// Unlike the title, the description uses the chinese_color resource, resolved through
			// the theme manager on every bind.
			desc.setTextColor(ThemeManager.getInstance().getColor(getContext(),
					R.color.chinese_color));
			itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(
					R.drawable.feed_item_background));
			divider1.setBackgroundResource(ThemeManager.getInstance().getResId(
					R.color.common_line));
			divider2.setBackgroundResource(ThemeManager.getInstance().getResId(
					R.color.common_line));

			// The URL comes from the bound entry itself, and loading completes asynchronously
			// after bindList returns.
			ImageLoader.getInstance().displayImage(list.getListener_bg(),
					background, imageOptions);
		}
	}
}
