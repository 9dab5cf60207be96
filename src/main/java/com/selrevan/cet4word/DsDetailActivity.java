/*
 * Shows the daily sentences as swipeable pages in a ViewPager. onCreate wires up the pager and
 * starts a background load. When the data arrives, the pager gets its adapter. On the first visit,
 * while the stored flag is unset, a Handler then scrolls one page forward and back to hint that
 * swiping works. pageCount, taken from the loaded data, stops that hint from moving past the last
 * page, and onDestroy tells the adapter to destroy its pages' banners.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.DsWarp;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.DsPagerAdapter;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ThemeManager;

/**
 * 每日一句详情页，分页浏览
 */
public class DsDetailActivity extends BaseActivity {

    ViewPager viewPager;
    View bgView;
    /**
     * Zero until data loads; the swipe hint compares the current page with pageCount - 1.
     */
    int pageCount = 0;

    // 首次进入时前后滑动一次，提示可以左右滑动
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 moves forward one page unless already on the last page, then schedules
                // message 2 to move back 800 ms later; with a single page nothing moves and no
                // return is scheduled.
                case 1:
                    if (viewPager.getCurrentItem() != (pageCount - 1)) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        handler.sendEmptyMessageDelayed(2, 800);
                    }
                    break;
                case 2:
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.da_detail_lay);

        initViewPager();
        loadDsData();
        initToolbar();
        setTitleText("每日一句");
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        bgView.setBackgroundColor(ThemeManager.getInstance().getColor(DsDetailActivity.this, R.color.item_color));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the pages' banners refresh themselves until they are destroyed
        if (viewPager.getAdapter() != null) {
            ((DsPagerAdapter) viewPager.getAdapter()).destroy();
        }
    }

    private void loadDsData() {
        new DsDetailLoadTask().execute();
    }

    private void initViewPager() {
        bgView = findViewById(R.id.ds_bg);
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change is reported as an analytics event.
                Analytics.onEvent(DsDetailActivity.this, "ds_detail_huadong");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showDsWarp(DsWarp dsWarp) {
        if (dsWarp == null) {
            return;
        }
        ArrayList<Ds> dsArrayList = dsWarp.getDsArrayList();
        // The adapter is set even when the list is null; only pageCount depends on this check.
        if(dsArrayList != null) {
            pageCount = dsArrayList.size();
        }
        viewPager.setAdapter(new DsPagerAdapter(DsDetailActivity.this, viewPager, dsArrayList));

        // The flag is stored before the hint is scheduled, so the hint runs at most once while the
        // stored value remains, even if the page closes during the 800 ms delay.
        String frist = PrefsUtils.getAppInfo("ds_detail_frist") ;
        if (TextUtils.isEmpty(frist)) {
            PrefsUtils.putAppInfo("ds_detail_frist", "1");
            handler.sendEmptyMessageDelayed(1, 800);
        }
    }


    /**
     * Same background read as the list screen: errors are reported and turn into a null result,
     * which showDsWarp ignores.
     */
    private class DsDetailLoadTask extends AsyncTask<String, Integer, DsWarp> {

        @Override
        protected DsWarp doInBackground(String... strings) {
            DsWarp dsWarp = null;
            try {
                SentenceDao dao = SentenceDao.getInstance();
                dsWarp = dao.getDsWarp();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Analytics.reportError(DsDetailActivity.this, throwable);
            }
            return dsWarp;
        }

        protected void onPostExecute(DsWarp dsWarp) {
            super.onPostExecute(dsWarp);
            showDsWarp(dsWarp);

        }
    }

}
