/*
 * Checks the values AppConfig derives from PrefsUtils app info and WordApplication.appInfo: the ad
 * switches, the background display interval, stored points with their date hash, and the word
 * limit.
 */
package unnamed;

import com.google.gson.Gson;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void adSwitchesNeedTheGlobalSwitchAndTheirOwn() {
        assertFalse(AppConfig.isAdEnabled());
        PrefsUtils.putAppInfo("enable_banner_ad", "1");
        // The banner switch alone is not enough; enable_ad must also be "1".
        assertFalse(AppConfig.isBannerAdEnabled());
        PrefsUtils.putAppInfo("enable_ad", "1");
        assertTrue(AppConfig.isAdEnabled());
        assertTrue(AppConfig.isBannerAdEnabled());
        // The native ad switch was never set, so it stays off even with the global switch on.
        assertFalse(AppConfig.isNativeAdEnabled());
        // After disableAd the banner check fails again, although its own switch is still set.
        AppConfig.disableAd();
        assertFalse(AppConfig.isBannerAdEnabled());
    }

    @Test
    public void backgroundIntervalDefaultsToTenMinutes() {
        assertEquals(600000, AppConfig.getBackgroundDisplayTime());
        // With last = 1000: 600999 - 1000 = 599999 is not yet elapsed, and 601000 - 1000 = 600000
        // is, so the bound is inclusive.
        assertFalse(AppConfig.isIntervalElapsed(1000 + 599999, 1000));
        assertTrue(AppConfig.isIntervalElapsed(1000 + 600000, 1000));
        PrefsUtils.putAppInfo("switch_bacdground_displaytime", "5");
        // The stored value "5" gives 5000 ms; the non-numeric "x" falls back to the 600000
        // default.
        assertEquals(5000, AppConfig.getBackgroundDisplayTime());
        PrefsUtils.putAppInfo("switch_bacdground_displaytime", "x");
        assertEquals(600000, AppConfig.getBackgroundDisplayTime());
    }

    @Test
    public void pointsAreStampedWithTodaysHash() {
        AppConfig.addPoints(40);
        assertEquals(40, AppConfig.getPoints());
        // The points time is expected to equal hashWithSalt applied to today's date string.
        assertEquals(AppConfig.hashWithSalt(DateUtils.getCurrentDate()), AppConfig.getPointsTime());
        AppConfig.resetPoints();
        assertEquals(0, AppConfig.getPoints());
    }

    @Test
    public void wordLimitComesFromTheServerCount() {
        WordApplication.appInfo = null;
        // With no app info the limit is 30; v_count "5" gives 50, and the non-numeric "many" falls
        // back to 30.
        assertEquals(30, AppConfig.getWordLimit());
        WordApplication.appInfo = new Gson().fromJson("{\"v_count\":\"5\"}", AppInfo.class);
        assertEquals(50, AppConfig.getWordLimit());
        WordApplication.appInfo = new Gson().fromJson("{\"v_count\":\"many\"}", AppInfo.class);
        assertEquals(30, AppConfig.getWordLimit());
        WordApplication.appInfo = null;
    }
}
