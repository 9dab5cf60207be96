/*
 * Checks how a word's sound plays from the word list. The first tap shows a loading toast,
 * downloads the sound to AppUtils.getWordAudioPath, and plays from that file; later taps play the
 * file again with no new toast. When no file exists and there is no network, TextToSpeech speaks
 * the word instead. The helpers open, list, row and played come from WordStudyTest; played
 * collects the data sources given to the player.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.selrevan.cet4word.AppTest;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import static com.selrevan.cet4word.WordStudyTest.list;
import static com.selrevan.cet4word.WordStudyTest.open;
import static com.selrevan.cet4word.WordStudyTest.played;
import static com.selrevan.cet4word.WordStudyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TtsSpeakerTest extends AppTest {

    private static View speakButton() throws Exception {
        // Deleting the stored file makes the first tap take the download path.
        new File(AppUtils.getWordAudioPath("abandon")).delete();
        return row(list(open(WordListActivity.class, "csjword://wordlist"), R.id.wordlistview), "abandon").findViewById(R.id.playAudio);
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Fires the instance's stored init listener with SUCCESS, then reads the last text it
        // spoke.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void wordSoundIsDownloadedOnceThenPlayedFromItsFile() throws Exception {
        List<DataSource> played = played();
        View speak = speakButton();
        speak.performClick();
        assertEquals("正在加载语音...", ShadowToast.getTextOfLatestToast());
        // Played is filled asynchronously after the download, so the test waits for it.
        waitUntil(() -> !played.isEmpty());
        DataSource stored = DataSource.toDataSource(AppUtils.getWordAudioPath("abandon"));
        assertEquals(stored, played.get(0));
        int toasts = ShadowToast.shownToastCount();
        // The second tap is checked at once, with no wait: the stored file plays directly and the
        // toast count stays the same.
        speak.performClick();
        assertEquals(stored, played.get(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void textToSpeechSpeaksWhatNoFileHolds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No sound file exists for "zzyzx", so it is spoken by TextToSpeech.
        TtsSpeaker.getInstance().speak(context, "zzyzx");
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        assertEquals("zzyzx", spoken());
        // Kept to check that it is shut down once the next speech creates another instance.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();

        List<DataSource> played = played();
        View speak = speakButton();
        // With no active network and the file deleted, the tap cannot download, so the word goes
        // to TextToSpeech and nothing is played.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        speak.performClick();
        assertEquals("abandon", spoken());
        assertTrue(played.isEmpty());
        assertTrue(shadowOf(first).isShutdown());
    }
}
