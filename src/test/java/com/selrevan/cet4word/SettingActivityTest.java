package com.selrevan.cet4word;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevan.cet4word.model.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AppUtils;
import unnamed.PrefsUtils;
import unnamed.ThemeManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /**
     * setup runs create, start and resume, so the returned screen is ready to use.
     */
    static <T extends Activity> T open(Class<T> screen, String uri) {
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /**
     * Works only for a plain colour background; any other drawable fails the cast.
     */
    static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    public static void setAppInfo(String json) {
        WordApplication.appInfo = new Gson().fromJson(json, AppInfo.class);
    }

    @Test
    public void switchesAreStoredAndShownAgainAndNightModeRecolours() {
        // Switches and keys pair by index; clicking each switch once from its default stores "1"
        // under its key.
        int[] switches = {R.id.nightmode, R.id.simple_wordlistmode, R.id.word_auto_speed, R.id.word_test_auto_speed,
                R.id.word_test_auto, R.id.word_detail_show_chinese, R.id.show_notification_switch, R.id.test_click_audio_switch};
        String[] keys = {"theme_mode", "word_list_simple", "word_auto_speed", "word_test_auto_speed",
                "word_test_auto", "word_detail_show_chinese", "show_notification", "test_click_audio"};
        Activity setting = open(SettingActivity.class, "csjword://setting");
        for (int id : switches) {
            setting.findViewById(id).performClick();
        }
        for (String key : keys) {
            assertEquals(key, "1", PrefsUtils.getAppInfo(key));
        }
        // Night mode is among the switches, so the background takes the night item colour.
        int night = setting.getColor(R.color.night_item_color);
        assertEquals(night, background(setting, R.id.setting_bg));

        Activity again = open(SettingActivity.class, "csjword://setting");
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
        // a restart takes the stored mode
        ThemeManager.getInstance().setDayMode(true);
        // Re-running the application's onCreate reloads theme_mode over the day mode just set, so
        // a newly opened screen is night-coloured.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(night, background(open(YiJianFanKuiActivityNew.class, "csjword://tuchao"), R.id.yijian_bg));
    }

    @Test
    public void autoTurnChoiceIsStoredAndShownBack() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView value = controller.get().findViewById(R.id.worddetail_auto_value);
        // "关" is shown while nothing is stored.
        assertEquals("关", value.getText().toString());
        controller.get().findViewById(R.id.worddetail_auto_lay).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        ListView rows = Robolectric.buildActivity(SettingCommonListActivity.class, next).setup().get().findViewById(R.id.wordlistview);
        // Row 3 stores "3" and marks itself as the current choice; on resume it reads "3秒". Row 0
        // turns the value back to "关".
        rows.performItemClick(null, 3, 0);
        assertEquals("3", PrefsUtils.getAppInfo("worddetail_auto"));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(3, null, rows).findViewById(R.id.issetting).getVisibility());
        // The shown value is refreshed only on resume.
        controller.pause().resume();
        assertEquals("3秒", value.getText().toString());
        rows.performItemClick(null, 0, 0);
        controller.pause().resume();
        assertEquals("关", value.getText().toString());
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOpensTheFile() throws Exception {
        String url = "https://app.wordapp.example/download/cet4word.apk";
        // Version 1.1 differs from the running one, so the check offers an update with versiondesc
        // as its text.
        setAppInfo("{\"versioninfo\":{\"version\":\"1.1\",\"versiondesc\":\"新版本\",\"versionurl\":\"" + url + "\"}}");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.checkupdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        NotificationManager manager = setting.getSystemService(NotificationManager.class);
        // Download progress goes into notification 1, and the test waits for its completion text.
        waitUntil(() -> shadowOf(manager).getNotification(1) != null
                && "下载完成".equals(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        // Opening the file is posted after completion, so the clock moves on by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File apk = new File(AppUtils.getDownloadPath(url));
        assertEquals(Uri.fromFile(apk), shadowOf(setting).getNextStartedActivity().getData());
        waitUntil(() -> apk.length() > 0);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void onlyAnotherVersionNameOffersTheUpdate() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This first click runs before any appInfo is set and shows neither a toast nor a dialog,
        // as the single-toast count shows.
        setting.findViewById(R.id.checkupdate).performClick();
        setAppInfo("{\"versioninfo\":{\"version\":\"1.0\"}}");
        // Version 1.0 draws the up-to-date toast.
        setting.findViewById(R.id.checkupdate).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        setAppInfo("{\"versioninfo\":{\"version\":\"0.9\"}}");
        // 0.9 is older yet still offers the update, because any other version name does.
        setting.findViewById(R.id.checkupdate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so the static does not carry into later tests.
        WordApplication.appInfo = null;
    }
}
