/*
 * Drives the launcher screen under Robolectric. On first launch a consent dialog appears: its link
 * opens the in-app web view, and its ok button stores the privacy flag as "1" and then starts the
 * tab screen. A stored flag skips the dialog, and cancel finishes the launcher without starting
 * anything. A third test waits for start-up work to fill the app info and today's sentence, then
 * checks the settings it stored. The tests share state through PrefsUtils, WordApplication.appInfo
 * and SentenceDao, so each sets the privacy flag it needs before launching.
 */
package com.selrevan.cet4word;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DateUtils;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplanActivityTest extends AppTest {

    /**
     * Resolves the package's launcher intent and asserts that it names SplanActivity, which checks
     * the manifest wiring too. It then builds the activity through create, start and resume with
     * that intent.
     */
    private SplanActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplanActivity.class, intent).setup().get();
    }

    /**
     * The next screen starts only after background work, so this polls with peek, which leaves the
     * intent queued, then takes it with get, which removes it; waitUntil comes from AppTest.
     */
    private Intent waitForMain(final SplanActivity splash) throws Exception {
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensTheMainTabs() throws Exception {
        SplanActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog is open, so consent gates the move to the tab
        // screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The dialog text carries a link span; clicking the first one must start an intent that
        // resolves to the in-app web view activity.
        TextView content = dialog.findViewById(R.id.content);
        ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].onClick(content);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(WordWebViewActivity.class.getName(), splash.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        dialog.findViewById(R.id.ok).performClick();
        // Pressing ok stores the flag as the string "1" before the tab screen starts.
        assertEquals("1", PrefsUtils.getAppInfo("user_privacy"));

        Intent main = waitForMain(splash);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The launcher finishes once it has handed off to the tab screen.
        assertTrue(splash.isFinishing());
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        // Three pages in the tab pager and the home page's repeat button show that the tab screen
        // was fully set up from the started intent.
        assertEquals(3, ((ViewPager) tabs.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(tabs.findViewById(R.id.start_repeat_word));
    }

    @Test
    public void laterLaunchSkipsTheDialogAndRefusalCloses() throws Exception {
        // A stored "1" counts as consent already given, so no dialog is shown.
        PrefsUtils.putAppInfo("user_privacy", "1");
        SplanActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainTabActivity.class.getName(), waitForMain(splash).getComponent().getClassName());

        // Clearing the flag brings the dialog back. Cancel then finishes the launcher, starts
        // nothing, and leaves a value that parseBoolFlag reads as false.
        PrefsUtils.putAppInfo("user_privacy", "");
        splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(PrefsUtils.parseBoolFlag(PrefsUtils.getAppInfo("user_privacy")));
    }

    /**
     * Against the server stand-in: the daily sentences and the app settings are stored.
     */
    @Test
    public void startStoresTheDailySentenceAndTheServersSwitches() throws Exception {
        PrefsUtils.putAppInfo("user_privacy", "1");
        // appInfo is cleared so the wait below can tell when start-up has loaded it again. It is
        // cleared again at the end because the field is static and seen by other tests.
        WordApplication.appInfo = null;
        SplanActivity splash = launch();
        // The app info and today's sentence record are both filled in the background, so the test
        // waits for both before checking.
        waitUntil(() -> WordApplication.appInfo != null && SentenceDao.getInstance().findDs(DateUtils.getTodayDate()) != null);
        assertNotNull(SentenceDao.getInstance().findDs(DateUtils.getTodayDate()).getContent());
        assertNotNull(SentenceDao.getInstance().getWbArticle());
        // The server's settings are copied into PrefsUtils under the keys the server uses.
        assertEquals("600", PrefsUtils.getAppInfo("switch_bacdground_displaytime"));
        assertEquals("0", PrefsUtils.getAppInfo("enable_ad"));
        assertEquals(MainTabActivity.class.getName(), waitForMain(splash).getComponent().getClassName());
        WordApplication.appInfo = null;
    }
}
