/*
 * Reads feature switches and numeric limits from stored app info, and keeps a points counter with
 * a hashed date stamp beside it. A switch is on only when its stored string is exactly "1". The
 * banner, special banner, native and word detail switches also require the master "enable_ad" key,
 * so disableAd turns all of them off at once. Numeric settings fall back to defaults when the
 * stored value is missing or not an integer. Points are stored together with a salted hash of the
 * current date, which getPointsTime returns so it can be compared later.
 */
package unnamed;

import android.text.TextUtils;

import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.AppInfo;

import java.util.ArrayList;

public class AppConfig {
	
	/**
	 * Off when the key is missing, empty or any value other than "1", so "true" or "yes" also
	 * count as off.
	 */
	public static boolean isAdEnabled() {
		String enableAd = PrefsUtils.getAppInfo("enable_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1");
	}

	public static boolean isNewAdEnabled() {
		String enableAd = PrefsUtils.getAppInfo("is_use_new_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1");
	}

	/**
	 * Both the master "enable_ad" key and this switch's own key must be "1". The special banner,
	 * native and word detail checks below follow the same pattern.
	 */
	public static boolean isBannerAdEnabled() {
		String enableAd = PrefsUtils.getAppInfo("enable_ad");
		String enableBannerAd = PrefsUtils.getAppInfo("enable_banner_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1") && !TextUtils.isEmpty(enableBannerAd) && enableBannerAd.equals("1");
	}

	/**
	 * Generic form of the single-key check for any switch name.
	 */
	public static boolean isSwitchOn(String switchName) {
		String enableAd = PrefsUtils.getAppInfo(switchName);
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1");
	}
	
	public static boolean isSpecialBannerEnabled() {
		String enableAd = PrefsUtils.getAppInfo("enable_ad");
		String enableBannerAd = PrefsUtils.getAppInfo("enable_specially_banner_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1") && !TextUtils.isEmpty(enableBannerAd) && enableBannerAd.equals("1");
	}
	
	
	public static boolean isSpecialAppItemEnabled() {
		String enableAppIem = PrefsUtils.getAppInfo("enable_specially_appitem");
		return !TextUtils.isEmpty(enableAppIem) && enableAppIem.equals("1");
	}
	
	public static boolean isNativeAdEnabled() {
		String enableAd = PrefsUtils.getAppInfo("enable_ad");
		String enableBannerAd = PrefsUtils.getAppInfo("enable_native_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1") && !TextUtils.isEmpty(enableBannerAd) && enableBannerAd.equals("1");
	}
	
	public static boolean isWordDetailAdEnabled() {
		String enableAd = PrefsUtils.getAppInfo("enable_ad");
		String enableAdInDetail = PrefsUtils.getAppInfo("enable_word_detail_ad");
		return !TextUtils.isEmpty(enableAd) && enableAd.equals("1") && !TextUtils.isEmpty(enableAdInDetail) && enableAdInDetail.equals("1");
	}
	
	
	/**
	 * Both times are in milliseconds. With the default of 600 seconds, a gap of 700000 ms counts
	 * as elapsed and a gap of 500000 ms does not.
	 */
	public static boolean isIntervalElapsed(long presentTime, long startTime){
		return (presentTime - startTime) >= getBackgroundDisplayTime();
	}
	
	/**
	 * The stored value is in seconds and is returned in milliseconds. A missing value gives 600,
	 * so 600000 is returned. An unparseable value is reported and also gives 600000.
	 */
	public static int getBackgroundDisplayTime() {
		String bgDisplayTime = PrefsUtils.getAppInfo("switch_bacdground_displaytime");
		int bgDisplayTimeInt = 600;
		if (!TextUtils.isEmpty(bgDisplayTime)) {
			try {
				bgDisplayTimeInt = Integer.valueOf(bgDisplayTime);
			} catch (Exception e) {
				Analytics.reportError(WordApplication.appContext, e);
			}
		}
		return bgDisplayTimeInt * 1000;
	}
	
	/**
	 * Overwrites the stored points rather than adding to them, and stamps the hashed current date
	 * next to them.
	 */
	public static void addPoints(int points){
		PrefsUtils.putAppInfoInt("jifen", points);
		String target_salt_time = hashWithSalt(DateUtils.getCurrentDate());
		PrefsUtils.putAppInfo("jifen_time", target_salt_time);
	}
	
	/**
	 * Appends a fixed salt before taking the MD5 hex digest, so equal inputs give equal hashes
	 * that can be compared with a stored one.
	 */
	public static String hashWithSalt(String origin){
		String hashValue = Md5Utils.md5Hex(origin + "YOUR_SALT");
		if(TextUtils.isEmpty(hashValue)){
			hashValue = "haha";
		}
		return hashValue;
	}

	public static String getPointsTime() {
		String jifenTime = PrefsUtils.getAppInfo("jifen_time");
		return jifenTime;
	}
	
	public static int getPoints() {
		return PrefsUtils.getAppInfoInt("jifen");
	}
	
	/**
	 * Stores zero points, which also refreshes the hashed date stamp.
	 */
	public static void resetPoints() {
		addPoints(0);
	}

	/**
	 * Turns off every check that requires the master "enable_ad" key.
	 */
	public static void disableAd() {
		PrefsUtils.putAppInfo("enable_ad", "0");
	}

	
    /**
     * Returns 30 when no app info has been loaded; otherwise the server count is scaled by
     * parseVCount.
     */
    public static int getWordLimit() {
    	AppInfo info = WordApplication.appInfo;
    	if (info != null) {
    		return parseVCount(info.getV_count());
    	}
    	return 30;
    }
    
    /**
     * Hashes an empty string when no app info is loaded, so a salted hash is returned either way.
     */
    public static String getNewSTimeHash() {
    	String newSTime ;
    	AppInfo info = WordApplication.appInfo;
    	if (info != null) {
    		newSTime = info.getS_time_new();
    	} else {
    		newSTime = "";
    	}
    	
    	return hashWithSalt(newSTime);
    }
    
    
    /**
     * Multiplies the parsed count by ten, so "5" gives 50. An empty or unparseable value keeps the
     * default of 3, which gives 30.
     */
    static int parseVCount(String vCountStr) {
		int vCountTmp = 3;
		if (!TextUtils.isEmpty(vCountStr)) {
			try {
				vCountTmp = Integer.valueOf(vCountStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vCountTmp * 10;
	}
    
    public static void processList(ArrayList list) {
    }

    public static void prepare() {
    }
    
    
    
}
