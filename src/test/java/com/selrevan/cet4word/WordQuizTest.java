package com.selrevan.cet4word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import unnamed.PrefsUtils;
import unnamed.SentenceDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quizzes of the home tab's grid, started by the routes the grid opens.
 */
public class WordQuizTest extends AppTest {

    /**
     * The four answer buttons, in the order pick scans them.
     */
    private static final int[] OPTIONS = {R.id.daan1, R.id.daan2, R.id.daan3, R.id.daan4};

    /** Builds the activity the intent resolves to, as UrlRouter's startActivity would. */
    private static Activity open(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // An intent with no component is a route URI; setPackage limits its resolution to this
        // app's activities.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo.name;
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A resolved name with no matching class fails the test instead of surfacing as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Wraps a route string in an ACTION_VIEW intent with no component, so the manifest's intent
     * filters pick the screen.
     */
    private static Activity open(String uri) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Taps a grid item and opens the screen it starts. */
    private static Activity tap(Activity grid, int position) {
        ((AdapterView<?>) grid.findViewById(R.id.gridView)).performItemClick(null, position, position);
        // The grid click only queues an intent, so the intent is taken off the queue and its
        // screen is built here.
        return open(shadowOf(grid).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows the text. */
    private static void shows(final Activity a, final int id, final String expected) throws Exception {
        waitUntil(() -> text(a, id).equals(expected));
        assertEquals(expected, text(a, id));
    }

    /** Taps the option that is (right) or is not the answer. */
    private static void pick(Activity a, String answer, boolean right) {
        // Clicks the first option whose match with answer equals right: true clicks the answer,
        // false clicks the first other option; if none qualifies, the test fails.
        for (int id : OPTIONS) {
            if (text(a, id).equals(answer) == right) {
                a.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no such option for " + answer);
    }

    /** Types into the answer box and lets the 100 ms check run. */
    private static void type(Activity a, String s) {
        ((EditText) a.findViewById(R.id.english)).setText(s);
        // Advances the clock 150 ms, past the screen's 100 ms delayed check, so the answer is
        // judged before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Opens the database file read-only for each call; 0 means the quiz left the word untouched, 1
     * right and 2 wrong.
     */
    private static int result(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT result FROM word WHERE _id = ?", new String[]{String.valueOf(id)});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            // The cursor and the connection are both closed even when the read throws.
            c.close();
            db.close();
        }
    }

    private static boolean shengci(int id) {
        return SentenceDao.getInstance().getWord(id).isShengci();
    }

    /**
     * The vibration duration recorded by Robolectric's vibrator shadow.
     */
    private static long vibrated() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void ceshiStoresRightAndWrong() throws Exception {
        Activity a = open("csjword://ceshi");
        // The first question is word 1, abandon, and its right option is its meaning.
        shows(a, R.id.english, "abandon");
        pick(a, "vt. 放弃；抛弃", true);
        assertEquals(1, result(1));
        // After the right answer the shadow reads 100; after the wrong pick on the same word it
        // reads 300.
        assertEquals(100, vibrated());
        pick(a, "vt. 放弃；抛弃", false);
        // The second pick on the same question overwrites the result, moving it from 1 to 2.
        assertEquals(2, result(1));
        assertEquals(300, vibrated());
    }

    @Test
    public void zhongyinCeshiStoresRightAndWrong() throws Exception {
        Activity a = open("csjword://zhongyinceshi");
        // This quiz runs the other way: it shows the meaning, and the options are words.
        shows(a, R.id.english, "vt. 放弃；抛弃");
        pick(a, "abandon", true);
        assertEquals(1, result(1));
        pick(a, "abandon", false);
        assertEquals(2, result(1));
    }

    @Test
    public void shengciTestPutsAWrongWordBackInTheBook() throws Exception {
        // Putting word 3 into the shengci book makes it the first question of that test.
        SentenceDao.getInstance().updateShengci(3, 1);
        Activity a = open("csjword://shengcitest");
        shows(a, R.id.english, "abnormal");
        pick(a, "adj. 反常的；异常的", true);
        // After a right answer the shengci button takes the word out of the book, and a later
        // wrong pick puts it back. This quiz leaves result at 0.
        a.findViewById(R.id.shengci).performClick();
        assertFalse(shengci(3));
        pick(a, "adj. 反常的；异常的", false);
        assertTrue(shengci(3));
        assertEquals(0, result(3));
    }

    @Test
    public void cuotiStoresRightAndWrong() throws Exception {
        // A stored result of 2 puts word 3 on the wrong-answer list that cuoti opens.
        SentenceDao.getInstance().updateTestResult(3, 2);
        Activity a = open("csjword://cuoti");
        shows(a, R.id.english, "abnormal");
        pick(a, "adj. 反常的；异常的", true);
        assertEquals(1, result(3));
        pick(a, "adj. 反常的；异常的", false);
        assertEquals(2, result(3));
    }

    @Test
    public void spellTestJudgesTheTypedWordAtItsLength() throws Exception {
        // Grid position 0 of list type 1 opens the spell test over every word, starting at word 1.
        Activity a = tap(open("csjword://commongird?list_type=1"), 0);
        shows(a, R.id.chinese, "vt. 放弃；抛弃");
        // The answer is judged only when the typed length reaches the word's length. So abando, at
        // 6 letters, leaves 0, while abandon and abandom, at 7, are judged right and wrong.
        type(a, "abando");
        assertEquals(0, result(1));
        // Marking the word first shows that a right spelling also removes it from the shengci
        // book, and a wrong one adds it back.
        SentenceDao.getInstance().updateShengci(1, 1);
        type(a, "abandon");
        assertEquals(1, result(1));
        assertFalse(shengci(1));
        type(a, "abandom");
        assertEquals(2, result(1));
        assertTrue(shengci(1));
    }

    @Test
    public void spellTestJudgesLettersTypedInQuickSuccessionOnce() throws Exception {
        Activity a = open("csjword://spelltest?type=ALL");
        shows(a, R.id.chinese, "vt. 放弃；抛弃");
        int toasts = ShadowToast.shownToastCount();
        EditText input = a.findViewById(R.id.english);
        // Two edits within one 100 ms window must be judged once: exactly one new toast and a
        // result of 1.
        input.getText().append("abando");
        input.getText().append("n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals(1, result(1));
    }

    @Test
    public void spellTestLinkForIndexModeWithoutALetterTestsAllWords() throws Exception {
        // INDEX mode without a letter parameter still starts at word 1 of the whole book.
        Activity a = open("csjword://spelltest?type=INDEX");
        shows(a, R.id.chinese, "vt. 放弃；抛弃");
    }

    @Test
    public void optionsAreFourDistinctWithTheAnswerOnce() throws Exception {
        // For the first five words in each direction, the four options must be distinct, with
        // exactly one equal to the word's answer.
        String[] routes = {"csjword://ceshi", "csjword://zhongyinceshi"};
        for (String route : routes) {
            Activity a = open(route);
            for (int id = 1; id <= 5; id++) {
                // The shown position must match the id of the word whose answer is looked up.
                shows(a, R.id.curr_postion, "" + id);
                String answer = route.contains("zhongyin") ? SentenceDao.getInstance().getWord(id).getEnglish()
                        : SentenceDao.getInstance().getWord(id).getChinese();
                Set<String> options = new HashSet<String>();
                int answers = 0;
                for (int option : OPTIONS) {
                    options.add(text(a, option));
                    answers += text(a, option).equals(answer) ? 1 : 0;
                    // each option is a meaning (ceshi) or a word (zhongyin) of the book
                    assertEquals(route.contains("zhongyin"), text(a, option).matches("[a-z]+"));
                }
                assertEquals(4, options.size());
                assertEquals(1, answers);
                a.findViewById(R.id.xiayiti).performClick();
            }
        }
    }

    @Test
    public void wrongAnswersReachTheWrongAnswerList() throws Exception {
        // A wrong pick in ceshi and a wrong spelling in the random spell test each add a word, so
        // the wrong-answer list counts 2.
        Activity ceshi = open("csjword://ceshi");
        shows(ceshi, R.id.english, "abandon");
        pick(ceshi, "vt. 放弃；抛弃", false);
        Activity spell = open("csjword://spelltest?type=RANDOM");
        shows(spell, R.id.chinese, "adj. 学术的；学院的");
        // academia has the 8 letters of academic, so it is judged, and judged wrong.
        type(spell, "academia");

        Activity cuoti = open("csjword://cuoti");
        shows(cuoti, R.id.english, "abandon");
        assertEquals("2", text(cuoti, R.id.total_postion));
        pick(cuoti, "vt. 放弃；抛弃", true);
        // Within the visit the answered word stays listed, and the next question is academic.
        cuoti.findViewById(R.id.xiayiti).performClick();
        assertEquals("academic", text(cuoti, R.id.english));
        // the word answered right leaves the list on the next visit
        cuoti = open("csjword://cuoti");
        shows(cuoti, R.id.english, "academic");
        assertEquals("1", text(cuoti, R.id.total_postion));
    }

    @Test
    public void eachQuizResumesWhereItStopped() throws Exception {
        // Each quiz keeps its own position. Moving ceshi to ability leaves zhongyinceshi at 1,
        // reopening ceshi resumes at ability, and 2 is saved under the user key ceshi_name-.
        Activity ceshi = open("csjword://ceshi");
        shows(ceshi, R.id.english, "abandon");
        ceshi.findViewById(R.id.xiayiti).performClick();
        shows(ceshi, R.id.english, "ability");
        shows(open("csjword://zhongyinceshi"), R.id.curr_postion, "1");
        shows(open("csjword://ceshi"), R.id.english, "ability");
        assertEquals(2, PrefsUtils.getUserInt(ceshi, "ceshi_name-"));

        // The grid's all, random and letter entries each keep their own position in the same way.
        Activity grid = open("csjword://commongird?list_type=1");
        Activity all = tap(grid, 0);
        shows(all, R.id.chinese, "vt. 放弃；抛弃");
        all.findViewById(R.id.xiayiti).performClick();
        shows(all, R.id.chinese, "n. 能力；才能");
        Activity random = tap(grid, 1);
        shows(random, R.id.chinese, "adj. 学术的；学院的");
        random.findViewById(R.id.xiayiti).performClick();
        shows(random, R.id.chinese, "n. 可供选择的事物 adj. 供选择的");
        // Grid item 2 opens a letter grid whose item 0 starts at abandon.
        Activity letterA = tap(tap(grid, 2), 0);
        shows(letterA, R.id.chinese, "vt. 放弃；抛弃");
        letterA.findViewById(R.id.xiayiti).performClick();
        shows(letterA, R.id.chinese, "n. 能力；才能");
        letterA.findViewById(R.id.xiayiti).performClick();
        shows(letterA, R.id.chinese, "adj. 反常的；异常的");

        // Reopened from the grid, each quiz resumes where it stopped: all at ability, random at
        // position 2, and letter A at abnormal, position 3.
        shows(tap(grid, 0), R.id.chinese, "n. 能力；才能");
        shows(tap(grid, 1), R.id.curr_postion, "2");
        Activity againA = tap(tap(grid, 2), 0);
        shows(againA, R.id.chinese, "adj. 反常的；异常的");
        assertEquals("3", text(againA, R.id.curr_postion));
    }
}
