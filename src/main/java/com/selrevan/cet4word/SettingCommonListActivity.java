/*
 * Lists the choices for the word-detail auto-turn time, from off through 10 seconds, and saves the
 * index of the tapped row under "worddetail_auto". The index is stored as a string and read back
 * by loadAutoPageTime, which stamps it onto every list entry before the list is handed to
 * SettingListAdapter. After each tap, the list and adapter are rebuilt from the stored value.
 * SettingActivity reads the same key to label its row.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrevan.cet4word.model.SettingCommon;

import java.util.ArrayList;

import unnamed.PrefsUtils;
import unnamed.SettingListAdapter;

public class SettingCommonListActivity extends BaseActivity {
    private ListView wordListView;
    private SettingListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_common_list);
        initListView();
        // initListView runs before setupAdapter, so wordListView is assigned before an adapter is
        // set on it.
        initToolbar();
        setTitleText("单词详情自动翻页时间");
        setupAdapter();
    }

    private void setupAdapter() {
        ArrayList<SettingCommon> settingCommons = buildAutoPageOptions(loadAutoPageTime());
        adapter = new SettingListAdapter(this, settingCommons);
        wordListView.setAdapter(adapter);
    }

    /**
     * Builds eleven entries whose index equals the number of seconds they name, with index 0
     * meaning off. Every entry gets the same saved position, not its own index.
     */
    ArrayList<SettingCommon> buildAutoPageOptions(int autoPageTimePosition) {
        ArrayList<SettingCommon> settingCommons = new ArrayList<>();
        SettingCommon cancel = new SettingCommon();
        cancel.setName("关");
        cancel.setSettingPostion(autoPageTimePosition);
        settingCommons.add(cancel);

        SettingCommon second1 = new SettingCommon();
        second1.setName("1秒");
        second1.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second1);

        SettingCommon second2 = new SettingCommon();
        second2.setName("2秒");
        second2.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second2);

        SettingCommon second3 = new SettingCommon();
        second3.setName("3秒");
        second3.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second3);

        SettingCommon second4 = new SettingCommon();
        second4.setName("4秒");
        second4.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second4);

        SettingCommon second5 = new SettingCommon();
        second5.setName("5秒");
        second5.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second5);

        SettingCommon second6 = new SettingCommon();
        second6.setName("6秒");
        second6.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second6);

        SettingCommon second7 = new SettingCommon();
        second7.setName("7秒");
        second7.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second7);

        SettingCommon second8 = new SettingCommon();
        second8.setName("8秒");
        second8.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second8);

        SettingCommon second9 = new SettingCommon();
        second9.setName("9秒");
        second9.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second9);

        SettingCommon second10 = new SettingCommon();
        second10.setName("10秒");
        second10.setSettingPostion(autoPageTimePosition);
        settingCommons.add(second10);

        return settingCommons;
    }

    private void initListView() {
        wordListView = findViewById(R.id.wordlistview);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves first, then rebuilds from the value read back, so the list shows what was
                // actually stored. For example, tapping the fifth row saves "4", which
                // SettingActivity later shows as 4秒.
                saveAutoPageTime(position);
                ArrayList<SettingCommon> settingCommons = buildAutoPageOptions(loadAutoPageTime());
                adapter = new SettingListAdapter(SettingCommonListActivity.this, settingCommons);
                wordListView.setAdapter(adapter);
            }
        });

    }

    private void saveAutoPageTime(int position) {
        PrefsUtils.putAppInfo("worddetail_auto", "" + position);
    }

    private int loadAutoPageTime() {
        String autoPageValue = PrefsUtils.getAppInfo("worddetail_auto");
        int savedAutoTime;
        // A missing or empty value falls back to 0, the off row. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(autoPageValue) && !autoPageValue.equals("")) {
            savedAutoTime = Integer.valueOf(autoPageValue);
        } else {
            savedAutoTime = 0;
        }
        return savedAutoTime;
    }
}
