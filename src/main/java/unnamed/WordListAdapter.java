/*
 * Shows a ListView of Word entries and offers actions on each row: audio playback, dictionary
 * search links, phrase and example lists, and a favorite toggle. getView reuses rows through a
 * tag-stored holder and sets every text, color and visibility on each call, because a recycled row
 * keeps its previous state. In delete mode each row shows a delete icon, drawn pressed when the
 * word's id is in selectedWords. The favorite button writes the new state through SentenceDao and
 * onto the Word object, then redraws. Adding a favorite also opens a dialog for an optional note.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.Sentence;
import com.selrevan.cet4word.model.Word;
import com.selrevan.cet4word.view.WordDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WordListAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * A raw list whose entries getView casts to Word.
     */
    private ArrayList words;

    boolean deleteMode = false;

    /**
     * Keyed by word id and wrapped in a synchronized map. This adapter only reads it, to choose
     * the delete icon image.
     */
    Map<Integer, Word> selectedWords = Collections.synchronizedMap(new HashMap<Integer,Word>());

    public WordListAdapter(Activity activity, ArrayList words) {
        this.activity = activity;
        this.words = words;
    }

    public Map<Integer, Word> getSelectedWords() {
        // Returns the live map, not a copy, so a caller's changes show on the next redraw.
        return selectedWords;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Redraws every row so the delete and audio icons swap visibility at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (words != null ? words.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }
    class WordItemHolder {
        TextView englishText;
        TextView phoneticText;
        TextView chineseText;
        
        TextView exampleEnglishText;
        TextView exampleChineseText;

        TextView noteText;

        ImageView playAudioButton;

    	ImageView deleteWordButton;

        ImageView favIcon;
        
        View itemBg;
        View divider1;
        View divider2;

        Button searchJinshanButton;
        Button searchBingButton;
        Button duanyuButton;
        Button lijuButton;
        Button favButton;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WordItemHolder holder;
        // A view is inflated and its children looked up only once per recycled row; later binds
        // read the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.word_list_item,null);
            holder = new WordItemHolder();
            holder.englishText = (TextView)view.findViewById(R.id.englishText);
            holder.phoneticText = (TextView)view.findViewById(R.id.phoneTicText);
            holder.chineseText = (TextView)view.findViewById(R.id.chineseText);
            holder.exampleEnglishText = (TextView)view.findViewById(R.id.exampleEnglishText);
            holder.exampleChineseText = (TextView)view.findViewById(R.id.exampleChineseText);
            holder.playAudioButton = (ImageView)view.findViewById(R.id.playAudio);
            holder.deleteWordButton = (ImageView)view.findViewById(R.id.del_word);
            holder.favIcon = (ImageView)view.findViewById(R.id.word_fav_icon);
            holder.noteText = (TextView)view.findViewById(R.id.beizhu);
            holder.itemBg = view.findViewById(R.id.item_bg);
            holder.divider1 = view.findViewById(R.id.divider1);
            holder.divider2 = view.findViewById(R.id.divider2);

            holder.searchJinshanButton = (Button)view.findViewById(R.id.word_search_jinshan);
            holder.searchBingButton = (Button)view.findViewById(R.id.word_search_bing);
            holder.duanyuButton = (Button)view.findViewById(R.id.word_duanyu);
            holder.lijuButton = (Button)view.findViewById(R.id.word_liju);
            holder.favButton = (Button)view.findViewById(R.id.word_fav);

            view.setTag(holder);
        } else {
            holder = (WordItemHolder)view.getTag();
        }

        final Word word = (Word)words.get(position);
        holder.englishText.setText(word.getEnglish());
        holder.phoneticText.setText(word.getPhonetic());
        holder.chineseText.setText(word.getChinese());

        holder.englishText.setTextColor(ThemeManager.getInstance().getColor(this.activity, R.color.common_text_color));
        holder.phoneticText.setTextColor(ThemeManager.getInstance().getColor(this.activity, R.color.chinese_color));
        holder.chineseText.setTextColor(ThemeManager.getInstance().getColor(this.activity, R.color.chinese_color));
        
        holder.exampleEnglishText.setTextColor(ThemeManager.getInstance().getColor(this.activity, R.color.common_text_color));
        holder.exampleChineseText.setTextColor(ThemeManager.getInstance().getColor(this.activity, R.color.chinese_color));

        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        Sentence example = word.getExample();
        if (example != null) {
            holder.exampleEnglishText.setText(example.getEnglish());
            holder.exampleChineseText.setText(example.getChinese());
        } else {
            holder.exampleEnglishText.setText("");
            holder.exampleChineseText.setText("");
        }

        // The "word_list_simple" app setting hides both example lines. Visibility is set in both
        // branches, because a reused row may carry the other state.
        if (PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("word_list_simple"))) {
            holder.exampleEnglishText.setVisibility(View.GONE);
            holder.exampleChineseText.setVisibility(View.GONE);
        } else {
            holder.exampleEnglishText.setVisibility(View.VISIBLE);
            holder.exampleChineseText.setVisibility(View.VISIBLE);
        }

        // A favorite word gets the "删除" label and a visible star icon, and any other word gets
        // "添加". The fav button's handler relies on this same flag.
        if (word.isShengci()) {
            holder.favButton.setText("删除");
            holder.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favButton.setText("添加");
            holder.favIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(word.getBeizhu())) {
            holder.noteText.setText("备注："+word.getBeizhu());
            holder.noteText.setVisibility(View.VISIBLE);
        } else {
            holder.noteText.setText("");
            // INVISIBLE rather than GONE, so an empty note still keeps its space in the row
            // layout.
            holder.noteText.setVisibility(View.INVISIBLE);
        }

        bindActions(holder, word);

        // Listeners are replaced on every bind, so each one captures the word now shown in the row
        // rather than the word from an earlier use of the view.
        holder.playAudioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TtsSpeaker.getInstance().speak(activity, word.getEnglish());
				Analytics.onEvent(activity, "tab_word_wordlist_item_audio");
			}
		});
        holder.englishText.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View arg0) {
        				TtsSpeaker.getInstance().speak(activity, word.getEnglish());
        			}
        });
        holder.phoneticText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TtsSpeaker.getInstance().speak(activity, word.getEnglish());
				}
        });

        /* 调整单词列表布局 */
        if (deleteMode) {
        	holder.deleteWordButton.setVisibility(View.VISIBLE);
        	holder.playAudioButton.setVisibility(View.GONE);
        	if (selectedWords.containsKey(word.get_id()))
        	{
        		holder.deleteWordButton.setImageResource(R.drawable.del_word_press);
        	}
        	else
        	{
        		holder.deleteWordButton.setImageResource(R.drawable.del_word_normal);
        	}
        } else {
        	holder.deleteWordButton.setVisibility(View.GONE);
        	holder.playAudioButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void bindActions(WordItemHolder holder, final Word word) {
        // The search buttons are hidden only when ads are disabled and the channel metadata is
        // "huawei". In every other case they are shown.
        String channel = AppUtils.getMetaData("UMENG_CHANNEL");

        if(!AppConfig.isAdEnabled() && "huawei".equals(channel)){
            holder.searchJinshanButton.setVisibility(View.GONE);
            holder.searchBingButton.setVisibility(View.GONE);
        } else{
            holder.searchJinshanButton.setVisibility(View.VISIBLE);
            holder.searchBingButton.setVisibility(View.VISIBLE);
        }

        holder.searchJinshanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The English word is appended directly to the dictionary URL and opened through
            	// AnswerFeedback.
            	String url = "http://wap.iciba.com/cword/"+word.getEnglish();
            	AnswerFeedback.openUrl(activity, url);
				Analytics.onEvent(WordApplication.appContext, "wordlist_word_search_jinshan");
            }
        });
        holder.searchBingButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			String url = "http://cn.bing.com/dict/search?q="+word.getEnglish();
    			AnswerFeedback.openUrl(activity, url);
				Analytics.onEvent(WordApplication.appContext, "wordlist_word_search_bing");
    		}
    	});
        holder.duanyuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                // Opens an in-app list route for this word, with list_type 3. The liju button
                // below differs only in using list_type 4.
                String urlTemplate = "csjword://commonlist?list_type=3&list_word=";
                urlTemplate += word.getEnglish();
                UrlRouter.open(activity, urlTemplate);
				Analytics.onEvent(WordApplication.appContext, "wordlist_word_duanyu_btn");
			}
		});
        holder.lijuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                String urlTemplate = "csjword://commonlist?list_type=4&list_word=";
                urlTemplate += word.getEnglish();
                UrlRouter.open(activity, urlTemplate);
				Analytics.onEvent(WordApplication.appContext, "wordlist_word_liju_btn");
			}
		});
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a favorite clears both the flag and the note, in the database and on
                // the Word object, so the list's next bind reflects the change without a reload.
                // Adding sets the flag and then asks for a note.
                if (word.isShengci()) {
                    SentenceDao.getInstance().updateShengci(word.get_id(),0);
                    word.setShengci(0);
                    SentenceDao.getInstance().updateBeizhu(word.get_id(),"");
                    word.setBeizhu("");
                } else {
                    SentenceDao.getInstance().updateShengci(word.get_id(),1);
                    word.setShengci(1);
                    showNoteDialog(word);
                }
				Analytics.onEvent(WordApplication.appContext, "wordlist_word_fav_del_btn");
                // Redraws after the change so the button label, star icon and note line follow the
                // new state.
                notifyDataSetChanged();
            }
        });
    }

    private void showNoteDialog(final Word word) {
        WordDialog.DialogParams params = WordDialog.DialogParams.create(activity, new WordDialog.DialogActionListener(){

            @Override
            public void onButtonClick(boolean cancel, boolean ok, String text) {
                // A note is saved only when OK was pressed and the entered text is non-empty.
                // Cancelling keeps the word a favorite without a note.
                if (!cancel && ok) {
                    if (!TextUtils.isEmpty(text)) {
                        SentenceDao.getInstance().updateBeizhu(word.get_id(),text);
                        word.setBeizhu(text);
                    }
                }
            }
        });
        params.setTitle("为 "+word.getEnglish()+" 添加备注");
        params.setCancelText("取消");
        params.setOkText("添加");
        params.setInputType(2);
        // The dialog is built from the params above and shown over the adapter's Activity.
        Dialog dialog = params.buildDialog();
        dialog.show();
    }
}
