/*
 * Handles the notification broadcast: when the matching action arrives, it returns unless
 * DateUtils reports the current time in range and the show_notification setting parses as true,
 * then shows a notification for a word taken from the saved all_name- position.
 */
package com.selrevan.cet4word.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrevan.cet4word.model.Word;

import unnamed.DateUtils;
import unnamed.NotificationHelper;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;

/**
 * 接受广播消息
 */
public class NotificationBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.selrevan.cet4word.action.sengnotification")) {
            boolean isInRange = DateUtils.isInTimeRange();
            boolean isShowNotification = PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("show_notification"));
            if (!isInRange || !isShowNotification) {
                return;
            }
            int mCurrentIndex = PrefsUtils.getUserInt(context,"all_name-");
            if (mCurrentIndex == -1||mCurrentIndex == 0) {
                mCurrentIndex = 1;
            }
            // Fetches the id one past the saved position, after mapping -1 and 0 to 1: saved 0
            // gives id 2 and saved 40 gives id 41.
            Word word = SentenceDao.getInstance().getWord(mCurrentIndex + 1);
            if (word != null)
                NotificationHelper.showWordNotification(context, word);
        }
    }
}
