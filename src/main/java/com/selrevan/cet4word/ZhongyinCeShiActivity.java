/*
 * Runs a vocabulary quiz in which each screen shows a word's Chinese meaning and four English
 * options, and the user taps the matching English word. WordLoadTask fetches the word at a
 * position on a background thread and shuffles its English spelling in with choices from
 * SentenceDao. Its result goes through showWord, which saves the position under the preference key
 * that startup, previous and next read back. currentIndex and totalCount are shared by the task,
 * the buttons, the seek bar and nextHandler, and currentWord holds the word used for answer
 * checks, the vocabulary-book toggle and speech.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AnswerFeedback;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.TtsSpeaker;

public class ZhongyinCeShiActivity extends BaseActivity  implements View.OnClickListener{
	private TextView englishText;
	private TextView phoneticText;
	private Word currentWord;
	private TextView option1;
	private TextView option2;
	private TextView option3;
	private TextView option4;
	private TextView vocabButton;
	private TextView showPhoneticButton;
	private TextView prevButton;
	private TextView nextButton;
	/**
	 * 当前进度
	 */
	int currentIndex;
	/**
	 * 总进度
	 */
	int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi_lay);
		// bindViews runs before the first load so that the views the loaded word fills are already
		// found.
		bindViews();

		if(AppConfig.isBannerAdEnabled()){
			initBannerAd();

 		}
 		loadSavedWord();

		initToolbar();

		setTitleText("单词测试");
 	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// The options start with the neutral ceshi_item background, the same one checkAnswer and
		// showWord reset to before marking a choice.
		findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
		englishText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		phoneticText.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option1.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		option2.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		option3.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		option4.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
		//底部按钮
		vocabButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		vocabButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		prevButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
		nextButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
	}



	private void loadSavedWord() {
		// Reads the key that showWord writes; -1 and 0 both become 1, so the quiz opens on the
		// first word, and the true flag also moves the seek bar to it.
		currentIndex =   PrefsUtils.getUserInt(this,"ceshizhongying_name-");
		if(currentIndex== -1 || currentIndex==0){
			currentIndex=1;
		}
		new WordLoadTask(currentIndex,true).execute(new String[0]);
	}

	private void bindViews() {
		englishText = (TextView) findViewById(R.id.english);
		phoneticText = (TextView) findViewById(R.id.phoneTic);
		option1 =  (TextView) findViewById(R.id.daan1);
		option1.setOnClickListener(this);
		option2 =  (TextView) findViewById(R.id.daan2);
		option2.setOnClickListener(this);
		option3 =  (TextView) findViewById(R.id.daan3);
		option3.setOnClickListener(this);
		option4 =  (TextView) findViewById(R.id.daan4);
		option4.setOnClickListener(this);
		vocabButton =  (TextView) findViewById(R.id.shengci);
		vocabButton.setOnClickListener(this);
		showPhoneticButton =  (TextView) findViewById(R.id.showPhoneTic);
		showPhoneticButton.setOnClickListener(this);
		prevButton =  (TextView) findViewById(R.id.shangyiti);
		prevButton.setOnClickListener(this);
		nextButton =  (TextView) findViewById(R.id.xiayiti);
		nextButton.setOnClickListener(this);

		currPositionView = (TextView) findViewById(R.id.curr_postion);
		totalPositionView = (TextView) findViewById(R.id.total_postion);
		wordProgress = (SeekBar) findViewById(R.id.word_progress);
		// Only drags by the user start a load; setProgress calls from updateProgress report
		// fromUser as false, so moving the bar from code does not trigger another load.
		wordProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	TextView currPositionView;

	TextView totalPositionView;

	SeekBar wordProgress;

	/**
	 * Maps the 0..totalCount bar to the 1-based index, as updateProgress shows it. With totalCount
	 * 100, progress 0 and 1 give 1, 99 gives 99 and 100 gives 100.
	 */
	private void seekTo(int progress) {
		if(progress==0){
			currentIndex = 1;
		}else {
			currentIndex = progress;
		}
		// Passes false so updateProgress leaves alone the bar the user is already moving.
		new WordLoadTask(currentIndex,false).execute(new String[0]);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

			case R.id.daan1:
				checkAnswer(option1);
				break;
			case R.id.daan2:
				checkAnswer(option2);
				break;
			case R.id.daan3:
				checkAnswer(option3);
				break;
			case R.id.daan4:
				checkAnswer(option4);
				break;
			case R.id.shengci:
				// The toggle updates both the stored flag and currentWord, so the next tap takes
				// the other branch without a reload.
				if(null != currentWord){
					if(!currentWord.isShengci()){
						SentenceDao.getInstance().updateShengci(currentWord.get_id(), 1);
						ToastUtils.showToast(this,"已加入生词本");
						vocabButton.setText(getResources().getString(R.string.del_shengci));
						currentWord.setShengci(1);

						Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
					}else{
						SentenceDao.getInstance().updateShengci(currentWord.get_id(), 0);
						ToastUtils.showToast(this,"已从生词本删除");
						vocabButton.setText(getResources().getString(R.string.add_shengci));
						currentWord.setShengci(0);

						Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
					}
				}
				break;
			case R.id.shangyiti:

				Analytics.onEvent(getApplicationContext(), "tab_word_ceshizhongyin_shangyiti");

				showPrevious();

				break;
			case R.id.xiayiti:

				Analytics.onEvent(getApplicationContext(), "tab_word_ceshizhongyin_xiayiti");

				showNext();
				break;
			case R.id.showPhoneTic:
				// Speaks the English spelling, which is the answer; nothing plays until the first
				// word has loaded.
				if (currentWord == null) break;
				TtsSpeaker.getInstance().speak(this, currentWord.getEnglish());

				Analytics.onEvent(getApplicationContext(), "tab_word_ceshizhongyin_audio");
				break;
		}
	}

	/**
	 * Any message calls showNext; checkAnswer posts message 1 with an 800 ms delay, showNext
	 * removes message 1, and onDestroy clears the queue.
	 */
	Handler nextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showNext();
		}
	};

	@Override
	protected void onDestroy() {
		// A finished screen does not advance or save progress.
		nextHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Compares the tapped option's text with the word's English spelling, so a match needs the
	 * option text to equal the spelling that loadWord mixed in. All four backgrounds are reset
	 * first so only the latest pick is colored, and the test result is stored as 1 for correct and
	 * 2 for wrong.
	 */
	private void checkAnswer(TextView textView) {
		String chosenAnswer = textView.getText().toString();
		option1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		if (null != currentWord) {
			if(chosenAnswer.equals(currentWord.getEnglish())){

				Analytics.onEvent(getApplicationContext(), "tab_word_ceshizhongyin_itemchose_ok");

				textView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
				//答对了 更新答题
				SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 1);
				ToastUtils.showToast(this,"恭喜,选择正确");

				// Auto-advance runs only when the word_test_auto app setting parses as true.
				if(PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_test_auto"))){
					nextHandler.sendEmptyMessageDelayed(1,800);
				}

				AnswerFeedback.onCorrect(this);
			} else {
				Analytics.onEvent(getApplicationContext(), "tab_word_ceshizhongyin_itemchose_error");

				textView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
				//答错了
				SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 2);
				ToastUtils.showToast(this,"错误");
				AnswerFeedback.onWrong(this);
			}
		}

	}

	/**
	 * 显示内容
	 * @param word   word
	 */
	private void showWord(Word word,boolean updateSeek) {
		// A failed load returns here before saving, so the stored position and the screen stay on
		// the last word shown even though currentIndex already holds the requested position.
		if (word == null) return;
		//保存进度值
		PrefsUtils.saveUserInt(this, currentIndex, "ceshizhongying_name-");
		if(!word.isShengci()){
			vocabButton.setText(getResources().getString(R.string.add_shengci));
		}else{
			vocabButton.setText(getResources().getString(R.string.del_shengci));
		}
		// The prompt is the Chinese meaning; the four options are English spellings.
		englishText.setText(word.getChinese());

		ArrayList<String> list = word.getDaAn();
		// The option texts change only when there are at least four choices; with fewer, the
		// previous word's texts stay on screen.
		if (list != null && list.size() > 3) {
			option1.setText(list.get(0));
			option2.setText(list.get(1));
			option3.setText(list.get(2));
			option4.setText(list.get(3));
		}
		option1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		option2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
		option4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));

		updateProgress(updateSeek);
	}

	/**
	 * The maximum is set again on each call because every load refreshes totalCount; for example,
	 * position 37 of 2000 shows "37" and "2000".
	 */
	private void updateProgress(boolean updateSeek) {
		currPositionView.setText(""+currentIndex);
		totalPositionView.setText(""+totalCount);
		wordProgress.setMax(totalCount);
		if(updateSeek) {
			wordProgress.setProgress(currentIndex);
		}
	}

	/**
	 * 显示上一个
	 */
	public void showPrevious() {

		//加载数据
		currentIndex = PrefsUtils.getUserInt(this, "ceshizhongying_name-");
		// Starts from the saved position rather than currentIndex: saved 5 loads 4, while saved 1,
		// 0 or -1 stays at 1 and reloads the first word.
		if(currentIndex== -1 || currentIndex==0){
			currentIndex = 1;
		}
		if (currentIndex > 1)
			currentIndex--;
		new WordLoadTask(currentIndex,true).execute(new String[0]);

	}

	public void showNext() {
		// An auto-advance still pending from the word now leaving would skip the next one.
		nextHandler.removeMessages(1);
		// The bound check uses currentIndex but the step uses the saved value; saved 7 loads 8,
		// and once currentIndex equals totalCount nothing loads.
		if (currentIndex < totalCount) {
			//加载数据
			currentIndex = PrefsUtils.getUserInt(this, "ceshizhongying_name-");
			if(currentIndex== -1 || currentIndex==0){
				currentIndex = 1;
			}
			currentIndex++;
			new WordLoadTask(currentIndex,true).execute(new String[0]);
		}
	}

	/**
	 * The index and the seek flag are fixed when the task is created, so each navigation starts
	 * its own task, and each finished task redraws the screen with its word.
	 */
	private class WordLoadTask extends AsyncTask {
		private int index;
		private boolean updateSeek;
		public WordLoadTask(int index,boolean updateSeek) {
			this.index = index;
			this.updateSeek = updateSeek;
		}

		@Override
		protected void onPostExecute(Object o) {
			showLoadedWord((Word) o);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadWord((String[]) params);
		}

		protected Word loadWord(String... params) {
			// totalCount is written here on the background thread and read on the UI thread by
			// showNext and updateProgress.
			totalCount = SentenceDao.getInstance().getWordCount();
			// The position is first mapped to a word id; that id is then used to fetch both the
			// word and its choices.
			int id = SentenceDao.getInstance().getWordIdAt(index);
			Word word = SentenceDao.getInstance().getWord(id);

			if (word != null) {
				ArrayList<String> choices = SentenceDao.getInstance().getEnglishChoices(id);
				//加入正确答案
				choices.add(word.getEnglish());

				// The correct spelling is added and then shuffled so its slot varies; for example,
				// three distractors plus the answer give four options in random order.
				Collections.shuffle(choices);
				word.setDaAn(choices);
			}
			return word;
		}

		/**
		 * A null word keeps currentWord, so the word still on screen stays answerable.
		 */
		protected void showLoadedWord(Word word) {
			super.onPostExecute(word);
			if (word != null) currentWord = word;
			showWord(word,updateSeek);
		}
	}

	private void initBannerAd() {
	}

}
