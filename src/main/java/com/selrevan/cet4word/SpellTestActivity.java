/*
 * Runs a spelling test: it shows a word's Chinese meaning and phonetic, the learner types the
 * English, and a short delay after the last change the input is judged, but only once it reaches
 * the word's length. Words come from SentenceDao through LoadWordTask, which reads off the main
 * thread and hands the Word to showWord; showWord saves the position for the current PlayOrder,
 * resets the screen, draws one dash per letter and updates the seek bar. The mode is chosen once
 * in loadInitialWord from the Uri's type parameter or an Index extra. currentIndex and the
 * per-mode preference keys carry the position between the buttons, the seek bar and later visits.
 * One Handler delivers the delayed check, auto-advance and keyboard focus, and onDestroy drops
 * them all.
 */
package com.selrevan.cet4word;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrevan.cet4word.model.Index;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

import unnamed.AnswerFeedback;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PlayOrder;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.TtsSpeaker;

/**
 * @Description: 听写测试
 */
public class SpellTestActivity extends BaseActivity{

    private TextView chineseView;
    private TextView phoneticView;//音标

    private EditText inputEdit;//答案输入框
    private TextView hintView;//显示提示 -
    private TextView answerView;//显示正确答案

    TextView currPosition;
    TextView totalPosition;
    SeekBar wordProgress;

    // 底部菜单
    private TextView shengciButton;
    private TextView phoneticButton;//读音
    private TextView prevButton;
    private TextView nextButton;

    /**
     * The Word on screen; null until the first load delivers one, and the add/remove button, the
     * speak button and the answer check do nothing while it is null.
     */
    private Word currentWord;//当前单词

    /**
     * Its meaning depends on testMode: in ALL and INDEX it is the value passed to getWord (in
     * INDEX between the Index's start and end range), in RANDOM a sequence number that
     * getRandomWordId turns into the value passed to getWord.
     */
    int currentIndex; //当前下标
    /**
     * Set by LoadWordTask on each load: the full word count in ALL and RANDOM, or the count for
     * index.getZimu() in INDEX; it becomes the seek bar's maximum and the shown total.
     */
    int wordCount;

    /**
     * Set to ALL in the constructor and changed only in loadInitialWord.
     */
    private PlayOrder testMode;
    /**
     * Taken from the intent's "index" extra; INDEX mode needs it because that mode reads its start
     * and end range.
     */
    private Index index;

    private ArrayList cachedList=new ArrayList();

    public SpellTestActivity(){
        super();
        testMode = PlayOrder.ALL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before bindViews looks its views up, and bindViews must run before
        // loadInitialWord because the loaded word is written into those views.
        setContentView(R.layout.spelltext_lay);
        bindViews();
        if(AppConfig.isBannerAdEnabled()){
            initBannerAd();
        }
        loadInitialWord();
        initToolbar();
        setTitleText("拼写测试");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // All colours and backgrounds come from ThemeManager, so the screen follows the current
        // theme; the view fields used here are the ones set in bindViews.
        findViewById(R.id.spell_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        chineseView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        phoneticView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        inputEdit.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));
        answerView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        //底部
        shengciButton.setTextColor(ThemeManager.getInstance().getColor(SpellTestActivity.this, R.color.title_text_color));
        phoneticButton.setTextColor(ThemeManager.getInstance().getColor(SpellTestActivity.this, R.color.title_text_color));
        prevButton.setTextColor(ThemeManager.getInstance().getColor(SpellTestActivity.this, R.color.title_text_color));
        nextButton.setTextColor(ThemeManager.getInstance().getColor(SpellTestActivity.this, R.color.title_text_color));
        shengciButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        phoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        prevButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        nextButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
    }

    private void bindViews() {
        chineseView = (TextView) findViewById(R.id.chinese);
        phoneticView = (TextView)findViewById(R.id.phoneTic);//音标
        inputEdit=(EditText)findViewById(R.id.english);
        hintView=(TextView)findViewById(R.id.english_);
        answerView=(TextView)findViewById(R.id.englishok);

        currPosition=(TextView)findViewById(R.id.curr_postion);
        totalPosition=(TextView)findViewById(R.id.total_postion);
        wordProgress=(SeekBar)findViewById(R.id.word_progress);
        wordProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user load a word; the setProgress call in updateProgress
                // reports fromUser false and so causes no reload.
                if(fromUser){
                    goToIndex(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shengciButton = (TextView)findViewById(R.id.shengci);
        shengciButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentWord!=null){
                    // Toggles the flag both in the database and on the Word in memory, so the
                    // button label, the toast and a later checkAnswer agree without reloading.
                    if(!currentWord.isShengci()){
                        SentenceDao.getInstance().updateShengci(currentWord.get_id(),1);
                        Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_addshengci");
                        shengciButton.setText(getResources().getString(R.string.del_shengci));
                        ToastUtils.showToast(SpellTestActivity.this,"已加入生词本");
                        currentWord.setShengci(1);
                    }else{
                        SentenceDao.getInstance().updateShengci(currentWord.get_id(),0);
                        Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_delshengci");
                        shengciButton.setText(getResources().getString(R.string.add_shengci));
                        ToastUtils.showToast(SpellTestActivity.this,"已从生词本删除");
                        currentWord.setShengci(0);
                    }
                }

            }
        });

        phoneticButton = (TextView)findViewById(R.id.showPhoneTic);
        phoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_audio");

                if(currentWord!=null){
                    // Speaks the English spelling, which serves as an audio hint for the word
                    // being tested.
                    TtsSpeaker.getInstance().speak(SpellTestActivity.this,currentWord.getEnglish());
                }
            }
        });

        prevButton = (TextView) findViewById(R.id.shangyiti);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        nextButton = (TextView)findViewById(R.id.xiayiti);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        ImageView del=(ImageView)findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                String str=inputEdit.getText().toString();
                // Removes the last character and puts the caret at the end; the change passes
                // through the TextWatcher, so the shorter text is checked again, though
                // checkAnswer only judges input of full length.
                if(str!=null&&str.length()>0){
                    str=str.substring(0,str.length()-1);
                    inputEdit.setText(str);
                    inputEdit.setSelection(str.length());
                }
                Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_delete");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher(){
            private final Runnable check = new Runnable() {
                public void run() {
                    checkAnswer(inputEdit.getText().toString());
                }
            };
            public void afterTextChanged(final Editable editable){
                // The check runs 100 ms later and reads the input at that moment, so it sees
                // the text as it is then, not as it was when this change happened. A change
                // within those 100 ms replaces the pending check, so the text is judged once.
                handler.removeCallbacks(check);
                handler.postDelayed(check, 100);
            }
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

    }

    /**
     * Maps a seek bar position to a word position, counted from 1, as updateProgress shows it.
     * With wordCount 50, progress 0 gives 1, 49 gives 49, and 50 gives 50.
     */
    private void goToIndex(int progress) {
        if(progress==0){
            currentIndex = 1;
        }else{
            currentIndex = progress;
        }
        if(testMode==PlayOrder.INDEX){
            // In INDEX mode the seek position is relative to the letter's range: with start range
            // 101, progress 5 gives currentIndex 105, which updateProgress shows back as 5.
            currentIndex = currentIndex + index.getStartRange()-1;
            // false leaves the thumb where the user dragged it instead of moving it again.
            new LoadWordTask(currentIndex,false).execute();
        }else{
            new LoadWordTask(currentIndex,false).execute();
        }
    }

    public void showPrevious() {
        Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_shangyiti");
        // In ALL the starting point is the saved preference, which showWord fills with the last
        // shown word's id; -1 or 0 means nothing saved and counts as 1, and the value never drops
        // below 1, so a saved 7 gives 6 and a saved 1 stays 1.
        if(testMode==PlayOrder.ALL){
            currentIndex = PrefsUtils.getUserInt(this, "spell_name-");
            if(currentIndex==-1||currentIndex==0){
                currentIndex = 1;
            }
            if(currentIndex>1){
                currentIndex = currentIndex-1;
            }
        }else if(testMode==PlayOrder.INDEX){
            // INDEX moves only within the range: at the start range currentIndex stays put and the
            // same word is loaded again.
            if(currentIndex>index.getStartRange()){
                currentIndex = currentIndex-1;
            }
        }
        else if(testMode==PlayOrder.RANDOM){
            // RANDOM reads its own saved sequence number and steps back with the same floor of 1.
            currentIndex = PrefsUtils.getUserInt(this, "spell_random_name-");
            if(currentIndex==-1||currentIndex==0){
                currentIndex = 1;
            }
            if(currentIndex>1){
                currentIndex = currentIndex-1;
            }
        }
        // true moves the seek bar thumb to the new position once the word arrives.
        new LoadWordTask(currentIndex,true).execute();
    }

    public void showNext() {
        // An auto-advance still pending from the word now leaving would skip the next one.
        handler.removeMessages(1);
        Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_xiayiti");
        // Counted from the saved id, so a saved -1 gives 2 and a saved 7 gives 8.
        if(testMode==PlayOrder.ALL){
            currentIndex = PrefsUtils.getUserInt(this, "spell_name-");
            if(currentIndex==-1||currentIndex==0){
                currentIndex = 1;
            }
            currentIndex = currentIndex +1;
        }else if(testMode==PlayOrder.INDEX){
            // At the end range currentIndex is unchanged and the last word is loaded again.
            if(currentIndex<index.getEndRange()){
                currentIndex = currentIndex+1;
            }
        }
        else if(testMode==PlayOrder.RANDOM){
            currentIndex = PrefsUtils.getUserInt(this, "spell_random_name-");
            // Steps only while the saved value is below wordCount, which here is the count left by
            // the previous load; a saved -1 passes this test, becomes 1 and then 2.
            if(currentIndex<wordCount){
                if(currentIndex==-1||currentIndex==0){
                    currentIndex = 1;
                }
                currentIndex = currentIndex +1;
            }
        }

        new LoadWordTask(currentIndex,true).execute();
    }

    /**
     * Loads one word for the current mode on a background thread and shows it on the main thread;
     * wordIndex is fixed when the task is created, so later changes to currentIndex do not affect
     * a task already started.
     */
    private class LoadWordTask extends AsyncTask<String,Integer,Word> {
        private int wordIndex;
        boolean updateProgress;
        public LoadWordTask(int wordIndex,boolean updateProgress){
            this.wordIndex = wordIndex;
            this.updateProgress = updateProgress;
        }
        @Override
        protected Word doInBackground(String... params) {
            Word word=null;
            switch (testMode) {
                case ALL:
                    wordCount = SentenceDao.getInstance().getWordCount();
                    word = SentenceDao.getInstance().getWord(wordIndex);
                    break;
                case INDEX:
                    // With a null index wordCount keeps its previous value; loadInitialWord never
                    // leaves INDEX mode set without an index.
                    if(index!=null){
                        wordCount =SentenceDao.getInstance().getIndexWordCount(index.getZimu());
                    }
                    word = SentenceDao.getInstance().getWord(wordIndex);
                    break;
                case RANDOM:
                    wordCount = SentenceDao.getInstance().getWordCount();
                    // The word loaded is the one at the value getRandomWordId returns for this
                    // sequence number, not at the number itself.
                    int randomWordId =SentenceDao.getInstance().getRandomWordId(wordIndex);
                    word = SentenceDao.getInstance().getWord(randomWordId);
                    break;
                default:
                    break;
            }
            // The DaAn field is filled only when the word has an English spelling; a null Word is
            // passed on and showWord ignores it.
            if(word!=null&&word.getEnglish()!=null){
                word.setDaAn(AppUtils.buildAnswer(word.getEnglish()));
            }
            return word;
        }
        @Override
        protected void onPostExecute(Word word) {
            // Runs on the main thread, so showWord may touch views.
            deliverWord(word);
        }
        protected void deliverWord(Word word) {
            super.onPostExecute(word);
            showWord(word,updateProgress);
        }
    }

    private void loadInitialWord(){
        Intent intent = this.getIntent();

        Uri uri = intent.getData();
        // Read before the mode is chosen, since both the Uri branch and the fallback below depend
        // on it.
        index = (Index)getIntent().getSerializableExtra("index");

        if(uri!=null){
            String type_str = uri.getQueryParameter("type");

            if (!TextUtils.isEmpty(type_str)){
                // valueOf needs the exact constant name, for example type=RANDOM; any other
                // non-empty value throws IllegalArgumentException from onCreate.
                testMode = PlayOrder.valueOf(type_str);
            }
        }else{
            // Without a data Uri a non-null Index switches to INDEX mode.
            if(index!=null){
                testMode = PlayOrder.INDEX;
            }
        }
        if(testMode==PlayOrder.INDEX&&index==null){
            // INDEX mode needs the letter's range; a link without one tests all words.
            testMode = PlayOrder.ALL;
        }

        // Each mode restores its own saved position; INDEX keys it by index.getZimu(), so each
        // letter resumes separately.
        if(testMode==PlayOrder.ALL){
            currentIndex = PrefsUtils.getUserInt(this, "spell_name-");
            if(currentIndex==-1||currentIndex==0){
                currentIndex = 1;
            }
        }else if(testMode==PlayOrder.INDEX){
            if(index!=null){
                currentIndex = PrefsUtils.getUserInt(this, "spell_index_name-"+index.getZimu());
            }
            if(currentIndex==-1||currentIndex==0){
                // index is non-null here because the check above drops INDEX mode without one;
                // with nothing saved the test starts at the range's first word.
                currentIndex = index.getStartRange();
            }
        }else if(testMode==PlayOrder.RANDOM){
            currentIndex = PrefsUtils.getUserInt(this, "spell_random_name-");
            if(currentIndex==-1||currentIndex==0){
                currentIndex = 1;
            }
        }

        new LoadWordTask(currentIndex,true).execute();
    }

    /**
     * 展示单词
     */
    private void showWord(Word word,boolean updateProgress){
        if(word==null){
            return;
        }
        // showWord is the only place currentWord is replaced, so a null result leaves the previous
        // word and screen untouched.
        currentWord = word;

        //当前模式为顺序
        if(testMode==PlayOrder.ALL){
            // ALL saves the word's id while the other modes save currentIndex; showNext and
            // showPrevious read these keys back, so in ALL mode navigation continues from the id.
            PrefsUtils.saveUserInt(this, word.get_id(), "spell_name-");
        }else if(testMode==PlayOrder.RANDOM){
            PrefsUtils.saveUserInt(this, currentIndex, "spell_random_name-");
        }
        else if(testMode==PlayOrder.INDEX){
            if(index!=null){
                PrefsUtils.saveUserInt(this, currentIndex, "spell_index_name-"+index.getZimu());
            }
        }

        if(!word.isShengci()){
            shengciButton.setText(getResources().getString(R.string.add_shengci));
        }else{
            shengciButton.setText(getResources().getString(R.string.del_shengci));
        }
        // The answer is filled in but hidden; only a wrong answer in checkAnswer makes it visible,
        // and the next word hides it again.
        answerView.setText(word.getEnglish());
        answerView.setVisibility(View.INVISIBLE);
        // Clearing fires the TextWatcher; the delayed check then finds empty text and returns, so
        // the new word is not judged against old input.
        if(!TextUtils.isEmpty(inputEdit.getText().toString())){
            inputEdit.setText("");//清空输入框
        }
        chineseView.setText(word.getChinese());
        phoneticView.setText(word.getPhonetic());
        cachedList.clear();

        // showHint runs after the input is cleared, so the new length filter never has to cut old
        // text.
        showHint(word);

        updateProgress(updateProgress);
    }

    private void updateProgress(boolean updateProgress) {
        int currIndex = 1;

        // With start range 101 and currentIndex 105 the screen shows 5; the other modes show
        // currentIndex as it is.
        if(testMode==PlayOrder.INDEX){
            if(index!=null){
                //计算在索引内的下标
                currIndex = 1+(currentIndex - index.getStartRange());
            }
        }else{
            currIndex = currentIndex;
        }
        currPosition.setText(""+currIndex);
        totalPosition.setText(""+wordCount);
        // The maximum is reset for every word because each load refreshes wordCount.
        wordProgress.setMax(wordCount);
        // Skipped after a seek bar drag so the thumb stays where the user left it.
        if(updateProgress){
            wordProgress.setProgress(currIndex);
        }
    }

    /**
     * 根据用户的输入来确认拼写情况
     */
    private void checkAnswer(String answer) {
        if(currentWord==null||TextUtils.isEmpty(currentWord.getEnglish())){
            return;
        }

        String englishWord = currentWord.getEnglish();

        if(answer==null ||answer.length()==0){
            return;
        }

        // Input is judged only at full length; the LengthFilter set in showHint keeps it from
        // growing past that, so shorter text waits for more letters. The comparison is exact and
        // case-sensitive.
        if(answer.length()==englishWord.length()){
            if(answer.equals(englishWord)){
                ToastUtils.showToast(SpellTestActivity.this, "正确,恭喜!");
                // A correct spelling records result 1 and clears the flag; a wrong one records 2
                // and sets it, keeping database, Word and button label in step.
                SentenceDao.getInstance().updateTestResult(currentWord.get_id(),1);
                SentenceDao.getInstance().updateShengci(currentWord.get_id(),0);
                currentWord.setShengci(0);
                shengciButton.setText(getResources().getString(R.string.add_shengci));
                Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_ok");
                // Auto-advance is opt-in: when the flag parses true, message 1 calls showNext
                // after 800 ms, and showNext removes any such message still pending.
                String autoFlag = PrefsUtils.getAppInfo("word_test_auto");
                if(PrefsUtils.parseBoolFlag(autoFlag)){
                    handler.sendEmptyMessageDelayed(1, 800);
                }
                AnswerFeedback.onCorrect(this);

            }else{
                // Each full-length wrong input is judged again, so editing and retyping a wrong
                // spelling records result 2 each time.
                answerView.setVisibility(View.VISIBLE);
                ToastUtils.showToast(SpellTestActivity.this, "错误!");
                SentenceDao.getInstance().updateTestResult(currentWord.get_id(),2);
                SentenceDao.getInstance().updateShengci(currentWord.get_id(),1);
                currentWord.setShengci(1);
                shengciButton.setText(getResources().getString(R.string.del_shengci));
                Analytics.onEvent(getApplicationContext(),"tab_word_ceshi_spelltest_error");
                AnswerFeedback.onWrong(this);
            }
        }

    }

    private void showHint(Word word){
        String englishWord = word.getEnglish();
        if(TextUtils.isEmpty(englishWord)){
            return;
        }
        StringBuilder hint=new StringBuilder();
        // One dash and a space per letter, so a five-letter word shows five dashes.
        for(int i=0;i<englishWord.length();i++){
            hint.append("- ");
        }
        hintView.setText(hint.toString());
        // Caps typing at the word's length, which is the only length checkAnswer judges.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(englishWord.length())});
        // Message 2 focuses the input and opens the keyboard 800 ms later, after the new word is
        // on screen.
        handler.sendEmptyMessageDelayed(2,800);
    }

    // 1: 自动下一题, 2: 弹出输入法
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created while the activity is constructed on the main thread, so its
            // messages and the posted check run there and may touch views.
            switch (msg.what) {
                case 1:
                    showNext();
                    break;
                case 2:
                    focusInput(inputEdit);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A finished screen neither checks, advances nor opens the keyboard.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void focusInput(EditText input)
    {
        // Focus is forced even if the layout made the field unfocusable, since showSoftInput opens
        // the keyboard only for a focused view; any failure is printed and reported instead of
        // crashing.
        if(input!=null){
            try {
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }catch (Exception e){
                e.printStackTrace();
                Analytics.reportError(WordApplication.appContext,e);
            }
        }

    }

    private void initBannerAd(){
    }

}
