/*
 * A multiple-choice vocabulary quiz that shows one word at a time with four Chinese choices and
 * lets the user move by buttons, by the seek bar or by an automatic step after a right answer.
 * LoadWordsTask builds each word's shuffled choice list off the main thread and then calls
 * showWord. Every way of moving sets currentIndex first and then calls showWord, which reads
 * currentIndex, sets currentWord and redraws the views and the progress. checkAnswer compares the
 * tapped text with the word's Chinese meaning. A wrong answer also sets the word's flag in
 * SentenceDao to 1.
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

import unnamed.Analytics;
import unnamed.AnswerFeedback;
import unnamed.AppConfig;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.TtsSpeaker;

/**
 * 生词测试
 * 
 */
public class ShengciTestActivity extends BaseActivity implements View.OnClickListener {

	private TextView englishText;
	private TextView phoneticText;
	/**
	 * The four choice views get the word's choice list in order 0 to 3, and checkAnswer compares
	 * their visible text, not a stored index, with the right meaning.
	 */
	private TextView answer1View;
	private TextView answer2View;
	private TextView answer3View;
	private TextView answer4View;

	private TextView shengciButton;
	private TextView showPhoneticButton;
	private TextView prevButton;
	private TextView nextButton;
	TextView currentPositionView;
	TextView totalPositionView;

	/**
	 * Null until LoadWordsTask finishes, so showWord and showNext check for null before using it.
	 */
	private ArrayList<Word> words;
	private Word currentWord;
	/**
	 * Zero-based position in words. showNext, showPrevious and loadWordAt change it before calling
	 * showWord, which reads it.
	 */
	private int currentIndex;
	/**
	 * Refreshed from words.size() on each showWord call that gets past the empty check, then used
	 * by updateProgress for the total and the bar maximum.
	 */
	int wordCount;
	SeekBar progressBar;

	/**
	 * Any message here calls showNext. Only message 1 is sent, from checkAnswer after a right
	 * answer, and that is the message showNext and onDestroy remove.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showNext();
		}
	};

	@Override
	protected void onDestroy() {
		// A finished screen does not advance.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi_lay);
		// Views are bound before the load starts because showWord, run when the load ends, writes
		// to them.
		bindViews();

		if (AppConfig.isBannerAdEnabled()) {
			initBannerAd();
		}

		loadWords();
		initToolbar();
		setTitleText("生词测试");
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// Uses the same neutral choice colour that showWord and checkAnswer restore, so a theme
		// change leaves no choice marked.
		findViewById(R.id.ceshi_bg).
				setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

		englishText.
				setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		phoneticText.
				setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

		answer1View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer2View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer3View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer4View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

		answer1View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		answer2View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		answer3View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
		answer4View.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

		shengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
		nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

		showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
		shengciButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
		prevButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
		nextButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));

	}

	private void loadWords() {
		// The database read and the choice building happen off the main thread. The result comes
		// back through onPostExecute.
		new LoadWordsTask().execute();
	}

	private void bindViews() {
		englishText = (TextView) findViewById(R.id.english);
		phoneticText = (TextView) findViewById(R.id.phoneTic);

		answer1View = (TextView) findViewById(R.id.daan1);
		answer1View.setOnClickListener(this);

		answer2View = (TextView) findViewById(R.id.daan2);
		answer2View.setOnClickListener(this);

		answer3View = (TextView) findViewById(R.id.daan3);
		answer3View.setOnClickListener(this);

		answer4View = (TextView) findViewById(R.id.daan4);
		answer4View.setOnClickListener(this);

		shengciButton = (TextView) findViewById(R.id.shengci);
		shengciButton.setOnClickListener(this);

		showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
		showPhoneticButton.setOnClickListener(this);

		prevButton = (TextView) findViewById(R.id.shangyiti);
		prevButton.setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.xiayiti);
		nextButton.setOnClickListener(this);

		currentPositionView = (TextView) findViewById(R.id.curr_postion);

		totalPositionView = (TextView) findViewById(R.id.total_postion);

		progressBar = (SeekBar) findViewById(R.id.word_progress);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user load a word. Without this check, the setProgress call in
				// updateProgress would come back here and load the word a second time.
				if (fromUser) {
					// The bar shows index + 1 (see updateProgress), so the dragged value less one
					// is the zero-based word index; 0 also gives the first word.
					loadWordAt(progress > 0 ? progress - 1 : 0);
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


	/**
	 * Passes false so the bar keeps the position the user dragged to. A drag to the maximum,
	 * wordCount, gives index wordCount - 1, the last word.
	 */
	private void loadWordAt(int position) {
		currentIndex = position;
		showWord(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiayiti:
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_xiayiti");
			showNext();
			break;
		case R.id.daan1:
			checkAnswer(answer1View);
			break;
		case R.id.daan2:
			checkAnswer(answer2View);
			break;
		case R.id.daan3:
			checkAnswer(answer3View);
			break;
		case R.id.daan4:
			checkAnswer(answer4View);
			break;

		case R.id.shangyiti:
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_shangyiti");
			showPrevious();
			break;
		case R.id.shengci:
			// The toggle keeps the store, the word object and the button label in step. With no
			// word loaded, only the analytics event runs.
			if (currentWord != null) {
				if (!currentWord.isShengci()) {
					SentenceDao.getInstance().updateShengci(currentWord.get_id(), 1);
					ToastUtils.showToast(this, "已加入生词本");
					shengciButton.setText(getResources().getString(R.string.del_shengci));
					currentWord.setShengci(1);
					Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
				} else {
					SentenceDao.getInstance().updateShengci(currentWord.get_id(), 0);
					ToastUtils.showToast(this, "已从生词本删除");
					shengciButton.setText(getResources().getString(R.string.add_shengci));
					currentWord.setShengci(0);
					Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
				}
			}
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_add_shengci");
			break;
		case R.id.showPhoneTic:
			if (currentWord != null) {
				// Reads out the English word of the current question.
				TtsSpeaker.getInstance().speak(this, currentWord.getEnglish());
			}
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_audio");
			break;
		default:
			break;
		}

	}

	/**
	 * Clears all four highlights first, so only the latest tap is coloured. Nothing happens before
	 * a word is loaded.
	 */
	private void checkAnswer(TextView textView) {
		if (currentWord == null) {
			return;
		}
		String chosenAnswer = textView.getText().toString();


		answer1View.setBackgroundColor(ThemeManager.getInstance().
				getColor(this, R.color.ceshi_item));
		answer2View.setBackgroundColor(ThemeManager.getInstance().
				getColor(this, R.color.ceshi_item));
		answer3View.setBackgroundColor(ThemeManager.getInstance().
				getColor(this, R.color.ceshi_item));
		answer4View.setBackgroundColor(ThemeManager.getInstance().
				getColor(this, R.color.ceshi_item));


		if (chosenAnswer.equals(currentWord.getChinese())) {
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_ok");

			textView.setBackgroundColor(ThemeManager.getInstance().
					getColor(this, R.color.ceshi_item_ok));
			ToastUtils.showToast(this, "恭喜,选择正确");

			// When the stored preference parses as true, message 1 arrives 800 ms later and the
			// handler calls showNext.
			String isAuto = PrefsUtils.getAppInfo("word_test_auto");
			if (PrefsUtils.parseBoolFlag(isAuto)) {
				handler.sendEmptyMessageDelayed(1, 800);
			}
			AnswerFeedback.onCorrect(this);
		} else {
			Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_error");

			textView.setBackgroundColor(ThemeManager.getInstance().
					getColor(this, R.color.ceshi_item_error));

			// A wrong answer also writes flag 1 for this word to the store, the word and the button.
			SentenceDao.getInstance().updateShengci(currentWord.get_id(), 1);
			currentWord.setShengci(1);
			shengciButton.setText(getResources().getString(R.string.del_shengci));
			ToastUtils.showToast(this, "错误");
			AnswerFeedback.onWrong(this);
		}
	}

	/**
	 * Does nothing while words are unloaded or empty, or when currentIndex is past the end. In
	 * those cases the previous word stays on screen. updateProgressBar decides whether the seek bar is
	 * moved.
	 */
	private void showWord(boolean updateProgressBar) {
		if (words == null || words.size() == 0) {
			return;
		}
		// Kept for updateProgress and showNext, which use the count of the list now loaded.
		wordCount = words.size();

		try {
			// Any failure while reading the word is reported and returns early, so the word
			// already on screen stays.
			if (currentIndex >= wordCount) {
				return;
			}
			currentWord = words.get(currentIndex);
		} catch (Throwable e) {
			e.printStackTrace();
			Analytics.reportError(this, e);
			return;
		}

		if (currentWord == null) {
			return;
		}

		// The label offers the opposite action to the word's current flag: add when the flag is
		// off, remove when it is on.
		if (!currentWord.isShengci()) {
			shengciButton.setText(getResources().getString(R.string.add_shengci));
		} else {

			shengciButton.setText(getResources().getString(R.string.del_shengci));
		}
		englishText.setText(currentWord.getEnglish());

		phoneticText.setText(currentWord.getPhonetic());

		ArrayList<String> daans = currentWord.getDaAn();
		// A list of fewer than four choices leaves the texts of the previous word in the views.
		if (daans != null && daans.size() > 3) {
			answer1View.setText(daans.get(0));
			answer2View.setText(daans.get(1));
			answer3View.setText(daans.get(2));
			answer4View.setText(daans.get(3));
		}

		// Removes the right or wrong colour left from the last answer.
		answer1View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer2View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer3View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
		answer4View.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

		updateProgress(updateProgressBar);


	}

	private void updateProgress(boolean updateProgressBar) {
		// With 20 words at index 4, the views show 5 and 20, and the bar gets maximum 20 and
		// progress 5.
		currentPositionView.setText("" + (currentIndex + 1));
		totalPositionView.setText("" + wordCount);
		progressBar.setMax(wordCount);

		if (updateProgressBar) {
			progressBar.setProgress(currentIndex + 1);
		}
	}


	public void showPrevious() {
		int index = currentIndex;

		// At index 0 nothing changes.
		if (index > 0) {
			index--;
			currentIndex = index;
			showWord(true);
		}
	}

	public void showNext() {
		// An auto-advance still pending from the word now leaving would skip the next one.
		handler.removeMessages(1);
		// Stops at the last index. With 10 words, index 9 stays put. Before the load ends, words
		// is null and nothing moves.
		if (words != null && currentIndex < words.size() - 1) {
			currentIndex++;
			showWord(true);
		}
	}

	private void initBannerAd() {}

	private class LoadWordsTask extends AsyncTask<String, Void, ArrayList<Word>> {

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			ArrayList<Word> words = SentenceDao.getInstance().getWordsForTest();
			if (words != null) {
				for (int i = 0; i < words.size(); i++) {
					Word word = words.get(i);
					// Each word's list is its stored choices plus its own Chinese meaning.
					// Shuffling moves the right answer to a random one of the views.
					ArrayList<String> daAns = SentenceDao.getInstance().getChoices(word.get_id());
					daAns.add(word.getChinese());
					Collections.shuffle(daAns);

					word.setDaAn(daAns);
				}
			}
			return words;
		}

		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			onWordsLoaded(result);

		}

		/**
		 * Runs on the main thread. The result, which may be null, replaces words, and the word at
		 * currentIndex, 0 at start, is shown.
		 */
		protected void onWordsLoaded(ArrayList<Word> result) {
			super.onPostExecute(result);
			words = result;
			showWord(true);
		}

	}
}
