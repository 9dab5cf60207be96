/*
 * Static helpers for device and package info, screen metrics, cache file paths, intents that open
 * apps and files, and an asynchronous reward report. Package-level values come through the
 * application context held in WordApplication. File paths are built under AppPaths directories
 * with MD5 names from Md5Utils. Failed package lookups go to Analytics.reportError and return an
 * empty or null result instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.Reward;
import com.selrevan.cet4word.model.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppUtils {

	public static String getDeviceId(Context context) {
		// ANDROID_ID from secure settings; it also serves as the user id and as the input of the
		// user token.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Analytics.reportError(context, e);
			// An empty name instead of null keeps the ua string building and the equals in
			// isVersionMatched free of null checks.
			return "";
		}
	}

	public static String getMetaData(String key) {
		try {
			// Reads the application-level meta-data through the stored application context, so no
			// Context is needed. The result is null both when no meta-data is declared and when
			// the key is absent.
			ApplicationInfo info = WordApplication.appContext.getPackageManager().getApplicationInfo(WordApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Analytics.reportError(WordApplication.appContext, e);
			return null;
		}
	}

	public static String getChannel(Context context) {
		// The context is unused; the channel is the manifest meta-data value under this key.
		return getMetaData("UMENG_CHANNEL");
	}

	public static String getUserId(Context context) {
		return getDeviceId(context);
	}

	public static String getUserToken(Context context) {
		return Md5Utils.md5Hex("" + getDeviceId(context));
	}

	// client string sent as "ua"
	private static String getUa(Context context) {
		// For version name 2.1 and channel store this gives android_2.1_store, and a missing
		// channel appears as the text null.
		return "android_" + getVersionName(context) + "_" + getChannel(context);
	}

	public static String getSignature(Context context) {
		// The signature, product and location helpers all return this same ua string.
		return getUa(context);
	}

	public static String getProductParam(Context context) {
		return getUa(context);
	}

	public static String getIpAndLocation(Context context) {
		return getUa(context);
	}

	// this build is the version the server config names
	public static boolean isVersionMatched() {
		VersionInfo versionInfo = WordApplication.appInfo.getVersioninfo();
		// False when the server config carries no version info; otherwise this is an exact string
		// match with this build's version name.
		return versionInfo != null && getVersionName(WordApplication.appContext).equals(versionInfo.getVersion());
	}

	// channels whose bind list stays hidden
	public static boolean isThirdBindHidden() {
		String channel = getMetaData("UMENG_CHANNEL");
		// A null channel matches neither literal, so the bind list is not hidden.
		return "vivo".equals(channel) || "googleplay".equals(channel);
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The first process named after the package decides. With no such process or no
				// process list, the result is false.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is absent or has no launch activity, and then
		// nothing starts.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void installApk(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	public static Intent getOpenFileIntent(Context context, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file is looked up by name in AppPaths.cacheDir and opened as an APK package;
		// NEW_TASK lets a non-Activity context start it.
		intent.setDataAndType(Uri.fromFile(new File(AppPaths.cacheDir, name)), "application/vnd.android.package-archive");
		return intent;
	}

	public static void openFile(Activity activity, String name) {
		activity.startActivity(getOpenFileIntent(activity, name));
	}

	public static void openImage(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		activity.startActivity(intent);
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds half up. For example, 3 dp at density 1.5 is 4.5, plus 0.5 gives 5; 16 dp at 2.75
		// is 44, and 44.5 truncates to 44.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenWidthDp(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 for an unknown resource, so the height then falls back to 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	// the picture as the image loader's disk cache holds it, else null
	public static String resolveFile(String url) {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file != null ? file.getAbsolutePath() : null;
	}

	public static String getFileNameFromUrl(String url) {
		// The MD5 hex of the url gives the same file name for the same url every time.
		return Md5Utils.md5Hex(url);
	}

	public static String getDownloadPath(String url) {
		return AppPaths.cacheDir + File.separator + getFileNameFromUrl(url);
	}

	// where the song pack (song/<word>.dat) unzips to
	public static String getWordAudioPath(String word) {
		return AppPaths.cacheDir + File.separator + "song" + File.separator + word + ".dat";
	}

	public static String getAudioPath(String text, ResourceDownloader.ResourceType type) {
		// Word audio uses the song pack path. Daily sentences and any other text are named by the
		// MD5 of their text, in dailySentenceDir or in cacheDir/sentence.
		if (type == ResourceDownloader.ResourceType.Word) {
			return getWordAudioPath(text);
		} else if (type == ResourceDownloader.ResourceType.DalilySentence) {
			return AppPaths.dailySentenceDir + Md5Utils.md5Hex(text);
		}
		return AppPaths.cacheDir + File.separator + "sentence" + File.separator + Md5Utils.md5Hex(text);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static void prepareFile(String path) {
		// Creates any missing parent folders, so a following write to the path can open the file.
		new File(path).getParentFile().mkdirs();
	}

	public static ArrayList<String> buildAnswer(String english) {
		// Splits the word into one-character strings: apple gives a, p, p, l, e, and an empty word
		// gives an empty list.
		ArrayList<String> letters = new ArrayList<String>();
		for (int i = 0; i < english.length(); i++) {
			letters.add(String.valueOf(english.charAt(i)));
		}
		return letters;
	}

	public static void report(String money, String ua, String date, final Context context, final boolean showResult) {
		// A new Retrofit client with a Gson converter is built on every call.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://app.wordapp.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		ServerApi serverApi = retrofit.create(ServerApi.class);
		Call<Reward> call = serverApi.getReward(getDeviceId(context), money, date, ua);
		// enqueue runs the request off the main thread, and on Android Retrofit delivers these
		// callbacks on the main thread, where the toasts are shown.
		call.enqueue(new Callback<Reward>() {
			@Override
			public void onResponse(Call<Reward> call, Response<Reward> response) {
				// body() is null for an error HTTP status, which counts as failure just like any
				// result other than success.
				Reward reward = response.body();
				if (showResult) {
					ToastUtils.showToast(context, reward != null && "success".equals(reward.getResult()) ? "提交成功" : "提交失败");
				}
			}

			@Override
			public void onFailure(Call<Reward> call, Throwable t) {
				// Network and conversion errors land here; they are reported, and a toast appears
				// only when showResult is set.
				Analytics.reportError(context, t);
				if (showResult) {
					ToastUtils.showToast(context, "提交失败");
				}
			}
		});
	}
}
