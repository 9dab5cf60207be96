/*
 * Registers a repeating wake-up alarm that broadcasts a custom action, first 20 minutes from now
 * and then every 8 hours. Calling it again replaces the earlier alarm, because the same intent and
 * request code give an equal PendingIntent.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationScheduler {

	public static void scheduleNotification(Context context) {
		Intent i = new Intent("com.selrevan.cet4word.action.sengnotification");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// 20分钟以后开始，以后每8小时启用一次
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long start_diff = 1200000L; // 延时20分钟开始
		long repeat_diff = 28800000L; // 每8小时启动一次广播接收者
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + start_diff, repeat_diff, pi);
	}

}
