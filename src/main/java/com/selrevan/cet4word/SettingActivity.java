/*
 * Shows the app's settings screen. Each toggle row mirrors a string flag in PrefsUtils: the flag
 * is restored into its SwitchButton at startup and written back as "1" or "0" when the shared
 * SwitchListener sees a change. The auto-turn row opens SettingCommonListActivity, which writes
 * the "worddetail_auto" value, and onResume redraws that row's label when the user comes back. The
 * check-update row compares the installed version name with the VersionInfo held by
 * WordApplication. If they differ, a dialog either installs an already downloaded APK or starts a
 * download whose progress is shown as a notification. applyTheme recolours the rows, texts and
 * dividers from ThemeManager, both at creation and each time the night-mode switch flips.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4word.model.VersionInfo;
import com.selrevan.cet4word.view.SwitchButton;
import com.selrevan.cet4word.view.WordDialog;

import java.io.File;

import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.PrefsUtils;
import unnamed.ProgressDispatcher;
import unnamed.ResourceDownloader;
import unnamed.Analytics;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

/**
 * initToolbar, setTitleText and the base applyTheme that this class overrides are inherited, since
 * they are called here without a qualifier.
 */
public class SettingActivity extends BaseActivity {
    LinearLayout wordDetailAutoLay;
    /**
     * Holds the current auto-turn label. It is set in onResume rather than once in initViews, so
     * it follows changes made in SettingCommonListActivity.
     */
    TextView wordDetailAutoValue;
    TextView nightText;
    SwitchButton nightModeSwitch;
    TextView simpleWordlistText;
    SwitchButton simpleWordlistSwitch;
    TextView wordAutoSpeedText;
    SwitchButton wordAutoSpeedSwitch;
    TextView wordDetailAutoText;
    TextView wordDetailShowChineseText;
    SwitchButton wordDetailShowChineseSwitch;

    TextView wordTestAutoSpeedText;
    SwitchButton wordTestAutoSpeedSwitch;

    TextView wordTestAutoText;
    SwitchButton wordTestAutoSwitch;

    TextView showNotificationText;
    SwitchButton showNotificationSwitch;

    TextView testClickAudioText;
    SwitchButton testClickAudioSwitch;

    TextView checkUpdateText;
    TextView versionText;

    /**
     * Sixteen separator views whose only use in this class is to be recoloured in applyTheme.
     */
    View divider1;
    View divider2;
    View divider3;
    View divider4;
    View divider5;
    View divider6;
    View divider7;
    View divider8;
    View divider9;
    View divider10;
    View divider11;
    View divider12;
    View divider13;
    View divider14;
    View divider15;
    View divider16;

    /**
     * Row containers that applyTheme gives the themed item background. Of these rows, only
     * checkUpdateLay also gets a click listener.
     */
    View nightModeLay;

    View simpleWordlistLay;

    View wordAutoSpeedLay;
    View wordDetailShowChineseLay;

    View checkUpdateLay;


    View showNotificationLay;

    View testClickAudioLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lay);
        // initViews must run before applyTheme, because applyTheme dereferences the view fields
        // that initViews assigns and would throw NullPointerException on any that were still null.
        initViews();
        initToolbar();
        setTitleText("设置");
        applyTheme();
    }

    /**
     * Looks up the views, wires the listeners and then restores each switch from its stored flag.
     * The restore calls come last, so every switch field is assigned before it is read.
     */
    private void initViews() {

        // 夜间模式
        nightModeSwitch = findViewById(R.id.nightmode);
        // Each switch gets its own SwitchListener instance. The listener keeps no state and picks
        // its action from the view id, so all instances behave the same.
        nightModeSwitch.setOnCheckedChangeListener(new SwitchListener());

        // 是否是简洁的单词列表
        simpleWordlistSwitch = findViewById(R.id.simple_wordlistmode);
        simpleWordlistSwitch.setOnCheckedChangeListener(new SwitchListener());

        wordAutoSpeedSwitch = findViewById(R.id.word_auto_speed);
        wordAutoSpeedSwitch.setOnCheckedChangeListener(new SwitchListener());

        wordTestAutoSpeedSwitch = findViewById(R.id.word_test_auto_speed);
        wordTestAutoSpeedSwitch.setOnCheckedChangeListener(new SwitchListener());

        wordTestAutoSwitch = findViewById(R.id.word_test_auto);
        wordTestAutoSwitch.setOnCheckedChangeListener(new SwitchListener());

        // 是否在单词详情中显示中文
        wordDetailShowChineseSwitch = findViewById(R.id.word_detail_show_chinese);
        wordDetailShowChineseSwitch.setOnCheckedChangeListener(new SwitchListener());

        // 是否显示通知栏
        showNotificationSwitch = findViewById(R.id.show_notification_switch);
        showNotificationSwitch.setOnCheckedChangeListener(new SwitchListener());

        // 是否测试点击听到单词读音
        testClickAudioSwitch = findViewById(R.id.test_click_audio_switch);
        testClickAudioSwitch.setOnCheckedChangeListener(new SwitchListener());

        nightText = findViewById(R.id.night);

        simpleWordlistText = findViewById(R.id.simple_wordlist);

        wordAutoSpeedText = findViewById(R.id.word_auto_speed_text);
        wordTestAutoSpeedText = findViewById(R.id.word_test_auto_speed_text);
        wordTestAutoText = findViewById(R.id.word_test_auto_text);

        wordDetailAutoText = findViewById(R.id.worddetail_auto_text);
        wordDetailAutoValue = findViewById(R.id.worddetail_auto_value);

        wordDetailShowChineseText = findViewById(R.id.word_detail_show_chinese_text);

        checkUpdateText = findViewById(R.id.checkupdatetext);
        showNotificationText = findViewById(R.id.show_notification_text);
        testClickAudioText = findViewById(R.id.test_click_audio_text);

        versionText = findViewById(R.id.versionText);
        // Prefixes the installed version name with "v", so a version name of 2.1 is shown as v2.1.
        versionText.setText("v" + AppUtils.getVersionName(this));
        wordDetailAutoLay = findViewById(R.id.worddetail_auto_lay);
        wordDetailAutoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the auto-turn picker. The value chosen there is saved by that screen and
                // read back in onResume when this screen returns to the foreground.
                startActivity(new Intent(SettingActivity.this, SettingCommonListActivity.class));
            }
        });
        TextView xieyi = findViewById(R.id.xieyi);
        // Html.fromHtml turns the two anchors into link spans. Without the LinkMovementMethod set
        // just below, taps on the text would not reach those spans.
        xieyi.setText(Html.fromHtml(
                "<a href=\"csjword-intranet://browser?url=https://www.wordapp.example/cet4-user-android.html\">《软件用户协议》</a>和"
                        + "<a href=\"csjword-intranet://browser?url=https://www.wordapp.example/cet4-privacy-android.html\n\">《隐私政策》"));
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        divider4 = findViewById(R.id.divider4);
        divider5 = findViewById(R.id.divider5);
        divider6 = findViewById(R.id.divider6);
        divider7 = findViewById(R.id.divider7);
        divider8 = findViewById(R.id.divider8);
        divider9 = findViewById(R.id.divider9);
        divider10 = findViewById(R.id.divider10);
        divider11 = findViewById(R.id.divider11);
        divider12 = findViewById(R.id.divider12);
        divider13 = findViewById(R.id.divider13);
        divider14 = findViewById(R.id.divider14);
        divider15 = findViewById(R.id.divider15);
        divider16 = findViewById(R.id.divider16);

        nightModeLay = findViewById(R.id.nightmode_lay);

        simpleWordlistLay = findViewById(R.id.simple_wordlist_lay);

        wordAutoSpeedLay = findViewById(R.id.word_auto_speed_lay);
        wordDetailShowChineseLay = findViewById(R.id.word_detail_show_chinese_lay);

        showNotificationLay = findViewById(R.id.show_notification);
        testClickAudioLay = findViewById(R.id.test_click_audio);

        checkUpdateLay = findViewById(R.id.checkupdate);
        checkUpdateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the version check against the cached VersionInfo and then logs the tap,
                // whether or not an update was found.
                SettingActivity.this.checkUpdate();
                Analytics.onEvent(WordApplication.appContext, "setting_checkupdate_version");

            }
        });

        initNightModeSwitch();
        initSimpleWordlistSwitch();
        initWordAutoSpeedSwitch();
        initWordTestAutoSpeedSwitch();
        initWordTestAutoSwitch();
        initWordDetailShowChineseSwitch();
        initShowNotificationSwitch();
        initTestClickAudioSwitch();
    }

    private void initWordTestAutoSwitch() {
        // Each init method reads one stored flag and sets its switch. The key must match the one
        // the paired save method writes, for example "word_test_auto" here and in
        // saveWordTestAuto.
        String wordTestAutoSwitchFlag = PrefsUtils.getAppInfo("word_test_auto");
        wordTestAutoSwitch.setChecked(PrefsUtils.parseBoolFlag(wordTestAutoSwitchFlag));
    }

    private void initShowNotificationSwitch() {
        String initShowNotificationFlag = PrefsUtils.getAppInfo("show_notification");
        showNotificationSwitch.setChecked(PrefsUtils.parseBoolFlag(initShowNotificationFlag));
    }

    private void initTestClickAudioSwitch() {
        String initTestClickAudioFlag = PrefsUtils.getAppInfo("test_click_audio");
        testClickAudioSwitch.setChecked(PrefsUtils.parseBoolFlag(initTestClickAudioFlag));
    }

    /**
     * Builds the label for the auto-turn row. A missing or empty value, or "0", shows "关"; a stored
     * number such as "3" becomes "3秒". A non-numeric stored value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String getWordDetailAutoLabel() {
        // The stored number is the row index picked in SettingCommonListActivity, whose row n is
        // labelled n seconds, so this label matches the picked row.
        String autoPageValue = PrefsUtils.getAppInfo("worddetail_auto");
        String autoPage = "关";
        if (!TextUtils.isEmpty(autoPageValue) && !autoPageValue.equals("0")) {
            autoPage = Integer.valueOf(autoPageValue) + "秒";
        }
        return autoPage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from SettingCommonListActivity, so the row
        // always shows the latest saved auto-turn value.
        wordDetailAutoValue.setText(getWordDetailAutoLabel());
    }

    /**
     * Offers an update whenever the cached version string differs from the installed one. The test
     * is string equality, not an ordering of version numbers.
     */
    private void checkUpdate() {
        // With no application context or no cached VersionInfo, the tap does nothing and shows no
        // toast.
        if (WordApplication.appContext != null) {
            VersionInfo versionInfo = WordApplication.appContext.getVersioninfo();
            if (versionInfo != null) {
                String versionName = AppUtils.getVersionName(WordApplication.appContext);
                String newVersionName = versionInfo.getVersion();
                // An empty version name on either side also ends the check silently, before any
                // comparison is made.
                if (TextUtils.isEmpty(newVersionName) || TextUtils.isEmpty(versionName)) {
                    return;
                }
                // Equal names show the already-latest toast; any other non-empty pair opens the
                // update dialog.
                if (!newVersionName.equals(versionName)) {
                    showUpdateDialog(versionInfo);
                } else {
                    ToastUtils.showToast(this, "已经是最新版本");
                }
            }
        }
    }

    /**
     * versionInfo is final because the anonymous listener reads it after this method has returned.
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        WordDialog.DialogParams params = WordDialog.DialogParams.create(this, new WordDialog.DialogActionListener() {
            @Override
            public void onButtonClick(boolean isLeft, boolean isRight, String inputValue) {
                // Only the right button, which carries the OK text set below, acts here. A
                // left-button click does nothing in this listener.
                if (!isLeft && isRight) {
                    if (versionInfo != null) {
                        String url = versionInfo.getVersionurl();
                        if (!TextUtils.isEmpty(url)) {
                            String localApkPath = AppUtils.getDownloadPath(url);
                            // An APK already present at the download path for this URL is
                            // installed directly. If there is no such file, or no path is known, a
                            // fresh download starts.
                            if (TextUtils.isEmpty(localApkPath) || !new File(localApkPath).exists()) {
                                downloadApk(url);
                            } else {
                                AppUtils.installApk(SettingActivity.this, localApkPath);
                            }
                        }
                    }
                    // Logged on every right-button click, even when the URL is empty and nothing
                    // is downloaded or installed.
                    Analytics.onEvent(WordApplication.appContext, "version_update_click");
                }
            }
        });

        params.setTitle("发现新版本");
        // The dialog body is the description carried by the same VersionInfo whose version name
        // triggered the dialog.
        params.setContent(versionInfo.getVersiondesc());
        params.setCancelText("取消");
        params.setOkText("更新");
        WordDialog.ContentDialog wordDialog = params.buildDialog();
        wordDialog.show();

    }

    private void downloadApk(final String apkUrl) {
        ResourceDownloader.downloadWithProgress(this, apkUrl, new ProgressDispatcher() {
            @Override
            protected void onProgressUpdate(long currentLength, long length, boolean isFinished) {
                // The product is formed in long before dividing, so large byte counts do not
                // overflow int. For example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                int percent = (int) (currentLength * 100 / length);
                // Each progress callback reposts the download notification with the new percent,
                // passing apkUrl and the app name along with it.
                NotificationHelper.showDownloadNotification(SettingActivity.this, percent, apkUrl, getString(R.string.app_name));

            }
        });
    }

    private void initWordDetailShowChineseSwitch() {
        String wordDetailShowChineseFlag = PrefsUtils.getAppInfo("word_detail_show_chinese");
        wordDetailShowChineseSwitch.setChecked(PrefsUtils.parseBoolFlag(wordDetailShowChineseFlag));
    }

    private void initWordAutoSpeedSwitch() {
        String wordAutoSpeedFlag = PrefsUtils.getAppInfo("word_auto_speed");
        wordAutoSpeedSwitch.setChecked(PrefsUtils.parseBoolFlag(wordAutoSpeedFlag));
    }

    private void initWordTestAutoSpeedSwitch() {
        String wordTestAutoSpeedFlag = PrefsUtils.getAppInfo("word_test_auto_speed");
        wordTestAutoSpeedSwitch.setChecked(PrefsUtils.parseBoolFlag(wordTestAutoSpeedFlag));
    }

    private void initSimpleWordlistSwitch() {
        String showSimpleWordlistFlag = PrefsUtils.getAppInfo("word_list_simple");
        simpleWordlistSwitch.setChecked(PrefsUtils.parseBoolFlag(showSimpleWordlistFlag));
    }

    private void initNightModeSwitch() {
        String themeFlag = PrefsUtils.getAppInfo("theme_mode");
        nightModeSwitch.setChecked(PrefsUtils.parseBoolFlag(themeFlag));
    }

    /**
     * Routes each switch change to the save method for that switch's id. A change from an id not
     * listed here is ignored.
     */
    class SwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if (viewId == R.id.nightmode) {
                Analytics.onEvent(SettingActivity.this, "setting_nightmode");
                applyNightMode(isChecked);
            } else if (viewId == R.id.simple_wordlistmode) {
                Analytics.onEvent(SettingActivity.this, "setting_wordlist_simple");
                saveSimpleWordlist(isChecked);
            } else if (viewId == R.id.word_auto_speed) {
                Analytics.onEvent(SettingActivity.this, "setting_wordauto_speed");
                saveWordAutoSpeed(isChecked);
            } else if (viewId == R.id.word_detail_show_chinese) {
                Analytics.onEvent(SettingActivity.this, "setting_worddetail_showchn");
                saveWordDetailShowChinese(isChecked);
            } else if (viewId == R.id.show_notification_switch) {
                Analytics.onEvent(SettingActivity.this, "setting_show_nitification");
                saveShowNotification(isChecked);
            } else if (viewId == R.id.word_test_auto) {
                Analytics.onEvent(SettingActivity.this, "setting_wordtest_auto");
                saveWordTestAuto(isChecked);
            } else if (viewId == R.id.test_click_audio_switch) {
                Analytics.onEvent(SettingActivity.this, "setting_test_click_audio");
                saveTestClickAudio(isChecked);
            } else if (viewId == R.id.word_test_auto_speed) {
                // This branch saves the value without sending an analytics event.
                saveWordTestAutoSpeed(isChecked);
            }
        }
    }

    /**
     * Each save method writes "1" when checked and "0" otherwise, under the same key its init
     * method reads, so the switch shows the saved state the next time the screen opens.
     */
    private void saveWordTestAutoSpeed(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("word_test_auto_speed", "1");
        } else {
            PrefsUtils.putAppInfo("word_test_auto_speed", "0");
        }
    }

    private void saveWordDetailShowChinese(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("word_detail_show_chinese", "1");
        } else {
            PrefsUtils.putAppInfo("word_detail_show_chinese", "0");
        }
    }

    private void saveWordTestAuto(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("word_test_auto", "1");
        } else {
            PrefsUtils.putAppInfo("word_test_auto", "0");
        }
    }

    private void saveTestClickAudio(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("test_click_audio", "1");
        } else {
            PrefsUtils.putAppInfo("test_click_audio", "0");
        }
    }

    private void saveWordAutoSpeed(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("word_auto_speed", "1");
        } else {
            PrefsUtils.putAppInfo("word_auto_speed", "0");
        }
    }

    private void saveShowNotification(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("show_notification", "1");
        } else {
            PrefsUtils.putAppInfo("show_notification", "0");
        }
    }

    private void saveSimpleWordlist(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("word_list_simple", "1");
        } else {
            PrefsUtils.putAppInfo("word_list_simple", "0");
        }
    }

    /**
     * Writes the flag first, then updates ThemeManager and recolours this screen immediately
     * through applyTheme, without recreating the activity.
     */
    private void applyNightMode(boolean isChecked) {
        if (isChecked) {
            PrefsUtils.putAppInfo("theme_mode", "1");
            // Night mode on means day mode off, so theme_mode "1" pairs with setDayMode(false) and
            // "0" pairs with setDayMode(true).
            ThemeManager.getInstance().setDayMode(false);
            // Recolours in place straight after the flag change, so the user sees the new theme
            // without leaving the screen.
            applyTheme();
        } else {
            PrefsUtils.putAppInfo("theme_mode", "0");
            ThemeManager.getInstance().setDayMode(true);
            applyTheme();
        }

    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // setting_bg is looked up on each call rather than kept in a field.
        findViewById(R.id.setting_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        // Each separator and row takes the id ThemeManager returns for the given resource. The id
        // is read fresh on every call, so a mode switch made just before is picked up.
        divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider3.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider4.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider5.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider6.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider7.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider8.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider9.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider10.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider11.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider12.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider13.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider14.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider15.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider16.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

        nightModeLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        simpleWordlistLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        wordAutoSpeedLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        wordDetailShowChineseLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        checkUpdateLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));


        showNotificationLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        testClickAudioLay.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        // Texts use getColor with this activity as context, which returns a colour value, while
        // backgrounds use getResId, which returns a resource id.
        nightText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        simpleWordlistText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        wordAutoSpeedText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        wordTestAutoSpeedText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        wordTestAutoText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        wordDetailAutoText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        wordDetailShowChineseText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        checkUpdateText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        showNotificationText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        testClickAudioText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

    }


}
