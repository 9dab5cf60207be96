/*
 * Builds the word tab screen: a toolbar, a grid of nine fixed shortcut items, a button that starts
 * word repetition, a share button and a panel of study statistics. Each grid tap opens the item's
 * route URL through UrlRouter and logs an analytics event. In onStart, statistics are read from
 * preferences on a worker thread and stored in fields, and message 1 to the handler then copies
 * them into the views on the handler's thread. onCreateView must bind views before building the
 * grid, because initAppItems sets the adapter on gridView.
 */
package com.selrevan.cet4word.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.RepeatWordActivity;
import com.selrevan.cet4word.ToolbarFragment;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.AppItem;
import com.selrevan.cet4word.model.ShareInfo;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.AppItemAdapter;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.PrefsUtils;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

public class WordTabFragment extends ToolbarFragment {

    private LinearLayout mainContainer;

    AppItemAdapter adapter;
    GridView gridView;
    /**
     * Backs the grid adapter; refreshItems clears it before refilling, so repeated calls always
     * leave exactly nine items.
     */
    ArrayList<AppItem> appItems = new ArrayList<>();

    TextView todayWordCountView;
    TextView todayTimeCountView;
    TextView countdownView;
    TextView currPositionView;
    TextView totalPositionView;

    /**
     * Written by the worker thread in loadStatistics and read only in the handler after message 1
     * arrives, so the views never show these empty defaults.
     */
    String wordCountText="";
    String studyTimeText = "";
    String finishedText="";

    /**
     * Overall completed-word count, applied to progressBar against a fixed max of 4493.
     */
    int progress =1;

    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add entries to the host's options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the first inflated
     * layout, while bindViews still reassigns view references and listeners each time.
     */
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null){
            rootView = inflater.inflate(R.layout.activity_word_tab, container, false);
        }
        // Must run before refreshItems, since initAppItems calls gridView.setAdapter and gridView
        // is assigned here.
        bindViews(rootView);

        initToolbar(rootView);
        setTitleText("英语四级单词");

        refreshItems();

        applyTheme(rootView);

        return rootView;
    }

    /**
     * Reads today's word count and study seconds, keyed by DateUtils.getDateKey(), plus the
     * overall total, off the main thread, then signals the handler because views must not be
     * touched from this thread.
     */
    private void loadStatistics(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                wordCountText = PrefsUtils.getStudyFirstValue(getContext(),DateUtils.getDateKey())+"个";
                int studyTime = PrefsUtils.getStudySecondValue(getContext(),DateUtils.getDateKey()) ;
                studyTimeText = PrefsUtils.formatDuration(studyTime);

                finishedText="已完成"+ PrefsUtils.getStudyTotal(getContext())+"个";

                // The total is read a second time for the bar; for a total of 120, finishedText
                // becomes "已完成120个" and the bar shows 120 of 4493.
                progress = PrefsUtils.getStudyTotal(getContext());

                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to this tab reloads the counts.
        loadStatistics();
    }

    /**
     * With no looper argument, this Handler binds to the looper of the thread that constructs the
     * fragment; handleMessage writes to views, so that thread must be the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 1 is acted on; any other what value is ignored.
            if(msg.what == 1){
                todayWordCountView.setText(wordCountText);
                todayTimeCountView.setText(studyTimeText);

                // The countdown is updated only when appInfo exists and has a non-empty exam time;
                // otherwise the view keeps its current text.
                if(WordApplication.appInfo!=null){
                    String time = WordApplication.appInfo.getKaoshi_shijian();
                    if(!TextUtils.isEmpty(time)){
                        countdownView.setText(DateUtils.daysUntil(time)+"天");

                    }
                }

                String  totalText = "4493个";
                totalPositionView.setText(totalText);
                currPositionView.setText(finishedText);
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max; a total above 4493 still shows as full.
                progressBar.setMax(4493);
                progressBar.setProgress(progress);
            }
        }
    };

    /**
     * Clearing first keeps the list from growing each time onCreateView runs.
     */
    void refreshItems(){
        appItems.clear();

        initAppItems();
    }

    /**
     * Each item carries a label, a one-character display name, a route URL with optional query
     * flags and an analytics event id; a new adapter is built over the shared list each call.
     */
    private void initAppItems() {
        AppItem item  = new AppItem();
        item.setItemname("顺序列表");
        item.setShowname("顺");
        item.setUrl("csjword://wordlist");
        item.setUmengId("tab_word_shunxu");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("随机列表");
        item.setShowname("随");
        item.setUrl("csjword://wordlist?random=true");
        item.setUmengId("tab_word_suiji");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("字母索引");
        item.setShowname("索");
        item.setUrl("csjword://index");
        item.setUmengId("tab_word_zimu");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("生词列表");
        item.setShowname("生");
        item.setUrl("csjword://wordlist?shengci=true");
        item.setUmengId("tab_word_shengci");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("英中测试");
        item.setShowname("测");
        item.setUrl("csjword://ceshi");
        item.setUmengId("tab_word_ceshi");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("中英测试");
        item.setShowname("测");
        item.setUrl("csjword://zhongyinceshi");
        item.setUmengId("tab_word_ceshizhongyin");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("拼写测试");
        item.setShowname("测");
        item.setUrl("csjword://commongird?list_type=1");
        item.setUmengId("tab_word_ceshi_spelltest");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("错题集合");
        item.setShowname("错");
        item.setUrl("csjword://cuoti");
        item.setUmengId("tab_word_cuoti");
        appItems.add(item);

        item  = new AppItem();
        item.setItemname("生词测试");
        item.setShowname("测");
        item.setUrl("csjword://shengcitest");
        item.setUmengId("tab_word_shengci_test");
        appItems.add(item);


        adapter = new AppItemAdapter(getActivity(),appItems);
        gridView.setAdapter(adapter);
    }

    private void applyTheme(View rootView) {
        super.applyColors();
        View mainCon = rootView.findViewById(R.id.main_container);
        mainCon.setBackgroundColor(ThemeManager.getInstance().getColor(getContext(),R.color.item_color));
    }

    private void bindViews(View rootView) {
        mainContainer = (LinearLayout) rootView.findViewById(R.id.main_container);
        gridView  = (GridView) rootView.findViewById(R.id.gridView);

        // Resolves the tapped AppItem, routes its URL, then logs its event id; any exception, such
        // as a failed cast or routing error, is reported instead of crashing the tab.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    AppItem item = (AppItem)parent.getItemAtPosition(position);

                    UrlRouter.open(getActivity(),item.getUrl());
                    Analytics.onEvent(WordApplication.appContext,item.getUmengId());
                }catch (Exception e){
                    Analytics.reportError(WordApplication.appContext,e);
                }
            }
        });

        Button startButton = (Button) rootView.findViewById(R.id.start_repeat_word);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fragment's context, so this only works while the fragment is attached.
                Intent intent = new Intent(getContext(),RepeatWordActivity.class);
                getContext().startActivity(intent);

                Analytics.onEvent(WordApplication.appContext,"word_tab_start_repeat_word");
            }
        });


        Button checkinButton = (Button) rootView.findViewById(R.id.checkin);
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is shown first, then the tap is logged.
                share();

                Analytics.onEvent(WordApplication.appContext,"word_tab_start_epeat_checkin");
            }
        });

        todayWordCountView = (TextView) rootView.findViewById(R.id.todayStudyWordCount);
        todayTimeCountView = (TextView) rootView.findViewById(R.id.todayStudyTimeCount);
        countdownView = (TextView) rootView.findViewById(R.id.daojishi);

        currPositionView = (TextView) rootView.findViewById(R.id.curr_postion);
        totalPositionView = (TextView) rootView.findViewById(R.id.total_postion);
        progressBar =(ProgressBar) rootView.findViewById(R.id.word_progress);
    }

    private void share(){
        ShareInfo shareInfo = buildShareInfo();

        new ShareDialog.ShareDialogBuilder(getActivity()).setShareInfo(shareInfo).show();
    }

    /**
     * Counts are read from preferences when the user taps, so they do not depend on loadStatistics
     * having finished. studyDayCount appears in the text as a number of days.
     */
    protected ShareInfo buildShareInfo() {
        int studyDayCount = PrefsUtils.getStudyCount(getContext());
        int wordCount = PrefsUtils.getStudyFirstValue(getContext(),DateUtils.getDateKey());
        String studyTime = PrefsUtils.formatDuration(PrefsUtils.getStudySecondValue(getContext(),DateUtils.getDateKey()));

        ShareInfo shareInfo = new ShareInfo();
        // The share image is resolved from a remote URL by AppUtils.resolveFile.
        shareInfo.setShareFile(AppUtils.resolveFile("http://share.example/api/resourse/share_pic.jpg"));
        // With 30 words today, the title reads "我今天学习了30个单词,今天学习了" followed by the formatted study
        // duration.
        shareInfo.setTitle("我今天学习了"+wordCount+"个单词,今天学习了"+studyTime);
        shareInfo.setShareText("如果想过四级，就每天背单词噢");
        // Unlike the title, this text also includes studyDayCount, giving the number of days
        // studied.
        shareInfo.setShareWbText("#英语四级单词再突破#我在英语四级单词App背单词 ,已经学习了"+studyDayCount+"天，今天学习了"+wordCount+"个单词,今天学习了"+studyTime+",应用详情:http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word");
        return shareInfo;
    }
}
