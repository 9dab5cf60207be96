/*
 * Base screen for the app's activities. It sets up a themed toolbar with a back arrow and handles
 * the shared menu actions: back, search and share. It also reports each resume and pause to
 * PageTracker. When the app stops being in the foreground, onStop sets ToggleState and stores the
 * time; the next onResume clears that flag and may open FlashAdActivity once AppConfig says enough
 * time has passed since then. A GestureDetector, fed from dispatchTouchEvent, closes the screen on
 * a quick left-to-right fling, except on the three screens that onFling excludes. Subclasses set
 * their layout before initToolbar and may override applyTheme and buildShareInfo.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrevan.cet4word.model.ShareInfo;
import com.selrevan.cet4word.model.WbArticle;
import com.selrevan.cet4word.view.ShareDialog;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PageTracker;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.ToggleState;

public class BaseActivity extends AppCompatActivity {

    /**
     * Fling thresholds, in pixels and pixels per second as MotionEvent and GestureDetector report
     * them. onFling also caps vertical drift at 300 pixels.
     */
    private int swipeMinDistance = 250;
    private int swipeMinVelocity = 1000;

    /**
     * Obtained through ToggleState.getInstance(). onStop sets it when the app leaves the
     * foreground, and onResume checks and clears it.
     */
    ToggleState backgroundFlag;
    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundFlag = ToggleState.getInstance();
        gestureDetector = new GestureDetector(this, new GestureListener());
    }

    Toolbar toolbar;
    TextView titleView;

    /**
     * Needs setContentView done first, because it looks up R.id.toolbar and R.id.title by id.
     * setTitleText and applyTheme rely on the two fields it fills. The action bar's own title is
     * hidden so that only titleView shows text.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeManager.getInstance().getResId(R.drawable.icon_back));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //translucent statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag is applied only from KitKat on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Runs on every onResume, so a theme changed on another screen shows when this one returns.
     * The null checks cover screens that never called initToolbar.
     */
    protected void applyTheme() {
        if (toolbar != null) {
            toolbar.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.title_bg));
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        }

    }
    /**
     * Needs initToolbar to have run, since titleView is only assigned there.
     */
    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes the screen, and search and share start their action. Every case
        // still passes the item to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.ab_search: {
                startActivity(new Intent(this, SearchActivity.class));
                Analytics.onEvent(this, "word_search");
                break;
            }
            case R.id.share: {
                share();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void share() {
        ShareInfo shareInfo = buildShareInfo();
        new ShareDialog.ShareDialogBuilder(this).setShareInfo(shareInfo).show();
    }

    /**
     * Starts from a generic image and title. Screens other than WordWebViewActivity then add
     * app-link texts. Those screens swap in the stored article's title, texts, link and picture
     * only when all four article fields are non-empty.
     */
    protected ShareInfo buildShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareFile(AppUtils.resolveFile("http://data.wordapp.example/api/resourse/share_pic.jpg"));
        shareInfo.setTitle(getResources().getString(R.string.share_tpis));
        {
            //not wordwebviewactivity
            if (!(this instanceof WordWebViewActivity)) {
                // May be null, and then only the generic app-link texts are used.
                WbArticle wbarticle = SentenceDao.getInstance().getWbArticle();
                shareInfo.setShareText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
                shareInfo.setShareWbText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
                if (wbarticle != null) {
                    String wbtitle = wbarticle.getTitle();
                    String wbdesc = wbarticle.getDesc();
                    String wbimg = wbarticle.getImg();
                    String wburl = wbarticle.getUrl();
                    // If any one field is empty, the generic share content stays, so a partial
                    // article is never mixed in.
                    if (!TextUtils.isEmpty(wbtitle) && !TextUtils.isEmpty(wbdesc) && !TextUtils.isEmpty(wbimg) && !TextUtils.isEmpty(wburl)) {
                        shareInfo.setTitle(getString(R.string.share_tpis_qq_wx) + wbtitle);
                        shareInfo.setShareText(wbdesc);
                        shareInfo.setShareWbText(getString(R.string.share_tpis_wb) + wbtitle + " " + wbdesc);
                        shareInfo.setShareUrl(wburl);
                        //设置wbpicurl
                        shareInfo.setSharePicRemoteUrl(wbimg);
                    }
                }
            }
        }

        return shareInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        applyTheme();
        // Only the first resume after the app went to the background enters here. Clearing the
        // flag first keeps later resumes on other screens from repeating it.
        if (backgroundFlag.isFlagSet()) {
            backgroundFlag.clearFlag();
            if (AppConfig.isAdEnabled()) {
                Analytics.onEvent(WordApplication.appContext, "show_flash_ad");
                showFlashAdIfDue();
            }
        }
    }

    private void showFlashAdIfDue() {
        //检查广告缓存
        long lastTs = PrefsUtils.getAppInfoLong("ad_background_time");
        // lastTs is the time onStop stored when the app went to the background. The interval rule
        // itself is decided by AppConfig.
        boolean isAdIntervalElapsed = AppConfig.isIntervalElapsed(System.currentTimeMillis(), lastTs);
        if (isAdIntervalElapsed && AppConfig.isAdEnabled()) {
            startActivity(new Intent(this, FlashAdActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping one screen while another screen of the app takes over leaves the app in the
        // foreground. So only a real move to the background sets the flag and the time.
        if (!AppUtils.isAppInForeground(this)) {
            //in background.
            //add logging
            Analytics.onEvent(WordApplication.appContext, "app_to_background");
            //检查广告缓存
            backgroundFlag.setFlag();
            PrefsUtils.putAppInfoLong("ad_background_time", System.currentTimeMillis());
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only onFling acts. onDown returns true so the detector keeps tracking the gesture until a
     * fling can be recognized.
     */
    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception is reported through Analytics instead of escaping from touch handling.
            try {
                // Gives absolute distances between the start and end points. Example: start x=100
                // and end x=420 give 100-420=-320, which is not above 0, so distanceX becomes 320.
                float distanceX = e1.getX() - e2.getX();
                if (!(distanceX > 0)) {
                    distanceX = e2.getX() - e1.getX();
                }
                float distanceY = e1.getY() - e2.getY();
                if (!(distanceY > 0)) {
                    distanceY = e2.getY() - e1.getY();
                }
                // The back swipe is off on these screens.
                if (BaseActivity.this instanceof MainTabActivity || BaseActivity.this instanceof SentenceDetailActivity || BaseActivity.this instanceof DsDetailActivity) {
                    return false;
                }
                // Closes only on a rightward move of more than 250 px, faster than 1000 px/s, with
                // under 300 px of vertical drift. Example: distanceX 320, velocityX 1500 and
                // distanceY 40 close the screen; with velocityX 800 it stays open.
                if (e1.getX() < e2.getX() && distanceX > swipeMinDistance && velocityX > swipeMinVelocity && distanceY < 300) {
                    //left to right.
                    BaseActivity.this.finish();
                    Analytics.onEvent(BaseActivity.this, "goble_youhua_finish");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(WordApplication.appContext, e);
            }
            // Always false, so the fling is never reported as consumed.
            return false;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before normal dispatch, so a fling is seen even over
        // child views that take the touch. The return value comes only from normal dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
