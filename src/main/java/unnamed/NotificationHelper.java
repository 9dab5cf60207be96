/*
 * Builds two kinds of status-bar notification. One shows a word with its phonetic, its Chinese
 * meaning and its example sentences in an expandable inbox layout, and opens WordListActivity when
 * tapped. The other reports download progress and, at 100 percent, attaches an intent to open the
 * downloaded file and schedules opening it through AppUtils. Each kind uses a fixed notification
 * id, so a new call replaces the previous notification of the same kind; both cancel themselves
 * when tapped.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordListActivity;
import com.selrevan.cet4word.model.Sentence;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

/**
 * Notification辅助类
 *
 */
public class NotificationHelper {
	
	/**
	 * 显示单词背诵提醒
	 * @param context 上下文
	 * @param word 单词
	 */
	@SuppressWarnings("deprecation")
	public static void showWordNotification(Context context, Word word) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, WordListActivity.class);
		// Marks the launch as coming from the notification; whatever reads it must use this exact
		// key string.
		intent.putExtra("nitification", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.setBigContentTitle(word.getEnglish());
		inboxStyle.addLine(word.getPhonetic() + " " + word.getChinese());
		ArrayList<Sentence> arr = word.getSentenceList();
		if (arr != null) {
			// Each sentence adds two lines, English then Chinese, after the phonetic and meaning
			// line.
			for (int i = 0; i < arr.size(); i++) {
				Sentence sentence = arr.get(i);
				inboxStyle.addLine(sentence.getEnglish());
				inboxStyle.addLine(sentence.getChinese());
			}
		}
		builder.setStyle(inboxStyle).setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(word.getEnglish());
		// Text for the collapsed view; the inbox lines appear only when the notification is
		// expanded.
		builder.setContentText(word.getPhonetic() + " " + word.getChinese());
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Fixed id 10590, so a later word replaces the current word notification instead of
		// stacking.
		notificationManager.notify(10590, notification);
	}
	
	
	
	@SuppressWarnings("deprecation")
	public static void showDownloadNotification(final Activity activity,int percent,String url,String name) {
		NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setContentTitle("正在下载"+name);
		// Only exactly 100 counts as finished; any other value, including one above 100, is drawn
		// as progress out of 100.
		if(percent == 100){
			builder.setContentText("下载完成");
			// setProgress(0, 0, false) removes the progress bar.
			builder.setProgress(0, 0, false);
			// The file is found by the name AppUtils derives from the URL; both the tap intent and
			// the delayed open use it.
			final String hash = AppUtils.getFileNameFromUrl(url);
			Intent apkIntent = AppUtils.getOpenFileIntent(activity, hash);
			final PendingIntent pi = PendingIntent.getActivity(activity, 0, apkIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(pi);
			// Opens the file automatically after 500 ms, in addition to the tap target. new
			// Handler() binds to the current thread's Looper, so the caller must be on a Looper
			// thread such as the main thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AppUtils.openFile(activity, hash);
				}
			},500);
		}else{
			builder.setContentText("下载进度");
			builder.setProgress(100, percent, false);
		}
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 1, so each progress update replaces the previous one.
		notificationManager.notify(1, notification);
	}
	
	
}
