/*
 * Drives the "me" page of the main tab screen under Robolectric: its grid of entries, the exam
 * countdown, the share dialog targets and the QQ and Weibo account rows. Each meTab call builds a
 * fresh main activity and stores it in the shared field main, so later intent and dialog checks
 * read the screen built last. App info comes from SettingActivityTest.setAppInfo and PrefsUtils,
 * and the grid test sets WordApplication.appInfo back to null when it ends.
 */
package com.selrevan.cet4word.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selrevan.cet4word.AppTest;
import com.selrevan.cet4word.MainTabActivity;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.SettingActivityTest;
import com.selrevan.cet4word.WeiboShareActivity;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.AppItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.PrefsUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterFragmentTest extends AppTest {

    /**
     * Holds the activity from the latest meTab call; shadowOf(main) reads started activities from
     * it, so meTab must run before any such check.
     */
    Activity main;

    // page 3 of a freshly started main screen
    View meTab() throws Exception {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_wo).performClick();
        // The page's root view may not exist straight after the tab click, so the test waits for
        // it before returning it.
        waitUntil(() -> main.findViewById(R.id.wo_lay) != null);
        return main.findViewById(R.id.wo_lay);
    }

    @Test
    public void gridOpensEachScreenTheSwitchesAllowAndCountsDownToTheExam() throws Exception {
        // Default app info gives six entries; with the reward and product switches set below, the
        // grid holds the nine entries named in the expected string.
        assertEquals(6, ((GridView) meTab().findViewById(R.id.gridView)).getCount());
        // Ten days ahead is 10 * 86400000 = 864000000 ms, and the page is expected to show the
        // date and the countdown "10天"; Locale.US keeps the digits ASCII.
        String exam = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 10 * 86400000L));
        SettingActivityTest.setAppInfo("{\"is_show_reward\":\"1\",\"is_show_myproduct\":\"1\",\"kaoshi_shijian\":\"" + exam + "\"}");
        // Rebuilt so the page reads the app info set just above.
        View me = meTab();
        assertEquals(exam + " 10天", ((TextView) me.findViewById(R.id.kaoshi_date)).getText() + " " + ((TextView) me.findViewById(R.id.daojishi)).getText());
        GridView grid = me.findViewById(R.id.gridView);
        String opened = "";
        for (int i = 0; i < grid.getCount(); i++) {
            grid.performItemClick(null, i, 0);
            // getNextStartedActivity removes the intent it returns, so each click's intent is used
            // up before the next entry is clicked.
            Intent next = shadowOf(main).getNextStartedActivity();
            // With no started activity the entry must have opened a dialog; a market-scheme intent
            // records "market"; otherwise substring(22) strips the 22-character prefix
            // "com.selrevan.cet4word." from the resolved class name.
            opened += ((AppItem) grid.getItemAtPosition(i)).getItemname() + ":" + (next == null ? ShadowDialog.getLatestDialog().isShowing()
                    : next.getData().getScheme().equals("market") ? "market"
                    : main.getPackageManager().resolveActivity(next, 0).activityInfo.name.substring(22)) + " ";
        }
        // Entries appear in grid position order, and each one is followed by a space.
        assertEquals("意见反馈:YiJianFanKuiActivityNew 分享:true 求好评:market 解锁高级功能:CommonGirdViewActivity 看视频去广告:DelAdWithvideoActivity "
                + "设置:SettingActivity 微博话题:WordWebViewActivity 我们的产品:ProductListActivity 使用帮助:WordWebViewActivity ", opened);
        // Clears the global app info so later tests see defaults.
        WordApplication.appInfo = null;
    }

    @Test
    public void shareItemSendsToWeChatQqAndWeibo() throws Exception {
        View me = meTab();
        // Of the five share targets, only sharewb is expected to start an activity.
        for (int id : new int[]{R.id.sharewx, R.id.sharewx_friend, R.id.qq_friend, R.id.qq_zone, R.id.sharewb}) {
            ((GridView) me.findViewById(R.id.gridView)).performItemClick(null, 1, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            // Runs posted main-thread work so the dialog's dismissal has taken effect before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // peekNextStartedActivity leaves the intent in place, so the Weibo intent from the
            // last round is still there for the check below.
            assertEquals(id == R.id.sharewb, shadowOf(main).peekNextStartedActivity() != null);
        }
        assertNotNull(shadowOf(main).getNextStartedActivity().getSerializableExtra("shareinfo"));
    }

    @Test
    public void bindingFailsOnTheStandInsAndUnbindingClears() throws Exception {
        View me = meTab();
        me.findViewById(R.id.bindqq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the QQ bind click and idle, the QQ account row is still hidden.
        assertEquals(View.GONE, me.findViewById(R.id.third_account_qq_lay).getVisibility());
        me.findViewById(R.id.bindwb).performClick();
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertTrue(auth.getBooleanExtra("fromauth", false));
        // The Weibo screen is built from the auth intent, and the test waits for it to finish
        // before reading its failure toast.
        waitUntil(Robolectric.buildActivity(WeiboShareActivity.class, auth).setup().get()::isFinishing);
        assertEquals("微博授权失败", ShadowToast.getTextOfLatestToast());

        // Eight keys that the page reads as bound QQ and Weibo accounts.
        String[] keys = {"qq_name", "qq_ICON", "qq_access_token", "qq_expires_in", "qq_openid", "wb_name", "wb_uid", "wb_icon"};
        for (String key : keys) PrefsUtils.putAppInfo(key, "x");
        // This broadcast makes the page reload the accounts; idle delivers it before the rows are
        // checked.
        main.sendBroadcast(new Intent("com.selrevan.cet4word.get_third_account"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : new int[]{R.id.third_account_qq_lay, R.id.third_account_wb_lay}) {
            assertEquals(View.VISIBLE, me.findViewById(row).getVisibility());
            me.findViewById(row).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, me.findViewById(row).getVisibility());
        }
        // Each key must be empty afterwards; the key is given as the assertion message.
        for (String key : keys) assertEquals(key, "", PrefsUtils.getAppInfo(key));
    }
}
