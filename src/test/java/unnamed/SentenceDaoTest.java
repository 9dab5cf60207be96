/*
 * Exercises SentenceDao against the installed word database: 40 words, all under index "A",
 * lookups from position to id, the new-word and wrong-answer flags, the distractor choices, and
 * whether user edits survive a reinstall. restart reaches the private singleton fields by
 * reflection, closes the open database, clears the instance and reruns DatabaseInstaller, so the
 * next dao() opens a fresh one. Edits survive a plain restart, but after db_file_version is set to
 * "7.8.4" the next install drops them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.selrevan.cet4word.AppTest;
import com.selrevan.cet4word.model.Word;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The word database rules the screens rest on, on the asset DatabaseInstaller copies.
 */
public class SentenceDaoTest extends AppTest {

    /**
     * Returns the singleton, so all calls within a test share one connection until restart
     * replaces it.
     */
    private static SentenceDao dao() {
        return SentenceDao.getInstance();
    }

    /**
     * Keeps the list order, so the equality checks below also check ordering.
     */
    private static List<Integer> ids(ArrayList<Word> words) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Word word : words) {
            ids.add(word.get_id());
        }
        return ids;
    }

    /** Drops the open DAO and runs the installer as the next app start does. */
    private static void restart() throws Exception {
        Field instance = SentenceDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field db = SentenceDao.class.getDeclaredField("db");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(dao())).close();
        instance.set(null, null);
        DatabaseInstaller.installDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void positionsMapToWordsInIdAndRandomOrder() {
        assertEquals(40, dao().getWordCount());
        // Positions 1 through 40 give ids 1 through 40; position 41 yields an id for which getWord
        // returns null.
        assertEquals(1, dao().getWordIdAt(1));
        assertEquals(40, dao().getWordIdAt(40));
        assertNull(dao().getWord(dao().getWordIdAt(41)));
        Word first = dao().getWord(1);
        assertEquals("abandon", first.getEnglish());
        assertEquals("vt. 放弃；抛弃", first.getChinese());
        assertEquals(3, first.getSentenceList().size());

        Set<Integer> random = new HashSet<Integer>();
        for (int position = 1; position <= 40; position++) {
            random.add(dao().getRandomWordId(position));
        }
        // The random order is a permutation: 40 distinct ids and no 0, with position 1 fixed at id
        // 11.
        assertEquals(40, random.size());
        assertFalse(random.contains(0));
        assertEquals(11, dao().getRandomWordId(1));
        assertEquals(40, dao().getIndexWordCount("A"));
        assertEquals(0, dao().getIndexWordCount("B"));
    }

    @Test
    public void newWordAndWrongAnswerListsFollowTheFlags() {
        assertTrue(dao().getWordsForTest().isEmpty());
        assertTrue(dao().getWrongWords().isEmpty());
        dao().updateShengci(9, 1);
        dao().updateShengci(5, 1);
        // Flagged in the order 9, then 5, but returned as [5, 9], sorted by id.
        assertEquals(Arrays.asList(5, 9), ids(dao().getWordsForTest()));
        assertTrue(dao().getWord(5).isShengci());
        dao().updateShengci(5, 0);
        assertEquals(Arrays.asList(9), ids(dao().getWordsForTest()));

        dao().updateTestResult(7, 2);
        dao().updateTestResult(3, 2);
        dao().updateTestResult(4, 1);
        // Result 2 counts as wrong and 1 does not: 7 and 3 are listed and 4 is not; setting 7 to 1
        // afterwards removes it.
        assertEquals(Arrays.asList(3, 7), ids(dao().getWrongWords()));
        dao().updateTestResult(7, 1);
        assertEquals(Arrays.asList(3), ids(dao().getWrongWords()));
    }

    @Test
    public void distractorsAreThreeOtherMeaningsOrWords() {
        Set<String> meanings = new HashSet<String>();
        Set<String> words = new HashSet<String>();
        for (int id = 1; id <= 40; id++) {
            meanings.add(dao().getWord(id).getChinese());
            words.add(dao().getWord(id).getEnglish());
        }
        // For every word, three distinct choices are drawn from the other words' values, and none
        // equals the word's own meaning or spelling.
        for (int id = 1; id <= 40; id++) {
            Word word = dao().getWord(id);
            ArrayList<String> chinese = dao().getChoices(id);
            ArrayList<String> english = dao().getEnglishChoices(id);
            assertEquals(3, new HashSet<String>(chinese).size());
            assertEquals(3, new HashSet<String>(english).size());
            assertFalse(chinese.contains(word.getChinese()));
            assertFalse(english.contains(word.getEnglish()));
            assertTrue(meanings.containsAll(chinese));
            assertTrue(words.containsAll(english));
        }
    }

    @Test
    public void notesAndFlagsPersistUntilANewerDatabaseShips() throws Exception {
        // The note, the new-word flag and the wrong result on word 2 are expected to survive the
        // plain restart below.
        dao().updateBeizhu(2, "常考");
        dao().updateShengci(2, 1);
        dao().updateTestResult(2, 2);
        restart();
        Word word = dao().getWord(2);
        assertEquals("常考", word.getBeizhu());
        assertTrue(word.isShengci());
        assertEquals(Arrays.asList(2), ids(dao().getWrongWords()));

        // an older installed version is replaced by the shipped asset
        PrefsUtils.putAppInfo("db_file_version", "7.8.4");
        restart();
        // Once the file is replaced, the note reads back as the empty string and both flags are
        // cleared.
        assertEquals("", dao().getWord(2).getBeizhu());
        assertFalse(dao().getWord(2).isShengci());
        assertTrue(dao().getWrongWords().isEmpty());
    }
}
