/*
 * Supplies a ViewPager with one detail page per word: the word, its phonetic and meaning, three
 * example sentences with translations, and buttons to speak, mark known or unknown, edit the word
 * book and remark, look the word up, share and go back. instantiateItem inflates a page or reuses
 * the one kept by destroyItem, then rebinds colors, text, visibility and every listener. Button
 * actions write through SentenceDao and change the shared Word objects. Sharing snapshots the
 * page, writes it in ShareImageTask, then shows a share dialog or opens the image. With ads
 * enabled each bind loads a native ad into that page.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.Sentence;
import com.selrevan.cet4word.model.ShareInfo;
import com.selrevan.cet4word.model.Word;
import com.selrevan.cet4word.view.WordDialog.DialogActionListener;
import com.selrevan.cet4word.view.WordDialog.DialogParams;
import com.selrevan.cet4word.view.ShareDialog.ShareDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WordDetailPagerAdapter extends PagerAdapter {
    /**
     * The pager's positions index straight into this list, and getCount reads its size, so it must
     * not be null.
     */
    private ArrayList<Word> words;
    /**
     * Gives the context for inflating pages and speaking, and is moved to the next page after a
     * known or unknown choice.
     */
    private ViewPager viewPager;
    /**
     * Pool of detached pages; destroyItem empties it before adding, so it never holds more than
     * one page.
     */
    LinkedList<View> recycledViews = new LinkedList<>();
    boolean initialized = false;
    private Activity activity;
    /**
     * Last ad delivered by any load; each successful load overwrites it, whichever page asked for
     * it.
     */
    private GMNativeAd nativeAd;
    /**
     * Ad container of the page bound most recently with ads enabled.
     */
    RelativeLayout nativeLayout;
    /**
     * Loader of the latest request, replaced on every load; the failure callback reads this field,
     * so it may log a newer loader's info than the one that failed.
     */
    GMUnifiedNativeAd unifiedAd;

    public WordDetailPagerAdapter(Activity activity, final ViewPager viewPager, ArrayList<Word> words) {
        this.words = words;
        this.viewPager = viewPager;
        this.activity = activity;
        initialized = true;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page as its own key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing first keeps only the page just removed for reuse; earlier ones are dropped.
        if (recycledViews.size() > 0) {
            recycledViews.clear();
        }
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view;
        final WordViewHolder holder;
        // A new page is inflated without a parent and all its child views are cached in the
        // holder, so a reused page skips the lookups.
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.sentence_detail_item, null);
            holder = new WordViewHolder();
            holder.titleBackground = (LinearLayout)view.findViewById(R.id.title_bg);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.container_lay);
            holder.shareLayout = (LinearLayout) view.findViewById(R.id.share_lay);
            holder.sentenceEnglish1 = (TextView) view.findViewById(R.id.sentenceEnglish1);
            holder.sentenceChinese1 = (TextView) view.findViewById(R.id.sentenceChinese1);
            holder.sentenceEnglish2 = (TextView) view.findViewById(R.id.sentenceEnglish2);
            holder.sentenceChinese2 = (TextView) view.findViewById(R.id.sentenceChinese2);
            holder.sentenceEnglish3= (TextView) view.findViewById(R.id.sentenceEnglish3);
            holder.sentenceChinese3 = (TextView) view.findViewById(R.id.sentenceChinese3);
            holder.jinshanButton = (Button) view.findViewById(R.id.word_search_jinshan);
            holder.bingButton = (Button) view.findViewById(R.id.word_search_bing);
            holder.duanyuButton = (Button) view.findViewById(R.id.word_duanyu);
            holder.lijuButton = (Button) view.findViewById(R.id.word_liju);
            holder.favButton = (Button)view.findViewById(R.id.word_fav);
            holder.favIcon = (ImageView)view.findViewById(R.id.word_fav_icon);
            holder.remarkText = (TextView)view.findViewById(R.id.beizhu);
            holder.backButton = (TextView) view.findViewById(R.id.back);
            holder.shareButton = (TextView) view.findViewById(R.id.share);
            holder.wordEnglish = (TextView) view.findViewById(R.id.wordEnglish);
            holder.wordPhonetic = (TextView) view.findViewById(R.id.wordPhoneTic);
            holder.wordChinese = (TextView) view.findViewById(R.id.wordChinese);
            holder.showChineseButton = (Button) view.findViewById(R.id.showChinese);
            holder.knownButton = (Button) view.findViewById(R.id.renshi);
            holder.unknownButton = (Button) view.findViewById(R.id.burenshi);
            holder.showPhoneticButton = (Button) view.findViewById(R.id.showPhoneTic);
            holder.nativeLayout = (RelativeLayout)view.findViewById(R.id.native_lay);
            view.setTag(holder);
        } else {
            // The holder comes back from the tag, so every bind below must overwrite whatever the
            // previous word left on these views.
            view = recycledViews.removeFirst();
            holder = (WordViewHolder) view.getTag();
        }

        // Theme colors and drawables are reapplied on each bind so new and reused pages both
        // follow the current theme.
        holder.titleBackground.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.app_color));
        holder.containerLayout.setBackgroundColor(ThemeManager.getInstance().getColor(activity,R.color.item_color));
        holder.shareLayout.setBackgroundColor(ThemeManager.getInstance().getColor(activity,R.color.item_color));

        holder.wordEnglish.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.wordPhonetic.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.wordChinese.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.sentenceEnglish1.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.common_text_color));
        holder.sentenceChinese1.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        holder.sentenceEnglish2.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.common_text_color));
        holder.sentenceChinese2.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));
        holder.sentenceEnglish3.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.sentenceChinese3.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.chinese_color));


        holder.showChineseButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.knownButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.unknownButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.showPhoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));

        holder.showChineseButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.knownButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.unknownButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));
        holder.showPhoneticButton.setTextColor(ThemeManager.getInstance().getColor(activity,R.color.title_text_color));

        // The listeners below capture this Word from the shared list, so changes they make are
        // seen by pages built later.
        final Word word = words.get(position);
        ArrayList<Sentence> sentenceList = word.getSentenceList();

        holder.wordEnglish.setText(word.getEnglish());
        holder.wordPhonetic.setText(word.getPhonetic());
        holder.wordChinese.setText(word.getChinese());

        // Needs at least three sentences; with fewer, the six sentence views are emptied and
        // their listeners removed.
        if (sentenceList != null && sentenceList.size() > 2) {
            final String sentenceEnglish1 = sentenceList.get(0).getEnglish();
            final String sentenceEnglish2 = sentenceList.get(1).getEnglish();
            final String sentenceEnglish3 = sentenceList.get(2).getEnglish();

            holder.sentenceEnglish1.setText(sentenceEnglish1);//例句原文
            holder.sentenceChinese1.setText(sentenceList.get(0).getChinese());//例句翻译
            holder.sentenceEnglish2.setText(sentenceEnglish2);
            holder.sentenceChinese2.setText(sentenceList.get(1).getChinese());
            holder.sentenceEnglish3.setText(sentenceEnglish3);
            holder.sentenceChinese3.setText(sentenceList.get(2).getChinese());

            holder.sentenceEnglish1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Speaks the sentence without its first two characters, e.g. a 10-character
                    // string speaks its last 8; strings of two characters or fewer are not spoken,
                    // but the event is still logged.
                    if(!TextUtils.isEmpty(sentenceEnglish1) && sentenceEnglish1.length() > 2){
                        String subString = sentenceEnglish1.substring(2);
                        TtsSpeaker.getInstance().speakWithType(viewPager.getContext(),subString, ResourceDownloader.ResourceType.Sentence);
                    }
                    Analytics.onEvent(activity,"tab_word_sentence_detail_sentence_audio");
                }
            });

            holder.sentenceEnglish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(sentenceEnglish2) && sentenceEnglish2.length() > 2){
                        String subString = sentenceEnglish2.substring(2);
                        TtsSpeaker.getInstance().speakWithType(viewPager.getContext(),subString, ResourceDownloader.ResourceType.Sentence);
                    }
                    Analytics.onEvent(activity,"tab_word_sentence_detail_sentence_audio");
                }
            });

            holder.sentenceEnglish3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(sentenceEnglish3) && sentenceEnglish3.length() > 2){
                        String subString = sentenceEnglish3.substring(2);
                        TtsSpeaker.getInstance().speakWithType(viewPager.getContext(),subString, ResourceDownloader.ResourceType.Sentence);
                    }
                    Analytics.onEvent(activity,"tab_word_sentence_detail_sentence_audio");
                }
            });
        } else {
            // A reused page must not keep the sentences or speak listeners of its previous word.
            holder.sentenceEnglish1.setText("");
            holder.sentenceChinese1.setText("");
            holder.sentenceEnglish2.setText("");
            holder.sentenceChinese2.setText("");
            holder.sentenceEnglish3.setText("");
            holder.sentenceChinese3.setText("");
            holder.sentenceEnglish1.setOnClickListener(null);
            holder.sentenceEnglish2.setOnClickListener(null);
            holder.sentenceEnglish3.setOnClickListener(null);
        }

        // Translations start hidden; the saved preference below then decides whether they show.
        holder.sentenceChinese1.setVisibility(View.INVISIBLE);
        holder.sentenceChinese2.setVisibility(View.INVISIBLE);
        holder.sentenceChinese3.setVisibility(View.INVISIBLE);
        holder.wordChinese.setVisibility(View.INVISIBLE);
        holder.showChineseButton.setText("显示中文");

        // Sets the word book marker, the remark line, the lookup buttons' visibility and their
        // listeners for this word.
        bindWordButtons(holder, word);

        // Read on every bind; the toggle button further down changes only this page's views and
        // never writes the preference, so new pages follow the saved flag.
        String showChinese = PrefsUtils.getAppInfo("word_detail_show_chinese");
        if (PrefsUtils.parseBoolFlag(showChinese)) {
            holder.showChineseButton.setText("隐藏中文");
            holder.sentenceChinese1.setVisibility(View.VISIBLE);
            holder.sentenceChinese2.setVisibility(View.VISIBLE);
            holder.sentenceChinese3.setVisibility(View.VISIBLE);
            holder.wordChinese.setVisibility(View.VISIBLE);
        } else {
            holder.showChineseButton.setText("显示中文");
            holder.sentenceChinese1.setVisibility(View.INVISIBLE);
            holder.sentenceChinese2.setVisibility(View.INVISIBLE);
            holder.sentenceChinese3.setVisibility(View.INVISIBLE);
            holder.wordChinese.setVisibility(View.INVISIBLE);
        }

        holder.backButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current page index back to the calling activity as the "position"
                // extra before closing.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while capturing the page or starting the task is reported rather
                // than thrown out of the click.
                try {
                    shareWordImage(holder.shareLayout, false, word); //分享
                } catch (Exception e) {
                    Analytics.reportError(activity, e);
                }
                Analytics.onEvent(activity,"tab_word_sentence_detail_share");
            }
        });
        holder.showChineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first translation view is the one checked, since all four change together.
                if (holder.sentenceChinese1.getVisibility() == View.INVISIBLE) {
                    holder.showChineseButton.setText("隐藏中文");
                    holder.sentenceChinese1.setVisibility(View.VISIBLE);
                    holder.sentenceChinese2.setVisibility(View.VISIBLE);
                    holder.sentenceChinese3.setVisibility(View.VISIBLE);
                    holder.wordChinese.setVisibility(View.VISIBLE);

                } else {
                    holder.sentenceChinese1.setVisibility(View.INVISIBLE);
                    holder.sentenceChinese2.setVisibility(View.INVISIBLE);
                    holder.sentenceChinese3.setVisibility(View.INVISIBLE);
                    holder.wordChinese.setVisibility(View.INVISIBLE);
                    holder.showChineseButton.setText("显示中文");
                }
                Analytics.onEvent(activity,"tab_word_sentence_detail_bottom_showchinese");
            }
        });
        holder.showPhoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TtsSpeaker.getInstance().speak(viewPager.getContext(), word.getEnglish());
                Analytics.onEvent(activity,"tab_word_sentence_detail_bottom_audio");
            }
        });
        holder.wordEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TtsSpeaker.getInstance().speak(viewPager.getContext(), word.getEnglish());
            }
        });
        holder.wordPhonetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TtsSpeaker.getInstance().speak(viewPager.getContext(), word.getEnglish());
            }
        });
        // Flags the word as unfamiliar in the database and in the shared Word, shows the marker,
        // then moves to the next page; on the last page ViewPager clamps the index, so the page
        // stays.
        holder.unknownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentenceDao.getInstance().updateShengci(word.get_id(), 1);
                word.setShengci(1);
                markFavorited(holder);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                ToastUtils.showToast(viewPager.getContext(), "已加入生词本");
                Analytics.onEvent(activity,"tab_word_sentence_detail_bottom_burenshi");
            }
        });
        // Same flow as the unknown button, but it clears the flag and the marker and shows no
        // toast.
        holder.knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentenceDao.getInstance().updateShengci(word.get_id(), 0);
                word.setShengci(0);
                markUnfavorited(holder);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                Analytics.onEvent(activity,"tab_word_sentence_detail_bottom_renshi");
            }
        });

        // Each bind with ads enabled starts a new request for this page's container; the field
        // keeps only the latest container.
        if (AppConfig.isWordDetailAdEnabled()) {
            holder.nativeLayout.setVisibility(View.VISIBLE);
            nativeLayout = holder.nativeLayout;
            loadNativeAd(holder.nativeLayout);
        } else {
            holder.nativeLayout.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    private void loadNativeAd(final RelativeLayout layout) {
        //重置Layout
        layout.removeAllViews();
        unifiedAd = new GMUnifiedNativeAd(activity, "YOUR_AD_UNIT_ID");
        GMAdSlotNative adSlotNative = new GMAdSlotNative.Builder()
                .setAdStyleType(5)
                .setImageAdSize(AppUtils.getScreenWidth(activity.getApplicationContext()), 0)
                .setAdCount(1)
                .build();
        // On success only the first ad is used; a null or empty list is only logged.
        unifiedAd.loadAd(adSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                if (list == null || list.isEmpty()){
                    Log.e("MainActivity", "on FeedAdLoaded: ad is null!");

                    return;
                }
                nativeAd = list.get(0);
                renderNativeAd(nativeAd, layout);
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                Log.e("MainActivity", "load feed ad error : " + adError.code + ", " + adError.message);
                if (unifiedAd != null) {
                    Log.d("MainActivity", "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                }
            }
        });

    }

    private void renderNativeAd(final GMNativeAd ad, final RelativeLayout layout) {
        // The ad view is attached only after the ad reports a successful render, when its size is
        // known.
        final GMNativeExpressAdListener expressAdListener = new GMNativeExpressAdListener() {
            @Override
            public void onAdShow() {


            }

            @Override
            public void onAdClick() {
                Log.d("MainActivity", "onAdClick");

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("MainActivity", "onRenderFail   code=" + code + ",msg=" + msg);
            }

            @Override
            public void onRenderSuccess(float adWidth, float adHeight) {
                Log.d("MainActivity", "onRenderSuccess");
                if (layout == null) return;
                View adView = ad.getExpressView();

                int width;
                int height;
                // The two layout constants mean full width and content height, so they pass
                // through unchanged; any other size is scaled to the screen width.
                if (adWidth == ViewGroup.LayoutParams.MATCH_PARENT && adHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    width = AppUtils.getScreenWidth(activity);

                    // keep the ad's aspect ratio at the content width
                    height = (int) (width * adHeight / adWidth);
                }

                if (adView != null) {
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
                    // Earlier ad views are removed first, and the ad view is added only if it has
                    // no parent, since a view can have one parent at a time.
                    layout.removeAllViews();
                    if (adView.getParent() == null) {
                        layout.addView(adView, frameLayoutParams);
                    }

                }
            }
        };
        ad.setNativeAdListener(expressAdListener);
        ad.render();
    }



    /**
     * onPreExecute picks the path on the main thread, doInBackground writes the PNG off it, and
     * onPostExecute passes the path to dispatchResult.
     */
    private class ShareImageTask extends AsyncTask<String, Void, String> {
        private Bitmap bitmap;
        private String path;

        private boolean saveOnly;
        private Word word;

        public ShareImageTask(Bitmap bitmap, boolean saveOnly, Word word) {
            this.bitmap = bitmap;
            this.saveOnly = saveOnly;
            this.word = word;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (saveOnly) {
                // Saving uses the daily sentence folder and sharing uses the cache folder; both
                // name the file after the word's English text, so a new image of the same word
                // replaces the old one.
                path = AppPaths.dailySentenceDir + "/" + word.getEnglish() + ".png";
                ToastUtils.showToast(activity, "图片已保存到:" + path);
            } else {
                path = AppPaths.cacheDir + "/" + word.getEnglish() + ".png";
                ToastUtils.showToast(activity, "请稍候...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(String s) {
            dispatchResult(s);
        }

        protected String saveBitmap(String... params) {
            if (bitmap != null) {
                try {
                    String state = Environment.getExternalStorageState();
                    // Writes only when a bitmap exists and external storage is mounted; otherwise,
                    // and after a caught failure, the path is still returned, so the result can
                    // name a file that was never written.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(path);
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        // PNG is lossless, so the quality value has no effect; try-with-resources
                        // closes the stream.
                        try (FileOutputStream output = new FileOutputStream(path)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Analytics.reportError(activity, e);
                }
            }
            return path;
        }

        /**
         * Runs on the main thread with the path from saveBitmap: share mode builds a ShareInfo and
         * shows the share dialog, save mode opens the image.
         */
        protected void dispatchResult(String imagePath) {
            super.onPostExecute(imagePath);
            if (!saveOnly) {
                ShareInfo shareInfo = buildShareInfo(word, imagePath);
                new ShareDialogBuilder(activity).setShareInfo(shareInfo).show();
            } else {
                AppUtils.openImage(activity, imagePath);
            }

        }
    }

    private void shareWordImage(View view, boolean saveOnly, Word word) {
        // Turning on and building the drawing cache makes getDrawingCache return a bitmap of the
        // share area as it is drawn now.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        ShareImageTask saveTask = new ShareImageTask(bitmap, saveOnly, word);
        saveTask.execute();
    }

    /**
     * The title joins a string resource with the word and its meaning; the share text is set only
     * when the word has an example; the other text fills a format resource with the word, its
     * meaning and the app page address.
     */
    protected ShareInfo buildShareInfo(Word word, String imagePath) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareFile(imagePath);
        shareInfo.setTitle(activity.getString(R.string.share_dalily_word_title) + word.getEnglish() + " " + word.getChinese());
        if (word.getExample() != null) {
            shareInfo.setShareText(word.getExample().getEnglish());
        }
        shareInfo.setShareWbText(activity.getString(R.string.share_dalily_word, word.getEnglish() + "  " + word.getChinese(), "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
        return shareInfo;
    }

    /**
     * These two change only the marker and the button label; callers update the database and the
     * Word themselves.
     */
    void markFavorited(final WordViewHolder holder) {
        holder.favIcon.setVisibility(View.VISIBLE);
        holder.favButton.setText("删除");
    }
    
    void markUnfavorited(final WordViewHolder holder) {
        holder.favIcon.setVisibility(View.GONE);
        holder.favButton.setText("添加");
    }
    
    void showRemark(final WordViewHolder holder, Word word) {
        holder.remarkText.setVisibility(View.VISIBLE);
        holder.remarkText.setText("备注：" + word.getBeizhu());
    }
    
    /**
     * The word argument is not used; the remark is emptied and made INVISIBLE, so its space stays.
     */
    void hideRemark(final WordViewHolder holder, Word word) {
        holder.remarkText.setVisibility(View.INVISIBLE);
        holder.remarkText.setText("");
    }
    
    /**
     * Runs on every bind, replacing the listeners left on a reused page.
     */
    private void bindWordButtons(final WordViewHolder holder, final Word word) {
        if (word.isShengci()) {
            markFavorited(holder);
        } else {
            markUnfavorited(holder);
        }

        if (!TextUtils.isEmpty(word.getBeizhu())) {
            showRemark(holder, word);
        } else {
            hideRemark(holder, word);
        }

        String channel = AppUtils.getMetaData("UMENG_CHANNEL");
        // The lookup buttons show when ads are enabled or the channel metadata differs from one
        // particular value; they are hidden only for that channel with ads off.
        if (AppConfig.isAdEnabled() || !"huawei".equals(channel)) {
            holder.jinshanButton.setVisibility(View.VISIBLE);
            holder.bingButton.setVisibility(View.VISIBLE);
        } else {
            holder.jinshanButton.setVisibility(View.GONE);
            holder.bingButton.setVisibility(View.GONE);
        }

        holder.jinshanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://wap.iciba.com/cword/" + word.getEnglish());
                Analytics.onEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
            }
        });

        holder.bingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerFeedback.openUrl(activity, "http://cn.bing.com/dict/search?q=" + word.getEnglish());
                Analytics.onEvent(WordApplication.appContext, "wordlist_word_search_bing");
            }
        });

        holder.duanyuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's own list route with the word as a query value, list type 3 here
                // and 4 for the next button.
                String url = "csjword://commonlist?list_type=3&list_word=" + word.getEnglish();
                UrlRouter.open(activity, url);
                Analytics.onEvent(WordApplication.appContext, "wordlist_word_duanyu_btn");
            }
        });

        holder.lijuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "csjword://commonlist?list_type=4&list_word=" + word.getEnglish();
                UrlRouter.open(activity, url);
                Analytics.onEvent(WordApplication.appContext, "wordlist_word_liju_btn");
            }
        });

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the word also clears its remark, but only in memory; adding opens the
                // remark dialog.
                if (word.isShengci()) {
                    SentenceDao.getInstance().updateShengci(word.get_id(), 0);
                    word.setShengci(0);
                    ToastUtils.showToast(activity, "已从生词本删除");
                    markUnfavorited(holder);
                    hideRemark(holder, word);
                    word.setBeizhu(""); //remove the remark
                } else {
                    SentenceDao.getInstance().updateShengci(word.get_id(), 1);
                    word.setShengci(1);
                    ToastUtils.showToast(activity, "已加入生词本");
                    markFavorited(holder);
                    showRemarkDialog(holder, word);
                }
                Analytics.onEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
                // Under the default item position existing pages are kept, not rebuilt, so the
                // view updates above are what the user sees.
                notifyDataSetChanged();
            }
        });
    }
    
    private void showRemarkDialog(final WordViewHolder holder, final Word word) {
        DialogActionListener listener = new DialogActionListener() {
            @Override
            public void onButtonClick(boolean cancel, boolean ok, final String text) {
                // Saves only on OK with non-empty text; cancel or empty input leaves the remark as
                // it was.
                if (!cancel && ok && !TextUtils.isEmpty(text)) {
                    SentenceDao.getInstance().updateBeizhu(word.get_id(), text);
                    word.setBeizhu(text);
                    showRemark(holder, word);
                }
            }
        };
        DialogParams params = DialogParams.create(activity, listener);
        params.setTitle("为 " + word.getEnglish() + " 添加备注");
        params.setCancelText("取消");
        params.setOkText("添加");
        params.setInputType(InputType.TYPE_CLASS_NUMBER);

        Dialog dialog = params.buildDialog();
        dialog.show();
    }

    /**
     * Holds one page's views so rebinding skips lookups; it is stored in that page's tag.
     */
    class WordViewHolder {
        TextView sentenceEnglish1;
        TextView sentenceChinese1;
        TextView sentenceEnglish2;
        TextView sentenceChinese2;
        TextView sentenceEnglish3;
        TextView sentenceChinese3;
        TextView wordEnglish;
        TextView wordPhonetic;
        TextView wordChinese;
        TextView backButton;
        TextView shareButton;
        Button showChineseButton;
        Button knownButton;
        Button unknownButton;
        Button showPhoneticButton;
        RelativeLayout nativeLayout;
        LinearLayout titleBackground;
        RelativeLayout containerLayout;
        LinearLayout shareLayout;
        Button jinshanButton;
        Button bingButton;
        Button duanyuButton;
        Button lijuButton;
        Button favButton;
        ImageView favIcon;
        TextView remarkText;

    }
}
