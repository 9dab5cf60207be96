/*
 * Shows a grid of 26 letter ranges and opens either a word list or a spelling test for the tapped
 * letter. buildIndexList reads the optional "from" query parameter of the launching URI and fills
 * indexList with one Index per letter, each holding a first and a last number. setupGrid then
 * hands that list to IndexListAdapter and routes taps based on fromSource. The order in onCreate
 * matters: the adapter is created from indexList, so buildIndexList must run before setupGrid.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selrevan.cet4word.model.Index;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.IndexListAdapter;
import unnamed.ThemeManager;

public class IndexActivity extends BaseActivity {

    private ArrayList<Index> indexList;
    private String fromSource = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_lay);

        buildIndexList();

        setupGrid();

        initToolbar();
        setTitleText("字母索引");
    }

/**
 * A	    1               293	        293
 * B	    294	            516         223
 * C	    517	            940         424
 * D	    941	            1183        243
 * E	    1184	        1391        208
 * F	    1392	        1607        216
 * G	    1608	        1737        130
 * H	    1738	        1887        150
 * I	    1888	        2058        171
 * J	    2059	        2091        33
 * K	    2092	        2117        26
 * L	    2118	        2276        159
 * M	    2277	        2486        210
 * N	    2487	        2582        96
 * O	    2583	        2703        121
 * P	    2704	        3056        353
 * Q	    3057	        3077        21
 * R	    3078	        3354        277
 * S	    3355	        3909        555
 * T	    3910	        4168        259
 * U	    4169	        4248        80
 * V	    4249	        4321        73
 * W	    4322	        4469        148
 * X	    4470	        4470        1
 * Y	    4471	        4487        17
 * Z	    4488	        4493        6
 */
    private void buildIndexList() {
        // getData is null when the activity is started by a plain intent rather than a URI, and
        // fromSource then stays null, so taps open WordListActivity.
        Intent intent = getIntent();
        if (intent.getData() != null)
            fromSource = intent.getData().getQueryParameter("from"); //from 为 spelltest 时跳转拼写测试

        // The ranges follow each other with no gap: each start is the previous end plus one, from
        // 1 up to 4493. The count column in the table above is end minus start plus one, e.g. S is
        // 3909 − 3355 + 1 = 555. List order is the order the grid shows.
        indexList = new ArrayList<>();

        Index a = new Index("A", 1, 293);
        indexList.add(a);

        Index b = new Index("B", 294, 516);
        indexList.add(b);

        Index c = new Index("C", 517, 940);
        indexList.add(c);

        Index d = new Index("D", 941, 1183);
        indexList.add(d);

        Index e = new Index("E", 1184, 1391);
        indexList.add(e);

        Index f = new Index("F", 1392, 1607);
        indexList.add(f);

        Index g = new Index("G", 1608, 1737);
        indexList.add(g);

        Index h = new Index("H", 1738, 1887);
        indexList.add(h);

        Index i = new Index("I", 1888, 2058);
        indexList.add(i);

        Index j = new Index("J", 2059, 2091);
        indexList.add(j);

        Index k = new Index("K", 2092, 2117);
        indexList.add(k);

        Index l = new Index("L", 2118, 2276);
        indexList.add(l);

        Index m = new Index("M", 2277, 2486);
        indexList.add(m);

        Index n = new Index("N", 2487, 2582);
        indexList.add(n);

        Index o = new Index("O", 2583, 2703);
        indexList.add(o);

        Index p = new Index("P", 2704, 3056);
        indexList.add(p);

        Index q = new Index("Q", 3057, 3077);
        indexList.add(q);

        Index r = new Index("R", 3078, 3354);
        indexList.add(r);

        Index s = new Index("S", 3355, 3909);
        indexList.add(s);

        Index t = new Index("T", 3910, 4168);
        indexList.add(t);

        Index u = new Index("U", 4169, 4248);
        indexList.add(u);

        Index v = new Index("V", 4249, 4321);
        indexList.add(v);

        Index w = new Index("W", 4322, 4469);
        indexList.add(w);

        // X is a one-number range, since its start and end are both 4470.
        Index x = new Index("X", 4470, 4470);
        indexList.add(x);

        Index y = new Index("Y", 4471, 4487);
        indexList.add(y);

        Index z = new Index("Z", 4488, 4493);
        // Z closes the sequence at 4493, the highest number in any range.
        indexList.add(z);
    }

    private void setupGrid() {

        GridView gridView = (GridView) findViewById(R.id.gridView);
        ((LinearLayout) findViewById(R.id.index_bg)).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

        gridView.setAdapter(new IndexListAdapter(this, indexList));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on IndexListAdapter returning the Index objects it was given as
                // its items.
                Index index = (Index) parent.getItemAtPosition(position);
                Intent intent;
                // The isEmpty test also covers a null fromSource, which would otherwise throw on
                // equals. The match is exact and case-sensitive, so any other value opens the word
                // list.
                if (!TextUtils.isEmpty(fromSource) && fromSource.equals("spelltest")) {
                    intent = new Intent(IndexActivity.this, SpellTestActivity.class);
                    Analytics.onEvent(getApplicationContext(), "tab_word_spelltest_index_zimu_click");
                } else {
                    intent = new Intent(IndexActivity.this, WordListActivity.class);
                    Analytics.onEvent(getApplicationContext(), "tab_word_zimu_item");
                }
                // Both destinations receive the tapped Index under the key "index", so Index must
                // be Serializable or Parcelable.
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
    }
}
