/*
 * Wraps three SharedPreferences files. The study file maps a day key to a "wordCount_seconds"
 * string, looked up ignoring case, and supplies per-day values, a day count and a word total. The
 * user file holds integer settings, also looked up ignoring case. The appinfo file stores the
 * Weibo OAuth token fields and arbitrary string, int and long values, read and written through the
 * application context. Every write uses commit(), so it runs synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.selrevan.cet4word.WordApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Iterator;
import java.util.Set;

public class PrefsUtils {

	public static void saveStudyProgress(Context context,String day,int wordCount,int seconds){
		SharedPreferences sp = context.getSharedPreferences("study", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		Iterator<String> ite = set.iterator();
		String k = "";
		String lowerDay = day.toLowerCase();
		// Keys are compared ignoring case, so an existing "Mon" is removed before "mon" is
		// written, leaving one entry per day whatever its case. Only the first match is removed.
		while(ite.hasNext()){
			k = ite.next();
			if(lowerDay.equals(k.toLowerCase())){
				sp.edit().remove(k).commit();
				break;
			}
		}
		// Stored as "count_seconds": 25 words in 600 seconds becomes "25_600".
		sp.edit().putString(day,wordCount+"_"+seconds).commit();
	}
	
	/**
	 * Returns the value of the first key that matches day ignoring case, or "0_0" when none does.
	 */
	public static String getStudyProgress(Context context,String day){
		SharedPreferences sp = context.getSharedPreferences("study", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		Iterator<String> ite = set.iterator();
		String k = "";
		day = day.toLowerCase();
		while(ite.hasNext()){
			k = ite.next();
			if(day.equals(k.toLowerCase())){
				return sp.getString(k,"0_0");
			}
		}
		return "0_0";
	}
	
	/**
	 * Counts the keys in the study file; because a save replaces any case variant, this is the
	 * number of saved days.
	 */
	public static int getStudyCount(Context context){
		SharedPreferences sp = context.getSharedPreferences("study", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		return set.size();
	}
	
	
	/**
	 * Sums the word-count half of each entry, so "25_600" and "10_300" give 35. A value that is
	 * not numeric before '_' throws NumberFormatException.
	 */
	public static int getStudyTotal(Context context){
		int total = 0;
		SharedPreferences sp = context.getSharedPreferences("study", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		Iterator<String> ite = set.iterator();
		String k = "";
		while(ite.hasNext()){
			k = ite.next();
			String oneDay = sp.getString(k, "0_0");
			int a = Integer.valueOf(oneDay.split("_")[0]);
			total += a;
		}
		return total;
	}

	
	
	/**
	 * Word count for the day, or 0 when the day is absent.
	 */
	public static int getStudyFirstValue(Context context,String day){
		String v = getStudyProgress(context, day);
		return Integer.valueOf(v.split("_")[0]);
	}
	
	/**
	 * Seconds studied that day, or 0 when the day is absent.
	 */
	public static int getStudySecondValue(Context context,String day){
		String v = getStudyProgress(context, day);
		return Integer.valueOf(v.split("_")[1]);
	}
	
	
	/**
	 * Reports only the largest whole unit and truncates the rest: 59 gives 59 seconds, 150 gives 2
	 * minutes, 7200 gives 2 hours and 90000 gives 1 day.
	 */
	public static String formatDuration(int seconds){
		if(seconds<60){
			return seconds+"秒";
		}else if(seconds>=60 && seconds<60*60){
			return seconds/60 +"分钟";
		}else if(seconds>=60*60 && seconds<60*60*24){
			return seconds/60/60 +"小时";
		}else{
			return seconds/60/60/24 +"天";
		}
	}
	
	/**
	 * Same replace-ignoring-case step as saveStudyProgress, but in the user file and with an int
	 * value.
	 */
	public static void saveUserInt(Context context,int value,String name){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		Iterator<String> ite = set.iterator();
		String k = "";
		String lowerName = name.toLowerCase();
		while(ite.hasNext()){
			k = ite.next();
			if(lowerName.equals(k.toLowerCase())){
				sp.edit().remove(k).commit();
				break;
			}
		}
		sp.edit().putInt(name,value).commit();
	}
	
	/**
	 * Returns -1 when no key matches, so a missing key cannot be told apart from a stored -1.
	 */
	public static int getUserInt(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		Set<String> set = sp.getAll().keySet();
		Iterator<String> ite = set.iterator();
		String k = "";
		name = name.toLowerCase();
		while(ite.hasNext()){
			k = ite.next();
			if(name.equals(k.toLowerCase())){
				return sp.getInt(k,-1);
			}
		}
		return -1;
	}
	
	
	/**
	 * A null context or token is ignored. The expiry is stored under the key exporesTime, which
	 * loadWeiboToken reads back.
	 */
	public static void saveWeiboToken(Context context,Oauth2AccessToken accessToken){
		if(context == null || accessToken == null){
			return;
		}
        SharedPreferences pref = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("uid", accessToken.getUid());
        editor.putString("token", accessToken.getToken());
        editor.putString("refreshtoken",accessToken.getRefreshToken());
        editor.putLong("exporesTime", accessToken.getExpiresTime());
        editor.commit();
    }

	
	
	/**
	 * Overwrites the fields instead of removing them; the zero expiry makes loadWeiboToken return
	 * null.
	 */
	public static void clearWeiboToken(){
		Context context = WordApplication.appContext;
        SharedPreferences pref = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("uid", "");
        editor.putString("token", "");
        editor.putString("refreshtoken","");
        editor.putLong("exporesTime", 0);
        editor.commit();
    }
	
	/**
	 * Returns a token only while the stored expiry is still in the future; otherwise, including
	 * after clearWeiboToken, it returns null.
	 */
	public static Oauth2AccessToken loadWeiboToken(Context context){
		if(context == null){
			return null;
		}
        SharedPreferences pref = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        long exporesTime = pref.getLong("exporesTime", 0);
        if(exporesTime > System.currentTimeMillis()){
        	Oauth2AccessToken token = new Oauth2AccessToken();
        	token.setUid(pref.getString("uid", ""));
        	token.setToken(pref.getString("token", ""));
        	token.setRefreshToken(pref.getString("refreshtoken", ""));
        	token.setExpiresTime(exporesTime);
            return token;
        }
        return null;
    }
	
	
	/**
	 * Writes to the same appinfo file as the Weibo keys, so a key such as "token" here overwrites
	 * the stored token.
	 */
	public static void putAppInfo(String key,String value){
	        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
	        Editor editor = pref.edit();
	        editor.putString(key, value);
	        editor.commit();
	}
	/**
	 * A missing key gives an empty string; any exception is reported to Analytics and also gives
	 * an empty string.
	 */
	public static String getAppInfo(String key){
		try{
	        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
	        return  pref.getString(key,"");
		}catch(Exception e){
			Analytics.reportError(WordApplication.appContext, e);
		}
		return "";
	}
	
	public static void putAppInfoInt(String key,int value){
        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
	}
	
	/**
	 * A missing key reads as 0; a key stored with another type throws ClassCastException, since
	 * nothing here catches it.
	 */
	public static int getAppInfoInt(String key){
        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        return  pref.getInt(key,0);
	}
	
	public static void putAppInfoLong(String key,long value){
        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
	}
	
	public static long getAppInfoLong(String key){
        SharedPreferences pref = WordApplication.appContext.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
        return  pref.getLong(key,0);
	}

	/**
	 * Only the exact string "1" is true; null, empty, "0" and every other value are false.
	 */
	public static boolean parseBoolFlag(String flagstr) {
		if(TextUtils.isEmpty(flagstr)){
			return false;
		}
		if(flagstr.equals("0")){
			return false;
		}
		if(flagstr.equals("1")){
			return true;
		}
		return false;
	}
	
	
	
}
