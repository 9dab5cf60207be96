/*
 * Static storage paths under the csj folder of external storage, plus the QQ app id, chosen by
 * whether AppConfig reports the new ad mode.
 */
package unnamed;

import android.os.Environment;

public class AppPaths {

	/**
	 * Unlike dailySentenceDir, this path has no trailing slash, so a join must add one.
	 */
	public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/csj/cache";
	public static String dailySentenceDir =  Environment.getExternalStorageDirectory().getPath()+"/csj/dailysentence/";
	public static String apiCachePath = "/apicache/";
	
	
	public static String getTencentAppId(){
		return AppConfig.isNewAdEnabled() ? "YOUR_QQ_APP_ID_1" : "YOUR_QQ_APP_ID_2";
	}
	
	
}
