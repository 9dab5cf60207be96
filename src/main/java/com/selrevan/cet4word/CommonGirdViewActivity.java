/*
 * Fills a grid with tappable entries picked by the list_type query parameter of the launching
 * intent's URI, and turns each tap into a route to the entry's URL. onCreate wires the views
 * before loadItems runs, so gridView already exists when the adapter is attached. Type "1" builds
 * a fixed three-entry spell-test menu, and type "2" builds a reward menu whose optional entries
 * depend on app info and channel meta-data. Each tapped AppItem has its URL opened through
 * UrlRouter and its tracking id, if set, sent to Analytics.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrevan.cet4word.model.AppItem;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppItemAdapter;
import unnamed.AppUtils;
import unnamed.AnswerFeedback;
import unnamed.Analytics;
import unnamed.PlayOrder;
import unnamed.ThemeManager;
import unnamed.UrlRouter;

public class CommonGirdViewActivity extends BaseActivity {
    GridView gridView;
    /**
     * Holds the list_type read from the intent; loadItems overwrites it with the raw query value,
     * which can be null when the URI has no list_type.
     */
    private String listType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_girdview_lay);
        initViews();
        initToolbar();
        applyTheme();
        loadItems();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    /**
     * Chooses the title and the item list from the intent URI. Any case other than "1" or "2"
     * leaves the list null and the grid without an adapter, so the screen stays empty.
     */
    private void loadItems() {
        Intent intent = getIntent();
        ArrayList<AppItem> appItemArrayList = null;
        // An intent without a data URI skips selection entirely, so the default "1" in listType
        // does not by itself load the spell-test menu.
        if (intent.getData() != null) {
            listType = intent.getData().getQueryParameter("list_type");
            // TextUtils.isEmpty guards both null and "", since getQueryParameter returns null when
            // the key is absent.
            if (!TextUtils.isEmpty(listType)) {
                if (listType.equals("1")) {
                    setTitleText("拼写测试");
                    //拼写测试
                    appItemArrayList = buildSpellTestItems();
                } else if (listType.equals("2")) {
                    setTitleText("去广告");
                    appItemArrayList = buildRewardItems();
                }
            }
        }
        // The adapter is set only when a known type produced a list, which leaves the grid
        // untouched otherwise.
        if (appItemArrayList != null) {
            AppItemAdapter adapter = new AppItemAdapter(this, appItemArrayList);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Builds three entries: ordered and random spell tests, whose URLs carry the PlayOrder enum
     * name as the type parameter, and an index entry that passes from=spelltest.
     */
    private ArrayList<AppItem> buildSpellTestItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        AppItem shunxu = new AppItem();
        shunxu.setItemname("顺序测试");
        shunxu.setShowname("顺");
        // The URL embeds PlayOrder.ALL.name(), so renaming that enum constant changes the type
        // value the spelltest route receives.
        shunxu.setUrl("csjword://spelltest?type=" + PlayOrder.ALL.name());
        shunxu.setUmengId("tab_word_spelltest_shunxu");
        items.add(shunxu);

        AppItem shuiji = new AppItem();
        shuiji.setItemname("随机测试");
        shuiji.setShowname("随");
        shuiji.setUmengId("tab_word_spelltest_shuiji");
        shuiji.setUrl("csjword://spelltest?type=" + PlayOrder.RANDOM.name());
        items.add(shuiji);

        AppItem index = new AppItem();
        index.setItemname("索引测试");
        index.setShowname("随");
        index.setUmengId("tab_word_spelltest_index");
        index.setUrl("csjword://index?from=spelltest");
        items.add(index);
        return items;
    }

    /**
     * Builds the reward menu in display order: the permanent entry first, then the share entry if
     * enabled, then the hongbao entry, then the video entry unless the channel matches. This gives
     * between two and four items.
     */
    private ArrayList<AppItem> buildRewardItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        AppItem appItem = new AppItem();
        appItem.setItemname("永久去广告");
        appItem.setShowname("打赏");
        appItem.setUrl("csjword://reward");
        appItem.setUmengId("tab_word_spelltest_shunxu");
        items.add(appItem);

        // The share entry appears only when the app info flag equals exactly "1". A null, empty or
        // any other value omits it.
        String ad = WordApplication.appInfo.getIs_show_share_del_ad();
        if (!TextUtils.isEmpty(ad) && ad.equals("1")) {
            AppItem shardad = new AppItem();
            shardad.setItemname("分享去广告");
            shardad.setShowname("分享");
            // The share entry sets no tracking id, so the click handler's empty check skips the
            // analytics event for it.
            shardad.setUrl("csjword://browser?url=http%3a%2f%2fwords.example%2fapi%2fshare.html&ext=share_del_ad");
            items.add(shardad);
        }
        AppItem hongbao = new AppItem();
        hongbao.setItemname("让红包飞");
        hongbao.setShowname("红包");
        hongbao.setUrl("csjword://hongbao");
        hongbao.setUmengId("tab_wo_ranghongbaofei");
        items.add(hongbao);

        // The channel value comes from the UMENG_CHANNEL manifest meta-data. Putting the literal
        // first keeps the comparison from throwing when that meta-data is missing.
        if (!"huawei".equals(AppUtils.getMetaData("UMENG_CHANNEL"))) {
            AppItem appItem2 = new AppItem();
            appItem2.setItemname("看视频去广告");
            appItem2.setShowname("视频");
            appItem2.setUrl("csjword://rewardvideo");
            appItem2.setUmengId("tab_wo_del_ad_rewardvideo");
            items.add(appItem2);
        }
        return items;
    }


    /**
     * Looks up the grid and installs the click handler. It must run before loadItems, which
     * dereferences gridView.
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The cast holds because the adapter is always built from an
                    // ArrayList<AppItem>.
                    AppItem item = (AppItem) adapterView.getItemAtPosition(position);
                    // Routing happens before analytics, so if opening the URL throws, no event is
                    // sent and the catch reports the error instead.
                    UrlRouter.open(CommonGirdViewActivity.this, item.getUrl());
                    String umid = item.getUmengId();
                    // Entries without a tracking id, such as the share entry, open their URL but
                    // send no event.
                    if (!TextUtils.isEmpty(umid)) {
                        Analytics.onEvent(WordApplication.appContext, umid);
                    }
                } catch (Exception e) {
                    Analytics.reportError(WordApplication.appContext, e);
                }
            }
        });
        // The extra setup runs only when ads are enabled in AppConfig.
        if (AppConfig.isAdEnabled()) {
            initExtra();
        }
    }

    private void initExtra() {

    }
}
