/*
 * A word quiz screen that shows one word at a time with four answer choices and records each right
 * or wrong answer through SentenceDao. The user can step, seek, toggle the word's shengci flag and
 * hear the word spoken. Positions are 1-based and kept in user prefs under "ceshi_name-". showWord
 * saves currentIndex whenever a word appears, and goPrevious and goNext read that saved value back
 * before stepping. Every move goes through LoadWordTask, which loads the count, the word and its
 * shuffled choices off the main thread and then calls showWord. One Handler serves both the
 * delayed auto-advance and the delayed speech.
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

public class CeShiActivity extends BaseActivity implements View.OnClickListener {

    private TextView englishView;
    private TextView previousButton;
    private TextView nextButton;
    private TextView answerView1;
    private TextView answerView2;
    private TextView answerView3;
    private TextView answerView4;
    private TextView shengciView;
    private TextView phoneticView;
    private TextView showPhoneticView;

    /**
     * The word whose answers are on screen. It is null until the first load succeeds, and clicks
     * that need it do nothing until then.
     */
    private Word currentWord;
    /**
     * 1-based position of the word being shown or requested. showWord saves it to prefs.
     */
    int currentIndex;
    /**
     * Set by LoadWordTask from SentenceDao.getWordCount. It is 0 before the first load, which
     * keeps goNext from moving until then.
     */
    private int totalCount;
    TextView curPositionView;
    TextView totalPositionView;
    SeekBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        initViews();
        if (AppConfig.isBannerAdEnabled()) {
            initBannerAd();
        }
        // The load delivers on the main thread after onCreate returns, so the views and toolbar
        // are ready by the time showWord runs.
        loadCurrentIndex();
        initToolbar();
        setTitleText("单词测试");
    }

    /**
     * Any message, whatever its what value, advances one word. checkAnswer sends what 1 after a
     * right answer when auto-advance is on. The handler also runs the delayed speech Runnables
     * from speakWord.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //go to next word.
            goNext();
        }
    };

    @Override
    protected void onDestroy() {
        // A finished screen neither advances nor speaks.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Reapplied on each resume, which also resets the answer backgrounds, so a right or wrong
        // highlight is cleared when the screen returns.
        findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        englishView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView1.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answerView2.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answerView3.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        answerView4.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        shengciView.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticView.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        previousButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        shengciView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        previousButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(this,R.color.title_text_color));
    }

    private void loadCurrentIndex() {
        // -1 and 0 are both treated as no usable position and fall back to the first word.
        currentIndex = PrefsUtils.getUserInt(this, "ceshi_name-");
        if (currentIndex == -1 || currentIndex == 0) {
            currentIndex = 1;
        }
        new LoadWordTask(currentIndex, true).execute();
    }

    private void initViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);
        answerView1 = (TextView) findViewById(R.id.daan1);
        answerView1.setOnClickListener(this);
        answerView2 = (TextView) findViewById(R.id.daan2);
        answerView2.setOnClickListener(this);
        answerView3 = (TextView) findViewById(R.id.daan3);
        answerView3.setOnClickListener(this);
        answerView4 = (TextView) findViewById(R.id.daan4);
        answerView4.setOnClickListener(this);
        shengciView = (TextView) findViewById(R.id.shengci);
        shengciView.setOnClickListener(this);
        showPhoneticView = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticView.setOnClickListener(this);
        previousButton = (TextView) findViewById(R.id.shangyiti);
        previousButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);
        curPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        progressBar = (SeekBar) findViewById(R.id.word_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags move the quiz. setProgress calls from updateProgress arrive with
                    // fromUser false and are ignored here.
                    moveToIndex(progress);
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
     * Maps seek bar progress, which runs from 0 to totalCount, to a 1-based index, as
     * updateProgress shows it. With totalCount 50: 0→1, 1→1, 49→49, 50→50. The bar is not reset,
     * so it does not jump under the user's finger.
     */
    private void moveToIndex(int progress) {
        if (progress == 0) {
            currentIndex = 1;
        } else {
            currentIndex = progress;
        }
        new LoadWordTask(currentIndex, false).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daan1:
                checkAnswer(answerView1);
                break;
            case R.id.daan2:
                checkAnswer(answerView2);
                break;
            case R.id.daan3:
                checkAnswer(answerView3);
                break;
            case R.id.daan4:
                checkAnswer(answerView4);
                break;
            case R.id.shengci:
                if (currentWord != null) {
                    // Updates the database flag, the button label and the in-memory word together,
                    // so the next tap toggles the flag back. The values are 1 on add and 0 on
                    // remove.
                    if (!currentWord.isShengci()) {
                        // set flag.
                        SentenceDao.getInstance().updateShengci(currentWord.get_id(), 1);
                        ToastUtils.showToast(this, "已加入生词本");
                        shengciView.setText(getResources().getString(R.string.del_shengci));
                        currentWord.setShengci(1);
                        Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_add_shengci");
                    } else {
                        SentenceDao.getInstance().updateShengci(currentWord.get_id(), 0);
                        ToastUtils.showToast(this, "已从生词本删除");
                        shengciView.setText(getResources().getString(R.string.add_shengci));
                        currentWord.setShengci(0);
                        Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_delshengci");
                    }
                }
                break;
            case R.id.xiayiti:
                Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_xiayiti");
                // goNext also cancels any auto-advance still pending.
                goNext();
                break;
            case R.id.shangyiti:
                Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_shangyiti");
                goPrevious();
                break;
            case R.id.showPhoneTic:
                if (currentWord != null) {
                    // Speaks at once, whatever the word_test_auto_speed setting that speakWord
                    // checks.
                    TtsSpeaker.getInstance().speak(this, currentWord.getEnglish());
                }
                Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_audio");
                break;
        }
    }

    //select an answer, check result.
    private void checkAnswer(TextView answerView) {
        // The chosen text is compared with the word's Chinese meaning, which LoadWordTask added to
        // the choices. A match by text therefore identifies the right button.
        String chosenAnswer = answerView.getText().toString();
        //clear choice.
        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));

        if (currentWord == null) return;
        if (chosenAnswer.equals(currentWord.getChinese())) {
            Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_itemchose_ok");
            //set background color a little.
            answerView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_ok));
            // Result code 1 records a right answer here; the wrong branch records 2.
            SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 1);
            ToastUtils.showToast(this, "恭喜,选择正确");
            //if auto go to next word.
            if (PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_test_auto"))) {
                // The 800 ms delay lets the highlight and toast show before the next word. goNext
                // removes message 1, so moving by hand cancels it.
                handler.sendEmptyMessageDelayed(1, 800);
            }
            //respose effects
            AnswerFeedback.onCorrect(this);
        } else {
            Analytics.onEvent(getApplicationContext(), "tab_word_ceshi_itemchose_error");
            //error.
            answerView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item_error));
            SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 2);
            ToastUtils.showToast(this, "错误");
            //respose effects
            AnswerFeedback.onWrong(this);
        }
    }

    private void showWord(Word word, boolean showProgress) {
        // A failed load changes nothing on screen and saves nothing. currentIndex may already hold
        // the new position while prefs keep the last shown one.
        if (word == null) return;
        //save index.
        PrefsUtils.saveUserInt(this, currentIndex, "ceshi_name-");
        if (!word.isShengci()) {
            shengciView.setText(getResources().getString(R.string.add_shengci));
        } else {
            shengciView.setText(getResources().getString(R.string.del_shengci));
        }

        englishView.setText(word.getEnglish());
        phoneticView.setText(word.getPhonetic());

        ArrayList<String> choices = word.getDaAn();
        // With fewer than four choices, the buttons keep the previous word's texts.
        if (choices != null && choices.size() > 3) {
            answerView1.setText(choices.get(0));
            answerView2.setText(choices.get(1));
            answerView3.setText(choices.get(2));
            answerView4.setText(choices.get(3));
        }
        answerView1.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView2.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView3.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        answerView4.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.ceshi_item));
        updateProgress(showProgress);
        speakWord(word);
    }
    //speak new word.
    private void speakWord(final Word word) {
        // Auto speech stays off unless the word_test_auto_speed setting parses as true.
        if (!PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_test_auto_speed"))) {
            return;
        }
        // Runs on the shared handler, so onDestroy's removal cancels it too. The captured word
        // keeps the speech tied to the word just shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TtsSpeaker.getInstance().speak(CeShiActivity.this, word.getEnglish());
            }
        }, 300);
    }

    /**
     * The bar's max is totalCount and its progress is the 1-based index, so the last word fills
     * it. Example: word 50 of 50 gives progress 50 with max 50.
     */
    private void updateProgress(boolean updateProgressBar) {
        curPositionView.setText(currentIndex + "");
        totalPositionView.setText(totalCount + "");
        progressBar.setMax(totalCount);
        //when goPrev, goNext not to change the progress, go to progress,
        //dragging need to update.
        if (updateProgressBar) {
            progressBar.setProgress(currentIndex);
        }
    }

    public void goPrevious() {
        // Steps from the saved position, not from currentIndex, because a failed load can leave
        // the two different. A saved 1 stays 1 and reloads the first word.
        currentIndex = PrefsUtils.getUserInt(CeShiActivity.this, "ceshi_name-");
        if (currentIndex == -1 || currentIndex == 0) {
            currentIndex = 1;
        }

        if (currentIndex > 1) {
            currentIndex -= 1;
        }
        new LoadWordTask(currentIndex, true).execute();
    }

    public void goNext() {
        // An auto-advance still pending from the word now leaving would skip the next one.
        handler.removeMessages(1);
        // The guard checks currentIndex, then the step starts from the saved value. Example: with
        // a saved 49 of 50, word 50 loads; at 50, nothing happens.
        if (currentIndex < totalCount) {
            currentIndex = PrefsUtils.getUserInt(CeShiActivity.this, "ceshi_name-");
            if (currentIndex == -1 || currentIndex == 0) {
                currentIndex = 1;
            }
            currentIndex += 1;
            new LoadWordTask(currentIndex, true).execute();
        }
    }

    private void initBannerAd() {
        //not implement.
    }

    /**
     * index and showProgress are fixed when the task is created. execute() passes no params, so
     * loadWord ignores them.
     */
    private class LoadWordTask extends AsyncTask<String, Void, Word> {
        private int index;
        private boolean showProgress;

        public LoadWordTask(int index, boolean showProgress) {
            this.index = index;
            this.showProgress = showProgress;
        }

        @Override
        protected Word doInBackground(String... params) {
            return loadWord(params);
        }

        @Override
        protected void onPostExecute(Word word) {
            super.onPostExecute(word);
            deliverWord(word);
        }

        protected Word loadWord(String... params) {
            // Written on the background thread and read on the main thread by updateProgress and
            // goNext.
            totalCount = SentenceDao.getInstance().getWordCount();
            // Maps the 1-based position to the word's id.
            int wordId = SentenceDao.getInstance().getWordIdAt(index);
            //get word detail
            Word word = SentenceDao.getInstance().getWord(wordId);
            if (word != null) {
                // The right meaning is added to the other choices and the list is shuffled, so it
                // lands on a random button. With three other choices, that fills all four buttons.
                ArrayList<String> choices = SentenceDao.getInstance().getChoices(wordId);
                choices.add(word.getChinese());
                Collections.shuffle(choices);
                word.setDaAn(choices);
            }
            return word;
        }

        protected void deliverWord(Word word) {
            // A failed load keeps the word still on screen answerable.
            if (word != null) currentWord = word;
            showWord(word, showProgress);
        }
    }
}
