/*
 * Pages through words in a ViewPager, either the single word passed in the intent or the shared
 * WordListActivity.currentWordList. readIntent must run before initViews, because initViews picks
 * the list from the word field and opens at currentPosition. Each page change saves the position
 * under a preference key that depends on the play order, updates the counter and progress bar, and
 * may speak the word after 300 ms. A Handler turns the page every configured number of seconds
 * until the last page. Pressing back returns the current position as the result.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrevan.cet4word.model.Index;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

import unnamed.PlayOrder;
import unnamed.PrefsUtils;
import unnamed.ThemeManager;
import unnamed.TtsSpeaker;
import unnamed.WordDetailPagerAdapter;

public class SentenceDetailActivity extends BaseActivity {
	TextView currentPositionView;
	TextView totalPositionView;
	ProgressBar progressBar;
	View wordPositionBg;
	ArrayList<Word> wordList = new ArrayList<Word>();
	ViewPager viewPager;
	/**
	 * Set by updateIndicator; the auto-play handler uses it to stop at the last page.
	 */
	int totalCount;
	/**
	 * Updated by speakWordAt for every shown page, and returned by onBackPressed.
	 */
	private int currentPosition;
	private Index index;
	private PlayOrder dataType;//数据类型，单词列表或索引下
	
	private Word word;//用于查询界面打开单独单词
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sentence_detail_lay);
		readIntent();
		initViews();
		setTranslucentStatusBar();
	}
	
	@Override
	protected void applyTheme() {
		findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.app_color));
		wordPositionBg.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
	}
	
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
        currentPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        progressBar = (ProgressBar) findViewById(R.id.word_progress);
        wordPositionBg = findViewById(R.id.word_postion_bg);
        
        //数据类型，多个单词或单个单词，用于实例化不同界面的适配器
        if (word != null) {
        	//单个单词
        	wordList.clear();
        	wordList.add(word);
        	adapter = new WordDetailPagerAdapter(SentenceDetailActivity.this, viewPager, wordList);
        } else if (WordListActivity.currentWordList != null) {
			//单词列表
        	wordList.clear();
        	// wordList now points to the same list object as WordListActivity.currentWordList, so
        	// a change made through either reference is seen by both.
        	wordList = WordListActivity.currentWordList;
        	adapter = new WordDetailPagerAdapter(SentenceDetailActivity.this, viewPager, wordList);
		}
        
        // If there is neither a word nor a shared list, adapter stays null and the pager,
        // indicator and auto-play are never set up.
        if (adapter != null) {
			viewPager.setAdapter(adapter);
	        viewPager.setCurrentItem(currentPosition);
	        // The page listener is attached only after setCurrentItem, so the first page's speech
	        // and indicator are started here by hand.
	        speakWordAt(currentPosition);
	        updateIndicator(currentPosition);
	        startAutoPlay();
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageScrollStateChanged(int state) {

	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {

	            }

	            @Override
	            public void onPageSelected(int position) {
	            	// Each play order saves under its own key, and INDEX adds the index's
	            	// getZimu() so that each index remembers its own position. A null or other
	            	// order saves nothing.
	            	if (dataType == PlayOrder.ALL) {
	            		PrefsUtils.saveUserInt(getApplicationContext(), position, "all_name-");
					} else if(dataType == PlayOrder.INDEX){
						if (index != null) {
							PrefsUtils.saveUserInt(getApplicationContext(), position, "all_index_name-"+index.getZimu());
						}
					} else if(dataType == PlayOrder.RANDOM){
						PrefsUtils.saveUserInt(getApplicationContext(), position, "all_random_name-");
					}else if(dataType == PlayOrder.SHENGCI){
						PrefsUtils.saveUserInt(getApplicationContext(), position, "all_shengci_name-");
					}
	                speakWordAt(position);
	                updateIndicator(position);
	            }
	        });
		}
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// This stops at the last page and sends no further message, which ends auto-play.
				// With 10 words, totalCount is 10, and page 9 stops the chain.
				if (viewPager != null && viewPager.getCurrentItem() != totalCount - 1) {
					int nextIndex = viewPager.getCurrentItem() + 1;
					viewPager.setCurrentItem(nextIndex);
					// The setting is read again on each tick, so changing it to 0 stops the chain
					// after the current flip.
					int time = getAutoPlaySeconds();
					if (time != 0) {
						// Seconds become milliseconds here; a setting of "5" gives a 5000 ms
						// delay.
						handler.sendEmptyMessageDelayed(1, time*1000);
					}
				}
			}
		}
		
	};
	
	private void startAutoPlay() {
		int time = getAutoPlaySeconds();
		if (time == 0) {
			return;
		}
		handler.sendEmptyMessageDelayed(1, time*1000);
	}
	
	private int getAutoPlaySeconds() {
		int time = 0;//默认0，不自动翻页
		String second = PrefsUtils.getAppInfo("worddetail_auto");
		if (second != null && !second.equals("")) {
			// Any non-numeric text makes Integer.valueOf throw NumberFormatException.
			time = Integer.valueOf(second);
		}
		return time;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", currentPosition);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	WordDetailPagerAdapter adapter = null;
	private void updateIndicator(int position) {
    	// The counter is one-based, so position 0 shows "1".
    	currentPositionView.setText(((position + 1)) + "");
        totalPositionView.setText(wordList.size() + "");
        totalCount = wordList.size();
        // The bar's maximum is the list size and its progress is position+1, so the last page
        // fills the bar.
        progressBar.setMax(wordList.size());
        progressBar.setProgress(position + 1);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending auto-flip message so the pager is not moved after the activity is
		// destroyed.
		handler.removeMessages(1);
	}
	
	private void speakWordAt(int position) {
		// The position is saved before the speech flag is checked, so onBackPressed gets it even
		// when speech is off.
		currentPosition = position;
		if (!PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_auto_speed"))) {
			return;
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The size check runs when the delayed task fires, so a list that has shrunk in
				// the 300 ms gap is not indexed out of range.
				if (wordList != null && wordList.size() > position) {
					Word	word = wordList.get(position);
					TtsSpeaker.getInstance().speak(SentenceDetailActivity.this, word.getEnglish());
				}
			}
		}, 300);
	}
	
	public void readIntent() {
		// With no extra, paging starts at the first word.
		currentPosition = getIntent().getIntExtra("postion", 0);
		// If the extra is missing, dataType is null and onPageSelected saves no position.
		dataType = (PlayOrder) getIntent().getSerializableExtra("dataType");
		word = (Word)getIntent().getSerializableExtra("word");
		index = (Index)getIntent().getSerializableExtra("index");
	}
}
