/*
 * Each test starts with ads on and two daily sentences stored, dated 2026-01-01 and 2026-01-02. It
 * then checks the list, which shows the newer first, and the cards DsDetailActivity pages through:
 * their texts, copy, screenshot, share and pronunciation. openCard builds the screen, waits for
 * the pager adapter, forces a layout pass and returns the first card, leaving detail and pager set
 * for the assertions. Waiting uses idleUntil and text reading uses shown, both from UrlListsTest.
 * The expected strings list texts in page order, each ended by |.
 */
package com.selrevan.cet4word;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selrevan.cet4word.model.DsWarp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPaths;
import unnamed.AppUtils;
import unnamed.PrefsUtils;
import unnamed.ResourceDownloader.ResourceType;
import unnamed.SentenceDao;

import static com.selrevan.cet4word.UrlListsTest.idleUntil;
import static com.selrevan.cet4word.UrlListsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily sentences SplanActivity stores: their list and their cards.
 */
public class DsDetailActivityTest extends AppTest {
    /**
     * Audio address of the 2026-01-02 sentence, the one on the first card; it also locates that
     * card's stored audio file.
     */
    static final String TTS = "https://data.wordapp.example/word_data/ds/3.wav";

    /**
     * Set by openCard for the test that called it.
     */
    DsDetailActivity detail;
    ViewPager pager;

    @Before
    public void storeSentences() {
        // Ad and native-ad flags are on, so the screens build with their ad slots.
        PrefsUtils.putAppInfo("enable_ad", "1");
        PrefsUtils.putAppInfo("enable_native_ad", "1");
        // Gson's default parsing accepts the unquoted names and single-quoted values used here.
        SentenceDao.getInstance().saveDailySentence(new Gson().fromJson("{dsArrayList:["
                + "{content:'Little by little.',note:'积少成多。',translation:'一点一点地。',dateline:'2026-01-01',"
                + "picture2:'https://app.wordapp.example/api/resourse/picture.jpg',tts:'https://data.wordapp.example/word_data/ds/2.wav'},"
                + "{content:'Practice makes perfect.',note:'熟能生巧。',translation:'反复练习。',dateline:'2026-01-02',"
                + "picture2:'https://app.wordapp.example/api/resourse/picture.jpg',tts:'" + TTS + "'}]}", DsWarp.class));
    }

    /** The first card, opened as DsDetailActivity is. */
    View openCard(Intent intent) throws Exception {
        detail = Robolectric.buildActivity(DsDetailActivity.class, intent).setup().get();
        pager = detail.findViewById(R.id.viewPager);
        // Waits until the pager has its adapter before laying it out.
        idleUntil(() -> pager.getAdapter() != null);
        // a layout pass at the pager's own size, as the screen's next frame gives it
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        // Exact specs at the pager's current size make it lay out its pages, so child 0 is a real
        // card.
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        // Child 0 is the 2026-01-02 card.
        return pager.getChildAt(0);
    }

    @Test
    public void storedSentencesListAndOpenAsCards() throws Exception {
        DSListActivity list = Robolectric.buildActivity(DSListActivity.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        // The list is ordered newest first.
        idleUntil(() -> shown(rows, R.id.ds_content).equals("Practice makes perfect.|Little by little.|"));
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DsDetailActivity.class.getName(), open.getComponent().getClassName());

        View card = openCard(open);
        // Page counters and texts run 2026-01-02 then 2026-01-01 across both pages.
        assertEquals("1/2|2/2|", shown(pager, R.id.curr_flag));
        assertEquals("Practice makes perfect.|Little by little.|", shown(pager, R.id.sentenceEng));
        assertEquals("熟能生巧。|积少成多。|", shown(pager, R.id.sentenceChn));
        assertEquals("反复练习。|一点一点地。|", shown(pager, R.id.translation));
        assertEquals("2026-01-02|2026-01-01|", shown(pager, R.id.date));
        // The card picture loads from the network, so the test waits for a drawable.
        idleUntil(() -> ((ImageView) card.findViewById(R.id.dsImg)).getDrawable() != null);

        card.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the English and Chinese texts with a single space.
        assertEquals("Practice makes perfect. 熟能生巧。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenshotSavesTheCardAndOpensItShareOffersItsImage() throws Exception {
        // Mounted external storage lets the screenshot be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View card = openCard(new Intent(RuntimeEnvironment.getApplication(), DsDetailActivity.class));
        // The file is named from the first card's dateline; deleting it first makes the length
        // check prove a fresh write.
        File saved = new File(AppPaths.dailySentenceDir + "/2026-01-02.png");
        saved.delete();
        card.findViewById(R.id.jietu).performClick();
        assertEquals("图片已保存到:" + AppPaths.dailySentenceDir + "/2026-01-02.png", ShadowToast.getTextOfLatestToast());
        // The image viewer starts only after queued work runs, so the test waits for it.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " image/* " + saved.getPath(), image.getAction() + " " + image.getType() + " " + image.getData().getPath());
        assertTrue(saved.length() > 0);

        // Sharing writes its own copy into the cache directory, which is deleted first for the
        // same reason.
        File shared = new File(AppPaths.cacheDir + "/2026-01-02.png");
        shared.delete();
        card.findViewById(R.id.share).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.sharewx));
        assertTrue(shared.length() > 0);
    }

    /**
     * 发音 plays the stored audio, else downloads and plays it, else (offline) speaks the sentence.
     */
    @Test
    public void pronounceUsesStoredAudioElseDownloadsElseSpeaks() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every source the player is given and reports each as 1000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        View button = openCard(new Intent(RuntimeEnvironment.getApplication(), DsDetailActivity.class)).findViewById(R.id.showPhoneTic);
        String stored = AppUtils.getAudioPath(TTS, ResourceType.DalilySentence);
        // With no stored file, the first click must download: a loading toast, then playback of
        // the downloaded file.
        new File(stored).delete();
        button.performClick();
        assertEquals("正在加载语音...", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> !played.isEmpty());
        assertEquals(DataSource.toDataSource(stored), played.get(0));
        assertTrue(new File(stored).length() > 0);

        ShadowToast.reset();
        // The second click plays the stored file at once, with no toast.
        button.performClick();
        assertEquals(2, played.size());
        assertEquals(DataSource.toDataSource(stored), played.get(1));
        assertEquals(0, ShadowToast.shownToastCount());

        new File(stored).delete();
        // With the file gone and no active network, the third click speaks the English text
        // instead.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never initialises the engine by itself, so the test reports success by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Practice makes perfect.", shadowOf(tts).getLastSpokenText());
        // The player got no third source.
        assertEquals(2, played.size());
    }
}
