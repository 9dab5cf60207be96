/*
 * Drives the app's word-study screens under Robolectric as a user would: the home tab, the word
 * lists, the new-word book, search, the detail pager, repeat mode, the web page, and the phrase,
 * sentence and essay lists. The static helpers build the next screen from whatever intent the last
 * one started. They also synthesise touches on the root view while advancing the main looper, and
 * find rows and pager pages by the English word they show. Checks read back what the screens wrote
 * through the SentenceDao singleton and PrefsUtils. So a test that seeds preferences or the static
 * word list must do so before it builds the activity that reads them.
 */
package com.selrevan.cet4word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DecorToolbar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevan.cet4word.model.AppInfo;
import com.selrevan.cet4word.model.DuanYu;
import com.selrevan.cet4word.model.Index;
import com.selrevan.cet4word.model.ShareInfo;
import com.selrevan.cet4word.model.Word;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.PlayOrder;
import unnamed.PrefsUtils;
import unnamed.SentenceDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps every row a test looks for attached, since row() and page() only search
 * views that are currently laid out.
 */
@Config(qualifiers = "h1400dp")
public class WordStudyTest extends AppTest {

    /**
     * Used to read words back by id after the screens have changed their flags and notes.
     */
    static SentenceDao dao() {
        return SentenceDao.getInstance();
    }

    /** Starts the screen asked for; csjword:// routes resolve through the manifest. */
    static Activity follow(Activity from) throws Exception {
        // Taking the intent removes it from the queue, so each call moves on to the next started
        // activity; it throws if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The screen gets the very intent that was sent, extras and data included, and is taken
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    public static Activity open(Class<? extends Activity> type, String uri) {
        // Without a URI the screen gets a bare intent, as from the launcher; otherwise it gets a
        // VIEW intent whose data carries the screen's options.
        return Robolectric.buildActivity(type, uri == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /** A finger on the view's middle, moved by dx, dy over the time held. */
    static void touch(View view, float dx, float dy, long held) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The start is offset by half the movement so the gesture is centred on the view; a 100 px
        // wide view at x 0 swiped by dx -250 starts at 175 and ends at -75.
        float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 2f - dy / 2;
        long down = SystemClock.uptimeMillis();
        // Events go to the root so the normal hit testing picks the target, just as a finger
        // would.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five steps, each after the looper clock advances held/5 ms, keep event times and the
        // clock in step: with held 1000 the finger rests well past the platform long-press
        // timeout, while a 100 ms swipe moves dx/5 every 20 ms.
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held / 5));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + held * i / 5, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + held, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets the click, fling and scroll work the views posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void tap(View view) {
        // No movement and 50 ms down make a plain click, short of a long press.
        touch(view, 0, 0, 50);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static AbsListView list(Activity activity, int id) throws Exception {
        AbsListView list = activity.findViewById(id);
        // Lists are filled asynchronously, so the adapter is awaited first; the extra 100 ms lets
        // the rows be laid out before row() reads them.
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    public static View row(AbsListView list, String english) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter item first-visible plus i; items are cast to Word, so the
            // adapter must hold Word objects.
            if (((Word) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getEnglish().equals(english)) {
                return list.getChildAt(i);
            }
        }
        // A word that exists but is scrolled off screen fails here too.
        throw new AssertionError("no row " + english);
    }

    static View page(ViewPager pager, String english) {
        // ViewPager keeps only the current page and its neighbours as children, not in page order,
        // so pages are matched by their shown word.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.wordEnglish).equals(english)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + english);
    }

    /** What the open share sheet hands on (its Weibo choice). */
    static ShareInfo shared(Activity activity) {
        // Must be called while the share sheet is the latest dialog; the click starts an activity
        // carrying the ShareInfo as a serializable extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.sharewb).performClick();
        return (ShareInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("shareinfo");
    }

    static void note(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputEditText)).setText(text);
        // Null presses cancel; anything else, the empty string included, confirms.
        dialog.findViewById(text == null ? R.id.cancel : R.id.ok).performClick();
    }

    public static List<DataSource> played() {
        List<DataSource> played = new ArrayList<>();
        // Each data source a media player asks about is recorded and reported as 100 ms long with
        // no preparation delay; the returned list keeps filling as playback goes on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return played;
    }

    /**
     * An earlier day saved 5 words and today 3 words with 125, so today shows 3 words and 2
     * minutes, while the completed total adds both days to 8.
     */
    @Test
    public void homeTabOpensEachShortcutAndShowsTodaysStudy() throws Exception {
        PrefsUtils.saveStudyProgress(RuntimeEnvironment.getApplication(), "2020-01-01", 5, 60);
        PrefsUtils.saveStudyProgress(RuntimeEnvironment.getApplication(), DateUtils.getDateKey(), 3, 125);
        // The exam date ten days on is read from the app-wide info while the home screen is set
        // up, then cleared so later tests don't inherit it.
        WordApplication.appInfo = new Gson().fromJson("{\"kaoshi_shijian\":\"" + LocalDate.parse(DateUtils.getTodayDate()).plusDays(10) + "\"}", AppInfo.class);
        Activity main = open(MainTabActivity.class, null);
        WordApplication.appInfo = null;
        waitUntil(() -> text(main, R.id.todayStudyWordCount).equals("3个"));
        assertEquals("2分钟", text(main, R.id.todayStudyTimeCount));
        assertEquals("10天", text(main, R.id.daojishi));
        assertEquals("已完成8个", text(main, R.id.curr_postion));

        GridView grid = main.findViewById(R.id.gridView);
        // The nine grid cells in order and the screen each must start; cells 0, 1 and 3 all lead
        // to the word list.
        String[] targets = {"WordList", "WordList", "Index", "WordList", "CeShi", "ZhongyinCeShi", "CommonGirdView", "Cuoti", "ShengciTest"};
        for (int i = 0; i < targets.length; i++) {
            // follow() removes each started intent, so every pass checks its own cell.
            grid.performItemClick(null, i, 0);
            assertEquals(targets[i] + "Activity", follow(main).getLocalClassName());
        }
        main.findViewById(R.id.checkin).performClick();
        // The check-in button opened the share sheet; its title joins today's word count and
        // minutes.
        ShareInfo shared = shared(main);
        assertEquals("我今天学习了3个单词,今天学习了2分钟", shared.getTitle());
    }

    /** The shown tab's toolbar is the action bar, so the home tab carries the search button. */
    @Test
    public void shownTabHoldsTheActionBarAndItsSearchButton() throws Exception {
        MainTabActivity main = (MainTabActivity) open(MainTabActivity.class, null);
        // Fragment 0 is the home tab; actionBar() yields the toolbar the support action bar
        // currently wraps.
        Toolbar home = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.toolbar);
        assertSame(home, actionBar(main));
        // Switching tabs must hand the action bar to the listening tab's toolbar, and switching
        // back must return it.
        main.findViewById(R.id.tab_listener).performClick();
        assertSame(main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.toolbar), actionBar(main));
        main.findViewById(R.id.tab_word).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the menu is filled on the next frame
        assertSame(home, actionBar(main));
        // Triggering the search item through the menu, not through a view, starts search.
        home.getMenu().performIdentifierAction(R.id.ab_search, 0);
        assertEquals("SearchActivity", follow(main).getLocalClassName());
    }

    static View actionBar(MainTabActivity main) {
        // Reads the support action bar's private toolbar wrapper by reflection, so it depends on
        // that field's name in the support library.
        return ((DecorToolbar) ReflectionHelpers.getField(main.getSupportActionBar(), "mDecorToolbar")).getViewGroup();
    }

    @Test
    public void wordListRowOpensTheDetailAndTakesBackItsPosition() throws Exception {
        Activity words = open(WordListActivity.class, "csjword://wordlist");
        AbsListView list = list(words, R.id.wordlistview);
        // Each row shows the word's first example, numbered from 1.
        assertEquals("1.They had to abandon the car in the snow.", text(row(list, "abandon"), R.id.exampleEnglishText));

        // A tap on the second row's Chinese starts the detail for a result, at zero-based position
        // 1 in full-list order.
        tap(row(list, "ability").findViewById(R.id.chineseText));
        Intent intent = shadowOf(words).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("postion", -1));
        assertEquals(PlayOrder.ALL, intent.getSerializableExtra("dataType"));
        Activity detail = Robolectric.buildActivity(SentenceDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The counter is one-based, so position 1 shows 2.
        assertEquals("2", text(detail, R.id.curr_postion));
        // A 250 px swipe to the left turns to the next page, and the new zero-based index 2 is
        // saved under the full-list key.
        touch(pager, -250, 0, 100);
        assertEquals("3", text(detail, R.id.curr_postion));
        assertEquals(2, PrefsUtils.getUserInt(detail, "all_name-"));
        // Back on the third page returns its position, and delivering that result scrolls the list
        // so abnormal, index 2, comes first.
        page(pager, "abnormal").findViewById(R.id.back).performClick();
        shadowOf(words).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getFirstVisiblePosition());
        // The example-sentence button links to the sentence list (type 4) for that word.
        row(list, "abnormal").findViewById(R.id.word_liju).performClick();
        assertEquals("csjword://commonlist?list_type=4&list_word=abnormal", follow(words).getIntent().getDataString());
    }

    @Test
    public void newWordBookKeepsFlagAndNoteAndItsListDeletes() throws Exception {
        AbsListView list = list(open(WordListActivity.class, "csjword://wordlist"), R.id.wordlistview);
        // Three words are favourited: one with a note, one with the dialog cancelled, one with an
        // empty note; all three get flagged and only the first keeps text.
        row(list, "abandon").findViewById(R.id.word_fav).performClick();
        note("give up");
        row(list, "ability").findViewById(R.id.word_fav).performClick();
        note(null);
        row(list, "abnormal").findViewById(R.id.word_fav).performClick();
        note("");
        assertEquals("give up", dao().getWord(1).getBeizhu());
        assertEquals("", dao().getWord(2).getBeizhu() + dao().getWord(3).getBeizhu());
        assertTrue(dao().getWord(1).isShengci() && dao().getWord(2).isShengci() && dao().getWord(3).isShengci());

        Activity book = open(WordListActivity.class, "csjword://wordlist?shengci=true");
        AbsListView bookList = list(book, R.id.wordlistview);
        // The shengci=true link shows only flagged words, with the note prefixed and the button
        // relabelled as delete.
        assertEquals(3, bookList.getCount());
        assertEquals("备注：give up", text(row(bookList, "abandon"), R.id.beizhu));
        assertEquals("删除", text(row(bookList, "abandon"), R.id.word_fav));
        // A one-second hold on ability enters delete mode, which shows the delete box on every
        // row; abnormal is then tapped in that mode.
        touch(row(bookList, "ability").findViewById(R.id.chineseText), 0, 0, 1000);
        assertEquals(View.VISIBLE, row(bookList, "abandon").findViewById(R.id.del_word).getVisibility());
        tap(row(bookList, "abnormal").findViewById(R.id.chineseText));
        // With words picked, back does not finish the book; the two picked words lose their flag
        // and only abandon stays listed.
        book.onBackPressed();
        assertFalse(book.isFinishing());
        assertEquals(1, bookList.getCount());
        assertFalse(dao().getWord(2).isShengci() || dao().getWord(3).isShengci());

        // The first list's row, still attached, toggles the flag off again, and the note is
        // cleared with it.
        row(list, "abandon").findViewById(R.id.word_fav).performClick();
        assertFalse(dao().getWord(1).isShengci());
        assertEquals("", dao().getWord(1).getBeizhu());
    }

    @Test
    public void wordListsKeepToTheLetterRangeAndTheStoredRandomOrder() throws Exception {
        // Index A from 3 to 5 is inclusive at both ends: three words, starting with the third,
        // abnormal.
        Intent range = new Intent().putExtra("index", new Index("A", 3, 5));
        AbsListView part = list(Robolectric.buildActivity(WordListActivity.class, range).setup().get(), R.id.wordlistview);
        assertEquals(3, part.getCount());
        assertEquals("abnormal", ((Word) part.getItemAtPosition(0)).getEnglish());
        AbsListView random = list(open(WordListActivity.class, "csjword://wordlist?random=true"), R.id.wordlistview);
        // The random list holds 40 words in the order the dao stores for random ids 1 to 40.
        assertEquals(40, random.getCount());
        for (int i = 0; i < 40; i++) {
            assertEquals(dao().getRandomWordId(i + 1), ((Word) random.getItemAtPosition(i)).get_id());
        }
    }

    @Test
    public void indexLetterOpensItsWordListOrTheSpellingTest() throws Exception {
        Activity index = open(IndexActivity.class, "csjword://index");
        // The first letter cell opens the word list for A, titled with the letter.
        tap(list(index, R.id.gridView).getChildAt(0));
        Activity letter = follow(index);
        assertEquals("A", text(letter, R.id.title));
        assertEquals(40, list(letter, R.id.wordlistview).getCount());

        // Coming from the spelling test, a letter cell starts SpellTestActivity directly with that
        // letter's Index instead.
        Activity spell = open(IndexActivity.class, "csjword://index?from=spelltest");
        tap(list(spell, R.id.gridView).getChildAt(1));
        Intent intent = shadowOf(spell).getNextStartedActivity();
        assertEquals(SpellTestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("B", ((Index) intent.getSerializableExtra("index")).getZimu());
    }

    @Test
    public void toolbarSearchFiltersWordsAndOpensTheDetail() throws Exception {
        Activity words = open(WordListActivity.class, "csjword://wordlist");
        tap(words.findViewById(R.id.ab_search));
        Activity search = follow(words);
        AbsListView list = list(search, R.id.listview);
        assertEquals(40, list.getCount());
        EditText query = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        query.setText("ABS");
        // Matching is case-sensitive: ABS finds nothing while abs finds four words.
        waitUntil(() -> list.getAdapter().getCount() == 0);
        query.setText("abs");
        waitUntil(() -> list.getAdapter().getCount() == 4);
        tap(row(list, "absorb"));
        // The detail is started after a delay, so the test waits for the intent before following
        // it.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity detail = follow(search);
        assertEquals("vt. 吸收；使专心", text(page(detail.findViewById(R.id.viewPager), "absorb"), R.id.wordChinese));
        // Opened from search, the pager holds only the chosen word.
        assertEquals("1", text(detail, R.id.total_postion));
    }

    @Test
    public void detailPagesFollowTheSettings() throws Exception {
        // Sources are recorded from before the screen starts, so its first playback is caught.
        List<DataSource> played = played();
        // The settings show Chinese under the examples, speak each word, and turn pages on a timer
        // of 2.
        PrefsUtils.putAppInfo("word_detail_show_chinese", "1");
        PrefsUtils.putAppInfo("word_auto_speed", "1");
        PrefsUtils.putAppInfo("worddetail_auto", "2");
        // The detail pages through the static list WordListActivity keeps; INDEX order with letter
        // A saves the position under the letter's key.
        WordListActivity.currentWordList = new ArrayList<>(Arrays.asList(dao().getWord(1), dao().getWord(2), dao().getWord(3)));
        Intent intent = new Intent().putExtra("postion", 0).putExtra("dataType", PlayOrder.INDEX).putExtra("index", new Index("A", 1, 3));
        Activity detail = Robolectric.buildActivity(SentenceDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, page(pager, "abandon").findViewById(R.id.sentenceChinese1).getVisibility());
        // 2100 ms is just past one turn with the timer at 2, so the pager is on item 1 and that
        // index is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, PrefsUtils.getUserInt(detail, "all_index_name-A"));
        // Each word shown so far, abandon and then ability, has had its audio played.
        waitUntil(() -> played.size() == 2);
        assertTrue(played.contains(DataSource.toDataSource(AppUtils.getWordAudioPath("ability"))));
        // Four more seconds would allow two turns, but the pager stops at item 2, the last of the
        // three words.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void detailButtonsMarkTheWordAndShareThePage() throws Exception {
        // Mounted storage lets the share image be written to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("word", dao().getWord(2));
        Activity detail = Robolectric.buildActivity(SentenceDetailActivity.class, intent).setup().get();
        View page = page(detail.findViewById(R.id.viewPager), "ability");
        // Without the show-Chinese setting the meaning starts hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.wordChinese).getVisibility());
        // Not known flags the word; known clears the flag.
        page.findViewById(R.id.burenshi).performClick();
        assertTrue(dao().getWord(2).isShengci());
        page.findViewById(R.id.renshi).performClick();
        assertFalse(dao().getWord(2).isShengci());
        // Favouriting with a note sets both the note and the flag, and shows the note on the page.
        page.findViewById(R.id.word_fav).performClick();
        Dialog noteDialog = ShadowDialog.getLatestDialog();
        note("skill");
        assertEquals("备注：skill", text(page, R.id.beizhu));
        assertEquals("skill", dao().getWord(2).getBeizhu());
        assertTrue(dao().getWord(2).isShengci());

        page.findViewById(R.id.share).performClick();
        // The share sheet is a new dialog, awaited until it replaces the note dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != noteDialog);
        ShareInfo shared = shared(detail);
        assertEquals("每日单词：ability n. 能力；才能", shared.getTitle());
        // The shared image is named after the word and must not be empty.
        assertTrue(shared.getShareFile().endsWith("/ability.png") && new File(shared.getShareFile()).length() > 0);
    }

    @Test
    public void repeatWordRevealsMarksAndResumesWhereItStopped() throws Exception {
        Activity main = open(MainTabActivity.class, null);
        // Repeat mode starts from the home tab at the first word, with the meaning hidden until
        // the tips area is tapped.
        main.findViewById(R.id.start_repeat_word).performClick();
        Activity repeat = follow(main);
        waitUntil(() -> text(repeat, R.id.wordEnglish).equals("abandon"));
        assertEquals(View.GONE, repeat.findViewById(R.id.wordChinese).getVisibility());
        repeat.findViewById(R.id.repeat_lay_tips).performClick();
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.wordChinese).getVisibility());
        // Not known flags abandon and moves on to ability, at position 2.
        repeat.findViewById(R.id.burenshi).performClick();
        assertTrue(dao().getWord(1).isShengci());
        waitUntil(() -> text(repeat, R.id.wordEnglish).equals("ability"));
        assertEquals("2", text(repeat, R.id.wordpostion));
        repeat.findViewById(R.id.repeat_lay_tips).performClick();
        repeat.findViewById(R.id.renshi).performClick();
        waitUntil(() -> text(repeat, R.id.wordpostion).equals("3"));
        // Leaving after two answers saves 2 as today's count.
        repeat.findViewById(R.id.back).performClick();
        assertEquals(2, PrefsUtils.getStudyFirstValue(repeat, DateUtils.getDateKey()));

        // A fresh repeat screen resumes at position 3, and the home tab reports the 2 words.
        Activity again = open(RepeatWordActivity.class, null);
        waitUntil(() -> text(again, R.id.wordpostion).equals("3"));
        assertEquals("abnormal", text(again, R.id.wordEnglish));
        Activity home = open(MainTabActivity.class, null);
        waitUntil(() -> text(home, R.id.todayStudyWordCount).equals("2个"));
    }

    @Test
    public void detailKnownButtonsSetTheFavouriteButton() throws Exception {
        Intent intent = new Intent().putExtra("word", dao().getWord(2));
        View page = page(Robolectric.buildActivity(SentenceDetailActivity.class, intent).setup().get().findViewById(R.id.viewPager), "ability");
        // Once the word is marked not known, the favourite button turns into delete, and pressing
        // it clears the flag.
        page.findViewById(R.id.burenshi).performClick();
        assertEquals("删除", text(page, R.id.word_fav));
        page.findViewById(R.id.word_fav).performClick();
        assertFalse(dao().getWord(2).isShengci());
    }

    @Test
    public void aWordWithFewerSentencesShowsNoneOfTheWordBefore() throws Exception {
        // Removing the third example of words 2 and 4 straight from the database file leaves them
        // with fewer examples than the words before them.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM sentence WHERE word_id IN (2, 4) AND english LIKE '3.%'");
        db.close();
        Activity repeat = open(RepeatWordActivity.class, null);
        waitUntil(() -> text(repeat, R.id.wordEnglish).equals("abandon"));
        repeat.findViewById(R.id.repeat_lay_tips).performClick();
        repeat.findViewById(R.id.renshi).performClick();
        waitUntil(() -> text(repeat, R.id.wordEnglish).equals("ability"));
        // The second word's page must not still show the first word's extra example.
        assertFalse(text(repeat, R.id.sentenceEnglish1).contains("abandon"));

        // A fresh detail with four words and no position starts on the first page.
        WordListActivity.currentWordList = new ArrayList<>(Arrays.asList(dao().getWord(1), dao().getWord(2), dao().getWord(3), dao().getWord(4)));
        ViewPager pager = Robolectric.buildActivity(SentenceDetailActivity.class, new Intent()).setup().get().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2); // the first word's page is taken for the fourth
        assertFalse(text(page(pager, "aboard"), R.id.sentenceEnglish1).contains("abandon"));
    }

    @Test
    public void webPageTakesItsTitleAndGoesBackThroughItsHistory() throws Exception {
        Activity words = open(WordListActivity.class, "csjword://wordlist");
        // The dictionary button opens the web screen on a page for the word.
        row(list(words, R.id.wordlistview), "abandon").findViewById(R.id.word_search_jinshan).performClick();
        Activity web = follow(words);
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://wap.iciba.com/cword/abandon", shadowOf(view).getLastLoadedUrl());
        // The title comes from the page through the chrome client, which is called directly here.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "abandon - 金山词霸");
        assertEquals("abandon - 金山词霸", text(web, R.id.title));
        // Two history entries make one step back possible.
        shadowOf(view).pushEntryToHistory("1");
        shadowOf(view).pushEntryToHistory("2"); // a link followed
        // back reaches the page's key listener while it has focus (Robolectric's WebView takes none)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, back is consumed and goBack runs once.
        assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // With no history left, the listener declines, so the activity handles back itself.
        assertFalse(keys.onKey(view, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void phrasesAndSentencesComeFromTheCacheElseTheServer() throws Exception {
        // Phrases for abandon (type 3) have no cache yet, so they come from the server and are
        // then cached.
        Activity phrases = open(CommonListActivity.class, "csjword://commonlist?list_type=3&list_word=abandon");
        AbsListView list = list(phrases, R.id.listview);
        assertEquals("放弃希望", text(row(list, "abandon hope"), R.id.chinese));
        assertNotNull(dao().getCachedDuanyu("abandon"));

        // A cached set of sentences for absorb is shown as is, a single row, instead of the
        // server's.
        dao().saveYuju(new DuanYu("{\"word\":\"absorb\",\"list\":[{\"english\":\"Kept.\",\"chinese\":\"存着的\"}]}"));
        AbsListView cached = list(open(CommonListActivity.class, "csjword://commonlist?list_type=4&list_word=absorb"), R.id.listview);
        assertEquals(1, cached.getCount());
        assertEquals("存着的", text(row(cached, "Kept."), R.id.chinese));
    }

    @Test
    public void essayAndSentenceRowsOpenTheirArticle() throws Exception {
        // The type 2 list has three rows.
        assertEquals(3, list(open(CommonListActivity.class, "csjword://commonlist?list_type=2"), R.id.listview).getCount());
        Activity essays = open(CommonListActivity.class, "csjword://commonlist?list_type=1");
        tap(row(list(essays, R.id.listview), "The Importance of Reading"));
        Intent intent = shadowOf(essays).getNextStartedActivity();
        // The article is built from the started intent and loads its text asynchronously.
        Activity article = Robolectric.buildActivity(YuJuDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(article, R.id.articlecontent).length() > 0);
        assertEquals("语句", text(article, R.id.title));
        // The article text starts with the title of the essay it was opened from.
        assertTrue(text(article, R.id.articlecontent).startsWith("The Importance of Reading"));
    }

    @Test
    public void listLinkWithoutATypeShowsTheEssays() throws Exception {
        // A list link without list_type falls back to the essays.
        AbsListView list = list(open(CommonListActivity.class, "csjword://commonlist"), R.id.listview);
        assertNotNull(row(list, "The Importance of Reading"));
    }

    @Test
    @Config(qualifiers = "h260dp")
    public void vocabularyListReopensWhereItWasLeft() throws Exception {
        AbsListView first = list(open(CommonListActivity.class, "csjword://commonlist?list_type=5"), R.id.listview);
        // No toast appears on first opening, as no position was saved.
        assertNull(ShadowToast.getLatestToast());
        // Dragging up 150 px scrolls the list, and its first visible position is saved.
        touch(first, 0, -150, 100);
        int seen = PrefsUtils.getUserInt(first.getContext(), "yuedu_cihui_name-");
        assertTrue(seen > 0);

        AbsListView again = list(open(CommonListActivity.class, "csjword://commonlist?list_type=5"), R.id.listview);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Reopening scrolls back to the saved position and names that word in a toast.
        assertEquals(seen, again.getFirstVisiblePosition());
        assertEquals("您上次看到了 " + ((Word) again.getItemAtPosition(seen)).getEnglish(), text(ShadowToast.getLatestToast().getView(), R.id.tvContent));
    }
}
