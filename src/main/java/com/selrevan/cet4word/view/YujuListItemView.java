/*
 * Inflates one list row once and keeps its English text, Chinese text and background views. Each
 * update call refills them from a Word and takes the colours and background drawable from
 * ThemeManager every time.
 */
package com.selrevan.cet4word.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Word;

import unnamed.ThemeManager;

/**
 * Row view over yuju_list_item: English line and, when present, the Chinese line.
 */
public class YujuListItemView extends LinearLayout {
	TextView english;
	TextView chinese;
	View itemBg;

	public YujuListItemView(Context context) {
		super(context);
		// Passing this as root attaches the layout's views under this LinearLayout, so the lookups
		// below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.yuju_list_item, this);
		english = (TextView) findViewById(R.id.english);
		chinese = (TextView) findViewById(R.id.chinese);
		itemBg = findViewById(R.id.item_bg);
	}

	public void update(Word word) {
		english.setText(word.getEnglish());
		chinese.setText(word.getChinese());
		// GONE rather than INVISIBLE frees the line's space, and isEmpty also treats a null
		// Chinese text as empty.
		chinese.setVisibility(TextUtils.isEmpty(word.getChinese()) ? View.GONE : View.VISIBLE);
		english.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
		chinese.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.chinese_color));
		itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
	}
}
