/*
 * Shows one of five kinds of list, chosen by the list_type query parameter, and loads its rows on
 * a background task. loadFromIntent sets the title and starts LoadListTask. The task loads rows
 * from SentenceDao for types "1", "2" and "5", or from fetchPhrase and fetchSentence for types "3"
 * and "4", using list_word. Those two methods read a local cache first and fall back to a network
 * request whose result they cache. showList then attaches the rows and, for type "5", restores the
 * last reading position saved by the scroll listener and shows the word found there.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selrevan.cet4word.model.DuanYu;
import com.selrevan.cet4word.model.Word;
import com.selrevan.cet4word.view.TopToast;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DebugLog;
import unnamed.PrefsUtils;
import unnamed.ResourceDownloader;
import unnamed.ServerApi;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.TtsSpeaker;
import unnamed.YujuAdapter;

public class CommonListActivity extends BaseActivity {
    ListView listView;
    private ProgressBar progressBar;
    /**
     * The word whose phrases or sentences are fetched for types "3" and "4". It stays null if the
     * URI has no list_word.
     */
    private String listWord;
    View rootView;
    /**
     * Shared by the loader, the click handler and the scroll listener. Only a non-null query value
     * replaces the default "1", so the click handler's equals calls never see null.
     */
    private String listType = "1";//读取列表的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_lay);
        rootView = findViewById(R.id.yuju_lay);
        initViews();
        initToolbar();
        loadFromIntent();
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.yuju_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    /**
     * Intent parsing and task start happen in one place, so listType and listWord are fixed before
     * the background task reads them.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            // Without intent data or a list_type the default "1" is kept and the title is left
            // unchanged.
            String type = intent.getData().getQueryParameter("list_type");
            if (type != null) {
                listType = type;
            }
            listWord = intent.getData().getQueryParameter("list_word");
            // Types "2" and "4" share the same title text but load differently: "2" reads from
            // SentenceDao, while "4" fetches sentences for listWord.
            if (!TextUtils.isEmpty(listType)) {
                if (listType.equals("1")) {
                    setTitleText("作文列表");
                } else if (listType.equals("2")) {
                    setTitleText("语句列表");
                } else if (listType.equals("3")) {
                    setTitleText("短语列表");
                } else if (listType.equals("4")) {
                    setTitleText("语句列表");
                } else if (listType.equals("5")) {
                    setTitleText("词汇列表");
                }
            }
        }
        // The task starts even when the intent has no data, which loads the default type "1" list.
        // Passing a String[] as the varargs array is what lets doInBackground cast its parameters
        // back to String[].
        new LoadListTask().execute(new String[0]);
    }


    /**
     * Only rows that are Word instances react to taps. Types "1" and "2" open YuJuDetailActivity
     * with the row's at_id, and all other types speak the English text.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = adapterView.getItemAtPosition(position);
                if (item != null && (item instanceof Word)) {
                    Word yjItem = (Word) item;
                    // Any type other than "1" or "2" takes the speak branch, so type "5"
                    // vocabulary rows are read aloud as Sentence resources.
                    if (!listType.equals("1") && !listType.equals("2")) {
                        //英文语句，点击朗读
                        TtsSpeaker.getInstance().speakWithType(WordApplication.appContext, yjItem.getEnglish(), ResourceDownloader.ResourceType.Sentence);
                        Analytics.onEvent(WordApplication.appContext, "word_duanyu_liju_itemclick");
                    } else {
                        //长句子，点击跳转页面
                        Intent intent = new Intent(CommonListActivity.this, YuJuDetailActivity.class);
                        intent.putExtra("at_aid", yjItem.getAt_id());
                        intent.putExtra("title", "语句");
                        startActivity(intent);
                        Analytics.onEvent(WordApplication.appContext, "tab_zuowen_item");
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is saved only once scrolling settles, which avoids a write on every
                // frame of a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        int position = view.getFirstVisiblePosition();
                        //记住词汇列表的阅读位置
                        if (!TextUtils.isEmpty(listType) && listType.equals("5")) {
                            // Saves the index of the first visible row under a fixed key. showList
                            // reads the same key back, so both places must keep the key string
                            // identical.
                            PrefsUtils.saveUserInt(getApplicationContext(), position, "yuedu_cihui_name-");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Analytics.reportError(WordApplication.appContext, e);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        if (AppConfig.isAdEnabled()) {
            initExtra();
        }
    }


    //先查本地，没有再解析网络实时返回的短语
    private DuanYu fetchPhrase(String english) {
        // Cache hits skip the network entirely. A new Retrofit instance is built on every miss.
        DuanYu duanyu = SentenceDao.getInstance().getCachedDuanyu(english);
        if (duanyu == null) {
            Retrofit netInst = new Retrofit.Builder()
                    .baseUrl("https://words.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ServerApi webApi = netInst.create(ServerApi.class);
            Call<ResponseBody> call = webApi.getDuanyu(english);
            try {
                // call.execute() is synchronous, so this method must run off the main thread, as
                // it does inside LoadListTask.
                String content = new String(call.execute().body().bytes());
                duanyu = new DuanYu(content);
                duanyu.setDuanyuList(duanyu.getDuanyu());
                // If the request or parsing throws before construction, duanyu stays null and the
                // caller leaves the list null. A failure in saveDuanyu alone still returns the
                // parsed object.
                SentenceDao.getInstance().saveDuanyu(duanyu);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(getApplicationContext(), e);
            }
        }
        return duanyu;
    }

    //先查本地，没有再解析网络实时返回的句子
    private DuanYu fetchSentence(String english) {
        // Same cache-then-network flow as fetchPhrase, but it uses the sentence endpoint, fills
        // the yuju list and saves through saveYuju.
        DuanYu item = SentenceDao.getInstance().getCachedYuju(english);
        if (item == null) {
            Retrofit netInst = new Retrofit.Builder()
                    .baseUrl("https://words.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ServerApi webApi = netInst.create(ServerApi.class);
            Call<ResponseBody> call = webApi.getYuju(english);
            try {
                String content = new String(call.execute().body().bytes());
                item = new DuanYu(content);
                item.setYujuList(item.getYuju());
                SentenceDao.getInstance().saveYuju(item);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(getApplicationContext(), e);
            }
        }
        return item;
    }

    /**
     * Runs on the main thread from onPostExecute. It hides the spinner, shows the list, and for
     * type "5" jumps to the saved position.
     */
    private void showList(final ArrayList mList) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new YujuAdapter(this, mList));
        if (!TextUtils.isEmpty(listType) && listType.equals("5")) {
            int position = PrefsUtils.getUserInt(getApplicationContext(), "yuedu_cihui_name-");
            // A saved position of -1 skips the jump and the toast.
            if (position != -1) {
                listView.setSelection(position);
                scrollToLastPosition();
            }
        }
    }

    private class LoadListTask extends AsyncTask {

        protected ArrayList loadWords(String... strs) {
            ArrayList mList = null;

            // A listType outside "1" to "5" matches no case, so mList stays null and is still
            // passed to processList and showList.
            switch (listType) {
                case "1"://作文
                case "2"://语句
                    // Types "1" and "2" share this query, and listType itself selects the rows.
                    mList = SentenceDao.getInstance().getWordsByType(listType);

                    break;
                case "3"://短语
                    DuanYu item = fetchPhrase(listWord);
                    if (item != null) {
                        mList = item.getDuanyuList();
                    }
                    break;
                case "4"://语句
                    item = fetchSentence(listWord);
                    if (item != null) {
                        mList = item.getYujuList();
                    }
                    break;
                case "5"://词汇列表
                    mList = SentenceDao.getInstance().getWordsByType(listType);
                    break;
            }
            AppConfig.processList(mList);
            return mList;
        }


        @Override
        protected ArrayList doInBackground(Object[] objects) {
            // The cast succeeds because loadFromIntent passes a String[], even though the raw
            // AsyncTask declares Object[].
            return loadWords((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ArrayList) o);
        }

        protected void deliverResult(ArrayList mList) {
            // This calls AsyncTask's own onPostExecute with the list before handing it to
            // showList.
            super.onPostExecute(mList);
            showList(mList);
        }
    }

    /**
     * The 200 ms delay lets the setSelection from showList take effect, so the first visible
     * position read here is the restored one rather than the top of the list.
     */
    private void scrollToLastPosition() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Object object = listView.getItemAtPosition(listView.getFirstVisiblePosition());
                    // The toast shows only when the row at that position is a Word, so a null or
                    // non-Word row shows nothing.
                    if (object != null && object instanceof Word) {
                        Word word = (Word) object;
                        String english = word.getEnglish();
                        int visibleHeight = getVisibleHeight();
                        TopToast.show(CommonListActivity.this, visibleHeight, english);
                        DebugLog.log("您上次看到了 " + english);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.reportError(WordApplication.appContext, e);
                }
            }
        }, 200);
    }

    /**
     * 视图可见高度
     */
    public int getVisibleHeight() {
        // The root height minus the status bar height. For example, a root of 1920 px with a 72 px
        // status bar gives 1848 px, which is passed to TopToast. The value is only meaningful
        // after layout, which the delayed caller ensures.
        return rootView.getHeight() - AppUtils.getStatusBarHeight(this);
    }

    private void initExtra() {

    }
}
