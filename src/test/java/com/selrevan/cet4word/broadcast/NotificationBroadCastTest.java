/*
 * Tests the reminder receiver by firing the alarm the app schedules at start, with the hour of day
 * set by moving the default time zone. A fired alarm posts a notification only when reminders are
 * switched on and the hour falls in the allowed window. The notification names the word after the
 * saved full-list position and opens the word list.
 */
package com.selrevan.cet4word.broadcast;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.selrevan.cet4word.AppTest;
import com.selrevan.cet4word.WordListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.PrefsUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationBroadCastTest extends AppTest {

    /**
     * Tests change the default zone, so it is kept to be put back after each one.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // fires, at an hour of the day, the alarm the app scheduled when it started
    Notification fireAlarmAt(int hour) throws Exception {
        // The zone's offset is the target hour minus the current UTC hour, so local time reads
        // that hour: at 03 UTC, an hour of 12 gives GMT+09:00.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utc)));
        // Peeking leaves the alarm scheduled, so one test can fire it several times.
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;
        Intent fired = shadowOf(alarm).getSavedIntent();
        app.sendBroadcast(fired);
        // Delivers the broadcast and runs what the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no notification was posted under that id.
        return shadowOf(manager).getNotification(10590);
    }

    @Test
    public void reminderShowsTheWordAfterTheSavedOneAndOpensTheList() throws Exception {
        PrefsUtils.putAppInfo("show_notification", "1");
        // With position 5 saved, the reminder shows absence, the next word.
        PrefsUtils.saveUserInt(app, 5, "all_name-");
        Notification notification = fireAlarmAt(12);
        assertEquals("absence", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.contentIntent.send();
        assertEquals(WordListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReminderWhenSwitchedOffOrOutsideEightToTwentyTwo() throws Exception {
        // Reminders are off by default, so even noon shows nothing.
        assertNull(fireAlarmAt(12));
        PrefsUtils.putAppInfo("show_notification", "1");
        // 22 and 7 show nothing while 8 does, so the window runs from 8 up to but not including
        // 22.
        assertNull(fireAlarmAt(22));
        assertNull(fireAlarmAt(7));
        assertNotNull(fireAlarmAt(8));
    }
}
