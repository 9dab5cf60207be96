/*
 * Walks the user through the word list one entry at a time for review, resuming at the position
 * saved in user prefs. A background WordLoadTask fetches the word for the current position and
 * hands it to showWord on the main thread. showWord fills the header and up to three example
 * sentences, and rebinds every button to that word. Each word first appears in a tips state that
 * hides its meaning, sentences and ad; tapping the tips reveals them, may speak the word and may
 * request a native ad. The know and don't-know buttons record the answer and step to the next
 * position, and finish adds the reviewed count and elapsed seconds to today's study totals.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.selrevan.cet4word.model.Sentence;
import com.selrevan.cet4word.model.Word;
import com.selrevan.cet4word.view.WordDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.PrefsUtils;
import unnamed.ResourceDownloader;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.TtsSpeaker;
import unnamed.UrlRouter;
import unnamed.AnswerFeedback;

public class RepeatWordActivity extends BaseActivity {


    /**
     * Sentence rows 1 to 3 take the first three entries of the word's sentence list; the word
     * views show the headword, phonetic and meaning.
     */
    TextView sentenceEnglish1, sentenceChinese1, sentenceEnglish2, sentenceChinese2, sentenceEnglish3, sentenceChinese3,
            wordEnglish, wordPhonetic, wordChinese, backView, shareView, wordPosition;
    Button showChineseButton, knowButton, unknownButton, speakButton;
    RelativeLayout nativeAdLayout;
    LinearLayout titleLayout;
    RelativeLayout containerLayout;
    LinearLayout shareLayout, tipsLayout, sentenceLayout, bottomLayout;
    Button searchJinshanButton, searchBingButton, phraseButton, exampleButton, favButton;
    ImageView favIcon;
    TextView noteText;
    /**
     * Position of the word on screen in the list, starting at 1; showWord writes it to prefs under
     * "repeat_word_name-" each time a word is shown.
     */
    int wordIndex;
    /**
     * Total word count as read by the most recent WordLoadTask; loadNextWord stops advancing once
     * wordIndex reaches it.
     */
    int wordCount;
    /**
     * Number of next-word loads started during this visit, added to today's study count in finish.
     */
    int reviewedCount = 0;
    /**
     * Last result delivered by WordLoadTask, stored even when it is null.
     */
    private Word loadedWord;
    GMUnifiedNativeAd unifiedNativeAd;
    /**
     * Word currently on screen; autoPlayWord does nothing while it is still null.
     */
    private Word currentWord;
    /**
     * Ad from the latest successful load; releaseNativeAd destroys it together with its loader.
     */
    private GMNativeAd feedAd;
    /**
     * Set once the screen is created; finish turns the difference from now into whole seconds of
     * study time.
     */
    long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_detail_item_for_repeat_word);

        // Views must be bound first, because showTipsState and applyTheme dereference these fields
        // straight away.
        bindViews();
        showTipsState();
        applyTheme();
        // Loading is asynchronous, so the word views keep their layout defaults until the task's
        // result arrives.
        loadCurrentWord();
        startTime = System.currentTimeMillis();
    }

    /**
     * Hides the meaning, sentences, bottom actions and ad so the user can try to recall the word.
     * loadNextWord calls this again before each new word.
     */
    private void showTipsState() {
        sentenceLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        wordChinese.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses showTipsState when the tips area is tapped. Each reveal may also request a fresh ad
     * when the config allows it, and that ad replaces the previous one.
     */
    private void hideTipsState() {
        sentenceLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        wordChinese.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        autoPlayWord();

        if (AppConfig.isWordDetailAdEnabled()) {
            loadNativeAd(nativeAdLayout);
        }
    }

    private void autoPlayWord() {
        // Auto-speak is opt-in: the stored "word_auto_speed" value must parse as true, otherwise
        // nothing is spoken.
        String value = PrefsUtils.getAppInfo("word_auto_speed");
        if (!PrefsUtils.parseBoolFlag(value)) {
            return;
        }

        if (currentWord != null) {
            TtsSpeaker.getInstance().speak(this, currentWord.getEnglish());
        }
    }

    private void loadCurrentWord() {
        // Resumes from the saved position; -1 is treated as no saved position. On a first launch,
        // for example, position 1 is loaded.
        wordIndex = PrefsUtils.getUserInt(getApplicationContext(), "repeat_word_name-");
        if (wordIndex == -1) {
            wordIndex = 1;
        }

        new WordLoadTask(wordIndex, true).execute(new String[0]);
    }

    /**
     * A null word returns before anything changes, so the previous word, its saved position and
     * its listeners stay in place. Otherwise the position is persisted, the texts are filled, the
     * Chinese toggle is reset to visible and every listener is rebound to capture this word.
     */
    private void showWord(final Word word, boolean fetchNext) {
        if (word == null) {
            return;
        }

        currentWord = word;
        // Saving here rather than at load time means that only positions that actually reached the
        // screen are resumed from. loadNextWord also reads back this saved value.
        PrefsUtils.saveUserInt(RepeatWordActivity.this, wordIndex, "repeat_word_name-");

        final ArrayList<Sentence> sentenceList = word.getSentenceList();
        wordEnglish.setText(word.getEnglish());
        wordPhonetic.setText(word.getPhonetic());
        wordChinese.setText(word.getChinese());
        // The rows are filled only when there are at least three sentences; a list of one or two
        // is handled like no list.
        if (sentenceList != null && sentenceList.size() > 2) {
            final String firstEnglish = sentenceList.get(0).getEnglish();
            final String secondEnglish = sentenceList.get(1).getEnglish();
            final String thirdEnglish = sentenceList.get(2).getEnglish();
            sentenceEnglish1.setText(firstEnglish);
            sentenceChinese1.setText(sentenceList.get(0).getChinese());
            sentenceEnglish2.setText(secondEnglish);
            sentenceChinese2.setText(sentenceList.get(1).getChinese());
            sentenceEnglish3.setText(thirdEnglish);
            sentenceChinese3.setText(sentenceList.get(2).getChinese());
            sentenceEnglish1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // the first two characters are skipped before speaking
                    if (!TextUtils.isEmpty(firstEnglish)) {
                        // Text of two characters or fewer has nothing left after the skipped
                        // prefix, so nothing is spoken, but the event is still logged. A
                        // seven-character sentence, for example, speaks its last five characters.
                        if (firstEnglish.length() > 2) {
                            String realString = firstEnglish.substring(2);
                            TtsSpeaker.getInstance().speakWithType(RepeatWordActivity.this, realString,
                                    ResourceDownloader.ResourceType.Sentence);
                        }
                    }
                    Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_sentence_audio");
                }
            });
            sentenceEnglish2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(secondEnglish)) {
                        if (secondEnglish.length() > 2) {
                            String realString = secondEnglish.substring(2);
                            TtsSpeaker.getInstance().speakWithType(RepeatWordActivity.this, realString,
                                    ResourceDownloader.ResourceType.Sentence);
                        }
                    }
                    Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_sentence_audio");
                }
            });
            sentenceEnglish3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(thirdEnglish)) {
                        if (thirdEnglish.length() > 2) {
                            String realString = thirdEnglish.substring(2);
                            TtsSpeaker.getInstance().speakWithType(RepeatWordActivity.this, realString,
                                    ResourceDownloader.ResourceType.Sentence);
                        }
                    }
                    Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_sentence_audio");
                }
            });
        } else {
            // fewer than three sentences: none of the previous word's stay shown or spoken
            sentenceEnglish1.setText("");
            sentenceChinese1.setText("");
            sentenceEnglish2.setText("");
            sentenceChinese2.setText("");
            sentenceEnglish3.setText("");
            sentenceChinese3.setText("");
            sentenceEnglish1.setOnClickListener(null);
            sentenceEnglish2.setOnClickListener(null);
            sentenceEnglish3.setOnClickListener(null);
        }

        // The favourite state, note and lookup buttons are rebound for each word so that they act
        // on the word now shown.
        this.setupWordActions(word);

        // Each new word starts with the Chinese visible, matching this label, however the toggle
        // was left on the previous word.
        showChineseButton.setText("隐藏中文");
        sentenceChinese1.setVisibility(View.VISIBLE);
        sentenceChinese2.setVisibility(View.VISIBLE);
        sentenceChinese3.setVisibility(View.VISIBLE);
        backView.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(RepeatWordActivity.this, "tab_word_sentence_detail_share");
            }
        });
        showChineseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first Chinese row's visibility stands for all four views. INVISIBLE rather
                // than GONE keeps the layout from shifting when the toggle is used.
                if (RepeatWordActivity.this.sentenceChinese1.getVisibility() == View.INVISIBLE) {
                    showChineseButton.setText("隐藏中文");
                    sentenceChinese1.setVisibility(View.VISIBLE);
                    sentenceChinese2.setVisibility(View.VISIBLE);
                    sentenceChinese3.setVisibility(View.VISIBLE);
                    wordChinese.setVisibility(View.VISIBLE);
                } else {
                    sentenceChinese1.setVisibility(View.INVISIBLE);
                    sentenceChinese2.setVisibility(View.INVISIBLE);
                    sentenceChinese3.setVisibility(View.INVISIBLE);
                    wordChinese.setVisibility(View.INVISIBLE);
                    showChineseButton.setText("显示中文");
                }
                Analytics.onEvent(RepeatWordActivity.this, "tab_word_sentence_detail_bottom_showchinese");

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepeatWordActivity.this.finish();
            }
        });

        shareView.setVisibility(View.GONE);

        speakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Speaks the headword through the same speaker used for auto-play. The headword
                // and phonetic taps below do the same but log no event.
                TtsSpeaker.getInstance().speak(RepeatWordActivity.this, word.getEnglish());
                Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_bottom_audio");
            }
        });
        wordEnglish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TtsSpeaker.getInstance().speak(RepeatWordActivity.this, word.getEnglish());
            }
        });

        wordPhonetic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TtsSpeaker.getInstance().speak(RepeatWordActivity.this, word.getEnglish());
            }
        });

        unknownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't-know stores shengci flag 1 for the word and know stores 0, so a later
                // answer for the same word overwrites the earlier one. Both then ask loadNextWord
                // for the next position.
                SentenceDao.getInstance().updateShengci(word.get_id(), 1);
                loadNextWord();
                ToastUtils.showToast(RepeatWordActivity.this, "已加入生词本");
                Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_bottom_burenshi");
            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentenceDao.getInstance().updateShengci(word.get_id(), 0);
                loadNextWord();
                Analytics.onEvent(RepeatWordActivity.this, "tab_word_repeat_sentence_detail_bottom_renshi");
            }
        });
    }

    /**
     * Applies the word's stored flag and note to the favourite icon and the note line, then binds
     * the lookup and favourite buttons to this word.
     */
    private void setupWordActions(final Word word) {
        if (word.isShengci()) {
            showFavIcon();
        } else {
            hideFavIcon();
        }

        if (!TextUtils.isEmpty(word.getBeizhu())) {
            showNote(word);
        } else {
            hideNote(word);
        }

        searchJinshanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the lookup address by appending the headword to a fixed dictionary query
                // path and opens it with AnswerFeedback.openUrl. The next button does the same
                // with another site.
                String url = "http://wap.iciba.com/cword/" + word.getEnglish();
                AnswerFeedback.openUrl(RepeatWordActivity.this, url);
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_search_jinshan");
            }
        });
        searchBingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://cn.bing.com/dict/search?q=" + word.getEnglish();
                AnswerFeedback.openUrl(RepeatWordActivity.this, url);
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_search_bing");
            }
        });
        phraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phrase and example lists open through the app's own route scheme; the two
                // routes differ only in list_type and pass the headword as list_word.
                String key = "csjword://commonlist?list_type=3&list_word=" + word.getEnglish();
                UrlRouter.open(RepeatWordActivity.this, key);
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_duanyu_btn");
            }
        });
        exampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = "csjword://commonlist?list_type=4&list_word=" + word.getEnglish();
                UrlRouter.open(RepeatWordActivity.this, key);
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_liju_btn");
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toggle updates both the database and the in-memory Word, so later taps read
                // the new state. Removing also clears the note on screen and on the object; adding
                // opens the note dialog.
                if (word.isShengci()) {
                    SentenceDao.getInstance().updateShengci(word.get_id(), 0);
                    word.setShengci(0);
                    ToastUtils.showToast(RepeatWordActivity.this, "已从生词本删除");
                    hideFavIcon();
                    hideNote(word);
                    word.setBeizhu("");
                } else {
                    SentenceDao.getInstance().updateShengci(word.get_id(), 1);
                    word.setShengci(1);
                    ToastUtils.showToast(RepeatWordActivity.this, "已加入生词本");
                    showFavIcon();
                    showAddNoteDialog(word);
                }
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_fav_del_btn");
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad objects are released when the screen is destroyed so none outlive it.
        releaseNativeAd();
    }

    /**
     * The ad and its loader of the word before are released when another is requested or the
     * screen ends.
     */
    private void releaseNativeAd() {
        // Each object is checked for null because an ad may never have been requested, for example
        // when the tips were never tapped or the config disables ads.
        if (feedAd != null) {
            feedAd.destroy();
        }
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    private void loadNativeAd(final RelativeLayout container) {
        Log.i("MainActivity", "request ad");
        //load feed by id
        container.removeAllViews();
        releaseNativeAd();
        unifiedNativeAd = new GMUnifiedNativeAd(this, "YOUR_AD_UNIT_ID");
       // Requests a single ad sized to the full screen width in pixels.
       GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setAdStyleType(5)
                .setImageAdSize(AppUtils.getScreenWidth(getApplicationContext()), 0)
                .setAdCount(1)
                .build();

        Log.i("MainActivity", "loadAd start");
        unifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                Log.e("MainActivity", "onAdLoaded");
                // A null or empty list is only logged, which leaves the container empty.
                if (ads == null || ads.isEmpty()) {
                    Log.e("MainActivity", "on FeedAdLoaded: ad is null!");
                } else {
                    // Only the first ad is used, which matches the count of one in the request. It
                    // is kept in feedAd so that the next request or onDestroy can destroy it.
                    feedAd = ads.get(0);
                    bindNativeAd(feedAd, container);
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                Log.e("MainActivity", "load feed ad error : " + adError.code + ", " + adError.message);

                if (unifiedNativeAd != null) {
                    // 加载失败时打印日志
                    Log.d("MainActivity", "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());
                }
            }
        });
    }

    /**
     * Attaches the listener before calling render so the render callbacks reach it. The view is
     * placed only in onRenderSuccess, so a failed render leaves the container empty.
     */
    private void bindNativeAd(final GMNativeAd nativeAd, final RelativeLayout container) {
        Log.e("MainActivity", "bindAd");
        nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
                Log.d("MainActivity", "onAdClick");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                Log.d("MainActivity", "onRenderFail   code=" + code + ",msg=" + message);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                Log.d("MainActivity", "onRenderSuccess");

                if (container != null) {
                    View adView = nativeAd.getExpressView();
                    int adWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                    int adHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                    // If the reported size equals the layout constants themselves, those constants
                    // are reused; otherwise the ad is scaled to the screen width at its own aspect
                    // ratio. For example, a 600 by 300 render on a screen 1080 pixels wide becomes
                    // 1080 by 540.
                    if (width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                        adWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                        adHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        adWidth = AppUtils.getScreenWidth(RepeatWordActivity.this);
                        adHeight = (int) (adWidth * height / width);
                    }

                    if (adView != null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
                        // The parent check skips a view that is already attached somewhere,
                        // because Android throws an exception when a view that has a parent is
                        // added to another container.
                        container.removeAllViews();
                        if (adView.getParent() == null) {
                            container.addView(adView, layoutParams);
                        }
                    }
                }

            }
        });

        // 调用render发起渲染，渲染结果在 onRenderSuccess 或者 onRenderFail 中返回
        nativeAd.render();
    }

    /**
     * Loads the word at a list position off the main thread and shows it when done. A new task is
     * created for each load because an AsyncTask instance runs only once.
     */
    private class WordLoadTask extends AsyncTask {
        private int position;
        private boolean showAfterLoad;

        public WordLoadTask(int position, boolean showAfterLoad) {
            super();
            this.position = position;
            this.showAfterLoad = showAfterLoad;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWordAt((String[]) params);
        }

        protected Word loadWordAt(String... args) {
            // Also refreshes wordCount, which loadNextWord compares against; this write happens on
            // the background thread.
            wordCount = SentenceDao.getInstance().getWordCount();
            // The position is first mapped to a word id, and the word is then fetched by that id.
            int repeatId = SentenceDao.getInstance().getWordIdAt(position);
            return SentenceDao.getInstance().getWord(repeatId);
        }

        @Override
        protected void onPostExecute(Object result) {
            onWordLoaded((Word) result);
        }

        /**
         * Runs on the main thread. The position label shows the requested position even when the
         * result is null and showWord ignores it.
         */
        protected void onWordLoaded(Word word) {
            super.onPostExecute(word);
            loadedWord = word;
            wordPosition.setText("" + position);
            showWord(word, showAfterLoad);
        }
    }

    /**
     * The note is written to the database and to the Word only when the right button is pressed
     * with a non-empty value. Cancelling leaves the word marked but without a note.
     */
    private void showAddNoteDialog(final Word word) {

        WordDialog.DialogParams params = WordDialog.DialogParams.create(this, new WordDialog.DialogActionListener() {
            @Override
            public void onButtonClick(boolean leftAction, boolean rightAction, String value) {
                if (!leftAction) {
                    if (rightAction) {
                        if (!TextUtils.isEmpty(value)) {
                            SentenceDao.getInstance().updateBeizhu(word.get_id(), value);
                            word.setBeizhu(value);
                            showNote(word);
                        }
                    }
                }
            }
        });
        params.setTitle("为 " + word.getEnglish() + " 添加备注");
        params.setCancelText("取消");
        params.setOkText("添加");
        params.setInputType(InputType.TYPE_CLASS_NUMBER);
        WordDialog.ContentDialog dialog = params.buildDialog();
        dialog.show();
    }

    void showFavIcon() {
        favIcon.setVisibility(View.VISIBLE);
        favButton.setText("删除");
    }

    void hideFavIcon() {
        favIcon.setVisibility(View.GONE);
        favButton.setText("添加");
    }

    /**
     * Puts a fixed label in front of the stored note.
     */
    void showNote(Word word) {
        noteText.setVisibility(View.VISIBLE);
        noteText.setText("备注：" + word.getBeizhu());
    }

    /**
     * Blanks the text and uses INVISIBLE, so the note line keeps its space in the layout.
     */
    void hideNote(Word word) {
        noteText.setVisibility(View.INVISIBLE);
        noteText.setText("");
    }

    /**
     * Advances one position from the saved position rather than from the field. With a saved 5 and
     * 100 words, for example, position 6 loads; a saved 0 or -1 becomes 1 and then loads 2. Once
     * wordIndex equals wordCount, only a toast is shown and the current word stays.
     */
    public void loadNextWord() {
        if (wordIndex < wordCount) {
            showTipsState();
            wordIndex = PrefsUtils.getUserInt(RepeatWordActivity.this, "repeat_word_name-");
            if (wordIndex == -1 || wordIndex == 0) {
                wordIndex = 1;
            }
            wordIndex++;
            new WordLoadTask(wordIndex, true).execute(new String[0]);
            // Counted as soon as the load starts, so a load that returns no word still adds to the
            // study total.
            reviewedCount++;
        } else {
            ToastUtils.showToast(RepeatWordActivity.this, "已到最后一个单词");
        }
    }

    /**
     * Adds this visit's reviews and whole seconds to the totals stored under today's date key;
     * 95,700 ms on screen, for example, adds 95 seconds. The back view also ends the screen
     * through this method.
     */
    @Override
    public void finish() {
        super.finish();
        int currentTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        int currentIndex = PrefsUtils.getStudyFirstValue(RepeatWordActivity.this, DateUtils.getDateKey());
        currentIndex += reviewedCount;
        int time = PrefsUtils.getStudySecondValue(RepeatWordActivity.this, DateUtils.getDateKey());
        time += currentTime;
        PrefsUtils.saveStudyProgress(RepeatWordActivity.this, DateUtils.getDateKey(), currentIndex, time);
    }

    @Override
    protected void applyTheme() {
        titleLayout.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.app_color));
        containerLayout.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        shareLayout.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        wordEnglish.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        wordPhonetic.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        wordChinese.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        sentenceEnglish1.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        sentenceChinese1.setTextColor(ThemeManager.getInstance().getColor(this, R.color.chinese_color));
        sentenceEnglish2.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        sentenceChinese2.setTextColor(ThemeManager.getInstance().getColor(this, R.color.chinese_color));
        sentenceEnglish3.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        sentenceChinese3.setTextColor(ThemeManager.getInstance().getColor(this, R.color.chinese_color));

        showChineseButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        knowButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        unknownButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        speakButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        showChineseButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        knowButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        unknownButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        speakButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.title_bg);
        containerLayout = findViewById(R.id.container_lay);
        shareLayout = findViewById(R.id.share_lay);
        sentenceEnglish1 = findViewById(R.id.sentenceEnglish1);
        sentenceChinese1 = findViewById(R.id.sentenceChinese1);
        sentenceEnglish2 = findViewById(R.id.sentenceEnglish2);
        sentenceChinese2 = findViewById(R.id.sentenceChinese2);
        sentenceEnglish3 = findViewById(R.id.sentenceEnglish3);
        sentenceChinese3 = findViewById(R.id.sentenceChinese3);
        searchJinshanButton = findViewById(R.id.word_search_jinshan);
        searchBingButton = findViewById(R.id.word_search_bing);
        phraseButton = findViewById(R.id.word_duanyu);
        exampleButton = findViewById(R.id.word_liju);
        favButton = findViewById(R.id.word_fav);
        favIcon = findViewById(R.id.word_fav_icon);
        noteText = findViewById(R.id.beizhu);
        backView = findViewById(R.id.back);
        shareView = findViewById(R.id.share);
        wordPosition = findViewById(R.id.wordpostion);
        wordEnglish = findViewById(R.id.wordEnglish);
        wordPhonetic = findViewById(R.id.wordPhoneTic);
        wordChinese = findViewById(R.id.wordChinese);

        showChineseButton = findViewById(R.id.showChinese);
        knowButton = findViewById(R.id.renshi);
        unknownButton = findViewById(R.id.burenshi);
        speakButton = findViewById(R.id.showPhoneTic);
        nativeAdLayout = findViewById(R.id.native_lay);

        /** 处理小tips栏 */
        tipsLayout = findViewById(R.id.repeat_lay_tips);
        sentenceLayout = findViewById(R.id.liju_lay);
        bottomLayout = findViewById(R.id.bottom_lay);
        // Tapping the tips area is the only path out of the tips state; each tap reveals the word
        // and logs an event.
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTipsState();
                Analytics.onEvent(WordApplication.appContext, "tab_word_repeat_word_screen_touch");
            }
        });
    }

}
