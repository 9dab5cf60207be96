package com.selrevan.cet4word;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selrevan.cet4word.model.AppInfo;
import com.selrevan.cet4word.model.VersionInfo;

import unnamed.NotificationScheduler;
import unnamed.PrefsUtils;
import unnamed.ThemeManager;

public class WordApplication extends Application {

    public static WordApplication appContext;

    /**
     * Set by SplanActivity from the server's app settings.
     */
    public static AppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The same mapping SettingActivity applies when the night switch changes.
        ThemeManager.getInstance().setDayMode(!PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("theme_mode")));
        NotificationScheduler.scheduleNotification(this);
    }

    /**
     * The newest version as the app settings name it, or null before they arrive.
     */
    public VersionInfo getVersioninfo() {
        return appInfo == null ? null : appInfo.getVersioninfo();
    }
}
