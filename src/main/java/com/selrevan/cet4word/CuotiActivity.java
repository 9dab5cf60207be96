/*
 * Runs a four-choice quiz over the words SentenceDao returns as wrong answers. LoadWrongWordsTask
 * fetches them off the main thread and gives each word its distractor choices plus the correct
 * meaning, shuffled. It then hands the list back, and showWord displays the word at currentIndex.
 * Tapping an option records the result, highlights the tapped option, and for a correct answer
 * with the auto flag on, posts message 1 so the handler calls showNext 800 ms later. Previous and
 * next move currentIndex within bounds, and the add/remove button flips the word's new-word flag
 * in both the database and the in-memory Word.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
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

//错题集合
public class CuotiActivity extends BaseActivity implements View.OnClickListener {
    private TextView englishView;
    private TextView phoneticView;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView shengciButton;//生词
    private TextView showPhoneticButton;//音频
    private TextView previousButton;//上一题
    private TextView nextButton;//下一题
    /**
     * Null until the background task finishes. Navigation and showWord treat null or empty as
     * nothing to show.
     */
    private ArrayList<Word> words;
    TextView currentPositionView;
    TextView totalPositionView;
    ProgressBar progressBar;
    /**
     * Refreshed from words.size() on every showWord. It drives both the total label and the
     * progress bar maximum.
     */
    int wordTotal;
    /**
     * A zero-based index into words. It starts at 0, so the first word shown is the first one
     * loaded.
     */
    private int currentIndex;//当前第几个
    /**
     * The word on screen, read by the answer check, the speak button and the new-word toggle. Each
     * of these does nothing while it is null.
     */
    private Word currentWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_lay);
        // Views are bound before the task starts, so they exist when onWordsLoaded calls showWord
        // on the main thread.
        initViews();
        if (AppConfig.isAdEnabled()) {
            initExtra();
        }
        loadWrongWords();
        initToolbar();
        setTitleText("错题集合");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.ceshi_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        englishView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));

        option1.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        option2.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        option3.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        option4.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        shengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        previousButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

        showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        shengciButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        previousButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
    }

    private void loadWrongWords() {
        new LoadWrongWordsTask().execute(new String[0]);
    }

    private void initViews() {
        englishView = (TextView) findViewById(R.id.english);
        phoneticView = (TextView) findViewById(R.id.phoneTic);

        option1 = (TextView) findViewById(R.id.daan1);
        option1.setOnClickListener(this);
        option2 = (TextView) findViewById(R.id.daan2);
        option2.setOnClickListener(this);
        option3 = (TextView) findViewById(R.id.daan3);
        option3.setOnClickListener(this);
        option4 = (TextView) findViewById(R.id.daan4);
        option4.setOnClickListener(this);

        shengciButton = (TextView) findViewById(R.id.shengci);
        shengciButton.setOnClickListener(this);

        showPhoneticButton = (TextView) findViewById(R.id.showPhoneTic);
        showPhoneticButton.setOnClickListener(this);

        previousButton = (TextView) findViewById(R.id.shangyiti);
        previousButton.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(this);

        currentPositionView = (TextView) findViewById(R.id.curr_postion);
        totalPositionView = (TextView) findViewById(R.id.total_postion);
        progressBar = (ProgressBar) findViewById(R.id.word_progress);
    }


    /**
     * Shows a 1-based position. For example, index 2 of 5 words shows "3" / "5" with the bar at 3
     * of 5.
     */
    private void updateProgress() {
        currentPositionView.setText((currentIndex + 1) + "");
        totalPositionView.setText(wordTotal + "");
        progressBar.setMax(wordTotal);
        progressBar.setProgress(currentIndex + 1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shengci:
                //生词添加或删除
                if (currentWord != null) {
                    if (!currentWord.isShengci()) {
                        // The database and the in-memory Word are updated together, so returning
                        // to this word later through showWord shows the matching button label.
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
                // This event fires on every tap of the button, in addition to the add or delete
                // event above, and also when no word is loaded.
                Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_add_shengci");
                break;
            case R.id.showPhoneTic://发音
                if (currentWord != null) {
                    TtsSpeaker.getInstance().speak(this, currentWord.getEnglish());
                }
                Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_audio");
                break;
            case R.id.shangyiti://上一题
                Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_shangyiti");
                showPrevious();
                break;
            case R.id.xiayiti://下一题
                Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_xiayiti");
                showNext();
                break;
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
        }
    }

    /**
     * Compares the tapped option's text with the word's Chinese meaning, so the check relies on
     * that exact string having been added to the choices in loadWords.
     */
    private void checkAnswer(TextView option) {
        if (currentWord == null) {
            return;
        }
        String optionAnswer = option.getText().toString();
        // All four backgrounds are reset first, so only the option tapped last stays highlighted.
        option1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        option4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
        if (optionAnswer.equals(currentWord.getChinese())) {
            Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_ok");
            option.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_ok));
            // The result code 1 is recorded for a correct answer and 2 for a wrong one.
            SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 1);
            ToastUtils.showToast(this, "恭喜,选择正确");
            if (PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_test_auto"))) {
                // Message 1 is handled by showNext after 800 ms. showNext clears any earlier
                // pending message, so repeated correct taps advance only once.
                handler.sendEmptyMessageDelayed(1, 800);
            }
            AnswerFeedback.onCorrect(CuotiActivity.this);
        } else {
            Analytics.onEvent(getApplicationContext(), "tab_word_cuoti_itemchose_error");
            option.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item_error));
            SentenceDao.getInstance().updateTestResult(currentWord.get_id(), 2);
            ToastUtils.showToast(this, "错误");
            AnswerFeedback.onWrong(CuotiActivity.this);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so showNext updates views safely from here.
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

    /**
     * The get is wrapped because currentIndex could be out of range for a replaced list. On
     * failure the error is reported and the screen keeps its previous word.
     */
    private void showWord() {
        if (this.words != null && this.words.size() != 0) {
            wordTotal = this.words.size();
            try {
                this.currentWord = this.words.get(this.currentIndex);
            } catch (Throwable e) {
                e.printStackTrace();
                Analytics.reportError(CuotiActivity.this, e);
                return;
            }
            if (this.currentWord == null) {
                return;
            }
            if (!currentWord.isShengci()) {
                shengciButton.setText(getResources().getString(R.string.add_shengci));
            } else {
                shengciButton.setText(getResources().getString(R.string.del_shengci));
            }
            englishView.setText(this.currentWord.getEnglish());
            phoneticView.setText(this.currentWord.getPhonetic());
            ArrayList<String> daanlist = currentWord.getDaAn();
            // Options are filled only when there are at least four choices, for example three
            // distractors plus the correct meaning. With fewer, the options keep their previous
            // text.
            if (daanlist != null && daanlist.size() > 3) {//每个选项
                option1.setText(daanlist.get(0));
                option2.setText(daanlist.get(1));
                option3.setText(daanlist.get(2));
                option4.setText(daanlist.get(3));
            }
            option1.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            option2.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            option3.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            option4.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.ceshi_item));
            updateProgress();
        }
    }


    /**
     * Does nothing at index 0, so the first word is a hard lower bound.
     */
    public void showPrevious() {
        if (this.currentIndex > 0) {
            this.currentIndex--;
            showWord();
        }

    }

    public void showNext() {
        // An auto-advance still pending from the word now leaving would skip the next one.
        handler.removeMessages(1);
        // Advances only while the index is below the last one. With 5 words it stops at index 4.
        if (this.words != null && this.currentIndex < this.words.size() - 1) {
            this.currentIndex++;
            showWord();
        }

    }


    private class LoadWrongWordsTask extends AsyncTask {
        @Override
        protected ArrayList<Word> doInBackground(Object[] objects) {
            return loadWords((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onWordsLoaded((ArrayList<Word>) o);
        }

        /**
         * Each wrong word gets its choices from getChoices plus its own Chinese meaning. The list
         * is then shuffled so the correct answer lands in a random one of the four slots.
         */
        protected ArrayList<Word> loadWords(String... strs) {
            ArrayList<Word> wrongWords = SentenceDao.getInstance().getWrongWords();
            if (wrongWords != null) {
                for (int i = 0; i < wrongWords.size(); i++) {
                    Word word = wrongWords.get(i);
                    //干扰选项加上正确答案，再打乱顺序
                    ArrayList<String> daAn = SentenceDao.getInstance().getChoices(word.get_id());
                    daAn.add(word.getChinese());
                    Collections.shuffle(daAn);
                    word.setDaAn(daAn);
                }
            }

            // A null result skips the loop and reaches showWord, which shows nothing for null.
            return wrongWords;
        }

        protected void onWordsLoaded(ArrayList<Word> result) {
            // This calls AsyncTask's own onPostExecute, then stores the list and shows the word at
            // the current index.
            super.onPostExecute(result);
            words = result;
            showWord();
        }
    }

    private void initExtra() {

    }
}
